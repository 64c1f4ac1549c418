/*
 * Draws one filled path built from up to four corner pieces, each bounded by two screen edges and
 * a quarter circle. The setters change the colour, the radius or the corner choice and then
 * invalidate, so onDraw rebuilds the path.
 */
package com.example.lib_smartui.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * Full-screen mask that paints the screen's corners in one colour, leaving a rounded window of the
 * given radius. Corners are chosen in the order top-left, top-right, bottom-left, bottom-right.
 */
public class RoundedCornerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Radius in pixels; onDraw shrinks it to at most half of the shorter side.
     */
    private float cornerRadius = 15f;
    private boolean[] roundedCorner = {true, true, true, true};
    private boolean fullRoundedCorner = true;

    public RoundedCornerView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    /**
     * @param roundedCorner top-left, top-right, bottom-left, bottom-right
     */
    public void setRoundedCorner(boolean[] roundedCorner) {
        this.roundedCorner = roundedCorner;
        invalidate();
    }

    public void setFullRoundedCorner(boolean fullRoundedCorner) {
        this.fullRoundedCorner = fullRoundedCorner;
        invalidate();
    }

    private boolean[] getRoundedCorner() {
        // fullRoundedCorner, which is on by default, overrides the array. When it is off, the
        // array needs at least four entries, because onDraw reads indexes 0 to 3.
        return fullRoundedCorner ? new boolean[]{true, true, true, true} : roundedCorner;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // For example, a 1080 × 2340 view with radius 15 keeps 15. A radius of 800 becomes 540, so
        // opposite arcs meet but do not overlap.
        float r = Math.min(cornerRadius, Math.min(w, h) / 2);
        boolean[] corners = getRoundedCorner();
        path.reset();
        if (corners[0]) {
            addCorner(0, 0, r, r, 180);
        }
        if (corners[1]) {
            addCorner(w, 0, w - r, r, 270);
        }
        if (corners[2]) {
            addCorner(0, h, r, h - r, 90);
        }
        if (corners[3]) {
            addCorner(w, h, w - r, h - r, 0);
        }
        canvas.drawPath(path, paint);
    }

    /**
     * Adds the area between the screen corner (x, y) and the quarter circle of radius r around
     * (cx, cy), whose arc starts at startAngle.
     */
    private void addCorner(float x, float y, float cx, float cy, float startAngle) {
        // r is the distance from the screen corner to the circle's centre along x, which equals
        // the radius because the centre lies r in from both edges.
        float r = Math.abs(cx - x);
        path.moveTo(x, y);
        // Angles run clockwise from the positive x axis, so the top-left piece starts at 180°, the
        // point (0, r), and sweeps to (r, 0). With forceMoveTo false the arc is joined to the
        // corner by a line, and close adds the other straight edge.
        path.arcTo(new RectF(cx - r, cy - r, cx + r, cy + r), startAngle, 90, false);
        path.close();
    }
}
