/*
 * Checks how the list rows show a reminder whose stored year is in the future (2050) next to one
 * whose year is in the past (1990). It reads the texts straight from the grid's child views after
 * the list screen has laid out. A past year must give a "Turns N" age line; the future year must
 * give none and a five-character date. Both rows must count their days left from day and month
 * only.
 */
package best.live_wallpapers.valentine_day_photo_greetings.remindersss;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import best.live_wallpapers.valentine_day_photo_greetings.R;

@RunWith(RobolectricTestRunner.class)
public class ReminderDatabaseTest {

    /**
     * Moves today forward by the given number of days, then sets the year, so the day and month
     * are that many days ahead whatever the year.
     */
    private static long inDays(int days, int year) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        day.set(Calendar.YEAR, year);
        return day.getTimeInMillis();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void anUnknownYearCountsByDayAndMonthOnlyAndAKnownOneShowsTheAgeToCome() {
        ReminderDatabase database = new ReminderDatabase(RuntimeEnvironment.getApplication());
        database.addReminder(new Reminder("carol", inDays(10, 1990), "1", ""));
        database.addReminder(new Reminder("Bob", inDays(3, 2050), "1", ""));
        ListBirthdays list = Robolectric.buildActivity(ListBirthdays.class).setup().get();
        // Lets the grid lay out its children so getChildAt returns rows.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = list.findViewById(R.id.listBirthdays);

        // Bob comes first because 3 days is fewer than 10.
        View bob = grid.getChildAt(0);
        assertEquals("Bob", text(bob, R.id.textnameBirthday));
        // The 2050 year gives no age line, even though a birthday 3 days from now is still
        // counted.
        assertEquals("", text(bob, R.id.textturn));
        assertEquals("3 days left", text(bob, R.id.textleftday));
        // Five characters leave room for day and month only, in a form such as "14/02".
        assertEquals(5, text(bob, R.id.textdateBirthday).length());
        View carol = grid.getChildAt(1);
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_MONTH, 10);
        // The age is measured to the year of the next birthday. If 10 days from now falls in year
        // Y, the row reads "Turns " followed by Y − 1990.
        assertEquals("Turns " + (next.get(Calendar.YEAR) - 1990), text(carol, R.id.textturn));
        assertEquals("10 days left", text(carol, R.id.textleftday));
    }
}
