/*
 * Keeps a static reference to the running Application, set in onCreate, and builds the one ad
 * helper that screens reach through getInstance().getAdsUtils().
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import android.app.Application;
import android.content.Context;

import best.live_wallpapers.valentine_day_photo_greetings.unified.GalaxyAdsUtils;

/** The application object: exists before any screen is built and holds the shared ad helper. */
public class MyApplication extends Application {
    private static MyApplication instance;
    private GalaxyAdsUtils adsUtils;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity is created, so screens always find this
        // set.
        instance = this;
        adsUtils = new GalaxyAdsUtils(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public GalaxyAdsUtils getAdsUtils() {
        return adsUtils;
    }

    /** Ads are asked for only when a network is there to serve them. */
    public static boolean canShowAds(Context context) {
        return AppConstants.isOnline(context);
    }
}
