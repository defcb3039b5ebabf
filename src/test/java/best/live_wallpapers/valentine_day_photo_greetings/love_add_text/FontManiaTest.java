/*
 * Drives the text-styling screen as a user would and checks the extras it returns when Done is
 * pressed. The text, font, colour or fill, opacity, shadow radius, shadow offsets and shadow
 * colour are set through the screen's own views and seek bars. The gradient and bitmap shaders are
 * static fields on FontMania, so the tests compare the preview paint's shader to them by identity.
 */
package best.live_wallpapers.valentine_day_photo_greetings.love_add_text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import best.live_wallpapers.valentine_day_photo_greetings.ColorPickerSeekBar;
import best.live_wallpapers.valentine_day_photo_greetings.R;

@RunWith(RobolectricTestRunner.class)
public class FontManiaTest {

    /**
     * The screen is opened with "orientationval" 1 in every test.
     */
    private FontMania open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FontMania.class)
                .putExtra("orientationval", 1);
        return Robolectric.buildActivity(FontMania.class, intent).setup().get();
    }

    private static void seek(Activity a, int id, int progress) {
        ((SeekBar) a.findViewById(id)).setProgress(progress);
    }

    /**
     * A depth-first search of the view tree that returns the first ColorPickerSeekBar it meets, or
     * null if there is none. It is used to find the colour bar inside the dialog without a view
     * id.
     */
    private static ColorPickerSeekBar colorBar(View view) {
        if (view instanceof ColorPickerSeekBar) {
            return (ColorPickerSeekBar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ColorPickerSeekBar found = colorBar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void doneReturnsTheStyledTextAndAnEmptyTextReturnsNothing() {
        FontMania a = open();
        // Done with an empty text field shows a toast and leaves the screen open.
        a.findViewById(R.id.done_text_l).performClick();
        assertEquals("Please Enter Something", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        ((EditText) a.findViewById(R.id.changetext)).setText("Be mine");
        // the fifth font preview is fonts/lovefont5.ttf, which writes in capitals
        ((LinearLayout) a.findViewById(R.id.fontslayout)).getChildAt(4).performClick();
        a.findViewById(R.id.customcolorselection).performClick();
        // Idling lets the colour dialog finish showing before it is looked up as the latest
        // AlertDialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // the colour bar's progress 1100 is red 255, green 0, blue 1100 % 256 = 76
        colorBar(dialog.getWindow().getDecorView()).setProgress(1100);
        // The positive button commits the bar's colour as the text colour.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        seek(a, R.id.textopacityseekbar, 128);
        seek(a, R.id.radius, 6);
        // The expected results are each shadow-offset bar's progress minus 10: x at 13 returns 3,
        // and y at 5 returns -5.
        seek(a, R.id.x, 13);
        seek(a, R.id.y, 5);
        a.findViewById(R.id.done_text_l).performClick();

        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent data = shadowOf(a).getResultIntent();
        // The typed "Be mine" comes back in capitals because the capital-letter font was picked.
        assertEquals("BE MINE", data.getStringExtra("textval"));
        assertEquals("fonts/lovefont5.ttf", data.getStringExtra("textfont"));
        // 0x4C is the 76 from the colour bar comment above, with full alpha, red at 255 and green
        // at 0.
        assertEquals(0xFFFF004C, data.getIntExtra("textcolor", 0));
        assertEquals(128, data.getIntExtra("textalpha", 0));
        // The shadow colour bar was never moved, so the shadow stays black.
        assertEquals(Color.BLACK, data.getIntExtra("textshadow", 0));
        assertEquals(6, data.getIntExtra("textintensity", 0));
        assertEquals(3, data.getIntExtra("textanglex", 0));
        assertEquals(-5, data.getIntExtra("textangley", 0));
        // A fill taken from the custom-colour dialog is reported as 2; the next test shows that a
        // bitmap shader is reported as 0.
        assertEquals(2, data.getIntExtra("shadervall", -1));
    }

    @Test
    public void theLastFillPickedIsReturnedAndTheShadowColourKeepsIt() {
        FontMania a = open();
        ((EditText) a.findViewById(R.id.changetext)).setText("Love");
        TextView preview = a.findViewById(R.id.maintext);
        ((LinearLayout) a.findViewById(R.id.textgradientslayout)).getChildAt(3).performClick();
        // Gradient 3 installs the shared gradientShader on the preview's paint.
        assertSame(FontMania.gradientShader, preview.getPaint().getShader());
        // a colour from the bar replaces the gradient
        a.findViewById(R.id.textcolor).performClick();
        // Idling lets the colour picker view be laid out, so the width and height used for the
        // touch are not zero.
        shadowOf(Looper.getMainLooper()).idle();
        View bar = a.findViewById(R.id.color_main_picker);
        long now = SystemClock.uptimeMillis();
        // A touch at the centre of the colour bar picks a colour; this clears the preview's shader
        // and sets a text colour other than black.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        assertNull(preview.getPaint().getShader());
        assertNotEquals(Color.BLACK, preview.getCurrentTextColor());
        ((LinearLayout) a.findViewById(R.id.shaderslayout)).getChildAt(2).performClick();
        // Shader 2 builds FontMania.bitmapShader and puts that same object on the preview.
        assertNotNull(FontMania.bitmapShader);
        assertSame(FontMania.bitmapShader, preview.getPaint().getShader());
        seek(a, R.id.radius, 4);
        // the shadow colour bar's progress 50 is blue 50
        seek(a, R.id.sc, 50);
        // Changing the shadow radius and shadow colour must leave the fill shader in place.
        assertSame(FontMania.bitmapShader, preview.getPaint().getShader());
        a.findViewById(R.id.done_text_l).performClick();

        Intent data = shadowOf(a).getResultIntent();
        // The fill chosen last, the bitmap shader, decides "shadervall", whatever was picked
        // before it.
        assertEquals(0, data.getIntExtra("shadervall", -1));
        assertEquals(Color.rgb(0, 0, 50), data.getIntExtra("textshadow", 0));
    }
}
