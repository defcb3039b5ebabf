package best.live_wallpapers.valentine_day_photo_greetings.remindersss;

import java.util.Calendar;

/**
 * One reminder: a name, a date in epoch millis (the year 2050 stands for "year unknown"), the path
 * of its photo ("1" when it has none) and a phone number.
 */
public class Reminder {

    private int id;
    private String name;
    private long date;
    private String imagePath;
    private String phone;

    public Reminder(int id, String name, long date, String imagePath, String phone) {
        this.id = id;
        this.name = name;
        this.date = date;
        this.imagePath = imagePath;
        this.phone = phone;
    }

    /** A reminder not stored yet: the store gives it its id. */
    public Reminder(String name, long date, String imagePath, String phone) {
        this(0, name, date, imagePath, phone);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getDate() {
        return date;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getPhone() {
        return phone;
    }

    private static Calendar today() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today;
    }

    /** Midnight of the next day and month of the date, today or later. */
    public Calendar getNextAnniversary() {
        Calendar today = today();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(date);
        Calendar next = (Calendar) today.clone();
        next.set(Calendar.MONTH, day.get(Calendar.MONTH));
        next.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH));
        if (next.before(today))
            next.add(Calendar.YEAR, 1);
        return next;
    }

    /** Whole days from today until the next anniversary, 0 when it is today. */
    public int getDaysLeft() {
        // Rounded, so that a day an hour short or long at a clock change still counts as one.
        return (int) Math.round((getNextAnniversary().getTimeInMillis() - today().getTimeInMillis()) / 86400000.0);
    }
}
