// Stand-in for the old static ZXing IntentIntegrator (not served by any registry): asks the Barcode Scanner app for a scan and reads its answer.
package com.google.zxing.integration.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public final class IntentIntegrator {

    private static final int REQUEST_CODE = 0x0000c0de;
    private static final String SCANNER_PACKAGE = "com.google.zxing.client.android";

    private IntentIntegrator() {
    }

    /**
     * Starts the scanner for a result, which comes back to the activity's onActivityResult. With
     * no scanner installed, shows (and returns) a dialog offering to install one; otherwise
     * returns null.
     */
    public static AlertDialog initiateScan(final Activity activity) {
        Intent scan = new Intent(SCANNER_PACKAGE + ".SCAN");
        scan.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            activity.startActivityForResult(scan, REQUEST_CODE);
            return null;
        } catch (ActivityNotFoundException e) {
            return new AlertDialog.Builder(activity)
                    .setTitle("Zainstalować skaner kodów?")
                    .setMessage("Do skanowania kodów kreskowych potrzebna jest aplikacja Barcode Scanner. Czy chcesz ją zainstalować?")
                    .setPositiveButton("Tak", (dialog, which) -> {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + SCANNER_PACKAGE)));
                        } catch (ActivityNotFoundException noStore) {
                            // No store app either: nothing more to offer.
                        }
                    })
                    .setNegativeButton("Nie", null)
                    .show();
        }
    }

    /**
     * Reads the scanner's answer: null for any other request, contents null when the scan was
     * cancelled.
     */
    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        if (resultCode == Activity.RESULT_OK && intent != null) {
            return new IntentResult(intent.getStringExtra("SCAN_RESULT"));
        }
        return new IntentResult(null);
    }
}
