/*
 * Robolectric tests, using native graphics, for GraphicUtil's two scaling methods. Solid red
 * sources are scaled, and the results are checked by their size and by sampled pixels.
 */
package com.pririvex.suggestions.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicUtilTest {
    private static Bitmap red(int width, int height) {
        Bitmap source = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        return source;
    }

    /** Pixels down the middle column, then across the middle row, of a 40x40 result. */
    private static List<Integer> cross(Bitmap b) {
        // Sampled 15 pixels in from each edge. The list order is width, height, top, bottom, left,
        // right, and a transparent sample means padding.
        return List.of(b.getWidth(), b.getHeight(), b.getPixel(20, 5), b.getPixel(20, 35), b.getPixel(5, 20), b.getPixel(35, 20));
    }

    @Test
    public void scaledBitmapIsTheTargetSizeWithTheSourceCentered() {
        int r = Color.RED, t = Color.TRANSPARENT;
        // A 100x50 source fits as 40x20, centred from y=10 to 29. The top and bottom samples at
        // y=5 and y=35 are therefore transparent. A 10x10 source is enlarged to fill all 40x40.
        assertEquals(List.of(40, 40, t, t, r, r), cross(GraphicUtil.getScaledBitmap(red(100, 50), 40, 40)));
        assertEquals(List.of(40, 40, r, r, t, t), cross(GraphicUtil.getScaledBitmap(red(50, 100), 40, 40)));
        assertEquals(List.of(40, 40, r, r, r, r), cross(GraphicUtil.getScaledBitmap(red(10, 10), 40, 40)));
    }

    @Test
    public void resizedBitmapFitsTheLongerSideToSize() {
        // Each case gives source width and height, then the expected size. For example, 200x100
        // becomes 50x25, keeping the 2:1 ratio.
        for (int[] c : new int[][]{{200, 100, 50, 25}, {100, 200, 25, 50}, {80, 80, 50, 50}}) {
            Bitmap resized = GraphicUtil.getResizedBitmap(red(c[0], c[1]), 50);
            assertEquals(List.of(c[2], c[3]), List.of(resized.getWidth(), resized.getHeight()));
        }
    }
}
