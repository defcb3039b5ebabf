/*
 * Drives the share screen for one saved quote picture, opened with the same extras the gallery
 * sends. The picture is written to disk and turned into a content URI through the app's
 * FileProvider authority. The first test checks that a general share goes through a chooser, that
 * a direct share targets an installed package and grants read access to the URI, and that a
 * missing target app only shows a toast. The second test checks the delete path and the extra that
 * hides the delete button.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryShare2Test {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by savedPicture() so that a test can check the file afterwards; each call sets it to the
     * same path again.
     */
    private File picture;

    /** A saved picture and the extras that the gallery sends for it. */
    private Intent savedPicture() throws Exception {
        PhoneFixture.phoneStorage();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "LovePhotoGreetings/Love And Romance Quotes");
        dir.mkdirs();
        picture = new File(dir, "LOVE QUOTE-7.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The authority must match the provider the app declares, otherwise getUriForFile throws
        // IllegalArgumentException. AppGalleryTest expects URIs with the same prefix.
        Uri uri = FileProvider.getUriForFile(app, "best.live_wallpapers.valentine_day_photo_greetings.fileprovider", picture);
        return new Intent(app, GalleryShare2.class).putExtra("uripath", uri.toString())
                .putExtra("delete", true).putExtra("filepath", picture.getPath());
    }

    @Test
    public void shareSendsThePictureThroughTheFileProvider() throws Exception {
        Intent start = savedPicture();
        Uri uri = Uri.parse(start.getStringExtra("uripath"));
        assertEquals("content", uri.getScheme());
        // Registers the package with the shadow package manager so the screen finds it installed.
        // No package is registered for the third button, which leads to the "not installed" toast.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        GalleryShare2 a = Robolectric.buildActivity(GalleryShare2.class, start).setup().get();

        a.findViewById(R.id.more_layout).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));

        a.findViewById(R.id.whatsapp_layout).performClick();
        send = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Without this flag the receiving app would have no permission to open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        a.findViewById(R.id.twitter_layout).performClick();
        assertEquals("Twitter is not currently installed on your phone", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesThePictureAndTellsTheGallery() throws Exception {
        GalleryShare2 a = Robolectric.buildActivity(GalleryShare2.class, savedPicture()).setup().get();
        a.findViewById(R.id.ic_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_yes).performClick();
        // Runs whatever the Yes handler posted to the main looper before the file and the result
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(picture.exists());
        assertTrue(a.isFinishing());
        // 101 is the request code AppGallery uses to start this screen, and the "deleted" extra is
        // what makes it read its folder again.
        assertEquals(101, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("deleted", false));

        // opened after a save (no "delete" extra) the screen offers no delete
        Intent fromEditor = savedPicture().putExtra("delete", false);
        a = Robolectric.buildActivity(GalleryShare2.class, fromEditor).setup().get();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.ic_delete).getVisibility());
    }
}
