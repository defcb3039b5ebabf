/*
 * Keeps an ordered list of stickers, drawn and hit-tested with the last added on top, and one
 * selected sticker that touch gestures act on. ACTION_DOWN picks a mode: a handle of the selected
 * sticker wins over any sticker body. That mode then fixes what ACTION_MOVE and ACTION_UP do.
 * Every gesture rebuilds the sticker's matrix from downMatrix, the matrix saved when it began, so
 * errors do not build up over move events. The listener hears each step; by default it ignores
 * them all.
 */
package best.live_wallpapers.valentine_day_photo_greetings.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import stickers.Sticker;

/**
 * The editors' sticker layer: draws its stickers over its children. A tap selects a sticker, a drag
 * moves it, two fingers or the bottom-right handle scale and rotate it; the selected sticker shows a
 * frame with a delete handle (top left) and a flip handle (top right).
 */
public class StickerView extends FrameLayout {

    /** What happens to the stickers; override the calls you need. */
    public interface StickerListener {
        default void onStickerAdded(Sticker sticker) {
        }

        default void onStickerClicked(Sticker sticker) {
        }

        default void onStickerDeleted(Sticker sticker) {
        }

        default void onStickerDragFinished(Sticker sticker) {
        }

        default void onStickerZoomFinished(Sticker sticker) {
        }

        default void onStickerFlipped(Sticker sticker) {
        }

        default void onStickerDoubleTapped(Sticker sticker) {
        }

        default void onStickerTouchedDown(Sticker sticker) {
        }

        default void onStickerTouchedUp(Sticker sticker) {
        }

        default void onStickerMoved(Sticker sticker) {
        }
    }

    /**
     * Gesture modes: set on down or second-finger down, and back to NONE on up, cancel or a pinch
     * finger lifting.
     */
    private static final int NONE = 0, DRAG = 1, PINCH = 2, HANDLE = 3;
    /** Handles by the corner they sit on (index into Sticker.getCorners() pairs). */
    private static final int DELETE_HANDLE = 0, FLIP_HANDLE = 1, ZOOM_HANDLE = 2;
    /**
     * Ordered like the handle indices: delete, flip, zoom.
     */
    private static final int[] HANDLE_COLORS = {Color.rgb(229, 57, 53), Color.rgb(30, 136, 229), Color.rgb(67, 160, 71)};

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Drawn radius, 12 dp (36 px at density 3); hits count up to 1.5 times this.
     */
    private final float handleRadius;
    /**
     * How far a finger must travel before a touch on a sticker counts as a drag instead of a tap.
     */
    private final int touchSlop;
    private final Matrix downMatrix = new Matrix();
    /**
     * A do-nothing listener, so the calls below need no null check.
     */
    private StickerListener listener = new StickerListener() {
    };
    /**
     * The selected sticker; findHandle only looks at its handles, and null means nothing is
     * selected.
     */
    private Sticker handlingSticker;
    private Sticker lastClickedSticker;
    private long lastClickTime;
    private boolean locked;
    private boolean constrained;
    private int mode = NONE;
    /**
     * Index from findHandle at the last down, -1 when the touch began on a sticker body.
     */
    private int handle = -1;
    /**
     * Latches: once past the slop it stays true for the gesture, even if the finger comes back.
     */
    private boolean moved;
    private float downX, downY, oldDistance, oldRotation;
    /**
     * Pivot of scaling and rotation: the sticker's centre for a handle gesture, the two fingers'
     * midpoint for a pinch.
     */
    private float[] midPoint;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.rgb(255, 64, 129));
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(2 * density);
        markPaint.setColor(Color.WHITE);
    }

    public void setStickerListener(StickerListener listener) {
        this.listener = listener;
    }

    /** true: no frame, no handles and touches pass through; false: the stickers can be edited. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /** true: a dragged sticker's centre stays inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    /** Unselects the sticker, so that no frame or handle shows (e.g. in a saved picture). */
    public void clearSelection() {
        handlingSticker = null;
        invalidate();
    }

    /** Adds the sticker in the middle of the view, at most half its size, and selects it. */
    public void addSticker(Sticker sticker) {
        // Before layout the width and height are 0 and the scale would be 0, so placement is
        // posted to run later on the main thread.
        if (isLaidOut()) {
            placeSticker(sticker);
        } else {
            post(() -> placeSticker(sticker));
        }
    }

    private void placeSticker(Sticker sticker) {
        float width = getWidth(), height = getHeight();
        // View 1000x800 with a 400x200 sticker: min(2.5, 4) / 2 = 1.25, so it shows 500x250. A
        // 2000x1000 sticker gets 0.25 and shows at the same size.
        float scale = Math.min(width / sticker.getWidth(), height / sticker.getHeight()) / 2;
        Matrix matrix = sticker.getMatrix();
        // setTranslate replaces the whole matrix and centres the sticker at scale 1; scaling about
        // the view centre then keeps it centred.
        matrix.setTranslate((width - sticker.getWidth()) / 2, (height - sticker.getHeight()) / 2);
        matrix.postScale(scale, scale, width / 2, height / 2);
        stickers.add(sticker);
        handlingSticker = sticker;
        listener.onStickerAdded(sticker);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the stickers sit over them.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (handlingSticker == null || locked) {
            return;
        }
        float[] corners = handlingSticker.getCorners();
        // Corners are four x,y pairs in order; (i + 2) % 8 wraps the last point to the first and
        // closes the frame.
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8], borderPaint);
        }
        // The handles sit on the first three corners of getCorners(); the fourth has none.
        for (int handleIndex = DELETE_HANDLE; handleIndex <= ZOOM_HANDLE; handleIndex++) {
            drawHandle(canvas, handleIndex, corners[2 * handleIndex], corners[2 * handleIndex + 1]);
        }
    }

    /** A coloured disc with a white mark: a cross (delete), a level arrow (flip), a slanted arrow (zoom). */
    private void drawHandle(Canvas canvas, int handleIndex, float x, float y) {
        float radius = handleRadius, markHalf = radius / 2;
        handlePaint.setColor(HANDLE_COLORS[handleIndex]);
        canvas.drawCircle(x, y, radius, handlePaint);
        if (handleIndex == DELETE_HANDLE) {
            canvas.drawLine(x - markHalf, y - markHalf, x + markHalf, y + markHalf, markPaint);
            canvas.drawLine(x - markHalf, y + markHalf, x + markHalf, y - markHalf, markPaint);
        } else if (handleIndex == FLIP_HANDLE) {
            canvas.drawLine(x - markHalf, y, x + markHalf, y, markPaint);
            canvas.drawLines(new float[]{x - markHalf, y, x - markHalf / 2, y - markHalf / 2, x - markHalf, y, x - markHalf / 2, y + markHalf / 2,
                    x + markHalf, y, x + markHalf / 2, y - markHalf / 2, x + markHalf, y, x + markHalf / 2, y + markHalf / 2}, markPaint);
        } else {
            canvas.drawLine(x - markHalf, y - markHalf, x + markHalf, y + markHalf, markPaint);
            canvas.drawLines(new float[]{x + markHalf, y + markHalf, x, y + markHalf, x + markHalf, y + markHalf, x + markHalf, y}, markPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only a down is ever intercepted, and only on a handle or sticker; returning true takes
        // the gesture from the children and sends this down to onTouchEvent.
        if (locked || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return super.onInterceptTouchEvent(event);
        }
        return findHandle(event.getX(), event.getY()) >= 0 || findSticker(event.getX(), event.getY()) != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                // Handles are checked first, so a handle sticking out past the sticker still
                // reacts and wins over another sticker under it.
                handle = findHandle(x, y);
                if (handle >= 0) {
                    mode = HANDLE;
                    midPoint = handlingSticker.getCenter();
                    // Dragging the zoom handle from 100 px to 150 px from the centre will scale by
                    // 1.5.
                    oldDistance = distance(midPoint[0], midPoint[1], x, y);
                    oldRotation = rotation(midPoint[0], midPoint[1], x, y);
                } else {
                    // A down on an empty spot gives null, which clears the selection.
                    handlingSticker = findSticker(x, y);
                    mode = handlingSticker != null ? DRAG : NONE;
                }
                invalidate();
                if (handlingSticker == null) {
                    // Returning false on a down means the rest of this gesture is not sent here.
                    return false;
                }
                downMatrix.set(handlingSticker.getMatrix());
                listener.onStickerTouchedDown(handlingSticker);
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger turns only a drag into a pinch; handle gestures ignore it. The
                // pivot is fixed at the midpoint of the first two pointers for the whole pinch.
                if (handlingSticker != null && mode == DRAG) {
                    mode = PINCH;
                    // Saved again so the pinch starts from wherever the drag left the sticker.
                    downMatrix.set(handlingSticker.getMatrix());
                    midPoint = new float[]{(x + event.getX(1)) / 2, (y + event.getY(1)) / 2};
                    oldDistance = distance(x, y, event.getX(1), event.getY(1));
                    oldRotation = rotation(x, y, event.getX(1), event.getY(1));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (handlingSticker == null) {
                    return true;
                }
                moved |= distance(downX, downY, x, y) > touchSlop;
                Matrix matrix = handlingSticker.getMatrix();
                // Until the slop is passed a touch stays a possible tap, so the sticker does not
                // jitter.
                if (mode == DRAG && moved) {
                    matrix.set(downMatrix);
                    matrix.postTranslate(x - downX, y - downY);
                    if (constrained) {
                        keepCentreInside(handlingSticker);
                    }
                    listener.onStickerMoved(handlingSticker);
                } else if (mode == PINCH && event.getPointerCount() > 1) {
                    scaleAndRotate(matrix, distance(x, y, event.getX(1), event.getY(1)),
                            rotation(x, y, event.getX(1), event.getY(1)));
                } else if (mode == HANDLE && handle == ZOOM_HANDLE) {
                    scaleAndRotate(matrix, distance(midPoint[0], midPoint[1], x, y),
                            rotation(midPoint[0], midPoint[1], x, y));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger ends the pinch; the finger left down moves nothing until a
                // new touch.
                if (mode == PINCH) {
                    listener.onStickerZoomFinished(handlingSticker);
                    mode = NONE;
                }
                return true;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel calls no listener, and the matrix keeps what the moves set.
                mode = NONE;
                return true;
            default:
                return true;
        }
    }

    private void onTouchUp(MotionEvent event) {
        Sticker sticker = handlingSticker;
        if (sticker == null) {
            mode = NONE;
            return;
        }
        // Delete and flip fire at up wherever the finger is then, because the handle was chosen at
        // down.
        if (mode == HANDLE && handle == DELETE_HANDLE) {
            stickers.remove(sticker);
            handlingSticker = null;
            listener.onStickerDeleted(sticker);
        } else if (mode == HANDLE && handle == FLIP_HANDLE) {
            sticker.flip();
            listener.onStickerFlipped(sticker);
        } else if (mode == HANDLE) {
            listener.onStickerZoomFinished(sticker);
        } else if (mode == DRAG && moved) {
            listener.onStickerDragFinished(sticker);
        } else if (mode == DRAG) {
            listener.onStickerClicked(sticker);
            if (sticker == lastClickedSticker
                    && event.getEventTime() - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
                listener.onStickerDoubleTapped(sticker);
            }
            lastClickedSticker = sticker;
            lastClickTime = event.getEventTime();
        }
        listener.onStickerTouchedUp(sticker);
        mode = NONE;
        invalidate();
    }

    private void scaleAndRotate(Matrix matrix, float newDistance, float newRotation) {
        // Fingers 200 px apart at the start and 300 px now give a scale of 1.5; the angle change
        // is applied in degrees about the same pivot.
        float scale = newDistance / oldDistance;
        matrix.set(downMatrix);
        matrix.postScale(scale, scale, midPoint[0], midPoint[1]);
        matrix.postRotate(newRotation - oldRotation, midPoint[0], midPoint[1]);
    }

    private void keepCentreInside(Sticker sticker) {
        float[] centre = sticker.getCenter();
        // Clamps the centre into 0..width and 0..height: a centre at x = -30 gives dx = 30.
        float dx = Math.max(0, Math.min(getWidth(), centre[0])) - centre[0];
        float dy = Math.max(0, Math.min(getHeight(), centre[1])) - centre[1];
        sticker.getMatrix().postTranslate(dx, dy);
    }

    /** The handle of the selected sticker under the point, or -1. */
    private int findHandle(float x, float y) {
        if (handlingSticker == null) {
            return -1;
        }
        float[] corners = handlingSticker.getCorners();
        for (int handleIndex = DELETE_HANDLE; handleIndex <= ZOOM_HANDLE; handleIndex++) {
            // Checked in index order, so where handles overlap on a small sticker the earlier
            // handle wins.
            if (distance(corners[2 * handleIndex], corners[2 * handleIndex + 1], x, y) <= handleRadius * 1.5f) {
                return handleIndex;
            }
        }
        return -1;
    }

    /** The topmost sticker under the point, or null. */
    private Sticker findSticker(float x, float y) {
        // Searched from the end because the last sticker is drawn on top.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float rotation(float x1, float y1, float x2, float y2) {
        // Screen y grows downward, so a growing angle is a clockwise turn, the same way a positive
        // postRotate turns.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
