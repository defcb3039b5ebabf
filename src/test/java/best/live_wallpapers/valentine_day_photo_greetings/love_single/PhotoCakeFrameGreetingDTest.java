/*
 * Runs the single-frame flow. Frame 3 is chosen on Love_singleframes_selection, and the picked
 * blue photo it gets back opens PhotoCakeFrameGreetingD with imagepos 3. There the background is
 * changed, the photo is dragged down, a sticker is added, and the picture is saved as a JPEG and
 * shared. The second test gives the editor its photo through the static
 * Love_singleframes_selection.selectedBitmap, and checks that a blocked pictures folder gives a
 * toast and no share.
 */
package best.live_wallpapers.valentine_day_photo_greetings.love_single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import best.live_wallpapers.valentine_day_photo_greetings.PhoneFixture;
import best.live_wallpapers.valentine_day_photo_greetings.GalleryShare2;
import best.live_wallpapers.valentine_day_photo_greetings.R;

@RunWith(RobolectricTestRunner.class)
public class PhotoCakeFrameGreetingDTest {

    @Test
    public void pickedPhotoUnderTheChosenFrameWithAStickerIsSavedAsJpegAndShared() throws Exception {
        PhoneFixture.phoneStorage();
        Love_singleframes_selection frames = Robolectric.buildActivity(Love_singleframes_selection.class).setup().get();
        ShadowActivity screen = shadowOf(frames);
        // The pick result is delivered against the request that the tap on frame 3 started, so the
        // selection screen knows which frame to open.
        screen.receiveResult(PhoneFixture.choose(frames, 3), Activity.RESULT_OK, PhoneFixture.pickedPhoto(frames, Color.BLUE));
        Intent editorIntent = screen.getNextStartedActivity();
        assertEquals(3, editorIntent.getIntExtra("imagepos", -1));

        PhotoCakeFrameGreetingD editor = Robolectric.buildActivity(PhotoCakeFrameGreetingD.class, editorIntent).setup().get();
        editor.findViewById(R.id.changebg_linear).performClick();
        ((ViewGroup) editor.findViewById(R.id.linear2)).getChildAt(0).performClick();
        View picture = editor.findViewById(R.id.capturelayout);
        // The drag starts a seventh of the way down the middle and moves a third of the height, so
        // the photo moves down and its start point is left uncovered.
        float x = picture.getWidth() / 2f, y = picture.getHeight() / 7f;
        PhoneFixture.touch(picture, MotionEvent.ACTION_DOWN, x, y);
        PhoneFixture.touch(picture, MotionEvent.ACTION_MOVE, x, y + picture.getHeight() / 3f);
        PhoneFixture.touch(picture, MotionEvent.ACTION_UP, x, y + picture.getHeight() / 3f);
        editor.findViewById(R.id.sticklay_linear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sticker list is in a dialog; idling first lets the RecyclerView lay out position 0.
        RecyclerView stickers = ShadowDialog.getLatestDialog().findViewById(R.id.sticker_recyler);
        stickers.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.save_liner).performClick();
        Bitmap saved = PhoneFixture.savedPicture("Love Single Frame-", picture);
        Bitmap sticker = BitmapFactory.decodeResource(editor.getResources(), R.mipmap.sticker1);
        int stickerColour = sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2);
        // The saved centre must be close to the colour at the centre of the sticker resource, so
        // the sticker covers the middle of the picture.
        assertTrue(PhoneFixture.near(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2), stickerColour));
        // The photo was dragged down a third: white above it, blue below the sticker.
        assertTrue(PhoneFixture.near(saved.getPixel((int) x, (int) y), Color.WHITE));
        assertTrue(PhoneFixture.near(saved.getPixel(saved.getWidth() / 4, saved.getHeight() * 4 / 5), Color.BLUE));
        // The corner pixel must show the frame's border colour.
        assertTrue(PhoneFixture.near(saved.getPixel(1, 1), Color.parseColor("#E91E63")));
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(GalleryShare2.class.getName(), share.getComponent().getClassName());
    }

    @Test
    public void aSaveThatCannotBeWrittenSaysSoAndSharesNothing() throws Exception {
        PhoneFixture.blockedPictureFolder();
        // Setting the static photo lets the editor be built directly with imagepos 3, without
        // going through the selection screen.
        Love_singleframes_selection.selectedBitmap = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        PhotoCakeFrameGreetingD editor = Robolectric.buildActivity(PhotoCakeFrameGreetingD.class,
                new Intent().putExtra("imagepos", 3)).setup().get();
        editor.findViewById(R.id.save_liner).performClick();
        // The failed write must show this toast and must not start the share screen.
        assertEquals("Unable to save", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }
}
