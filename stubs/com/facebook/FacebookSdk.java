// Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): it only keeps the
// application context that the app reads back through getApplicationContext().
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /**
     * This stub gives null before sdkInitialize, while the SDK throws instead.
     */
    public static Context getApplicationContext() {
        return applicationContext;
    }
}
