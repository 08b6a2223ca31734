package com.elmemex.weather.wight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import java.util.Random;

/** One kind of animated sky drawn by a DynamicWeatherView, frame after frame, at the view's size. */
public abstract class BaseType {
    protected final Context context;
    private final DynamicWeatherView view;
    private final Random random = new Random();

    public BaseType(Context context, DynamicWeatherView view) {
        this.context = context;
        this.view = view;
    }

    public int getWidth() {
        return view.getWidth();
    }

    public int getHeight() {
        return view.getHeight();
    }

    /** A random number from min up to, not including, max; min when the range is empty. */
    public int getRandom(int min, int max) {
        return max > min ? min + random.nextInt(max - min) : min;
    }

    public int dp2px(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void clearCanvas(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

    /** Lays the sky out for the view's size. */
    public abstract void generate();

    /** Draws one frame and moves on to the next. */
    public abstract void onDraw(Canvas canvas);
}
