package touch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import best.live_wallpapers.valentine_day_photo_greetings.ImageTouchListener;
import best.live_wallpapers.valentine_day_photo_greetings.love_dual.Shapescollageactivity;

/**
 * Moves one slot's whole photo of the shape collage (drag, pinch). When the finger lifts, what
 * the photo layer shows is cut to the slot's shape into its preview, and the layer hides again.
 */
public class PhotoTouchListener extends ImageTouchListener {
    private final Shapescollageactivity activity;
    private final RelativeLayout photoLayout;
    private final Bitmap shape;
    private final ImageView dummy;

    public PhotoTouchListener(Shapescollageactivity activity, ImageView photo, RelativeLayout photoLayout, Bitmap shape, ImageView dummy) {
        super(activity.frameImage);
        this.activity = activity;
        this.photoLayout = photoLayout;
        this.shape = shape;
        this.dummy = dummy;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        super.onTouch(v, event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            Bitmap shown = Bitmap.createBitmap(photoLayout.getWidth(), photoLayout.getHeight(), Bitmap.Config.ARGB_8888);
            photoLayout.draw(new Canvas(shown));
            dummy.setImageBitmap(activity.maskBitmap(shown, shape));
            activity.setLayoutsVisible(0);
            activity.enableDummyButtons();
        }
        return true;
    }
}
