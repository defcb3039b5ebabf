/*
 * Renders a raw SVG resource through SvgLoader into a new bitmap of the requested pixel size and
 * shows that bitmap.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView that shows a raw SVG drawn at a given size. */
public class SVGImageView extends ImageView {
    public SVGImageView(Context context) {
        super(context);
    }

    public SVGImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSvgResource(int rawId, int width, int height) {
        // width and height must be positive for createBitmap; the picture is stretched to fill the
        // rect, so a size off the SVG's aspect ratio distorts it.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawPicture(SvgLoader.fromResource(getResources(), rawId).getPicture(),
                new Rect(0, 0, width, height));
        setImageBitmap(bitmap);
    }
}
