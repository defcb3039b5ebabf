/*
 * Tests StickerView off-screen. The view is measured and laid out at 300 x 300, and a 50 x 50 red
 * ImageSticker is added before each test. A listener records the view's callbacks in order.
 * Results are read either from the sticker's centre and corners after synthetic touches, or by
 * drawing the whole view into a bitmap and counting pixels of an exact colour. The tests cover tap
 * to select, drag to move, the corner handles that scale and delete, and clearing the selection so
 * that no frame is drawn.
 */
package best.live_wallpapers.valentine_day_photo_greetings.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stickers.ImageSticker;
import stickers.Sticker;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {
    /**
     * The colour the selection frame is expected to be drawn in; count matches it exactly.
     */
    private static final int BORDER = Color.rgb(255, 64, 129);
    /**
     * Callback names in the order they arrive, so one assertion checks both which events fired and
     * their sequence.
     */
    private final List<String> events = new ArrayList<>();
    private StickerView view;
    private Sticker sticker;

    @Before
    public void addRedSquareSticker() {
        view = new StickerView(RuntimeEnvironment.getApplication(), null);
        // With no window, the view gets its size only from this explicit measure and layout. The
        // sticker is added afterwards because its expected place, centred at half the view's size,
        // depends on that size.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
        // Unlocks the view so that touches act on stickers.
        view.setLocked(false);
        view.setStickerListener(new StickerView.StickerListener() {
            @Override
            public void onStickerAdded(Sticker s) {
                events.add("added");
            }

            @Override
            public void onStickerClicked(Sticker s) {
                events.add("clicked");
            }

            @Override
            public void onStickerDeleted(Sticker s) {
                events.add("deleted");
            }

            @Override
            public void onStickerDragFinished(Sticker s) {
                events.add("dragFinished");
            }

            @Override
            public void onStickerZoomFinished(Sticker s) {
                events.add("zoomFinished");
            }
        });
        Bitmap red = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        sticker = new ImageSticker(red);
        view.addSticker(sticker);
    }

    /**
     * A down, a move and an up 50 ms apart; passing the same point twice makes a tap.
     */
    private void touch(float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /**
     * Draws the whole view into a fresh 300 x 300 bitmap and counts pixels exactly equal to the
     * colour. Blended edge pixels are not counted, which is why the callers allow ranges.
     */
    private int count(int color) {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int n = 0;
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                n += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void tapSelectsDragMovesHandleScalesAndDeleteHandleRemoves() {
        // Added in the middle at half the view's size: 150 x 150 around (150, 150).
        int red = count(Color.RED);
        // The sticker covers at most 150 x 150 = 22500 red pixels; the lower bound of 145 x 145
        // leaves room for edge pixels lost to the frame or blending.
        assertTrue(red > 145 * 145 && red <= 150 * 150);
        touch(150, 150, 150, 150);
        // Starting on the selected sticker, the move of (50, 40) shifts the centre from (150, 150)
        // to (200, 190).
        touch(150, 150, 200, 190);
        float[] centre = sticker.getCenter();
        assertEquals(200, centre[0], 0.5f);
        assertEquals(190, centre[1], 0.5f);

        // The zoom handle sits on the bottom-right corner (275, 265); dragged away from the centre.
        touch(275, 265, 350, 340);
        // Indices 0 and 4 hold the x of two opposite corners. The handle sits 75 on each axis from
        // the centre (about 106 away); dragging it to 150 on each axis (about 212 away) doubles
        // the size, so the width goes from 150 to 300.
        assertEquals(300, sticker.getCorners()[4] - sticker.getCorners()[0], 1f);

        // The delete handle sits on the top-left corner.
        float[] corners = sticker.getCorners();
        // After the scaling the top-left corner is about (50, 40), and a tap on it hits the delete
        // handle.
        touch(corners[0], corners[1], corners[0], corners[1]);
        assertEquals(List.of("added", "clicked", "dragFinished", "zoomFinished", "deleted"), events);
        assertEquals(0, count(Color.RED));
        touch(200, 190, 200, 190);
        // A tap where the sticker was fires nothing, so the deleted sticker no longer takes
        // touches.
        assertEquals(5, events.size());
    }

    @Test
    public void clearSelectionLeavesNoFrameInThePicture() {
        // A freshly added sticker is drawn selected, with its frame visible.
        assertTrue(count(BORDER) > 100);
        view.clearSelection();
        assertEquals(0, count(BORDER));
        // Without the frame the red square is whole again, give or take 300 pixels.
        assertEquals(150 * 150, count(Color.RED), 300);
        // A tap selects it again.
        touch(150, 150, 150, 150);
        assertTrue(count(BORDER) > 100);
    }
}
