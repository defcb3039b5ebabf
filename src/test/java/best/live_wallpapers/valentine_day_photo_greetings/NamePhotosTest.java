/*
 * Exercises the name-photo flow. GalleryActivity collects one photo per letter and starts
 * FramesActivity with count, name and style extras, and FramesActivity shows each photo inside a
 * letter-shaped mask. The page can move a photo, save and share, apply an effect, change its
 * background and replace one letter's photo. Photos travel between screens through static
 * AppConstants slot fields rather than extras, so the tests set and read those fields directly.
 * Grid positions 0, 1 and 2 give red, green and blue photos, which is how each letter's photo is
 * recognised in the views and in the saved JPEG.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import frame.fragment.FrameFragment;

@RunWith(RobolectricTestRunner.class)
public class NamePhotosTest {
    /**
     * The order matters: grid position n gives a photo of COLORS[n], and letter n's slot is
     * checked for that colour.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts with the same three photos.
        PhoneFixture.setUpDevice(COLORS);
    }

    /**
     * Builds the extras both screens read; the same intent shape serves GalleryActivity and
     * FramesActivity, and only the target class changes.
     */
    private static Intent nameIntent(Class<?> screen, int count, String name, int style) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(AppConstants.textCountKey, count)
                .putExtra(AppConstants.textKey, name).putExtra(AppConstants.textTypeKey, style)
                .putExtra("fromDel", false).putExtra("blur", false);
    }

    /** Taps the grid's photos in turn, then Done; returns the intent the picker starts. */
    private static Intent pick(GalleryActivity gallery, int... photos) {
        GridView grid = gallery.findViewById(R.id.gridGallery);
        for (int photo : photos) {
            grid.performItemClick(null, photo, photo);
        }
        gallery.findViewById(R.id.imageDone1).performClick();
        PhoneFixture.idle();
        return shadowOf(gallery).getNextStartedActivity();
    }

    private static Bitmap shown(Activity activity, int viewId) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(viewId)).getDrawable()).getBitmap();
    }

    /** Every letter pixel of the mask shows the colour, every pixel outside it is see-through. */
    private static void assertLetterHolds(int color, Bitmap shown, int maskId) {
        Bitmap mask = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), maskId);
        assertEquals(mask.getWidth(), shown.getWidth());
        for (int y = 0; y < mask.getHeight(); y += 3) {
            for (int x = 0; x < mask.getWidth(); x += 3) {
                int alpha = Color.alpha(mask.getPixel(x, y));
                if (alpha == 255) {
                    assertEquals(color, shown.getPixel(x, y));
                } else if (alpha == 0) {
                    assertEquals(0, Color.alpha(shown.getPixel(x, y)));
                }
            }
        }
    }

    /**
     * Fills the slots directly and skips the picker; slot 1's photo also serves as the blur
     * source.
     */
    private static FramesActivity startName(int style) {
        AppConstants.slot1Photo = AppConstants.blurPhoto = solid(Color.RED);
        AppConstants.slot2Photo = solid(Color.GREEN);
        AppConstants.slot3Photo = solid(Color.BLUE);
        FramesActivity frames = Robolectric.buildActivity(FramesActivity.class,
                nameIntent(FramesActivity.class, 3, "ABC", style)).setup().get();
        PhoneFixture.idle();
        return frames;
    }

    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Every event uses y = 40 and only x changes. The event is recycled after dispatch because
     * MotionEvent.obtain takes it from a shared pool.
     */
    private static void touch(View view, int action, float x, long downTime, long time) {
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, 40, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void photosPickedForThreeLettersReachTheNamePageInTheirSlots() {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, nameIntent(GalleryActivity.class, 3, "ABC", 1)).setup().get();
        GridView grid = gallery.findViewById(R.id.gridGallery);
        // One grid cell per photo, in the same order as COLORS.
        assertEquals(3, grid.getAdapter().getCount());

        Intent next = pick(gallery, 0, 1, 2);

        assertEquals("3 Photos are selected.", ((TextView) gallery.findViewById(R.id.textview_photo_counter)).getText().toString());
        assertEquals(FramesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra(AppConstants.textCountKey, 0));
        assertEquals("ABC", next.getStringExtra(AppConstants.textKey));
        assertEquals(1, next.getIntExtra(AppConstants.textTypeKey, 0));
        // Pixel (100, 100) lies inside each decoded photo, so the photos reached the slots in tap
        // order.
        assertEquals(Color.RED, AppConstants.slot1Photo.getPixel(100, 100));
        assertEquals(Color.GREEN, AppConstants.slot2Photo.getPixel(100, 100));
        assertEquals(Color.BLUE, AppConstants.slot3Photo.getPixel(100, 100));
    }

    @Test
    public void namePageShowsEachPhotoInItsLetterMovesItAndSavesAndShares() throws Exception {
        FramesActivity frames = startName(0);
        // The mask arrays are indexed by letter with A at 0, so for "ABC" the mask index equals
        // the slot index.
        int[] slots = {R.id.image_division2_firstframe_1, R.id.image_division2_firstframe_2, R.id.image_division2_firstframe_3};
        for (int n = 0; n < 3; n++) {
            assertLetterHolds(COLORS[n], shown(frames, slots[n]), FrameResources.typeOneMaskIds[n]);
        }

        // A drag to the right on letter A leaves the letter's left edge without photo.
        View overlay = frames.findViewById(R.id.image_division2_secondframe_corner);
        long down = SystemClock.uptimeMillis();
        // A 60 px move to the right between down and up; the photo slides right, and opaque mask
        // pixels along the letter's left edge become transparent.
        touch(overlay, MotionEvent.ACTION_DOWN, 10, down, down);
        touch(overlay, MotionEvent.ACTION_MOVE, 70, down, down + 50);
        touch(overlay, MotionEvent.ACTION_UP, 70, down, down + 100);
        Bitmap moved = shown(frames, slots[0]);
        Bitmap mask = BitmapFactory.decodeResource(frames.getResources(), FrameResources.typeOneMaskIds[0]);
        int uncovered = 0;
        for (int y = 0; y < mask.getHeight(); y++) {
            // Only the leftmost 40 columns are scanned, because that is the edge the photo moved
            // away from.
            for (int x = 0; x < 40; x++) {
                if (Color.alpha(mask.getPixel(x, y)) == 255 && Color.alpha(moved.getPixel(x, y)) == 0) {
                    uncovered++;
                }
            }
        }
        assertTrue(uncovered > 0);

        frames.findViewById(R.id.frames_save).performClick();
        PhoneFixture.idle();

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "LovePhotoGreetings/Love Photo Text");
        File[] saved = folder.listFiles();
        // Exactly one file must be written; a second save or a leftover file would fail here.
        assertEquals(1, saved.length);
        byte[] jpeg = Files.readAllBytes(saved[0].toPath());
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        int[] found = new int[3];
        // JPEG compression shifts colours, so pixels are matched within a tolerance by
        // PhoneFixture.near. Every second pixel is sampled, and each photo needs more than 50
        // hits.
        for (int y = 0; y < picture.getHeight(); y += 2) {
            for (int x = 0; x < picture.getWidth(); x += 2) {
                int p = picture.getPixel(x, y);
                for (int c = 0; c < 3; c++) {
                    if (PhoneFixture.near(p, COLORS[c])) {
                        found[c]++;
                    }
                }
            }
        }
        for (int c = 0; c < 3; c++) {
            assertTrue("photo " + c + " in the saved picture", found[c] > 50);
        }
        // A successful save goes straight on to the share screen, passing the new file's content
        // URI.
        Intent share = shadowOf(frames).getNextStartedActivity();
        assertEquals(GalleryShare2.class.getName(), share.getComponent().getClassName());
        assertNotNull(share.getStringExtra("uripath"));

        // An effect recolours the photos inside their letters, and stays on a new page background.
        frames.findViewById(R.id.tab_effect).performClick();
        ((ViewGroup) frames.findViewById(R.id.effect_list)).getChildAt(11).performClick();
        // The effect result for each slot is kept in AppConstants.slotNEffect. The photos are
        // solid, so the effect's output is one colour and pixel (0, 0) stands for the whole slot.
        PhoneFixture.idle();
        frames.findViewById(R.id.bg_color1).performClick();
        // Changing the background rebuilds the page, and the letter must still show the effect
        // colour rather than the original green.
        PhoneFixture.idle();
        int effectColor = AppConstants.slot2Effect.getPixel(0, 0);
        assertTrue(effectColor != Color.GREEN);
        assertLetterHolds(effectColor, shown(frames, slots[1]), FrameResources.typeOneMaskIds[1]);
    }

    @Test
    public void aNamePageThatCannotBeWrittenSaysSoAndSharesNothing() throws Exception {
        FramesActivity frames = startName(0);
        // The Pictures folder is blocked only after the page is built, so loading succeeds and
        // only the save fails.
        PhoneFixture.blockedPictureFolder();
        frames.findViewById(R.id.frames_save).performClick();
        PhoneFixture.idle();
        assertEquals("Unable to save", ShadowToast.getTextOfLatestToast());
        // null means no share screen was started after the failed save.
        assertNull(shadowOf(frames).getNextStartedActivity());
    }

    @Test
    public void spacesGetNoLetterAndEachLetterGetsItsOwnMask() {
        // The home counts the space of "A Z" as a third letter.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, nameIntent(GalleryActivity.class, 3, "A Z", 2)).setup().get();
        // Only two photos are picked. The space is dropped, so the count of 3 becomes 2 and the
        // name becomes "AZ".
        Intent next = pick(gallery, 0, 1);
        assertEquals(2, next.getIntExtra(AppConstants.textCountKey, 0));
        assertEquals("AZ", next.getStringExtra(AppConstants.textKey));

        FramesActivity frames = Robolectric.buildActivity(FramesActivity.class, next).setup().get();
        PhoneFixture.idle();
        FrameFragment page = (FrameFragment) frames.getFragmentManager().findFragmentById(R.id.frames_container);
        Bitmap a = BitmapFactory.decodeResource(frames.getResources(), FrameResources.typeThreeMaskIds[0]);
        // Style 2 reads typeThreeMaskIds; Z sits at index 25, so each letter's mask is chosen by
        // its place in the alphabet, not by its place in the name.
        Bitmap z = BitmapFactory.decodeResource(frames.getResources(), FrameResources.typeThreeMaskIds[25]);
        // sameAs compares size and every pixel, so each slot must hold its letter's mask
        // unchanged.
        assertTrue(page.slotBitmap1.sameAs(a));
        assertTrue(page.slotBitmap2.sameAs(z));
        assertLetterHolds(Color.GREEN, shown(frames, R.id.image_division2_firstframe_2), FrameResources.typeThreeMaskIds[25]);
    }

    @Test
    public void multiSelectGoesOnOnceEnoughPhotosArePicked() {
        // "isfilmstrip" turns on multi-select, where Done requires at least count photos. Two taps
        // give a null intent and a toast, and a third tap adds to the two already chosen.
        Intent intent = nameIntent(GalleryActivity.class, 3, "ABC", 1).putExtra("isfilmstrip", true);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        assertNull(pick(gallery, 0, 1));
        assertEquals("Select atleast 3 photos.", ShadowToast.getTextOfLatestToast());
        assertEquals(FramesActivity.class.getName(), pick(gallery, 2).getComponent().getClassName());
    }

    @Test
    public void aPhotoThatCannotBeDecodedIsReportedAndLeadsNowhere() throws Exception {
        // Photo 0 is overwritten with text bytes so that it cannot be decoded; photos 1 and 2 stay
        // valid, yet the whole pick stops.
        Files.write(PhoneFixture.photo(0).toPath(), "not a photo".getBytes());
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, nameIntent(GalleryActivity.class, 3, "ABC", 1)).setup().get();
        assertNull(pick(gallery, 0, 1, 2));
        assertEquals("Unable to load the photo", ShadowToast.getTextOfLatestToast());

        // as the page background the gallery stays open instead of answering RESULT_OK
        FramesActivity frames = startName(0);
        frames.findViewById(R.id.bg_photo).performClick();
        // This gallery is the one the bg_photo button starts for a result. ShadowToast.reset
        // clears the earlier toast, so the check below sees only this tap's message.
        gallery = Robolectric.buildActivity(GalleryActivity.class, shadowOf(frames).getNextStartedActivityForResult().intent).setup().get();
        ShadowToast.reset();
        ((GridView) gallery.findViewById(R.id.gridGallery)).performItemClick(null, 0, 0);
        assertFalse(gallery.isFinishing());
        assertEquals("Unable to load the photo", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sixLettersTakeSixPhotosAtMost() {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, nameIntent(GalleryActivity.class, 6, "ABCDEF", 0)).setup().get();
        // Seven taps, with repeats counted as separate picks. The seventh is refused with the
        // maximum toast, and the order 0, 1, 2, 2, 1, 0 leaves the red photo in slot 6.
        Intent next = pick(gallery, 0, 1, 2, 2, 1, 0, 2);
        assertEquals("Maximum 6 photos can be selected.", ShadowToast.getTextOfLatestToast());
        assertEquals("6 Photos are selected.", ((TextView) gallery.findViewById(R.id.textview_photo_counter)).getText().toString());
        assertEquals(6, next.getIntExtra(AppConstants.textCountKey, 0));
        assertEquals(Color.RED, AppConstants.slot6Photo.getPixel(0, 0));
    }

    @Test
    public void doubleTapOnALetterReplacesThatLettersPhotoWhichStaysOnANewPage() {
        FramesActivity frames = startName(0);
        frames.findViewById(R.id.tab_effect).performClick();
        ((ViewGroup) frames.findViewById(R.id.effect_list)).getChildAt(9).performClick();
        PhoneFixture.idle();
        View overlay = frames.findViewById(R.id.image_division2_secondframe_corner1);
        long t = SystemClock.uptimeMillis();
        // Two down/up pairs 150 ms apart fall inside the platform's default double-tap timeout, so
        // the overlay reads them as one double tap and asks for confirmation.
        touch(overlay, MotionEvent.ACTION_DOWN, 40, t, t);
        touch(overlay, MotionEvent.ACTION_UP, 40, t, t + 50);
        touch(overlay, MotionEvent.ACTION_DOWN, 40, t + 150, t + 150);
        touch(overlay, MotionEvent.ACTION_UP, 40, t + 150, t + 200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.yes).performClick();

        // The request carries "from" 1 for this letter, and a single pick then finishes the
        // gallery with RESULT_OK instead of going on to a page.
        Intent request = shadowOf(frames).getNextStartedActivityForResult().intent;
        assertEquals(1, request.getIntExtra("from", -1));
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, request).setup().get();
        ((GridView) gallery.findViewById(R.id.gridGallery)).performItemClick(null, 2, 2);
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());

        // The reply carries no data, so the page must take the new photo from the shared state the
        // gallery filled.
        shadowOf(frames).receiveResult(request, Activity.RESULT_OK, new Intent());
        assertLetterHolds(Color.BLUE, shown(frames, R.id.image_division2_firstframe_2), FrameResources.typeOneMaskIds[1]);
        // Effect 9, applied before the replacement, must still cover slot 1.
        int effectColor = AppConstants.slot1Effect.getPixel(0, 0);
        assertTrue(effectColor != Color.RED);
        assertLetterHolds(effectColor, shown(frames, R.id.image_division2_firstframe_1), FrameResources.typeOneMaskIds[0]);

        // A new page background builds the page anew: the new photo stays, the effect stays on the others.
        frames.findViewById(R.id.bg_color2).performClick();
        // The rebuilt page must keep both the blue replacement and the effect colour on the first
        // letter.
        PhoneFixture.idle();
        assertLetterHolds(Color.BLUE, shown(frames, R.id.image_division2_firstframe_2), FrameResources.typeOneMaskIds[1]);
        assertLetterHolds(effectColor, shown(frames, R.id.image_division2_firstframe_1), FrameResources.typeOneMaskIds[0]);
    }
}
