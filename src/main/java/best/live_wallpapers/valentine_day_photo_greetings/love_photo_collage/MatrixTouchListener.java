/*
 * Lets the user drag, pinch-scale and rotate the photo in one collage slot by editing an image
 * Matrix on each touch event. Every event first goes to a TouchGestureDetector and, if that is not
 * in progress, to a GestureDetector whose double tap selects this slot through the tracker. When a
 * gesture starts, a snapshot is taken in savedMatrix along with the start point, spacing and
 * angle, and each move rebuilds matrix from that snapshot. After every event the matrix is applied
 * to the view and reported to the owning fragment with the slot index.
 */
package best.live_wallpapers.valentine_day_photo_greetings.love_photo_collage;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.effects.MultiTouchTracker;

public class MatrixTouchListener implements View.OnTouchListener
{
	/**
	 * Slot number given by the fragment; reported on double tap and with every matrix update.
	 */
	private final int index;
    // 0 = idle, 1 = dragging, 2 = pinch zoom / rotate
    private int mode = 0;
    private final Matrix matrix;
    /**
     * Only its null-ness is read here: it is non-null during a pinch and enables rotation.
     */
    private float[] pointerCoords = null;
    private float startDistance = 1F;
	private PointF startPoint = new PointF();
    private float startRotation = 0F;

    private PointF midPoint = new PointF();
    /**
     * Matrix at gesture start; each move is applied to a fresh copy of it, so changes do not
     * accumulate between events.
     */
    private final Matrix savedMatrix;
	private final ImageView imageView;
	private final GestureDetector gestureDetector;
	private final TouchGestureDetector gestureHandler;
	private final CollageFragment owner;
    /**
     * Averages the first two pointers: touches at (100, 200) and (300, 400) give (200, 300).
     */
    public void computeMidpoint(PointF pointf, MotionEvent motionevent)
    {
        float sumX = motionevent.getX(0) + motionevent.getX(1);
        float sumY = motionevent.getY(0) + motionevent.getY(1);
        pointf.set(sumX / 2F, sumY / 2F);
    }

    public float computeRotation(MotionEvent motionevent)
    {
        double dx = motionevent.getX(0) - motionevent.getX(1);
        double dy = motionevent.getY(0) - motionevent.getY(1);
        // Angle of the line between the first two pointers, in degrees from -180 to 180.
        return (float)Math.toDegrees(Math.atan2(dy, dx));
    }

    /**
     * Distance between the first two pointers; an offset of 30 by 40 gives 50.
     */
    public float computeSpacing(MotionEvent motionevent)
    {
        float dx = motionevent.getX(0) - motionevent.getX(1);
        float dy = motionevent.getY(0) - motionevent.getY(1);
        return (float)Math.sqrt(dx * dx + dy * dy);
    }
    public MatrixTouchListener(final int _index, final CollageFragment _owner, CollageFragment.TransformGestureListener gestureListener, ImageView _imageView, final MultiTouchTracker tracker)
    {
		initialized = false;
		gestureHandler = new TouchGestureDetector(gestureListener);
        imageView = _imageView;
        matrix = new Matrix();
        index = _index;
        savedMatrix = new Matrix();
		owner = _owner;
		// Taking the fragment as the listener means CollageFragment implements
		// GestureDetector.OnGestureListener.
		gestureDetector = new GestureDetector(_owner);
		gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener()
		{
					public boolean onDoubleTap(MotionEvent motionevent)
					{
						tracker.selectSlot(index);
						return false;
					}

					public boolean onDoubleTapEvent(MotionEvent motionevent)
					{
						return false;
					}

					public boolean onSingleTapConfirmed(MotionEvent motionevent)
					{
						return true;
					}
				});
    }
	private boolean initialized;
	public boolean onTouch(View v, MotionEvent event)
	{
		int i=1;
		ImageView img = (ImageView) v;
		gestureHandler.onTouch(img, event);
		boolean handled = gestureHandler.isInProgress();
		if (!handled){
			handled = gestureDetector.onTouchEvent(event);
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK){
		case MotionEvent.ACTION_DOWN:
			// The first touch copies the view's current matrix and switches it to MATRIX scaling,
			// so later edits start from how the image already appears.
			if(!initialized){
				matrix.set(imageView.getImageMatrix());
				imageView.setScaleType(ImageView.ScaleType.MATRIX);
				initialized = true;
			}
			CollageActivity.clearStickerSelection();
			CollageActivity.selectedSlot = index;
			savedMatrix.set(matrix);
			startPoint.set(event.getX(), event.getY());
			mode = 1;
			pointerCoords = null;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			{
			startDistance = computeSpacing(event);	
			savedMatrix.set(matrix);
			computeMidpoint(midPoint,event);
			mode = 2;
			pointerCoords = new float[4];
			// With i equal to 1, these read pointers 0 and 1.
			pointerCoords[0] = event.getX(i-1);
			pointerCoords[1] = event.getX(i);
			pointerCoords[2] = event.getY(i-1);
			pointerCoords[3] = event.getY(i);
			startRotation = computeRotation(event);
			break;
			}
		case MotionEvent.ACTION_MOVE:
			if(mode == 1){
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
			}else if(mode == 2 && event.getPointerCount() == 2){
				float spacing = computeSpacing(event);
				matrix.set(savedMatrix);
				// Below 10 pixels apart no scale is applied; otherwise scale is the spacing ratio,
				// so fingers moving from 200 to 300 pixels apart give 1.5.
				if(spacing > 10.0F){
					float scale = spacing / startDistance;
					matrix.postScale(scale, scale, midPoint.x,midPoint.y);
				}
				if(pointerCoords != null){
					float rotation = computeRotation(event)-startRotation;
					// Rotation pivots on the view centre, while scaling pivots on the starting
					// midpoint.
					matrix.postRotate(rotation, imageView.getMeasuredWidth()/2, imageView.getMeasuredHeight()/2);
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting one finger ends the gesture; moves with the remaining finger change nothing
			// until a new down event.
			mode = 0;
			pointerCoords = null;
			break;
		default:
			break;
		}
		img.setImageMatrix(matrix);
		owner.onTransformUpdate(index, matrix);
		img.invalidate();
		// When neither detector claimed the event, it goes to gestureHandler again and that result
		// is returned.
		if(!handled){
			handled = gestureHandler.onTouch(img, event);
		}
		return handled;
	}
}
