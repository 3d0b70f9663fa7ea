/*
 * Two checks of Google Play services on the device. checkGooglePlayService shows the platform
 * error dialog and, when it is dismissed, closes the activity's task stack. isGoogleApiAvailable
 * only reports whether the services are available, as a boolean.
 */
package pl.evtario.doz.controller.tools;

import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class GooglePlayServicesVersoinChecker {

    /**
     * Checking a Google play serice ,if not exist close app
     * @param activity
     */
    public static void checkGooglePlayService(AppCompatActivity activity){

        // Any code other than SUCCESS, such as missing or outdated services, leads into the dialog
        // branch.
        int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);

        if (errorCode != ConnectionResult.SUCCESS) {

            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, activity, 0);
            // getErrorDialog returns null for errors it has no dialog for; then nothing is shown
            // and the app keeps running.
            if (errorDialog != null) {
                // finishAffinity finishes this activity and those below it in the same task.
                errorDialog.setOnDismissListener(dialog -> activity.finishAffinity());
                errorDialog.show();
                }

        }
    }

    public static boolean isGoogleApiAvailable(Context context){
        GoogleApiAvailability instance = GoogleApiAvailability.getInstance();
        if (instance.isGooglePlayServicesAvailable(context)
                == ConnectionResult.SUCCESS) {
           return true;
        } else {
            return false;
        }
    }

}
