package filters;

/** A filter that sets each colour channel from the 3x3 block around the pixel; edges repeat, alpha stays. */
public abstract class NeighbourFilter implements PixelArrayFilter {

    /** The new channel value from the nine values of the block, row by row (the pixel itself at 4). */
    protected abstract int combine(int[] block);

    @Override
    public int[] apply(int[] argb, int width, int height) {
        int[] out = new int[width * height];
        int[] block = new int[9];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = argb[y * width + x] & 0xff000000;
                for (int shift = 0; shift < 24; shift += 8) {
                    for (int i = 0; i < 9; i++) {
                        int sx = Math.min(width - 1, Math.max(0, x + i % 3 - 1));
                        int sy = Math.min(height - 1, Math.max(0, y + i / 3 - 1));
                        block[i] = (argb[sy * width + sx] >> shift) & 0xff;
                    }
                    p |= PointFilter.clamp(combine(block)) << shift;
                }
                out[y * width + x] = p;
            }
        }
        return out;
    }
}
