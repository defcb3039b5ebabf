/*
 * Opens the details screen for a stored reminder with the extras a list row passes, presses edit
 * and runs the editor it starts. The editor must load the reminder with its year marked by the
 * year checkbox. Renaming and saving must update that same row, keeping the count, the phone and
 * the 2050 date.
 */
package best.live_wallpapers.valentine_day_photo_greetings.remindersss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

import best.live_wallpapers.valentine_day_photo_greetings.R;

@RunWith(RobolectricTestRunner.class)
public class ViewBirthdayTest {

    @Test
    public void editOpensTheReminderAndSavingUpdatesItKeepingTheUnknownYear() {
        Context context = RuntimeEnvironment.getApplication();
        ReminderDatabase database = new ReminderDatabase(context);
        Calendar date = Calendar.getInstance();
        // The date is 14 February 2050, a year still to come, which the editor is expected to show
        // with its year checkbox ticked.
        date.set(2050, Calendar.FEBRUARY, 14);
        database.addReminder(new Reminder("Anna", date.getTimeInMillis(), "1", "555"));
        // A second reminder makes sure the save updates one row instead of adding one: the count
        // must stay 2.
        database.addReminder(new Reminder("Ben", date.getTimeInMillis(), "1", "666"));
        // The id comes from the database after insertion, so it is read back before building the
        // intent.
        int id = database.getAllBirthdays(context).get(0).getId();

        // All extras are strings except position, and the id is passed as text, matching what the
        // list sends when a row is opened.
        Intent view = new Intent(context, ViewBirthday.class).putExtra("idBirthday", String.valueOf(id))
                .putExtra("nameBirthday", "Anna").putExtra("dateBirthday", "14/02").putExtra("turn", "")
                .putExtra("left", "3 days left").putExtra("number", "555").putExtra("position", 0);
        ViewBirthday screen = Robolectric.buildActivity(ViewBirthday.class, view).setup().get();
        assertEquals("Anna", ((TextView) screen.findViewById(R.id.viewName)).getText().toString());
        screen.findViewById(R.id.buttonEdit).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewBirthday.class.getName(), edit.getComponent().getClassName());
        assertEquals("edit", edit.getStringExtra("page"));

        NewBirthday editor = Robolectric.buildActivity(NewBirthday.class, edit).setup().get();
        // The editor shows only day and month for this reminder.
        assertEquals("14/02", ((TextView) editor.findViewById(R.id.editTextDate)).getText().toString());
        // dateDialogView is read directly, so the checkbox can be checked without opening the date
        // dialog.
        assertTrue(((CheckBox) editor.dateDialogView.findViewById(R.id.checkBoxYear)).isChecked());
        ((EditText) editor.findViewById(R.id.editTextName)).setText("Anna Maria");
        // Saves without touching the date, so the stored year must come through the round trip.
        editor.findViewById(R.id.buttonSave).performClick();

        assertTrue(editor.isFinishing());
        List<Reminder> all = database.getAllBirthdays(context);
        assertEquals(2, all.size());
        Reminder saved = database.getReminder(id);
        assertEquals("Anna Maria", saved.getName());
        assertEquals("555", saved.getPhone());
        Calendar savedDate = Calendar.getInstance();
        savedDate.setTimeInMillis(saved.getDate());
        // The year is still 2050, so the ticked checkbox did not replace the year with another
        // one.
        assertEquals(2050, savedDate.get(Calendar.YEAR));
        assertEquals(14, savedDate.get(Calendar.DAY_OF_MONTH));
    }
}
