package com.common.tool.gift;

// Interface for items that can receive focus state
public interface Focusable {

    // Toggles the focus state of the item
    void setFocus(boolean isFocused);

}
