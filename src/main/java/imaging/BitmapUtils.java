package imaging;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapUtils {
    private BitmapUtils() {
    }

    /** Decodes a raw image resource (the button icons). */
    public static Bitmap decodeRaw(Resources resources, int rawId) {
        return BitmapFactory.decodeResource(resources, rawId);
    }
}
