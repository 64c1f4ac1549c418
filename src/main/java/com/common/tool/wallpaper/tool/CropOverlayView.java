/*
 * Keeps one static flag, starting false, that every crop window reads.
 */
package com.common.tool.wallpaper.tool;

/** The crop window's setting of whether it keeps a fixed width-to-height ratio. */
class CropOverlayView {
    private static boolean fixedAspectRatio = false;

    static boolean isFixedAspectRatio() {
        return fixedAspectRatio;
    }
}
