package filters;

/** A filter that maps each pixel on its own: the array pass is filterPixel over every pixel. */
public abstract class PointFilter implements PixelArrayFilter {

    public abstract int filterPixel(int x, int y, int argb);

    @Override
    public int[] apply(int[] argb, int width, int height) {
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                out[y * width + x] = filterPixel(x, y, argb[y * width + x]);
            }
        }
        return out;
    }

    static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }

    static int argb(int alpha, int red, int green, int blue) {
        return (alpha << 24) | (clamp(red) << 16) | (clamp(green) << 8) | clamp(blue);
    }
}
