package best.live_wallpapers.valentine_day_photo_greetings.remindersss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import adapters.BirthdayAdapter;
import best.live_wallpapers.valentine_day_photo_greetings.R;

@RunWith(RobolectricTestRunner.class)
public class ReminderDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static long inDays(int days, int year) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        day.set(Calendar.YEAR, year);
        return day.getTimeInMillis();
    }

    private static List<String> names(List<Reminder> reminders) {
        List<String> names = new ArrayList<>();
        for (Reminder reminder : reminders)
            names.add(reminder.getName());
        return names;
    }

    @Test
    public void updateKeepsTheIdAndDeleteRemovesOnlyThatReminderEvenAfterClose() {
        ReminderDatabase database = new ReminderDatabase(context);
        database.addReminder(new Reminder("Anna", inDays(1, 1990), "1", "111"));
        database.addReminder(new Reminder("Ben", inDays(2, 1991), "1", "222"));
        database.addReminder(new Reminder("Cleo", inDays(3, 1992), "1", "333"));
        database.close();
        int benId = database.getAllBirthdays(context).get(1).getId();

        database.updateReminder(new Reminder(benId, "Benjamin", inDays(5, 1993), "/x.png", "999"));
        Reminder ben = database.getReminder(benId);
        assertEquals("Benjamin", ben.getName());
        assertEquals("999", ben.getPhone());
        assertEquals("/x.png", ben.getImagePath());
        assertEquals(3, database.getAllBirthdays(context).size());
        assertTrue(database.nameExists("Benjamin"));
        assertEquals(false, database.nameExists("Ben"));

        database.deleteBirthday(ben);
        assertEquals(List.of("Anna", "Cleo"), names(database.getAllBirthdays(context)));
    }

    @Test
    public void sortFollowsThePreferenceAndAnUnknownYearCountsByDayAndMonthOnly() {
        ReminderDatabase database = new ReminderDatabase(context);
        database.addReminder(new Reminder("carol", inDays(10, 1990), "1", ""));
        database.addReminder(new Reminder("Bob", inDays(3, 2050), "1", ""));
        database.addReminder(new Reminder("alice", inDays(-1, 1985), "1", ""));

        List<Reminder> byDaysLeft = database.getAllBirthdays(context);
        assertEquals(List.of("Bob", "carol", "alice"), names(byDaysLeft));
        context.getSharedPreferences("BirthdayApp", 0).edit().putInt("preforder", 1).commit();
        assertEquals(List.of("alice", "Bob", "carol"), names(database.getAllBirthdays(context)));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BirthdayAdapter adapter = new BirthdayAdapter(activity, byDaysLeft, context);
        View bob = adapter.getView(0, null, new FrameLayout(activity));
        View carol = adapter.getView(1, null, new FrameLayout(activity));
        assertEquals("", text(bob, R.id.textturn));
        assertEquals("3 days left", text(bob, R.id.textleftday));
        assertEquals(5, text(bob, R.id.textdateBirthday).length());
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_MONTH, 10);
        assertEquals("Turns " + (next.get(Calendar.YEAR) - 1990), text(carol, R.id.textturn));
        assertEquals("10 days left", text(carol, R.id.textleftday));

        adapter.filter("o");
        assertEquals(2, adapter.getCount());
        assertEquals("carol", adapter.getItem(1).getName());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
