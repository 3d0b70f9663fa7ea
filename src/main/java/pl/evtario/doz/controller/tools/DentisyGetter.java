/*
 * Builds the screen description from the current display metrics: the pixel width and height, then
 * the name of the density bucket the dpi falls into.
 */
package pl.evtario.doz.controller.tools;

import android.content.Context;
import android.util.DisplayMetrics;

public class DentisyGetter {

    /**
     * Describes the screen for the device data sent at login (device_resolution).
     * @param context any context of the app
     * @return size in pixels and density bucket, e.g. "1080x1920 xxhdpi"
     */
    public static String getDentisy(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The metrics follow the current orientation, so width and height swap when the device is
        // rotated.
        return metrics.widthPixels + "x" + metrics.heightPixels + " " + getDensityName(metrics.densityDpi);
    }

    // Each bucket covers the dpi values up to its nominal value.
    private static String getDensityName(int densityDpi) {
        // The buckets are tested from low to high with <=, so a value between two buckets takes
        // the higher name: 400 dpi is above 320 and at most 480, so it is named xxhdpi.
        if (densityDpi <= DisplayMetrics.DENSITY_LOW) {
            return "ldpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return "mdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            return "hdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
            return "xhdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_XXHIGH) {
            return "xxhdpi";
        } else {
            // Every value above the xxhdpi limit, such as 560 or 640 dpi, is named xxxhdpi.
            return "xxxhdpi";
        }
    }
}
