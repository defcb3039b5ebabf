/*
 * Static values that screens share: intent and argument keys, picked bitmaps and page-background
 * settings. It also has two helpers, a network check and a decoder for picked photos. Being
 * static, every value lives until the process ends or a screen overwrites it, and any screen can
 * read what another left.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/** Values that several screens share: extra keys, the picked photos and the name screen's page state. */
public final class AppConstants {
    /** Extra keys of the name-in-photos screens: letter count, style 0..2, the upper-case name. */
    public static final String textCountKey = "text_count";
    public static final String textTypeKey = "text_type";
    public static final String textKey = "text";
    /** Argument key of the name page's layout id. */
    public static final String textLayoutKey = "text_layout";

    /** Kinds of item grids that StickerAdapter shows. */
    public enum ItemType {
        STICKERS
    }

    /** 1 while a photo is being picked. */
    public static int mode;
    public static Bitmap backgroundBitmap;
    public static Bitmap previewBitmap;

    /** Photos of the name's letter slots 1..6. */
    public static Bitmap slot1Photo, slot2Photo, slot3Photo, slot4Photo, slot5Photo, slot6Photo;
    /** Effect results of the letter slots 1..6. */
    public static Bitmap slot1Effect, slot2Effect, slot3Effect, slot4Effect, slot5Effect, slot6Effect;
    /** The photo picked in "blur" mode. */
    public static Bitmap blurPhoto;
    /** Source of the blurred page background. */
    public static Bitmap blurSource;
    /** Margin of each letter slot in px. */
    public static int slotMargin;
    /** Page background mode: 0 blurred photo, 1 colour, 2 drawable. */
    public static int pageBackgroundMode;
    /** Page background colour (mode 1). */
    public static int pageBackgroundColor;
    /** Page background drawable id (mode 2). */
    public static int pageBackgroundResId;

    /**
     * Private, so the holder is never instantiated.
     */
    private AppConstants() {
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Decodes a picked photo through its content Uri, which also serves a photo whose row has no file path. */
    public static Bitmap decodePicked(Context context, Uri uri, BitmapFactory.Options options) {
        // The stream is closed on every path. If options asks for bounds only
        // (inJustDecodeBounds), BitmapFactory fills the sizes and returns null.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            // A Uri that cannot be opened throws FileNotFoundException, an IOException, and yields
            // null, so callers must test the result.
            return null;
        }
    }
}
