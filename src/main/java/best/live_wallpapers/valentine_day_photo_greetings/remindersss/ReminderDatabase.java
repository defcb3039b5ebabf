/*
 * Stores reminders in one SQLite table and maps its rows to Reminder objects. Every read goes
 * through query, which returns the matching rows as a list ordered by id. getAllBirthdays re-sorts
 * that list, and the lookups by name or id take what query returns. Inserts and updates both build
 * their row with values, which fills every column except id. Inserts therefore get their id from
 * AUTOINCREMENT, while updates and deletes find their row by the reminder's id.
 */
package best.live_wallpapers.valentine_day_photo_greetings.remindersss;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The reminders, in a table of their own. Every call opens the database again if it was closed,
 * so the object stays usable after close().
 */
public class ReminderDatabase extends SQLiteOpenHelper {

    private static final String TABLE = "reminders";

    public ReminderDatabase(Context context) {
        // The file is "Reminders.db" at schema version 1; SQLiteOpenHelper runs onCreate only when
        // that file does not exist yet.
        super(context, "Reminders.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite assigns id on insert; date holds the long from Reminder.getDate.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                + " date INTEGER, image TEXT, phone TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * All reminders in the order chosen in prefs "BirthdayApp", key "preforder": 0 by days left
     * until the next anniversary, 1 by name.
     */
    public List<Reminder> getAllBirthdays(Context context) {
        List<Reminder> reminders = query(null, null);
        // Any stored value other than 1, or no value at all (default 0), falls to the days-left
        // order.
        if (context.getSharedPreferences("BirthdayApp", Context.MODE_PRIVATE).getInt("preforder", 0) == 1) {
            // Case is ignored, so "anna" sorts before "Bob".
            Collections.sort(reminders, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        } else {
            // Ascending: a reminder 3 days away comes before one 40 days away, and ties keep id
            // order because Collections.sort is stable.
            Collections.sort(reminders, (a, b) -> a.getDaysLeft() - b.getDaysLeft());
        }
        return reminders;
    }

    public boolean nameExists(String name) {
        // SQLite compares TEXT with = case-sensitively by default, so "Anna" does not match a
        // stored "anna".
        return !query("name = ?", name).isEmpty();
    }

    public Reminder getReminder(int id) {
        List<Reminder> reminders = query("id = ?", String.valueOf(id));
        // Returns null when no row has this id.
        return reminders.isEmpty() ? null : reminders.get(0);
    }

    public void addReminder(Reminder reminder) {
        // The reminder's own id is not written, so the row gets a new id from AUTOINCREMENT.
        getWritableDatabase().insert(TABLE, null, values(reminder));
    }

    public void updateReminder(Reminder reminder) {
        // Overwrites all four data columns; if no row has this id, nothing changes.
        getWritableDatabase().update(TABLE, values(reminder), "id = ?", new String[]{String.valueOf(reminder.getId())});
    }

    public void deleteBirthday(Reminder reminder) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(reminder.getId())});
    }

    private List<Reminder> query(String where, String arg) {
        List<Reminder> reminders = new ArrayList<>();
        // The columns are listed in a fixed order so the index reads below (0 id to 4 phone)
        // match; a null where must go with null selection args.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id", "name", "date", "image", "phone"},
                where, where == null ? null : new String[]{arg}, null, null, "id");
        while (cursor.moveToNext()) {
            reminders.add(new Reminder(cursor.getInt(0), cursor.getString(1), cursor.getLong(2),
                    cursor.getString(3), cursor.getString(4)));
        }
        // Closed once every row has been read.
        cursor.close();
        return reminders;
    }

    private static ContentValues values(Reminder reminder) {
        ContentValues values = new ContentValues();
        values.put("name", reminder.getName());
        values.put("date", reminder.getDate());
        values.put("image", reminder.getImagePath());
        values.put("phone", reminder.getPhone());
        return values;
    }
}
