/*
 * Feeds a list view from two lists: the full list of reminders, and the subset kept by the last
 * filter call. getCount, getItem and getView read only that subset. Selection is a
 * SparseBooleanArray keyed by position in the shown list. toggleSelection repaints just the tapped
 * row, while clearSelection and removeBirthday rebuild every row through notifyDataSetChanged.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import best.live_wallpapers.valentine_day_photo_greetings.R;
import best.live_wallpapers.valentine_day_photo_greetings.remindersss.Reminder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the reminder list: photo, name, date, the age at the next anniversary (blank when the
 * year is unknown, stored as 2050), the days left until it, and the phone. Keeps the rows the
 * search lets through and the positions selected for the action mode.
 */
public class BirthdayAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<Reminder> reminders;
    private final List<Reminder> shown;
    private SparseBooleanArray selectedIds = new SparseBooleanArray();

    public BirthdayAdapter(Activity activity, List<Reminder> reminders, Context context) {
        this.activity = activity;
        // Both lists are copies, so later changes to the caller's list do not reach the adapter.
        this.reminders = new ArrayList<>(reminders);
        this.shown = new ArrayList<>(reminders);
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Reminder getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return shown.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is offered; every field below is set on each bind, so
        // nothing from the row's previous reminder shows through.
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.birthday_item, parent, false);
        Reminder reminder = shown.get(position);
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(reminder.getDate());
        // The age is the next anniversary's year minus this year: a date whose year is 30 below
        // the next anniversary's year shows "Turns 30".
        boolean yearUnknown = date.get(Calendar.YEAR) == 2050;
        ((TextView) row.findViewById(R.id.idbirthday)).setText(String.valueOf(reminder.getId()));
        ((TextView) row.findViewById(R.id.textnameBirthday)).setText(reminder.getName());
        ((TextView) row.findViewById(R.id.textdateBirthday)).setText(new SimpleDateFormat(
                yearUnknown ? "dd/MM" : "dd/MM/yyyy", Locale.getDefault()).format(reminder.getDate()));
        ((TextView) row.findViewById(R.id.textturn)).setText(yearUnknown ? ""
                : "Turns " + (reminder.getNextAnniversary().get(Calendar.YEAR) - date.get(Calendar.YEAR)));
        ((TextView) row.findViewById(R.id.textleftday)).setText(reminder.getDaysLeft() + " days left");
        ((TextView) row.findViewById(R.id.number)).setText(reminder.getPhone());
        ImageView photo = row.findViewById(R.id.imageBirthday);
        // A path of "1" shows the bundled picture; any other value is decoded from that file path
        // on every bind.
        if (reminder.getImagePath().equals("1"))
            photo.setImageResource(R.drawable.reminder_photo);
        else
            photo.setImageBitmap(BitmapFactory.decodeFile(reminder.getImagePath()));
        // The highlight is looked up by position, so it follows the place in the shown list, not
        // the reminder.
        row.setBackgroundResource(selectedIds.get(position) ? R.color.reminder_selected
                : android.R.drawable.dialog_holo_light_frame);
        return row;
    }

    /** Shows only the reminders whose name holds the lower-case text; "" shows all. */
    public void filter(String text) {
        // Rebuilt from the full list each time, in its order, so narrowing and then widening the
        // text brings rows back.
        shown.clear();
        for (Reminder reminder : reminders) {
            if (reminder.getName().toLowerCase(Locale.getDefault()).contains(text))
                shown.add(reminder);
        }
        notifyDataSetChanged();
    }

    public void toggleSelection(int position, View row) {
        // A deselected position is deleted rather than set to false, so the array's size equals
        // the selected count that getSelectedCount returns.
        if (selectedIds.get(position))
            selectedIds.delete(position);
        else
            selectedIds.put(position, true);
        // Repaints only this row, with the same rule as getView, instead of rebuilding the whole
        // list.
        row.setBackgroundResource(selectedIds.get(position) ? R.color.reminder_selected
                : android.R.drawable.dialog_holo_light_frame);
    }

    public int getSelectedCount() {
        return selectedIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
        // Returns the live array, not a copy; clearSelection swaps in a new one, so a reference
        // taken earlier keeps the old positions.
        return selectedIds;
    }

    public void clearSelection() {
        // notifyDataSetChanged redraws every visible row, which removes highlights that
        // toggleSelection painted one row at a time.
        selectedIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void removeBirthday(Reminder reminder) {
        // List.remove(Object) drops the first element equal to it from each list; notifying then
        // rebuilds the rows from the shrunk shown list.
        reminders.remove(reminder);
        shown.remove(reminder);
        notifyDataSetChanged();
    }
}
