/*
 * Wraps one native ad. Passing null gives a result whose isLoaded is false, so callers test that
 * before using getNativeAd.
 */
package ads;

import com.google.android.gms.ads.nativead.NativeAd;

/** A native ad that finished loading, kept until a screen shows it. */
public class AdResult {
    private final NativeAd nativeAd;

    public AdResult(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public boolean isLoaded() {
        return nativeAd != null;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }
}
