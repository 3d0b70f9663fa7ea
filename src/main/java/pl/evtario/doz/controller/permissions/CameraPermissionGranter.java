package pl.evtario.doz.controller.permissions;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.integration.android.IntentIntegrator;

public class CameraPermissionGranter {

    /**
     * Request camera permission, or start the barcode scan when it is already granted
     * @param activity activity asking for the permission
     */
    public static void grandPermission(AppCompatActivity activity){

       // If permission is missing, the scan is not started here; the activity must start it from
       // its permission result callback, using request code 0.
       if(ContextCompat.checkSelfPermission(activity,
               Manifest.permission.CAMERA)
               != PackageManager.PERMISSION_GRANTED){

           ActivityCompat.requestPermissions(activity,
                   new String[]{Manifest.permission.CAMERA},
                   0);

       } else {
           // Permission already held, so scanning starts immediately.
           IntentIntegrator.initiateScan(activity);
       }
    }
}
