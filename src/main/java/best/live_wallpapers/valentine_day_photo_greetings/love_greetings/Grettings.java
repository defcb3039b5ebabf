/*
 * Runs the greeting editor screen: a frame image with two blinking text labels, a sticker layer
 * above it, and buttons to swap the frame, add a photo, text or stickers, and save. The frame
 * index comes in as the intent extra "possss" and picks both a drawable and a code string from two
 * parallel arrays; the code is cut into segments that become label margins, rotations and a
 * colour. Each move to another screen, and finishing, first sets pendingAction and then goes
 * through the interstitial helper, whose callback runPendingAction dispatches on that value.
 * Screens started for a result report back through onActivityResult under request codes 1, 222 and
 * 304. The photo-pick and save paths share one permission flow, and permissionPurpose tells that
 * flow which action to resume.
 */
package best.live_wallpapers.valentine_day_photo_greetings.love_greetings;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.valentine_day_photo_greetings.AppConstants;
import best.live_wallpapers.valentine_day_photo_greetings.GalleryShare2;
import best.live_wallpapers.valentine_day_photo_greetings.MyApplication;
import best.live_wallpapers.valentine_day_photo_greetings.R;
import best.live_wallpapers.valentine_day_photo_greetings.love_add_text.FontMania;
import best.live_wallpapers.valentine_day_photo_greetings.sticker.StickerView;
import best.live_wallpapers.valentine_day_photo_greetings.unified.GalaxyAdsUtils;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import adapters.StickerAdapter;

import stickers.ImageSticker;
import stickers.Sticker;
import stickers.TextSticker;

public class Grettings extends Activity implements Animation.AnimationListener,
        ActivityCompat.OnRequestPermissionsResultCallback, StickerAdapter.OnStickerSelectedListener {
    /**
     * Pixel size of the display, read once in onCreate. The code parsing, the thumbnail sizing and
     * the toolbar icon sizing all divide these values.
     */
    public int screenHeight;
    public int screenWidth;
    /**
     * Label and offset values parsed from the current frame code. Each is a raw decimal that is
     * turned into pixels by dividing the screen size by it; a zero stays zero.
     */
    float text1Left;
    float text1Top;
    float offsetC;
    float offsetD;
    float text2Left;
    float text2Top;
    float offsetG;
    float offsetH;
    /**
     * Rotation in degrees for each label, taken from the code as is, with no scaling.
     */
    float text1Rotation;
    float text2Rotation;
    /**
     * Colour shared by both labels. It is parsed from a run of hex digits in the code, with "#"
     * added in front.
     */
    int textColor;
    /**
     * Pixel size of every frame thumbnail in the options strip. computeThumbSize sets both once in
     * onCreate from a single frame bitmap.
     */
    int thumbWidth;
    int thumbHeight;
    int stickerLimit;
    RelativeLayout rootView;
    TextView text1View;
    TextView text2View;
    ImageView photoView;
    /**
     * One Pattern and Matcher pair is reused by every parse step, in onCreate and in the thumbnail
     * click handler. Each step replaces both before it matches.
     */
    Matcher matcher;
    Pattern pattern;
    ImageView textButton;
    ImageView stickerButton;
    ImageView saveButton;
    ImageView changeBgButton;
    LinearLayout photoLayout;
    LinearLayout textLayout;
    LinearLayout stickerLayout;
    LinearLayout saveLayout;
    LinearLayout changeBgLayout;
    ImageView greetingImage;
    ImageView bgImageViewOne;
    ImageView bgImageViewTwo;
    RelativeLayout greetingContainer;
    RelativeLayout mainLayout;
    String greetingCode;
    HorizontalScrollView optionsScroll;
    Animation slideOutAnimation;
    Animation slideInAnimation;
    /**
     * Sticker resources in grid order. The adapter position passed to onStickerSelected indexes
     * this array directly, so reordering it changes which sticker each cell adds.
     */
    int[] stickerResIds;
    LinearLayout topBarLayout;
    LinearLayout shapesLayout;
    LinearLayout optionsContainer;
    LinearLayout buttonLayout;
    ImageButton optionButton;
    Animation blinkAnimation;
    /**
     * Frame drawables, indexed by the "possss" extra and by thumbnail id. Entry i must describe
     * the same frame as greetingCodes[i], so both arrays must keep the same length and order.
     */
    int[] greetingDrawables = new int[]{R.drawable.ga_2o2_ab_4o0_bc_0_cd_0_de_1o8_ef_1o43_fg_0_gh_0_hi_50_ij_50_jk_393738_k10,
            R.drawable.ga_2o4_ab_3o0_bc_0_cd_0_de_2o4_ef_1o8_fg_0_gh_0_hi_0_ij_0_jk_ffffff_k3,
            R.drawable.ga_3o6_ab_4o9_bc_0_cd_0_de_1o68_ef_5o55_fg_0_gh_0_hi_0_ij_0_jk_e5e204_k8,
            R.drawable.ga_3o6_ab_5o9_bc_0_cd_0_de_1o9_ef_1o6_fg_0_gh_0_hi_300_ij_120_jk_f0fe11_k2,
            R.drawable.ga_4o6_ab_5o2_bc_0_cd_0_de_1o6_ef_7o4_fg_0_gh_0_hi_0_ij_0_jk_000000_k1,
            R.drawable.ga_4o9_ab_4o8_bc_0_cd_0_de_1o58_ef_2o9_fg_0_gh_0_hi_0_ij_0_jk_ffffff_k4,
            R.drawable.ga_4o15_ab_5o07_bc_0_cd_0_de_1o8_ef_2o33_fg_0_gh_0_hi_0_ij_0_jk_db0103_k5,
            R.drawable.ga_4o90_ab_1o93_bc_0_cd_0_de_1o67_ef_2o22_fg_0_gh_0_hi_0_ij_0_jk_00397d_k9,
            R.drawable.ga_4o90_ab_1o93_bc_0_cd_0_de_1o67_ef_2o22_fg_0_gh_0_hi_0_ij_0_jk_fe0031_k6,
            R.drawable.ga_6_ab_1o3_bc_0_cd_0_de_1o5_ef_1o48_fg_0_gh_0_hi_0_ij_0_jk_ffffff_k7,
            R.drawable.na_1o86_ab_6o34_bc_0_cd_0_de_4o15_ef_4o036_fg_0_gh_0_hi_30_ij_320_jk_fe0031_k29,
            R.drawable.na_1o92_ab_2o69_bc_0_cd_0_de_1o92_ef_1o48_fg_0_gh_0_hi_320_ij_330_jk_f1f1f1_k27,
            R.drawable.na_2_ab_3o77_bc_0_cd_0_de_1o92_ef_2o69_fg_0_gh_0_hi_0_ij_0_jk_b9b9b9_k13,
            R.drawable.na_2o16_ab_2o11_bc_0_cd_0_de_2o20_ef_1o48_fg_0_gh_0_hi_0_ij_0_jk_e4041f_k25,
            R.drawable.na_2o34_ab_3o55_bc_0_cd_0_de_3o37_ef_1o81_fg_0_gh_0_hi_320_ij_330_jk_fe0031_k30,
            R.drawable.na_2o45_ab_2o96_bc_0_cd_0_de_2o16_ef_1o53_fg_0_gh_0_hi_320_ij_330_jk_fe0031_k28,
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
     * Layout codes parallel to greetingDrawables. Each one is read by regular expressions of the
     * form "x_(.*?)_x", and an "o" inside a value stands for the decimal point.
     */
    String[] greetingCodes = {"ga_2o2_ab_4o0_bc_0_cd_0_de_1o8_ef_1o43_fg_0_gh_0_hi_50_ij_50_jk_393738_k10",
            "ga_2o4_ab_3o0_bc_0_cd_0_de_2o4_ef_1o8_fg_0_gh_0_hi_0_ij_0_jk_ffffff_k3",
            "ga_3o6_ab_4o9_bc_0_cd_0_de_1o68_ef_5o55_fg_0_gh_0_hi_0_ij_0_jk_e5e204_k8",
            "ga_3o6_ab_5o9_bc_0_cd_0_de_1o9_ef_1o6_fg_0_gh_0_hi_300_ij_120_jk_f0fe11_k2",
            "ga_4o6_ab_5o2_bc_0_cd_0_de_1o6_ef_7o4_fg_0_gh_0_hi_0_ij_0_jk_000000_k1",
            "ga_4o9_ab_4o8_bc_0_cd_0_de_1o58_ef_2o9_fg_0_gh_0_hi_0_ij_0_jk_ffffff_k4",
            "ga_4o15_ab_5o07_bc_0_cd_0_de_1o8_ef_2o33_fg_0_gh_0_hi_0_ij_0_jk_db0103_k5",
            "ga_4o90_ab_1o93_bc_0_cd_0_de_1o67_ef_2o22_fg_0_gh_0_hi_0_ij_0_jk_00397d_k9",
            "ga_4o90_ab_1o93_bc_0_cd_0_de_1o67_ef_2o22_fg_0_gh_0_hi_0_ij_0_jk_fe0031_k6",
            "ga_6_ab_1o3_bc_0_cd_0_de_1o5_ef_1o48_fg_0_gh_0_hi_0_ij_0_jk_ffffff_k7",
            "na_1o86_ab_6o34_bc_0_cd_0_de_4o15_ef_4o036_fg_0_gh_0_hi_30_ij_320_jk_fe0031_k29",
            "na_1o92_ab_2o69_bc_0_cd_0_de_1o92_ef_1o48_fg_0_gh_0_hi_320_ij_330_jk_f1f1f1_k27",
            "na_2_ab_3o77_bc_0_cd_0_de_1o92_ef_2o69_fg_0_gh_0_hi_0_ij_0_jk_b9b9b9_k13",
            "na_2o16_ab_2o11_bc_0_cd_0_de_2o20_ef_1o48_fg_0_gh_0_hi_0_ij_0_jk_e4041f_k25",
            "na_2o34_ab_3o55_bc_0_cd_0_de_3o37_ef_1o81_fg_0_gh_0_hi_320_ij_330_jk_fe0031_k30",
            "na_2o45_ab_2o96_bc_0_cd_0_de_2o16_ef_1o53_fg_0_gh_0_hi_320_ij_330_jk_fe0031_k28",
            "na_2o57_ab_8o88_bc_0_cd_0_de_2o57_ef_2o27_fg_0_gh_0_hi_0_ij_0_jk_202022_k22",
            "na_2o84_ab_5o92_bc_0_cd_0_de_2o16_ef_1o44_fg_0_gh_0_hi_30_ij_320_jk_000000_k12",
            "na_2o84_ab_8o0_bc_0_cd_0_de_2o25_ef_4o9_fg_0_gh_0_hi_320_ij_330_jk_990077_k17",
            "na_3_ab_2o96_bc_0_cd_0_de_3_ef_1o90_fg_0_gh_0_hi_0_ij_0_jk_fe0031_k21",
            "na_3o27_ab_5o92_bc_0_cd_0_de_2_ef_3o55_fg_0_gh_0_hi_0_ij_0_jk_107099_k23",
            "na_4o5_ab_2o4_bc_0_cd_0_de_1o86_ef_1o97_fg_0_gh_0_hi_0_ij_0_jk_e3dc00_k15",
            "na_4o5_ab_2o86_bc_0_cd_0_de_2o11_ef_1o61_fg_0_gh_0_hi_0_ij_0_jk_d80606_k14",
            "na_4o9_ab_3o0_bc_0_cd_0_de_1o86_ef_3o55_fg_0_gh_0_hi_0_ij_0_jk_d1d1cf_k18",
            "na_4o15_ab_2o53_bc_0_cd_0_de_2_ef_1o67_fg_0_gh_0_hi_0_ij_0_jk_e3e3e3_k11",
            "na_4o15_ab_4o44_bc_0_cd_0_de_1o8_ef_2o53_fg_0_gh_0_hi_0_ij_0_jk_2ec7d5_k19",
            "na_4o69_ab_1o93_bc_0_cd_0_de_1o86_ef_1o675_fg_0_gh_0_hi_0_ij_0_jk_01fff6_k26",
            "na_4o69_ab_2o96_bc_0_cd_0_de_1o54_ef_3o41_fg_0_gh_0_hi_0_ij_0_jk_fffefe_k24",
            "na_5o4_ab_5o92_bc_0_cd_0_de_1o56_ef_6o83_fg_0_gh_0_hi_0_ij_0_jk_ffffff_k16",
            "na_6_ab_6o34_bc_0_cd_0_de_2o7_ef_3o06_fg_0_gh_0_hi_320_ij_330_jk_0f0f0f_k20"};
    /**
     * saveImage sets both fields. runPendingAction reads file in case 2 to build the URI it
     * shares.
     */
    File saveDir;
    File file;
    /**
     * 0 means the permission flow was started to pick a photo, 1 means it was started to save. It
     * picks the dialog text, the denial toast and the action retried after a grant.
     */
    int permissionPurpose = 0;
    private Dialog stickerDialog;
    /**
     * Tells runPendingAction what to do: 1 opens the text editor, 2 opens the share screen for the
     * saved file, 3 opens the masking screen, and 901 finishes.
     */
    private int pendingAction;
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();
    /**
     * Filesystem path of the picked image, read from the MediaStore DATA column. ExifInterface
     * needs a path rather than a URI.
     */
    String imagePath = "";

    /**
     * Returns the longer image side divided by reqSize, rounded. For a 4000x3000 image and reqSize
     * 1080 that is 4000/1080 = 3.70, rounded to 4. A picture smaller than reqSize gives 0, and the
     * decoder treats values under 1 as 1. The decoder may also round a value down to a power of
     * two.
     */
    private int computeSampleSize(BitmapFactory.Options options, int reqSize) {
        int max = Math.max(options.outHeight, options.outWidth);
        return Math.round(((float) max) / ((float) reqSize));
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 and then asks the media scanner to index the file.
     * Storage falls back to app-private files when external storage is not mounted. Returns false,
     * having shown it, when the write fails.
     */
    private boolean saveImage(Bitmap bitmap) {
        // External storage is used only when its state is exactly MEDIA_MOUNTED; any other state,
        // including read-only, falls back to the app's private files folder.
        File root = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                ? Environment.getExternalStorageDirectory() : getFilesDir();
        // mkdirs also creates any missing parent folders. Its result is not checked, so a folder
        // that cannot be made surfaces as the write exception below.
        this.saveDir = new File(root.getAbsolutePath() + "/LovePhotoGreetings/Love Photo Frames/");
        this.saveDir.mkdirs();
        // The name uses a random number from 0 to 9999. A number whose file already exists is drawn
        // again, so an earlier greeting is never overwritten.
        String fileName = "Love Greetings-" + new Random().nextInt(10000) + ".jpg";
        this.file = new File(this.saveDir, fileName);
        while (this.file.exists()) {
            this.file = new File(this.saveDir, "Love Greetings-" + new Random().nextInt(10000) + ".jpg");
        }
        // try-with-resources closes the stream on success and on failure, so the scan further down
        // only ever sees a closed file.
        try (FileOutputStream fileOutputStream = new FileOutputStream(this.file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to save", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The scan is asynchronous. Its callback only logs the path and the content URI it was
        // given, and saveImage returns true without waiting for it.
        MediaScannerConnection.scanFile(this, new String[]{this.file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                Log.i("ExternalStorage", "Scanned " + path + ":");
                Log.i("ExternalStorage", "-> uri=" + uri);
            }
        });
        return true;
    }

    /**
     * Sends one request, code 0, for both read and write storage permission;
     * onRequestPermissionsResult handles the answer. When the system advises a rationale for
     * either permission, a custom dialog explains first, and the request is sent only if the user
     * taps continue.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void requestStoragePermission() {
        // Neither permission needs a rationale, which covers the first time the request is made,
        // so the system prompt is shown directly.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(Grettings.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                && !ActivityCompat.shouldShowRequestPermissionRationale(Grettings.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(Grettings.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        } else {
            Dialog dialog = new Dialog(Grettings.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.permissions_dialog);
            ((TextView) dialog.findViewById(R.id.notnow)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // "Not now" shows the toast for the pending purpose, pick (0) or save (1), and
                    // sends no request.
                    if (permissionPurpose == 0) {
                        Toast.makeText(getApplicationContext(), "Cannot access photos from your device, To use this option allow the storage permission in app settings", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Cannot Save photos on to your device, To use this option allow the storage permission in app settings", Toast.LENGTH_LONG).show();
                    }
                    dialog.dismiss();
                }
            });
            // The dialog text is chosen from the same purpose flag as the toasts, so the flag must
            // be set before this method is called.
            if (permissionPurpose == 0) {
                ((TextView) dialog.findViewById(R.id.dialogtext)).setText("To Get Photos from your device, allow Love Photo Greetings to Access photos");
            } else {
                ((TextView) dialog.findViewById(R.id.dialogtext)).setText("To Save Image on to your device, allow Love Photo Greetings to Save images");
            }
            ((TextView) dialog.findViewById(R.id.continue1)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Same request code and permission list as the direct path, so both paths end
                    // in the same result handler.
                    ActivityCompat.requestPermissions(Grettings.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Both permissions must be granted before the picker opens with
     * request code 1. Otherwise the permission flow runs with purpose 0.
     */
    private void chooseImageFromGallery() {
        // The purpose is set first, so that a grant arriving later in onRequestPermissionsResult
        // resumes picking rather than saving.
        this.permissionPurpose = 0;
        if (ActivityCompat.checkSelfPermission(Grettings.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Grettings.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            AppConstants.mode = 2;
            // The picker result comes back to onActivityResult under request code 1.
            startActivityForResult(new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
            return;
        }
        requestStoragePermission();
    }

    /**
     * Hands runPendingAction to the ads helper as its callback. What runs next depends only on
     * pendingAction at the moment the callback fires.
     */
    private void showAdAndNavigate() {
        // pendingAction must be set before this call: the next screen is chosen in the callback.
        adsUtils.showInterstitial(this::runPendingAction);
    }

    /**
     * Dispatches on pendingAction to the next screen. The text editor comes back as result 304,
     * the masking screen as result 222, and the share screen is started without a result. Any
     * other value starts nothing, but the transition below still runs.
     */
    private void runPendingAction() {
        Intent intent;
        Uri shareUri;
        List<ResolveInfo> shareTargets;
        switch (this.pendingAction) {
            case 1:
                intent = new Intent(Grettings.this, FontMania.class);
                intent.putExtra("orientationval", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                startActivityForResult(intent, 304);
                break;
            case 2:
                intent = new Intent(Grettings.this, GalleryShare2.class);
                // On SDK levels above 22 the saved file is shared through the app's FileProvider
                // authority; below that, a plain file URI is used.
                if (Build.VERSION.SDK_INT > 22) {
                    shareUri = FileProvider.getUriForFile(getApplicationContext(), "best.live_wallpapers.valentine_day_photo_greetings.fileprovider", file);
                    // The intent names GalleryShare2 explicitly, so the query returns the
                    // activities that resolve it, and only those get the grant below.
                    shareTargets = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                } else {
                    shareUri = Uri.fromFile(this.file);
                    shareTargets = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                }
                for (ResolveInfo resolveInfo : shareTargets) {
                    // Grants both read and write URI permission to each activity that resolves the
                    // intent.
                    grantUriPermission(resolveInfo.activityInfo.packageName, shareUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                // The share screen receives the URI as a string extra, not as intent data.
                intent.putExtra("uripath", shareUri.toString());
                startActivity(intent);
                break;
            case 3:
                intent = new Intent(Grettings.this, masking_class.class);
                startActivityForResult(intent, 222);
                break;
            // The back path: 901 only ends this activity after the interstitial step.
            case 901:
                finish();
                break;
        }
        // The custom enter and exit animations apply to every branch, including finish.
        overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
    }

    /**
     * Saves the current composition and, when the write succeeds, opens the share screen.
     * pendingAction is set to 2 before anything else.
     */
    public void save() {
        pendingAction = 2;
        // The selection is cleared first, so the capture is taken with no sticker selected.
        deselectSticker();
        // The drawing cache is switched on just for the capture. The copy made from it is what
        // gets written to disk.
        mainLayout.setDrawingCacheEnabled(true);
        Bitmap snapshot = Bitmap.createBitmap(mainLayout.getDrawingCache());
        mainLayout.setDrawingCacheEnabled(false);
        // This sets this.file, which runPendingAction reads for case 2, so it must run before
        // showAdAndNavigate; a failed write shares nothing.
        if (saveImage(snapshot)) {
            showAdAndNavigate();
        }
    }

    @Override
    public void onStickerSelected(int position) {
        Bitmap stickerBitmap;
        // Closes the sticker grid and unlocks the sticker view before adding, since addTextSticker
        // leaves it locked.
        stickerDialog.dismiss();
        stickerView.setLocked(false);
        // position comes straight from the adapter and indexes stickerResIds, so the adapter must
        // be built from the same array.
        stickerBitmap = BitmapFactory.decodeResource(getResources(), stickerResIds[position]);
        stickerView.addSticker(new ImageSticker(stickerBitmap));
    }

    /**
     * Scales a thumbnail so its longer side is one sixth of the matching screen side, keeping the
     * aspect ratio. The three branches cover every case, so the -1 defaults are always
     * overwritten.
     */
    public void computeThumbSize(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        this.thumbHeight = -1;
        this.thumbWidth = -1;
        // Portrait bitmap, for example 600x900 on a 1080x1920 screen: height 1920/6 = 320, width
        // 320*(600/900) = 213.
        if (height > width) {
            this.thumbHeight = this.screenHeight / 6;
            this.thumbWidth = (int) (((float) this.thumbHeight) * (((float) width) / ((float) height)));
        } else if (width > height) {
            this.thumbWidth = this.screenWidth / 6;
            this.thumbHeight = (int) (((float) this.thumbWidth) * (((float) height) / ((float) width)));
        } else if (height == width) {
            this.thumbHeight = this.screenHeight / 6;
            this.thumbWidth = this.screenWidth / 6;
        }
    }

    /**
     * Static so that other code can reach the sticker canvas. onDestroy clears it, and
     * deselectSticker checks it for null.
     */
    public static StickerView stickerView;

    /**
     * Builds a TextSticker from the editor's result and adds it to the sticker view. shaderMode 0
     * fills the text with bitmapShader, 1 fills it with the gradient shader, and any other value
     * keeps the plain colour.
     */
    public void addTextSticker(String text, Typeface typeface, int color, BitmapShader bitmapShader, Shader shader,
            int alpha, int shadowRadius, int shadowDx, int shadowDy, int shadowColor, int shaderMode) {
        TextSticker textSticker = new TextSticker(this);
        textSticker.setText(text);
        textSticker.setTextColor(color);
        // Shadows are reset to none before the typeface and the shader are applied. The caller's
        // shadow is applied only once, near the end.
        textSticker.setShadowLayer(0.0f, 0, 0, Color.TRANSPARENT);
        textSticker.setTypeface(typeface);
        if (shaderMode == 0) {
            textSticker.setShadowLayer(0.0f, 0, 0, Color.TRANSPARENT);
            textSticker.setBitmapShader(bitmapShader);
        } else if (shaderMode == 1) {
            textSticker.setShadowLayer(0.0f, 0, 0, Color.TRANSPARENT);
            textSticker.setGradientShader(shader);
        }
        textSticker.setAlpha(alpha);
        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        // This is the shadow that sticks: the radius and the x and y offsets from the editor, in
        // the editor's shadow colour.
        textSticker.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        // The text is resized only after the typeface, alignment and shadow are set, since each of
        // them can change the text's measured size.
        textSticker.resizeText();
        // Layer index is the current child count, so the new text sticker is numbered after the
        // existing children.
        textSticker.setLayerIndex(stickerView.getChildCount());
        // The view is locked before the text sticker is added. onStickerSelected and the masking
        // result both unlock it again before adding image stickers.
        stickerView.setLocked(true);
        stickerView.addSticker(textSticker);
    }

    /**
     * Unlocks the sticker view and clears its selection. Every toolbar action calls this first; it
     * does nothing when the static view is already null.
     */
    public void deselectSticker() {
        if (stickerView != null) {
            stickerView.setLocked(false);
            stickerView.clearSelection();
        }
    }

    /**
     * Routes results by request code: 1 is the gallery picker, 222 the masking screen, 304 the
     * text editor. resultCode is not checked, so each branch relies on its own null checks.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case 1:
                // A cancelled pick comes back with a null intent and is skipped.
                if (intent != null) {
                    Uri selectedImage = intent.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // The DATA column gives the file path that ExifInterface needs further down.
                    // Only the first row is read.
                    Cursor cursor = Grettings.this.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    this.imagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                    cursor.close();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first decode reads only the bounds into options, so the sample size can be
                    // chosen before any pixels are loaded.
                    options.inJustDecodeBounds = true;
                    // With inJustDecodeBounds set, this call fills outWidth and outHeight in
                    // options and loads no pixels.
                    AppConstants.decodePicked(this, selectedImage, options);

                    DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();

                    final int displayWidth = displayMetrics.widthPixels;             // Screen's width (px)
                    final int displayHeight = displayMetrics.heightPixels;            // Screen's height

                    // The target is the display width when the screen is at least as wide as it is
                    // tall, and the display height otherwise. Either way, the image's longer side
                    // is compared with that value.
                    if (Grettings.this.screenWidth >= Grettings.this.screenHeight)
                        options.inSampleSize = computeSampleSize(options, displayWidth);
                    else
                        options.inSampleSize = computeSampleSize(options, displayHeight);

                    // The flag must be cleared before the second decode, or it would again return
                    // no pixels.
                    options.inJustDecodeBounds = false;

                    // The decoded photo is stored in the static Greetings.photoBitmap, which the
                    // rotation below replaces.
                    Greetings.photoBitmap = AppConstants.decodePicked(this, selectedImage, options);
                    try {
                        ExifInterface exif = new ExifInterface(this.imagePath);
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        Matrix matrix = new Matrix();
                        // Turns the photo upright from its EXIF tag. Each case builds a new bitmap
                        // through the matrix, with filtering on.
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                matrix.postRotate(180.0f);
                                Greetings.photoBitmap = Bitmap.createBitmap(Greetings.photoBitmap, 0, 0, Greetings.photoBitmap.getWidth(), Greetings.photoBitmap.getHeight(), matrix, true);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                matrix.postRotate(90.0f);
                                Greetings.photoBitmap = Bitmap.createBitmap(Greetings.photoBitmap, 0, 0, Greetings.photoBitmap.getWidth(), Greetings.photoBitmap.getHeight(), matrix, true);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                matrix.postRotate(270.0f);
                                Greetings.photoBitmap = Bitmap.createBitmap(Greetings.photoBitmap, 0, 0, Greetings.photoBitmap.getWidth(), Greetings.photoBitmap.getHeight(), matrix, true);
                                break;
                            default:
                                // Normal and any other orientation go through an identity matrix,
                                // so the photo is redrawn unrotated.
                                Greetings.photoBitmap = Bitmap.createBitmap(Greetings.photoBitmap, 0, 0, Greetings.photoBitmap.getWidth(), Greetings.photoBitmap.getHeight(), matrix, true);
                                break;
                        }
                    } catch (Throwable e){
                        e.printStackTrace();
                    }
                    // After a pick, the interstitial step is followed by the masking screen, whose
                    // result returns as 222.
                    this.pendingAction = 3;
                    showAdAndNavigate();
                }
                break;
            case 222:
                // masking_class.resultBitmap is cleared after it is read, so a later result 222
                // without a new bitmap adds nothing.
                if (masking_class.resultBitmap != null) {
                    Bitmap maskedBitmap = masking_class.resultBitmap;
                    masking_class.resultBitmap = null;
                    // Unlocked before the masked image is added as a new sticker, the same as
                    // stickers chosen from the grid.
                    stickerView.setLocked(false);

                    stickerView.addSticker(new ImageSticker(maskedBitmap));
                }
                break;
            case 304:
                // The editor's extras supply the text, shadow, alpha, font and colour; each extra
                // falls back to its default when it is absent.
                if (intent != null) {
                    int shadowRadius = intent.getIntExtra("textintensity", 0);
                    // A missing "shadervall" gives 2, which matches neither shader branch in
                    // addTextSticker, so the text keeps its plain colour.
                    int shaderMode = intent.getIntExtra("shadervall", 2);
                    String text = intent.getStringExtra("textval");
                    int shadowDx = intent.getIntExtra("textanglex", 0);
                    int shadowDy = intent.getIntExtra("textangley", 0);
                    int shadowColor = intent.getIntExtra("textshadow", 0);
                    int alpha = intent.getIntExtra("textalpha", 255);
                    System.out.println("YAAR..." + alpha);
                    // The font extra is a path inside the app's assets, and the typeface is loaded
                    // from there.
                    Typeface typeface = Typeface.createFromAsset(getAssets(),
                            intent.getStringExtra("textfont"));
                    int stickerTextColor = intent.getIntExtra("textcolor", Color.BLACK);
                    // An empty string adds no sticker.
                    if (!text.equals("")) {
                        addTextSticker(text, typeface,
                                stickerTextColor, FontMania.bitmapShader, FontMania.gradientShader, alpha, shadowRadius, shadowDx, shadowDy, shadowColor, shaderMode);
                    }
                }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Called when the blink animation ends, since this activity is its listener. Both text labels
     * share that animation, so both are hidden once it finishes.
     */
    public void onAnimationEnd(Animation animation) {
        text1View.setVisibility(View.INVISIBLE);
        text2View.setVisibility(View.INVISIBLE);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }

    /**
     * Back first closes the frame strip if it is showing; its slide-out listener hides it.
     * Otherwise back finishes by way of pendingAction 901 and the interstitial step.
     */
    public void onBackPressed() {
        if (optionsScroll.getVisibility() == View.VISIBLE) {
            optionsScroll.startAnimation(slideOutAnimation);
        } else {
            pendingAction = 901;
            showAdAndNavigate();
        }
    }

    /**
     * Builds the editor. It reads the screen size, wires the sticker view and the sticker dialog,
     * and shows the chosen frame. It then parses the frame's code into label positions and sizes
     * the toolbar icons. Last, it sets the click handlers that call the permission, ad and result
     * paths above.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.grettings_mylayout);
        stickerLimit = 1000;
        // The grid order here is the order of adapter positions, and onStickerSelected indexes
        // this array by position.
        stickerResIds = new int[]{R.mipmap.sticker1, R.mipmap.sticker2, R.mipmap.sticker3,
                R.mipmap.sticker4, R.mipmap.sticker5, R.mipmap.sticker6, R.mipmap.sticker8,
                R.mipmap.sticker9, R.mipmap.sticker10, R.mipmap.sticker11, R.mipmap.sticker12,
                R.mipmap.sticker13, R.mipmap.sticker14, R.mipmap.sticker15, R.mipmap.sticker16,
                R.mipmap.sticker17, R.mipmap.sticker18, R.mipmap.sticker19, R.mipmap.sticker20,
                R.mipmap.sticker21, R.mipmap.sticker22, R.mipmap.sticker23, R.mipmap.sticker24,
                R.mipmap.sticker25, R.mipmap.sticker26, R.mipmap.sticker27, R.mipmap.sticker28,
                R.mipmap.sticker29, R.mipmap.sticker30, R.mipmap.sticker31, R.mipmap.sticker32,
                R.mipmap.sticker33, R.mipmap.sticker34, R.mipmap.sticker35, R.mipmap.sticker36,
                R.mipmap.sticker37, R.mipmap.sticker39, R.mipmap.sticker40, R.mipmap.dummysticker};
        // Screen size must be known before computeThumbSize and the code parsing, which both
        // divide it.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;

        // The static field is set here and cleared in onDestroy. While this activity is alive, it
        // is the canvas every sticker is added to.
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        stickerView.setLocked(false);
        // Every callback is empty, so sticker events cause no extra work in this screen.
        stickerView.setStickerListener(new StickerView.StickerListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {

            }

            @Override
            public void onStickerClicked(Sticker sticker) {

            }

            @Override
            public void onStickerDeleted(Sticker sticker) {

            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {

            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {
            }

            @Override
            public void onStickerTouchedUp(Sticker sticker) {
            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
            }

        });

        // Sliding the strip out ends by making it invisible. Back and the change-background button
        // both check that visibility to decide between opening and closing it.
        this.slideOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rtl);
        this.slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                Grettings.this.optionsScroll.setVisibility(View.INVISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        this.slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ltr);
        // The sticker dialog is built once and reused. Each tap on the sticker button only shows
        // it again.
        this.stickerDialog = new Dialog(this);
        this.stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.stickerDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View stickerContent = ((LayoutInflater)
                getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sticker_layout, null);
        this.stickerDialog.setContentView(stickerContent);
        // Transparent background, with width and height MATCH_PARENT, so the dialog covers
        // the screen.
        this.stickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.stickerDialog.getWindow().getAttributes().windowAnimations = R.style.StickerAnimation;
        this.stickerDialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        this.stickerDialog.getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
        RecyclerView recyclerView = (RecyclerView) stickerContent.findViewById(R.id.sticker_recyler);
        // With the dialog not cancelable, it closes only through the key listener below or through
        // a sticker choice.
        this.stickerDialog.setCancelable(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Three-column grid. The adapter also gets the screen width, and this activity is its
        // selection listener.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        recyclerView.setAdapter(new StickerAdapter(this, this.stickerResIds,
                AppConstants.ItemType.STICKERS, this.screenWidth));
        this.stickerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // The dialog closes on release of the back key.
                if (keyCode != KeyEvent.KEYCODE_BACK || keyEvent.getAction() != KeyEvent.ACTION_UP) {
                    return false;
                }
                Grettings.this.stickerDialog.dismiss();
                return true;
            }
        });
        this.photoView = (ImageView) findViewById(R.id.photo);
        this.changeBgButton = (ImageView) findViewById(R.id.changebg);
        this.textButton = (ImageView) findViewById(R.id.text);
        this.stickerButton = (ImageView) findViewById(R.id.sticker);
        this.saveButton = (ImageView) findViewById(R.id.save);
        this.photoLayout = (LinearLayout) findViewById(R.id.photosss);
        this.changeBgLayout = (LinearLayout) findViewById(R.id.changebgsss);
        this.saveLayout = (LinearLayout) findViewById(R.id.savesss);
        this.stickerLayout = (LinearLayout) findViewById(R.id.stickersss);
        this.textLayout = (LinearLayout) findViewById(R.id.text111);
        this.greetingImage = (ImageView) findViewById(R.id.gretting);
        this.greetingContainer = (RelativeLayout) findViewById(R.id.ralaitve1);
        this.mainLayout = (RelativeLayout) findViewById(R.id.mainrelative);
        this.topBarLayout = (LinearLayout) findViewById(R.id.linear1);
        this.shapesLayout = (LinearLayout) findViewById(R.id.shapes);
        this.optionsContainer = (LinearLayout) findViewById(R.id.linear2);
        this.buttonLayout = (LinearLayout) findViewById(R.id.buttonlayout);
        // A single frame bitmap sets the thumbnail size that every frame button uses, whatever
        // shape the other frames have.
        Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ga_6_ab_1o3_bc_0_cd_0_de_1o5_ef_1o48_fg_0_gh_0_hi_0_ij_0_jk_ffffff_k7);
        computeThumbSize(frameBitmap);
        this.optionsScroll = (HorizontalScrollView) findViewById(R.id.horiz2);
        // The "possss" index defaults to 0. It must lie within both arrays, since the same index
        // picks the code in the lines below.
        this.greetingImage.setImageResource(this.greetingDrawables[getIntent().getIntExtra("possss", 0)]);
        // A single Animation object is shared by both labels, and this activity is its listener,
        // so its end hides both labels at once.
        this.blinkAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        this.blinkAnimation.setAnimationListener(this);
        this.greetingCode = this.greetingCodes[getIntent().getIntExtra("possss", 0)];
        // Text positions, rotations and colour are encoded in the frame code
        this.pattern = Pattern.compile("a_(.*?)_a");
        this.matcher = this.pattern.matcher(this.greetingCode);
        // The loop keeps the last match, so if a pattern occurs more than once in a code, the
        // later value wins. With no match, the field keeps its current value.
        while (this.matcher.find()) {
            this.text1Left = Float.parseFloat(this.matcher.group(1).replace("o", "."));
            // A value of 0 is kept as 0 rather than divided into the screen size. Otherwise, for
            // example "2o5" becomes 2.5 and on a 1080 px wide screen gives 1080/2.5 = 432 px.
            if (this.text1Left != 0.0f) {
                this.text1Left = ((float) this.screenWidth) / this.text1Left;
            }
        }
        // The b and f values are scaled by the screen height; every other scaled value uses the
        // width.
        this.pattern = Pattern.compile("b_(.*?)_b");
        this.matcher = this.pattern.matcher(this.greetingCode);
        while (this.matcher.find()) {
            this.text1Top = Float.parseFloat(this.matcher.group(1).replace("o", "."));
            if (this.text1Top != 0.0f) {
                this.text1Top = ((float) this.screenHeight) / this.text1Top;
            }
        }
        // The c, d, g and h values go through the same width scaling into their offset fields.
        this.pattern = Pattern.compile("c_(.*?)_c");
        this.matcher = this.pattern.matcher(this.greetingCode);
        while (this.matcher.find()) {
            this.offsetC = Float.parseFloat(this.matcher.group(1).replace("o", "."));
            if (this.offsetC != 0.0f) {
                this.offsetC = ((float) this.screenWidth) / this.offsetC;
            }
        }
        this.pattern = Pattern.compile("d_(.*?)_d");
        this.matcher = this.pattern.matcher(this.greetingCode);
        while (this.matcher.find()) {
            this.offsetD = Float.parseFloat(this.matcher.group(1).replace("o", "."));
            if (this.offsetD != 0.0f) {
                this.offsetD = ((float) this.screenWidth) / this.offsetD;
            }
        }
        this.pattern = Pattern.compile("e_(.*?)_e");
        this.matcher = this.pattern.matcher(this.greetingCode);
        while (this.matcher.find()) {
            this.text2Left = Float.parseFloat(this.matcher.group(1).replace("o", "."));
            if (this.text2Left != 0.0f) {
                this.text2Left = ((float) this.screenWidth) / this.text2Left;
            }
        }
        this.pattern = Pattern.compile("f_(.*?)_f");
        this.matcher = this.pattern.matcher(this.greetingCode);
        while (this.matcher.find()) {
            this.text2Top = Float.parseFloat(this.matcher.group(1).replace("o", "."));
            if (this.text2Top != 0.0f) {
                this.text2Top = ((float) this.screenHeight) / this.text2Top;
            }
        }
        this.pattern = Pattern.compile("g_(.*?)_g");
        this.matcher = this.pattern.matcher(this.greetingCode);
        while (this.matcher.find()) {
            this.offsetG = Float.parseFloat(this.matcher.group(1).replace("o", "."));
            if (this.offsetG != 0.0f) {
                this.offsetG = ((float) this.screenWidth) / this.offsetG;
            }
        }
        this.pattern = Pattern.compile("h_(.*?)_h");
        this.matcher = this.pattern.matcher(this.greetingCode);
        while (this.matcher.find()) {
            this.offsetH = Float.parseFloat(this.matcher.group(1).replace("o", "."));
            if (this.offsetH != 0.0f) {
                this.offsetH = ((float) this.screenWidth) / this.offsetH;
            }
        }
        // The i and j values are read as plain degrees, so "0" means no rotation and "3o5" means
        // 3.5 degrees.
        this.pattern = Pattern.compile("i_(.*?)_i");
        this.matcher = this.pattern.matcher(this.greetingCode);
        while (this.matcher.find()) {
            this.text1Rotation = Float.parseFloat(this.matcher.group(1).replace("o", "."));
        }
        this.pattern = Pattern.compile("j_(.*?)_j");
        this.matcher = this.pattern.matcher(this.greetingCode);
        while (this.matcher.find()) {
            this.text2Rotation = Float.parseFloat(this.matcher.group(1).replace("o", "."));
        }
        // The k value must be hex digits that Color.parseColor accepts once "#" is added; six
        // digits give an opaque colour. Anything else makes parseColor throw.
        this.pattern = Pattern.compile("k_(.*?)_k");
        this.matcher = this.pattern.matcher(this.greetingCode);
        while (this.matcher.find()) {
            this.textColor = Color.parseColor("#" + this.matcher.group(1));
        }
        this.rootView = (RelativeLayout) findViewById(R.id.rootview);
        this.text1View = (TextView) findViewById(R.id.text11);
        this.text2View = (TextView) findViewById(R.id.text22);
        // The labels blink once at start and are then hidden by onAnimationEnd.
        this.text1View.startAnimation(this.blinkAnimation);
        this.text2View.startAnimation(this.blinkAnimation);
        System.out.println("avalue" + this.text1Left);
        // Only the left and top margins carry the parsed position.
        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textViewParams.setMargins((int) this.text1Left, (int) this.text1Top, 0, 0);
        // Both labels use the same parsed colour, and each gets a fresh params object, so they do
        // not share margins.
        this.text1View.setTextColor(this.textColor);
        this.text1View.setLayoutParams(textViewParams);
        System.out.println("color1" + this.textColor);
        textViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textViewParams.setMargins((int) this.text2Left, (int) this.text2Top, 0, 0);
        this.text2View.setTextColor(this.textColor);
        this.text2View.setLayoutParams(textViewParams);
        System.out.println("color2" + this.textColor);
        this.text1View.setRotation(this.text1Rotation);
        this.text2View.setRotation(this.text2Rotation);
        // The listener removes itself first, so the resize runs only once, after the first layout.
        // It sizes the greeting container and the sticker view to the frame image's measured size
        // and centres them.
        this.greetingImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Below SDK level 16 only the older, deprecated removal method exists.
                if (Build.VERSION.SDK_INT < 16) {
                    Grettings.this.greetingImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    Grettings.this.greetingImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                int width = Grettings.this.greetingImage.getMeasuredWidth();
                int height = Grettings.this.greetingImage.getMeasuredHeight();
                RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(width, height);
                containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                RelativeLayout.LayoutParams stickerViewParams = new RelativeLayout.LayoutParams(width, height);
                stickerViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                Grettings.this.greetingContainer.setLayoutParams(containerParams);
                stickerView.setLayoutParams(stickerViewParams);
            }
        });

        // Each toolbar icon is a square one fifteenth of the screen width; on a 1080 px wide
        // screen that is 72 px.
        ViewGroup.LayoutParams photoParams = this.photoView.getLayoutParams();
        photoParams.width = this.screenWidth / 15;
        photoParams.height = this.screenWidth / 15;
        this.photoView.setLayoutParams(photoParams);

        ViewGroup.LayoutParams bgparams = this.changeBgButton.getLayoutParams();
        bgparams.width = this.screenWidth / 15;
        bgparams.height = this.screenWidth / 15;
        this.changeBgButton.setLayoutParams(bgparams);

        ViewGroup.LayoutParams textParams = this.textButton.getLayoutParams();
        textParams.width = this.screenWidth / 15;
        textParams.height = this.screenWidth / 15;
        this.textButton.setLayoutParams(textParams);

        ViewGroup.LayoutParams stickerParams = this.stickerButton.getLayoutParams();
        stickerParams.width = this.screenWidth / 15;
        stickerParams.height = this.screenWidth / 15;
        this.stickerButton.setLayoutParams(stickerParams);

        ViewGroup.LayoutParams saveParams = this.saveButton.getLayoutParams();
        saveParams.width = this.screenWidth / 15;
        saveParams.height = this.screenWidth / 15;
        this.saveButton.setLayoutParams(saveParams);
        // Tapping the frame image clears the sticker selection.
        this.greetingImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                deselectSticker();
            }
        });
        this.bgImageViewOne = new ImageView(getApplicationContext());
        this.bgImageViewTwo = new ImageView(getApplicationContext());
        // Toggles the frame strip and rebuilds its buttons each time. removeAllViews comes first,
        // so repeated taps do not pile up duplicates.
        this.changeBgLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                deselectSticker();
                if (Grettings.this.optionsScroll.getVisibility() == View.VISIBLE) {
                    Grettings.this.optionsScroll.startAnimation(Grettings.this.slideOutAnimation);
                } else {
                    Grettings.this.optionsScroll.setVisibility(View.VISIBLE);
                    Grettings.this.optionsScroll.startAnimation(Grettings.this.slideInAnimation);
                }
                Grettings.this.optionsContainer.removeAllViews();
                for (int i = 0; i < Grettings.this.greetingDrawables.length; i++) {
                    // Each button's id is its array index. The click handler uses view.getId() to
                    // pick both the code and the drawable, so the id must stay equal to i.
                    Grettings.this.optionButton = new ImageButton(Grettings.this.getApplication());
                    Grettings.this.optionButton.setId(i);
                    Glide.with(Grettings.this.getApplicationContext()).load(Grettings.this.greetingDrawables[i]).into(Grettings.this.optionButton);
                    Grettings.this.optionButton.setPadding(10, 10, 10, 10);
                    Grettings.this.optionButton.setAdjustViewBounds(true);
                    Grettings.this.optionsContainer.addView(Grettings.this.optionButton);
                    // The layout params are read only after addView, because the parent supplies
                    // them when the view is added.
                    ViewGroup.LayoutParams thumbParams = Grettings.this.optionButton.getLayoutParams();
                    thumbParams.width = thumbWidth;
                    thumbParams.height = thumbHeight;
                    Grettings.this.optionButton.setLayoutParams(thumbParams);
                    Grettings.this.optionButton.setOnClickListener(new View.OnClickListener() {
                        // Re-parses the chosen frame's code with the same steps as onCreate, then
                        // applies margins, colour and rotation to both labels. The frame image is
                        // swapped only after that.
                        public void onClick(View view) {
                            deselectSticker();
                            // Restarting the blink shows the labels again, and onAnimationEnd
                            // hides them when it finishes.
                            Grettings.this.text1View.startAnimation(Grettings.this.blinkAnimation);
                            Grettings.this.text2View.startAnimation(Grettings.this.blinkAnimation);
                            Grettings.this.pattern = Pattern.compile("a_(.*?)_a");
                            // Every parse here reads greetingCodes[view.getId()]. greetingCode
                            // itself is left at the frame opened in onCreate.
                            Grettings.this.matcher = Grettings.this.pattern.matcher(Grettings.this.greetingCodes[view.getId()]);
                            while (Grettings.this.matcher.find()) {
                                Grettings.this.text1Left = Float.parseFloat(Grettings.this.matcher.group(1).replace("o", "."));
                                if (Grettings.this.text1Left != 0.0f) {
                                    Grettings.this.text1Left = ((float) Grettings.this.screenWidth) / Grettings.this.text1Left;
                                }
                            }
                            Grettings.this.pattern = Pattern.compile("b_(.*?)_b");
                            Grettings.this.matcher = Grettings.this.pattern.matcher(Grettings.this.greetingCodes[view.getId()]);
                            while (Grettings.this.matcher.find()) {
                                Grettings.this.text1Top = Float.parseFloat(Grettings.this.matcher.group(1).replace("o", "."));
                                if (Grettings.this.text1Top != 0.0f) {
                                    Grettings.this.text1Top = ((float) Grettings.this.screenHeight) / Grettings.this.text1Top;
                                }
                            }
                            Grettings.this.pattern = Pattern.compile("c_(.*?)_c");
                            Grettings.this.matcher = Grettings.this.pattern.matcher(Grettings.this.greetingCodes[view.getId()]);
                            while (Grettings.this.matcher.find()) {
                                Grettings.this.offsetC = Float.parseFloat(Grettings.this.matcher.group(1).replace("o", "."));
                                if (Grettings.this.offsetC != 0.0f) {
                                    Grettings.this.offsetC = ((float) Grettings.this.screenWidth) / Grettings.this.offsetC;
                                }
                            }
                            Grettings.this.pattern = Pattern.compile("d_(.*?)_d");
                            Grettings.this.matcher = Grettings.this.pattern.matcher(Grettings.this.greetingCodes[view.getId()]);
                            while (Grettings.this.matcher.find()) {
                                Grettings.this.offsetD = Float.parseFloat(Grettings.this.matcher.group(1).replace("o", "."));
                                if (Grettings.this.offsetD != 0.0f) {
                                    Grettings.this.offsetD = ((float) Grettings.this.screenWidth) / Grettings.this.offsetD;
                                }
                            }
                            Grettings.this.pattern = Pattern.compile("e_(.*?)_e");
                            Grettings.this.matcher = Grettings.this.pattern.matcher(Grettings.this.greetingCodes[view.getId()]);
                            while (Grettings.this.matcher.find()) {
                                Grettings.this.text2Left = Float.parseFloat(Grettings.this.matcher.group(1).replace("o", "."));
                                if (Grettings.this.text2Left != 0.0f) {
                                    Grettings.this.text2Left = ((float) Grettings.this.screenWidth) / Grettings.this.text2Left;
                                }
                            }
                            Grettings.this.pattern = Pattern.compile("f_(.*?)_f");
                            Grettings.this.matcher = Grettings.this.pattern.matcher(Grettings.this.greetingCodes[view.getId()]);
                            while (Grettings.this.matcher.find()) {
                                Grettings.this.text2Top = Float.parseFloat(Grettings.this.matcher.group(1).replace("o", "."));
                                if (Grettings.this.text2Top != 0.0f) {
                                    Grettings.this.text2Top = ((float) Grettings.this.screenHeight) / Grettings.this.text2Top;
                                }
                            }
                            Grettings.this.pattern = Pattern.compile("g_(.*?)_g");
                            Grettings.this.matcher = Grettings.this.pattern.matcher(Grettings.this.greetingCodes[view.getId()]);
                            while (Grettings.this.matcher.find()) {
                                Grettings.this.offsetG = Float.parseFloat(Grettings.this.matcher.group(1).replace("o", "."));
                                if (Grettings.this.offsetG != 0.0f) {
                                    Grettings.this.offsetG = ((float) Grettings.this.screenWidth) / Grettings.this.offsetG;
                                }
                            }
                            Grettings.this.pattern = Pattern.compile("h_(.*?)_h");
                            Grettings.this.matcher = Grettings.this.pattern.matcher(Grettings.this.greetingCodes[view.getId()]);
                            while (Grettings.this.matcher.find()) {
                                Grettings.this.offsetH = Float.parseFloat(Grettings.this.matcher.group(1).replace("o", "."));
                                if (Grettings.this.offsetH != 0.0f) {
                                    Grettings.this.offsetH = ((float) Grettings.this.screenWidth) / Grettings.this.offsetH;
                                }
                            }
                            Grettings.this.pattern = Pattern.compile("i_(.*?)_i");
                            Grettings.this.matcher = Grettings.this.pattern.matcher(Grettings.this.greetingCodes[view.getId()]);
                            while (Grettings.this.matcher.find()) {
                                Grettings.this.text1Rotation = Float.parseFloat(Grettings.this.matcher.group(1).replace("o", "."));
                            }
                            Grettings.this.pattern = Pattern.compile("j_(.*?)_j");
                            Grettings.this.matcher = Grettings.this.pattern.matcher(Grettings.this.greetingCodes[view.getId()]);
                            while (Grettings.this.matcher.find()) {
                                Grettings.this.text2Rotation = Float.parseFloat(Grettings.this.matcher.group(1).replace("o", "."));
                            }
                            Grettings.this.pattern = Pattern.compile("k_(.*?)_k");
                            Grettings.this.matcher = Grettings.this.pattern.matcher(Grettings.this.greetingCodes[view.getId()]);
                            while (Grettings.this.matcher.find()) {
                                Grettings.this.textColor = Color.parseColor("#" + Grettings.this.matcher.group(1));
                                System.out.println("K11111111111..." + Grettings.this.textColor);
                            }
                            // Fresh params for each label, with the same margins-only placement as
                            // in onCreate.
                            RelativeLayout.LayoutParams frameTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            frameTextParams.setMargins((int) Grettings.this.text1Left, (int) Grettings.this.text1Top, 0, 0);
                            Grettings.this.text1View.setLayoutParams(frameTextParams);
                            Grettings.this.text1View.setTextColor(Grettings.this.textColor);
                            frameTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            frameTextParams.setMargins((int) Grettings.this.text2Left, (int) Grettings.this.text2Top, 0, 0);
                            Grettings.this.text2View.setLayoutParams(frameTextParams);
                            Grettings.this.text2View.setTextColor(Grettings.this.textColor);
                            Grettings.this.text1View.setRotation(Grettings.this.text1Rotation);
                            Grettings.this.text2View.setRotation(Grettings.this.text2Rotation);
                            Grettings.this.greetingImage.setImageResource(Grettings.this.greetingDrawables[view.getId()]);
                        }
                    });
                }
            }
        });

        // Photo button: clears the selection, then goes through the permission check to the
        // gallery picker.
        this.photoLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                deselectSticker();
                chooseImageFromGallery();
            }
        });


        // Sticker button: shows the prebuilt dialog; a grid tap ends in onStickerSelected.
        this.stickerLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deselectSticker();
                stickerDialog.show();
            }
        });
        // Text button: hides the strip at once, with no animation, and opens the text editor
        // through pendingAction 1 after the interstitial step.
        this.textLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deselectSticker();
                optionsScroll.setVisibility(View.INVISIBLE);
                pendingAction = 1;
                showAdAndNavigate();
            }
        });
        this.saveLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deselectSticker();
                // Purpose 1 is set before the check, so a grant arriving later resumes saving.
                Grettings.this.permissionPurpose = 1;
                // Both read and write storage permission must be granted to save at once;
                // otherwise the shared permission flow starts.
                if (ActivityCompat.checkSelfPermission(Grettings.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Grettings.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Grettings.this.save();
                } else {
                    Grettings.this.requestStoragePermission();
                }
            }
        });
    }

    /**
     * Handles request code 0 from requestStoragePermission and passes any other code to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] requestedPermissions, int[] grantResults) {
        if (requestCode == 0) {
            // The request is treated as granted only when exactly two results arrive and both are
            // granted. A missing or denied result shows the toast for the current purpose.
            if (grantResults.length != 2 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                if (this.permissionPurpose == 0) {
                    Toast.makeText(getApplicationContext(), "Cannot access photos from your device, To use this option allow the storage permission in app settings", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Cannot Save photos on to your device, To use this option allow the storage permission in app settings", Toast.LENGTH_LONG).show();
                }
            } else if (this.permissionPurpose == 0) {
                chooseImageFromGallery();
            } else {
                save();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, requestedPermissions, grantResults);
        }
    }

    /**
     * Clears the static sticker view, so that code reaching it after this screen is gone finds
     * null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static field lets go of this screen's view tree.
        stickerView = null;
    }
}
