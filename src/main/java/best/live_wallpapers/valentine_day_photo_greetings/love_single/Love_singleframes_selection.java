/*
 * An Android screen that shows fifteen frame drawables in a two-column grid and, when one is
 * tapped, opens the system image picker. The picked photo is decoded at reduced size in two
 * passes, rotated to match its EXIF orientation, and left in the static selectedBitmap. The ads
 * helper is then given openGreetingScreen as its callback, which opens the greeting screen with
 * the tapped position. The tap stores selectedPosition before the picker starts, and
 * onActivityResult reads it only once the picker returns.
 */
package best.live_wallpapers.valentine_day_photo_greetings.love_single;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import java.io.InputStream;

public class Love_singleframes_selection extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Replaced on every successful pick and outlives this activity because it is static; it can
     * still be null if decoding yields nothing.
     */
    public static Bitmap selectedBitmap;
    RecyclerView frameList;
    Bitmap iconBitmap;
    int screenHeight;
    int screenWidth;
    ThemeImageAdapter frameAdapter;
    FrameLayout adContainer;
    /**
     * The adapter is given this array, and the tapped grid position is what gets forwarded as
     * "imagepos".
     */
    int[] frameResIds = new int[]{R.drawable.cakeframe1, R.drawable.cakeframe2, R.drawable.cakeframe3, R.drawable.cakeframe4, R.drawable.cakeframe5, R.drawable.cakeframe6, R.drawable.cakeframe7, R.drawable.cakeframe8, R.drawable.cakeframe9, R.drawable.cakeframe10, R.drawable.cakeframe11, R.drawable.cakeframe12, R.drawable.cakeframe13, R.drawable.cakeframe14, R.drawable.cakeframe15};
    /**
     * Written in onItemClick before the picker launches and read later in openGreetingScreen, so
     * the choice survives the round trip through the picker.
     */
    private int selectedPosition;
    AdView adView;

    /**
     * Fetched once when the activity object is built; onDestroy sets it to null after destroying
     * it.
     */
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();

    // Scales the image's longer side down to roughly the required size.
    private int calculateSampleSize(BitmapFactory.Options options, int requiredSize) {
        // Uses the longer side, so a 3000x4000 photo and a 4000x3000 photo both get measured by
        // 4000.
        int largest = options.outHeight;
        int width = options.outWidth;
        if (width >= largest) {
            largest = width;
        }
        // For example, 4000 / 1000 gives 4, 1400 / 1000 rounds to 1, and 300 / 1000 rounds to 0,
        // which BitmapFactory treats as no subsampling.
        return Math.round(((float) largest) / ((float) requiredSize));
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // The adaptive banner needs the width in dp, so 1080 px at density 2.625 becomes about 411
        // dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getApplicationContext(), (int) (((float) metrics.widthPixels) / metrics.density));
    }

    private void openGreetingScreen() {
        Intent greetingIntent = new Intent(getApplicationContext(), PhotoCakeFrameGreetingD.class);
        greetingIntent.putExtra("imagepos", selectedPosition);
        startActivity(greetingIntent);
        overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Code 1 matches the one passed to startActivityForResult. The result code is not checked,
        // so only a null intent, as from a cancelled pick, is skipped.
        if (requestCode == 1 && intent != null) {
            try {
                Uri selectedImage = intent.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                String picturePath;
                // A file path is needed because decodeFile and ExifInterface below are given a
                // path. A null cursor or missing row throws and lands in the outer catch.
                try (Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null)) {
                    cursor.moveToFirst();
                    picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This first pass fills only outWidth and outHeight, without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(picturePath, options);
                // Only a screen of exactly 320x480 pixels uses the smaller target of 400; every
                // other size aims for about 1000.
                if (screenWidth == 320 && screenHeight == 480) {
                    options.inSampleSize = calculateSampleSize(options, 400);
                } else {
                    options.inSampleSize = calculateSampleSize(options, 1000);
                }
                options.inJustDecodeBounds = false;
                // The second, real decode reads through the content stream using the sample size
                // computed from the bounds pass.
                try (InputStream in = getContentResolver().openInputStream(selectedImage)) {
                    selectedBitmap = BitmapFactory.decodeStream(in, null, options);
                }
                Bitmap rotatedBitmap = null;
                try {
                    ExifInterface exif = new ExifInterface(picturePath);
                    Matrix matrix = new Matrix();
                    // Flip and transverse orientations fall into the default case and are not
                    // rotated.
                    switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            matrix.postRotate(180.0f);
                            rotatedBitmap = Bitmap.createBitmap(selectedBitmap, 0, 0, selectedBitmap.getWidth(), selectedBitmap.getHeight(), matrix, true);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            matrix.postRotate(90.0f);
                            rotatedBitmap = Bitmap.createBitmap(selectedBitmap, 0, 0, selectedBitmap.getWidth(), selectedBitmap.getHeight(), matrix, true);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            matrix.postRotate(270.0f);
                            rotatedBitmap = Bitmap.createBitmap(selectedBitmap, 0, 0, selectedBitmap.getWidth(), selectedBitmap.getHeight(), matrix, true);
                            break;
                        default:
                            // Even with an identity matrix a new bitmap is created, so
                            // selectedBitmap is replaced in every case that reaches here.
                            rotatedBitmap = Bitmap.createBitmap(selectedBitmap, 0, 0, selectedBitmap.getWidth(), selectedBitmap.getHeight(), matrix, true);
                            break;
                    }
                    selectedBitmap = rotatedBitmap;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The greeting screen is reached only through this callback, and only when a
                // bitmap exists.
                if (selectedBitmap != null) {
                    adsUtils.showInterstitial(this::openGreetingScreen);
                }
            } catch (Exception e) {
                // Reached for any failure outside the EXIF step, such as a null cursor or an
                // unreadable stream.
                Toast.makeText(getApplicationContext(), "Error in Image!!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rainframes1);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        adContainer = findViewById(R.id.frameLayout);
        // A banner is built only when AppConstants reports the device as online; otherwise adView
        // stays null, which onDestroy relies on.
        if (AppConstants.isOnline(getApplicationContext())) {
            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(R.string.banner_id));
            adContainer.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            AdSize adSize = getAdSize();
            // The size has to be set before loadAd, since AdMob rejects a load with no ad size.
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);
        } else {
            // The container takes no space when offline.
            adContainer.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.textname)).setText("Single Frames");
        frameList = findViewById(R.id.oneframe1);
        iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_k_svg_k_2);
        frameAdapter = new ThemeImageAdapter(getApplicationContext(), false, frameResIds);
        // Two columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        frameList.setLayoutManager(layoutManager);
        frameList.setAdapter(frameAdapter);
        frameList.addOnItemTouchListener(new RecyclerItemTouchListener(getApplicationContext(), new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedPosition = position;
                // The result comes back to onActivityResult with request code 1.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 1);
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check and reset keep a second onDestroy call from destroying the helper twice.
        if (adsUtils != null) {
            adsUtils.destroy();
            adsUtils = null;
        }
        if (adView != null) {
            adView.destroy();
            adView = null;
            // Also detaches the destroyed banner from its container.
            adContainer.removeAllViews();
        }
    }

}
