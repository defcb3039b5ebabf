// Stand-in for Google Mobile Ads (the ad service is not rebuilt): the ad events.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
