// Stand-in for QuadFlask colorpicker (com.flask.colorpicker), not served by Maven Central:
// a colour wheel (hue by angle, saturation by distance from the centre, full value) that reports
// the touched colour to its listener.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 10;
    private int selectedColor = Color.WHITE;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context) {
        super(context);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(4);
        markPaint.setColor(Color.BLACK);
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        invalidate();
    }

    public void setInitialColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The colour at (x, y), or 0 outside the wheel.
     */
    public int colorAt(float x, float y) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        double distance = Math.sqrt(dx * dx + dy * dy);
        if (radius <= 0 || distance > radius) {
            return 0;
        }
        float hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        return Color.HSVToColor(new float[]{hue, (float) (distance / radius), 1f});
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width is used here; the library measures a square of the smaller of width and
        // height.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float step = radius / density;
        for (int ring = 0; ring <= density; ring++) {
            float r = ring * step;
            int dots = Math.max(1, (int) (2 * Math.PI * r / step));
            for (int i = 0; i < dots; i++) {
                double angle = 2 * Math.PI * i / dots;
                float x = cx + (float) (r * Math.cos(angle));
                float y = cy + (float) (r * Math.sin(angle));
                paint.setColor(colorAt(x, y));
                canvas.drawCircle(x, y, step / 2f, paint);
            }
        }
        paint.setColor(selectedColor);
        canvas.drawCircle(cx, cy, step, paint);
        canvas.drawCircle(cx, cy, step, markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE
                || event.getAction() == MotionEvent.ACTION_UP) {
            // The exact colour under the finger is taken, and touches outside the wheel are
            // ignored; the library picks the nearest drawn dot instead.
            int color = colorAt(event.getX(), event.getY());
            if (color != 0) {
                selectedColor = color;
                invalidate();
                if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
                    listener.onColorSelected(color);
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
