/*
 * Keeps the reminder checkbox in step with a repeating alarm: the box shows the stored choice, and
 * each change saves it and then sets or cancels the alarm. The PendingIntent is built the same way
 * on every change, so a cancel reaches the alarm that an earlier tick set.
 */
package best.live_wallpapers.valentine_day_photo_greetings.remindersss;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import best.live_wallpapers.valentine_day_photo_greetings.R;

/**
 * Reminder settings: the daily alarm that starts MyAlarmService, which posts the reminder
 * notification. The choice is kept in prefs "BirthdayApp", key "notification".
 */
public class Setting extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle("Settings");
        // Read on each start; the false default means no reminders until the user turns them on.
        final SharedPreferences prefs = getSharedPreferences("BirthdayApp", MODE_PRIVATE);
        CheckBox notification = (CheckBox) findViewById(R.id.checkNotification);
        notification.setChecked(prefs.getBoolean("notification", false));
        // Attached after setChecked, so restoring the saved state does not run this listener and
        // set the alarm again.
        notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.edit().putBoolean("notification", isChecked).apply();
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                // Same service intent and request code 0 each time, so this matches any earlier
                // PendingIntent and cancel below removes the alarm that an earlier check set.
                PendingIntent alarm = PendingIntent.getService(getApplicationContext(), 0,
                        new Intent(getApplicationContext(), MyAlarmService.class),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                if (isChecked) {
                    // POST_NOTIFICATIONS is a runtime permission only from API 33, so older
                    // devices need no request.
                    if (Build.VERSION.SDK_INT >= 33)
                        requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
                    // First run one day from now, then about daily; RTC does not wake the device,
                    // and the inexact variant lets the system shift the time.
                    alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis()
                            + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, alarm);
                } else {
                    alarmManager.cancel(alarm);
                }
            }
        });
    }
}
