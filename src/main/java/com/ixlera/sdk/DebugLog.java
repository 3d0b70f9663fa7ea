package com.ixlera.sdk;

// Logging methods are no-ops in this build.
public abstract class DebugLog {

    public static void log(Object classContext, String text) {}

    public static void logError(Object classContext, String text) {}

    public static void log(String classContext, String text) {}

    public static void logError(String classContext, String text) {}

    /**
     * Prefixes a single space.
     */
    public static String indent(String text) {
        return " " + text;
    }
}
