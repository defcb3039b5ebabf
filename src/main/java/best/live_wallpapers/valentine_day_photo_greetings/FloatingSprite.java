/*
 * Adds a target column and a finished flag to Sprite's x, y and speed; update sets the flag and
 * only moveToward clears it.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import android.graphics.Bitmap;

/**
 * A sprite of the wallpaper's third layer: it rises from below the bottom edge, easing sideways
 * toward its target column. Above the top edge it is finished, and the engine then calls
 * moveToward(), which starts it again at the bottom aimed at the last touch point (or at a random
 * column before any touch).
 */
public class FloatingSprite extends Sprite {
    private float targetX;
    private boolean finished;

    public FloatingSprite(Bitmap bitmap, int screenHeight, int screenWidth) {
        super(bitmap, screenHeight, screenWidth);
        moveToward(-1.0f, -1.0f);
    }

    public boolean getFinished() {
        return finished;
    }

    public void moveToward(float touchX, float touchY) {
        x = (float) (Math.random() * screenWidth);
        y = screenHeight;
        targetX = touchX >= 0 ? touchX : (float) (Math.random() * screenWidth);
        // Between 1 and 2 times height/400 pixels per update: on a 2000 px screen that is 5 to 10,
        // so a crossing takes 200 to 400 updates.
        speed = screenHeight / 400f * (1 + (float) Math.random());
        finished = false;
    }

    public void update() {
        y -= speed;
        // Closes 2% of the gap each update, steering the sprite's centre (x plus half its width)
        // toward targetX.
        x += (targetX - bitmap.getWidth() / 2f - x) * 0.02f;
        finished = y < -bitmap.getHeight();
    }
}
