/*
 * Maps the push's content type string to a constant, falling back to UNKNOWN.
 */
package com.ixlera.sdk.injector.net.model;

/**
 * What an Ixlera push carries: a notification to show, a silent command for the host or for the
 * SDK, or an in-app message to test.
 */
public enum ContentType {
    SIMPLE_PUSH("simplePush"),
    SILENT_COMMAND("silentCommand"),
    SILENT_SDK_COMMAND("silentSdkCommand"),
    IN_APP_TEST("inAppTest"),
    UNKNOWN("unknown");

    private final String type;

    ContentType(String type) {
        this.type = type;
    }

    /**
     * UNKNOWN for null or a type this SDK does not know.
     */
    public static ContentType getByType(String type) {
        for (ContentType contentType : values()) {
            // The comparison is exact and case-sensitive: "inAppTest" gives IN_APP_TEST, while
            // "inapptest" falls through to UNKNOWN.
            if (contentType.type.equals(type)) {
                return contentType;
            }
        }
        return UNKNOWN;
    }
}
