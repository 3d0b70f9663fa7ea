/*
 * Each method reads the current screen width in pixels, multiplies it by its ratio, and writes the
 * rounded result as the view's layout height, leaving an existing width unchanged. For example, a
 * screen 1080 pixels wide gives a product image 810 pixels high, a prescription product image 540
 * pixels high and a teaser 540 pixels high. A view without layout params also gets MATCH_PARENT as
 * its width.
 */
package pl.evtario.doz.controller.viewController;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * Sizes image areas from the screen width, so they keep their proportions on every screen.
 */
public class ImageViewController {

    // Height as a part of the screen width.
    private static final float PRODUCT_IMAGE_RATIO = 0.75f;
    // Prescription products show the refund section under the image, so the image is lower.
    private static final float PRODUCT_IMAGE_RX_RATIO = 0.5f;
    // Dashboard teaser banners are twice as wide as high.
    private static final float TEASER_RATIO = 0.5f;

    /**
     * Sets the height of the product image of a prescription product.
     */
    public static void scaleImageViewTouchRX(ImageViewTouch imageViewTouch, Activity activity) {
        setHeight(imageViewTouch, screenWidth(activity) * PRODUCT_IMAGE_RX_RATIO);
    }

    /**
     * Sets the height of the product image.
     */
    public static void scaleImageViewTouch(ImageViewTouch imageViewTouch, Activity activity) {
        setHeight(imageViewTouch, screenWidth(activity) * PRODUCT_IMAGE_RATIO);
    }

    /**
     * Sets the height of the dashboard teaser area.
     */
    public static void scaleITeaser(LinearLayout teaserLayout, AppCompatActivity activity) {
        setHeight(teaserLayout, screenWidth(activity) * TEASER_RATIO);
    }

    private static int screenWidth(Activity activity) {
        // The width follows the current orientation, so calling these methods again after a
        // rotation sizes the views from the new width.
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    private static void setHeight(View view, float height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view not yet attached to a parent has no layout params; the parent keeps the height
        // when it adds the view.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(height));
        } else {
            params.height = Math.round(height);
        }
        // Setting the params back is what requests a new layout. Changing the height field alone
        // would not make the view measure again.
        view.setLayoutParams(params);
    }
}
