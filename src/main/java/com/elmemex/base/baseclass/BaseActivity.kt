/*
 * Base screen whose onCreate sets the subclass's layout, tints the status bar through
 * ImmersionBar, then runs initView before initData, so views exist before data fills them.
 */
package com.elmemex.base.baseclass

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar

abstract class BaseActivity : AppCompatActivity() {
    /**
     * A blocking progress dialog built on first use; it is not cancelable, so it stays until
     * dismissLoading is called.
     */
    private val loading by lazy {
        Dialog(this).apply {
            setContentView(ProgressBar(context))
            setCancelable(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        ImmersionBar.with(this).statusBarColor(getStatusBarColor()).init()
        initView()
        initData()
    }

    abstract fun getLayoutId(): Int

    open fun getStatusBarColor(): Int = android.R.color.transparent

    abstract fun initView()

    open fun initData() {}

    open fun showLoading() {
        loading.show()
    }

    open fun dismissLoading() {
        loading.dismiss()
    }

    fun visible(vararg views: View) {
        views.forEach { it.visibility = View.VISIBLE }
    }
}
