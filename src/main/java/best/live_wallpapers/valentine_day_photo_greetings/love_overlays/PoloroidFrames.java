/*
 * Cuts a photo to the shape of a selectable frame mask, shows it over a grayscale or
 * colour-effected copy of the same photo, lets the user add image and text stickers, and saves the
 * composed view as a PNG before opening a share screen. onCreate takes the photo from a static
 * field and decodes overlay_frame1, whose size is the reference for every mask, effect and
 * background. It then builds the mask for the frame index passed as "clickpos" and wires the
 * buttons. Choosing a frame parses "png" or "svg" from frameNames to decide how the matching
 * frameResources entry becomes alphaMask, which blendMasks combines with sourceBitmap according to
 * blendMode. Effects run on an AsyncTask that reads effectIndex and writes to the background view,
 * and the font editor and share screen are started only from runAdAction after an interstitial.
 * downAnimation's listener acts on animState, which callers set before starting the animation.
 */
package best.live_wallpapers.valentine_day_photo_greetings.love_overlays;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PictureDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.valentine_day_photo_greetings.AppConstants;
import best.live_wallpapers.valentine_day_photo_greetings.GalleryShare2;
import best.live_wallpapers.valentine_day_photo_greetings.MyApplication;
import best.live_wallpapers.valentine_day_photo_greetings.PictureSource;
import best.live_wallpapers.valentine_day_photo_greetings.R;
import best.live_wallpapers.valentine_day_photo_greetings.SvgLoader;
import best.live_wallpapers.valentine_day_photo_greetings.love_add_text.FontMania;
import best.live_wallpapers.valentine_day_photo_greetings.sticker.StickerView;
import best.live_wallpapers.valentine_day_photo_greetings.unified.GalaxyAdsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import adapters.StickerAdapter;

import stickers.ImageSticker;
import stickers.Sticker;
import stickers.TextSticker;

public class PoloroidFrames extends AppCompatActivity implements StickerAdapter.OnStickerSelectedListener {

    /**
     * Parallel by index to buttonIcons, frameDrawables and frameResources, so all four arrays must
     * keep the same length (15) and order. The token between "k_" and "_k" must be "png" where
     * frameResources holds a drawable bitmap (indices 3 and 8) and "svg" where it holds a raw SVG.
     */
    String[] frameNames = {
            "ic_k_svg_k_1",
            "ic_k_svg_k_2",
            "ic_k_svg_k_3",
            "ic_k_png_k_4",
            "ic_k_svg_k_5",
            ".ic_k_svg_k_6",
            "ic_k_svg_k_7",
            "ic_k_svg_k_8",
            "ic_k_png_k_9",
            "ic_k_svg_k_10",
            "ic_k_svg_k_11",
            "ic_k_svg_k_12",
            "ic_k_svg_k_13",
            "ic_k_svg_k_14",
            "ic_k_svg_k_15"
    };

    /**
     * Thumbnail images for the frame picker; toggleFrameMenu gives button i the id i, and that id
     * indexes the other frame arrays.
     */
    int[] buttonIcons = {
            R.drawable.ic_k_svg_k_1,
            R.drawable.ic_k_svg_k_2,
            R.drawable.ic_k_svg_k_3,
            R.drawable.ic_k_png_k_4,


            R.drawable.ic_k_svg_k_5,
            R.drawable.ic_k_svg_k_6,
            R.drawable.ic_k_svg_k_7,
            R.drawable.ic_k_svg_k_8,


            R.drawable.ic_k_png_k_9,
            R.drawable.ic_k_svg_k_10,
            R.drawable.ic_k_svg_k_11,
            R.drawable.ic_k_svg_k_12,


            R.drawable.ic_k_svg_k_13,
            R.drawable.ic_k_svg_k_14,
            R.drawable.ic_k_svg_k_15
    };
    /**
     * Static so it can be reached as PoloroidFrames.stickerView; assigned in onCreate, and
     * clearStickerSelection checks it for null before use.
     */
    public static StickerView stickerView;
    /**
     * Passed to StickerAdapter to fill the sticker grid; onStickerSelected decodes
     * stickerIds[position], so the adapter's positions must stay within this array.
     */
    private final int[] stickerIds = new int[]{R.mipmap.sticker1, R.mipmap.sticker2, R.mipmap.sticker3,
            R.mipmap.sticker4, R.mipmap.sticker5, R.mipmap.sticker6, R.mipmap.sticker8, R.mipmap.sticker9,
            R.mipmap.sticker10, R.mipmap.sticker11, R.mipmap.sticker12, R.mipmap.sticker13, R.mipmap.sticker14,
            R.mipmap.sticker15, R.mipmap.sticker16, R.mipmap.sticker17, R.mipmap.sticker18, R.mipmap.sticker19,
            R.mipmap.sticker20, R.mipmap.sticker21, R.mipmap.sticker22, R.mipmap.sticker23, R.mipmap.sticker24,
            R.mipmap.sticker25, R.mipmap.sticker26, R.mipmap.sticker27, R.mipmap.sticker28, R.mipmap.sticker29,
            R.mipmap.sticker30, R.mipmap.sticker31, R.mipmap.sticker32, R.mipmap.sticker33, R.mipmap.sticker34,
            R.mipmap.sticker35, R.mipmap.sticker36, R.mipmap.sticker37, R.mipmap.sticker39,
            R.mipmap.sticker40};
    /**
     * Thumbnail button size in pixels, set by computeFrameSize and read by toggleFrameMenu for
     * every frame button.
     */
    public int frameWidth;
    public int frameHeight;
    /**
     * Rebuilt on every frame choice, so these fields only hold the most recent match.
     */
    private Pattern pattern;
    private Matcher matcher;

    /**
     * Mask combined with the photo by blendMasks; SVG frames yield a white-tinted rendering at
     * imageMask's size, PNG frames a bitmap decoded at the resource's own size.
     */
    private Bitmap alphaMask;
    /**
     * Set by saveBitmapToGallery and read by openShareGallery, so a share can only follow a save.
     */
    private File savedFile;
    /**
     * Current position in applyEffect's branches; -1 means no effect has been chosen yet.
     */
    private int effectIndex = -1;
    /**
     * 1 keeps the photo inside the mask and 2 cuts the mask shape out of it; onChangeBlendClick
     * toggles between the two.
     */
    private int blendMode = 1;
    /**
     * Display size in pixels from DisplayMetrics, filled in onCreate before any sizing code runs.
     */
    private int screenHeight;
    private int screenWidth;
    /**
     * "png" or "svg", parsed from frameNames; decides how alphaMask is built.
     */
    private String maskType;

    /**
     * Results for effects 0, 5, 6 and 7, computed on first use and then returned as they are by
     * later calls to applyEffect.
     */
    private Bitmap blurredBitmap;
    private Bitmap cyanBitmap;
    private Bitmap magentaBitmap;
    private Bitmap greenBitmap;
    /**
     * Full-screen sticker picker built once in onCreate and shown by onStickerClick.
     */
    private Dialog stickerDialog;


    /**
     * Taken from the application singleton when the activity is constructed; onDestroy releases it
     * and sets it to null.
     */
    GalaxyAdsUtils adsHelper = MyApplication.getInstance().getAdsUtils();

    /**
     * Returns the larger side divided by targetSize, rounded. For a 4000x3000 image and a target
     * of 1000 this gives 4; for 3000x2000 it gives 3, which BitmapFactory rounds down to 2. An
     * image smaller than about half the target gives 0, which the decoder treats as 1.
     */
    private int calcSampleSize(BitmapFactory.Options options, int targetSize) {
        int height = options.outHeight;
        int width = options.outWidth;
        return Math.round(((float) (width >= height ? width : height)) / ((float) targetSize));
    }

    /**
     * Since the dialog is not cancelable, this listener is how Back closes it: only the key-up of
     * Back dismisses and consumes the event, and every other key, including Back's key-down, is
     * left to default handling.
     */
    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        this.stickerDialog.dismiss();
        return true;
    }

    /**
     * Click handler of saveLayout, the bar shown while the sticker picker is in use; it only drops
     * the current sticker selection.
     */
    private void onDoneClick(View view) {
        clearStickerSelection();
    }

    /**
     * Selection is cleared first so sticker handles are not part of the captured image; the
     * capture itself is posted to run after this click returns.
     */
    private void onSaveClick(View view) {
        clearStickerSelection();
        horizontalScroll.clearAnimation();
        saveCollageDelayed();

    }

    /**
     * effectIndex starts at -1 and is stepped before the worker reads it, so repeated taps cycle
     * through applyEffect's branches 0 to 8.
     */
    private void onEffectsClick(View view) {
        clearStickerSelection();

        if (this.effectIndex == 8) {
            this.effectIndex = -1;
        }
        this.effectIndex++;
        // Each tap starts a new task, and doInBackground reads effectIndex when it runs, not when
        // the tap happened.
        new EffectTask().execute();
    }

    private void onChangeBlendClick(View view) {
        clearStickerSelection();
        if (this.blendMode == 1) {
            this.blendMode = 2;
        } else {
            this.blendMode = 1;
        }
        // Reblends from sourceBitmap, so the masked photo never carries the effect that EffectTask
        // puts on the background.
        this.photoView.setImageBitmap(blendMasks(this.sourceBitmap, this.alphaMask));

    }

    private void onTextClick(View view) {
        clearStickerSelection();
        // Read by runAdAction to pick the font editor.
        this.pendingAction = 1;
        runAdAction();
    }

    /**
     * Set just before each runAdAction call; 1 for text, 2 for sharing after a save.
     */
    private int pendingAction;
    /**
     * pendingAction picks what opens after the ad: 1 is the font editor and 2 is the share screen. Any
     * other value does nothing.
     */
    private void runAdAction() {
        switch (pendingAction) {
            case 1:
                // The method reference is handed to the ads helper, which decides when it runs.
                adsHelper.showInterstitial(this::openFontEditor);
                break;
            case 2:
                adsHelper.showInterstitial(this::openShareGallery);
                break;
        }
    }




    /**
     * The frame strip is hidden and the done bar shown while the sticker dialog is open.
     */
    private void onStickerClick(View view) {
        clearStickerSelection();
        horizontalScroll.setVisibility(View.INVISIBLE);
        saveLayout.setVisibility(View.VISIBLE);
        stickerDialog.show();
    }



    /**
     * Unlocks the sticker view and removes the selection, so that handles do not show in a capture
     * and a later tap can edit stickers.
     */
    public void clearStickerSelection() {
        if (stickerView != null) {
            stickerView.setLocked(false);
            PoloroidFrames.stickerView.clearSelection();
        }
    }
    private void openFontEditor() {
        Intent fontIntent = new Intent(this, FontMania.class);
        // Asks the font editor to run in portrait through the "orientationval" extra.
        fontIntent.putExtra("orientationval", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Request code 304 is matched in onActivityResult to turn the returned extras into a text
        // sticker.
        startActivityForResult(fontIntent, 304);
    }
    /**
     * Needs savedFile to have been assigned by saveBitmapToGallery. Above API 22 a content URI from
     * FileProvider is used, whose authority must match the provider declared for the app. Older
     * releases get a file URI.
     */
    private void openShareGallery() {
        Intent shareIntent = new Intent(this, GalleryShare2.class);
        Uri fileUri;
        if (Build.VERSION.SDK_INT > 22) {
            fileUri = FileProvider.getUriForFile(getApplicationContext(),
                    "best.live_wallpapers.valentine_day_photo_greetings.fileprovider", savedFile);
        } else {
            fileUri = Uri.fromFile(savedFile);
        }
        PackageManager packageManager = getPackageManager();
        // Grants read and write access on the URI to every package that resolves the share intent,
        // so the receiving activity can open a content URI.
        java.util.List<ResolveInfo> resInfoList = packageManager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // The URI travels as a string in the "uripath" extra, not as intent data.
        shareIntent.putExtra("uripath", fileUri.toString());
        startActivity(shareIntent);
    }
    /**
     * The button bar is hidden for the capture and shown again afterwards. The share flow starts
     * only after a successful save.
     */
    private void saveCollage() {
        // The same layout is made visible again on both the failure and success paths below.
        buttonLayout.setVisibility(View.INVISIBLE);
        horizontalScroll.clearAnimation();
        captureContainer.setDrawingCacheEnabled(true);
        // The cache is copied into a new bitmap before caching is turned off, since disabling the
        // drawing cache discards the cached bitmap.
        Bitmap capturedBitmap = Bitmap.createBitmap(captureContainer.getDrawingCache());

        this.captureContainer.setDrawingCacheEnabled(false);

        try {
            // A null capture and a failed write both end the method with the toast below, so the
            // share flow does not start.
            if (capturedBitmap != null && saveBitmapToGallery(capturedBitmap)) {
                Toast.makeText(getApplicationContext(), "IMAGE SAVED TO MY CREATIONS", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Unable to save", Toast.LENGTH_SHORT).show();
                buttonLayout.setVisibility(View.VISIBLE);
                return;
            }
        } catch (Exception exc) {
        }

        buttonLayout.setVisibility(View.VISIBLE);
        // Reaching here means the save returned true or threw; runAdAction then opens the share
        // screen.
        pendingAction = 2;
        runAdAction();
    }

    // Renders the picture and tints everything drawn white so it can serve as a mask.
    private Bitmap rasterizeWhite(PictureDrawable pictureDrawable) {
        // Sized by the drawable's intrinsic size, which for a drawable from pictureToDrawable
        // equals imageMask's width and height.
        Bitmap bmp = Bitmap.createBitmap(pictureDrawable.getIntrinsicWidth(),
                pictureDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawPicture(pictureDrawable.getPicture());
        Paint whitePaint = new Paint();

        // SRC_IN with white keeps each pixel's alpha and replaces its colour, so drawn areas
        // become white and empty areas stay transparent.
        ColorFilter filter = new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        whitePaint.setColorFilter(filter);

        // The bitmap is drawn onto its own canvas through the white filter, replacing the rendered
        // colours in place.
        canvas.drawBitmap(bmp, 0, 0, whitePaint);
        return bmp;
    }


    /**
     * The name uses a random number from 0 to 9999, drawn again while a file of that name exists.
     * PNG is lossless, so the quality of 90 has no effect. Returns false when the write fails.
     */
    private boolean saveBitmapToGallery(Bitmap bmp) {
        // Files go to a fixed subfolder of the public Pictures directory, created on each call if
        // absent.
        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/LovePhotoGreetings/Love Photo Frames/";
        File saveDir = new File(root);
        saveDir.mkdirs();
        Random generator = new Random();
        // With 10,000 possible numbers, the loop below keeps drawing until a name is found that is
        // not yet taken in the folder.
        int fileNumber = generator.nextInt(10000);
        String fileName = "Love Poloroid-" + fileNumber + ".png";
        savedFile = new File(saveDir, fileName);
        while (savedFile.exists()) {
            savedFile = new File(saveDir, "Love Poloroid-" + generator.nextInt(10000) + ".png");
        }
        try (FileOutputStream out = new FileOutputStream(savedFile)) {
            // PNG keeps the alpha channel of the captured view.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // The scan runs after a successful write, so the saved image shows up in gallery apps.
        MediaScannerConnection.scanFile(this, new String[]{this.savedFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Log.i("ExternalStorage", "Scanned " + path + ":");
            }
        });
        return true;
    }

    private RelativeLayout captureLayout;
    /**
     * The view captured on save; onCreate gives it margins of a twentieth of the screen width.
     */
    private RelativeLayout captureContainer;

    // Re-records the picture scaled to the size of the frame mask.
    private PictureDrawable pictureToDrawable(PictureSource source) {

        // Drawing into a destination rect scales the source picture to imageMask's size, whatever
        // size the SVG declares.
        Picture picture = source.getPicture();
        Picture scaledPicture = new Picture();
        Canvas canvas = scaledPicture.beginRecording(imageMask.getWidth(), imageMask.getHeight());
        canvas.drawPicture(picture, new Rect(0, 0, imageMask.getWidth(), imageMask.getHeight()));
        scaledPicture.endRecording();
        return new PictureDrawable(scaledPicture);
    }

    /**
     * Each call flips the strip's visibility and then rebuilds all buttons, even when the strip is
     * being hidden.
     */
    public void toggleFrameMenu() {
        if (horizontalScroll.getVisibility() == View.VISIBLE) {
            horizontalScroll.setVisibility(View.INVISIBLE);
        } else {
            horizontalScroll.setVisibility(View.VISIBLE);
            horizontalScroll.startAnimation(upAnimation);
        }
        // Cleared first so repeated calls do not add a second set of buttons.
        optionsLayout.removeAllViews();

        for (int i = 0; i < this.buttonIcons.length; i++) {
            ImageButton imageButton = new ImageButton(getApplication());
            // The id is the frame index that the click handler uses to look up frameDrawables,
            // frameNames and frameResources.
            imageButton.setId(i);
            imageButton.setImageResource(this.buttonIcons[i]);
            imageButton.setPadding(5, 5, 5, 5);
            imageButton.setBackgroundColor(0x00FFFFFF);
            imageButton.setAdjustViewBounds(true);
            this.optionsLayout.addView(imageButton);
            // addView assigns default layout parameters, so they exist here and only width and
            // height need changing.
            ViewGroup.LayoutParams layoutParams = imageButton.getLayoutParams();
                // frameWidth and frameHeight must already be set by computeFrameSize, as onCreate
                // does.
                layoutParams.width = this.frameWidth;
                layoutParams.height = this.frameHeight;
            imageButton.setLayoutParams(layoutParams);
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearStickerSelection();

                   // The visible frame overlay changes at once, before the mask is rebuilt.
                   frameView.setImageResource(frameDrawables[view.getId()]);

                    // The lazy group stops at the first "_k". For "ic_k_svg_k_1" this yields
                    // "svg". When nothing matches, maskType keeps the value from the previous frame.
                    pattern = Pattern.compile("k_(.*?)_k");
                    matcher = pattern.matcher(frameNames[view.getId()]);

                    while (matcher.find()) {
                        maskType = matcher.group(1);
                    }

                    // If maskType is neither "png" nor "svg", alphaMask keeps the previous frame's
                    // mask.
                    if (maskType.equals("png")) {
                        alphaMask = BitmapFactory.decodeResource(getResources(), frameResources[view.getId()]);
                    } else if (maskType.equals("svg")) {

                        PictureDrawable pictureDrawable = pictureToDrawable(SvgLoader.fromResource(getResources(), frameResources[view.getId()]));
                        alphaMask = rasterizeWhite( pictureDrawable );
                    }
                    // The mask is rebuilt before this call, so the photo is reshaped with the new
                    // frame and the current blendMode.
                    photoView.setImageBitmap(blendMasks(sourceBitmap, alphaMask));
                }
            });

        }
    }

    /**
     * Returns a new or cached bitmap for effect 0 to 8, at imageMask's size except effect 0. Runs
     * on the EffectTask worker thread and writes the scratch fields colorTransform, effectCanvas,
     * colorMatrix, effectPaint and the four scale values.
     */
    public Bitmap applyEffect(int effect, Bitmap source) {
        Bitmap effectBitmap = null;
        // Every branch works from this copy scaled to imageMask's size; an effect outside 0 to 8
        // returns it unchanged.
        Bitmap scaled = Bitmap.createScaledBitmap(source, this.imageMask.getWidth(), this.imageMask.getHeight(), true);

        if (effect == 0) {
            if (this.blurredBitmap == null) {
                // Blurs at 0.6 scale with radius 2, so for a 500x700 mask the cached result is
                // 300x420 and the ImageView scales it up.
                this.blurredBitmap = fastBlur(scaled, 0.6f, 2);
            }
            effectBitmap = this.blurredBitmap;

        } else if (effect == 1) {
            // Effects 1 to 4 scale the red, green and blue channels through a 4x5 ColorMatrix
            // whose diagonal holds the factors and whose offsets are zero.
            effectBitmap = Bitmap.createBitmap(scaled.getWidth(), scaled.getHeight(), scaled.getConfig());
            this.effectCanvas = new Canvas(effectBitmap);
            this.effectPaint = new Paint();
            this.redScale = 1.5625f;
            this.greenScale = 0.859375f;
            this.blueScale = 0.390625f;
            this.alphaScale = 1.0f;
            // For a pixel (160, 128, 128) this gives red 250, green 110 and blue 50; ColorMatrix
            // clamps results to 0 to 255 and alpha is kept by the 1.0 factor.
            this.colorTransform = new float[]{1.5625f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.859375f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.390625f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f};
            this.colorMatrix = new ColorMatrix();
            this.colorMatrix.set(this.colorTransform);
            this.effectPaint.setColorFilter(new ColorMatrixColorFilter(this.colorTransform));
            this.effectCanvas.drawBitmap(scaled, new Matrix(), this.effectPaint);
        } else if (effect == 2) {
            effectBitmap = Bitmap.createBitmap(scaled.getWidth(), scaled.getHeight(), scaled.getConfig());
            this.effectCanvas = new Canvas(effectBitmap);
            this.effectPaint = new Paint();
            this.redScale = 1.171875f;
            this.greenScale = 1.484375f;
            this.blueScale = 1.953125f;
            this.alphaScale = 1.0f;
            // The same pixel (160, 128, 128) becomes (188, 190, 250), so blue is raised most.
            this.colorTransform = new float[]{1.171875f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.484375f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.953125f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f};
            this.colorMatrix = new ColorMatrix();
            this.colorMatrix.set(this.colorTransform);
            this.effectPaint.setColorFilter(new ColorMatrixColorFilter(this.colorTransform));
            this.effectCanvas.drawBitmap(scaled, new Matrix(), this.effectPaint);
        } else if (effect == 3) {
            effectBitmap = Bitmap.createBitmap(scaled.getWidth(), scaled.getHeight(), scaled.getConfig());
            this.effectCanvas = new Canvas(effectBitmap);
            this.effectPaint = new Paint();
            this.redScale = 1.171875f;
            this.greenScale = 1.953125f;
            this.blueScale = 0.78125f;
            this.alphaScale = 1.0f;
            // Green gets the strongest boost here: 128 becomes 250, while blue 128 drops to 100.
            float[] transform = {1.171875f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.953125f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.78125f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f};
            this.colorMatrix = new ColorMatrix();
            this.colorMatrix.set(transform);
            this.effectPaint.setColorFilter(new ColorMatrixColorFilter(transform));
            this.effectCanvas.drawBitmap(scaled, new Matrix(), this.effectPaint);
        } else if (effect == 4) {
            effectBitmap = Bitmap.createBitmap(scaled.getWidth(), scaled.getHeight(), scaled.getConfig());
            this.effectCanvas = new Canvas(effectBitmap);
            this.effectPaint = new Paint();
            this.redScale = 0.78125f;
            this.greenScale = 1.5625f;
            this.blueScale = 1.953125f;
            this.alphaScale = 1.0f;
            Log.i("main", "R: G: B=" + this.redScale + ": " + this.greenScale + ": " + this.blueScale);
            // Unlike branches 1 to 3, this matrix is built from the scale fields set just above.
            float[] transform = {this.redScale, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, this.greenScale, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, this.blueScale, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, this.alphaScale, 0.0f};
            this.colorMatrix = new ColorMatrix();
            this.colorMatrix.set(transform);
            this.effectPaint.setColorFilter(new ColorMatrixColorFilter(transform));
            this.effectCanvas.drawBitmap(scaled, new Matrix(), this.effectPaint);
        } else if (effect == 5) {
            // Gray uses weights 0.3, 0.59 and 0.11. For a pixel (200, 100, 50), gray is 124 and
            // green and blue become 234, giving (124, 234, 234).
            if (this.cyanBitmap == null) {
                this.cyanBitmap = Bitmap.createBitmap(scaled.getWidth(), scaled.getHeight(), scaled.getConfig());
                for (int x = 0; x < scaled.getWidth(); x++) {
                    for (int y = 0; y < scaled.getHeight(); y++) {
                        int pixel = scaled.getPixel(x, y);
                        int alpha = Color.alpha(pixel);
                        int red = Color.red(pixel);
                        int green = Color.green(pixel);
                        int blue = Color.blue(pixel);
                        int gray = (int) ((red * 0.3d) + (green * 0.59d) + (blue * 0.11d));
                        int redOut = gray;
                        if (redOut > 255) {
                            redOut = 255;
                        }
                        // Adds 110 to gray and caps it at 255; the capped value feeds both green
                        // and blue.
                        int tinted = (int) (gray + 110.00000000000001d);
                        int greenOut = tinted > 255 ? 255 : tinted;
                        if (tinted > 255) {
                            tinted = 255;
                        }
                        this.cyanBitmap.setPixel(x, y, Color.argb(alpha, redOut, greenOut, tinted));
                    }
                }
            }
            effectBitmap = this.cyanBitmap;
        } else if (effect == 6) {
            // Same gray value as effect 5, with red and blue raised instead: (200, 100, 50)
            // becomes (234, 124, 234).
            if (this.magentaBitmap == null) {
                this.magentaBitmap = Bitmap.createBitmap(scaled.getWidth(), scaled.getHeight(), scaled.getConfig());
                for (int x = 0; x < scaled.getWidth(); x++) {
                    for (int y = 0; y < scaled.getHeight(); y++) {
                        int pixel = scaled.getPixel(x, y);
                        int alpha = Color.alpha(pixel);
                        int red = Color.red(pixel);
                        int green = Color.green(pixel);
                        int blue = Color.blue(pixel);
                        int gray = (int) ((red * 0.3d) + (green * 0.59d) + (blue * 0.11d));
                        int tinted = (int) (gray + 110.00000000000001d);
                        int redOut = tinted > 255 ? 255 : tinted;
                        if (gray > 255) {
                            gray = 255;
                        }
                        if (tinted > 255) {
                            tinted = 255;
                        }
                        this.magentaBitmap.setPixel(x, y, Color.argb(alpha, redOut, gray, tinted));
                    }
                }
            }
            effectBitmap = this.magentaBitmap;
        } else if (effect == 7) {
            // Raises only green by 50 over gray: (200, 100, 50) becomes (124, 174, 124).
            if (this.greenBitmap == null) {
                this.greenBitmap = Bitmap.createBitmap(scaled.getWidth(), scaled.getHeight(), scaled.getConfig());
                for (int x = 0; x < scaled.getWidth(); x++) {
                    for (int y = 0; y < scaled.getHeight(); y++) {
                        int pixel = scaled.getPixel(x, y);
                        int alpha = Color.alpha(pixel);
                        int red = Color.red(pixel);
                        int green = Color.green(pixel);
                        int blue = Color.blue(pixel);
                        int gray = (int) ((red * 0.3d) + (green * 0.59d) + (blue * 0.11d));
                        int grayOut = gray;
                        int redOut = grayOut > 255 ? 255 : grayOut;
                        int greenOut = gray + 50;
                        if (greenOut > 255) {
                            greenOut = 255;
                        }
                        int blueOut = grayOut > 255 ? 255 : grayOut;
                        this.greenBitmap.setPixel(x, y, Color.argb(alpha, redOut, greenOut, blueOut));
                    }
                }
            }
            effectBitmap = this.greenBitmap;
        } else if (effect == 8) {
            // RGB_565 has no alpha channel, so transparent areas of the photo become opaque in
            // this grayscale result.
            effectBitmap  = Bitmap.createBitmap( scaled.getWidth(), scaled.getHeight(), Bitmap.Config.RGB_565 );
            Canvas grayCanvas = new Canvas( effectBitmap );
            Paint     paint = new Paint();
            ColorMatrix  grayMatrix = new ColorMatrix();
            grayMatrix.setSaturation(0);
            ColorMatrixColorFilter filter     = new ColorMatrixColorFilter(grayMatrix);
            paint.setColorFilter( filter);
            grayCanvas.drawBitmap( scaled, 0, 0, paint );
        }
        // Reached only for an effect outside 0 to 8.
        if (effectBitmap == null) {
            effectBitmap = scaled;
        }

        System.gc();
        return effectBitmap;
    }

    // Stack blur: a horizontal pass into per-channel arrays, then a vertical pass back into the pixels.
    public Bitmap fastBlur(Bitmap source, float scale, int radius) {

        // Scaled before blurring; a scale of 0.6 turns 500x700 into 300x420. The copy below is
        // mutable so setPixels can write into it.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(source, Math.round(((float) source.getWidth()) * scale), Math.round(((float) source.getHeight()) * scale), false);
        Bitmap bitmap = scaledBitmap.copy(scaledBitmap.getConfig(), true);
        // A radius below 1 returns null instead of a bitmap.
        if (radius < 1) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int pixelCount = width * height;
        int[] pixels = new int[pixelCount];
        Log.e("pix", width + " " + height + " " + pixelCount);
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int maxX = width - 1;
        int maxY = height - 1;
        // div is the window length; for radius 2 it is 5 pixels.
        int div = radius + radius + 1;
        int[] reds = new int[pixelCount];
        int[] greens = new int[pixelCount];
        int[] blues = new int[pixelCount];
        int[] offsets = new int[Math.max(width, height)];
        int halfDiv = (div + 1) >> 1;
        // divSum equals (radius+1) squared, the sum of the triangular weights. For radius 2 the
        // weights 1, 2, 3, 2, 1 give 9.
        int divSum = halfDiv * halfDiv;
        int tableSize = divSum * 256;
        // Lookup table for integer division by divSum. The largest weighted sum is 255 times
        // divSum, so 256 times divSum entries cover every index. For values 10, 20, 30, 40, 50 the
        // sum is 270 and divTable[270] is 30.
        int[] divTable = new int[tableSize];
        for (int k = 0; k < tableSize; k++) {
            divTable[k] = k / divSum;
        }
        // Ring buffer of the RGB values currently in the window, one slot per window position.
        int[][] stack = new int[div][3];
        // Weight of the centre pixel; each step away lowers the weight by one.
        int centerWeight = radius + 1;
        int index = 0;
        int rowOffset = 0;
        for (int y = 0; y < height; y++) {
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            int redOutSum = 0;
            int greenOutSum = 0;
            int blueOutSum = 0;
            int redInSum = 0;
            int greenInSum = 0;
            int blueInSum = 0;
            // Fills the window for the row's first pixel. Positions left of the row repeat its
            // first pixel, and the left half plus centre go to the out sums, the right half to the
            // in sums.
            for (int k = -radius; k <= radius; k++) {
                // index is at the row's start here, so this reads the row's own pixels clamped to
                // its edges.
                int pixel = pixels[index + Math.min(maxX, Math.max(k, 0))];
                int[] entry = stack[k + radius];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                int weight = centerWeight - Math.abs(k);
                redSum += entry[0] * weight;
                greenSum += entry[1] * weight;
                blueSum += entry[2] * weight;
                if (k > 0) {
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                } else {
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                }
            }
            int stackPointer = radius;
            for (int x = 0; x < width; x++) {
                // Stores the weighted mean in separate channel arrays; the pixels array is left
                // untouched until the vertical pass.
                reds[index] = divTable[redSum];
                greens[index] = divTable[greenSum];
                blues[index] = divTable[blueSum];
                // Sliding one step: the sum loses one layer of the left side, the oldest slot is
                // replaced by the pixel entering on the right, and the sum gains the in side.
                redSum -= redOutSum;
                greenSum -= greenOutSum;
                blueSum -= blueOutSum;
                // The slot of the leftmost, oldest window entry, which is overwritten with the
                // incoming pixel.
                int[] entry = stack[(stackPointer - radius + div) % div];
                redOutSum -= entry[0];
                greenOutSum -= entry[1];
                blueOutSum -= entry[2];
                if (y == 0) {
                    // The incoming column is the same for every row, so it is computed on the
                    // first row only and reused; it clamps to the last column.
                    offsets[x] = Math.min(x + radius + 1, maxX);
                }
                int pixel = pixels[rowOffset + offsets[x]];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                redInSum += entry[0];
                greenInSum += entry[1];
                blueInSum += entry[2];
                redSum += redInSum;
                greenSum += greenInSum;
                blueSum += blueInSum;
                stackPointer = (stackPointer + 1) % div;
                // The new centre entry moves from the in side to the out side.
                entry = stack[stackPointer % div];
                redOutSum += entry[0];
                greenOutSum += entry[1];
                blueOutSum += entry[2];
                redInSum -= entry[0];
                greenInSum -= entry[1];
                blueInSum -= entry[2];
                index++;
            }
            // Keeps the row start in step with index for the next row's reads.
            rowOffset += width;
        }
        // Vertical pass over the horizontally blurred channels, one column at a time, with the
        // same sliding window.
        for (int x = 0; x < width; x++) {
            int k = -radius;
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            int redOutSum = 0;
            int greenOutSum = 0;
            int blueOutSum = 0;
            int redInSum = 0;
            int greenInSum = 0;
            int blueInSum = 0;
            // Starts radius rows above the top, and Math.max below maps those to row 0.
            int rowStart = k * width;
            for (; k <= radius; k++) {
                int position = Math.max(0, rowStart) + x;
                int[] entry = stack[k + radius];
                entry[0] = reds[position];
                entry[1] = greens[position];
                entry[2] = blues[position];
                int weight = centerWeight - Math.abs(k);
                redSum += reds[position] * weight;
                greenSum += greens[position] * weight;
                blueSum += blues[position] * weight;
                if (k > 0) {
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                } else {
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                }
                // Stops advancing at the last row, so an image shorter than the window repeats its
                // bottom row.
                if (k < maxY) {
                    rowStart += width;
                }
            }
            int stackPointer = radius;
            int target = x;
            for (int y = 0; y < height; y++) {
                // Alpha comes from the original pixel, since the horizontal pass never wrote to
                // pixels.
                pixels[target] = (pixels[target] & 0xff000000) | (divTable[redSum] << 16) | (divTable[greenSum] << 8) | divTable[blueSum];
                redSum -= redOutSum;
                greenSum -= greenOutSum;
                blueSum -= blueOutSum;
                int[] entry = stack[(stackPointer - radius + div) % div];
                redOutSum -= entry[0];
                greenOutSum -= entry[1];
                blueOutSum -= entry[2];
                if (x == 0) {
                    // Row offsets of the incoming pixel, clamped to the last row, computed for
                    // column 0 and reused for all columns.
                    offsets[y] = Math.min(y + centerWeight, maxY) * width;
                }
                int position = offsets[y] + x;
                entry[0] = reds[position];
                entry[1] = greens[position];
                entry[2] = blues[position];
                redInSum += entry[0];
                greenInSum += entry[1];
                blueInSum += entry[2];
                redSum += redInSum;
                greenSum += greenInSum;
                blueSum += blueInSum;
                stackPointer = (stackPointer + 1) % div;
                entry = stack[stackPointer];
                redOutSum += entry[0];
                greenOutSum += entry[1];
                blueOutSum += entry[2];
                redInSum -= entry[0];
                greenInSum -= entry[1];
                blueInSum -= entry[2];
                // Moves down one row in the same column.
                target += width;
            }
        }
        Log.e("pix", width + " " + height + " " + pixelCount);
        // The blurred pixels are written into the mutable copy, which is returned.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return bitmap;
    }

    /**
     * shaderType 0 applies bitmapShader, 1 applies the gradient shader, and any other value leaves
     * plain textColor. The shadow is cleared first and set to the passed values last, so those
     * values are the ones that apply.
     */
    public void addTextSticker(String text, Typeface typeface, int textColor, BitmapShader bitmapShader, Shader shader, int alpha, int shadowRadius, int shadowDx, int shadowDy, int shadowColor, int shaderType) {
        TextSticker textSticker = new TextSticker( PoloroidFrames.this );
        textSticker.setText(text);
        textSticker.setTextColor(textColor);
        textSticker.setShadowLayer( 0.0f,  0.0f,  0.0f,  Color.TRANSPARENT);
        textSticker.setTypeface(typeface);
        if (shaderType == 0) {
            textSticker.setShadowLayer( 0.0f,  0.0f,  0.0f,  Color.TRANSPARENT);
            textSticker.setBitmapShader( bitmapShader);
        } else if (shaderType == 1) {
            textSticker.setShadowLayer( 0.0f,  0.0f,  0.0f,  Color.TRANSPARENT);
            textSticker.setGradientShader( shader);
        }
        textSticker.setAlpha(alpha);
        textSticker.setTextAlign( Layout.Alignment.ALIGN_CENTER);
        textSticker.setShadowLayer( (float) shadowRadius, (float) shadowDx, (float) shadowDy, shadowColor);
        textSticker.resizeText();
        // The layer index passed is the sticker view's current child count.
        textSticker.setLayerIndex( stickerView.getChildCount());
        // Constrained mode is switched on before the sticker is added.
        stickerView.setConstrained( true);
        stickerView.addSticker( textSticker);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Cursor cursor;
        // A cancelled or failed result is ignored for every request code, and the superclass is
        // not called in that case.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request code 1 is handled as a picked gallery image whose file path is looked up through
        // the media DATA column.
        if (requestCode == 1) {
            if (intent != null) {
                Uri data = intent.getData();
                String[] projection = {MediaStore.Images.Media.DATA};
                cursor = getContentResolver().query(data, projection, null, null, null);
                cursor.moveToFirst();
                String path = cursor.getString(cursor.getColumnIndex(projection[0]));
                cursor.close();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode reads the size without allocating pixels, so calcSampleSize
                // can pick a sample size first.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                // A 320x480 screen aims at about 400 pixels on the longer side, every other screen
                // at about 1000.
                if (screenWidth == 320 && screenHeight == 480) {
                    options.inSampleSize = calcSampleSize(options, 400);
                } else {
                    options.inSampleSize = calcSampleSize(options, 1000);
                }
                options.inJustDecodeBounds = false;
                Bitmap picked = BitmapFactory.decodeFile(path, options);
                try {
                    // EXIF orientation 90, 180 or 270 rotates the decoded image upright; any other
                    // value keeps an identity matrix.
                    int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    Matrix matrix = new Matrix();
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                        matrix.postRotate(180.0f);
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                        matrix.postRotate(90.0f);
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        matrix.postRotate(270.0f);
                    }
                    // If reading EXIF or rotating throws, picked stays as decoded, without
                    // rotation.
                    picked = Bitmap.createBitmap(picked, 0, 0, picked.getWidth(), picked.getHeight(), matrix, true);
                } catch (Exception e) {
                }
                // The picked image is shown as it is, without the frame mask.
                this.photoView.setImageBitmap(picked);

                overridePendingTransition( R.anim.ltr,  R.anim.rtl);
                // Also stored in a shared static field for other screens.
                AppConstants.backgroundBitmap = picked;
            } else {
                Toast.makeText(getApplicationContext(), "Error in Image", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 304 && intent != null) {
            // Extras returned by the font editor become a text sticker; the shaders themselves are
            // read from static fields of FontMania.
            int shadowRadius = intent.getIntExtra("textintensity", 0);
            // The default 2 means no shader. The default colour is opaque black.
            int shaderType = intent.getIntExtra("shadervall", 2);
            String text = intent.getStringExtra("textval");
            int shadowDx = intent.getIntExtra("textanglex", 0);
            int shadowDy = intent.getIntExtra("textangley", 0);
            int shadowColor = intent.getIntExtra("textshadow", 0);
            int textAlpha = intent.getIntExtra("textalpha", 255);
            System.out.println("YAAR..." + textAlpha);
            // The font is loaded from an asset path sent back in "textfont".
            Typeface typeface = Typeface.createFromAsset(getAssets(), intent.getStringExtra("textfont"));
            int textColor = intent.getIntExtra("textcolor", Color.BLACK);
            // An empty string adds no sticker.
            if (!text.equals("")) {
                addTextSticker(text, typeface, textColor,  FontMania.bitmapShader,  FontMania.gradientShader, textAlpha, shadowRadius, shadowDx, shadowDy, shadowColor, shaderType);
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * post runs the capture on the main thread after the current handler returns.
     */
    public void saveCollageDelayed() {
        this.captureContainer.post(() -> saveCollage());
    }

    /**
     * Background work for onEffectsClick: onPreExecute and onPostExecute run on the main thread,
     * doInBackground on a worker.
     */
    private class EffectTask extends AsyncTask<String, String, String> {
        Bitmap result;
        ProgressBar progressBar;
        private String loadingMessage = "Loading...";

        @Override
        protected void onPostExecute(String message) {
            // The effect is shown on the background view, not on the masked photo.
            PoloroidFrames.this.backgroundView.setImageBitmap(this.result);
            this.progressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onPreExecute() {
            // The progress bar is looked up again each run and hidden when the result is shown.
            this.progressBar = (ProgressBar) PoloroidFrames.this.findViewById(R.id.progress);
            this.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // Reads effectIndex and sourceBitmap from the activity when the worker starts.
            this.result = PoloroidFrames.this.applyEffect(PoloroidFrames.this.effectIndex, PoloroidFrames.this.sourceBitmap);
            return this.loadingMessage;
        }
    }

    /**
     * Fits the thumbnail to a sixth of the screen along the bitmap's longer side and keeps its
     * aspect ratio. On a 1080x1920 screen, a 600x800 bitmap gives 240x320 and an 800x600 bitmap
     * gives 180x135.
     */
    public void computeFrameSize(Bitmap bmp){
        int height = bmp.getHeight();
        int width = bmp.getWidth();
        frameWidth = -1;
        frameHeight = -1;
        if(height>width){
            this.frameHeight = this.screenHeight/6;
            float scaleHW = (float)width/height;
            this.frameWidth = (int)(this.frameHeight *scaleHW);
        } else if( width> height){
            this.frameWidth = this.screenWidth/6;
            float scaleWH = (float)height/width;
            this.frameHeight = (int)(this.frameWidth *scaleWH);
        } else if( width== height){
            // A square bitmap takes a sixth of each screen side, so on a 1080x1920 screen the
            // button is 180x320, not square.
            this.frameHeight = this.screenHeight/6; this.frameWidth = this.screenWidth/6;
        }


    }

    // Draws the photo at the mask's size, then keeps the part inside the mask (blendMode 1) or cuts it out (blendMode 2).
    public Bitmap blendMasks(Bitmap source, Bitmap mask) {
        Bitmap outputBitmap   = null;
        try {

            Canvas canvas = new Canvas();

            // The output is as large as imageMask, so the photo is stretched to that size before
            // masking.
            outputBitmap = Bitmap.createBitmap(this.imageMask.getWidth(), this.imageMask.getHeight(), Bitmap.Config.ARGB_8888);

            Bitmap   scaled   = Bitmap.createScaledBitmap( source, this.imageMask.getWidth(), this.imageMask.getHeight(), true);

            canvas.setBitmap(outputBitmap);

            Paint paint   = new Paint( Paint.ANTI_ALIAS_FLAG);

            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            // The photo is drawn first and becomes the destination for the mask's transfer mode.
            canvas.drawBitmap( scaled, 0, 0, paint);


            PorterDuffXfermode porterDuffXfermode;
            // DST_IN keeps photo pixels where the mask is opaque; DST_OUT erases them there. Any
            // other blendMode leaves no transfer mode, and the mask is drawn over the photo.
            if (this.blendMode == 1) {
                porterDuffXfermode = new PorterDuffXfermode( PorterDuff.Mode.DST_IN);
                paint.setXfermode(porterDuffXfermode);
            } else if (this.blendMode == 2) {
                porterDuffXfermode = new PorterDuffXfermode( PorterDuff.Mode.DST_OUT);
                paint.setXfermode(porterDuffXfermode);
            }

            // The mask is drawn at the origin without scaling, so it lines up only as far as its
            // size matches imageMask.
            canvas.drawBitmap(mask, 0.0f,  0.0f, paint);
            paint.setXfermode(null);



        } catch (Exception e) {
            // On an exception a toast is shown and outputBitmap is returned as it stands, null if
            // allocation failed.
            Toast.makeText(getApplicationContext(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return outputBitmap;
    }
    /**
     * photoView shows the masked photo, frameView the frame overlay, and backgroundView the
     * grayscale or effected background.
     */
    ImageView photoView, frameView, backgroundView;
    RelativeLayout saveLayout,optionsRelative;
    /**
     * sourceBitmap is the photo every mask and effect starts from; imageMask is read only for its
     * width and height, the reference size for masks, effects and the background.
     */
    private Bitmap sourceBitmap, imageMask;
    /**
     * Overlay images for frameView, indexed like frameNames.
     */
    int[] frameDrawables = {
            R.drawable.overlay_frame1,
            R.drawable.overlay_frame2,
            R.drawable.overlay_frame3,
            R.drawable.overlay_frame4,
            R.drawable.overlay_frame5,
            R.drawable.overlay_frame6,
            R.drawable.overlay_frame7,
            R.drawable.overlay_frame8,
            R.drawable.overlay_frame9,
            R.drawable.overlay_frame10,
            R.drawable.overlay_frame11,
            R.drawable.overlay_frame12,
            R.drawable.overlay_frame13,
            R.drawable.overlay_frame14,
            R.drawable.overlay_frame15};
    /**
     * Mask sources: raw SVG entries go through SvgLoader, drawable entries are decoded as bitmaps,
     * as chosen by the token in frameNames.
     */
    int[] frameResources = {
            R.raw.svg_overlay1,
            R.raw.svg_overlay2,
            R.raw.svg_overlay3,
            R.drawable.mask_overlay4,
            R.raw.svg_overlay5,
            R.raw.svg_overlay6,
            R.raw.svg_overlay7,
            R.raw.svg_overlay8,
            R.drawable.mask_overlay9,
            R.raw.svg_overlay10,
            R.raw.svg_overlay11,
            R.raw.svg_overlay12,
            R.raw.svg_overlay13,
            R.raw.svg_overlay14,
            R.raw.svg_overlay15};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every view id looked up below, or findViewById returns null and
        // later calls fail.
        setContentView(R.layout.magiceffects);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        stickerView = findViewById(R.id.sticker_view);
        stickerView.setLocked(false);
        // All listener callbacks are empty, so sticker events cause no action in this activity.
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
        });

        // create Sticker Selection Interface
        {
            // Built once here and reused by every onStickerClick.
            this.stickerDialog = new Dialog(PoloroidFrames.this);
            stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Fullscreen and transparent background let the picker cover the screen over the
            // editor.
            stickerDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            LayoutInflater inflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            View stickerPopupView = inflater.inflate(R.layout.sticker_layout, null);
            this.stickerDialog.setContentView(stickerPopupView);

            this.stickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            WindowManager.LayoutParams dialogAttributes = stickerDialog.getWindow().getAttributes();

            // The picker's window uses the StickerAnimation style and asks for the full width and
            // height.
            dialogAttributes.windowAnimations = R.style.StickerAnimation;
            dialogAttributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogAttributes.height = WindowManager.LayoutParams.MATCH_PARENT;

            RecyclerView recyclerView = (RecyclerView) stickerPopupView.findViewById(R.id.sticker_recyler);
            // Not cancelable, so Back is handled only by onDialogKey.
            stickerDialog.setCancelable(false);

            recyclerView.setItemAnimator(new DefaultItemAnimator());

            // A three-column grid. The adapter reports a position that onStickerSelected uses as an
            // index into stickerIds.
            recyclerView.setLayoutManager(new GridLayoutManager(PoloroidFrames.this.getApplicationContext(), 3));
            recyclerView.setAdapter(new StickerAdapter( this, stickerIds, AppConstants.ItemType.STICKERS, screenWidth));

            stickerDialog.setOnKeyListener((dialog, keyCode, event) -> { return onDialogKey (dialog, keyCode, event);
            });
        }

        // Must be set by the previous screen before this one starts, since toGrayscale and
        // blendMasks below use it at once.
        sourceBitmap = tNameCakeSelectionDownload_final1.selectedBitmap;

        optionsRelative = (RelativeLayout) findViewById(R.id.optionsrelative);
        // Frame index chosen on the previous screen, defaulting to 1; it must lie between 0 and 14
        // to index the frame arrays.
        int clickPos = getIntent().getIntExtra("clickpos", 1);
        this.pattern = Pattern.compile("k_(.*?)_k");
        // Same parsing as in toggleFrameMenu, here for the starting frame.
        this.matcher = this.pattern.matcher(this.frameNames[clickPos]);
        while (this.matcher.find()) {
            this.maskType = this.matcher.group(1);
        }
        // Decoded only to give the reference size; the frame actually shown is chosen by clickPos.
        this.imageMask = BitmapFactory.decodeResource(getResources(), R.drawable.overlay_frame1);
        this.optionsLayout = (LinearLayout) findViewById(R.id.linear1);
        this.horizontalScroll = (HorizontalScrollView) findViewById(R.id.horiz1);
        this.captureLayout = (RelativeLayout) findViewById(R.id.capturelayout);
        this.captureContainer = (RelativeLayout) findViewById(R.id.capturelayoutss_params);
        ImageView galleryIcon = (ImageView) findViewById(R.id.galleery);
        ImageView framesIcon = (ImageView) findViewById(R.id.frames);
        ImageView bgsIcon = (ImageView) findViewById(R.id.bgs);
        ImageView effectsIcon = (ImageView) findViewById(R.id.effects);
        ImageView changeMaskIcon = (ImageView) findViewById(R.id.changemask);
        this.buttonLayout = (LinearLayout) findViewById(R.id.buttonlayout);
        photoView = (ImageView) findViewById( R.id.photo);
        frameView = (ImageView) findViewById( R.id.frame);
        backgroundView = (ImageView) findViewById( R.id.bg);
        saveLayout = (RelativeLayout) findViewById(R.id.relative_save);
        // Both animations are loaded once and shared by the button bar and the frame strip.
        this.upAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.up);
        this.downAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.down);
        // Margins are a twentieth of the screen width, which is 54 pixels on a 1080-wide screen.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        int marginBase = this.screenWidth;
        layoutParams.setMargins(marginBase / 20, marginBase / 20, marginBase / 20, marginBase / 20);
        this.captureContainer.setLayoutParams(layoutParams);
        // Each of the five toolbar icons is a fifteenth of the screen width, which is 72 pixels on
        // a 1080-wide screen.
        ViewGroup.LayoutParams effectsParams = effectsIcon.getLayoutParams();
        int effectsSize = this.screenWidth;
        effectsParams.width = effectsSize / 15;
        effectsParams.height = effectsSize / 15;
        effectsIcon.setLayoutParams(effectsParams);
        ViewGroup.LayoutParams changeMaskParams = changeMaskIcon.getLayoutParams();
        int changeMaskSize = this.screenWidth;
        changeMaskParams.width = changeMaskSize / 15;
        changeMaskParams.height = changeMaskSize / 15;
        changeMaskIcon.setLayoutParams(changeMaskParams);
        ViewGroup.LayoutParams galleryParams = galleryIcon.getLayoutParams();
        int gallerySize = this.screenWidth;
        galleryParams.width = gallerySize / 15;
        galleryParams.height = gallerySize / 15;
        galleryIcon.setLayoutParams(galleryParams);
        ViewGroup.LayoutParams framesParams = framesIcon.getLayoutParams();
        int framesSize = this.screenWidth;
        framesParams.width = framesSize / 15;
        framesParams.height = framesSize / 15;
        framesIcon.setLayoutParams(framesParams);
        ViewGroup.LayoutParams bgsParams = bgsIcon.getLayoutParams();
        int bgsSize = this.screenWidth;
        bgsParams.width = bgsSize / 15;
        bgsParams.height = bgsSize / 15;
        bgsIcon.setLayoutParams(bgsParams);
        // A second decode of the same frame gives computeFrameSize the aspect ratio for the
        // thumbnail buttons.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.overlay_frame1);

        this.computeFrameSize(bitmap);
        this.frameView.setImageResource(this.frameDrawables[clickPos]);
        // The done bar only clears the sticker selection.
        this.saveLayout.setOnClickListener(v -> onDoneClick(v));
        // The starting mask is built before the two images below, since blendMasks needs
        // alphaMask.
        if (this.maskType.equals("png")) {

            this.alphaMask = BitmapFactory.decodeResource(getResources(), this.frameResources[clickPos]);
        } else if (this.maskType.equals("svg")) {
            PictureDrawable pictureDrawable = pictureToDrawable( SvgLoader.fromResource(getResources(), this.frameResources[clickPos]));
            this.alphaMask = rasterizeWhite( pictureDrawable );
        }
        // The background starts as a grayscale copy at imageMask's size; EffectTask later replaces
        // it.
        this.backgroundView.setImageBitmap(toGrayscale(sourceBitmap));
        this.photoView.setImageBitmap(blendMasks(sourceBitmap, alphaMask));
        findViewById(R.id.textView).setOnClickListener(v -> onSaveClick(v));
        findViewById(R.id.effectslay).setOnClickListener(v -> onEffectsClick(v));
        findViewById(R.id.changelay).setOnClickListener(v -> onChangeBlendClick(v));
        findViewById(R.id.framelay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearStickerSelection();
                // animState is set before the listener can fire, so the bar is hidden when its
                // slide-down ends.
                PoloroidFrames.this.buttonLayout.startAnimation(PoloroidFrames.this.downAnimation);
                PoloroidFrames.this.animState = 3;
                PoloroidFrames.this.toggleFrameMenu();
            }
        });
        findViewById(R.id.textlay).setOnClickListener(v -> onTextClick(v));
        findViewById(R.id.sticklay).setOnClickListener(v -> onStickerClick(v));

        // Shared by the bar and the strip: animState tells the end handler which one finished and
        // what to do next.
        this.downAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // State 1 hides the button bar after it slides down.
                if (PoloroidFrames.this.animState == 1) {
                    PoloroidFrames.this.buttonLayout.setVisibility(View.INVISIBLE);
                }
                // State 2, set by onBackPressed, hides the frame strip and brings the button bar
                // back with the up animation.
                if (PoloroidFrames.this.animState == 2) {
                    PoloroidFrames.this.horizontalScroll.setVisibility(View.INVISIBLE);
                    PoloroidFrames.this.buttonLayout.startAnimation( PoloroidFrames.this.upAnimation);
                    PoloroidFrames.this.buttonLayout.setVisibility(View.VISIBLE);
                }
                // State 3, set by the frame button, hides the bar so the strip can take its place.
                if (PoloroidFrames.this.animState == 3) {
                    PoloroidFrames.this.buttonLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
        // The up animation needs no follow-up, so its callbacks are empty.
        this.upAnimation.setAnimationListener( new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
    }

    /**
     * Returns an RGB_565 copy with saturation 0 at imageMask's size; transparent areas become
     * opaque.
     */
    public Bitmap toGrayscale(Bitmap bmpOriginal) {

            // Scaling first makes the background exactly as large as the masked photo.
            bmpOriginal = Bitmap.createScaledBitmap(bmpOriginal, this.imageMask.getWidth(),   this.imageMask.getHeight(), true);
            int     width, height;
            height   = bmpOriginal.getHeight();
            width    = bmpOriginal.getWidth();
            Bitmap grayBitmap =Bitmap.createBitmap( width, height, Bitmap.Config.RGB_565 );
            Canvas grayCanvas = new Canvas( grayBitmap );
            Paint     paint = new Paint();
            ColorMatrix  grayMatrix = new ColorMatrix();
            grayMatrix.setSaturation(0);
            ColorMatrixColorFilter filter     = new ColorMatrixColorFilter(grayMatrix);
            paint.setColorFilter( filter);
            grayCanvas.drawBitmap(bmpOriginal, 0, 0, paint );

        return grayBitmap;
    }


    @Override
    public void onBackPressed() {
        // When the frame strip is open, Back closes it with animation instead of leaving the
        // screen.
        if (this.horizontalScroll.getVisibility() == View.VISIBLE) {
            this.horizontalScroll.startAnimation(this.downAnimation);
            this.animState = 2;
            return;
        }
        finish();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is released once and set to null, so a later destroy does not release it
        // twice.
        if (adsHelper != null) {
            adsHelper.destroy();
            adsHelper = null;
        }

    }

    /**
     * Scratch state written by applyEffect on the EffectTask worker thread. Branch 4 builds its matrix
     * from redScale, greenScale, blueScale and alphaScale.
     */
    float[] colorTransform;
    Canvas effectCanvas;
    ColorMatrix colorMatrix;
    Paint effectPaint;
    float redScale, blueScale, greenScale, alphaScale;

    /**
     * Frame strip that toggleFrameMenu fills through optionsLayout and onBackPressed closes.
     */
    private HorizontalScrollView horizontalScroll;
    private LinearLayout optionsLayout;
    private Animation downAnimation, upAnimation;
    /**
     * Toolbar that is hidden while a capture is taken and while the frame strip is open.
     */
    private LinearLayout buttonLayout;

    /**
     * position must be a valid index into stickerIds.
     */
    @Override
    public void onStickerSelected(int position) {
        // Closes the picker first; the sticker is decoded from the mipmap and added at once.
        this.stickerDialog.dismiss();
        stickerView.setLocked(false);
        ImageSticker imageSticker = new ImageSticker( BitmapFactory.decodeResource(getResources(), stickerIds[position]));
        stickerView.addSticker( imageSticker);
    }

    /**
     * Action for downAnimation's end: 1 or 3 hide the toolbar, and 2 closes the frame strip and
     * brings the toolbar back.
     */
    int animState;
}
