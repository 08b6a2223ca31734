/*
 * Draws one dot per ViewPager page and marks the current one. setViewPager stores the pager,
 * listens for page changes and builds the dots.
 */
package com.elmemex.weather.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.elmemex.weather.R

/** A dot per page of a ViewPager, the current one marked. */
class SimplePagerIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var viewPager: ViewPager? = null

    fun setViewPager(viewPager: ViewPager) {
        this.viewPager = viewPager
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = markCurrent()
        })
        notifyDataSetChanged()
    }

    /**
     * Must be called again whenever the adapter's page count changes, because the dots are rebuilt
     * from scratch.
     */
    fun notifyDataSetChanged() {
        removeAllViews()
        val size = resources.getDimensionPixelSize(R.dimen.indicatorDot)
        // No dots are made when there is no pager or adapter. A margin of half a dot on each side
        // spaces neighbouring dots one dot apart.
        repeat(viewPager?.adapter?.count ?: 0) {
            addView(View(context).apply { setBackgroundResource(R.drawable.indicator_dot) },
                LayoutParams(size, size).apply { setMargins(size / 2, 0, size / 2, 0) })
        }
        markCurrent()
    }

    private fun markCurrent() {
        // Sets the selected state on the dot at currentItem and clears it on every other dot.
        for (i in 0 until childCount) getChildAt(i).isSelected = i == viewPager?.currentItem
    }
}
