/*
 * Keeps a running image matrix and, on each event, rebuilds it from the matrix saved at the start
 * of the gesture plus the current drag offset or pinch scale, then sets it on the touched view.
 * onTouch always returns true, so the view keeps receiving the move and up events.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Moves a photo under its frame: one finger drags it, two fingers pinch-zoom it, through the
 * photo view's image matrix. The frame lies over the photo and lets touches fall through to it.
 */
public class ImageTouchListener implements View.OnTouchListener {
    /**
     * The current transform; it carries over between gestures.
     */
    private final Matrix matrix = new Matrix();
    /**
     * A snapshot taken at the start of a gesture; each move starts again from it, so steps do not
     * add up twice.
     */
    private final Matrix savedMatrix = new Matrix();
    private final PointF startPoint = new PointF();
    private final PointF midPoint = new PointF();
    private float startDistance = 1f;
    // 0 no gesture, 1 drag, 2 zoom
    private int mode = 0;
    /**
     * Ensures the matrix is copied from the view only once; later touches keep the user's
     * placement.
     */
    private boolean started;

    public ImageTouchListener(ImageView frame) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The first touch starts from where the layout's scale type placed the photo.
                if (!started) {
                    matrix.set(view.getImageMatrix());
                    // ImageView applies setImageMatrix only in MATRIX scale type.
                    view.setScaleType(ImageView.ScaleType.MATRIX);
                    started = true;
                }
                savedMatrix.set(matrix);
                startPoint.set(event.getX(), event.getY());
                mode = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = spacing(event);
                // Fingers closer than 10 px do not start a zoom, which keeps the later division
                // from using a near-zero distance.
                if (startDistance > 10f) {
                    savedMatrix.set(matrix);
                    midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                } else if (mode == 2 && event.getPointerCount() > 1) {
                    // The ratio of the current spread to the start, e.g. 150 px over 100 px scales
                    // by 1.5 about the midpoint.
                    float scale = spacing(event) / startDistance;
                    matrix.set(savedMatrix);
                    matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting any finger ends the gesture, so the remaining finger does nothing until
                // a new down starts a drag.
                mode = 0;
                break;
        }
        view.setImageMatrix(matrix);
        return true;
    }

    private float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
