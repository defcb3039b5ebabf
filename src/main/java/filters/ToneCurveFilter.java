package filters;

/**
 * A tone curve: v (0..1) maps to v^(1/gamma), where gamma runs from {@code low} at black to
 * {@code high} at white (smooth: along a smoothstep, else straight). A low below 1 deepens the
 * shadows, a high above 1 lifts the highlights. Linked: the curve acts on each pixel's brightness and
 * the three channels keep their balance; not linked: it acts on each channel on its own.
 */
public class ToneCurveFilter {
    private boolean linked = true;
    private boolean smooth;
    private float low = 1f;
    private float high = 1f;

    public void setLinked(boolean linked) {
        this.linked = linked;
    }

    public void setSmooth(boolean smooth) {
        this.smooth = smooth;
    }

    public void setLow(float low) {
        this.low = low;
    }

    public void setHigh(float high) {
        this.high = high;
    }

    private int[] table() {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            double v = i / 255.0;
            double t = smooth ? v * v * (3 - 2 * v) : v;
            double gamma = low + (high - low) * t;
            table[i] = (int) Math.round(255 * Math.pow(v, 1 / gamma));
        }
        return table;
    }

    public int[] applyCurve(int[] argb, int width, int height) {
        int[] table = table();
        int[] out = new int[width * height];
        for (int i = 0; i < width * height; i++) {
            int p = argb[i];
            int r = (p >> 16) & 0xff;
            int g = (p >> 8) & 0xff;
            int b = p & 0xff;
            if (linked) {
                int max = Math.max(r, Math.max(g, b));
                float ratio = max == 0 ? 0 : table[max] / (float) max;
                r = Math.round(r * ratio);
                g = Math.round(g * ratio);
                b = Math.round(b * ratio);
            } else {
                r = table[r];
                g = table[g];
                b = table[b];
            }
            out[i] = PointFilter.argb(p >>> 24, r, g, b);
        }
        return out;
    }
}
