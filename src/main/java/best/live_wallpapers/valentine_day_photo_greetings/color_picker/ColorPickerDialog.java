package best.live_wallpapers.valentine_day_photo_greetings.color_picker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import best.live_wallpapers.valentine_day_photo_greetings.ColorPickerSeekBar;

/**
 * Picks one colour: a colour bar with a preview swatch (and an opacity bar when alpha is enabled);
 * OK hands the colour to the listener, Cancel or Back cancels.
 */
public class ColorPickerDialog {

    public interface ColorPickerDialogListener {
        void onColorSelected(ColorPickerDialog dialog, int color);

        void onDismiss();

        void onCancel(ColorPickerDialog dialog);
    }

    private final AlertDialog dialog;
    private int color;

    public ColorPickerDialog(Context context, int initialColor, boolean alphaEnabled, final ColorPickerDialogListener listener) {
        color = alphaEnabled ? initialColor : initialColor | Color.BLACK;
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        panel.setPadding(pad, pad, pad, pad);
        final View swatch = new View(context);
        swatch.setBackgroundColor(color);
        panel.addView(swatch, LinearLayout.LayoutParams.MATCH_PARENT, 3 * pad);
        ColorPickerSeekBar colorBar = new ColorPickerSeekBar(context, null);
        colorBar.setOnColorSeekbarChangeListener(new ColorPickerSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChanged(SeekBar seekBar, int picked, boolean fromUser) {
                color = (color & Color.BLACK) | (picked & 0xFFFFFF);
                swatch.setBackgroundColor(color);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        panel.addView(colorBar, LinearLayout.LayoutParams.MATCH_PARENT, 3 * pad);
        if (alphaEnabled) {
            SeekBar alphaBar = new SeekBar(context);
            alphaBar.setMax(255);
            alphaBar.setProgress(Color.alpha(color));
            alphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    color = (progress << 24) | (color & 0xFFFFFF);
                    swatch.setBackgroundColor(color);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            panel.addView(alphaBar, LinearLayout.LayoutParams.MATCH_PARENT, 3 * pad);
        }
        dialog = new AlertDialog.Builder(context)
                .setView(panel)
                .setPositiveButton("OK", (d, which) -> listener.onColorSelected(this, color))
                .setNegativeButton("Cancel", (d, which) -> listener.onCancel(this))
                .setOnCancelListener(d -> listener.onCancel(this))
                .setOnDismissListener(d -> listener.onDismiss())
                .create();
    }

    public void showDialog() {
        dialog.show();
    }
}
