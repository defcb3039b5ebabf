package filters;

/** A blur over an ARGB pixel array, row by row with a stride of the width. */
public interface BlurFilter {

    /** Returns a blurred copy, a new array of width * height. */
    int[] blur(int[] argb, int width, int height);
}
