/*
 * Static facade over DebugLog: debug, info and log go to DebugLog.log, while warn, error and
 * logError go to DebugLog.logError, each under a tag taken from the first argument.
 */
package com.ixlera.sdk;

/**
 * The SDK's tagged log levels, written through DebugLog (so only while the debug mode is on). The
 * tag is a string or the object whose class names it.
 */
public final class Logger {

    private Logger() {
    }

    private static String tag(Object tag) {
        // A String is used as is; any other object gives its class's simple name, e.g.
        // "CrashHandler" for a CrashHandler; a null tag throws NullPointerException.
        return tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
    }

    public static void debug(Object tag, String message) {
        DebugLog.log(tag(tag), message);
    }

    public static void info(Object tag, String message) {
        DebugLog.log(tag(tag), message);
    }

    public static void warn(Object tag, String message) {
        DebugLog.logError(tag(tag), message);
    }

    public static void error(Object tag, String message) {
        DebugLog.logError(tag(tag), message);
    }

    public static void log(Object tag, String message) {
        DebugLog.log(tag(tag), message);
    }

    public static void logError(Object tag, String message) {
        DebugLog.logError(tag(tag), message);
    }
}
