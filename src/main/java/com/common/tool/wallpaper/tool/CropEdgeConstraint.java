/*
 * Base for the rule objects that move a handle's pair of CropEdge constants as a touch moves.
 * Subclasses supply constrainEdges and act on the shared edge values.
 */
package com.common.tool.wallpaper.tool;

import android.graphics.Rect;

/**
 * Moves the crop window's edges for a dragged handle: a side handle moves one edge, a corner one
 * horizontal and one vertical edge.
 */
abstract class CropEdgeConstraint {
    final CropEdge horizontalEdge;
    final CropEdge verticalEdge;

    CropEdgeConstraint(CropEdge horizontalEdge, CropEdge verticalEdge) {
        this.horizontalEdge = horizontalEdge;
        this.verticalEdge = verticalEdge;
    }

    /** Moves the edges to the touch (x, y), kept inside the bounds and at the aspect ratio. */
    abstract void constrainEdges(float x, float y, float aspectRatio, Rect bounds, float snapRadius);
}
