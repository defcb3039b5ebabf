package stickers;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * One sticker of a StickerView: content of its own size, placed on the view by a matrix that the
 * view's gestures move, scale and rotate.
 */
public abstract class Sticker {
    private final Matrix matrix = new Matrix();
    private boolean flipped;
    /** 0 = image sticker, 1 = text sticker. */
    private int stickerType;

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the content in its own coordinates, (0, 0) to (getWidth(), getHeight()). */
    protected abstract void drawContent(Canvas canvas);

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        if (flipped) {
            canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        }
        drawContent(canvas);
        canvas.restore();
    }

    public Matrix getMatrix() {
        return matrix;
    }

    /** Mirrors the content left to right. */
    public void flip() {
        flipped = !flipped;
    }

    /** The four corners on the view: left-top, right-top, right-bottom, left-bottom (x, y pairs). */
    public float[] getCorners() {
        float[] corners = {0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()};
        matrix.mapPoints(corners);
        return corners;
    }

    /** The content's centre on the view. */
    public float[] getCenter() {
        float[] center = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(center);
        return center;
    }

    /** Whether the point (view coordinates) lies on the sticker. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }

    public int getStickerType() {
        return stickerType;
    }

    public void setStickerType(int stickerType) {
        this.stickerType = stickerType;
    }
}
