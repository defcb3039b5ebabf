package best.live_wallpapers.valentine_day_photo_greetings.love_greetings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import best.live_wallpapers.valentine_day_photo_greetings.PhoneFixture;
import best.live_wallpapers.valentine_day_photo_greetings.GalleryShare2;
import best.live_wallpapers.valentine_day_photo_greetings.R;

@RunWith(RobolectricTestRunner.class)
public class GrettingsTest {

    @Test
    public void olderGreetingScreenMasksItsOwnPhotoSavesAndShares() throws Exception {
        PhoneFixture.phoneStorage();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Grettings editor = Robolectric.buildActivity(Grettings.class, new Intent().putExtra("possss", 3)).setup().get();
        shadowOf(editor.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        ShadowActivity screen = shadowOf(editor);
        editor.findViewById(R.id.photosss).performClick();
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, PhoneFixture.pickedPhoto(editor, Color.GREEN));
        assertTrue(PhoneFixture.near(Greetings.photoBitmap.getPixel(5, 5), Color.GREEN));
        Intent mask = screen.getNextStartedActivity();
        assertEquals(masking_class.class.getName(), mask.getComponent().getClassName());

        editor.findViewById(R.id.savesss).performClick();
        File dir = new File(Environment.getExternalStorageDirectory(), "LovePhotoGreetings/Love Photo Frames");
        File[] saved = dir.listFiles((d, name) -> name.startsWith("Love Greetings-"));
        assertEquals(1, saved.length);
        assertEquals(GalleryShare2.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
    }
}
