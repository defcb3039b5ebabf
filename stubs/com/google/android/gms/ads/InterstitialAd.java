// Stand-in for Google Mobile Ads (the ad service is not rebuilt): a full-screen ad that never loads.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** No ad is ever served: the load ends in the failure callback. */
    public void loadAd(AdRequest request) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(AdLoader.ERROR_CODE_NO_FILL);
        }
    }

    /**
     * Always false here, unlike the real class after a successful load.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
