/*
 * Gives all four corners the same radius by passing eight equal radii to
 * LeftRoundedCornersBitmap.round. That method also applies the margin and recycles the source.
 */
package pl.evtario.doz.controller.tools;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that rounds the corners on both sides of the image with the given
 * radius, leaving a margin around it.
 */
public class BothRoundedCornersBitmap implements Transformation {
    private final int radius;
    private final int margin;

    public BothRoundedCornersBitmap(int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        return LeftRoundedCornersBitmap.round(source, radius, margin,
                new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
    }

    @Override
    public String key() {
        // Picasso caches results under this key, so the key includes radius and margin, and it
        // differs from the left-rounded key.
        return "both_rounded(" + radius + "," + margin + ")";
    }
}
