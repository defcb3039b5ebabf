/*
 * Drives the photo-shape editor Love_Photo_Collage1 the way a user does: open it for background
 * position 3, pick a photo through the gallery result, switch shapes, confirm and save. Each test
 * starts from setUpDevice with the three PHOTOS. It then checks what the editor shows, which toast
 * it raises and whether it moves on to the share screen. The end-to-end test also reads the saved
 * file back and counts its colours.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PhotoShapesTest {
    @Before
    public void setUp() throws IOException {
        PhoneFixture.setUpDevice(PhoneFixture.PHOTOS);
    }

    /**
     * The coordinates are in the parent's space, where getLeft and getTop are measured. So the
     * events go to the parent, which routes them as a tap to the child under that point.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getLeft() + view.getWidth() / 2f, y = view.getTop() + view.getHeight() / 2f;
        View parent = (View) view.getParent();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The editor as the chooser starts it, given the gallery's answer to a photo pick. */
    private static Love_Photo_Collage1 editorWithPick(Intent picked) {
        // Position 3 is the value SelectGreetings sends when its fourth cell is tapped, as the
        // last test checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Love_Photo_Collage1.class).putExtra("position", 3);
        Love_Photo_Collage1 editor = Robolectric.buildActivity(Love_Photo_Collage1.class, intent).setup().get();
        PhoneFixture.idle();
        // The photo button starts a pick. receiveResult then answers that same Intent with OK and
        // the given data, as a gallery would.
        editor.findViewById(R.id.photo).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, picked);
        PhoneFixture.idle();
        return editor;
    }

    private static int shownWidth(Love_Photo_Collage1 editor) {
        // Width of the bitmap behind the mask image; this expects the view to hold a
        // BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.mask_image)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void aPhotoFromAProviderWithNoPathIsFramedInEachShapeAndAFailedSaveSharesNothing() throws Exception {
        // No provider is registered for this authority, so the only way to the photo is the input
        // stream registered below: the bytes of the green photo0.
        Uri cloud = Uri.parse("content://cloud.photos/document/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(cloud, new FileInputStream(PhoneFixture.photo(0)));
        Love_Photo_Collage1 editor = editorWithPick(new Intent().setData(cloud));
        // Width of the framed photo before the shape changes; the second shape must frame it at
        // the same width.
        int framed = shownWidth(editor);
        ((ViewGroup) editor.findViewById(R.id.shapes)).getChildAt(1).performClick();
        PhoneFixture.idle();
        assertEquals("the new shape is shown framed", framed, shownWidth(editor));

        // The folder is blocked only after editing, so just the save fails. It must raise a toast
        // and start no share screen.
        PhoneFixture.blockedPictureFolder();
        editor.findViewById(R.id.save).performClick();
        PhoneFixture.idle();
        assertEquals("Unable to save", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void okOnAPickThatIsNoPictureAddsNoShape() {
        Uri notPicture = Uri.parse("content://cloud.photos/document/8");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(notPicture, new ByteArrayInputStream("not a picture".getBytes()));
        Love_Photo_Collage1 editor = editorWithPick(new Intent().setData(notPicture));
        editor.findViewById(R.id.eok).performClick();
        PhoneFixture.idle();
        assertEquals("Error in image", ShadowToast.getTextOfLatestToast());
        // The first layout, where a photo is picked, stays in view instead of moving on.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.firstlayout).getVisibility());
    }

    @Test
    public void aPhotoCutIntoAShapeIsSavedOnTheChosenBackground() throws IOException {
        LandScape_Potrait_Activity hub = Robolectric.buildActivity(LandScape_Potrait_Activity.class).setup().get();
        hub.findViewById(R.id.land_frame).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(SelectGreetings.class.getName(), next.getComponent().getClassName());

        SelectGreetings chooser = Robolectric.buildActivity(SelectGreetings.class, next).setup().get();
        PhoneFixture.idle();
        // The chooser's content view holds the background list as its first child. Child 3 is the
        // fourth background.
        RecyclerView backgrounds = (RecyclerView) ((android.view.ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        tap(backgrounds.getChildAt(3));
        Intent editorIntent = shadowOf(chooser).getNextStartedActivity();
        assertEquals(Love_Photo_Collage1.class.getName(), editorIntent.getComponent().getClassName());
        assertEquals(3, editorIntent.getIntExtra("position", -1));

        Love_Photo_Collage1 editor = Robolectric.buildActivity(Love_Photo_Collage1.class, editorIntent).setup().get();
        PhoneFixture.idle();
        editor.findViewById(R.id.photo).performClick();
        // The pick must be started with ACTION_PICK. Its answer is then pickedPhoto's green JPEG.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, PhoneFixture.pickedPhoto(editor, Color.GREEN));
        PhoneFixture.idle();
        editor.findViewById(R.id.eok).performClick();
        PhoneFixture.idle();
        editor.findViewById(R.id.save).performClick();
        PhoneFixture.idle();

        // One save must leave exactly one file in Love Photo Shapes.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "LovePhotoGreetings/Love Photo Shapes").listFiles();
        assertEquals(1, saved.length);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        int green = 0, background = 0;
        // The reference colour is the top-left pixel of bg4, the background this test expects
        // position 3 to give.
        int bg = BitmapFactory.decodeResource(editor.getResources(), R.mipmap.bg4).getPixel(0, 0);
        // Every fourth pixel is sampled in each direction, so each counted sample stands for about
        // 16 pixels.
        for (int y = 0; y < picture.getHeight(); y += 4) {
            for (int x = 0; x < picture.getWidth(); x += 4) {
                int p = picture.getPixel(x, y);
                // A strongly green sample comes from the picked photo. A background sample has red
                // and blue within 12 of bg's; green is not compared. More than 200 green samples
                // means roughly 3200 or more photo pixels show.
                green += Color.green(p) > 200 && Color.red(p) < 60 && Color.blue(p) < 60 ? 1 : 0;
                background += Math.abs(Color.red(p) - Color.red(bg)) < 12 && Math.abs(Color.blue(p) - Color.blue(bg)) < 12 ? 1 : 0;
            }
        }
        assertTrue("the photo shows inside its shape", green > 200);
        assertTrue("on the chosen background", background > 20);
        // A successful save moves on to the share screen, unlike the blocked save in the first
        // test.
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(GalleryShare2.class.getName(), share.getComponent().getClassName());
    }
}
