// Stand-in for Google Mobile Ads (the ad service is not rebuilt): a loaded native ad (none ever loads).
package com.google.android.gms.ads.nativead;

/**
 * Lacks the real class's asset getters.
 */
public abstract class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
