/*
 * Base screen that hides the action bar when isActionBar returns false, sets the layout, makes the
 * status bar transparent, then runs initView before initListener.
 */
package com.elmemex.base.baseclass

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar

abstract class BaseActivity2 : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!isActionBar()) supportActionBar?.hide()
        setContentView(getLayoutId())
        ImmersionBar.with(this).statusBarColor(android.R.color.transparent).init()
        initView()
        initListener()
    }

    abstract fun getLayoutId(): Int

    open fun isActionBar(): Boolean = true

    abstract fun initView()

    open fun initListener() {}
}
