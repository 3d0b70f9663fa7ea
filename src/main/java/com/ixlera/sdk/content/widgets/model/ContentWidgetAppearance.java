/*
 * Public mutable defaults: a fresh horizontal layout per instance, the currency on the right, and
 * no image button until one is assigned.
 */
package com.ixlera.sdk.content.widgets.model;

import com.ixlera.sdk.content.widgets.action.ImageButtonCustomAction;
import com.ixlera.sdk.content.widgets.layout.ContentWidgetHorizontalLayout;
import com.ixlera.sdk.content.widgets.layout.HorizontalPosition;

/**
 * How a content widget looks: its layout, where prices put their currency, and the items' image
 * button (none when null).
 */
public class ContentWidgetAppearance {

    /**
     * Created for each appearance, so two widgets share a layout only if one is assigned to both.
     */
    public ContentWidgetHorizontalLayout layout = new ContentWidgetHorizontalLayout();
    public HorizontalPosition currencyPosition = HorizontalPosition.RIGHT;
    public ImageButtonCustomAction imageButtonCustomAction;
}
