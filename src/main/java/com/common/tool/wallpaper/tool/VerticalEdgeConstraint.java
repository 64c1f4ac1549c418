/*
 * Keeps a fixed aspect ratio while one edge moves. The passed edge is updated first. Then TOP and
 * BOTTOM grow or shrink equally about their middle to the height AspectRatioUtil derives from
 * left, right and y. If either side overflows boundsL, the opposite side is shifted back.
 */
package com.common.tool.wallpaper.tool;

import android.graphics.Rect;

class VerticalEdgeConstraint extends CropEdgeConstraint {
    private CropEdge overlay;

    VerticalEdgeConstraint(CropEdge edge) {
        super(null, edge);
        this.overlay = edge;
    }

    @Override
    void constrainEdges(float maxShift, float x, float y, Rect boundsL, float horizontal) {
        overlay.updateEdges(maxShift, x, boundsL, horizontal, y);
        float left = CropEdge.LEFT.getValue();
        float top = CropEdge.TOP.getValue();
        float right = CropEdge.RIGHT.getValue();
        float bottom = CropEdge.BOTTOM.getValue();
        // This is half the height change. Example: top 100, bottom 200 and a derived height of 160
        // give 30, so the sides move to 70 and 230.
        float heightTop = (AspectRatioUtil.calculateHeight(left, right, y) - (bottom - top)) / 2.0f;
        CropEdge.TOP.setValue(top - heightTop);
        CropEdge.BOTTOM.setValue(bottom + heightTop);
        // An overflow on one side shifts the opposite side by the negated overflow, then
        // enforceMinSize(y) runs on the moved edge.
        if (CropEdge.TOP.isBeyondBounds(boundsL, horizontal) && !overlay.isWithinBounds(CropEdge.TOP, boundsL, y)) {
            float offset = CropEdge.TOP.getOverflow(boundsL);
            CropEdge.BOTTOM.shift(-offset);
            overlay.enforceMinSize(y);
        }
        if (CropEdge.BOTTOM.isBeyondBounds(boundsL, horizontal) && !overlay.isWithinBounds(CropEdge.BOTTOM, boundsL, y)) {
            float offset = CropEdge.BOTTOM.getOverflow(boundsL);
            CropEdge.TOP.shift(-offset);
            overlay.enforceMinSize(y);
        }
    }
}
