/*
 * Shows a two-column grid of frame thumbnails, plus an adaptive banner ad when the device is
 * online. A tap stores the grid position and asks the shared ads helper to show an interstitial,
 * passing it a callback that opens Shapescollageactivity with that position in the "posval" extra.
 * onCreate also reads the screen size and sizes a frame from a sample drawable through
 * fitFrameToBitmap. onDestroy releases the ads helper and the banner.
 */
package best.live_wallpapers.valentine_day_photo_greetings.love_dual;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import best.live_wallpapers.valentine_day_photo_greetings.AppConstants;
import best.live_wallpapers.valentine_day_photo_greetings.MyApplication;
import best.live_wallpapers.valentine_day_photo_greetings.R;
import best.live_wallpapers.valentine_day_photo_greetings.RecyclerItemTouchListener;
import best.live_wallpapers.valentine_day_photo_greetings.ThemeImageAdapter;
import best.live_wallpapers.valentine_day_photo_greetings.unified.GalaxyAdsUtils;

public class Love_Dual_Frame_Selection extends AppCompatActivity {

    Bitmap sampleBitmap;
    RecyclerView recyclerView;
    int frameWidth, frameHeight;
    int screenWidth, screenHeight;
    private int selectedPosition;
    AdView adView;

    FrameLayout adContainer;

    /**
     * Fifteen drawables, listed in the order the grid shows them.
     */
    int[] frameResIds = {
            R.drawable.ic_1, R.drawable.ic_3, R.drawable.ic_4, R.drawable.ic_5, R.drawable.ic_6, R.drawable.ic_7, R.drawable.ic_8,
            R.drawable.ic_9, R.drawable.ic_11, R.drawable.ic_12, R.drawable.ic_13, R.drawable.ic_14, R.drawable.ic_15,
            R.drawable.ic_2, R.drawable.ic_16,};
    /**
     * Taken from the application singleton when the activity object is built; onDestroy destroys
     * it and clears the field.
     */
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();

    private AdSize buildAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The adaptive banner call expects a width in dp, so pixels are divided by density: 1080
        // px at density 2.625 gives 411 dp.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getApplicationContext(), adWidth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rainframes1);
        adContainer=(FrameLayout)findViewById(R.id.frameLayout);

        boolean online = AppConstants.isOnline(getApplicationContext());
        // When offline, the banner container is hidden and adView stays null, which is what
        // onDestroy checks.
        if (online) {
            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(R.string.banner_id));
            adContainer.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();
            AdSize adSize = buildAdSize();
            // The size is set before loadAd so the request uses the adaptive width.
            adView.setAdSize(adSize);

            adView.loadAd(adRequest);
        } else {
            adContainer.setVisibility(View.GONE);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Full display pixels; fitFrameToBitmap halves these, so they must be read before it is
        // called.
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        TextView title = (TextView) findViewById(R.id.textname);
        title.setText("Double Frames");
        recyclerView = (RecyclerView) findViewById(R.id.oneframe1);
        sampleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_k_svg_k_2);
        fitFrameToBitmap(sampleBitmap);

        ThemeImageAdapter adapter = new ThemeImageAdapter(getApplicationContext(),false, frameResIds);
        GridLayoutManager gridLayoutManager= new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getApplicationContext(), new RecyclerItemTouchListener.OnItemClickListener() {
            private void openShapesCollage() {
                Intent collageIntent = new Intent(getApplicationContext(), Shapescollageactivity.class);
                // Reads the field rather than a parameter, so the extra holds the most recently
                // tapped position at the moment the callback runs.
                collageIntent.putExtra("posval", selectedPosition);
                startActivity(collageIntent);
                overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
            }

            @Override
            public void onItemClick(View view, int position) {
                selectedPosition = position;

                // Opening the next screen is handed to showInterstitial as a callback instead of being
                // started here.
                adsUtils.showInterstitial(() -> openShapesCollage());
            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Nulling after destroy means this cleanup runs at most once per activity.
        if (adsUtils != null) {
            adsUtils.destroy();
            adsUtils = null;
        }

        if (adView != null) {
            adView.destroy();
            adView = null;
            // The container is only emptied when a banner was actually created.
            adContainer.removeAllViews();
        }
    }

    /**
     * Fits a box to the bitmap's aspect ratio, giving the longer side half of the screen. On a
     * 1080 x 1920 screen, a 600 x 800 portrait bitmap gets height 960 and width 960 x 0.75 = 720.
     * An 800 x 600 landscape bitmap gets width 540 and height 405. A square bitmap gets 540 x 540.
     * The int casts truncate any fraction.
     */
    public void fitFrameToBitmap(Bitmap bitmap) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        frameWidth = ViewGroup.LayoutParams.MATCH_PARENT; //initial value. This will be set later...
        frameHeight = ViewGroup.LayoutParams.MATCH_PARENT; //initial value. This will be set later...

        if (bitmapHeight > bitmapWidth) { // portrait case

            frameHeight = screenHeight/2;
            float heightRatio = (float) bitmapWidth / (float) bitmapHeight;
            frameWidth = (int) (frameHeight * heightRatio);

        } else if (bitmapWidth > bitmapHeight) { // landscape case

            frameWidth = screenWidth/2;
            float widthRatio = (float) bitmapHeight / (float) bitmapWidth;
            frameHeight = (int) (frameWidth * widthRatio);

        } else if (bitmapHeight == bitmapWidth) { // square case

            frameWidth = frameHeight = screenWidth/2;

        }
    }
}
