/*
 * Rounds only the left corners of an image. It also holds the shared round routine, which
 * BothRoundedCornersBitmap calls with its own radii. round paints the source through a shader onto
 * a new bitmap of the same size, inside a rounded rectangle only. Everything outside that shape,
 * the margin included, stays transparent.
 */
package pl.evtario.doz.controller.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that rounds the two left corners of the image with the given radius,
 * leaving a margin around it.
 */
public class LeftRoundedCornersBitmap implements Transformation {
    private final int radius;
    private final int margin;

    public LeftRoundedCornersBitmap(int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // With radius 8 the array is 8,8,0,0,0,0,8,8. The top-left and bottom-left pairs are
        // rounded and the right side stays square.
        return round(source, radius, margin, new float[]{radius, radius, 0, 0, 0, 0, radius, radius});
    }

    /**
     * Draws source clipped to a rectangle inset by margin, with the corner radii given (x, y pairs
     * clockwise from the top left), and recycles source.
     */
    static Bitmap round(Bitmap source, int radius, int margin, float[] radii) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The path never reaches outside the source's bounds, so the shader draws the image
        // unscaled at its own position and the CLAMP edge repeat never shows.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Path path = new Path();
        path.addRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin),
                radii, Path.Direction.CW);
        new Canvas(output).drawPath(path, paint);
        // output is always a new bitmap, so the source is always recycled here and cannot be drawn
        // again afterwards.
        if (source != output) source.recycle();
        return output;
    }

    @Override
    public String key() {
        // The key differs from the both-rounded key, so Picasso caches the two shapes of the same
        // image separately.
        return "left_rounded(" + radius + "," + margin + ")";
    }
}
