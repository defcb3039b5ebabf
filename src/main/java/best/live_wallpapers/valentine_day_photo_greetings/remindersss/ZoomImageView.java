/*
 * Draws a bitmap through a matrix built from two parts. The base part is refitted whenever the
 * bitmap or the view's size changes, and the user's zoom and pan stay in the supplementary part.
 * Subclasses change only the supplementary part, through zoomTo, animateZoomTo, panBy and center,
 * and all of these except postTranslate push the combined matrix with setImageMatrix. The bounds
 * fields are refreshed on every layout for subclasses to read.
 */
package best.live_wallpapers.valentine_day_photo_greetings.remindersss;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that fits its bitmap into the view (base matrix) and lets subclasses zoom and pan it
 * on top of that (supplementary matrix). The image matrix is the base matrix followed by the
 * supplementary one, so getScale() is the user's zoom, 1 being the fitted picture.
 */
public class ZoomImageView extends ImageView {

    /** The bitmap on show; getBitmap() is null until one is set. */
    static class ShownBitmap {
        private Bitmap bitmap;

        Bitmap getBitmap() {
            return bitmap;
        }
    }

    final ShownBitmap bitmapDisplayed = new ShownBitmap();
    // The view's own bounds, in its coordinates, that the subclass keeps its highlights inside.
    int leftBound, rightBound, topBound, bottomBound;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    /**
     * Scratch array for getScale, reused so each call allocates nothing.
     */
    private final float[] matrixValues = new float[9];
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Upper limit for the supplementary scale; it stays 1 until fitBase runs with a bitmap and a
     * sized view.
     */
    private float maxZoom = 1F;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With MATRIX the view draws through setImageMatrix; the other scale types would ignore
        // it.
        setScaleType(ScaleType.MATRIX);
    }

    /** Shows the bitmap fitted to the view, with the zoom and pan reset. */
    public void setImageBitmapResetBase(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        bitmapDisplayed.bitmap = bitmap;
        // The old zoom belongs to the old picture, so it is cleared before the new fit.
        suppMatrix.reset();
        fitBase();
        setImageMatrix(getImageViewMatrix());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        leftBound = 0;
        topBound = 0;
        rightBound = right - left;
        bottomBound = bottom - top;
        // Before the first layout the width and height are 0, and fitBase leaves the base as
        // identity; refitting here on each layout fixes that and follows size changes while
        // keeping the user's zoom.
        if (bitmapDisplayed.getBitmap() != null) {
            fitBase();
            setImageMatrix(getImageViewMatrix());
        }
    }

    /**
     * Scales the bitmap to fit inside the view, at most 3 times its size, and centres it. Zooming
     * goes up to 4 times the scale at which the bitmap shows at its own size.
     */
    private void fitBase() {
        Bitmap bitmap = bitmapDisplayed.getBitmap();
        float viewWidth = getWidth(), viewHeight = getHeight();
        baseMatrix.reset();
        if (bitmap == null || viewWidth == 0 || viewHeight == 0)
            return;
        // View 1080x1920 with a 540x540 bitmap: min(2, 3.56) = 2, translated by (0, 420), maxZoom
        // 2. A 100x100 bitmap would give 10.8, capped to 3, translate (390, 810), maxZoom 4/3.
        float scale = Math.min(Math.min(viewWidth / bitmap.getWidth(), viewHeight / bitmap.getHeight()), 3F);
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate((viewWidth - bitmap.getWidth() * scale) / 2F,
                (viewHeight - bitmap.getHeight() * scale) / 2F);
        // Keeps base times supplementary scale at most 4; because scale is capped at 3, this is
        // always at least 4/3.
        maxZoom = Math.max(1F, 4F / scale);
    }

    private Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        // postConcat applies the base first and the supplementary matrix after it, so zoom pivots
        // and pans are in view pixels.
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    protected float getScale() {
        suppMatrix.getValues(matrixValues);
        // Only scale and translation ever go into suppMatrix here, so MSCALE_X is the uniform
        // zoom.
        return matrixValues[Matrix.MSCALE_X];
    }

    protected void zoomTo(float scale, float centerX, float centerY) {
        // Capped above only: with getScale() 1.5, target 3 and maxZoom 2, deltaScale is 2 / 1.5 ≈
        // 1.33.
        scale = Math.min(scale, maxZoom);
        float deltaScale = scale / getScale();
        suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
        // Scaling about an arbitrary point can leave gaps, so the picture is pulled back in.
        center(true, true);
    }

    /** Zooms step by step over durationMs, one step a frame on the main thread. */
    protected void animateZoomTo(final float scale, final float centerX, final float centerY, final float durationMs) {
        final float oldScale = getScale();
        // Linear: from 1 to 2 over 300 ms is 1/300 per ms, so after 150 ms zoomTo(1.5) runs.
        final float incrementPerMs = (scale - oldScale) / durationMs;
        final long startTime = SystemClock.uptimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Clamped so the last step lands exactly on the target and ends the loop; 16 ms is
                // about one frame at 60 Hz.
                float currentMs = Math.min(durationMs, SystemClock.uptimeMillis() - startTime);
                zoomTo(oldScale + incrementPerMs * currentMs, centerX, centerY);
                if (currentMs < durationMs)
                    handler.postDelayed(this, 16);
            }
        });
    }

    protected void postTranslate(float dx, float dy) {
        // Does not push the matrix; callers must call setImageMatrix afterwards, as panBy and
        // center do.
        suppMatrix.postTranslate(dx, dy);
    }

    protected void panBy(float dx, float dy) {
        postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * Moves the picture back on screen: along each asked axis a picture smaller than the view goes
     * to the middle, a larger one so that it leaves no gap at either edge.
     */
    protected void center(boolean horizontal, boolean vertical) {
        Bitmap bitmap = bitmapDisplayed.getBitmap();
        if (bitmap == null)
            return;
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Maps the bitmap's own rectangle to where it currently shows on screen.
        getImageViewMatrix().mapRect(rect);
        float deltaX = horizontal ? centerDelta(rect.left, rect.right, getWidth()) : 0;
        float deltaY = vertical ? centerDelta(rect.top, rect.bottom, getHeight()) : 0;
        postTranslate(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * View size 1000: a picture at 100..700 is smaller, so it moves by 400 / 2 - 100 = 100, to
     * 200..800. A larger one at 50..1250 moves by -50. One at -300..900 moves by +100, to
     * -200..1000.
     */
    private static float centerDelta(float start, float end, int size) {
        if (end - start < size)
            return (size - (end - start)) / 2F - start;
        if (start > 0)
            return -start;
        if (end < size)
            return size - end;
        return 0;
    }
}
