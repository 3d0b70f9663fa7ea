/*
 * Two static helpers: getLatLongFromAddress turns typed text into coordinates through the platform
 * Geocoder with a Polish locale, and getDistance turns a straight-line distance into a rounded
 * duration string through formatDuration. Every failure, whether bad input, no geocoder, no match
 * or unparsable coordinates, ends in null rather than an exception, so callers must check for
 * null.
 */
package pl.evtario.doz.controller.map;

import android.content.Context;
import android.location.Address;
import android.location.Location;

import com.facebook.FacebookSdk;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Address lookup and travel time for the pharmacy map. Both calls block, so they are made from
 * the map async tasks. Nothing here goes to a web service: the address is resolved by the
 * platform geocoder, and the travel time is estimated from the straight-line distance.
 */
public class Geocoder {

    /**
     * Modes are compared with equals; any other value, null included, makes getDistance return
     * null.
     */
    private static final String MODE_DRIVING = "driving";
    private static final String MODE_WALKING = "walking";

    // Average speeds in km/h used for the estimate: town driving and walking.
    private static final double DRIVING_SPEED = 40.0;
    private static final double WALKING_SPEED = 5.0;

    /**
     * Looks up an address or a city name.
     * @param address text typed by the user
     * @return [longitude, latitude] of the first match, or null when nothing is found
     */
    public static double[] getLatLongFromAddress(String address) {
        // Null or blank text, or a device with no geocoder backend, returns null before any
        // lookup.
        if (address == null || address.trim().isEmpty() || !android.location.Geocoder.isPresent()) {
            return null;
        }

        // Uses the application context from FacebookSdk, like LocationManagerExtension, because
        // the async tasks hold no context.
        Context context = FacebookSdk.getApplicationContext();
        if (context == null) {
            return null;
        }
        // Fully qualified because this class is also named Geocoder; the pl_PL locale sets the
        // language of the returned addresses.
        android.location.Geocoder geocoder = new android.location.Geocoder(context, new Locale("pl", "PL"));

        try {
            // Asks for at most one result; an IOException from the backend or an
            // IllegalArgumentException is caught below and turned into null.
            List<Address> addresses = geocoder.getFromLocationName(address.trim(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address found = addresses.get(0);
            if (!found.hasLatitude() || !found.hasLongitude()) {
                return null;
            }
            // Longitude first: MapSearchPointAsyncTask reads index 1 as the latitude.
            return new double[]{found.getLongitude(), found.getLatitude()};
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Estimated travel time between the user and a pharmacy.
     * @param lat latitude of the user
     * @param lng longitude of the user
     * @param destLat latitude of the pharmacy, as stored
     * @param destLng longitude of the pharmacy, as stored
     * @param mode "driving" or "walking"
     * @return duration text such as "12 min" or "1 godz. 5 min", or null when the pharmacy has no
     * usable coordinates or the mode is unknown
     */
    public static String getDistance(double lat, double lng, String destLat, String destLng, String mode) {
        double speed;
        if (MODE_DRIVING.equals(mode)) {
            speed = DRIVING_SPEED;
        } else if (MODE_WALKING.equals(mode)) {
            speed = WALKING_SPEED;
        } else {
            return null;
        }

        double destinationLat;
        double destinationLng;
        try {
            // Stored coordinates are strings; null throws NullPointerException and text such as
            // "abc" throws NumberFormatException, and both give null.
            destinationLat = Double.parseDouble(destLat);
            destinationLng = Double.parseDouble(destLng);
        } catch (NullPointerException | NumberFormatException e) {
            return null;
        }

        float[] results = new float[1];
        // distanceBetween writes the distance in metres into results[0], so the array needs at
        // least one element.
        Location.distanceBetween(lat, lng, destinationLat, destinationLng, results);

        // metres / (km/h) -> minutes; anything under a minute is shown as one minute.
        long minutes = Math.max(1, Math.round(results[0] / 1000.0 / speed * 60.0));
        // Example: 7500 m driving is 7.5 / 40 * 60 = 11.25, rounded to 11, giving "11 min"; 50 m
        // walking is 0.6, which rounds up to 1.
        return formatDuration(minutes);
    }

    private static String formatDuration(long minutes) {
        if (minutes < 60) {
            return minutes + " min";
        }
        // Example: 125 minutes gives 2 hours with 5 left over, so "2 godz. 5 min"; 120 gives
        // exactly "2 godz.".
        long hours = minutes / 60;
        long rest = minutes % 60;
        if (rest == 0) {
            return hours + " godz.";
        }
        return hours + " godz. " + rest + " min";
    }
}
