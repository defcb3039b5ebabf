package best.live_wallpapers.valentine_day_photo_greetings.remindersss;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * The crop rectangle over the picture in a CropImageView. cropRect is in bitmap pixels and always
 * stays inside the bitmap; drawRect is the same rectangle on screen, through matrix. A touch hits
 * an edge (grow), the inside (move) or nothing.
 */
public class CropHighlight {

    static final int GROW_NONE = 1;
    static final int GROW_LEFT_EDGE = 2;
    static final int GROW_RIGHT_EDGE = 4;
    static final int GROW_TOP_EDGE = 8;
    static final int GROW_BOTTOM_EDGE = 16;
    static final int MOVE = 32;
    // How near an edge, in screen pixels, a touch grows it; the smallest crop side in bitmap pixels.
    private static final float TOUCH_SLOP = 20F;
    private static final float MIN_SIDE = 25F;

    enum EditMode { None, Move, Grow }

    Rect drawRect;
    RectF cropRect;
    Matrix matrix;
    boolean focused;

    private final View view;
    private RectF imageRect;
    private boolean keepAspect;
    private float aspect;
    private boolean hidden;
    private EditMode mode = EditMode.None;
    private final Paint dimPaint = new Paint();
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropHighlight(View view) {
        this.view = view;
        dimPaint.setColor(0x99000000);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3F);
        outlinePaint.setColor(Color.WHITE);
        handlePaint.setColor(0xFFE91E63);
    }

    /**
     * matrix maps bitmap to screen pixels; imageRect is the whole bitmap; keepAspect holds the
     * shape of cropRect while it grows.
     */
    public void setup(Matrix matrix, Rect imageRect, RectF cropRect, boolean keepAspect) {
        this.matrix = new Matrix(matrix);
        this.imageRect = new RectF(imageRect);
        this.cropRect = cropRect;
        this.keepAspect = keepAspect;
        aspect = cropRect.width() / cropRect.height();
        drawRect = computeLayout();
    }

    /** The crop in whole bitmap pixels. */
    public Rect getCropRect() {
        return new Rect(Math.round(cropRect.left), Math.round(cropRect.top),
                Math.round(cropRect.right), Math.round(cropRect.bottom));
    }

    void setFocus(boolean focused) {
        this.focused = focused;
    }

    boolean hasFocus() {
        return focused;
    }

    void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    void setMode(EditMode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            view.invalidate();
        }
    }

    void invalidate() {
        drawRect = computeLayout();
    }

    private Rect computeLayout() {
        RectF r = new RectF(cropRect);
        matrix.mapRect(r);
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    /** GROW_NONE outside, MOVE inside, else GROW_NONE with the bits of the edges near (x, y). */
    int getHit(float x, float y) {
        Rect r = computeLayout();
        boolean verticalCheck = (y >= r.top - TOUCH_SLOP) && (y < r.bottom + TOUCH_SLOP);
        boolean horizontalCheck = (x >= r.left - TOUCH_SLOP) && (x < r.right + TOUCH_SLOP);
        int hit = GROW_NONE;
        if (Math.abs(r.left - x) < TOUCH_SLOP && verticalCheck)
            hit |= GROW_LEFT_EDGE;
        if (Math.abs(r.right - x) < TOUCH_SLOP && verticalCheck)
            hit |= GROW_RIGHT_EDGE;
        if (Math.abs(r.top - y) < TOUCH_SLOP && horizontalCheck)
            hit |= GROW_TOP_EDGE;
        if (Math.abs(r.bottom - y) < TOUCH_SLOP && horizontalCheck)
            hit |= GROW_BOTTOM_EDGE;
        if (hit == GROW_NONE && r.contains((int) x, (int) y))
            hit = MOVE;
        return hit;
    }

    /** Moves or grows by a finger motion of (dx, dy) screen pixels. */
    void handleMotion(int hit, float dx, float dy) {
        Rect r = computeLayout();
        float toBitmapX = cropRect.width() / r.width(), toBitmapY = cropRect.height() / r.height();
        if (hit == MOVE) {
            cropRect.offset(dx * toBitmapX, dy * toBitmapY);
            keepInsideImage(cropRect);
        } else if (hit != GROW_NONE) {
            if ((hit & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE)) == 0)
                dx = 0;
            if ((hit & (GROW_TOP_EDGE | GROW_BOTTOM_EDGE)) == 0)
                dy = 0;
            // Dragging the left or top edge outwards is a negative motion that grows.
            growBy(((hit & GROW_LEFT_EDGE) != 0 ? -1 : 1) * dx * toBitmapX,
                    ((hit & GROW_TOP_EDGE) != 0 ? -1 : 1) * dy * toBitmapY);
        }
        drawRect = computeLayout();
        view.invalidate();
    }

    /** Grows each side by (dx, dy), never past the bitmap's size nor below the smallest side. */
    private void growBy(float dx, float dy) {
        if (keepAspect) {
            if (dx != 0)
                dy = dx / aspect;
            else
                dx = dy * aspect;
        }
        RectF r = new RectF(cropRect);
        if (dx > 0 && r.width() + 2 * dx > imageRect.width()) {
            dx = (imageRect.width() - r.width()) / 2F;
            if (keepAspect)
                dy = dx / aspect;
        }
        if (dy > 0 && r.height() + 2 * dy > imageRect.height()) {
            dy = (imageRect.height() - r.height()) / 2F;
            if (keepAspect)
                dx = dy * aspect;
        }
        r.inset(-dx, -dy);
        if (r.width() < MIN_SIDE)
            r.inset(-(MIN_SIDE - r.width()) / 2F, 0F);
        float minHeight = keepAspect ? MIN_SIDE / aspect : MIN_SIDE;
        if (r.height() < minHeight)
            r.inset(0F, -(minHeight - r.height()) / 2F);
        keepInsideImage(r);
        cropRect.set(r);
    }

    private void keepInsideImage(RectF r) {
        r.offset(Math.max(0, imageRect.left - r.left), Math.max(0, imageRect.top - r.top));
        r.offset(Math.min(0, imageRect.right - r.right), Math.min(0, imageRect.bottom - r.bottom));
    }

    /** Dims the picture around the crop, outlines it, and marks the edge middles while growing. */
    void draw(Canvas canvas) {
        if (hidden)
            return;
        if (focused) {
            int width = view.getWidth(), height = view.getHeight();
            canvas.drawRect(0, 0, width, drawRect.top, dimPaint);
            canvas.drawRect(0, drawRect.bottom, width, height, dimPaint);
            canvas.drawRect(0, drawRect.top, drawRect.left, drawRect.bottom, dimPaint);
            canvas.drawRect(drawRect.right, drawRect.top, width, drawRect.bottom, dimPaint);
        }
        canvas.drawRect(drawRect, outlinePaint);
        if (mode == EditMode.Grow) {
            canvas.drawCircle(drawRect.left, drawRect.exactCenterY(), 10F, handlePaint);
            canvas.drawCircle(drawRect.right, drawRect.exactCenterY(), 10F, handlePaint);
            canvas.drawCircle(drawRect.exactCenterX(), drawRect.top, 10F, handlePaint);
            canvas.drawCircle(drawRect.exactCenterX(), drawRect.bottom, 10F, handlePaint);
        }
    }
}
