/*
 * Opens the hub activity and checks each of its four image buttons in turn. The icon at the
 * button's centre must be white, and a click must start the frame-selection screen paired with
 * that button by array index.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import best.live_wallpapers.valentine_day_photo_greetings.love_dual.Love_Dual_Frame_Selection;
import best.live_wallpapers.valentine_day_photo_greetings.love_greetings.Love_Greetings_Selection;
import best.live_wallpapers.valentine_day_photo_greetings.love_overlays.tNameCakeSelectionDownload_final1;
import best.live_wallpapers.valentine_day_photo_greetings.love_single.Love_singleframes_selection;

@RunWith(RobolectricTestRunner.class)
public class Four_Potrait_ActivityTest {

    @Test
    public void eachWhiteIconButtonOpensItsFrameSelection() {
        Four_Potrait_Activity hub = Robolectric.buildActivity(Four_Potrait_Activity.class).setup().get();
        int[] buttons = {R.id.first, R.id.second, R.id.third, R.id.four};
        Class<?>[] screens = {tNameCakeSelectionDownload_final1.class, Love_singleframes_selection.class,
                Love_Dual_Frame_Selection.class, Love_Greetings_Selection.class};
        for (int i = 0; i < buttons.length; i++) {
            ImageButton button = hub.findViewById(buttons[i]);
            Bitmap icon = ((BitmapDrawable) button.getDrawable()).getBitmap();
            // Only the centre pixel is sampled, so transparent margins around the icon do not
            // affect the check.
            assertEquals(Color.WHITE, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
            button.performClick();
            // getNextStartedActivity removes the intent it returns, so each pass reads only the
            // screen started by its own click.
            assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
