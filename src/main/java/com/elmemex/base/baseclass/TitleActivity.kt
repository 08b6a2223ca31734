package com.elmemex.base.baseclass

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.elmemex.base.R

/** A screen with a title bar and a back button over an empty content area. */
open class TitleActivity(private val titleId: Int = 0) : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_title)
        findViewById<View>(R.id.goBack).setOnClickListener { finish() }
        if (titleId != 0) setTitleText(getString(titleId))
    }

    fun setTitleText(text: CharSequence) {
        findViewById<TextView>(R.id.titleText).text = text
    }
}
