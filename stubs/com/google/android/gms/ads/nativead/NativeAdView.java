// Stand-in for Google Mobile Ads (the ad service is not rebuilt): the view that shows a native ad.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the ad; the real view binds it.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
