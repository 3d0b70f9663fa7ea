/*
 * Maps the push's message type string to a constant, with UNKNOWN as fallback.
 */
package com.ixlera.sdk.injector.net.model;

/**
 * How an Ixlera push's content was made: fixed in the campaign, or filled per client.
 */
public enum MessageType {
    STATIC("static"),
    DYNAMIC("dynamic"),
    UNKNOWN("unknown");

    private final String type;

    MessageType(String type) {
        this.type = type;
    }

    /**
     * UNKNOWN for null or a type this SDK does not know.
     */
    public static MessageType getByType(String type) {
        for (MessageType messageType : values()) {
            // The match is exact, so "dynamic" gives DYNAMIC, while "Dynamic" or null gives
            // UNKNOWN.
            if (messageType.type.equals(type)) {
                return messageType;
            }
        }
        return UNKNOWN;
    }
}
