/*
 * Scales the three colour channels by one factor and leaves alpha alone. Example: at 150, a
 * channel of 100 becomes 150.
 */
package filters;

/** Brightness in percent: each channel is multiplied by brightness / 100 (200 doubles it), clamped. */
public class BrightnessFilter extends PointFilter {
    private float brightness = 100f;

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    private int scale(int value) {
        return Math.round(value * brightness / 100f);
    }

    @Override
    public int filterPixel(int x, int y, int argb) {
        // The unsigned shift keeps alpha as 0..255 with no sign extension.
        return argb(argb >>> 24, scale((argb >> 16) & 0xff), scale((argb >> 8) & 0xff), scale(argb & 0xff));
    }
}
