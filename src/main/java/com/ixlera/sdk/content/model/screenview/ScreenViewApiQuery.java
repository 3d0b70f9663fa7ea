/*
 * Query object for screen-view requests: a feed slug plus a params map, in which an optional
 * product ID is kept under the "productId" key rather than in a field of its own.
 */
package com.ixlera.sdk.content.model.screenview;

import java.util.HashMap;
import java.util.Objects;

public class ScreenViewApiQuery {

    private String feedSlug;
    private HashMap<String, Object> params = new HashMap<>();

    public ScreenViewApiQuery(String feedSlug, String productId) {
        this.feedSlug = feedSlug;
        this.params.put("productId", productId);
    }

    public ScreenViewApiQuery(String feedSlug) {
        this.feedSlug = feedSlug;
    }

    public String getFeedSlug() {
        return this.feedSlug;
    }

    public HashMap<String, Object> getParams() {
        return this.params;
    }

    /**
     * Returns null when the key is missing or holds null, as after the one-argument constructor;
     * otherwise returns the value's toString.
     */
    public String getProductId() {
        if (this.params.get("productId") != null) {
            return Objects.requireNonNull(this.params.get("productId")).toString();
        } else {
            return null;
        }
    }

    public void setFeedSlug(String feedSlug) {
        this.feedSlug = feedSlug;
    }

    /**
     * Replaces the whole map, so a product ID set earlier is dropped unless the new map holds it.
     */
    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }

    public void setProductId(String productId) {
        this.params.put("productId", productId);
    }
}
