/*
 * Tests the start, exit and home screens with Robolectric. MainActivity fills its six promo cells
 * from a built-in list when offline, or from a cached JSON file in the files folder. It can also
 * use lists fetched over HTTP from a local server, whose URLs the test writes into MainActivity's
 * static fields. ExitActivity1 answers the start screen through a result code. LaunchPage and
 * LaunchPage1 are checked through the screens their buttons start, the storage permission flow and
 * the name dialog. Some results arrive from background threads, so those tests wait with settle
 * rather than a single idle.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import best.live_wallpapers.valentine_day_photo_greetings.exit.ExitActivity1;
import best.live_wallpapers.valentine_day_photo_greetings.love_quotes.Data;
import best.live_wallpapers.valentine_day_photo_greetings.remindersss.ListBirthdays;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartHomeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the main looper while other threads (Glide, the promo fetch) work, until done (10 s at most). */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        // Each round moves the paused main looper's clock on 100 ms to run posted work, then
        // sleeps 50 ms of real time so Glide and fetch threads can progress. On timeout it returns
        // quietly and the assertions that follow fail instead.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private void offline() {
        // With no active network, the start screen falls back to its built-in or cached list, as
        // the offline tests expect.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean hasIcon(Activity activity, int id) {
        // Image drawables come from background loads, so tests wait on this check rather than on a
        // cell's text.
        return ((ImageView) activity.findViewById(id)).getDrawable() != null;
    }

    private static String tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Explicit intents report the started class; others, such as store links, report their
        // data string. It throws if the click started nothing.
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
    }

    @Test
    public void offlineStartShowsTheBuiltInAppsCopiesTheQuotesAndStartOpensTheHome() throws Exception {
        offline();
        MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the sixth cell's icon before checking names.
        settle(() -> hasIcon(start, R.id.iapp6));
        assertEquals("Face Projector", text(start, R.id.app1n));
        assertEquals("My Photo Old Phone Dialer", text(start, R.id.app6n));
        assertEquals("market://details?id=best.live_wallpapers.name_on_birthday_cake_pro", tap(start, R.id.iapp2));
        // Starting the screen copies the quotes database into the app's databases folder.
        assertTrue(app.getDatabasePath("GreetingsDataBase.sqlite").exists());

        start.findViewById(R.id.start_b).performClick();
        // The start button may reach the home screen through posted or background work, so settle
        // waits until some activity has been started.
        settle(() -> shadowOf(start).peekNextStartedActivity() != null);
        assertEquals(LaunchPage.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cachedPromoListIsReadUpToItsFirstBrokenEntry() throws Exception {
        offline();
        // The cache folder the start screen reads: mainAds.txt holds the list and the icon files
        // sit beside it.
        File folder = new File(app.getFilesDir(), ".Glauncherads");
        folder.mkdirs();
        File icon = new File(folder, "icon0");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Each entry takes a name, a package for the store link, and any extra fields. For C the
        // extra is empty, which gives an entry with no version_number.
        String entry = "{\"app_name\":\"%s\",\"app_icon_link\":\"x\",\"app_play_store_link\":\"market://details?id=%s\"%s}";
        // A has a version and a cached icon path, B has a version only, C has no version, and D is
        // a complete entry after the broken one.
        String json = "{\"main_ads\":[" + String.format(entry, "Cached A", "a", ",\"version_number\":1,\"local_path_for_app_icon\":\"" + icon + "\"")
                + "," + String.format(entry, "Cached B", "b", ",\"version_number\":1")
                + "," + String.format(entry, "Cached C", "c", "")
                + "," + String.format(entry, "Cached D", "d", ",\"version_number\":1") + "]}";
        Files.write(new File(folder, "mainAds.txt").toPath(), json.getBytes("UTF-8"));

        MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(() -> hasIcon(start, R.id.iapp1) && hasIcon(start, R.id.iapp2));
        assertEquals("Cached A", text(start, R.id.app1n));
        assertEquals("market://details?id=a", tap(start, R.id.iapp1));
        // no icon of its own: the built-in app of that cell takes its place
        assertEquals("Photo On Birthday Cake", text(start, R.id.app2n));
        // parsing stopped at the entry without a version
        assertEquals("", text(start, R.id.app3n));
        // Cell 3 has neither a name nor an icon, so D, which comes after the break, is never
        // shown.
        assertFalse(hasIcon(start, R.id.iapp3));
    }

    @Test
    public void backOpensTheExitScreenWhoseCloseLeavesAndWhoseArrowStays() throws Exception {
        offline();
        MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back does not finish the start screen. It opens the exit screen for a result with
        // request code 222.
        start.onBackPressed();
        ShadowActivity.IntentForResult exitIntent = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(ExitActivity1.class.getName(), exitIntent.intent.getComponent().getClassName());
        assertEquals(222, exitIntent.requestCode);

        // Each exit button is tried on a fresh instance built from the captured intent, since the
        // previous one has finished.
        ExitActivity1 exit = Robolectric.buildActivity(ExitActivity1.class, exitIntent.intent).setup().get();
        settle(() -> hasIcon(exit, R.id.img6o));
        assertEquals("Name On Anniversary Cake", text(exit, R.id.name1o));
        // The arrow finishes with RESULT_CANCELED, and handing that result to the start screen
        // leaves it running.
        exit.findViewById(R.id.back_exit).performClick();
        assertTrue(exit.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(exit).getResultCode());
        shadowOf(start).receiveResult(exitIntent.intent, Activity.RESULT_CANCELED, null);
        assertFalse(start.isFinishing());

        ExitActivity1 exit2 = Robolectric.buildActivity(ExitActivity1.class, exitIntent.intent).setup().get();
        // Close and back on the exit screen both answer RESULT_OK, which makes the start screen
        // finish.
        exit2.findViewById(R.id.close_exit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(exit2).getResultCode());
        ExitActivity1 exit3 = Robolectric.buildActivity(ExitActivity1.class, exitIntent.intent).setup().get();
        exit3.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(exit3).getResultCode());
        shadowOf(start).receiveResult(exitIntent.intent, Activity.RESULT_OK, null);
        assertTrue(start.isFinishing());
    }

    @Test
    public void promoFetchFromTheStandInServerRefreshesTheStartAndExitCells() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Request paths map onto files under stubs/promo-server, relative to the working
            // directory; missing files answer 404.
            File file = new File("stubs/promo-server", exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // A length of -1 tells HttpServer that no body follows. An existing but empty file
            // also takes that branch, with status 200.
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The URLs are static and shared by every test in the run, so the originals are kept here
        // and put back in finally.
        String allApps = MainActivity.ALL_APPS_URL;
        String numbers = MainActivity.EXIT_NUMBERS_URL;
        try {
            MainActivity.ALL_APPS_URL = base + "/allappslaunche_curve.txt";
            MainActivity.EXIT_NUMBERS_URL = base + "/main_exit_numbers.txt";
            MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Waits for the fetched list: the loaded flag, the first name and the first icon.
            settle(() -> MainActivity.isDataLoaded() && "Heart Frames".equals(text(start, R.id.app1n)) && hasIcon(start, R.id.iapp1));
            // The downloaded icon is stored byte for byte as icon0 in .Glauncherads.
            assertEquals(new File("stubs/promo-server/icons/app1.png").length(),
                    new File(app.getFilesDir(), ".Glauncherads/icon0").length());
            assertEquals("Sweet Notes", text(start, R.id.app6n));
            assertEquals("market://details?id=com.example.promo.app1", tap(start, R.id.iapp1));

            // Built without an intent, the exit screen takes its names from the fetched exit list.
            ExitActivity1 exit = Robolectric.buildActivity(ExitActivity1.class).setup().get();
            settle(() -> "Red Balloons".equals(text(exit, R.id.name1o)));
            assertEquals("Red Balloons", text(exit, R.id.name1o));
        } finally {
            MainActivity.ALL_APPS_URL = allApps;
            MainActivity.EXIT_NUMBERS_URL = numbers;
            server.stop(0);
        }
    }

    @Test
    public void homeButtonsReachTheirScreensAndShareSendsTheText() {
        // With the media permission already granted, each button starts its screen at once instead
        // of asking first.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        LaunchPage home = Robolectric.buildActivity(LaunchPage.class).setup().get();
        assertEquals(Four_Potrait_Activity.class.getName(), tap(home, R.id.i_framess));
        assertEquals(LandScape_Potrait_Activity.class.getName(), tap(home, R.id.i_colagess));
        assertEquals(Data.class.getName(), tap(home, R.id.i_create_qoutes));
        assertEquals(ListBirthdays.class.getName(), tap(home, R.id.i_reminders));
        assertEquals(SavedimagesLaunchActivity.class.getName(), tap(home, R.id.i_creations));
        // Results that are not class names are the store links these buttons open.
        assertEquals("market://search?q=pub:Example%20Studio&hl=en", tap(home, R.id.i_moreappsb));

        home.findViewById(R.id.i_shareapp).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose text is the two share strings joined with
        // nothing between them.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(home.getString(R.string.share_text_prefix) + home.getString(R.string.share_text_content),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void nameDialogSendsTheLettersAndTheStyleToThePhotoPicker() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        LaunchPage home = Robolectric.buildActivity(LaunchPage.class).setup().get();
        home.findViewById(R.id.i_textoption).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // With empty text, ok raises a toast and starts nothing.
        dialog.findViewById(R.id.ok).performClick();
        assertEquals("Please Enter Some Text", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        ((EditText) dialog.findViewById(R.id.edit_text)).setText("ab1c");
        GridView styles = dialog.findViewById(R.id.my_grid);
        // The third style, at index 2, arrives as the text type.
        styles.performItemClick(styles.getChildAt(2), 2, 0);
        dialog.findViewById(R.id.ok).performClick();
        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("ABC", picker.getStringExtra(AppConstants.textKey));
        assertEquals(3, picker.getIntExtra(AppConstants.textCountKey, -1));
        assertEquals(2, picker.getIntExtra(AppConstants.textTypeKey, -1));
    }

    @Test
    public void deniedStoragePermissionLeadsToTheSettingsAndAGrantOpensTheScreen() {
        // No permission is granted here, so the first tap only asks for READ_MEDIA_IMAGES.
        LaunchPage home = Robolectric.buildActivity(LaunchPage.class).setup().get();
        home.findViewById(R.id.i_framess).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, request.requestedPermissions[0]);
        // The user's answer is handed to the screen directly, using the request code of the
        // recorded request.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button of the denial dialog opens this app's details page in Settings.
        denied.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // A second tap asks again, and granting now starts the frames screen.
        home.findViewById(R.id.i_framess).performClick();
        request = shadowOf(home).getLastRequestedPermission();
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Four_Potrait_Activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void olderHomeOpensItsScreensAndItsDrawerRows() {
        // The older home checks the pre-media storage permissions, so those two are granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LaunchPage1 home = Robolectric.buildActivity(LaunchPage1.class).setup().get();
        assertEquals(LandScape_Potrait_Activity.class.getName(), tap(home, R.id.i_colagess));
        assertEquals(SavedimagesLaunchActivity.class.getName(), tap(home, R.id.i_creations));
        // ratel opens the store page of this app's own package.
        assertEquals("market://details?id=best.live_wallpapers.valentine_day_photo_greetings", tap(home, R.id.ratel));
        assertNotNull(((ImageView) home.findViewById(R.id.rate_l)).getDrawable());
    }
}
