/*
 * Runs the crop screen on a small fixture picture with free aspect (aspectX and aspectY are 0). It
 * moves and stretches the crop box with synthetic touches until the box is pushed past the
 * picture, then saves. The highlight's drawRect is the box on screen and getCropRect is the box in
 * picture pixels, so each drag is aimed with drawRect and checked with getCropRect. Saving must
 * overwrite the input file and return its path with RESULT_OK.
 */
package best.live_wallpapers.valentine_day_photo_greetings.remindersss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import best.live_wallpapers.valentine_day_photo_greetings.PhoneFixture;
import best.live_wallpapers.valentine_day_photo_greetings.R;

@RunWith(RobolectricTestRunner.class)
public class CropImageTest {

    /**
     * Down, move and up share one timestamp and go straight to the view, so each call is a single
     * one-step drag. Idling the main looper for a second afterwards runs whatever the view posted
     * before the caller reads the box.
     */
    static void drag(CropImageView view, float x, float y, float toX, float toY) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, toX, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void freeCropDraggedPastThePictureStaysInsideAndIsWrittenOverTheInput() throws Exception {
        File file = PhoneFixture.writePicture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "temp_photo.jpg"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImage.class)
                .putExtra("image-path", file.getPath()).putExtra("scale", true)
                .putExtra("aspectX", 0).putExtra("aspectY", 0);
        CropImage crop = Robolectric.buildActivity(CropImage.class, intent).setup().get();
        // Lets work posted during setup finish, so the highlight is in place before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        CropImageView view = crop.findViewById(R.id.crop_image);
        // The starting box is 80 x 80 and centred on (100, 50).
        assertEquals(new Rect(60, 10, 140, 90), crop.selectedHighlight.getCropRect());

        // Move the crop far up and left, then pull its right edge far beyond the picture.
        Rect shown = crop.selectedHighlight.drawRect;
        drag(view, shown.centerX(), shown.centerY(), shown.centerX() - 1000, shown.centerY() - 1000);
        // Read again because the first drag moved the box; the old rect would aim the second drag
        // at the wrong spot.
        shown = crop.selectedHighlight.drawRect;
        // Grabbing the right edge rather than the centre resizes the box instead of moving it.
        drag(view, shown.right, shown.centerY(), shown.right + 1000, shown.centerY());
        // Pushed into the top-left corner, the box keeps its 80 height, and the stretched right
        // edge stops at 200, so both drags were clamped to the picture.
        assertEquals(new Rect(0, 0, 200, 80), crop.selectedHighlight.getCropRect());

        crop.findViewById(R.id.crop_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertEquals(file.getPath(), shadowOf(crop).getResultIntent().getStringExtra("image-path"));
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertEquals(200, saved.getWidth());
        assertEquals(80, saved.getHeight());
        // Colours are compared with near rather than equality, so small colour shifts in the saved
        // file still pass.
        assertTrue(PhoneFixture.near(saved.getPixel(100, 3), Color.GREEN));
        assertTrue(PhoneFixture.near(saved.getPixel(20, 40), Color.RED));
        assertTrue(PhoneFixture.near(saved.getPixel(180, 40), Color.BLUE));
    }
}
