/*
 * Runs two checks and stops at the first hit: the build tags, then a fixed list of su binary and
 * Superuser.apk paths, any one of which existing yields true.
 */
package com.ixlera.sdk;

import android.os.Build;

import java.io.File;

/**
 * Reported in the app-started event: a build signed with test keys or an su binary counts as
 * rooted.
 */
public final class RootChecker {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su",
            "/system/app/Superuser.apk"};

    private RootChecker() {
    }

    public static boolean isDeviceRooted() {
        // A null TAGS skips this check and goes on to the file paths.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
