/*
 * Exercises the polaroid-frame flow and has three tests. The first picks a photo on the overlay
 * list screen, then crops, frames, saves and shares it. The second checks the mask toggle and the
 * effect cycling on the frame screen, and the third checks that an unwritable pictures folder is
 * reported. PoloroidFrames gets its photo either through the pick and crop results or directly
 * through the static tNameCakeSelectionDownload_final1.selectedBitmap. The chosen overlay travels
 * as the clickpos extra.
 */
package best.live_wallpapers.valentine_day_photo_greetings.love_overlays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import best.live_wallpapers.valentine_day_photo_greetings.PhoneFixture;
import best.live_wallpapers.valentine_day_photo_greetings.GalleryShare2;
import best.live_wallpapers.valentine_day_photo_greetings.R;
import best.live_wallpapers.valentine_day_photo_greetings.remindersss.CropImage;

@RunWith(RobolectricTestRunner.class)
public class PoloroidFramesTest {

    /**
     * Reads the bitmap an ImageView currently shows; this casts its drawable to BitmapDrawable, so
     * any other drawable type throws ClassCastException.
     */
    private static Bitmap shown(Activity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void pickedPhotoIsCroppedFramedSavedAsPngAndShared() throws Exception {
        PhoneFixture.phoneStorage();
        tNameCakeSelectionDownload_final1 overlays = Robolectric.buildActivity(tNameCakeSelectionDownload_final1.class).setup().get();
        ShadowActivity screen = shadowOf(overlays);
        // choose returns the intent that the tap on overlay 2 started, and the pick result below
        // is matched to that request.
        Intent pick = PhoneFixture.choose(overlays, 2);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(PhoneFixture.pickedPhoto(overlays, Color.RED).getData().getPath());
        screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // After the pick, the list screen hands the cropper a copy of the photo by file path;
        // equal lengths show that the whole file was copied.
        Intent crop = screen.getNextStartedActivity();
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        File copy = new File(crop.getStringExtra("image-path"));
        assertEquals(photo.length(), copy.length());
        // Returning the copy's path as the crop result makes the list screen open the frame
        // screen, still carrying the overlay position that was tapped.
        screen.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("image-path", copy.getPath()));

        Intent framesIntent = screen.getNextStartedActivity();
        assertEquals(2, framesIntent.getIntExtra("clickpos", -1));
        PoloroidFrames frames = Robolectric.buildActivity(PoloroidFrames.class, framesIntent).setup().get();
        frames.findViewById(R.id.textView).performClick();
        // Idling lets the save work posted by the tap finish before the saved picture is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap saved = PhoneFixture.savedPicture("Love Poloroid-", frames.findViewById(R.id.capturelayoutss_params));
        // A centre near red shows the cropped photo sits inside the frame in the saved file.
        assertTrue(PhoneFixture.near(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2), Color.RED));
        Intent share = shadowOf(frames).getNextStartedActivity();
        assertEquals(GalleryShare2.class.getName(), share.getComponent().getClassName());
        // The share screen is given a content URI rather than a file path.
        assertTrue(share.getStringExtra("uripath").startsWith("content://"));
    }

    @Test
    public void maskKeepsOrCutsThePhotoAndEachEffectTapShowsTheNextEffect() {
        Bitmap photo = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // Setting the static photo skips the pick and crop steps, and the frame screen opens
        // directly on overlay 0.
        tNameCakeSelectionDownload_final1.selectedBitmap = photo;
        PoloroidFrames frames = Robolectric.buildActivity(PoloroidFrames.class,
                new Intent().putExtra("clickpos", 0)).setup().get();
        Bitmap inside = shown(frames, R.id.photo);
        int cx = inside.getWidth() / 2, cy = inside.getHeight() / 2;
        assertEquals(Color.RED, inside.getPixel(cx, cy));
        // At first the mask keeps the photo inside the shape, so the centre is red and the corner
        // at (2,2) is transparent; one tap on changelay swaps inside and outside.
        assertEquals(0, Color.alpha(inside.getPixel(2, 2)));
        frames.findViewById(R.id.changelay).performClick();
        Bitmap outside = shown(frames, R.id.photo);
        assertEquals(0, Color.alpha(outside.getPixel(cx, cy)));
        assertEquals(Color.RED, outside.getPixel(2, 2));

        // Runs AsyncTask work on the calling thread, so each effect is finished by the time the
        // looper has been idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (int effect = 0; effect < 3; effect++) {
            frames.findViewById(R.id.effectslay).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Tap k must show exactly what applyEffect(k) gives for the original photo. So effects
            // are numbered from 0 in tap order, and each is applied to the untouched photo, not to
            // the previous result.
            assertTrue("effect " + effect, frames.applyEffect(effect, photo).sameAs(shown(frames, R.id.bg)));
        }
    }

    @Test
    public void aSaveThatCannotBeWrittenSaysSoAndSharesNothing() throws Exception {
        // The folder is blocked before the screen starts, so the save tap must show a toast and
        // start no share screen.
        PhoneFixture.blockedPictureFolder();
        tNameCakeSelectionDownload_final1.selectedBitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        PoloroidFrames frames = Robolectric.buildActivity(PoloroidFrames.class,
                new Intent().putExtra("clickpos", 0)).setup().get();
        frames.findViewById(R.id.textView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Unable to save", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(frames).getNextStartedActivity());
    }
}
