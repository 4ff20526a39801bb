/*
 * Draws a speedometer: a grey 240 degree arc starting at 150 degrees, ticks and numbers every 20
 * km/h, a red needle at the clamped velocity, and the exact value as text. setVelocity stores the
 * value and invalidates, so onDraw repaints. All drawing shares one Paint, and each step sets the
 * style, width and colour it needs.
 */
package com.belrenex.xcjly.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A speed dial in km/h, 0 to 200 over a 240 degree arc, with its needle at the velocity.
 */
public class DashboardView extends View {
    private static final int MAX_VALUE = 200;
    private static final float START_ANGLE = 150;
    private static final float SWEEP_ANGLE = 240;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    /**
     * The raw velocity as set, never clamped. Only the needle clamps it; the text under the hub
     * shows it as it is.
     */
    private int mRealTimeValue;

    public DashboardView(Context context) {
        this(context, null);
    }

    public DashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getVelocity() {
        return mRealTimeValue;
    }

    /**
     * Values outside 0 to 200 km/h put the needle at the nearest end of the dial.
     */
    public void setVelocity(int velocity) {
        mRealTimeValue = velocity;
        invalidate();
    }

    /**
     * The needle's angle in degrees, clockwise from the positive x axis as Canvas measures it.
     */
    float needleAngle() {
        int value = Math.max(0, Math.min(MAX_VALUE, mRealTimeValue));
        // Linear map onto the arc: 0 gives 150 (lower left), 100 gives 270 (straight up, since
        // Canvas y grows downward), and 200 gives 390, the same as 30 (lower right). A value of
        // -10 is first clamped to 0.
        return START_ANGLE + SWEEP_ANGLE * value / MAX_VALUE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Nine tenths of half the smaller side, leaving room inside the view for the arc's stroke.
        float radius = Math.min(cx, cy) * 0.9f;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 15);
        paint.setColor(Color.DKGRAY);
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, paint);

        // a tick and its number every 20 km/h
        paint.setStrokeWidth(2);
        paint.setTextSize(radius / 8);
        paint.setTextAlign(Paint.Align.CENTER);
        // Eleven ticks, 0 to 200, at the same angles needleAngle uses.
        for (int value = 0; value <= MAX_VALUE; value += 20) {
            double angle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * value / MAX_VALUE);
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            // The style is switched on each pass: stroke for the tick line, fill for its number.
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawLine(cx + cos * radius * 0.85f, cy + sin * radius * 0.85f, cx + cos * radius, cy + sin * radius, paint);
            paint.setStyle(Paint.Style.FILL);
            // Numbers sit at 0.7 of the radius. The drop of radius/24 roughly centres each number
            // vertically on that point.
            canvas.drawText(String.valueOf(value), cx + cos * radius * 0.7f, cy + sin * radius * 0.7f + radius / 24, paint);
        }

        paint.setColor(Color.RED);
        paint.setStrokeWidth(radius / 30);
        double angle = Math.toRadians(needleAngle());
        canvas.drawLine(cx, cy, cx + (float) Math.cos(angle) * radius * 0.8f, cy + (float) Math.sin(angle) * radius * 0.8f, paint);
        // The Paint is still in fill style from the tick loop, so the hub is a filled disc.
        canvas.drawCircle(cx, cy, radius / 15, paint);

        paint.setColor(Color.BLACK);
        canvas.drawText(mRealTimeValue + " km/h", cx, cy + radius * 0.5f, paint);
    }
}
