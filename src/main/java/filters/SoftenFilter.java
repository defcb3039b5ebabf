package filters;

/** Softening: a light Gaussian blur (weights 1 2 1) mixed with the pixel by the strength. */
public class SoftenFilter extends SmoothFilter {
    private static final int[] WEIGHTS = {1, 2, 1, 2, 4, 2, 1, 2, 1};

    @Override
    protected int blurred(int[] block) {
        int sum = 0;
        for (int i = 0; i < 9; i++) {
            sum += WEIGHTS[i] * block[i];
        }
        return Math.round(sum / 16f);
    }
}
