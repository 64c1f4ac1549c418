/*
 * Maps a touch to the part of a crop rectangle it grabs, and measures how far the touch sits from
 * that part. getTouchedHandle returns a CropHandle, or null on a miss. It tests the corners first,
 * then the interior or the edges, in an order set by CropOverlayView.isFixedAspectRatio().
 * getHandleDelta takes that handle and the same rectangle and returns the offset.
 */
package com.common.tool.wallpaper.tool;

import android.content.Context;
import android.util.Pair;
import android.util.TypedValue;

public class CropGeometry {
    /**
     * Converts 24 dp to pixels with the display density; at density 3 this returns 72.
     */
    public static float getTouchPaddingPx(Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, context.getResources().getDisplayMetrics());
    }

    private static boolean isOnVerticalEdge(float x, float y, float left, float top, float bottom, float padding) {
        // Only the distance across the line is tolerant; y must lie strictly between top and
        // bottom.
        return Math.abs(x - left) <= padding && y > top && y < bottom;
    }

    private static boolean isOnHorizontalEdge(float x, float y, float left, float right, float top, float padding) {
        return x > left && x < right && Math.abs(y - top) <= padding;
    }

    private static boolean isNearPoint(float x, float y, float pointX, float pointY, float range) {
        // This is a square test, not a circle: with range 72, a touch 70 px right and 70 px up of
        // the point still counts.
        return Math.abs(x - pointX) <= range && Math.abs(y - pointY) <= range;
    }

    private static boolean isFreeformCrop() {
        return !CropOverlayView.isFixedAspectRatio();
    }

    private static boolean isInsideRect(float x, float y, float left, float top, float right, float bottom) {
        return x > left
                && x < right
                && y > top
                && y < bottom;
    }

    /**
     * The order settles overlaps, and corners win over everything. When isFixedAspectRatio() is
     * false, any touch strictly inside becomes CENTER before edges are tried, so edges then catch
     * only touches just outside the border. With a fixed ratio, edges win and CENTER is the
     * fallback. Example: left 100, top 100, size 72 and touch (150, 40) are within 72 of the
     * top-left corner on both axes, giving TOP_LEFT.
     */
    public static CropHandle getTouchedHandle(
            float x,
            float y,
            float left,
            float top,
            float right,
            float bottom,
            float size) {
        if (isNearPoint(x, y, left, top, size)) {
            return CropHandle.TOP_LEFT;
        } else if (isNearPoint(x, y, right, top, size)) {
            return CropHandle.TOP_RIGHT;
        } else if (isNearPoint(x, y, left, bottom, size)) {
            return CropHandle.BOTTOM_LEFT;
        } else if (isNearPoint(x, y, right, bottom, size)) {
            return CropHandle.BOTTOM_RIGHT;
        } else if (isInsideRect(x, y, left, top, right, bottom) && isFreeformCrop()) {
            return CropHandle.CENTER;
        } else if (isOnHorizontalEdge(x, y, left, right, top, size)) {
            return CropHandle.TOP;
        } else if (isOnHorizontalEdge(x, y, left, right, bottom, size)) {
            return CropHandle.BOTTOM;
        } else if (isOnVerticalEdge(x, y, left, top, bottom, size)) {
            return CropHandle.LEFT;
        } else if (isOnVerticalEdge(x, y, right, top, bottom, size)) {
            return CropHandle.RIGHT;
        } else if (isInsideRect(x, y, left, top, right, bottom) && !isFreeformCrop()) {
            return CropHandle.CENTER;
        }
        return null;
    }

    /**
     * Touch plus the result gives back the handle's reference point. Example: TOP_LEFT with left
     * 100, top 100 and touch (110, 95) gives (-10, 5). Edge handles leave the other axis at 0, and
     * CENTER measures to the rectangle's middle.
     */
    public static Pair<Float, Float> getHandleDelta(
            CropHandle handle,
            float x,
            float y,
            float left,
            float top,
            float right,
            float bottom) {
        if (handle == null) {
            return null;
        }
        float deltaX = 0.0f;
        float deltaY = 0.0f;
        switch (handle) {
            case TOP_LEFT:
                deltaX = left - x;
                deltaY = top - y;
                break;
            case TOP_RIGHT:
                deltaX = right - x;
                deltaY = top - y;
                break;
            case BOTTOM_LEFT:
                deltaX = left - x;
                deltaY = bottom - y;
                break;
            case BOTTOM_RIGHT:
                deltaX = right - x;
                deltaY = bottom - y;
                break;
            case LEFT:
                deltaX = left - x;
                break;
            case TOP:
                deltaY = top - y;
                break;
            case RIGHT:
                deltaX = right - x;
                break;
            case BOTTOM:
                deltaY = bottom - y;
                break;
            case CENTER:
                deltaX = ((left + right) / 2.0f) - x;
                deltaY = ((top + bottom) / 2.0f) - y;
                break;
        }
        return new Pair<>(deltaX, deltaY);
    }

}
