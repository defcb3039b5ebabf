/*
 * Adapts SeekBar's change listener so each callback receives this DiscreteSeekBar, letting one
 * listener tell several bars apart without casting.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/** A seek bar of whole steps 0..max whose listener gets this bar back. */
public class DiscreteSeekBar extends AppCompatSeekBar {

    public interface OnProgressListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    /**
     * Only the XML-inflation constructor exists, so the bar is built from layouts.
     */
    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressChangeListener(final OnProgressListener listener) {
        // Replaces any listener set earlier, since a SeekBar holds just one change listener.
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is true for drags and taps and false for setProgress calls, so
                // listeners can ignore their own updates.
                listener.onProgressChanged(DiscreteSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(DiscreteSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(DiscreteSeekBar.this);
            }
        });
    }
}
