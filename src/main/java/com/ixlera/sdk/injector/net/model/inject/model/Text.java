/*
 * Gson model of one styled text on a page, validated for non-blank words.
 */
package com.ixlera.sdk.injector.net.model.inject.model;

import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.injector.net.exception.Validable;
import com.ixlera.sdk.injector.net.exception.ValidationException;

import java.io.Serializable;

/**
 * A text of a page: its words, colour ("#rrggbb"), alpha (0..1) and size in sp.
 */
public class Text implements Serializable, Validable {
    @SerializedName("text")
    private String text;
    @SerializedName("color")
    private String color;
    /**
     * Stays 1 when "alpha" is absent, since Gson runs the default constructor.
     */
    @SerializedName("alpha")
    private float alpha = 1;
    /**
     * A missing "size" leaves 0.
     */
    @SerializedName("size")
    private float size;

    public String getText() {
        return text;
    }

    public String getColor() {
        return color;
    }

    public float getAlpha() {
        return alpha;
    }

    public float getSize() {
        return size;
    }

    @Override
    public void validate() throws ValidationException {
        // A null, empty or whitespace-only text fails; colour, alpha and size are not checked.
        if (text == null || text.trim().isEmpty()) throw ValidationException.createInvalidValueException(text);
    }
}
