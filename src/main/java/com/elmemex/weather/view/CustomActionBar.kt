/*
 * A title bar view that inflates its layout into itself and lets callers set the centre text and
 * both icons with click handlers.
 */
package com.elmemex.weather.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.elmemex.weather.R

/** A title bar: a centred title between a left and a right icon. */
class CustomActionBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    init {
        // Attaching the layout to this view makes its views children of this one, which the
        // findViewById calls below depend on.
        LayoutInflater.from(context).inflate(R.layout.view_action_bar, this, true)
    }

    fun setCenterText(text: String) {
        findViewById<TextView>(R.id.centerText).text = text
    }

    fun setLeftIcon(icon: Int, onClick: () -> Unit) = setIcon(R.id.leftIcon, icon, onClick)

    fun setRightIcon(icon: Int, onClick: () -> Unit) = setIcon(R.id.rightIcon, icon, onClick)

    /**
     * Each call replaces the icon's image and its click listener.
     */
    private fun setIcon(id: Int, icon: Int, onClick: () -> Unit) {
        findViewById<ImageView>(id).apply {
            setImageResource(icon)
            setOnClickListener { onClick() }
        }
    }
}
