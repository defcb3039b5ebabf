/*
 * Wraps one LoadingDialog made for the given context; show and hide pass straight to its show and
 * dismiss.
 */
package app.effects;

import android.content.Context;

import best.live_wallpapers.valentine_day_photo_greetings.LoadingDialog;

/** The "Loading..." dialog shown while an effect or a layout is being prepared. */
public class LoadingHelper {
    private final LoadingDialog dialog;

    public LoadingHelper(Context context) {
        dialog = new LoadingDialog(context);
    }

    public void show() {
        dialog.show();
    }

    public void hide() {
        dialog.dismiss();
    }
}
