/*
 * Drives the birthday list screen under Robolectric against reminders written straight into
 * ReminderDatabase. The first test checks the default order, case-insensitive search and its clear
 * button, the sort dialog, opening a row, the add button, and multi-select delete, which must also
 * remove rows from the database. The second test follows the settings path: the list menu opens
 * Setting, and ticking the notification box schedules an alarm whose PendingIntent starts
 * MyAlarmService. Creating that service must post one notification that opens LaunchPage, and
 * unticking the box must leave no alarm scheduled.
 */
package best.live_wallpapers.valentine_day_photo_greetings.remindersss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import best.live_wallpapers.valentine_day_photo_greetings.LaunchPage;
import best.live_wallpapers.valentine_day_photo_greetings.R;

@RunWith(RobolectricTestRunner.class)
public class ListBirthdaysTest {

    /**
     * Moves today forward by the given number of days, then forces the year to 1990, so the date
     * lies in the past while its day and month are that many days ahead.
     */
    private static long inDays(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        day.set(Calendar.YEAR, 1990);
        return day.getTimeInMillis();
    }

    /**
     * Reads names from the adapter rather than the grid, so filtering and sorting show up without
     * waiting for layout.
     */
    private static List<String> rows(ListBirthdays list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.adapter.getCount(); i++)
            names.add(list.adapter.getItem(i).getName());
        return names;
    }

    @Test
    public void listsSearchesSortsOpensAndDeletesTheSelectedReminders() {
        Context context = RuntimeEnvironment.getApplication();
        ReminderDatabase database = new ReminderDatabase(context);
        database.addReminder(new Reminder("Zoe", inDays(2), "1", "1"));
        database.addReminder(new Reminder("Anna", inDays(9), "1", "2"));
        database.addReminder(new Reminder("Hanna", inDays(5), "1", "3"));
        ListBirthdays list = Robolectric.buildActivity(ListBirthdays.class).setup().get();
        // The default order is by days to the next birthday: Zoe in 2, Hanna in 5, Anna in 9.
        assertEquals(List.of("Zoe", "Hanna", "Anna"), rows(list));

        shadowOf(list).clickMenuItem(R.id.action_search);
        ((EditText) list.findViewById(R.id.edittext)).setText("ANN");
        // "ANN" matches both Hanna and Anna, so the search ignores case and matches inside the
        // name, and the day order is kept.
        assertEquals(List.of("Hanna", "Anna"), rows(list));
        list.findViewById(R.id.cross_btn).performClick();
        // The cross button clears the search and brings back all three rows.
        assertEquals(3, list.adapter.getCount());

        shadowOf(list).clickMenuItem(R.id.sorting);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Choosing item 1 of the sort dialog gives alphabetical order.
        assertEquals(List.of("Anna", "Hanna", "Zoe"), rows(list));

        GridView grid = list.findViewById(R.id.listBirthdays);
        // Lets the grid lay out its children; before that, getChildAt has nothing to return.
        shadowOf(Looper.getMainLooper()).idle();
        // After the alphabetical sort, position 1 is Hanna.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(ViewBirthday.class.getName(), view.getComponent().getClassName());
        assertEquals("Hanna", view.getStringExtra("nameBirthday"));
        // The id travels as a string extra, not an int.
        assertEquals(String.valueOf(list.adapter.getItem(1).getId()), view.getStringExtra("idBirthday"));

        list.findViewById(R.id.fab).performClick();
        assertEquals("new", shadowOf(list).getNextStartedActivity().getStringExtra("page"));

        // A long press on positions 0 and 2 (Anna and Zoe) starts the action mode and adds each
        // row to the selection.
        for (int position : new int[]{0, 2})
            grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, 0);
        assertEquals("2 selected", list.actionMode.getTitle());
        list.actionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        assertEquals(List.of("Hanna"), rows(list));
        // A fresh read from the database finds one reminder, so the delete reached storage and not
        // only the adapter.
        assertEquals(1, database.getAllBirthdays(context).size());
    }

    @Test
    public void settingsArmTheAlarmWhoseServicePostsTheNotificationThatOpensTheHome() {
        ListBirthdays list = Robolectric.buildActivity(ListBirthdays.class).setup().get();
        shadowOf(list).clickMenuItem(R.id.aaaction_settings);
        Intent settings = shadowOf(list).getNextStartedActivity();
        assertEquals(Setting.class.getName(), settings.getComponent().getClassName());

        Setting setting = Robolectric.buildActivity(Setting.class, settings).setup().get();
        CheckBox notification = setting.findViewById(R.id.checkNotification);
        // The first click ticks the box and must schedule the alarm.
        notification.performClick();
        AlarmManager alarms = (AlarmManager) setting.getSystemService(Context.ALARM_SERVICE);
        // The scheduled alarm's operation is a PendingIntent; its saved intent is what will be
        // sent when the alarm fires.
        Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(MyAlarmService.class.getName(), alarm.getComponent().getClassName());

        // create() runs only onCreate, so the notification is expected to be posted there, with no
        // start command.
        Robolectric.buildService(MyAlarmService.class, alarm).create();
        NotificationManager manager = (NotificationManager) setting.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(LaunchPage.class.getName(), opens.getComponent().getClassName());

        // The second click unticks the box and must cancel the alarm again.
        notification.performClick();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }
}
