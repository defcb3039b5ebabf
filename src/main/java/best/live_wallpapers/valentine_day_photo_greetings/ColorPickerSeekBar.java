/*
 * A SeekBar whose track is drawn as a rounded horizontal gradient through eight colours, with each
 * progress value mapped to the matching opaque colour and reported to one listener. It sets itself
 * as its own change listener in the constructor, so progress and touch events flow through it to
 * the OnColorChangeListener. The track is rebuilt whenever the size changes, since the gradient's
 * end point depends on the measured width.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class ColorPickerSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    private OnColorChangeListener colorListener;
    /**
     * Kept by the setThumb override so getThumbDrawable can return it.
     */
    Drawable thumbDrawable;

    public ColorPickerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(this);
    }

    @TargetApi(16)
    public void setupGradientTrack() {
        // Needs a thumb set through setThumb first, since getThumbDrawable() is null otherwise; the
        // gradient spans the width minus the thumb.
        LinearGradient gradient = new LinearGradient(0.0f, 0.0f, (float) (getMeasuredWidth() - getThumbDrawable().getIntrinsicWidth()),
                0.0f, new int[]{Color.BLACK, Color.BLUE, Color.GREEN, Color.CYAN, Color.RED, Color.MAGENTA, Color.YELLOW, Color.WHITE},
                null, Shader.TileMode.CLAMP);
        // Eight values are the x and y radii of the four corners, 12 px each.
        float[] outerRadii = new float[]{12.0f, 12.0f, 12.0f, 12.0f, 12.0f, 12.0f, 12.0f, 12.0f};
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(outerRadii, new RectF(),
                new float[]{12.0f, 12.0f, 12.0f, 12.0f, 12.0f, 12.0f, 12.0f, 12.0f}));
        shapeDrawable.getPaint().setShader(gradient);
        setProgressDrawable(shapeDrawable);
        // 1791 is 7 × 256 − 1, so progress runs through seven 256-step segments, one per pair of
        // neighbouring gradient colours.
        setMax(1791);
    }

    public Drawable getThumbDrawable() {
        return this.thumbDrawable;
    }

    // Maps the progress, in segments of 256 steps, to a red/green/blue colour.
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        OnColorChangeListener listener = this.colorListener;
        // With no listener no colour is computed at all.
        if (listener == null) {
            return;
        }
        int red = 0;
        int green;
        // Below 256, red and green stay 0 and blue follows progress, going from black to blue.
        int blue = progress;
        if (progress >= 256) {
            if (progress < 512) {
                // Example: progress 300 gives green 300 % 256 = 44, blue 255 − 44 = 211, red 0.
                green = progress % 256;
                blue = 255 - green;
            } else if (progress < 768) {
                // 512 to 767 keeps green full while blue rises, going from green to cyan.
                blue = progress % 256;
                green = 255;
            } else if (progress < 1024) {
                // 768 to 1023 goes from cyan to red; progress 800 gives red 32 with green and blue
                // both 223.
                red = progress % 256;
                blue = 255 - red;
                green = blue;
            } else if (progress < 1280) {
                // 1024 to 1279 keeps red full while blue rises, going from red to magenta.
                blue = progress % 256;
                red = 255;
                green = 0;
            } else if (progress < 1536) {
                // 1280 to 1535 goes from magenta to yellow.
                green = progress % 256;
                blue = 255 - green;
                red = 255;
            } else if (progress >= 1792) {
                blue = 0;
                green = 0;
            } else {
                // 1536 to 1791 keeps red and green full while blue rises, going from yellow to
                // white.
                blue = progress % 256;
                red = 255;
                green = 255;
            }
        } else green = 0;
        // Alpha is fixed at 255, and fromUser is passed through unchanged.
        listener.onColorChanged(seekBar, Color.argb(255, red, green, blue), fromUser);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient width comes from the measured width, so it is rebuilt after each resize.
        setupGradientTrack();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Touch start and stop are forwarded only once a listener is set.
        if (this.colorListener == null) {
            return;
        }
        this.colorListener.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (this.colorListener == null) {
            return;
        }
        this.colorListener.onStopTrackingTouch(seekBar);
    }

    public void setOnColorSeekbarChangeListener(OnColorChangeListener listener) {
        this.colorListener = listener;
    }

    @Override
    public void setThumb(Drawable drawable) {
        super.setThumb(drawable);
        this.thumbDrawable = drawable;
    }

    public interface OnColorChangeListener {
        void onColorChanged(SeekBar seekBar, int color, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }
}
