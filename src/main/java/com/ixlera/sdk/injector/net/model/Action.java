/*
 * Gson reads this model from "type" and "item"; either is null when the payload leaves it out, and
 * an unknown type string also gives null.
 */
package com.ixlera.sdk.injector.net.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An action of a payload: its type and its item (the deep link or the address).
 */
public class Action implements Serializable {

    @SerializedName("type")
    private ActionType type;

    @SerializedName("item")
    private String item;

    public ActionType getType() {
        return type;
    }

    public String getItem() {
        return item;
    }
}
