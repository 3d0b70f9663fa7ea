/*
 * Switches an image between grayscale and full color by applying a ColorMatrixColorFilter with
 * saturation 0 or 1; one method handles plain ImageViews and the other the zoomable
 * ImageViewTouch.
 */
package pl.evtario.doz.controller.viewController;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class ImageColorSetter {

    /**
     * value is unboxed, so a null Boolean throws; saturation 1 leaves colors unchanged, which
     * replaces an earlier grayscale filter.
     */
    public static void setColorGraystyleImageView(Boolean value, ImageView image) {
        ColorMatrix matrix = new ColorMatrix();
        if (value) {
            matrix.setSaturation(0);
        } else {
            matrix.setSaturation(1);
        }
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        image.setColorFilter(filter);
    }

    public static void setColorGraystyleImageViewTouch(Boolean value, ImageViewTouch image) {
        ColorMatrix matrix = new ColorMatrix();
        if (value) {
            matrix.setSaturation(0);
        } else {
            matrix.setSaturation(1);
        }
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        image.setColorFilter(filter);
    }

}
