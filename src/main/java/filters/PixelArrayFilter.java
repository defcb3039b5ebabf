package filters;

/** A filter over an ARGB pixel array, row by row with a stride of the width. */
public interface PixelArrayFilter {

    /** Returns the filtered pixels, a new array of width * height. */
    int[] apply(int[] argb, int width, int height);
}
