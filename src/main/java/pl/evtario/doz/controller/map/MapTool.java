/*
 * Prepares a ready GoogleMap for the pharmacy screens and moves its camera there, and also
 * converts dp to pixels. initMaps switches on the layers and controls, turning on the my-location
 * layer only after hasLocationPermission passes. It then animates either to the given point or,
 * through animateStartCameraToCurrentPosition, to the point LocationManagerExtension reports. Both
 * camera moves use the MapEnum default zoom, so screens that pass a point and screens that pass
 * null open at the same scale.
 */
package pl.evtario.doz.controller.map;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import pl.evtario.doz.enums.MapEnum;

public class MapTool {

    /**
     * Sets the common options of the pharmacy maps and moves the camera to its start point.
     * @param context context used for the permission check and the current position
     * @param map map delivered by getMapAsync
     * @param startPosition point to start at; null starts at the user's current position
     * @return the same map, configured
     */
    public static GoogleMap initMaps(Context context, GoogleMap map, LatLng startPosition) {
        // The my-location layer needs one of the location permissions, otherwise it throws.
        if (hasLocationPermission(context)) {
            map.setMyLocationEnabled(true);
        }
        map.setTrafficEnabled(true);
        map.setIndoorEnabled(true);
        map.setBuildingsEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(true);
        // The toolbar that offers to open the point in the Google Maps app stays hidden.
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setIndoorLevelPickerEnabled(true);
        map.getUiSettings().setCompassEnabled(true);
        // The zoom buttons are hidden, but pinch and double-tap zoom gestures keep their default
        // settings.
        map.getUiSettings().setZoomControlsEnabled(false);

        if (startPosition != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(startPosition, MapEnum.DEFAULT_ZOOM.getValue()));
        } else {
            animateStartCameraToCurrentPosition(map, context);
        }

        return map;
    }

    /**
     * Converts density-independent pixels to screen pixels, rounded to the nearest pixel.
     */
    public static int getPixelsFromDp(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds the result instead of cutting it off: 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28 pixels rather than 27.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Moves the camera to the user's last known position, or to the default point of
     * LocationManagerExtension when there is none, at the default zoom.
     */
    public static void animateStartCameraToCurrentPosition(GoogleMap map, Context context) {
        LatLng latLng = new LocationManagerExtension().getLatitudeAndLongtitude(context);
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, MapEnum.DEFAULT_ZOOM.getValue()));
    }

    private static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
