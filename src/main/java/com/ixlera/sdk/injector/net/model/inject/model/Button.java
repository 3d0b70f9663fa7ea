/*
 * Gson model of a page button; it has no validation, so every field may be missing.
 */
package com.ixlera.sdk.injector.net.model.inject.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The button of a page, which runs the page's action: its text, colours and corner radius (dp).
 */
public class Button implements Serializable {
    /**
     * A missing "is_enabled" leaves this false.
     */
    @SerializedName("is_enabled")
    private boolean enabled;
    @SerializedName("text")
    private String text;
    @SerializedName("text_color")
    private String textColor;
    @SerializedName("color")
    private String color;
    /**
     * A missing "corner_radius" leaves this 0, a square-cornered button.
     */
    @SerializedName("corner_radius")
    private float cornerRadius;

    public boolean isEnabled() {
        return enabled;
    }

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getColor() {
        return color;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }
}
