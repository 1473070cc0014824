/*
 * Stand-in for the phone vendor's framework class com.oppo.widget.OppoMenuItem, which no registry
 * serves: the menu item that OppoOptionMenuBar hands to its listener.
 */
package com.oppo.widget;

public class OppoMenuItem {
    private final int mItemId;

    public OppoMenuItem(int itemId) {
        mItemId = itemId;
    }

    public int getItemId() {
        return mItemId;
    }
}
