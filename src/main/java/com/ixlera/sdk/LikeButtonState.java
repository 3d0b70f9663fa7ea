/*
 * Tracks whether a like button is enabled and liked. While the button is enabled, the liked value
 * comes from its OnActionItemStateListener, which is asked about the item's id.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.content.widgets.action.ImageButtonCustomAction;
import com.ixlera.sdk.content.widgets.listener.OnActionItemStateListener;

public class LikeButtonState {

    protected ImageButtonCustomAction buttonAction;
    protected boolean liked;
    private boolean enabled;

    public LikeButtonState(ImageButtonCustomAction buttonAction) {

        this.buttonAction = buttonAction;
    }

    public void updateState(BaseWidgetItem model, boolean value) {
        enabled = value;
        // Disabling always clears liked. Enabling with no listener keeps the previous liked value.
        if (!enabled) {
            liked = false;
            return;
        }

        OnActionItemStateListener listener = buttonAction.listener;
        if (listener != null) {
            this.liked = listener.onStateCheck(model.getItemId());
        }
    }

    /**
     * While disabled, a request to set liked to true is stored as false.
     */
    public void setLiked(boolean liked) {
        if (enabled) {
            this.liked = liked;
        } else {
            this.liked = false;
        }
    }

    public String getActionName(boolean isSelected) {
        return (isSelected) ? "product.like" : "product.dislike";
    }

    public boolean isLiked() {
        return this.liked;
    }
}
