/*
 * Follows the camera path of the new-reminder screen. Tapping the photo opens a chooser dialog,
 * and its camera entry starts ACTION_IMAGE_CAPTURE. The test then acts as the camera: it writes a
 * landscape JPEG to the path the screen chose, tags it as rotated 90 degrees, and returns
 * RESULT_OK with no data. The crop activity the screen starts next is run and saved, and its
 * result is handed back. The shown photo must come out upright, and the camera's file must be
 * deleted.
 */
package best.live_wallpapers.valentine_day_photo_greetings.remindersss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import best.live_wallpapers.valentine_day_photo_greetings.PhoneFixture;
import best.live_wallpapers.valentine_day_photo_greetings.R;

@RunWith(RobolectricTestRunner.class)
public class NewBirthdayCameraTest {

    @Test
    public void aCameraPhotoTakenSidewaysIsCroppedUpright() throws Exception {
        PhoneFixture.phoneStorage();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), NewBirthday.class).putExtra("page", "new");
        NewBirthday screen = Robolectric.buildActivity(NewBirthday.class, start).setup().get();
        screen.findViewById(R.id.imageViewProfil).performClick();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // The camera writes a landscape picture (red left, blue right) tagged "turn 90 degrees".
        File photo = new File(screen.getPhotoPath());
        // Creates the parent folder in case it does not exist yet, so the write that follows can
        // succeed.
        photo.getParentFile().mkdirs();
        Bitmap picture = PhoneFixture.picture();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            // The picture is written at JPEG quality 95, so the colour checks below use near
            // rather than exact values.
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        // Rewrites the file in place with the orientation tag added after compression.
        exif.saveAttributes();
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);

        Intent cropIntent = shadowOf(screen).getNextStartedActivity();
        CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
        crop.findViewById(R.id.crop_save).performClick();
        // Hands the crop screen's result code and intent to the new-reminder screen as the result
        // of the crop request.
        shadowOf(screen).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        // Turned upright, red is on top and blue below.
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imageViewProfil)).getDrawable()).getBitmap();
        assertEquals(320, shown.getWidth());
        // Turning clockwise moves the picture's left side to the top, so in the middle column red
        // lies near the top (y 40) and blue near the bottom (y 280).
        assertTrue(PhoneFixture.near(shown.getPixel(160, 40), Color.RED));
        assertTrue(PhoneFixture.near(shown.getPixel(160, 280), Color.BLUE));
        // Only the rotated copy stays; the camera's own file is gone.
        assertFalse(photo.exists());
    }
}
