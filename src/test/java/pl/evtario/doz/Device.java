/*
 * Replaces two platform services under Robolectric through shadow classes. PlayServices reports
 * Google Play services as available, and CityGeocoder resolves city names from the fixed CITIES
 * table. The two shadows share nothing but that table, and each takes effect only while
 * Robolectric is configured to load it.
 */
package pl.evtario.doz;

import android.content.Context;
import android.location.Address;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stands for the parts of a phone that Robolectric, the host of every run here, lacks: Google Play
 * services and the platform's geocoder. Named in robolectric.properties, so the start, the tests
 * and any run of the app use this device.
 */
public class Device {
    /** Cities the geocoder knows: name, latitude, longitude (every city of the stand-in's pharmacies). */
    private static final Object[][] CITIES = {
            {"Warszawa", 52.2297, 21.0122},
            {"Kraków", 50.0647, 19.9450},
            {"Gdańsk", 54.3520, 18.6466},
            {"Poznań", 52.4064, 16.9252},
            {"Wrocław", 51.1079, 17.0385},
            {"Łódź", 51.7592, 19.4560},
    };

    /** Play services are installed and up to date. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        /**
         * Returning SUCCESS lets any caller that checks availability go on as it would on a device
         * with Play services.
         */
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /** The geocoder answers a city's name with its centre; a name it does not know finds nothing. */
    @Implements(android.location.Geocoder.class)
    public static class CityGeocoder {
        /**
         * Reports a geocoder as present, so callers that check isPresent first go on to query it.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Matches the trimmed name against each city without regard to case, so " kraków " finds
         * Kraków at 50.0647, 19.9450. Each name occurs once, so at most one Address comes back.
         * The list is empty when maxResults is 0 or the name is unknown, and a null name throws.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            List<Address> found = new ArrayList<>();
            for (Object[] city : CITIES)
                if (found.size() < maxResults && ((String) city[0]).equalsIgnoreCase(name.trim())) {
                    Address address = new Address(new Locale("pl", "PL"));
                    address.setLocality((String) city[0]);
                    // These unboxing casts rely on every row holding a String and then two
                    // Doubles, in that order.
                    address.setLatitude((Double) city[1]);
                    address.setLongitude((Double) city[2]);
                    found.add(address);
                }
            return found;
        }
    }
}
