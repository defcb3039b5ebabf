/*
 * Adds a wobble phase and a finished flag to Sprite's position and speed; update moves the sprite
 * down and sideways, and avoid resets all of it.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import android.graphics.Bitmap;

/**
 * A sprite of the wallpaper's first layer: it falls from above the top edge with a sideways
 * wobble. Below the bottom edge it is finished, and the engine then calls avoid(), which starts it
 * again above the top, clear of the last touch point.
 */
public class FloatingSprite2 extends Sprite {
    private float phase;
    private boolean finished;

    public FloatingSprite2(Bitmap bitmap, int screenHeight, int screenWidth) {
        super(bitmap, screenHeight, screenWidth);
        avoid(-1.0f, -1.0f);
    }

    public boolean isFinished() {
        return finished;
    }

    /** Starts again above the top edge; a touched column (x >= 0) is left free. */
    public void avoid(float touchX, float touchY) {
        x = (float) (Math.random() * screenWidth) - bitmap.getWidth() / 2f;
        // A touch counts as in the way when the sprite's centre lies within one sprite width of
        // it; the sprite is then shifted half a screen across, wrapping at the right edge.
        if (touchX >= 0 && Math.abs(x + bitmap.getWidth() / 2f - touchX) < bitmap.getWidth()) {
            x = (x + screenWidth / 2f) % screenWidth;
        }
        y = -bitmap.getHeight();
        speed = screenHeight / 240f * (1 + (float) Math.random());
        phase = (float) (Math.random() * Math.PI * 2);
        finished = false;
    }

    public void update() {
        phase += 0.1f;
        // The sine moves x at most 2 px per update, and the phase grows 0.1 per update, so one
        // full sway takes about 63 updates.
        x += (float) Math.sin(phase) * 2;
        y += speed;
        finished = y > screenHeight;
    }
}
