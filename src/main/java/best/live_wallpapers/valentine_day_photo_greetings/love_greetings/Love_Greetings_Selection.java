/*
 * Shows a two-column grid of greeting thumbnails, plus an adaptive banner ad when the device is
 * online. A tap asks the shared ads helper to show an interstitial and passes it a callback that
 * opens Greetings with the tapped position in the "possss" extra. onCreate also reads the screen
 * size and sizes a frame from a sample drawable through fitFrameToBitmap. onDestroy releases the
 * ads helper and the banner.
 */
package best.live_wallpapers.valentine_day_photo_greetings.love_greetings;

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

public class Love_Greetings_Selection extends AppCompatActivity {

    Bitmap sampleBitmap;
    RecyclerView recyclerView;
    ThemeImageAdapter adapter;
    int frameWidth, frameHeight;
    int screenWidth, screenHeight;
    AdView adView;

    FrameLayout adContainer;

    /**
     * Thirty drawables, listed in the order the grid shows them; the extra sent to Greetings is
     * the tapped grid position, not a resource id.
     */
    int[] greetingResIds = {
            R.drawable.ga_2o2_ab_4o0_bc_0_cd_0_de_1o8_ef_1o43_fg_0_gh_0_hi_50_ij_50_jk_393738_k10,
            R.drawable.ga_2o4_ab_3o0_bc_0_cd_0_de_2o4_ef_1o8_fg_0_gh_0_hi_0_ij_0_jk_ffffff_k3,
            R.drawable.ga_3o6_ab_4o9_bc_0_cd_0_de_1o68_ef_5o55_fg_0_gh_0_hi_0_ij_0_jk_e5e204_k8,
            R.drawable.ga_3o6_ab_5o9_bc_0_cd_0_de_1o9_ef_1o6_fg_0_gh_0_hi_300_ij_120_jk_f0fe11_k2,
            R.drawable.ga_4o6_ab_5o2_bc_0_cd_0_de_1o6_ef_7o4_fg_0_gh_0_hi_0_ij_0_jk_000000_k1,
            R.drawable.ga_4o9_ab_4o8_bc_0_cd_0_de_1o58_ef_2o9_fg_0_gh_0_hi_0_ij_0_jk_ffffff_k4,
            R. drawable.ga_4o15_ab_5o07_bc_0_cd_0_de_1o8_ef_2o33_fg_0_gh_0_hi_0_ij_0_jk_db0103_k5,
            R.drawable.ga_4o90_ab_1o93_bc_0_cd_0_de_1o67_ef_2o22_fg_0_gh_0_hi_0_ij_0_jk_00397d_k9,
            R.drawable.ga_4o90_ab_1o93_bc_0_cd_0_de_1o67_ef_2o22_fg_0_gh_0_hi_0_ij_0_jk_fe0031_k6,
            R.drawable.ga_6_ab_1o3_bc_0_cd_0_de_1o5_ef_1o48_fg_0_gh_0_hi_0_ij_0_jk_ffffff_k7,
            R.drawable.na_1o86_ab_6o34_bc_0_cd_0_de_4o15_ef_4o036_fg_0_gh_0_hi_30_ij_320_jk_fe0031_k29,
            R.drawable.na_1o92_ab_2o69_bc_0_cd_0_de_1o92_ef_1o48_fg_0_gh_0_hi_320_ij_330_jk_f1f1f1_k27,
            R.drawable.na_2_ab_3o77_bc_0_cd_0_de_1o92_ef_2o69_fg_0_gh_0_hi_0_ij_0_jk_b9b9b9_k13,
            R.drawable.na_2o16_ab_2o11_bc_0_cd_0_de_2o20_ef_1o48_fg_0_gh_0_hi_0_ij_0_jk_e4041f_k25,
            R.drawable.na_2o34_ab_3o55_bc_0_cd_0_de_3o37_ef_1o81_fg_0_gh_0_hi_320_ij_330_jk_fe0031_k30,
            R. drawable.na_2o45_ab_2o96_bc_0_cd_0_de_2o16_ef_1o53_fg_0_gh_0_hi_320_ij_330_jk_fe0031_k28,
            R.drawable.na_2o57_ab_8o88_bc_0_cd_0_de_2o57_ef_2o27_fg_0_gh_0_hi_0_ij_0_jk_202022_k22,
            R.drawable.na_2o84_ab_5o92_bc_0_cd_0_de_2o16_ef_1o44_fg_0_gh_0_hi_30_ij_320_jk_000000_k12,
            R.drawable.na_2o84_ab_8o0_bc_0_cd_0_de_2o25_ef_4o9_fg_0_gh_0_hi_320_ij_330_jk_990077_k17,
            R.drawable.na_3_ab_2o96_bc_0_cd_0_de_3_ef_1o90_fg_0_gh_0_hi_0_ij_0_jk_fe0031_k21,
            R.drawable.na_3o27_ab_5o92_bc_0_cd_0_de_2_ef_3o55_fg_0_gh_0_hi_0_ij_0_jk_107099_k23,
            R.drawable.na_4o5_ab_2o4_bc_0_cd_0_de_1o86_ef_1o97_fg_0_gh_0_hi_0_ij_0_jk_e3dc00_k15,
            R.drawable.na_4o5_ab_2o86_bc_0_cd_0_de_2o11_ef_1o61_fg_0_gh_0_hi_0_ij_0_jk_d80606_k14,
            R.drawable.na_4o9_ab_3o0_bc_0_cd_0_de_1o86_ef_3o55_fg_0_gh_0_hi_0_ij_0_jk_d1d1cf_k18,
            R.drawable.na_4o15_ab_2o53_bc_0_cd_0_de_2_ef_1o67_fg_0_gh_0_hi_0_ij_0_jk_e3e3e3_k11,
            R.drawable.na_4o15_ab_4o44_bc_0_cd_0_de_1o8_ef_2o53_fg_0_gh_0_hi_0_ij_0_jk_2ec7d5_k19,
            R.drawable.na_4o69_ab_1o93_bc_0_cd_0_de_1o86_ef_1o675_fg_0_gh_0_hi_0_ij_0_jk_01fff6_k26,
            R.drawable.na_4o69_ab_2o96_bc_0_cd_0_de_1o54_ef_3o41_fg_0_gh_0_hi_0_ij_0_jk_fffefe_k24,
            R.drawable.na_5o4_ab_5o92_bc_0_cd_0_de_1o56_ef_6o83_fg_0_gh_0_hi_0_ij_0_jk_ffffff_k16,
            R.drawable.na_6_ab_6o34_bc_0_cd_0_de_2o7_ef_3o06_fg_0_gh_0_hi_320_ij_330_jk_0f0f0f_k20};
    /**
     * Taken from the application singleton when the activity object is built; onDestroy destroys
     * it and sets the field to null.
     */
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();

    private AdSize buildAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The adaptive banner call takes dp, so the pixel width is divided by density; for
        // example, 1440 px at density 3.5 gives 411 dp.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getApplicationContext(), adWidth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rainframes1);
        adContainer=(FrameLayout)findViewById(R.id.frameLayout);
        boolean online = AppConstants.isOnline(getApplicationContext());
        // When offline, the banner container is hidden and adView stays null; onDestroy's null
        // check relies on this.
        if (online) {
            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(R.string.banner_id));
            adContainer.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();
            AdSize adSize = buildAdSize();
            // The size is applied before loadAd so the request is sized for the current
            // orientation.
            adView.setAdSize(adSize);

            adView.loadAd(adRequest);
        } else {
            adContainer.setVisibility(View.GONE);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        // Full display pixels; fitFrameToBitmap uses half of them, so this must come before that
        // call.
        screenHeight = metrics.heightPixels;

        TextView title = (TextView) findViewById(R.id.textname);
        title.setText("Love Greetings");

        recyclerView = (RecyclerView) findViewById(R.id.oneframe1);
        sampleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_k_svg_k_2);
        fitFrameToBitmap(sampleBitmap);

        // The adapter gets the greeting resource ids directly, and its positions line up with
        // greetingResIds.
        adapter = new ThemeImageAdapter(getApplicationContext(),false, greetingResIds);
        GridLayoutManager gridLayoutManager= new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getApplicationContext(), new RecyclerItemTouchListener.OnItemClickListener() {
            // Takes the position as a parameter instead of reading a field, so each callback keeps
            // the position of its own tap.
            private void openGreetings(int position) {
                Intent greetingsIntent = new Intent(getApplicationContext(), Greetings.class);
                greetingsIntent.putExtra("possss", position);
                startActivity(greetingsIntent);
                overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
            }

            @Override
            public void onItemClick(View view, int position) {
                // The lambda can capture position because the parameter is effectively final. The
                // next screen opens only when the ads helper runs this callback.
                adsUtils.showInterstitial(() -> openGreetings(position));
            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Nulling after destroy keeps a second call from destroying the helper again.
        if (adsUtils != null) {
            adsUtils.destroy();
            adsUtils = null;
        }

        if (adView != null) {
            adView.destroy();
            adView = null;
            // The container is emptied only when a banner was created, which happens only when the
            // device was online in onCreate.
            adContainer.removeAllViews();
        }
    }

    /**
     * Fits a box to the bitmap's aspect ratio, with the longer side set to half the matching
     * screen dimension. On a 1080 x 1920 screen, a 600 x 800 portrait bitmap gets height 960 and
     * width 960 x 0.75 = 720. An 800 x 600 landscape bitmap gets width 540 and height 540 x 0.75 =
     * 405. A square bitmap gets 540 x 540. The int casts drop any fraction, so 0.6 x 959 becomes
     * 575.
     */
    public void fitFrameToBitmap(Bitmap bitmap) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        frameWidth = ViewGroup.LayoutParams.MATCH_PARENT; //initial value. This will be set later...
        frameHeight = ViewGroup.LayoutParams.MATCH_PARENT; //initial value. This will be set later...

        if (bitmapHeight > bitmapWidth) { // portrait case

            frameHeight = screenHeight / 2;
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
