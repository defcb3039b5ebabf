/*
 * Checks the collage editor in five tests. An effect changes only the touched slot, and shuffle
 * rotates the pictures among the slots. Save writes a JPEG and opens sharing, an unwritable folder
 * is reported, and a sticker and a text each add painted pixels. Every test starts from the same
 * device photos set up in the before method, and startCollage builds the screen with photos of the
 * given colours. centre reads the colour in the middle of a slot, so the tests compare slots by
 * one pixel each.
 */
package best.live_wallpapers.valentine_day_photo_greetings.love_photo_collage;

import static best.live_wallpapers.valentine_day_photo_greetings.PhoneFixture.PHOTOS;
import static best.live_wallpapers.valentine_day_photo_greetings.PhoneFixture.blockedPictureFolder;
import static best.live_wallpapers.valentine_day_photo_greetings.PhoneFixture.centre;
import static best.live_wallpapers.valentine_day_photo_greetings.PhoneFixture.idle;
import static best.live_wallpapers.valentine_day_photo_greetings.PhoneFixture.setUpDevice;
import static best.live_wallpapers.valentine_day_photo_greetings.PhoneFixture.startCollage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import best.live_wallpapers.valentine_day_photo_greetings.FolderActivity1;
import best.live_wallpapers.valentine_day_photo_greetings.GalleryShare2;
import best.live_wallpapers.valentine_day_photo_greetings.R;

@RunWith(RobolectricTestRunner.class)
public class CollageActivityTest {

    @Before
    public void setUp() throws IOException {
        // Runs before every test, so each test starts from the same photos regardless of the order
        // the tests run in.
        setUpDevice(PHOTOS);
    }

    @Test
    public void anEffectChangesTheTouchedSlotOnly() {
        CollageActivity activity = startCollage(0, 0, Color.rgb(200, 100, 50));
        ImageView slot2 = activity.findViewById(R.id.image_division2_firstframe_2);
        int slot1Before = centre(activity.findViewById(R.id.image_division2_firstframe_1));
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same spot, 10 ms apart, make a tap that selects slot 2 as the
        // target of the next effect.
        slot2.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        slot2.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        activity.findViewById(R.id.bg_coloreffect_color_cg).performClick();
        RecyclerView effects = activity.findViewById(R.id.effectslist);
        // Scrolling first makes the RecyclerView bind position 9; without it
        // findViewHolderForAdapterPosition can return null for a row that is not laid out.
        effects.scrollToPosition(9);
        idle();
        // the tenth thumbnail is effect 10, invert
        effects.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.effect).performClick();
        idle();
        // Invert maps each channel c to 255 - c, so (200,100,50) becomes (55,155,205).
        assertEquals(Color.rgb(55, 155, 205), centre(slot2));
        // Slot 1 is compared with its own colour taken before the effect, so it must be untouched.
        assertEquals(slot1Before, centre(activity.findViewById(R.id.image_division2_firstframe_1)));
        // a shuffle carries the effect result along: slot 1 takes slot 2's picture
        activity.findViewById(R.id.stickers_new).performClick();
        assertEquals(Color.rgb(55, 155, 205), centre(activity.findViewById(R.id.image_division2_firstframe_1)));
    }

    @Test
    public void shuffleMovesEachPhotoOneSlotOn() {
        CollageActivity activity = startCollage(2, 0, Color.RED, Color.GREEN, Color.BLUE);
        int first = centre(activity.findViewById(R.id.image_division2_firstframe_1));
        activity.findViewById(R.id.stickers_new).performClick();
        // After one shuffle slot k shows what slot k+1 showed, and slot 4 wraps round to slot 1's
        // old picture, so red, green and blue land in slots 1 to 3.
        int[] expected = {Color.RED, Color.GREEN, Color.BLUE, first};
        for (int k = 1; k <= 4; k++) {
            // The slot ids are looked up by name, so one loop covers all four slots; a missing
            // name would give 0 and a failed lookup.
            int id = activity.getResources().getIdentifier("image_division2_firstframe_" + k, "id", activity.getPackageName());
            assertEquals("slot " + k, expected[k - 1], centre(activity.findViewById(id)));
        }
    }

    @Test
    public void saveWritesTheCollageAsJpegAndOpensTheShareScreen() {
        CollageActivity activity = startCollage(0, 0, Color.BLUE);
        activity.findViewById(R.id.save).performClick();
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "LovePhotoGreetings/Love Collage Photo Frame").listFiles();
        // Exactly one file must exist in the folder, so one save writes exactly one picture, named
        // with digits and .jpg.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Love Collage Photo Frame-\\d+\\.jpg"));
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        View collage = activity.findViewById(R.id.main_layout);
        assertEquals(collage.getWidth(), picture.getWidth());
        // layout 2a: slot 1 (the built-in picture) on the left, the photo on the right
        int photo = picture.getPixel(picture.getWidth() * 3 / 4, picture.getHeight() / 2);
        // JPEG compression shifts colours slightly, so blue is checked with thresholds rather than
        // equality, and the left half only has to differ from it.
        assertTrue(Color.blue(photo) > 200 && Color.red(photo) < 60);
        assertNotEquals(photo, picture.getPixel(picture.getWidth() / 4, picture.getHeight() / 2));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryShare2.class.getName(), share.getComponent().getClassName());
        // The share screen gets a FileProvider content URI under the app's own authority rather
        // than a file path.
        assertTrue(share.getStringExtra("uripath").startsWith("content://best.live_wallpapers.valentine_day_photo_greetings.fileprovider/"));
    }

    @Test
    public void aFailedSaveSaysSoAndSharesNothing() throws IOException {
        CollageActivity activity = startCollage(0, 0, Color.BLUE);
        // The folder is blocked after the screen starts, so only the save itself meets the
        // unwritable folder.
        blockedPictureFolder();
        activity.findViewById(R.id.save).performClick();
        assertEquals("Unable to save", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Counts non-transparent pixels on every second row and column, a quarter of the view, so the
     * counts only mean anything compared with each other. The view must already have a size,
     * because createBitmap throws for a zero width or height.
     */
    private static int paintedPixels(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                count += Color.alpha(bitmap.getPixel(x, y)) > 0 ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void anSvgStickerAndATextAreAdded() {
        CollageActivity activity = startCollage(0, 1, Color.GRAY);
        View stickers = activity.findViewById(R.id.sticker_view);
        int empty = paintedPixels(stickers);

        activity.findViewById(R.id.bg_sticker_color_cg_sticker).performClick();
        // The sticker button opens FolderActivity1 for a result; tapping item 3 there finishes
        // that screen.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FolderActivity1.class.getName(), picker.getComponent().getClassName());
        FolderActivity1 folder = Robolectric.buildActivity(FolderActivity1.class, picker).setup().get();
        android.widget.GridView grid = folder.findViewById(R.id.lstGallery);
        grid.performItemClick(null, 3, 0);
        assertTrue(folder.isFinishing());
        // The result carries no data, so the chosen sticker cannot be reaching the editor through
        // this intent.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, null);
        idle();
        // The opacity bar, moved and then back to its end, leaves the sticker fully opaque.
        SeekBar opacity = activity.findViewById(R.id.seekBar_opacity);
        // Moving to half first makes the final move to the maximum a real change, since SeekBar
        // only notifies its listener when the progress actually changes.
        opacity.setProgress(opacity.getMax() / 2);
        opacity.setProgress(opacity.getMax());
        Bitmap preview = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.stickerlayout_dummy)).getDrawable()).getBitmap();
        int opaque = 0;
        for (int y = 0; y < preview.getHeight(); y++) {
            for (int x = 0; x < preview.getWidth(); x++) {
                opaque = Math.max(opaque, Color.alpha(preview.getPixel(x, y)));
            }
        }
        // At least one preview pixel must have alpha 255, so the bar's end gives full opacity.
        assertEquals(255, opaque);
        activity.findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // done places the sticker and idling lets it draw, so the sticker view now has more
        // painted pixels than the empty baseline.
        int withSticker = paintedPixels(stickers);
        assertTrue(withSticker > empty);

        activity.findViewById(R.id.bg_text_color_cg).performClick();
        ((android.widget.EditText) activity.findViewById(R.id.user_text)).setText("Love");
        activity.findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The text must add painted pixels on top of those of the sticker.
        assertTrue(paintedPixels(stickers) > withSticker);
    }
}
