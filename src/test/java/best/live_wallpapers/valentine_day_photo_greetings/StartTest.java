/*
 * A smoke test that opens whichever activity the manifest marks as the launcher entry, with no
 * activity class named in the test. It waits for the first screen to settle and checks that the
 * activity is still running. It then renders the window into a bitmap and writes that to disk, so
 * the screen can be inspected by eye.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way a phone's launcher does: the PackageManager (filled from
 * src/main/AndroidManifest.xml) resolves the app's MAIN/LAUNCHER activity, that activity is
 * started with the launch intent, the main looper runs, and the screen is saved as
 * target/screens/<Activity>.png.  Run it alone with: mvn -B test -Dtest=StartTest
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startLauncherActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when no activity declares both MAIN and LAUNCHER,
        // so the next assertion fails with a readable message instead of a NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", launch);
        ComponentName component = launch.getComponent();
        // asSubclass throws ClassCastException if the manifest points at a class that is not an
        // Activity, so a wrong entry fails here.
        Class<? extends Activity> activityClass =
                Class.forName(component.getClassName()).asSubclass(Activity.class);

        Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();
        // Forty rounds of idle plus a 25 ms sleep give work on other threads about one second of
        // real time to post results back. Each idle then runs those results on the main looper
        // before the screenshot is taken.
        for (int i = 0; i < 40; i++) {   // Glide loads the promo icons on its own threads
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertFalse("the activity finished during start-up", activity.isFinishing());

        View decor = activity.getWindow().getDecorView();
        // createBitmap throws IllegalArgumentException for a zero width or height, so this also
        // fails if the decor view was never laid out.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        File png = new File("target/screens/" + activityClass.getSimpleName() + ".png");
        // The result of mkdirs is ignored; if the folder still does not exist, the
        // FileOutputStream below throws instead.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect; the assertion only checks that
            // encoding succeeded.
            assertTrue(screen.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("Started " + component.flattenToShortString() + ", screen "
                + screen.getWidth() + "x" + screen.getHeight() + " saved to " + png);
    }
}
