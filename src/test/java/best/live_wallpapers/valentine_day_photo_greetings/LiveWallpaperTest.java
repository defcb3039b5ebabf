/*
 * Runs the live wallpaper's engine against a fake surface holder backed by a 320x480 bitmap,
 * producing frames by advancing the main looper clock in 30 ms steps. The tests check that the
 * service is found as a wallpaper with its settings screen, and that its sprites are drawn and
 * move. Drawing must go on after the surface is recreated and after a canvas throws in the middle
 * of a frame. Changing the colour preference must change which sprite colour appears. Colours are
 * recognised by exact ARGB match.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.service.wallpaper.WallpaperService;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.internal.view.BaseSurfaceHolder;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {
    /**
     * Pixels are counted by exact match, so edge pixels blended with the background are simply not
     * counted; a frame only needs some solid sprite pixels to pass.
     */
    private static final int RED = 0xFFE01020;   // drawable s3, colour "0"
    private static final int WHITE = 0xFFFFFFFF; // drawable s1, colour "1"

    /** The surface the system would hand the engine: here a bitmap that keeps the last frame. */
    static class BitmapHolder extends BaseSurfaceHolder {
        final Bitmap frame = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        int posted;

        @Override public Canvas lockCanvas() { return new Canvas(frame); }
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        @Override public void unlockCanvasAndPost(Canvas canvas) { posted++; }
        @Override public void onUpdateSurface() { }
        @Override public void onRelayoutContainer() { }
        @Override public boolean onAllowLockCanvas() { return true; }
        @Override public boolean isCreating() { return false; }
        @Override public void setKeepScreenOn(boolean screenOn) { }
    }

    /**
     * The holder is put into the engine's private mSurfaceHolder field by reflection before
     * onCreate, so that all drawing lands in the test bitmap. onCreate and then onSurfaceCreated
     * is the order in which the system first brings a wallpaper up.
     */
    private static WallpaperService.Engine startEngine(BitmapHolder holder) throws Exception {
        WallpaperService service = Robolectric.setupService(LovePhotoCollage_Live_service.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        Field field = WallpaperService.Engine.class.getDeclaredField("mSurfaceHolder");
        field.setAccessible(true);
        field.set(engine, holder);
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        return engine;
    }

    /**
     * Runs every main-looper callback due within 30 ms per requested frame; for example frames(40)
     * moves the clock 1200 ms.
     */
    private static void frames(int count) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30L * count));
    }

    private static int pixels(Bitmap frame, int colour) {
        int[] all = new int[frame.getWidth() * frame.getHeight()];
        frame.getPixels(all, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        int n = 0;
        for (int p : all) {
            if (p == colour) n++;
        }
        return n;
    }

    @Test
    public void pickerFindsTheWallpaperAndItsEngineDrawsMovingFrames() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        List<ResolveInfo> found = pm.queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        // The system only binds a wallpaper service that requires BIND_WALLPAPER, and exactly one
        // such service must be declared.
        assertEquals(1, found.size());
        assertEquals("android.permission.BIND_WALLPAPER", found.get(0).serviceInfo.permission);
        // Building a WallpaperInfo parses the service's wallpaper meta-data, so a broken or
        // missing description fails here before the settings activity is compared.
        WallpaperInfo info = new WallpaperInfo(RuntimeEnvironment.getApplication(), found.get(0));
        assertEquals(Live_SettingsActivity.class.getName(), info.getSettingsActivity());

        BitmapHolder holder = new BitmapHolder();
        WallpaperService.Engine engine = startEngine(holder);
        frames(40);
        // A copy keeps this frame, because holder.frame goes on being redrawn.
        Bitmap first = holder.frame.copy(Bitmap.Config.ARGB_8888, false);
        assertTrue("no sprite drawn", pixels(first, RED) > 0);
        frames(3);
        // Three more frames' worth of time must change the picture; an engine that stops
        // rescheduling or redraws the same positions fails here.
        assertFalse("the sprites did not move", first.sameAs(holder.frame));

        // a new surface (screen off and on): the frames go on with the same sprites
        engine.onSurfaceDestroyed(holder);
        engine.onSurfaceCreated(holder);
        int posted = holder.posted;
        frames(10);
        // Expecting at least 9 posts in 10 frames' worth of time leaves one frame of slack at the
        // ends of the time span.
        assertTrue("no frames after the surface came back", holder.posted >= posted + 9);
        assertTrue(pixels(holder.frame, RED) > 0);
        engine.onDestroy();
    }

    @Test
    public void aFrameThatFailsAfterTheLockIsPostedAndTheFramesGoOn() throws Exception {
        var holder = new BitmapHolder() {
            int locked;

            @Override public Canvas lockCanvas() {
                // the first frame's canvas fails at its first drawing call
                return ++locked == 2 ? new Canvas(frame) {
                    @Override public void drawRGB(int r, int g, int b) {
                        throw new IllegalStateException("surface lost");
                    }
                } : super.lockCanvas();
            }
        };
        startEngine(holder);
        frames(10);
        // Equal counts mean every locked canvas was posted back, including the one whose drawing
        // threw; had the exception escaped before unlockCanvasAndPost, locked would be one higher.
        assertEquals("a canvas stays locked", holder.locked, holder.posted);
        // The frame loop must keep rescheduling after the failure, so ten frames' worth of time
        // still yields at least ten posts.
        assertTrue("the frames stopped", holder.posted >= 10);
    }

    @Test
    public void settingsShowTheKeysAndAColourChangeReachesTheDrawing() throws Exception {
        BitmapHolder holder = new BitmapHolder();
        startEngine(holder);
        frames(40);
        assertTrue(pixels(holder.frame, RED) > 0);
        // With the default colour only red sprites are drawn, so the white count is the baseline
        // for the change made below.
        assertEquals(0, pixels(holder.frame, WHITE));

        Live_SettingsActivity settings = Robolectric.buildActivity(Live_SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The rows of a PreferenceActivity's list are Preference objects, so their keys give the
        // order on screen.
        ListAdapter rows = ((ListView) settings.findViewById(android.R.id.list)).getAdapter();
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            keys.add(((Preference) rows.getItem(i)).getKey());
        }
        assertEquals(List.of("set_wallpaper_directly", "bubble_falling_speed", "bubble_number", "default_color"), keys);

        ListView list = settings.findViewById(android.R.id.list);
        // Position 0 is the set_wallpaper_directly row; clicking it must open the system's
        // live-wallpaper preview for this service.
        list.performItemClick(null, 0, 0);
        Intent preview = shadowOf(settings).getNextStartedActivity();
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", preview.getAction());
        assertEquals(new ComponentName(settings, LovePhotoCollage_Live_service.class),
                preview.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));

        ((ListPreference) settings.findPreference("default_color")).setValue("1");
        // The idle delivers the preference change before the frames run. After 40 frames no red
        // pixel may remain, so the old sprites must be replaced rather than joined by new white
        // ones.
        shadowOf(Looper.getMainLooper()).idle();
        frames(40);
        assertTrue("the new colour is not drawn", pixels(holder.frame, WHITE) > 0);
        assertEquals(0, pixels(holder.frame, RED));
    }
}
