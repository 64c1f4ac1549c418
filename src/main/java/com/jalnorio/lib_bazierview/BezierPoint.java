/*
 * Holds one animated point with fixed start and end coordinates; interpolate(value) sets x and y
 * on the straight line between them, with 0 giving the start and 1 the end.
 */
package com.jalnorio.lib_bazierview;

/**
 * 类描述：bezier曲线
 */

public class BezierPoint {
    public float x;
    public float startX;
    public float endX;
    public float y;
    public float startY;
    public float endY;
    public BezierPoint(float startX, float startY, float endX, float endY) {
        this.endX = endX;
        this.startX = startX;
        this.endY = endY;
        this.startY = startY;
    }
    public void interpolate(float value) {
        x = startX + (endX - startX) * value;
        y = startY + (endY - startY) * value;
    }
}
