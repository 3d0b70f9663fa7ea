/*
 * Gson sets message from the JSON field of the same name; it stays null when the answer has no
 * such field.
 */
package com.ixlera.sdk.error;

import com.google.gson.annotations.SerializedName;

/**
 * The platform's error answer: {"message": ...}.
 */
public class ApiErrorBody {
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
