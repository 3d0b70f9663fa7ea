// Stand-in for the Google Maps SDK (no Play services under Robolectric): there is nothing to load, so initialising always succeeds (0).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /**
     * Returns the connection result code, 0 (success): the stand-in map needs no Play services.
     */
    public static synchronized int initialize(Context context) {
        return 0;
    }
}
