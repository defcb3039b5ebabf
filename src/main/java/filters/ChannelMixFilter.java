/*
 * Replaces each colour channel of a pixel with a blend of itself and a mix of the other two; alpha
 * is kept, and the position is unused.
 */
package filters;

/**
 * Mixes channels: each gain (0..255) says how much of a channel is replaced by a mix of the two
 * other channels; each cross value (0..255) says how that mix is shared between them.
 * With only the red gain at 127, red becomes about (r + b) / 2.
 */
public class ChannelMixFilter extends PointFilter {
    private int redGain;
    private int greenGain;
    private int blueGain;
    private int greenFromRed;
    private int blueFromRed;
    private int blueFromGreen;

    public void setRedGain(int redGain) {
        this.redGain = redGain;
    }

    public void setGreenGain(int greenGain) {
        this.greenGain = greenGain;
    }

    public void setBlueGain(int blueGain) {
        this.blueGain = blueGain;
    }

    public void setGreenFromRed(int greenFromRed) {
        this.greenFromRed = greenFromRed;
    }

    public void setBlueFromRed(int blueFromRed) {
        this.blueFromRed = blueFromRed;
    }

    public void setBlueFromGreen(int blueFromGreen) {
        this.blueFromGreen = blueFromGreen;
    }

    @Override
    public int filterPixel(int x, int y, int argb) {
        int r = (argb >> 16) & 0xff;
        int g = (argb >> 8) & 0xff;
        int b = argb & 0xff;
        // Red mixes g and b, taking blueFromGreen as g's share; green mixes b and r with
        // blueFromRed as b's share; blue mixes r and g with greenFromRed as r's share. The weights
        // sum to 255, so inputs in 0..255 stay in range, with integer division rounding down. With
        // greenGain 255 and blueFromRed 255, green becomes b.
        int red = (redGain * ((blueFromGreen * g + (255 - blueFromGreen) * b) / 255) + (255 - redGain) * r) / 255;
        int green = (greenGain * ((blueFromRed * b + (255 - blueFromRed) * r) / 255) + (255 - greenGain) * g) / 255;
        int blue = (blueGain * ((greenFromRed * r + (255 - greenFromRed) * g) / 255) + (255 - blueGain) * b) / 255;
        return argb(argb >>> 24, red, green, blue);
    }
}
