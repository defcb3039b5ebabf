/*
 * Blurs with a separable 5-tap binomial kernel: blur runs a horizontal pass and feeds its output
 * to a vertical pass, and each pass fills a new array. Every one of the four bytes, alpha
 * included, is weighted, summed and rounded on its own.
 */
package filters;

/** A Gaussian blur of radius 2 (sigma 1), done as a row pass then a column pass; edges repeat. */
public class GaussianBlurFilter implements BlurFilter {
    private static final int[] WEIGHTS = {1, 4, 6, 4, 1};
    private static final int SUM = 16;

    @Override
    public int[] blur(int[] argb, int width, int height) {
        // (1, 0) steps the taps along x, and (0, 1) steps them along y.
        return pass(pass(argb, width, height, 1, 0), width, height, 0, 1);
    }

    private static int[] pass(int[] in, int width, int height, int dx, int dy) {
        int[] out = new int[width * height];
        int radius = WEIGHTS.length / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int[] sum = new int[4];
                for (int k = -radius; k <= radius; k++) {
                    // Clamping repeats the edge pixel: at x = 0, taps k = -2 and -1 both read
                    // column 0.
                    int sx = Math.min(width - 1, Math.max(0, x + k * dx));
                    int sy = Math.min(height - 1, Math.max(0, y + k * dy));
                    int p = in[sy * width + sx];
                    int w = WEIGHTS[k + radius];
                    for (int c = 0; c < 4; c++) {
                        sum[c] += w * ((p >>> (c * 8)) & 0xff);
                    }
                }
                int p = 0;
                for (int c = 0; c < 4; c++) {
                    // Adding SUM / 2 rounds to the nearest value: a channel sum of 24 gives (24 +
                    // 8) / 16 = 2, and since the weights total 16 the result stays within 0..255.
                    p |= ((sum[c] + SUM / 2) / SUM) << (c * 8);
                }
                out[y * width + x] = p;
            }
        }
        return out;
    }
}
