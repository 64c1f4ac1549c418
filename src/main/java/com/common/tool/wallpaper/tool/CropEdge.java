/*
 * Keeps the four crop-window edges as enum constants that each hold a mutable position. Because
 * each constant is a single shared instance, every caller reads and moves the same four values.
 * Edges work out their positions from each other's values to snap to the bounds, keep the minimum
 * size and keep the ratio.
 */
package com.common.tool.wallpaper.tool;

import android.graphics.Rect;

/** One edge of the crop window and where it stands, in pixels. */
enum CropEdge {
    LEFT, TOP, RIGHT, BOTTOM;

    /** The crop window is never narrower or shorter than this. */
    static final int MIN_CROP_LENGTH_PX = 40;

    /**
     * Shared through the constant itself, so setting LEFT here changes what every other method
     * reads for LEFT.
     */
    private float value;

    float getValue() {
        return value;
    }

    void setValue(float value) {
        this.value = value;
    }

    void shift(float distance) {
        value += distance;
    }

    /** True when the edge stands closer to the bounds' matching side than the margin. */
    boolean isBeyondBounds(Rect bounds, float margin) {
        switch (this) {
            case LEFT:
                // Example: value 5, bounds.left 0, margin 6 gives 5 < 6, which is true; an edge
                // already outside the bounds also returns true.
                return value - bounds.left < margin;
            case TOP:
                return value - bounds.top < margin;
            case RIGHT:
                return bounds.right - value < margin;
            default:
                return bounds.bottom - value < margin;
        }
    }

    /** Puts the edge on the bounds' matching side and returns how far it moved. */
    float getOverflow(Rect bounds) {
        float old = value;
        switch (this) {
            case LEFT:
                value = bounds.left;
                break;
            case TOP:
                value = bounds.top;
                break;
            case RIGHT:
                value = bounds.right;
                break;
            default:
                value = bounds.bottom;
                break;
        }
        // Signed: LEFT at 10 moved to bounds.left 0 returns -10.
        return value - old;
    }

    /** Moves the edge to the touch, snapping to the bounds within snapRadius and keeping the minimum size. */
    void updateEdges(float x, float y, Rect bounds, float snapRadius, float aspectRatio) {
        switch (this) {
            case LEFT:
                // Example: left bound 0, snapRadius 20, x 15 snaps to 0. With x 280 and RIGHT at
                // 300, the edge stops at min(280, 260) = 260, keeping 40 px of width.
                value = x - bounds.left < snapRadius ? bounds.left : Math.min(x, RIGHT.value - MIN_CROP_LENGTH_PX);
                break;
            case TOP:
                value = y - bounds.top < snapRadius ? bounds.top : Math.min(y, BOTTOM.value - MIN_CROP_LENGTH_PX);
                break;
            case RIGHT:
                value = bounds.right - x < snapRadius ? bounds.right : Math.max(x, LEFT.value + MIN_CROP_LENGTH_PX);
                break;
            default:
                value = bounds.bottom - y < snapRadius ? bounds.bottom : Math.max(y, TOP.value + MIN_CROP_LENGTH_PX);
                break;
        }
    }

    /** Sets this edge from the other three so the window has the aspect ratio. */
    void enforceMinSize(float aspectRatio) {
        value = adjusted(aspectRatio);
    }

    private float adjusted(float aspectRatio) {
        switch (this) {
            case LEFT:
                // Example: TOP 0, BOTTOM 100, ratio 1.5 and RIGHT 300 give LEFT = 300 - 150 = 150.
                return RIGHT.value - AspectRatioUtil.calculateWidth(TOP.value, BOTTOM.value, aspectRatio);
            case TOP:
                return BOTTOM.value - AspectRatioUtil.calculateHeight(LEFT.value, RIGHT.value, aspectRatio);
            case RIGHT:
                return LEFT.value + AspectRatioUtil.calculateWidth(TOP.value, BOTTOM.value, aspectRatio);
            default:
                return TOP.value + AspectRatioUtil.calculateHeight(LEFT.value, RIGHT.value, aspectRatio);
        }
    }

    /** True when, with the other edge put on the bounds, this edge at the ratio still falls inside them. */
    boolean isWithinBounds(CropEdge other, Rect bounds, float aspectRatio) {
        float saved = other.value;
        // The other edge is moved only for this calculation and is restored on the next line, so
        // the shared value ends up unchanged.
        other.getOverflow(bounds);
        float mine = adjusted(aspectRatio);
        other.value = saved;
        boolean horizontal = this == LEFT || this == RIGHT;
        return horizontal ? mine >= bounds.left && mine <= bounds.right : mine >= bounds.top && mine <= bounds.bottom;
    }
}
