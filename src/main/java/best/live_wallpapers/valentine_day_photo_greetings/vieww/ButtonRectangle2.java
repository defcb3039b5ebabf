/*
 * Behaves exactly like ButtonBase; it has only the constructor layout inflation uses, so it is
 * created from XML.
 */
package best.live_wallpapers.valentine_day_photo_greetings.vieww;

import android.content.Context;
import android.util.AttributeSet;

/** The "Gallery" button of the reminder photo dialogs. */
public class ButtonRectangle2 extends ButtonBase {

    public ButtonRectangle2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
