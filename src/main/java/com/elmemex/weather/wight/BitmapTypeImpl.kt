/*
 * Draws a weather scene: a full-view background drawable chosen by the sky string, plus the first
 * `count` of five cloud bitmaps drifting sideways. Assigning `sky` calls generate(). generate()
 * creates the cloud holders once the view has a non-zero size, then setBackgroundAndBitmap() picks
 * the background and cloud count and, only when the count changes, lays the clouds out again.
 * onDraw() paints the background and clouds, then moves every holder by one pixel. The holder
 * list, `count` and `preCount` are shared by all three steps.
 */
package com.elmemex.weather.wight

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.elmemex.weather.R

class BitmapTypeImpl(context: Context, dynamicWeatherView: DynamicWeatherView) : BaseType(context, dynamicWeatherView) {

    /**
     * How many holders onDraw paints, counted from index 0. It stays 0 until a sky value with
     * clouds is applied at a non-zero size.
     */
    private var count = 0
    /**
     * The setter sizes the drawable to the view's current width and height so it fills the canvas.
     * A drawable assigned while the size is still 0 gets 0x0 bounds until generate() sets them
     * again.
     */
    var mBackground: Drawable? = null
        set(value) {
            field = value
            field?.apply {
                this.setBounds(0, 0, width, height)
            }
        }
    /**
     * The count used for the last layout. Clouds are only repositioned when the count differs from
     * it, so switching from PARTLY_CLOUDY_DAY to CLOUDY (both 5) leaves the clouds where they have
     * drifted.
     */
    private var preCount = 0

    var sky: String? = null
        set(value) {
            field = value
            // Any assignment regenerates, even one that repeats the current value.
            generate()
        }

    private val paint by lazy {
        Paint()
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.apply {
            clearCanvas(this)
            mBackground?.draw(this)

            for (index in 0 until count) {
                // Skips indexes the list does not hold, for example when count is set but no
                // holders exist yet.
                if (bitmap.size > index) {
                    val bitmapHolder = bitmap[index]
                    bitmapHolder.bitmap?.apply {
                        canvas.drawBitmap(this, bitmapHolder.x, bitmapHolder.y, paint)
                    }
                }
            }

            // Move each cloud one pixel per frame, bouncing between the view edges
            for (bitmapHolder in bitmap) {
                // Despite its name, this is the cloud's right edge. With width 1080 and a 200px
                // cloud at x = 881 the edge is 1081, so the cloud turns left. The loop moves every
                // holder, including those not painted because their index is at or above count.
                val left = bitmapHolder.x + (bitmapHolder.bitmap?.width ?: 0)
                if (left > this@BitmapTypeImpl.width) {
                    bitmapHolder.isAdd = false
                } else if (bitmapHolder.x < 0) {
                    bitmapHolder.isAdd = true
                }
                if (bitmapHolder.isAdd) {
                    bitmapHolder.x += 1
                } else {
                    bitmapHolder.x -= 1
                }
            }
        }
    }

    override fun generate() {
        // The list is only filled while empty, so the five holders and their decoded bitmaps are
        // created once and reused for every later sky.
        if (bitmap.isEmpty()) {
            if (width != 0 && height != 0) {
                bitmap.add(
                    BitmapHolder().apply {
                        x = getRandom(0, width).toFloat()
                        bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.yun1)
                    })
                bitmap.add(
                    BitmapHolder().apply {
                        x = getRandom(0, width).toFloat()
                        bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.yun1)
                    })
                bitmap.add(
                    BitmapHolder().apply {
                        x = getRandom(0, width).toFloat()
                        bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.yun1)
                    })
                bitmap.add(
                    BitmapHolder().apply {
                        x = getRandom(0, width).toFloat()
                        bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.yun1)
                    })
                bitmap.add(
                    BitmapHolder().apply {
                        x = getRandom(0, width).toFloat()
                        bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.yun1)
                    })
                for (index in bitmap.indices) {
                    // Even indexes (0, 2, 4) start moving right and odd ones move left. A later
                    // count-4 or count-5 layout overwrites this.
                    bitmap[index].isAdd = (index and 1) == 0
                }
            }
        }
        setBackgroundAndBitmap()
        // Bounds are applied again here because the background may have been assigned while the
        // size was 0, or kept from an earlier sky that no case below replaced.
        mBackground?.setBounds(0, 0, width, height)
    }

    /**
     * Shared by generate, the layout pass and onDraw. After the first fill it holds exactly five
     * holders.
     */
    private val bitmap by lazy {
        arrayListOf<BitmapHolder>()
    }

    /**
     * x and y are the top-left drawing position in pixels. isAdd true means the cloud moves right.
     * y stays 0 until a layout sets it.
     */
    inner class BitmapHolder {
        var x = 0f
        var y = 0f
        var bitmap: Bitmap? = null
        var isAdd = false
    }

    private fun setBackgroundAndBitmap() {
        if (width != 0 && height != 0) {
            // A sky that matches no case, null included, keeps the previous background and count.
            when (sky) {
                "CLEAR_DAY" -> {
                    mBackground = ContextCompat.getDrawable(context, R.drawable.sun_day_background)
                    // CLEAR_DAY paints four clouds. The cloudy cases paint five, and the other
                    // cases paint none.
                    count = if (width != 0 || height != 0) 4 else 0
                }
                "CLEAR_NIGHT" -> {
                    mBackground = ContextCompat.getDrawable(context, R.drawable.sun_night_background)
                    count = if (width != 0 || height != 0) 0 else 0
                }
                "PARTLY_CLOUDY_DAY" -> {
                    mBackground = ContextCompat.getDrawable(context, R.drawable.cloudy_day_background)
                    count = if (width != 0 || height != 0) 5 else 0
                }
                "PARTLY_CLOUDY_NIGHT" -> {
                    mBackground = ContextCompat.getDrawable(context, R.drawable.cloudy_night_background)
                    count = if (width != 0 || height != 0) 5 else 0
                }
                "CLOUDY" -> {
                    mBackground = ContextCompat.getDrawable(context, R.drawable.overcast_background)
                    count = if (width != 0 || height != 0) 5 else 0
                }
                "HAZE" -> {
                    mBackground = ContextCompat.getDrawable(context, R.drawable.haze_background)
                    count = if (width != 0 || height != 0) 0 else 0
                }
                "SNOW" -> {
                    mBackground = ContextCompat.getDrawable(context, R.drawable.snow_background)
                    count = if (width != 0 || height != 0) 0 else 0
                }
                "WIND" -> {
                    mBackground = ContextCompat.getDrawable(context, R.drawable.win_background)
                    count = if (width != 0 || height != 0) 0 else 0
                }
            }

            // preCount starts at 0, so the first sky with clouds always gets a layout.
            if (count != preCount) {
                when (count) {
                    4 -> {
                        for (index in bitmap.indices) {
                            when (index) {
                                0 -> {
                                    bitmap[index].apply {
                                        isAdd = false
                                        y = height * 0.2f
                                        // Index 0 sits fully inside the view, 20px from the right
                                        // edge. With width 1080 and a 200px cloud, x = 860.
                                        x = width - (bitmap?.width ?: 0) - 20f
                                    }
                                }
                                1 -> {
                                    bitmap[index].apply {
                                        isAdd = false
                                        y = height * 0.2f
                                        // Index 1 starts 20px past the right edge (x = 900 in the
                                        // same example). onDraw then turns it left because its
                                        // right edge exceeds the width.
                                        x = width - (bitmap?.width ?: 0) + 20f
                                    }
                                }
                                2 -> {
                                    bitmap[index].apply {
                                        isAdd = true
                                        y = height * 0.3f
                                        // Index 2 starts with 20% of its width off the left edge
                                        // (x = -40 for a 200px cloud). It moves right, so it
                                        // slides in.
                                        x = -(bitmap?.width ?: 0) * 0.2f
                                    }
                                }
                                3 -> {
                                    bitmap[index].apply {
                                        isAdd = true
                                        y = height * 0.3f
                                        // Index 3 starts with 80% off the left edge (x = -160 for
                                        // a 200px cloud).
                                        x = -(bitmap?.width ?: 0) * 0.8f
                                    }
                                }
                            }
                        }
                    }
                    // Same as the four-cloud layout, except index 0 is 50px from the right edge
                    // and a fifth cloud is added. In the four-cloud layout index 4 is neither
                    // repositioned nor drawn, but it keeps moving.
                    5 -> {
                        for (index in bitmap.indices) {
                            when (index) {
                                0 -> {
                                    bitmap[index].apply {
                                        isAdd = false
                                        y = height * 0.2f
                                        x = width - (bitmap?.width ?: 0) - 50f
                                    }
                                }
                                1 -> {
                                    bitmap[index].apply {
                                        isAdd = false
                                        y = height * 0.2f
                                        x = width - (bitmap?.width ?: 0) + 20f
                                    }
                                }
                                2 -> {
                                    bitmap[index].apply {
                                        isAdd = true
                                        y = height * 0.3f
                                        x = -(bitmap?.width ?: 0) * 0.2f
                                    }
                                }
                                3 -> {
                                    bitmap[index].apply {
                                        isAdd = true
                                        y = height * 0.3f
                                        x = -(bitmap?.width ?: 0) * 0.8f
                                    }
                                }
                                4 -> {
                                    bitmap[index].apply {
                                        isAdd = true
                                        y = height * 0.4f
                                        // Index 4 starts just right of centre at 40% of the
                                        // height. With width 1080, x = 570.
                                        x = width / 2f + 30f
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Recorded even when unchanged, so only a real change of count triggers the next
            // layout.
            preCount = count
        }
    }
}
