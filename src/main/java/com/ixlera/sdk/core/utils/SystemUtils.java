/*
 * Builds and launches Android intents for in-app deep links and web URLs, plus small URL string
 * helpers. The open methods build an intent and pass it to a guard that starts it only when some
 * activity can handle it.
 */
package com.ixlera.sdk.core.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SystemUtils {

    /**
     * If no activity resolves, the request is dropped silently instead of throwing
     * ActivityNotFoundException.
     */
    private static void startIntentSafely(Intent intent, Context context) {
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    public static Intent createDeepLinkIntent(String uriString, String appPackage) {
        Intent intent;
        // A string with a scheme becomes a VIEW intent on that URI; any other string is used as
        // the intent's action name.
        if (uriString.contains("://")) {
            Uri url = Uri.parse(uriString);
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(url);
        } else {
            intent = new Intent(uriString);
        }

        // openDeepLink passes the caller's own package here, so only this app's activities can
        // receive the link. NEW_TASK lets a non-Activity context start it.
        intent.setPackage(appPackage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent createOpenUrlIntent(String uriString) {
        Uri uri = Uri.parse(uriString.startsWith("http") ? uriString : "https://" + uriString);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(uri);
        return intent;
    }

    public static String cutUrl(String url) {
        int start = url.indexOf(":") + 3;
        int end = url.lastIndexOf("/");
        return url.substring(start, end < start ? url.length() : end);
    }

    public static Boolean isValidUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    public static void openDeepLink(Context context, String uriString) {
        startIntentSafely(createDeepLinkIntent(uriString, context.getPackageName()), context);
    }

    public static void openURL(Context context, String uriString) {
        Intent intent;
        try {
            intent = createOpenUrlIntent(uriString);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return;
        }
        startIntentSafely(intent, context);
    }
}
