/*
 * Parses a raw resource with AndroidSVG and renders it to a Picture; a parse error becomes an
 * IllegalArgumentException that names the resource id.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import android.content.res.Resources;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

/** Reads the raw SVG resources (shapes, masks, stickers) into pictures. */
public final class SvgLoader {
    /**
     * Static use only; it cannot be instantiated.
     */
    private SvgLoader() {
    }

    public static PictureSource fromResource(Resources resources, int rawId) {
        try {
            return new PictureSource(SVG.getFromResource(resources, rawId).renderToPicture());
        } catch (SVGParseException e) {
            throw new IllegalArgumentException("Raw resource " + rawId + " is not a valid SVG", e);
        }
    }
}
