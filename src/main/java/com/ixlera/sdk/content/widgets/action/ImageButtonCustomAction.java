/*
 * Bundles the button's predefined action, its listener and a selectable flag; the first two are
 * public and can be swapped later, while the constructor sets selectable once.
 */
package com.ixlera.sdk.content.widgets.action;

import com.ixlera.sdk.content.widgets.listener.OnActionItemStateListener;

/**
 * An image button (e.g. like) on each item of a widget: what the SDK does when it is pressed,
 * whether it can be selected, and the host's listener (which tells an item's state and hears
 * the presses).
 */
public class ImageButtonCustomAction {

    public PredefinedActionType predefinedAction;
    /**
     * Public and mutable; the constructor accepts null here.
     */
    public OnActionItemStateListener listener;
    private final boolean selectable;

    public ImageButtonCustomAction(PredefinedActionType predefinedAction, boolean selectable, OnActionItemStateListener listener) {
        this.predefinedAction = predefinedAction;
        this.selectable = selectable;
        this.listener = listener;
    }

    public boolean isSelectable() {
        return selectable;
    }
}
