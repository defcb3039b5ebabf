package filters;

import java.util.Arrays;

/** Each channel becomes the median of its 3x3 block: removes specks, keeps edges. */
public class MedianFilter extends NeighbourFilter {

    @Override
    protected int combine(int[] block) {
        int[] sorted = block.clone();
        Arrays.sort(sorted);
        return sorted[4];
    }
}
