/*
 * Small view helpers: colour-string alpha prefixing, dp and px conversion, and Picasso-based image
 * fetching, either as a blocking Bitmap download or as an asynchronous load into an ImageView.
 */
package com.ixlera.sdk.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.URL;

public class ViewUtils {

    public static String addAlpha(String color, float alpha) {
        // For alpha 0.5 this gives round(127.5) = 128, hex "80", so "#FF0000" becomes "#80FF0000".
        // Alpha 0.02 gives 5, padded to "05". replace inserts the prefix after every '#'.
        long alphaFixed = Math.round(alpha * 255);
        String alphaHex = Long.toHexString(alphaFixed);
        if (alphaHex.length() == 1) {
            alphaHex = "0" + alphaHex;
        }

        color = color.replace("#", "#" + alphaHex);
        return color;
    }

    public static float dp2px(float dp, Context context) {
        // The scale factor is densityDpi / 160: at 480 dpi, 10 dp gives 30 px, and px2dp reverses
        // it.
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public static float px2dp(float px, Context context) {
        return px / ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Picasso's RequestCreator.get() loads synchronously, so this blocks and must not run on the main thread.
     * Returns null if either argument is null.
     */
    public static Bitmap getBitmap(Context context, String imageUrl) throws IOException {
        if (context != null && imageUrl != null) {
            String cleanedUrl = imageUrl.trim();
            // The URL constructor rejects malformed strings with MalformedURLException, which is
            // an IOException and reaches the caller.
            URL url = new URL(cleanedUrl);

            Bitmap bitmap = Picasso.with(context)
                    .load(url.toString())
                    .get();

            return bitmap;
        }
        return null;
    }

    public static void loadImage(ImageView target, String imageUrl) {
        if (target != null && imageUrl != null) {
            // Asynchronous; a null target or URL makes the call do nothing.
            Picasso
                    .with(target.getContext())
                    .load(imageUrl)
                    .into(target);
        }
    }

}
