/*
 * Gson model of a page background.
 */
package com.ixlera.sdk.injector.net.model.inject.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The background of a page: a colour ("#rrggbb") with an alpha (0..1).
 */
public class Background implements Serializable {
    @SerializedName("color")
    private String color;
    /**
     * Because Gson builds this class through its default constructor, a payload without "alpha"
     * keeps 1, fully opaque.
     */
    @SerializedName("alpha")
    private float alpha = 1;

    public String getColor() {
        return color;
    }

    public float getAlpha() {
        return alpha;
    }
}
