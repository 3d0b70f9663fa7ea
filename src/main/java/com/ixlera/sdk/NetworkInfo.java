/*
 * Reads the device's connection through Android's connectivity and telephony services, using the
 * application context held by Ixlera, which must be set before these values are read. The nested
 * interface's fields are computed once, at its first use, and never change afterwards in that
 * process.
 */
package com.ixlera.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.ixlera.sdk.core.Ixlera;

/**
 * The device's network, reported in the app-started event.
 */
public final class NetworkInfo {

    private NetworkInfo() {
    }

    private static android.net.NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) Ixlera.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) Ixlera.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static boolean onCell() {
        android.net.NetworkInfo network = activeNetwork();
        return network != null && network.getType() == ConnectivityManager.TYPE_MOBILE && telephony() != null;
    }

    private static String orNull(String value) {
        return value == null || value.isEmpty() ? null : value;
    }

    /**
     * Read once, when the app-started event is first built; the cell values stay null unless the
     * device is on a mobile network.
     */
    public interface NetworkState {
        /**
         * "NONE" when there is no active network, otherwise the platform's type name, such as
         * "WIFI" or "MOBILE".
         */
        String networkType = activeNetwork() == null ? "NONE" : activeNetwork().getTypeName();
        /**
         * Read whenever a telephony service exists, even off a mobile network; an empty ISO code
         * becomes null through orNull.
         */
        String networkCountry = telephony() == null ? null : orNull(telephony().getNetworkCountryIso());
        String cellType = onCell() ? activeNetwork().getSubtypeName() : null;
        String cellCarrier = onCell() ? orNull(telephony().getNetworkOperatorName()) : null;
        String cellCountry = onCell() ? orNull(telephony().getSimCountryIso()) : null;
        /**
         * Boxed, so off a mobile network it is null rather than false.
         */
        Boolean cellRoaming = onCell() ? telephony().isNetworkRoaming() : null;
    }
}
