/*
 * Shows fifteen drawable overlays in a two-column grid and, when one is tapped, runs a pick, copy
 * and crop chain before opening PoloroidFrames. The tap stores the grid position in clickPos and
 * launches the gallery picker with request code 1. The returned image is copied into tempFile,
 * which CropImage then works on under request code 3. On a crop result the file is decoded into
 * the static selectedBitmap, an interstitial is shown, and its callback starts PoloroidFrames with
 * clickPos. A banner ad is added only when the device is online; otherwise its frame is hidden.
 */
package best.live_wallpapers.valentine_day_photo_greetings.love_overlays;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import best.live_wallpapers.valentine_day_photo_greetings.remindersss.CropImage;
import best.live_wallpapers.valentine_day_photo_greetings.unified.GalaxyAdsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class tNameCakeSelectionDownload_final1 extends AppCompatActivity
{

    /**
     * App-private file shared by both result steps: case 1 writes the picked image into it and
     * case 3 decodes it, so its path must stay the same between them.
     */
    private File tempFile;
    /**
     * Grid position of the last tapped item, forwarded as the "clickpos" extra when the frames
     * screen opens.
     */
    private int clickPos;
    Bitmap previewBitmap;
    ThemeImageAdapter adapter;
    /**
     * Static, so the cropped image is handed on outside the Intent; it is replaced on every
     * successful crop result.
     */
    public static Bitmap selectedBitmap;
    RecyclerView recyclerView;
    int screenWidth;
    int screenHeight;

    int[] imageIds = new int[]{
            R.drawable.ic_k_svg_k_1, R.drawable.ic_k_svg_k_2, R.drawable.ic_k_svg_k_3,
            R.drawable.ic_k_png_k_4, R.drawable.ic_k_svg_k_5, R.drawable.ic_k_svg_k_6,
            R.drawable.ic_k_svg_k_7, R.drawable.ic_k_svg_k_8, R.drawable.ic_k_png_k_9,
            R.drawable.ic_k_svg_k_10, R.drawable.ic_k_svg_k_11, R.drawable.ic_k_svg_k_12,
            R.drawable.ic_k_svg_k_13, R.drawable.ic_k_svg_k_14, R.drawable.ic_k_svg_k_15};
   AdView adView;
   FrameLayout adFrame;
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();

    /////////////////////////////    /////////////////////////////    Ad Size Calculation   /////////////////////////////    /////////////////////////////

    private AdSize createAdSize()
    {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts pixels to density-independent units and truncates: 1080 px at density 2.75
        // gives 392.7, kept as 392, which is the width the adaptive banner size is built from.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getApplicationContext(), adWidth);
    }

    /////////////////////////////    /////////////////////////////    OPEN FRAMES   /////////////////////////////    /////////////////////////////

    private void openFrames()
    {
        Intent framesIntent = new Intent(getApplicationContext(), PoloroidFrames.class);
        framesIntent.putExtra("clickpos", clickPos);
        startActivity(framesIntent);
        overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
    }

    /////////////////////////////    /////////////////////////////    OPEN CROP   /////////////////////////////    /////////////////////////////

    private void openCrop()
    {
        Intent cropIntent = new Intent(getApplicationContext(), CropImage.class);
        // Passes the path of the file just written in case 1; the crop result is later read back
        // from this same file, not from the returned Intent.
        cropIntent.putExtra("image-path", tempFile.getPath());
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("aspectX", 0);
        cropIntent.putExtra("aspectY", 0);
        startActivityForResult(cropIntent, 3);
    }

    /////////////////////////////    onActivityResult   /////////////////////////////

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode)
        {
            case 1:
                // A cancelled pick gives a null Intent, which does nothing and shows no message.
                if (intent != null)
                {
                    try (InputStream in = getContentResolver().openInputStream(intent.getData());
                         FileOutputStream out = new FileOutputStream(tempFile)) {
                        // Must finish before openCrop, because the crop screen is handed the file
                        // path and reads the image from disk.
                        copyStream(in, out);
                        out.close();
                        in.close();
                        openCrop();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Error in Image!!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                break;

            case 3:

                if (intent != null)
                {
                    // The returned "image-path" extra only signals success; its value is not used,
                    // and when it is missing nothing happens.
                    if (intent.getStringExtra("image-path") != null)
                    {
                        selectedBitmap = BitmapFactory.decodeFile(tempFile.getPath());

                        // The frames screen opens from the interstitial callback, so it opens only
                        // if showInterstitial invokes that callback.
                        adsUtils.showInterstitial(() -> openFrames());
                    }
                }
                else
                {
                    // A null result from the crop screen, such as a cancel, shows the error toast.
                    Toast.makeText(getApplicationContext(), "Error in Image!!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /////////////////////////////    /////////////////////////////    ONCREATE   /////////////////////////////    /////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rainframes1);

        // Same file name every time, so each new pick overwrites the previous copy.
        tempFile = new File(getFilesDir(), "temp_photo.jpg");

        adFrame = findViewById(R.id.frameLayout);
        // When offline no AdView is created, which leaves adView null for onDestroy.
        if (AppConstants.isOnline(getApplicationContext()))
        {
            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(R.string.banner_id));
            adFrame.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            AdSize adSize = createAdSize();
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);
        }
        else {
            adFrame.setVisibility(View.GONE);
        }

        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;

        ((TextView) findViewById(R.id.textname)).setText("Love Overlays");

        recyclerView = (RecyclerView) findViewById(R.id.oneframe1);

        previewBitmap = BitmapFactory.decodeResource(getResources(), imageIds[1]);

        adapter = new ThemeImageAdapter(getApplicationContext(), false, imageIds);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getApplicationContext(), new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Saved before leaving for the picker, because the image only arrives later in
                // onActivityResult.
                clickPos = position;
                AppConstants.mode = 1;
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 1 routes the picked image to the copy step in onActivityResult.
                startActivityForResult(photoPickerIntent, 1);
            }
        }));
    }

    public void copyStream(InputStream input, OutputStream output) throws IOException
    {
        // Reads in 1024-byte chunks and writes only the count actually read, so a 2500-byte image
        // goes out as 1024, 1024 and 452 bytes; read returning -1 ends the loop. Neither stream is
        // closed here.
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1)
        {
            output.write(buffer, 0, bytesRead);
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Nulled after destroy so a second pass through onDestroy skips it.
        if (adsUtils != null) {
            adsUtils.destroy();
            adsUtils = null;
        }

        // adView is non-null only if the online branch of onCreate ran.
        if (adView != null) {
            adView.destroy();
            adView = null;
            adFrame.removeAllViews();
        }
    }

}
