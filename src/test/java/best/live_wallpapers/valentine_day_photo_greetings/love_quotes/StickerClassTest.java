/*
 * Follows a quote through the sticker editor. SecondClass turns the quote into a square picture
 * held in the static SecondClass.savedBitmap and finishes after opening StickerClass. In
 * StickerClass a sticker and a FontMania text are added, and the result is saved as a JPEG and
 * shared. Two more tests send a picked photo from the editor through masking_class, one of them
 * through a gallery provider that gives no file path, and check that an unwritable pictures folder
 * stops sharing. PhoneFixture.phoneStorage runs before each test.
 */
package best.live_wallpapers.valentine_day_photo_greetings.love_quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import best.live_wallpapers.valentine_day_photo_greetings.PhoneFixture;
import best.live_wallpapers.valentine_day_photo_greetings.GalleryShare2;
import best.live_wallpapers.valentine_day_photo_greetings.R;
import best.live_wallpapers.valentine_day_photo_greetings.masking_class;
import best.live_wallpapers.valentine_day_photo_greetings.love_add_text.FontMania;

@RunWith(RobolectricTestRunner.class)
public class StickerClassTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phoneStorage() throws Exception {
        PhoneFixture.phoneStorage();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aQuoteBecomesADecoratedPictureThatIsSavedAndShared() {
        SecondClass second = Robolectric.buildActivity(SecondClass.class,
                new Intent(app, SecondClass.class).putExtra("quoteval", "Be mine")).setup().get();
        // SecondClass finishes at once after starting the editor, so its only work is rendering
        // the quote and passing it on.
        assertTrue(second.isFinishing());
        Intent open = shadowOf(second).getNextStartedActivity();
        assertEquals(StickerClass.class.getName(), open.getComponent().getClassName());
        Bitmap quote = SecondClass.savedBitmap;
        int width = quote.getWidth();
        assertEquals(width, quote.getHeight());
        // The corner pixel is kept as the quote's background colour to compare against the saved
        // picture.
        int background = quote.getPixel(2, 2);

        StickerClass editor = Robolectric.buildActivity(StickerClass.class, open).setup().get();
        idle();
        // a sticker from the grid
        editor.findViewById(R.id.stiker_11).performClick();
        // The sticker grid lives in a dialog, so it is found through the latest dialog; idling
        // lets the grid bind its rows before the first is tapped.
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.sticker_recyler);
        idle();
        grid.getChildAt(0).performClick();
        idle();
        // a text from the text editor, handed back the way the editor returns it
        editor.findViewById(R.id.addtext1).performClick();
        Intent askText = shadowOf(editor).getNextStartedActivity();
        assertEquals(FontMania.class.getName(), askText.getComponent().getClassName());
        assertEquals(1, askText.getIntExtra("orientationval", 0));
        FontMania text = Robolectric.buildActivity(FontMania.class, askText).setup().get();
        ((EditText) text.findViewById(R.id.changetext)).setText("XO");
        text.findViewById(R.id.done_text_l).performClick();
        // FontMania's own result code and intent are delivered to the editor as its activity
        // result, as the system would deliver them.
        shadowOf(editor).receiveResult(askText, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        idle();

        editor.findViewById(R.id.save_11).performClick();
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(GalleryShare2.class.getName(), share.getComponent().getClassName());
        Uri uri = Uri.parse(share.getStringExtra("uripath"));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "LovePhotoGreetings/Love And Romance Quotes/" + uri.getLastPathSegment());
        assertTrue(saved.getName().matches("LOVE QUOTE-\\d+\\.jpg"));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(width, picture.getWidth());
        assertEquals(width, picture.getHeight());
        // the quote's background at the corner; the sticker and the text cover a good part of it
        assertColorNear(background, picture.getPixel(2, 2));
        int changed = 0;
        for (int y = 0; y < width; y += 4) {
            for (int x = 0; x < width; x += 4) {
                changed += PhoneFixture.near(picture.getPixel(x, y), quote.getPixel(x, y)) ? 0 : 1;
            }
        }
        // The 4-pixel grid samples width²/16 points, and more than an eighth of them must differ
        // from the quote; a 400-wide picture gives 10000 samples and needs over 1250 changed.
        assertTrue("changed " + changed, changed > width * width / 16 / 8);

        GalleryShare2 shareScreen = Robolectric.buildActivity(GalleryShare2.class, share).setup().get();
        // The share screen must open from the share intent and stay open.
        assertFalse(shareScreen.isFinishing());
    }

    /**
     * Uses PhoneFixture.near rather than equality, because JPEG compression and scaling shift
     * colours slightly.
     */
    private static void assertColorNear(int expected, int actual) {
        assertTrue(PhoneFixture.near(actual, expected));
    }

    @Test
    public void aPickedPhotoComesBackThroughTheShapeMask() throws Exception {
        Intent picked = PhoneFixture.pickedPhoto(app, Color.RED);
        // The editor is built with no intent and works on this static quote picture, so the
        // picture must be set before the build.
        SecondClass.savedBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        StickerClass editor = Robolectric.buildActivity(StickerClass.class).setup().get();
        editor.findViewById(R.id.addphoto1).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, picked);
        // After the pick, the editor sends the photo to masking_class before it uses the photo.
        Intent askMask = shadowOf(editor).getNextStartedActivity();
        assertEquals(masking_class.class.getName(), askMask.getComponent().getClassName());

        masking_class mask = Robolectric.buildActivity(masking_class.class, askMask).setup().get();
        mask.findViewById(R.id.ok_mask).performClick();
        // No shape is tapped, so the mask uses its default shape, which the checks below show is
        // the heart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(mask.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mask).getResultCode());
        // the frame's size: the photo inside the heart, nothing outside it, the frame's border on top
        Bitmap masked = masking_class.resultBitmap;
        assertEquals(256, masked.getWidth());
        assertEquals(256, masked.getHeight());
        assertColorNear(Color.RED, masked.getPixel(128, 128));
        assertEquals(0, Color.alpha(masked.getPixel(40, 230)));
        assertEquals(Color.rgb(0xE9, 0x1E, 0x63), masked.getPixel(4, 4));
        // The result reaches the editor with no data; the masked picture travels in the static
        // masking_class.resultBitmap.
        shadowOf(editor).receiveResult(askMask, Activity.RESULT_OK, null);
    }

    @Test
    public void aPhotoWithNoFilePathReachesTheMaskAndASaveThatCannotWriteSharesNothing() throws Exception {
        Intent picked = PhoneFixture.pickedPhoto(app, Color.RED);
        // Serves the picked photo's authority from PhoneFixture.PathlessGallery, so the editor has
        // to read the photo's content without a file path.
        Robolectric.setupContentProvider(PhoneFixture.PathlessGallery.class, picked.getData().getAuthority());
        SecondClass.savedBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        StickerClass editor = Robolectric.buildActivity(StickerClass.class).setup().get();
        editor.findViewById(R.id.addphoto1).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, picked);
        assertEquals(masking_class.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // Even without a path, the editor decoded the photo into StickerClass.capturedBitmap.
        assertColorNear(Color.RED, StickerClass.capturedBitmap.getPixel(5, 5));

        // The folder is blocked after the photo step, so the save is the only write that fails.
        PhoneFixture.blockedPictureFolder();
        editor.findViewById(R.id.save_11).performClick();
        assertEquals("Unable to save", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }
}
