/*
 * Passes each intercepted touch to a GestureDetector whose only override reports single taps as
 * handled. When the detector reports a tap over a child, that child's adapter position goes to the
 * listener.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Turns a single tap on a RecyclerView's item into onItemClick with that item's position. */
public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public RecyclerItemTouchListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        // Only a single tap's up event is reported as handled, so scrolls and flings do not
        // trigger a click.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && gestureDetector.onTouchEvent(e)) {
            int position = recyclerView.getChildAdapterPosition(child);
            // NO_POSITION comes up for items whose adapter position is not known, and these are
            // skipped.
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemClick(child, position);
            }
        }
        // Never intercepts, so the list still scrolls and the children still get their touches.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
