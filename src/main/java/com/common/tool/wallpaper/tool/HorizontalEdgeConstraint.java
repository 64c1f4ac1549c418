/*
 * Keeps a fixed aspect ratio while one edge moves. The passed edge is updated first. Then LEFT and
 * RIGHT grow or shrink equally about their middle to the width AspectRatioUtil derives from top,
 * bottom and y. If either side overflows boundsL, the opposite side is shifted back.
 */
package com.common.tool.wallpaper.tool;

import android.graphics.Rect;

class HorizontalEdgeConstraint extends CropEdgeConstraint {
    private CropEdge overlay;

    HorizontalEdgeConstraint(CropEdge edge) {
        super(edge, null);
        this.overlay = edge;
    }

    @Override
    void constrainEdges(float maxShift, float x, float y, Rect boundsL, float horizontal) {
        this.overlay.updateEdges(maxShift, x, boundsL, horizontal, y);
        float left = CropEdge.LEFT.getValue();
        float right = CropEdge.RIGHT.getValue();
        float top = CropEdge.TOP.getValue();
        // This is half the width change. Example: left 100, right 300 and a derived width of 260
        // give 30, so the sides move to 70 and 330.
        float width = (AspectRatioUtil.calculateWidth(top, CropEdge.BOTTOM.getValue(), y) - (right - left)) / 2.0f;
        CropEdge.LEFT.setValue(left - width);
        CropEdge.RIGHT.setValue(right + width);
        // This is the same test as the next block, written with a double negation: LEFT is beyond
        // bounds and the moved edge rejects its position.
        if (!(!CropEdge.LEFT.isBeyondBounds(boundsL, horizontal) || overlay.isWithinBounds(CropEdge.LEFT, boundsL, y))) {
            float offset = CropEdge.LEFT.getOverflow(boundsL);
            CropEdge.RIGHT.shift(-offset);
            overlay.enforceMinSize(y);
        }
        if (CropEdge.RIGHT.isBeyondBounds(boundsL, horizontal) && !overlay.isWithinBounds(CropEdge.RIGHT, boundsL, y)) {
            float offset = CropEdge.RIGHT.getOverflow(boundsL);
            CropEdge.LEFT.shift(-offset);
            overlay.enforceMinSize(y);
        }
    }
}
