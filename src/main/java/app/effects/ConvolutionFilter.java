/*
 * Applies a size-by-size kernel to every pixel of a bitmap and returns a new ARGB_8888 bitmap; the
 * source is only read. A caller builds the filter, fills kernel, factor and offset, then calls
 * apply.
 */
package app.effects;

import android.graphics.Bitmap;
import android.graphics.Color;

/** A square convolution kernel: each channel = sum(kernel * neighbours) / factor + offset; edges repeat, alpha stays. */
public class ConvolutionFilter {
    public final int size;
    public double[][] kernel;
    public double factor = 1;
    public double offset = 0;

    public ConvolutionFilter(int size) {
        this.size = size;
        kernel = new double[size][size];
    }

    public void fill(double value) {
        for (double[] row : kernel) {
            java.util.Arrays.fill(row, value);
        }
    }

    public static Bitmap apply(Bitmap source, ConvolutionFilter filter) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] in = new int[width * height];
        source.getPixels(in, 0, width, 0, 0, width, height);
        int[] out = new int[width * height];
        // For size 3, half is 1, so offsets run from -1 to 1 around the pixel. An even size
        // reaches one pixel further up and left than down and right.
        int half = filter.size / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double r = 0, g = 0, b = 0;
                for (int i = 0; i < filter.size; i++) {
                    for (int j = 0; j < filter.size; j++) {
                        // Coordinates are clamped into the image, so at x = 0 an offset of -1
                        // reads column 0 again.
                        int p = in[Math.min(height - 1, Math.max(0, y + i - half)) * width
                                + Math.min(width - 1, Math.max(0, x + j - half))];
                        r += filter.kernel[i][j] * Color.red(p);
                        g += filter.kernel[i][j] * Color.green(p);
                        b += filter.kernel[i][j] * Color.blue(p);
                    }
                }
                out[y * width + x] = Color.argb(Color.alpha(in[y * width + x]), channel(r, filter),
                        channel(g, filter), channel(b, filter));
            }
        }
        return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int channel(double sum, ConvolutionFilter filter) {
        // Clamped to 0..255 after scaling: a kernel of nine 1s with factor 9 averages the
        // neighbourhood.
        return (int) Math.max(0, Math.min(255, sum / filter.factor + filter.offset));
    }
}
