/*
 * Wraps one Picture, which only this package can build, through SvgLoader.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import android.graphics.Picture;

/** A vector picture read from a raw SVG; its width and height are the SVG's own. */
public class PictureSource {
    private final Picture picture;

    PictureSource(Picture picture) {
        this.picture = picture;
    }

    public Picture getPicture() {
        return picture;
    }
}
