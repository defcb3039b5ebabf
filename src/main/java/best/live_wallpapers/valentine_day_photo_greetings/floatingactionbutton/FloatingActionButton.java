package best.live_wallpapers.valentine_day_photo_greetings.floatingactionbutton;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageButton;

import best.live_wallpapers.valentine_day_photo_greetings.R;

/** A round button: a coloured circle with the icon in its middle, sized in pixels. */
public class FloatingActionButton extends ImageButton {
    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(context.getResources().getColor(R.color.accent));
        setBackground(circle);
        setScaleType(ScaleType.CENTER);
    }

    /** Makes the button a circle of the given diameter in px. */
    public void setButtonSize(int diameter) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = diameter;
        params.height = diameter;
        setLayoutParams(params);
    }
}
