package best.live_wallpapers.valentine_day_photo_greetings.custom_galry;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import best.live_wallpapers.valentine_day_photo_greetings.R;
import best.live_wallpapers.valentine_day_photo_greetings.custom_galry.widget.HListView;

/**
 * Photo picking screen of the grid collage. A new collage (extras "gridvalue", "gridposition")
 * gathers one photo per slot after the first into the tray; a slot's change ("changeimage" 1,
 * "from" = slot - 1) takes the one photo tapped. Grid, tray and decoding live in GalleryPickerView.
 */
public class GalleryActivity extends AppCompatActivity {
    public static int launchMode;
    public static int gridPosition;
    public static int gridValue;
    public static int selectMode;
    public static int slotIndex;
    private GalleryPickerView galleryHelper;
    private TextView counterView;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.grid_collage_gallery);
        // The statics outlive this screen, so each visit sets all of them from its own intent.
        Intent intent = getIntent();
        selectMode = intent.getIntExtra("changeimage", 0);
        slotIndex = intent.getIntExtra("from", 0);
        gridValue = intent.getIntExtra("gridvalue", 0);
        gridPosition = intent.getIntExtra("gridposition", 0);
        counterView = (TextView) findViewById(R.id.textview_photo_counter);
        galleryHelper = new GalleryPickerView(this, (LinearLayout) findViewById(R.id.layoutGalleryPhoto),
                (HListView) findViewById(R.id.hListView1), (LinearLayout) findViewById(R.id.scollBottom),
                gridValue + 1, false);
    }

    protected void onResume() {
        galleryHelper.clearBottomLayout();
        super.onResume();
    }

    public void updateSelectedCount(int count) {
        counterView.setText(count + (count <= 1 ? " Photo is selected." : " Photos are selected."));
    }
}
