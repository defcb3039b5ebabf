// Stand-in for Google Mobile Ads (the ad service is not rebuilt): a banner size.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /** An anchored banner as wide as asked; the stand-in serves none, so the size is not kept. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSize();
    }
}
