package filters;

/** Posterize: each channel falls to one of n evenly spread levels (2 levels: 0 or 255). */
public class PosterizeFilter extends PointFilter {
    private int levels = 6;

    public void setLevels(int levels) {
        this.levels = levels;
    }

    private int level(int value) {
        return 255 * (levels * value / 256) / (levels - 1);
    }

    @Override
    public int filterPixel(int x, int y, int argb) {
        return argb(argb >>> 24, level((argb >> 16) & 0xff), level((argb >> 8) & 0xff), level(argb & 0xff));
    }
}
