/*
 * Wraps a title-less dialog with a transparent window background that shows the custom_progressbar
 * layout with a bold " Loading... " label. Back presses and outside touches cannot dismiss it.
 * Callers pair show() with dismiss(), and both check isShowing() first, so a repeated call does
 * nothing extra.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class LoadingDialog {

    private Dialog dialog;

    public LoadingDialog(Context context) {
        dialog = new Dialog(context, R.style.NewDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.custom_progressbar, null, false);
        dialog.setContentView(contentView);

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = 400;
        layoutParams.height = 400;
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // This lookup runs after setContentView, so textView1 must exist in custom_progressbar, or
        // tvLoading is null and setTypeface throws.
        TextView tvLoading = (TextView) dialog.findViewById(R.id.textView1);
        tvLoading.setTypeface(null, Typeface.BOLD);
        tvLoading.setText(" Loading... ");
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public LoadingDialog show() {
        if (!isShowing()) {
            dialog.show();
        }
        // Returns this so creation and display can be chained, as in new
        // LoadingDialog(context).show().
        return this;
    }

}
