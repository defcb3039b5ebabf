package touch;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import best.live_wallpapers.valentine_day_photo_greetings.love_dual.Shapescollageactivity;

/**
 * A touch on a slot's shape (its cut-out preview) shows that slot's whole photo for moving. The
 * previews lie over each other, so a touch outside this slot's shape is left to the one below.
 */
public class MaskTouchListener implements View.OnTouchListener {
    private final Shapescollageactivity activity;
    private final int slot;
    private final ImageView dummy;

    public MaskTouchListener(Shapescollageactivity activity, int slot, ImageView dummy) {
        this.activity = activity;
        this.slot = slot;
        this.dummy = dummy;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN || !insideShape(event)) {
            return false;
        }
        activity.setLayoutsVisible(slot);
        activity.disableDummyButtons();
        return true;
    }

    // The preview bitmap is stretched over the whole view, so the touch maps to it by the view's size.
    private boolean insideShape(MotionEvent event) {
        Drawable drawable = dummy.getDrawable();
        if (!(drawable instanceof BitmapDrawable) || dummy.getWidth() == 0 || dummy.getHeight() == 0) {
            return false;
        }
        Bitmap preview = ((BitmapDrawable) drawable).getBitmap();
        int x = (int) (event.getX() * preview.getWidth() / dummy.getWidth());
        int y = (int) (event.getY() * preview.getHeight() / dummy.getHeight());
        if (x < 0 || y < 0 || x >= preview.getWidth() || y >= preview.getHeight()) {
            return false;
        }
        return Color.alpha(preview.getPixel(x, y)) != 0;
    }
}
