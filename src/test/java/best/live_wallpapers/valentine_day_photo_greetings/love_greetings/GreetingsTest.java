/*
 * Tests the greeting editor that combines a chosen card with a picked photo. The photo's path is:
 * the picker's result, then the static Greetings.photoBitmap, then the masking_class activity,
 * then masking_class.resultBitmap, which the test sets by hand before returning the mask result.
 * Hint texts are positioned, rotated and coloured from the chosen template, blink for a while, and
 * must not appear in the saved picture. Saves that succeed start GalleryShare2; saves that fail
 * show a toast and start nothing.
 */
package best.live_wallpapers.valentine_day_photo_greetings.love_greetings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import best.live_wallpapers.valentine_day_photo_greetings.PhoneFixture;
import best.live_wallpapers.valentine_day_photo_greetings.GalleryShare2;
import best.live_wallpapers.valentine_day_photo_greetings.R;

@RunWith(RobolectricTestRunner.class)
public class GreetingsTest {

    @Test
    public void photoThroughTheMaskIsAddedAndTheGreetingSavedAndShared() throws Exception {
        PhoneFixture.phoneStorage();
        Love_Greetings_Selection greetings = Robolectric.buildActivity(Love_Greetings_Selection.class).setup().get();
        // Card 2 of the selection screen must open the editor with "possss" 2.
        Intent editorIntent = PhoneFixture.choose(greetings, 2);
        assertEquals(2, editorIntent.getIntExtra("possss", -1));

        Greetings editor = Robolectric.buildActivity(Greetings.class, editorIntent).setup().get();
        ShadowActivity screen = shadowOf(editor);
        editor.findViewById(R.id.photosss).performClick();
        // Returning the picked photo stores it in the static photoBitmap and then starts the
        // masking screen.
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, PhoneFixture.pickedPhoto(editor, Color.GREEN));
        assertNotNull(Greetings.photoBitmap);
        Intent mask = screen.getNextStartedActivity();
        assertEquals(masking_class.class.getName(), mask.getComponent().getClassName());
        // masking_class is never run. Its output is faked by a green 80x80 bitmap placed in its
        // static field, and the result is then delivered with no data Intent.
        Bitmap masked = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        masked.eraseColor(Color.GREEN);
        masking_class.resultBitmap = masked;
        screen.receiveResult(mask, Activity.RESULT_OK, null);

        // The user waits while the hints blink (this greeting shows them above the photo); once the
        // blink runs out they are gone from the card.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        ViewGroup card = editor.findViewById(R.id.mainrelative);
        Rect hint = new Rect();
        TextView hintText = editor.findViewById(R.id.text11);
        hintText.getDrawingRect(hint);
        // The hint's rectangle is converted into card coordinates, which match the saved picture's
        // pixels, since that picture is made from the card.
        card.offsetDescendantRectToMyCoords(hintText, hint);
        editor.findViewById(R.id.savesss).performClick();
        Bitmap saved = PhoneFixture.savedPicture("Love Greetings-", card);
        assertTrue(PhoneFixture.near(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2), Color.GREEN));
        // The pixel just left of the hint is the card's background there. Every pixel inside the
        // hint area must be close to that colour, proving no hint text was drawn into the saved
        // picture.
        int greeting = saved.getPixel(hint.left - 1, hint.centerY());
        for (int x = hint.left; x < hint.right; x++) {
            for (int y = hint.top; y < hint.bottom; y++) {
                assertTrue("hint text at " + x + "," + y, PhoneFixture.near(saved.getPixel(x, y), greeting));
            }
        }
        assertEquals(GalleryShare2.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void templateNamePlacesRotatesAndColoursTheHints() {
        // ga_2o2_ab_4o0_..._de_1o8_ef_1o43_..._hi_50_ij_50_jk_393738_k10
        Greetings editor = Robolectric.buildActivity(Greetings.class, new Intent().putExtra("possss", 0)).setup().get();
        DisplayMetrics screen = editor.getResources().getDisplayMetrics();
        TextView first = editor.findViewById(R.id.text11);
        TextView second = editor.findViewById(R.id.text22);
        ViewGroup.MarginLayoutParams one = (ViewGroup.MarginLayoutParams) first.getLayoutParams();
        ViewGroup.MarginLayoutParams two = (ViewGroup.MarginLayoutParams) second.getLayoutParams();
        // Each margin is the screen dimension divided by a factor from the template and truncated
        // to an int. For example, the first hint's left margin is widthPixels / 2.2.
        assertEquals((int) (screen.widthPixels / 2.2f), one.leftMargin);
        assertEquals((int) (screen.heightPixels / 4.0f), one.topMargin);
        assertEquals((int) (screen.widthPixels / 1.8f), two.leftMargin);
        assertEquals((int) (screen.heightPixels / 1.43f), two.topMargin);
        // Both hints take the same 50-degree rotation and the same opaque colour 0x393738 from the
        // template.
        assertEquals(50f, first.getRotation(), 0f);
        assertEquals(50f, second.getRotation(), 0f);
        assertEquals(0xFF393738, first.getCurrentTextColor());
        assertEquals(0xFF393738, second.getCurrentTextColor());
    }

    @Test
    public void aPhotoWithNoFilePathIsMaskedAndASaveThatCannotWriteSharesNothing() throws Exception {
        PhoneFixture.phoneStorage();
        Greetings editor = Robolectric.buildActivity(Greetings.class, new Intent().putExtra("possss", 2)).setup().get();
        ShadowActivity screen = shadowOf(editor);
        Intent picked = PhoneFixture.pickedPhoto(editor, Color.GREEN);
        // PathlessGallery serves the picked photo's authority, so the photo can only be read
        // through the content provider and not from a file path.
        Robolectric.setupContentProvider(PhoneFixture.PathlessGallery.class, picked.getData().getAuthority());
        editor.findViewById(R.id.photosss).performClick();
        // The result is delivered against the plain started intent rather than the for-result
        // record.
        screen.receiveResult(screen.getNextStartedActivity(), Activity.RESULT_OK, picked);
        // The green check shows the photo was read through the provider even without a path.
        assertTrue(PhoneFixture.near(Greetings.photoBitmap.getPixel(5, 5), Color.GREEN));
        assertEquals(masking_class.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());

        // Blocking the folder after the photo is masked makes the save itself the only failing
        // step.
        PhoneFixture.blockedPictureFolder();
        editor.findViewById(R.id.savesss).performClick();
        assertEquals("Unable to save", ShadowToast.getTextOfLatestToast());
        assertNull(screen.getNextStartedActivity());
    }
}
