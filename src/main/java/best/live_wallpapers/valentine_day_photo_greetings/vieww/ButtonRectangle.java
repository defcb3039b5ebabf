/*
 * Behaves exactly like ButtonBase; its single constructor is the one layout inflation uses, so it
 * comes from XML.
 */
package best.live_wallpapers.valentine_day_photo_greetings.vieww;

import android.content.Context;
import android.util.AttributeSet;

/** The "Camera" button of the reminder photo dialogs. */
public class ButtonRectangle extends ButtonBase {

    public ButtonRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
