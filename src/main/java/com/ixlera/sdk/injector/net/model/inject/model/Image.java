/*
 * Gson model of a page image whose only rule is a usable URL.
 */
package com.ixlera.sdk.injector.net.model.inject.model;

import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.injector.net.exception.Validable;
import com.ixlera.sdk.injector.net.exception.ValidationException;

import java.io.Serializable;

/**
 * The image of a page, loaded from its URL.
 */
public class Image implements Serializable, Validable {
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }

    @Override
    public void validate() throws ValidationException {
        // Rejects null, empty and whitespace-only URLs; the exception message carries the raw
        // value.
        if (url == null || url.trim().isEmpty()) throw ValidationException.createInvalidValueException(url);
    }
}
