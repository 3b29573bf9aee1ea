/*
 * Picasso transformation that resizes each loaded bitmap by a fixed factor, with fractional pixels
 * truncated; for example, 0.5 turns 800×600 into 400×300.
 */
package com.aldevex.app;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class ScaleTransformation implements Transformation {
    float scale;
    public ScaleTransformation(float scale){
        this.scale=scale;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // For tiny factors or images truncation can reach 0, and createScaledBitmap rejects sizes
        // below 1.
        int width = (int) (scale*source.getWidth());
        int height = (int) (scale*source.getHeight());

        Bitmap result = Bitmap.createScaledBitmap(source, width, height, false);
        if (result != source) {
            // Same bitmap is returned if sizes are the same
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        // Picasso's cache key, which keeps bitmaps made with different factors apart.
        return "scale(" + scale + ")";
    }
}
