/*
 * Works out one side of a crop window from the other side and the ratio.
 */
package com.common.tool.wallpaper.tool;

/** Side lengths and edge positions of a crop window held at a width-to-height ratio. */
class AspectRatioUtil {

    static float calculateWidth(float top, float bottom, float aspectRatio) {
        // Example: top 0, bottom 100, ratio 2 gives a width of 200.
        return (bottom - top) * aspectRatio;
    }

    static float calculateHeight(float left, float right, float aspectRatio) {
        // Example: left 0, right 200, ratio 2 gives a height of 100; a ratio of 0 makes the float
        // result infinite.
        return (right - left) / aspectRatio;
    }
}
