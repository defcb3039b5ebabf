/*
 * Holds the bitmap, the screen size fixed at construction, and a position and speed for subclasses
 * to move; the default draw places the bitmap at x, y with no rotation.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/** What the live wallpaper's three sprite kinds share: a bitmap at a position on the screen. */
abstract class Sprite {
    protected final Bitmap bitmap;
    protected final int screenHeight;
    protected final int screenWidth;
    protected float x;
    protected float y;
    /**
     * Set and used by subclasses, e.g. Petal sets it on each respawn.
     */
    protected float speed;

    Sprite(Bitmap bitmap, int screenHeight, int screenWidth) {
        this.bitmap = bitmap;
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;
    }

    public void draw(Canvas canvas, Paint paint) {
        canvas.drawBitmap(bitmap, x, y, paint);
    }
}
