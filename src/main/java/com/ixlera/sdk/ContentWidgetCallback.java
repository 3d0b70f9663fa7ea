/*
 * Receives the outcome of a widget load: the item list when it arrived, or the ApiError when it
 * failed.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.error.ApiError;

import java.util.ArrayList;

/**
 * Told when a content widget's controller has loaded its items, or failed to.
 */
public interface ContentWidgetCallback {

    void onItemsLoaded(ArrayList<BaseWidgetItem> items);

    void onItemsLoadFailed(ApiError apiError);
}
