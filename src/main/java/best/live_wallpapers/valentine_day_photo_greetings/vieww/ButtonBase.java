/*
 * Leaves AppCompatButton's behaviour unchanged, adding only the (Context, AttributeSet)
 * constructor that layout inflation calls.
 */
package best.live_wallpapers.valentine_day_photo_greetings.vieww;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** Base of the rectangle buttons of the reminder photo dialogs. */
public class ButtonBase extends AppCompatButton {

    public ButtonBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
