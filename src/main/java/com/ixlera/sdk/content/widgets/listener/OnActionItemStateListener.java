/*
 * Host callbacks: onStateCheck answers from the item id alone, and onReceiveClickAction gets the
 * whole item, its selection and the pressed button.
 */
package com.ixlera.sdk.content.widgets.listener;

import android.widget.ImageButton;

import com.ixlera.sdk.content.widgets.dataModel.Recommendation;

/**
 * The host's side of an item's image button: whether the item is selected (liked), and a press.
 */
public interface OnActionItemStateListener {

    boolean onStateCheck(String itemId);

    void onReceiveClickAction(Recommendation recommendation, boolean selected, ImageButton imageButton);
}
