/*
 * Every callback receives the widget first, so one listener can serve several widgets; onLoading
 * carries a flag for loading on or off, and onSizeChange passes the new layout params.
 */
package com.ixlera.sdk.content.widgets.listener;

import android.view.ViewGroup;

import com.ixlera.sdk.content.widgets.ContentWidget;
import com.ixlera.sdk.content.widgets.dataModel.Recommendation;
import com.ixlera.sdk.error.ApiError;

/**
 * The host's listener of a content widget: loading, its items shown or an error, an item
 * clicked, and the widget's new size.
 */
public interface OnContentWidgetListener {

    void onLoading(ContentWidget widget, boolean loading);

    void onLoad(ContentWidget widget);

    void onLoadingError(ContentWidget widget, ApiError error);

    void onClickActionReceive(ContentWidget widget, Recommendation clicked);

    void onSizeChange(ContentWidget widget, ViewGroup.LayoutParams layoutParams);
}
