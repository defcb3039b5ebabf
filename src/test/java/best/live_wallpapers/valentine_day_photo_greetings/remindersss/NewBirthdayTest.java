/*
 * Checks the gallery path of the new-reminder screen and its save rules. A picked picture is
 * returned as a file Uri; the screen must send it to CropImage and show the saved crop at 320 x
 * 320. Saving with a date but no name must show a toast, keep the screen open and store nothing.
 * Saving with a name must finish the screen and store the reminder with its date and a 320 x 320
 * photo file.
 */
package best.live_wallpapers.valentine_day_photo_greetings.remindersss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import best.live_wallpapers.valentine_day_photo_greetings.PhoneFixture;
import best.live_wallpapers.valentine_day_photo_greetings.R;

@RunWith(RobolectricTestRunner.class)
public class NewBirthdayTest {

    /**
     * Opens the date dialog from the date row, sets the picker and confirms. The month is
     * zero-based as in Calendar, so 1 is February, which is why a later check expects 14/02/1990.
     * Idling the looper lets what the confirm button posted run.
     */
    static void chooseDate(NewBirthday screen, int year, int month, int day) {
        screen.findViewById(R.id.cal_lay).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePickerBirth)).updateDate(year, month, day);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savesAReminderWithAPhotoPickedAndCroppedSquareAndRefusesAnEmptyName() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), NewBirthday.class).putExtra("page", "new");
        NewBirthday screen = Robolectric.buildActivity(NewBirthday.class, start).setup().get();

        screen.findViewById(R.id.imageViewProfil).performClick();
        // The gallery entry of the chooser dialog must start ACTION_PICK.
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = PhoneFixture.writePicture(new File(screen.getCacheDir(), "picked.png"));
        // The picked picture comes back as a file Uri in the result data.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent cropIntent = shadowOf(screen).getNextStartedActivity();
        // The screen sends the picked image on to CropImage rather than showing it directly.
        assertEquals(CropImage.class.getName(), cropIntent.getComponent().getClassName());
        CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
        // Saves the crop box CropImage starts with, unchanged.
        crop.findViewById(R.id.crop_save).performClick();
        shadowOf(screen).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imageViewProfil)).getDrawable()).getBitmap();
        assertEquals(320, shown.getWidth());
        // The crop the screen shows is square and scaled to 320 on each side.
        assertEquals(320, shown.getHeight());

        chooseDate(screen, 1990, 1, 14);
        screen.findViewById(R.id.buttonSave).performClick();
        assertEquals("please fill in all the required fields", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // With the name empty, saving shows the toast, keeps the screen open and writes nothing to
        // the database.
        assertEquals(0, new ReminderDatabase(screen).getAllBirthdays(screen).size());

        ((EditText) screen.findViewById(R.id.editTextName)).setText("Anna");
        screen.findViewById(R.id.buttonSave).performClick();
        // With a name filled in, saving finishes the screen.
        assertTrue(screen.isFinishing());
        List<Reminder> saved = new ReminderDatabase(screen).getAllBirthdays(screen);
        assertEquals(1, saved.size());
        assertEquals("Anna", saved.get(0).getName());
        // The date is formatted in the default locale as day/month/year to check day, month and
        // year together.
        assertEquals("14/02/1990", new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(saved.get(0).getDate()));
        // The square crop of the red and blue picture, scaled to 320 x 320.
        Bitmap photo = BitmapFactory.decodeFile(saved.get(0).getImagePath());
        assertEquals(320, photo.getWidth());
        assertEquals(320, photo.getHeight());
        // Both colours appear side by side in the saved square, red at the left (x 40) and blue at
        // the right (x 280).
        assertTrue(PhoneFixture.near(photo.getPixel(40, 160), Color.RED));
        assertTrue(PhoneFixture.near(photo.getPixel(280, 160), Color.BLUE));
    }
}
