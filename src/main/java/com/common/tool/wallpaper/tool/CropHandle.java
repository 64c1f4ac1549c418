/*
 * Lists the places a touch can grab a crop window.
 */
package com.common.tool.wallpaper.tool;

/** The part of the crop window a touch grabs: a corner, a side, or the whole window. */
enum CropHandle {
    TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, LEFT, TOP, RIGHT, BOTTOM, CENTER
}
