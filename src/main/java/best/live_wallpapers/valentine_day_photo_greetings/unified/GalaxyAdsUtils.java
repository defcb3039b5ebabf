/*
 * Owns one interstitial ad that it keeps loaded, and loads native ads on request into a given
 * container. showInterstitial stores the caller's next step in afterAd; when the ad closes, the
 * listener takes that step, clears it, starts the next load and runs it. Only one step can wait at
 * a time. Each loadNativeAd call asks for a fresh native ad, and the last one loaded is also kept
 * in nativeAdHolder.
 */
package best.live_wallpapers.valentine_day_photo_greetings.unified;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import ads.AdResult;
import best.live_wallpapers.valentine_day_photo_greetings.R;

/**
 * The one ad helper that every screen shares (through MyApplication). Steps behind an ad run in
 * showInterstitial's callback: after the shown ad is closed, or at once when no ad is loaded.
 */
public class GalaxyAdsUtils {
    /** A native ad loaded ahead of the screen that shows it; null until one loads. */
    public AdResult nativeAdHolder;

    private final Context context;
    private final InterstitialAd interstitialAd;
    private Runnable afterAd;

    public GalaxyAdsUtils(Context context) {
        // The application context, so this long-lived shared object does not hold on to any
        // activity.
        this.context = context.getApplicationContext();
        interstitialAd = new InterstitialAd(this.context);
        interstitialAd.setAdUnitId(this.context.getString(R.string.interstitial_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Runnable action = afterAd;
                // Cleared before running, so a step that shows another ad keeps the afterAd it
                // sets.
                afterAd = null;
                // An interstitial is shown once, so the next one starts loading at once.
                interstitialAd.loadAd(new AdRequest.Builder().build());
                if (action != null) {
                    action.run();
                }
            }
        });
        // Loading starts at construction, so an early showInterstitial may find nothing loaded and
        // run its step at once.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /** Shows a loaded interstitial and runs the action when it closes; without one, runs it at once. */
    public void showInterstitial(Runnable action) {
        if (interstitialAd.isLoaded()) {
            // A second call before the close replaces the waiting step, and the first step then
            // never runs.
            afterAd = action;
            interstitialAd.show();
        } else {
            action.run();
        }
    }

    /** Called by a screen that goes away: drops its waiting step; the helper stays usable. */
    public void destroy() {
        // The interstitial and its listener stay; a later close just finds no step to run.
        afterAd = null;
    }

    /** Loads a native ad into the container; when none can be had, the container and its text hide. */
    public void loadNativeAd(final FrameLayout container, final TextView loadingText) {
        new AdLoader.Builder(context, context.getString(R.string.native_id))
                .forNativeAd(nativeAd -> {
                    // Replaced by every newer native ad that loads.
                    nativeAdHolder = new AdResult(nativeAd);
                    NativeAdView adView = LayoutInflater.from(container.getContext())
                            .inflate(R.layout.ad_unified, container, false).findViewById(R.id.ad);
                    populateNativeAd(container, adView, loadingText, nativeAd);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        container.setVisibility(View.GONE);
                        loadingText.setVisibility(View.GONE);
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /** Puts a loaded native ad into its view and the view into the container. */
    public void populateNativeAd(FrameLayout container, NativeAdView adView, TextView loadingText, NativeAd nativeAd) {
        adView.setNativeAd(nativeAd);
        // Cleared first, so a second load replaces the old ad instead of stacking another.
        container.removeAllViews();
        container.addView(adView);
        container.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.GONE);
    }
}
