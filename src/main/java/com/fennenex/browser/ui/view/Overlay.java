/*
 * Draws a dim layer over its whole area and punches a transparent circle through it. Callers move
 * the hole with setCircleCenter and resize it with setCircleRadius, and each call asks for a
 * redraw. The radius starts at 0, so nothing is cut out until a radius is set.
 */
package com.fennenex.browser.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

/**
 * A dimmed layer over the screen with a clear circle cut out of it, showing what lies under the
 * circle.
 */
public class Overlay extends View {

    private static final int DIM_COLOR = 0xB3000000;

    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int centerX;
    private int centerY;
    private int radius;

    public Overlay(Context context) {
        this(context, null);
    }

    public Overlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setCircleRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setCircleCenter(int centerX, int centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The CLEAR circle erases pixels only in the layer saved here, so only the dim colour is
        // removed. restoreToCount then draws the holed layer onto the view's canvas.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(DIM_COLOR);
        canvas.drawCircle(centerX, centerY, radius, clearPaint);
        canvas.restoreToCount(layer);
    }
}
