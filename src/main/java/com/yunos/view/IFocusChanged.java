package com.yunos.view;

/**
 * Focus reaction of a tile or decoration; the caller invokes it when the tile gains or loses focus.
 */
public interface IFocusChanged {
    /**
     * Neither call carries the view or the direction of the focus change, so implementors keep any
     * state they need themselves.
     */
    void onFocused();
    void onUnFocused();
}
