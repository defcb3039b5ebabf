package filters;

/** Smoothing: the mean of the 3x3 block, mixed with the pixel by the strength (0 = none, 1 = full). */
public class SmoothFilter extends NeighbourFilter {
    private float strength = 1f;

    public void setStrength(float strength) {
        this.strength = strength;
    }

    /** The blurred value that the strength mixes in. */
    protected int blurred(int[] block) {
        int sum = 0;
        for (int value : block) {
            sum += value;
        }
        return Math.round(sum / 9f);
    }

    @Override
    protected int combine(int[] block) {
        return Math.round(block[4] + strength * (blurred(block) - block[4]));
    }
}
