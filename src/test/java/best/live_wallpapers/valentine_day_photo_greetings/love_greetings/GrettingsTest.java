/*
 * Tests the older greeting screen, Grettings. It asks for storage permissions before opening the
 * picker, and it shares the static Greetings.photoBitmap with the newer screen. Its saves go under
 * external storage in LovePhotoGreetings/Love Photo Frames, named "Love Greetings-" plus a number
 * plus ".jpg". The tests cover the permission prompt, a save that must find the one free number,
 * and a save blocked by a file sitting where the folder should be.
 */
package best.live_wallpapers.valentine_day_photo_greetings.love_greetings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import best.live_wallpapers.valentine_day_photo_greetings.PhoneFixture;
import best.live_wallpapers.valentine_day_photo_greetings.GalleryShare2;
import best.live_wallpapers.valentine_day_photo_greetings.R;

@RunWith(RobolectricTestRunner.class)
public class GrettingsTest {

    @Test
    public void olderGreetingScreenMasksItsOwnPhotoSavesAndShares() throws Exception {
        PhoneFixture.phoneStorage();
        // External storage must report as mounted, and permissions must be granted before the
        // click, so the picker opens directly with no permission prompt.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Grettings editor = Robolectric.buildActivity(Grettings.class, new Intent().putExtra("possss", 3)).setup().get();
        shadowOf(editor.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        ShadowActivity screen = shadowOf(editor);
        editor.findViewById(R.id.photosss).performClick();
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, PhoneFixture.pickedPhoto(editor, Color.GREEN));
        // The older screen writes the picked photo into the same static field that the newer
        // Greetings screen uses.
        assertTrue(PhoneFixture.near(Greetings.photoBitmap.getPixel(5, 5), Color.GREEN));
        Intent mask = screen.getNextStartedActivity();
        assertEquals(masking_class.class.getName(), mask.getComponent().getClassName());

        // The save happens with no mask result returned, and it must still write exactly one file
        // with the greeting prefix.
        editor.findViewById(R.id.savesss).performClick();
        File dir = new File(Environment.getExternalStorageDirectory(), "LovePhotoGreetings/Love Photo Frames");
        File[] saved = dir.listFiles((d, name) -> name.startsWith("Love Greetings-"));
        assertEquals(1, saved.length);
        assertEquals(GalleryShare2.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Prepares storage and a mounted state without granting any permission; each test grants what
     * it needs.
     */
    private static Grettings open() {
        PhoneFixture.phoneStorage();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.buildActivity(Grettings.class, new Intent().putExtra("possss", 3)).setup().get();
    }

    @Test
    public void grantingTheStoragePermissionOpensThePickerTheUserAskedFor() {
        Grettings editor = open();
        editor.findViewById(R.id.photosss).performClick();
        // the system's permission prompt, not the picker
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(editor).getNextStartedActivity().getAction());
        // The permissions the screen asked for are granted as-is, so the test does not depend on
        // which permissions those are.
        String[] asked = shadowOf(editor).getLastRequestedPermission().requestedPermissions;
        shadowOf(editor.getApplication()).grantPermissions(asked);
        // Both grant results are 0, which is PackageManager.PERMISSION_GRANTED; the request code
        // passed is 0.
        editor.onRequestPermissionsResult(0, asked, new int[]{0, 0});
        Intent pick = shadowOf(editor).getNextStartedActivity();
        // Once permission is granted, the screen starts the gallery picker it was asked for, on
        // the external images content URI.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
    }

    @Test
    public void aSaveTakesAFreeNameAndKeepsEveryEarlierGreeting() throws Exception {
        Grettings editor = open();
        shadowOf(editor.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        File dir = new File(Environment.getExternalStorageDirectory(), "LovePhotoGreetings/Love Photo Frames");
        // mkdirs must create the folder here; if it already existed, the count check below would
        // not be reliable.
        assertTrue(dir.mkdirs());
        // every number but 4321 already saved
        for (int i = 0; i < 10000; i++) {
            // createNewFile returns false for a name that already exists, so this also proves each
            // of these names was new.
            assertTrue(i == 4321 || new File(dir, "Love Greetings-" + i + ".jpg").createNewFile());
        }
        editor.findViewById(R.id.savesss).performClick();
        // 9999 placeholders plus exactly one new file: no existing name was reused and nothing was
        // deleted.
        assertEquals(10000, dir.list().length);
        // The new picture lands on 4321, the only free number, and has content, unlike the empty
        // placeholders.
        assertTrue(new File(dir, "Love Greetings-4321.jpg").length() > 0);
    }

    @Test
    public void aSaveThatCannotWriteSharesNothing() throws Exception {
        Grettings editor = open();
        shadowOf(editor.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // a file where the pictures folder should be
        assertTrue(new File(Environment.getExternalStorageDirectory(), "LovePhotoGreetings").createNewFile());
        // A plain file named LovePhotoGreetings makes it impossible to create the folder beneath
        // it, so the save fails.
        editor.findViewById(R.id.savesss).performClick();
        assertEquals("Unable to save", ShadowToast.getTextOfLatestToast());
        // A failed save must not start the share screen.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }
}
