/*
 * A one-method callback that receives an integer position.
 */
package com.common.tool.wallpaper;

public interface PositionListener {
    void onPositionChanged(int i);
}
