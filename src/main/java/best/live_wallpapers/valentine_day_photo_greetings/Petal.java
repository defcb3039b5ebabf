/*
 * moveAwayFrom moves the petal down by speed, sideways by drift and spins it, then pushes it away
 * from a nearby touch. isVisible reports whether it is still on screen, and update respawns it
 * with new random speed, drift and angle.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A sprite of the wallpaper's second layer: while visible it drifts down at a slant, turning, and
 * is pushed aside near the last touch point (moveAwayFrom). Once it has left the screen it is no
 * longer visible, and update() brings it back above the top edge.
 */
public class Petal extends Sprite {
    private float drift;
    private float angle;
    private boolean visible;

    public Petal(Bitmap bitmap, int screenHeight, int screenWidth) {
        super(bitmap, screenHeight, screenWidth);
        update();
    }

    public boolean isVisible() {
        return visible;
    }

    public void moveAwayFrom(float touchX, float touchY) {
        y += speed;
        x += drift;
        angle += drift * 2;
        float dx = x + bitmap.getWidth() / 2f - touchX;
        float dy = y + bitmap.getHeight() / 2f - touchY;
        float distance = (float) Math.hypot(dx, dy);
        // A negative touchX means there is no touch to avoid, and distance > 0 keeps the division
        // safe. Within a quarter of the screen width (270 px on a 1080 px screen), the petal moves
        // 6 px straight away from the touch.
        if (touchX >= 0 && distance > 0 && distance < screenWidth / 4f) {
            x += dx / distance * 6;
            y += dy / distance * 6;
        }
        // Off the bottom, left or right makes it invisible; it is not counted as off screen while
        // it is still above the top.
        visible = y < screenHeight && x > -bitmap.getWidth() && x < screenWidth;
    }

    /** Starts again above the top edge. */
    public void update() {
        x = (float) (Math.random() * screenWidth);
        y = -bitmap.getHeight();
        // From 1 to 2 times screenHeight / 320 per step, e.g. 6 to 12 px on a 1920 px screen.
        speed = screenHeight / 320f * (1 + (float) Math.random());
        // Sideways drift from -1 to 1 px per step, which also sets the spin rate at twice that.
        drift = (float) (Math.random() - 0.5) * 2;
        angle = (float) (Math.random() * 360);
        visible = true;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        canvas.save();
        // Rotates about the bitmap's center; save and restore keep the rotation from affecting
        // later drawing.
        canvas.rotate(angle, x + bitmap.getWidth() / 2f, y + bitmap.getHeight() / 2f);
        canvas.drawBitmap(bitmap, x, y, paint);
        canvas.restore();
    }
}
