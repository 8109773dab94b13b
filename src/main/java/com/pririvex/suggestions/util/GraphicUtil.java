/*
 * Scales bitmaps while keeping their aspect ratio. getResizedBitmap fits a bitmap inside a square
 * of the given side. getScaledBitmap draws the source, centered, onto a new bitmap of exactly the
 * requested size. getMicrophoneBitmap decodes the microphone drawable, scales it through
 * getScaledBitmap and frees the decoded source.
 */
package com.pririvex.suggestions.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.pririvex.suggestions.R;

public class GraphicUtil {
    /**
     * The longer side becomes size and the shorter side is truncated to keep the ratio. A 200x100
     * source with size 50 gives ratio 2, so the result is 50x25. A 100x200 source gives 25x50. A
     * square source falls into the else branch and becomes size x size.
     */
    public static Bitmap getResizedBitmap(Bitmap source, int size) {
        final float ratio = (float) source.getWidth() / source.getHeight();

        int width;
        int height;
        if (ratio > 1) {
            width = size;
            height = (int) (size / ratio);
        } else {
            width = (int) (size * ratio);
            height = size;
        }

        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    public static Bitmap getScaledBitmap(Bitmap source, int newWidth, int newHeight) {
        Matrix m = new Matrix();
        RectF inRect = new RectF(0, 0, source.getWidth(), source.getHeight());
        RectF outRect = new RectF(0, 0, newWidth, newHeight);

        // Fit the source into the target bounds, keeping the aspect ratio and centering
        m.setRectToRect(inRect, outRect, Matrix.ScaleToFit.CENTER);

        // The output is newWidth x newHeight with the scaled source centered in it: a 100x50 source
        // into 40x40 is drawn 40x20 at (0, 10).
        Bitmap output = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        // The filter flag smooths the scaled pixels. Any area the source does not cover stays
        // transparent.
        new Canvas(output).drawBitmap(source, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        return output;
    }

    static public BitmapDrawable getMicrophoneBitmap(Resources resources, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_microfon1_alfa_crop);
        BitmapDrawable microphoneDrawable = new BitmapDrawable(resources, getScaledBitmap(bitmap, width, height));
        // The decoded bitmap can be recycled because the drawable wraps the separate bitmap that
        // getScaledBitmap drew into.
        bitmap.recycle();

        return microphoneDrawable;
    }
}
