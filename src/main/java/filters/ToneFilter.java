package filters;

/** A sepia tone: each pixel's grey value tinted brown; alpha stays. */
public class ToneFilter extends PointFilter {

    @Override
    public int filterPixel(int x, int y, int argb) {
        int r = (argb >> 16) & 0xff;
        int g = (argb >> 8) & 0xff;
        int b = argb & 0xff;
        return argb(argb >>> 24,
                (int) (0.393 * r + 0.769 * g + 0.189 * b),
                (int) (0.349 * r + 0.686 * g + 0.168 * b),
                (int) (0.272 * r + 0.534 * g + 0.131 * b));
    }
}
