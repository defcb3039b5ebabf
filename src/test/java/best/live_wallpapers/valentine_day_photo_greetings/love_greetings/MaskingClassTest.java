/*
 * Drives the mask screen end to end under Robolectric. A blue photo is handed over through a
 * static field, a shape is tapped and OK is pressed. The masked result is then read back from
 * another static field and checked for its size, its inside colour, a transparent cut-out and the
 * frame's border colour.
 */
package best.live_wallpapers.valentine_day_photo_greetings.love_greetings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.LinearLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import best.live_wallpapers.valentine_day_photo_greetings.R;

@RunWith(RobolectricTestRunner.class)
public class MaskingClassTest {

    @Test
    public void okHandsGreetingsThePhotoInTheChosenShapeAtTheFramesSize() {
        // The screen is built with no extras, so this static field is how the photo reaches it and
        // it must be set before the build. At 300 square, the photo differs from the 256 result,
        // which shows the result takes the frame's size.
        Greetings.photoBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        Greetings.photoBitmap.eraseColor(Color.BLUE);
        masking_class mask = Robolectric.buildActivity(masking_class.class).setup().get();
        // the third shape is the star (mask5 with frame5)
        ((LinearLayout) mask.findViewById(R.id.shapes)).getChildAt(2).performClick();
        mask.findViewById(R.id.ok_mask).performClick();
        // Runs a second of posted and delayed main-looper work, so the result is stored and finish
        // is called before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(mask.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mask).getResultCode());
        Bitmap masked = masking_class.resultBitmap;
        assertEquals(256, masked.getWidth());
        assertEquals(256, masked.getHeight());
        // The centre lies inside the star, so the photo's blue shows through unchanged.
        assertEquals(Color.BLUE, masked.getPixel(128, 128));
        // between the star's points nothing of the photo; the orange frame around it
        assertEquals(0, Color.alpha(masked.getPixel(128, 40)));
        assertEquals(Color.rgb(0xFF, 0x98, 0x00), masked.getPixel(4, 4));
    }
}
