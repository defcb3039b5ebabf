/*
 * Walks the saved-pictures flow for all five kinds of creation. For each kind, a JPEG is written
 * into that kind's folder under Pictures/LovePhotoGreetings, and the matching entry on the
 * creations screen must start AppGallery with gallerytype set to the kind. The gallery must list
 * exactly that file, and a tap on it must open GalleryShare2 for a result with the file path and a
 * content URI. A "deleted" reply must then make the gallery read the folder again and show its
 * empty state.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppGalleryTest {
    /**
     * FOLDERS holds the names on disk and TITLES the headings the gallery shows. Both arrays and
     * ENTRIES are indexed by kind - 1 and must stay in the same order; the collage folder name
     * differs from its title.
     */
    private static final String[] FOLDERS = {"Love Photo Text", "Love Photo Shapes", "Love Collage Photo Frame",
            "Love And Romance Quotes", "Love Photo Frames"};
    private static final String[] TITLES = {"Love Photo Text", "Love Photo Shapes", "Love Photo Collage",
            "Love And Romance Quotes", "Love Photo Frames"};
    private static final int[] ENTRIES = {R.id.saved_text, R.id.saved_shapes, R.id.saved_collage, R.id.saved_quotes,
            R.id.saved_frames};

    /** The folder is read in an AsyncTask: run the main looper until its spinner is gone. */
    private static RecyclerView loaded(AppGallery gallery) throws InterruptedException {
        // Polls at most 100 times, 20 ms apart (about two seconds), so a load that never finishes
        // fails the count check instead of hanging. The sleep gives the background work time to
        // run, and idle() delivers its completion on the main looper.
        for (int i = 0; i < 100 && gallery.findViewById(R.id.progress).getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle after the loop delivers anything posted just as the spinner was hidden,
        // before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        return gallery.findViewById(R.id.recyclerView);
    }

    /**
     * Sends a down/up pair at the item's centre to the parent list, so the tap works whether the
     * list reacts to item clicks or to touches on the RecyclerView. getLeft and getTop are
     * relative to the parent, which puts the coordinates in the list's own space.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getLeft() + view.getWidth() / 2f;
        float y = view.getTop() + view.getHeight() / 2f;
        RecyclerView list = (RecyclerView) view.getParent();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void eachKindListsItsSavedPictureATapOpensTheShareScreenAndADeleteEmptiesTheList() throws Exception {
        // Storage is prepared first, because every path below lives under the public Pictures
        // directory.
        PhoneFixture.phoneStorage();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // One creations screen is reused for all five kinds. getNextStartedActivity removes the
        // intent it returns, so each pass sees only the one its own click started.
        SavedimagesLaunchActivity creations = Robolectric.buildActivity(SavedimagesLaunchActivity.class).setup().get();
        for (int kind = 1; kind <= 5; kind++) {
            File folder = new File(pictures, "LovePhotoGreetings/" + FOLDERS[kind - 1]);
            folder.mkdirs();
            File picture = new File(folder, "greeting" + kind + ".jpg");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            creations.findViewById(ENTRIES[kind - 1]).performClick();
            Intent open = shadowOf(creations).getNextStartedActivity();
            assertEquals(AppGallery.class.getName(), open.getComponent().getClassName());
            // The default 0 is not one of the kinds 1..5, so a missing extra fails here.
            assertEquals(kind, open.getIntExtra("gallerytype", 0));

            AppGallery gallery = Robolectric.buildActivity(AppGallery.class, open).setup().get();
            RecyclerView list = loaded(gallery);
            assertEquals(TITLES[kind - 1], ((TextView) gallery.findViewById(R.id.textname)).getText().toString());
            assertEquals(1, list.getAdapter().getItemCount());
            tap(list.getChildAt(0));
            ShadowActivity.IntentForResult share = shadowOf(gallery).getNextStartedActivityForResult();
            assertEquals(GalleryShare2.class.getName(), share.intent.getComponent().getClassName());
            // The same request code 101 is fed back through receiveResult below.
            assertEquals(101, share.requestCode);
            assertEquals(picture.getAbsolutePath(), share.intent.getStringExtra("filepath"));
            assertTrue(share.intent.getBooleanExtra("delete", false));
            assertTrue(share.intent.getStringExtra("uripath").startsWith(
                    "content://best.live_wallpapers.valentine_day_photo_greetings.fileprovider/"));

            // the share screen deleted it: the list is read again and is empty
            assertTrue(picture.delete());
            shadowOf(gallery).receiveResult(share.intent, 101, new Intent().putExtra("deleted", true));
            // loaded() is called again because the second read of the folder is also asynchronous,
            // with the spinner shown while it runs.
            assertEquals(0, loaded(gallery).getAdapter().getItemCount());
            assertEquals(View.VISIBLE, gallery.findViewById(R.id.no_images).getVisibility());
            assertEquals("No Saved Images", ShadowToast.getTextOfLatestToast());
        }
    }
}
