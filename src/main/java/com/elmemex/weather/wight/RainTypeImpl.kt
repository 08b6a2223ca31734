package com.elmemex.weather.wight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable

/**
 * Draws slanted white rain lines over an optional background. Drops are created on the first draw.
 */
class RainTypeImpl(context: Context, dynamicWeatherView: DynamicWeatherView) : BaseType(context, dynamicWeatherView) {
    var mBackground: Drawable? = null
        set(value) {
            field = value
            field?.setBounds(0, 0, width, height)
        }

    private val mPaint: Paint by lazy {
        Paint()
    }

    private var mRains: ArrayList<RainHolder>? = null

    init {
        mPaint.isAntiAlias = true
        mPaint.color = Color.WHITE
        mPaint.strokeWidth = 5f
        mRains = ArrayList()
    }

    /**
     * Each call appends 60 drops and removes none. Positions come from the view size, so this
     * needs a laid-out view.
     */
    override fun generate() {
        mBackground?.setBounds(0, 0, width, height)
        for (i in 0..59) {
            val rainHolder = RainHolder(
                getRandom(1, width),
                getRandom(1, height),
                getRandom(dp2px(12f), dp2px(25f)),
                getRandom(dp2px(5f), dp2px(9f)),
                getRandom(20, 100)
            )
            mRains!!.add(rainHolder)
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Deferred to the first frame, when width and height are known.
        if (mRains == null || mRains!!.isEmpty()) {
            generate()
        }

        clearCanvas(canvas)
        mBackground?.draw(canvas)

        for (i in mRains!!.indices) {
            val rain = mRains!![i]
            // The per-drop alpha overrides the alpha of the white paint colour.
            mPaint.alpha = rain.alpha
            // The line runs down and slightly left. With length = 40 it goes from (x, y) to
            // (x - 4, y + 40).
            canvas.drawLine(
                rain.x.toFloat(),
                rain.y.toFloat(),
                rain.x.toFloat() - 0.1f * rain.length,
                (rain.y + rain.length).toFloat(),
                mPaint
            )
        }

        // Advance each drop and wrap it around once it leaves the view
        for (i in mRains!!.indices) {
            val rain = mRains!![i]
            rain.y += rain.speed
            // The horizontal step follows the drawn slant, 4px for length = 40, truncated to whole
            // pixels.
            rain.x -= (0.1f * rain.length).toInt()
            if (rain.y > height) {
                // Setting y to -length puts the whole line above the top edge before it re-enters.
                rain.y = -rain.length
            }
            if (rain.x < 0) {
                // Re-enters from just past the right edge.
                rain.x = width + rain.length
            } else if (rain.x > width + rain.length) {
                rain.x = -rain.length
            }
        }
    }

    private inner class RainHolder internal constructor(
        internal var x: Int,
        internal var y: Int,
        internal var length: Int,
        internal var speed: Int,
        internal var alpha: Int
    )
}
