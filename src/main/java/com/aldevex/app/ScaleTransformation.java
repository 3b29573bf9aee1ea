package com.aldevex.app;

import android.graphics.Bitmap;

import h4.c0_2;

public class ScaleTransformation implements c0_2 {
    float scale;
    public ScaleTransformation(float scale){
        this.scale=scale;
    }

    @Override
    public Bitmap b(Bitmap source) {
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
    public String a() {
        return "square()";
    }
}
