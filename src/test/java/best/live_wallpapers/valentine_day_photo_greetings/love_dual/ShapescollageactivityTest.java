/*
 * Covers the two-shape collage editor: a layout is chosen, a photo is picked into each of its two
 * shapes, the first shape is selected and dragged, and the result is saved and shared. Photos
 * return through activity results built by PhoneFixture.pickedPhoto, filled in solid colours.
 * Those colours let the saved picture be checked pixel by pixel at known fractions of the canvas.
 * A second test checks that a failed save reports it and does not share anything.
 */
package best.live_wallpapers.valentine_day_photo_greetings.love_dual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import best.live_wallpapers.valentine_day_photo_greetings.PhoneFixture;
import best.live_wallpapers.valentine_day_photo_greetings.GalleryShare2;
import best.live_wallpapers.valentine_day_photo_greetings.R;

@RunWith(RobolectricTestRunner.class)
public class ShapescollageactivityTest {

    @Test
    public void twoPickedPhotosFillTheirShapesMoveAndAreSavedAndShared() throws Exception {
        PhoneFixture.phoneStorage();
        Love_Dual_Frame_Selection layouts = Robolectric.buildActivity(Love_Dual_Frame_Selection.class).setup().get();
        // Choosing layout 0 from the selection screen must yield an editor intent whose "posval"
        // is 0.
        Intent editorIntent = PhoneFixture.choose(layouts, 0);
        assertEquals(0, editorIntent.getIntExtra("posval", -1));

        Shapescollageactivity editor = Robolectric.buildActivity(Shapescollageactivity.class, editorIntent).setup().get();
        ShadowActivity screen = shadowOf(editor);
        // Each slot button starts the picker for a result; the picked photo is fed straight back
        // into the same editor.
        editor.findViewById(R.id.user11).performClick();
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, PhoneFixture.pickedPhoto(editor, Color.RED));
        editor.findViewById(R.id.user22).performClick();
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, PhoneFixture.pickedPhoto(editor, Color.BLUE));

        // Layout 1: the first heart in the upper left quarter, the second in the lower right one.
        View canvas = editor.findViewById(R.id.linny);
        // Points at 26% and 28% of the canvas fall inside the first heart of layout 1, which sits
        // in the upper left quarter.
        float x1 = canvas.getWidth() * 0.26f, y1 = canvas.getHeight() * 0.28f;
        PhoneFixture.touch(canvas, MotionEvent.ACTION_DOWN, x1, y1);
        // A touch on the canvas over the first shape shows that shape's editing layer and hides
        // the second one.
        assertEquals(View.VISIBLE, editor.imageLayout1.getVisibility());
        assertEquals(View.INVISIBLE, editor.imageLayout2.getVisibility());
        // A 5-pixel drag followed by ACTION_UP ends the edit, and the first layer hides again.
        PhoneFixture.touch(editor.imageView1, MotionEvent.ACTION_DOWN, x1, y1);
        PhoneFixture.touch(editor.imageView1, MotionEvent.ACTION_MOVE, x1 + 5, y1 + 5);
        PhoneFixture.touch(editor.imageView1, MotionEvent.ACTION_UP, x1 + 5, y1 + 5);
        assertEquals(View.INVISIBLE, editor.imageLayout1.getVisibility());

        editor.findViewById(R.id.savee).performClick();
        Bitmap saved = PhoneFixture.savedPicture("Love shape collage-", canvas);
        // After the 5-pixel move the first touch point is still inside the red photo. The point at
        // 74% and 76% lies in the second heart, which holds the blue photo.
        assertTrue(PhoneFixture.near(saved.getPixel((int) x1, (int) y1), Color.RED));
        assertTrue(PhoneFixture.near(saved.getPixel(canvas.getWidth() * 74 / 100, canvas.getHeight() * 76 / 100), Color.BLUE));
        // Sharing happens only after a successful save, by starting GalleryShare2.
        assertEquals(GalleryShare2.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSaveThatCannotBeWrittenSaysSoAndSharesNothing() throws Exception {
        PhoneFixture.blockedPictureFolder();
        // The editor is opened directly with posval 0 and no photos picked, so saving here
        // exercises only the write failure.
        Shapescollageactivity editor = Robolectric.buildActivity(Shapescollageactivity.class,
                new Intent().putExtra("posval", 0)).setup().get();
        editor.findViewById(R.id.savee).performClick();
        assertEquals("Unable to save", ShadowToast.getTextOfLatestToast());
        // No activity may start after a failed save, so nothing is shared.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }
}
