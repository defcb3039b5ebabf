/*
 * Posts one fixed notification when the service is created, and tapping it opens LaunchPage. The
 * service does no other work and refuses binding. Because the notification is posted in onCreate,
 * a start request sent to an instance that is already running posts nothing new.
 */
package best.live_wallpapers.valentine_day_photo_greetings.remindersss;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import best.live_wallpapers.valentine_day_photo_greetings.LaunchPage;
import best.live_wallpapers.valentine_day_photo_greetings.R;

public class MyAlarmService extends Service {

    private NotificationManager notificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) this
                .getApplicationContext().getSystemService(
                        getApplicationContext().NOTIFICATION_SERVICE);
        Intent launchIntent = new Intent(this.getApplicationContext(),LaunchPage.class);

        // CLEAR_TOP with SINGLE_TOP brings an existing LaunchPage in the task to the top, clears
        // the activities above it, and hands it this intent instead of creating a new instance.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT refreshes an existing pending intent with request code 0, and
        // FLAG_IMMUTABLE sets the mutability flag that newer Android versions require.
        PendingIntent pendingNotificationIntent = PendingIntent.getActivity(this.getApplicationContext(),
                0, launchIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        long interval=1000;
        // The vibration pattern alternates wait and vibrate at 1000 ms each, starting with a wait.
        // From API 26 a notification shows only through a channel.
        if (Build.VERSION.SDK_INT >= 26) {
            // The channel id must match the one given to the builder, and creating a channel that
            // already exists is allowed on later starts.
            notificationManager.createNotificationChannel(new NotificationChannel("reminders",
                    "Reminders", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "reminders")
                .setSmallIcon(R.mipmap.valentines_day_greetings_icon)
                .setContentTitle("Love Photo Greetings")
                .setContentText("Show your love using different greetings," +
                        "frames,collages and quotes")
                .setContentIntent(pendingNotificationIntent)
                .setVibrate(new long[]{interval,interval,interval,interval,interval});
        // Uses the fixed id 0, so each new post replaces the previous notification instead of
        // adding another.
        notificationManager.notify(0, builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service can only be started.
        return null;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onStart(Intent intent, int startid) {
        super.onStart(intent, startid);
    }
}
