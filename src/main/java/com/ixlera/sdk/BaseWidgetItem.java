/*
 * Base for widget items: the view type, click registration and click action are thin delegates to
 * the abstract getWidgetType, sendClickEvent and getRecommendation, so subclasses only supply
 * those. likeButtonState is left for subclasses to fill when they handle a custom action.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.content.widgets.action.ImageButtonCustomAction;
import com.ixlera.sdk.content.widgets.dataModel.Recommendation;

/**
 * An item a content widget shows: its view type picks the renderer, a click sends the item's
 * click event, and an optional image button (like) keeps its state here.
 */
public abstract class BaseWidgetItem {

    /** The image button's state; null until a custom action is handled. */
    protected LikeButtonState likeButtonState;

    public abstract String getItemId();

    public abstract Recommendation getRecommendation();

    public abstract int getWidgetType();

    public abstract void sendClickEvent();

    public abstract void handleCustomAction(ImageButtonCustomAction action);

    /**
     * Same value as getWidgetType, so items of one widget type share one renderer.
     */
    public int getViewType() {
        return getWidgetType();
    }

    public void registerClick() {
        sendClickEvent();
    }

    /** What the host receives for a click: the clicked item. */
    public Recommendation getClickAction() {
        return getRecommendation();
    }
}
