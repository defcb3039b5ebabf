/*
 * A callback for list taps that gives the tapped view and its adapter position.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import android.view.View;

/** A tap on an item of a list: the item's view and its position. */
public interface ItemClickListener {
    void onItemClick(View view, int position);
}
