package best.live_wallpapers.valentine_day_photo_greetings;

/**
 * Letter art of the name screen, indexed by letter (A = 0 ... Z = 25), one pair of tables per style
 * 0..2. A mask and its frame picture have the same size.
 */
public class FrameResources {
    /** Style 1: the frame picture drawn over each letter, A to Z. */
    public static int[] typeOneImageIds = {
            R.drawable.name_frame1_a, R.drawable.name_frame1_b, R.drawable.name_frame1_c, R.drawable.name_frame1_d, R.drawable.name_frame1_e,
            R.drawable.name_frame1_f, R.drawable.name_frame1_g, R.drawable.name_frame1_h, R.drawable.name_frame1_i, R.drawable.name_frame1_j,
            R.drawable.name_frame1_k, R.drawable.name_frame1_l, R.drawable.name_frame1_m, R.drawable.name_frame1_n, R.drawable.name_frame1_o,
            R.drawable.name_frame1_p, R.drawable.name_frame1_q, R.drawable.name_frame1_r, R.drawable.name_frame1_s, R.drawable.name_frame1_t,
            R.drawable.name_frame1_u, R.drawable.name_frame1_v, R.drawable.name_frame1_w, R.drawable.name_frame1_x, R.drawable.name_frame1_y,
            R.drawable.name_frame1_z
    };

    /** Style 1: the letter masks, A to Z; only their alpha is used. */
    public static int[] typeOneMaskIds = {
            R.drawable.name_mask1_a, R.drawable.name_mask1_b, R.drawable.name_mask1_c, R.drawable.name_mask1_d, R.drawable.name_mask1_e,
            R.drawable.name_mask1_f, R.drawable.name_mask1_g, R.drawable.name_mask1_h, R.drawable.name_mask1_i, R.drawable.name_mask1_j,
            R.drawable.name_mask1_k, R.drawable.name_mask1_l, R.drawable.name_mask1_m, R.drawable.name_mask1_n, R.drawable.name_mask1_o,
            R.drawable.name_mask1_p, R.drawable.name_mask1_q, R.drawable.name_mask1_r, R.drawable.name_mask1_s, R.drawable.name_mask1_t,
            R.drawable.name_mask1_u, R.drawable.name_mask1_v, R.drawable.name_mask1_w, R.drawable.name_mask1_x, R.drawable.name_mask1_y,
            R.drawable.name_mask1_z
    };

    /** Style 2: the frame picture drawn over each letter, A to Z. */
    public static int[] typeTwoImageIds = {
            R.drawable.name_frame2_a, R.drawable.name_frame2_b, R.drawable.name_frame2_c, R.drawable.name_frame2_d, R.drawable.name_frame2_e,
            R.drawable.name_frame2_f, R.drawable.name_frame2_g, R.drawable.name_frame2_h, R.drawable.name_frame2_i, R.drawable.name_frame2_j,
            R.drawable.name_frame2_k, R.drawable.name_frame2_l, R.drawable.name_frame2_m, R.drawable.name_frame2_n, R.drawable.name_frame2_o,
            R.drawable.name_frame2_p, R.drawable.name_frame2_q, R.drawable.name_frame2_r, R.drawable.name_frame2_s, R.drawable.name_frame2_t,
            R.drawable.name_frame2_u, R.drawable.name_frame2_v, R.drawable.name_frame2_w, R.drawable.name_frame2_x, R.drawable.name_frame2_y,
            R.drawable.name_frame2_z
    };

    /** Style 2: the letter masks, A to Z; only their alpha is used. */
    public static int[] typeTwoMaskIds = {
            R.drawable.name_mask2_a, R.drawable.name_mask2_b, R.drawable.name_mask2_c, R.drawable.name_mask2_d, R.drawable.name_mask2_e,
            R.drawable.name_mask2_f, R.drawable.name_mask2_g, R.drawable.name_mask2_h, R.drawable.name_mask2_i, R.drawable.name_mask2_j,
            R.drawable.name_mask2_k, R.drawable.name_mask2_l, R.drawable.name_mask2_m, R.drawable.name_mask2_n, R.drawable.name_mask2_o,
            R.drawable.name_mask2_p, R.drawable.name_mask2_q, R.drawable.name_mask2_r, R.drawable.name_mask2_s, R.drawable.name_mask2_t,
            R.drawable.name_mask2_u, R.drawable.name_mask2_v, R.drawable.name_mask2_w, R.drawable.name_mask2_x, R.drawable.name_mask2_y,
            R.drawable.name_mask2_z
    };

    /** Style 3: the frame picture drawn over each letter, A to Z. */
    public static int[] typeThreeImageIds = {
            R.drawable.name_frame3_a, R.drawable.name_frame3_b, R.drawable.name_frame3_c, R.drawable.name_frame3_d, R.drawable.name_frame3_e,
            R.drawable.name_frame3_f, R.drawable.name_frame3_g, R.drawable.name_frame3_h, R.drawable.name_frame3_i, R.drawable.name_frame3_j,
            R.drawable.name_frame3_k, R.drawable.name_frame3_l, R.drawable.name_frame3_m, R.drawable.name_frame3_n, R.drawable.name_frame3_o,
            R.drawable.name_frame3_p, R.drawable.name_frame3_q, R.drawable.name_frame3_r, R.drawable.name_frame3_s, R.drawable.name_frame3_t,
            R.drawable.name_frame3_u, R.drawable.name_frame3_v, R.drawable.name_frame3_w, R.drawable.name_frame3_x, R.drawable.name_frame3_y,
            R.drawable.name_frame3_z
    };

    /** Style 3: the letter masks, A to Z; only their alpha is used. */
    public static int[] typeThreeMaskIds = {
            R.drawable.name_mask3_a, R.drawable.name_mask3_b, R.drawable.name_mask3_c, R.drawable.name_mask3_d, R.drawable.name_mask3_e,
            R.drawable.name_mask3_f, R.drawable.name_mask3_g, R.drawable.name_mask3_h, R.drawable.name_mask3_i, R.drawable.name_mask3_j,
            R.drawable.name_mask3_k, R.drawable.name_mask3_l, R.drawable.name_mask3_m, R.drawable.name_mask3_n, R.drawable.name_mask3_o,
            R.drawable.name_mask3_p, R.drawable.name_mask3_q, R.drawable.name_mask3_r, R.drawable.name_mask3_s, R.drawable.name_mask3_t,
            R.drawable.name_mask3_u, R.drawable.name_mask3_v, R.drawable.name_mask3_w, R.drawable.name_mask3_x, R.drawable.name_mask3_y,
            R.drawable.name_mask3_z
    };
}
