/*
 * Copies a bitmap's pixels into a new int array whose stride equals the width, so pixel (x, y)
 * sits at y * width + x.
 */
package imaging;

import android.graphics.Bitmap;

public final class BitmapPixels {
    private BitmapPixels() {
    }

    /** The ARGB pixels, row by row. */
    public static int[] toArray(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }
}
