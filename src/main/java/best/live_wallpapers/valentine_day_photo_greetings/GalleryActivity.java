/*
 * Opens the photo picker. onCreate reads the intent extras and works out how many letters the text
 * holds. It then hands those values, its views, a click animation and a LoadingDialog to a
 * PhotoPicker. onResume clears the picker's bottom bar each time the screen returns, and
 * updateSelectionText is the public hook that shows the current selection count.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import best.live_wallpapers.valentine_day_photo_greetings.custom_galry.widget.HListView;

public class GalleryActivity extends AppCompatActivity {
    public static int photoCount;
    int screenWidth, screenHeight;
    private PhotoPicker galleryHelper;
    private TextView counterView;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.grid_collage_gallery);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // The intent must carry extras; if getExtras returns null, the getInt calls below throw.
        Bundle extras = getIntent().getExtras();
        Animation clickAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_anim);
        LoadingDialog loadingDialog = new LoadingDialog(this);
        int textCount = extras.getInt(AppConstants.textCountKey, 0);
        int textType = extras.getInt(AppConstants.textTypeKey, 0);
        String textString = extras.getString(AppConstants.textKey);
        // A space has no letter frame: only the letters of the name are counted and sent on.
        if (textString != null) {
            // For example, "I LOVE U" becomes "ILOVEU", giving textCount 6, which overrides the
            // count extra. Without a text string, the extra's value (default 0) is used.
            textString = textString.replace(" ", "");
            textCount = textString.length();
        }
        boolean returnResult = extras.getBoolean("fromDel", false);
        boolean singleMode = extras.getBoolean("blur", false);
        int photoSlot = extras.getInt("from", 0);
        HListView hListView = (HListView) findViewById(R.id.hListView1);
        LinearLayout galleryLayout = (LinearLayout) findViewById(R.id.layoutGalleryPhoto);
        LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.scollBottom);
        this.counterView = (TextView) findViewById(R.id.textview_photo_counter);
        boolean multiSelect = getIntent().getBooleanExtra("isfilmstrip", false);
        this.galleryHelper = new PhotoPicker(this, galleryLayout, hListView, bottomLayout, multiSelect, textCount, textType, textString, returnResult, photoSlot, singleMode, clickAnimation, loadingDialog);
        // Static count reset for each new picker screen, after the helper is built.
        photoCount = 0;
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onPause() {
        super.onPause();
    }

    protected void onResume() {
        this.galleryHelper.clearBottomBar();
        super.onResume();
    }

    public void updateSelectionText(int count) {
        // Both 0 and 1 take the singular, e.g. "0 Photo is selected."; 2 and up read like "2
        // Photos are selected.".
        if (count <= 1) {
            this.counterView.setText(count + " Photo is selected.");
        } else {
            this.counterView.setText(count + " Photos are selected.");
        }
    }
}
