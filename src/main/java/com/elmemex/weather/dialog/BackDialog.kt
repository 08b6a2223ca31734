/*
 * Shows a full-width confirmation dialog at the bottom of the screen. Its yes button finishes the
 * hosting activity, and its no button only closes the dialog.
 */
package com.elmemex.weather.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.WindowManager
import android.widget.Button
import com.elmemex.weather.R

class BackDialog @JvmOverloads constructor(
    context: Context,
    themeResId: Int = R.style.MyDialog
) : Dialog(context, themeResId) {
    private var act: Context? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_back)
        // Dialog wraps the passed context in a ContextThemeWrapper, so baseContext is the context
        // given to the constructor. act stays null if that wrapper is absent.
        act = (context as? ContextThemeWrapper)?.baseContext
        val params: WindowManager.LayoutParams? = window?.attributes
        params?.let {
            it.width = WindowManager.LayoutParams.MATCH_PARENT
            it.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.gravity = Gravity.BOTTOM
        }
        initView()

    }

    private fun initView() {
        findViewById<Button>(R.id.no).setOnClickListener { dismiss() }
        findViewById<Button>(R.id.yes).setOnClickListener {
            (act as? Activity)?.finish()
            dismiss()
        }
    }

}
