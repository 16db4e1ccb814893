// Stand-in for the analog clock view library, which no registry here serves: a round dial with
// hour, minute and second hands at the current time, redrawn every second while on screen.
package com.imankur.analogclockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

public class AnalogClock extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            invalidate();
            postDelayed(this, 1000);
        }
    };

    public AnalogClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(radius / 20);
        canvas.drawCircle(cx, cy, radius * 0.95f, paint);
        for (int mark = 0; mark < 12; mark++) {
            drawHand(canvas, cx, cy, mark * 30, radius * 0.8f, radius * 0.92f);
        }
        Calendar now = Calendar.getInstance();
        float seconds = now.get(Calendar.SECOND);
        float minutes = now.get(Calendar.MINUTE) + seconds / 60;
        float hours = now.get(Calendar.HOUR) + minutes / 60;
        paint.setStrokeWidth(radius / 12);
        drawHand(canvas, cx, cy, hours * 30, 0, radius * 0.5f);
        paint.setStrokeWidth(radius / 18);
        drawHand(canvas, cx, cy, minutes * 6, 0, radius * 0.75f);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(radius / 40);
        drawHand(canvas, cx, cy, seconds * 6, 0, radius * 0.85f);
    }

    /** Draws a line along the given clockwise angle from twelve o'clock, between two distances from the centre. */
    private void drawHand(Canvas canvas, float cx, float cy, float degrees, float from, float to) {
        double angle = Math.toRadians(degrees);
        float dx = (float) Math.sin(angle);
        float dy = (float) -Math.cos(angle);
        canvas.drawLine(cx + dx * from, cy + dy * from, cx + dx * to, cy + dy * to, paint);
    }
}
