/*
 * Builds a title bar and a tab strip over a ViewPager whose pages and labels come from
 * getTabFragment, read once in onCreate.
 */
package com.elmemex.cleaning.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.elmemex.cleaning.R
import com.google.android.material.tabs.TabLayout

/** A titled screen with one tab per fragment. */
abstract class AbsTabActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_abs_tab)
        findViewById<View>(R.id.goBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.titleText).text = getTitleText()
        val tabs = getTabFragment()
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        // Only the visible page reaches resumed; the others stay started.
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int) = tabs[position].first
            override fun getCount() = tabs.size
            override fun getPageTitle(position: Int) = tabs[position].second
        }
        // Tab labels come from getPageTitle, so each pair's string becomes one tab.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(viewPager)
    }

    abstract fun getTitleText(): String

    /**
     * Each pair is a page and its tab label; an empty list gives no pages.
     */
    abstract fun getTabFragment(): List<Pair<Fragment, String>>
}
