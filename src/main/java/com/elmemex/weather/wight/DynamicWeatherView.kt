/*
 * Animates a BaseType sky: setting type redraws, a size change asks it to lay out again, and each
 * draw schedules the next frame.
 */
package com.elmemex.weather.wight

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

/** Draws its type's sky, frame after frame. */
class DynamicWeatherView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var type: BaseType? = null
        set(value) {
            field = value
            invalidate()
        }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        type?.generate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val type = type ?: return
        type.onDraw(canvas)
        // Schedules the next frame about 16 ms later; with a null type nothing is drawn or
        // scheduled, so the loop stops.
        postInvalidateDelayed(FRAME_MS)
    }

    companion object {
        private const val FRAME_MS = 16L
    }
}
