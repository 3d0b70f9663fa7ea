/*
 * Asks the user for location access when the app holds neither location permission. The dialog
 * only starts here. The answer reaches the activity's onRequestPermissionsResult under
 * LOCATION_PERMISSION_REQUEST, which keeps it apart from requests made under other codes.
 */
package pl.evtario.doz.controller.permissions;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class LocationPermissionGranter {

    /**
     * Request code of the location request; 0 belongs to the camera request of
     * CameraPermissionGranter.
     */
    public static final int LOCATION_PERMISSION_REQUEST = 1;

    /**
     * Request location permission unless fine or coarse location is already granted
     * @param activity activity asking for the permission
     */
    public static void grandPermission(AppCompatActivity activity){

        // Either permission is enough for the map's my-location layer and the last known
        // position, so the request is made only when both are missing. Nothing waits for the
        // answer: the maps check the permission again when they are set up.
        if(ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED){

            // Both permissions are asked for in one dialog. The user may grant only coarse
            // location, which MapTool's permission check also accepts as enough.
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    LOCATION_PERMISSION_REQUEST);
        }
    }
}
