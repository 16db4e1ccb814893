// Stand-in for the flask colour-picker library, which no registry here serves: a palette of
// swatches (hues across, shades down, a grey ramp last); tapping a swatch selects its colour.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a flat grid of swatches, unlike the library's view, which draws a colour wheel.
 */
public class ColorPickerView extends View {

    /**
     * The library's enum also has CIRCLE; this stub has only FLOWER.
     */
    public enum WHEEL_TYPE {
        FLOWER
    }

    private static final int ROWS = 4;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 12;
    private int selectedColor = Color.WHITE;

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        requestLayout();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    private int colorAt(int column, int row) {
        float hue = 360f * column / density;
        switch (row) {
            case 0:
                return Color.HSVToColor(new float[]{hue, 1f, 1f});
            case 1:
                return Color.HSVToColor(new float[]{hue, 0.45f, 1f});
            case 2:
                return Color.HSVToColor(new float[]{hue, 1f, 0.55f});
            default:
                int grey = 255 * column / (density - 1);
                return Color.rgb(grey, grey, grey);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, width * ROWS / density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = (float) getWidth() / density;
        float cellHeight = (float) getHeight() / ROWS;
        paint.setStyle(Paint.Style.FILL);
        for (int row = 0; row < ROWS; row++) {
            for (int column = 0; column < density; column++) {
                paint.setColor(colorAt(column, row));
                canvas.drawRect(column * cellWidth, row * cellHeight, (column + 1) * cellWidth,
                        (row + 1) * cellHeight, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int column = Math.min(density - 1, Math.max(0, (int) (event.getX() * density / getWidth())));
            int row = Math.min(ROWS - 1, Math.max(0, (int) (event.getY() * ROWS / getHeight())));
            setSelectedColor(colorAt(column, row));
        }
        return true;
    }
}
