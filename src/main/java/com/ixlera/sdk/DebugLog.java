package com.ixlera.sdk;

import android.util.Log;

// Writes to Logcat only while the debug mode is on (Ixlera.Builder.ixleraDebugMode, applied by
// setEnabled at the end of the build); otherwise every call is a no-op.
public abstract class DebugLog {

    private static volatile boolean enabled;

    public static void setEnabled(boolean enabled) {
        DebugLog.enabled = enabled;
    }

    public static void log(String text) {
        log("IxleraSDK", text);
    }

    public static void log(Object classContext, String text) {
        log(classContext.getClass().getSimpleName(), text);
    }

    public static void logError(Object classContext, String text) {
        logError(classContext.getClass().getSimpleName(), text);
    }

    public static void log(String classContext, String text) {
        if (enabled) Log.d(classContext, text);
    }

    public static void logError(String classContext, String text) {
        if (enabled) Log.e(classContext, text);
    }

    /**
     * Prefixes a single space.
     */
    public static String indent(String text) {
        return " " + text;
    }

    public static void debug(String text) {
        log(text);
    }

    public static void error(String text) {
        logError(text);
    }

    public static void logError(String text) {
        logError("IxleraSDK", text);
    }
}
