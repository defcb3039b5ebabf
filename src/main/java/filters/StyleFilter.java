package filters;

/**
 * Stylize ("find edges"): each channel becomes 255 minus its Sobel edge strength, so flat areas turn
 * white and the outlines stay in their colours.
 */
public class StyleFilter extends NeighbourFilter {

    @Override
    protected int combine(int[] b) {
        int gx = (b[2] + 2 * b[5] + b[8]) - (b[0] + 2 * b[3] + b[6]);
        int gy = (b[6] + 2 * b[7] + b[8]) - (b[0] + 2 * b[1] + b[2]);
        return 255 - (Math.abs(gx) + Math.abs(gy));
    }
}
