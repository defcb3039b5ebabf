/*
 * Follows the photo-collage path from the layout hub through the layout pager and the photo picker
 * into the collage editor. A page index and slot position travel as the "gridvalue" and
 * "gridposition" extras, and each test asserts those extras unchanged at every hop. Picked photos
 * instead reach the collage through AppHolder.sharedState and the returned activity result.
 * PhoneFixture prepares the device's photos before each test; PHOTOS holds the colour each photo
 * file is filled with, which centre() later reads back from the views.
 */
package best.live_wallpapers.valentine_day_photo_greetings.custom_galry;

import static best.live_wallpapers.valentine_day_photo_greetings.PhoneFixture.PHOTOS;
import static best.live_wallpapers.valentine_day_photo_greetings.PhoneFixture.centre;
import static best.live_wallpapers.valentine_day_photo_greetings.PhoneFixture.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import best.live_wallpapers.valentine_day_photo_greetings.AppHolder;
import best.live_wallpapers.valentine_day_photo_greetings.LandScape_Potrait_Activity;
import best.live_wallpapers.valentine_day_photo_greetings.NormalCollageViewpager;
import best.live_wallpapers.valentine_day_photo_greetings.PhoneFixture;
import best.live_wallpapers.valentine_day_photo_greetings.R;
import best.live_wallpapers.valentine_day_photo_greetings.love_photo_collage.CollageActivity;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Before
    public void setUp() throws IOException {
        // Runs before every test, so each test starts with the full set of PHOTOS files on the
        // device.
        PhoneFixture.setUpDevice(PHOTOS);
    }

    /** The thumbnail grid of the pager page whose first thumbnail is the given one. */
    private static GridView page(ViewPager pager, int firstThumbnail) {
        // Only the pager's attached children are searched, so a page must be shown or adjacent to
        // the shown one before it can be found here.
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = (GridView) pager.getChildAt(i);
            if ((Integer) grid.getAdapter().getItem(0) == firstThumbnail) {
                return grid;
            }
        }
        // This is why the first test moves to page 3 and idles before it looks up the grid5a page.
        throw new AssertionError("page not shown");
    }

    @Test
    public void aLayoutThumbnailOpensThePickerForItsPageAndPlace() {
        LandScape_Potrait_Activity hub = Robolectric.buildActivity(LandScape_Potrait_Activity.class).setup().get();
        hub.findViewById(R.id.porti).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(NormalCollageViewpager.class.getName(), next.getComponent().getClassName());

        NormalCollageViewpager layouts = Robolectric.buildActivity(NormalCollageViewpager.class, next).setup().get();
        ViewPager pager = layouts.findViewById(R.id.pager3);
        assertEquals(5, pager.getAdapter().getCount());
        // A click at position 4 on page 0 must come back as gridvalue 0 and gridposition 4: the
        // page index and the slot index are passed on unchanged.
        page(pager, R.mipmap.grid2a).performItemClick(null, 4, 4);
        Intent picker = shadowOf(layouts).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(0, picker.getIntExtra("gridvalue", -1));
        assertEquals(4, picker.getIntExtra("gridposition", -1));

        // Moving without animation and then idling lets the pager attach page 3, so page() can
        // find it.
        pager.setCurrentItem(3, false);
        idle();
        page(pager, R.mipmap.grid5a).performItemClick(null, 11, 11);
        picker = shadowOf(layouts).getNextStartedActivity();
        assertEquals(3, picker.getIntExtra("gridvalue", -1));
        assertEquals(11, picker.getIntExtra("gridposition", -1));
    }

    @Test
    public void pickedPhotosOpenTheCollageThatShowsThem() throws IOException {
        // the first photo is large, the last small: each is scaled by its own factor
        Bitmap large = Bitmap.createBitmap(2000, 2000, Bitmap.Config.ARGB_8888);
        // Photo 0 is replaced by a 2000x2000 image in its own colour, while the other photos keep
        // their fixture sizes.
        large.eraseColor(PHOTOS[0]);
        try (FileOutputStream out = new FileOutputStream(PhoneFixture.photo(0))) {
            large.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Layout 1, position 2 is the three-slot layout; its extras must survive unchanged into
        // the collage's intent.
        Intent intent = new Intent().putExtra("gridvalue", 1).putExtra("gridposition", 2);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        GridView photos = gallery.findViewById(R.id.gridGallery);
        for (int i = 0; i < 3; i++) {
            photos.performItemClick(null, i, i);
        }
        // a 3-slot layout: its first slot holds a built-in picture, so 2 photos fill it
        assertEquals("Maximum 2 photos can be selected.", ShadowToast.getTextOfLatestToast());
        // a tap on a picked photo in the tray takes it out again
        TextView counter = gallery.findViewById(R.id.textview_photo_counter);
        assertEquals("2 Photos are selected.", counter.getText().toString());
        LinearLayout tray = (LinearLayout) ((ViewGroup) gallery.findViewById(R.id.hListView1)).getChildAt(0);
        assertEquals(2, tray.getChildCount());
        // Child 1 of the tray is photo 1; removing it drops both the tray and the counter to one.
        // Photo 1 is then picked again below, so the final order is photo 0 and then photo 1.
        tray.getChildAt(1).performClick();
        assertEquals(1, tray.getChildCount());
        assertEquals("1 Photo is selected.", counter.getText().toString());
        photos.performItemClick(null, 1, 1);
        // The picker cannot proceed from Done until two photos are chosen, so the re-pick above is
        // what makes this click open the collage.
        gallery.findViewById(R.id.imageDone1).performClick();
        idle();
        Intent collageIntent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), collageIntent.getComponent().getClassName());
        assertEquals(1, collageIntent.getIntExtra("gridvalue", -1));
        assertEquals(2, collageIntent.getIntExtra("gridposition", -1));
        // The 2000-pixel photo comes out 500 wide, a factor of 4. The small photo is scaled by its
        // own factor, which this check does not cover.
        assertEquals(500, AppHolder.sharedState.getSlot2Photo().getWidth());

        CollageActivity collage = Robolectric.buildActivity(CollageActivity.class, collageIntent).setup().get();
        idle();
        // The first picked photo fills frame 2 and the second fills frame 3, because frame 1 of
        // this layout is the built-in picture.
        assertEquals(PHOTOS[0], centre(collage.findViewById(R.id.image_division2_firstframe_2)));
        assertEquals(PHOTOS[1], centre(collage.findViewById(R.id.image_division2_firstframe_3)));
        // A three-slot layout has no fourth frame, so the view must be absent from the collage.
        assertNull(collage.findViewById(R.id.image_division2_firstframe_4));
    }

    @Test
    public void aDoubleTappedSlotTakesTheNextPickedPhoto() throws IOException {
        // Photo 1 is overwritten with plain text, so any attempt to decode it fails.
        Files.write(PhoneFixture.photo(1).toPath(), "not a photo".getBytes());
        CollageActivity collage = PhoneFixture.startCollage(0, 0, Color.RED);
        View slot = collage.findViewById(R.id.image_division2_firstframe_2);
        long t = SystemClock.uptimeMillis();
        // Two down/up pairs 100 ms apart on the same spot form a double tap on slot 2.
        for (long down : new long[]{t, t + 100}) {
            slot.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
            slot.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, 5, 5, 0));
        }
        // Confirming the dialog starts the picker for a result, with "from" set to 1 instead of
        // the grid extras.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        Intent picker = shadowOf(collage).getNextStartedActivityForResult().intent;
        assertEquals(1, picker.getIntExtra("from", -1));

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, picker).setup().get();
        // a photo that cannot be decoded is reported and the gallery stays open
        ((GridView) gallery.findViewById(R.id.gridGallery)).performItemClick(null, 1, 1);
        // Idling lets the decode attempt finish and post its toast before the assertions.
        idle();
        assertEquals("Unable to load the photo", ShadowToast.getTextOfLatestToast());
        assertFalse(gallery.isFinishing());
        ((GridView) gallery.findViewById(R.id.gridGallery)).performItemClick(null, 2, 2);
        // Photo 2 is a valid image, so this pick ends the gallery with RESULT_OK.
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // The returned Intent is empty, so the check below shows that the collage gets the photo
        // without it travelling in the result.
        shadowOf(collage).receiveResult(picker, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(PHOTOS[2], centre(slot));
    }
}
