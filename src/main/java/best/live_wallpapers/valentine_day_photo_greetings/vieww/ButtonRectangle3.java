/*
 * Behaves exactly like ButtonBase; it has no code beyond the constructor that layout XML inflation
 * calls.
 */
package best.live_wallpapers.valentine_day_photo_greetings.vieww;

import android.content.Context;
import android.util.AttributeSet;

/** The "Remove" button of the reminder photo dialog in edit mode. */
public class ButtonRectangle3 extends ButtonBase {

    public ButtonRectangle3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
