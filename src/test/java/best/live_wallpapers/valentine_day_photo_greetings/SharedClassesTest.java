package best.live_wallpapers.valentine_day_photo_greetings;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import best.live_wallpapers.valentine_day_photo_greetings.unified.GalaxyAdsUtils;

@RunWith(RobolectricTestRunner.class)
public class SharedClassesTest {

    @Test
    public void adGatedStepsRunOnceWithoutAnAdAndAfterAScreenIsDestroyed() {
        GalaxyAdsUtils ads = MyApplication.getInstance().getAdsUtils();
        int[] runs = {0};
        ads.showInterstitial(() -> runs[0]++);
        assertEquals(1, runs[0]);
        ads.destroy();
        ads.showInterstitial(() -> runs[0]++);
        assertEquals(2, runs[0]);
    }

    @Test
    public void nativeAdThatCannotLoadHidesItsPlace() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        FrameLayout container = new FrameLayout(app);
        TextView loading = new TextView(app);
        app.getAdsUtils().loadNativeAd(container, loading);
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void rawSvgBecomesAPictureOfItsOwnSizeWithRealPixels() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        Picture picture = SvgLoader.fromResource(app.getResources(), R.raw.sticker1).getPicture();
        assertEquals(100, picture.getWidth());
        assertEquals(100, picture.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawPicture(picture);
        assertEquals(Color.parseColor("#E91E63"), bitmap.getPixel(50, 50));
        assertEquals(0, Color.alpha(bitmap.getPixel(1, 98)));
    }
}
