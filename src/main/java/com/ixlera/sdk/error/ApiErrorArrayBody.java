/*
 * Gson fills the list when parsing. A missing or empty "errors" field makes getMessage return null
 * rather than throw.
 */
package com.ixlera.sdk.error;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The platform's error answer listing several errors: {"errors": [{"message": ...}, ...]}; its
 * message is the first one's.
 */
public class ApiErrorArrayBody {
    @SerializedName("errors")
    private List<ApiErrorBody> errors;

    public String getMessage() {
        return errors == null || errors.isEmpty() ? null : errors.get(0).getMessage();
    }
}
