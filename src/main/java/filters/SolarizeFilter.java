package filters;

/** Solarize: each channel folds at mid grey, v > 127.5 ? 2(v - 127.5) : 2(127.5 - v). */
public class SolarizeFilter extends PointFilter {

    private static int fold(int value) {
        return value > 127 ? 2 * value - 255 : 255 - 2 * value;
    }

    @Override
    public int filterPixel(int x, int y, int argb) {
        return argb(argb >>> 24, fold((argb >> 16) & 0xff), fold((argb >> 8) & 0xff), fold(argb & 0xff));
    }
}
