/*
 * Static helper that checks the GPS provider through LocationManager and, only when it is off,
 * starts the system location settings screen; it never changes the setting itself and returns
 * without waiting for the user.
 */
package pl.evtario.doz.controller.map;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

public class GPSProvider {

    /**
     * Opens the system location settings when GPS is switched off, so the user can turn it on.
     * Nothing happens when GPS is already on.
     * @param context context starting the settings screen
     */
    public static void turnGPSOn(Context context) {
        // A null context returns quietly, so callers holding a possibly detached context need no
        // check of their own.
        if (context == null) {
            return;
        }

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // No LocationManager is treated like GPS already being on: nothing is opened.
        if (locationManager == null || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return;
        }

        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Outside an activity the settings need a task of their own.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A device without a location settings screen keeps the map without GPS.
        }
    }
}
