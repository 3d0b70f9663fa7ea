/*
 * Loads images into views with Picasso, from a URL or a drawable resource, optionally fitting the
 * image to the view or applying a rounded-corner transformation. Every call sits in a try block
 * with an empty catch, so an exception thrown while starting a load never reaches the caller.
 */
package pl.evtario.doz.controller.viewController;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import pl.evtario.doz.controller.tools.BothRoundedCornersBitmap;
import pl.evtario.doz.controller.tools.LeftRoundedCornersBitmap;

public class PicassoLoader {

    public static void loadImageViewTouchWithScale(String url, Context context, ImageViewTouch imageViewTouch) {
        try {
            Picasso.with(context).load(url).into(imageViewTouch);
        } catch (Exception ex) {
        }
    }

    public static void loadImageView(String url, Context context, ImageView imageView) {
        try {
            // fit() resizes the image to the view's measured bounds; loadImageViewWithoutFit keeps
            // the bitmap's own size.
            Picasso.with(context).load(url).fit().into(imageView);
        } catch (Exception ex) {
        }
    }

    public static void loadImageViewWithoutFit(String url, Context context, ImageView imageView) {
        try {
            Picasso.with(context).load(url).into(imageView);
        } catch (Exception ex) {
        }
    }

    public static void loadImageArticleToDashboard(String url, Context context, ImageView imageView) {
        try {
            // Applies the left-rounded transformation with arguments 100 and 0; article images use
            // BothRoundedCornersBitmap with 50 instead.
            int diameterDp = 100;
            Picasso.with(context)
                    .load(url)
                    .transform(new LeftRoundedCornersBitmap(diameterDp, 0))
                    .into(imageView);
        } catch (Exception ex) {
        }
    }

    public static void loadImageArticleToArticle(String url, Context context, ImageView imageView) {
        try {
            int diameterDp = 50;
            Picasso.with(context)
                    .load(url)
                    .transform(new BothRoundedCornersBitmap(diameterDp, 0))
                    .into(imageView);
        } catch (Exception ex) {
        }
    }

    public static void loadImageViewFromDrawable(int drawableFile, Context context, ImageView imageView) {
        try {
            // Loads a drawable resource id instead of a URL, through the same Picasso calls.
            Picasso.with(context).load(drawableFile).into(imageView);
        } catch (Exception ex) {
        }
    }

}
