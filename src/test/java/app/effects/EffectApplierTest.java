/*
 * Checks EffectApplier.applyEffect, which selects a filter by a numeric effect id. Each filter's
 * result is compared with hand-computed colours at the centre pixel of small flat or single-speck
 * pictures. A second test runs the same effect on two threads at once to show that every call
 * builds its own result bitmap.
 */
package app.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EffectApplierTest {

    /**
     * A 3x3 picture is the smallest one whose centre (1, 1) has all eight neighbours, so kernel
     * filters see a complete window there.
     */
    private static Bitmap filled(int color) {
        Bitmap bitmap = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Fails when the effect hands back its input instead of a new bitmap. Only the centre is read,
     * so however a kernel treats the border pixels cannot change the result.
     */
    private static int centre(int effect, Bitmap input) {
        Bitmap out = EffectApplier.applyEffect(effect, input);
        assertNotSame(input, out);
        return out.getPixel(1, 1);
    }

    @Test
    public void filtersComputeTheirArithmeticOnKnownPixels() {
        Bitmap orange = filled(Color.rgb(200, 100, 50));
        // red channel mix, gain 127: red becomes about (r + b) / 2
        assertEquals(Color.rgb(125, 100, 50), centre(3, orange));
        assertEquals(Color.rgb(200, 149, 50), centre(4, orange));
        // Effect 10 inverts every channel: 255 - 200 = 55, 255 - 100 = 155 and 255 - 50 = 205.
        assertEquals(Color.rgb(55, 155, 205), centre(10, orange));
        // engrave kernel on a flat area: -2p + 2p + 95
        assertEquals(Color.rgb(95, 95, 95), centre(15, orange));
        // posterize to 2 levels, brightness 200 %, solarize
        assertEquals(Color.rgb(255, 0, 0), centre(17, orange));
        // Doubling clamps at the channel limit: 200 * 2 = 400 becomes 255, 100 becomes 200 and 50
        // becomes 100.
        assertEquals(Color.rgb(255, 200, 100), centre(20, orange));
        assertEquals(Color.rgb(145, 55, 155), centre(21, orange));
        // a flat area stays flat under blur, smoothing and softening
        assertEquals(Color.rgb(200, 100, 50), centre(5, orange));
        assertEquals(Color.rgb(200, 100, 50), centre(16, orange));
        assertEquals(Color.rgb(200, 100, 50), centre(18, orange));
        // stylize: a flat area has no edges and turns white
        assertEquals(Color.WHITE, centre(6, orange));

        // a single white speck on black: the median removes it, smoothing keeps 80 % of it
        Bitmap speck = filled(Color.BLACK);
        speck.setPixel(1, 1, Color.WHITE);
        assertEquals(Color.BLACK, centre(19, speck));
        int smoothed = Color.red(centre(18, speck));
        // The speck's 3x3 mean is round(255 / 9) = 28, and keeping 80 % of the difference gives 28
        // + 0.8 * (255 - 28) = 209.6, which rounds to 210.
        assertEquals(Math.round(255 - 0.2f * (255 - Math.round(255 / 9f))), smoothed);

        // ids outside 1..21 hand back the input itself
        assertSame(orange, EffectApplier.applyEffect(0, orange));
    }

    @Test
    public void twoThreadsApplyingEffectsAtOnceEachGetTheirOwnPicture() throws Exception {
        // Large pictures make both calls run for a while. Any working buffer shared between calls
        // would then leak one thread's colours into the other's result.
        Bitmap white = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        Bitmap black = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        black.eraseColor(Color.BLACK);
        // A one-element array lets the lambda hand its result back, because locals captured by a
        // lambda must be effectively final.
        Bitmap[] out = new Bitmap[1];
        Thread other = new Thread(() -> out[0] = EffectApplier.applyEffect(10, white));
        other.start();
        Bitmap mine = EffectApplier.applyEffect(10, black);
        // The join both waits for the other thread and makes its write to out[0] visible to this
        // thread before it is read.
        other.join();
        int[] pixels = new int[150 * 150];
        out[0].getPixels(pixels, 0, 150, 0, 0, 150, 150);
        // Inverting white gives pure black and inverting black gives pure white, so every pixel of
        // each result must be the opposite of its own input.
        for (int p : pixels) assertEquals(Color.BLACK, p);
        mine.getPixels(pixels, 0, 150, 0, 0, 150, 150);
        for (int p : pixels) assertEquals(Color.WHITE, p);
    }
}
