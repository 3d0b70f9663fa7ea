/*
 * A view can hold this drawable before its content exists. The no-argument BitmapDrawable
 * constructor gives it no bitmap of its own, so everything it shows comes from the inner drawable.
 */
package pl.evtario.doz.controller.tools;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Placeholder returned by URLImageParser at once; URLImageParser puts the downloaded image into
 * {@link #drawable} later and the placeholder then draws it.
 */
public class URLDrawable extends BitmapDrawable {

    // Set from URLImageParser (same package) when the download finishes; null until then.
    protected Drawable drawable;

    @SuppressWarnings("deprecation")
    public URLDrawable() {
        super();
    }

    @Override
    public void draw(Canvas canvas) {
        // Draws nothing until the image has arrived.
        if (drawable != null) {
            // The inner drawable draws within its own bounds, so the image appears at the size
            // those bounds give it.
            drawable.draw(canvas);
        }
    }
}
