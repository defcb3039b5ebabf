/*
 * Lets the user decorate the quote image from SecondClass.savedBitmap with photo, picture and text
 * stickers, then save the result as a JPEG and share it. The gallery button opens the picker; the
 * picked photo is decoded, turned upright and kept in the static capturedBitmap, and then the
 * masking screen opens, whose masking_class.resultBitmap comes back as an image sticker. The text
 * button opens FontMania, whose result extras become a TextSticker, and the sticker button opens a
 * grid dialog whose choice comes back through onStickerSelected. Save captures the layout, writes
 * it to Pictures and opens the share screen. The font, share and masking screens are each opened
 * by setting pendingAction and calling launchPendingAction, which shows an interstitial first.
 */
package best.live_wallpapers.valentine_day_photo_greetings.love_quotes;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import best.live_wallpapers.valentine_day_photo_greetings.R;
import best.live_wallpapers.valentine_day_photo_greetings.love_add_text.FontMania;
import best.live_wallpapers.valentine_day_photo_greetings.masking_class;
import best.live_wallpapers.valentine_day_photo_greetings.sticker.StickerView;
import best.live_wallpapers.valentine_day_photo_greetings.unified.GalaxyAdsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;

import adapters.StickerAdapter;

import stickers.ImageSticker;
import stickers.Sticker;
import stickers.TextSticker;

/**
 * Each picker or editor is opened with startActivityForResult under one of the request codes
 * below, and onActivityResult dispatches on that code.
 */
public class StickerClass extends AppCompatActivity implements StickerAdapter.OnStickerSelectedListener {
    public static final int ADD_TEXT_REQUEST = 304;
    public static final int PICK_FROM_GALLERY = 1;
    private static final int MASKING_REQUEST = 222;
    /**
     * Sent to FontMania as the "orientationval" extra, so the font editor is always asked for
     * portrait.
     */
    private final int fontEditorOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    public int screenHeight;
    public int screenWidth;
    /**
     * Static so deselectSticker can reach it without an instance; set in onCreate and set back to
     * null in onDestroy.
     */
    public static StickerView stickerView = null;
    /**
     * Holds the picked gallery photo after decoding and rotation, before the masking screen opens.
     */
    public static Bitmap capturedBitmap;
    ViewGroup.LayoutParams layoutParams;
    RelativeLayout captureLayout, mainLayout;
    LinearLayout addPhotoLayout, stickerLayout, addTextLayout, saveLayout;
    String selectedImagePath = "";
    ImageView addPhotoImage, quoteImageView, stickerImage, addTextImage, saveImage;
    Animation zoomAnimation;
    int[] stickerIds;
    File savedFile;
    GalaxyAdsUtils adsUtils;
    private Dialog stickerDialog;
    /**
     * 1 opens the font editor, 2 shares the saved file and 3 opens masking; launchPendingAction
     * reads it.
     */
    private int pendingAction;

    public StickerClass() {
        // Runs at construction, before onCreate, so the ad helper is ready for the first button
        // press.
        adsUtils = MyApplication.getInstance().getAdsUtils();
    }

    private void onAddTextClick(View v) {
        deselectSticker();
        pendingAction = 1;
        launchPendingAction();
    }

    /**
     * The result returns as ADD_TEXT_REQUEST and is turned into a text sticker in
     * onActivityResult.
     */
    private void openFontPicker() {
        Intent intent = new Intent(getApplicationContext(), FontMania.class);
        intent.putExtra("orientationval", fontEditorOrientation);
        startActivityForResult(intent, ADD_TEXT_REQUEST);
    }


    /**
     * Needs savedFile to have been written by saveBitmapToGallery; saveCapture only reaches this
     * path after a successful save.
     */
    private void shareImage() {
        Intent shareIntent = new Intent(getApplicationContext(), GalleryShare2.class);
        // From API 23 the file is exposed through the app's FileProvider authority as a content
        // URI; older versions pass a plain file URI.
        Uri photoUri = (Build.VERSION.SDK_INT > 22)
                ? FileProvider.getUriForFile(getApplicationContext(),
                "best.live_wallpapers.valentine_day_photo_greetings.fileprovider", savedFile)
                : Uri.fromFile(savedFile);
        // Read and write access is granted to every activity that resolves the share intent, so
        // the receiving screen can open the URI.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            grantUriPermission(resolveInfo.activityInfo.packageName, photoUri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The URI is passed as a string extra under "uripath", not as the intent's data.
        shareIntent.putExtra("uripath", photoUri.toString());
        startActivity(shareIntent);
    }

    private void openMaskingScreen() {
        startActivityForResult(new Intent(getApplicationContext(), masking_class.class), MASKING_REQUEST);
    }

    // Shows an ad first, then runs the action chosen in pendingAction
    private void launchPendingAction() {
        // A value other than 1, 2 or 3 shows no ad and starts nothing, but the transition override
        // below still runs.
        switch (pendingAction) {
            case 1:
                adsUtils.showInterstitial(this::openFontPicker);
                break;
            case 2:
                adsUtils.showInterstitial(this::shareImage);
                break;
            case 3:
                adsUtils.showInterstitial(this::openMaskingScreen);
                break;
        }
        // Runs right after the showInterstitial call returns, whether or not the callback has
        // started its screen yet.
        overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
    }

    /**
     * Returns true once the JPEG is written; the media scan then runs in the background and its
     * callback only logs.
     */
    private boolean saveBitmapToGallery(Bitmap bmp) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/LovePhotoGreetings/Love And Romance Quotes/");
        // Creates the folder tree if it is missing.
        folder.mkdirs();
        Random rand = new Random();
        // The name uses a random number from 0 to 9999. When a file with that name already exists,
        // another number is drawn, so an earlier image is never replaced.
        String fileName = "LOVE QUOTE-" + rand.nextInt(10000) + ".jpg";
        savedFile = new File(folder, fileName);
        while (savedFile.exists())
            savedFile = new File(folder, "LOVE QUOTE-" + rand.nextInt(10000) + ".jpg");
        // A failed write is shown and returns false, so the caller skips the toast and the share.
        try (FileOutputStream out = new FileOutputStream(savedFile)) {
            // Writes JPEG at quality 90.
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to save", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The scan makes the new file show up in gallery apps.
        MediaScannerConnection.scanFile(this, new String[]{savedFile.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
        return true;
    }

    /**
     * Static, so it works on the shared stickerView from anywhere. It does nothing when no view
     * has been created yet or the screen is gone.
     */
    public static void deselectSticker() {
        if (stickerView != null) {
            stickerView.setLocked(false);
            stickerView.clearSelection();
        }
    }

    /**
     * Returns the larger side of the image bounds divided by maxSize, rounded. Example: a
     * 4000x3000 photo with maxSize 1920 gives 4000/1920 = 2.08, rounded to 2; an 800 px photo
     * gives 0.42, rounded to 0, which the decoder treats like 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options,
                                      int maxSize) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int finalDimension = width >= height ? width : height;
        return Math.round((float) finalDimension / (float) maxSize);
    }

    /**
     * The chosen image returns as PICK_FROM_GALLERY in onActivityResult.
     */
    private void pickImageFromGallery(View v) {
        deselectSticker();
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, PICK_FROM_GALLERY);
    }

    private void showStickerDialog(View v) {
        deselectSticker();
        stickerDialog.show();
    }

    /**
     * Clears the selection first, so the capture is taken with no sticker selected.
     */
    public void saveCapture() {
        deselectSticker();
        captureLayout.setDrawingCacheEnabled(true);
        // The local bitmap hides the static capturedBitmap, so saving leaves that field unchanged.
        // Copying the cache keeps the pixels after the cache is turned off on the next line.
        Bitmap capturedBitmap = Bitmap.createBitmap(captureLayout.getDrawingCache());
        captureLayout.setDrawingCacheEnabled(false);
        if (!saveBitmapToGallery(capturedBitmap)) {
            return;
        }
        Toast.makeText(getApplicationContext(), "Imaged Saved to Gallery", Toast.LENGTH_SHORT).show();
        // The share screen is only reached after a successful save, because it reads savedFile.
        pendingAction = 2;
        launchPendingAction();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results return here, before the super call, so nothing is added.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case PICK_FROM_GALLERY:
                if (data != null) {
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Uri selectedImage = data.getData();
                    // Maps the picked content URI to a file path through the DATA column for
                    // ExifInterface below; some pickers leave it empty. The decodes read the URI.
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    selectedImagePath = cursor.getString(columnIndex);
                    cursor.close();

                    // The first decode only reads the image size into bounds; the second decodes
                    // pixels with the computed sample size.
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    bounds.inJustDecodeBounds = true;
                    AppConstants.decodePicked(this, selectedImage, bounds);

                    DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
                    int width = displaymetrics.widthPixels;
                    int height = displaymetrics.heightPixels;
                    // The current display size picks the target. Screen orientation decides which
                    // side is used: on a 1080x1920 portrait screen the height, 1920, is used, so a
                    // 4000x3000 photo decodes at about half size.
                    int finalDimension = screenWidth >= screenHeight ? width : height;

                    bounds.inSampleSize = calculateInSampleSize(bounds, finalDimension);
                    bounds.inJustDecodeBounds = false;
                    capturedBitmap = AppConstants.decodePicked(this, selectedImage, bounds);
                    try {
                        // If the path is missing or unreadable, the exception is caught and the
                        // decoded bitmap stays as it is, unrotated; masking still opens.
                        ExifInterface exif = new ExifInterface(selectedImagePath);
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        Matrix matrix = new Matrix();
                        // Each rotation case creates a new rotated bitmap from the same source.
                        // The default case uses the identity matrix, so it only makes a copy of
                        // the same size.
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                matrix.postRotate(180);
                                capturedBitmap = Bitmap.createBitmap(capturedBitmap, 0, 0,
                                        capturedBitmap.getWidth(),
                                        capturedBitmap.getHeight(), matrix, true);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                matrix.postRotate(90);
                                capturedBitmap = Bitmap.createBitmap(capturedBitmap, 0, 0,
                                        capturedBitmap.getWidth(),
                                        capturedBitmap.getHeight(), matrix, true);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                matrix.postRotate(270);
                                capturedBitmap = Bitmap.createBitmap(capturedBitmap, 0, 0,
                                        capturedBitmap.getWidth(),
                                        capturedBitmap.getHeight(), matrix, true);
                                break;
                            default:
                                capturedBitmap = Bitmap.createBitmap(capturedBitmap, 0, 0,
                                        capturedBitmap.getWidth(),
                                        capturedBitmap.getHeight(), matrix, true);
                                break;
                        }

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    // Opens masking with the photo in capturedBitmap.
                    pendingAction = 3;
                    launchPendingAction();
                }
                break;
            case MASKING_REQUEST:
                // The masked result is read from masking_class's static field, not from the
                // intent, and added as a movable sticker.
                Bitmap bm = masking_class.resultBitmap;
                stickerView.setLocked(false);
                ImageSticker imageSticker = new ImageSticker(bm);
                stickerView.addSticker(imageSticker);
                break;
            case ADD_TEXT_REQUEST:
                if (data != null) {
                    int shadowRadius = data.getIntExtra("textintensity", 0);
                    // With the default 2, addTextSticker uses neither shader and the text keeps
                    // its plain colour.
                    int shaderMode = data.getIntExtra("shadervall", 2);
                    String text = data.getStringExtra("textval");
                    int shadowDx = data.getIntExtra("textanglex", 0);
                    int shadowDy = data.getIntExtra("textangley", 0);
                    int shadowColor = data.getIntExtra("textshadow", 0);
                    int textAlpha = data.getIntExtra("textalpha", 255);
                    System.out.println("YAAR..." + textAlpha);
                    // The "textfont" extra is an asset path, and the typeface is loaded from the
                    // app assets.
                    Typeface typeface = Typeface.createFromAsset(getAssets(), data.getStringExtra("textfont"));
                    int textColor = data.getIntExtra("textcolor", Color.BLACK);
                    // Empty text adds no sticker.
                    if (!text.equals("")) {
                        // The shaders come from FontMania's static fields. Only the choice between
                        // them (shaderMode) comes from the intent.
                        addTextSticker(text, typeface, textColor, FontMania.bitmapShader,
                                FontMania.gradientShader, textAlpha, shadowRadius, shadowDx,
                                shadowDy, shadowColor, shaderMode);
                    }
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_class);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        stickerIds = new int[]{R.mipmap.sticker1, R.mipmap.sticker2, R.mipmap.sticker3, R.mipmap.sticker4, R.mipmap.sticker5,
                R.mipmap.sticker6, R.mipmap.sticker8, R.mipmap.sticker9, R.mipmap.sticker10, R.mipmap.sticker11,
                R.mipmap.sticker12, R.mipmap.sticker13, R.mipmap.sticker14, R.mipmap.sticker15,
                R.mipmap.sticker16, R.mipmap.sticker17, R.mipmap.sticker18, R.mipmap.sticker19, R.mipmap.sticker20,
                R.mipmap.sticker21, R.mipmap.sticker22, R.mipmap.sticker23,
                R.mipmap.sticker24, R.mipmap.sticker25, R.mipmap.sticker26, R.mipmap.sticker27,
                R.mipmap.sticker28, R.mipmap.sticker29, R.mipmap.sticker30, R.mipmap.sticker31, R.mipmap.sticker32, R.mipmap.sticker33, R.mipmap.sticker34, R.mipmap.sticker35, R.mipmap.sticker36, R.mipmap.sticker37, R.mipmap.sticker39, R.mipmap.sticker40};

        // Built once here and only shown or dismissed later, so its grid and adapter are reused
        // each time it opens.
        stickerDialog = new Dialog(this);
        stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        stickerDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.sticker_layout, null);
        stickerDialog.setContentView(layout);
        stickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        stickerDialog.getWindow().getAttributes().windowAnimations = R.style.StickerAnimation;
        // The full-size width and height are set after the content view, so the transparent dialog
        // covers the whole screen.
        stickerDialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        stickerDialog.getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
        RecyclerView listStickers = (RecyclerView) layout.findViewById(R.id.sticker_recyler);
        // Touches outside cannot close the dialog; the key listener below closes it on back-key
        // release.
        stickerDialog.setCancelable(false);
        listStickers.setItemAnimator(new DefaultItemAnimator());
        listStickers.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        // Each cell is built from stickerIds, so a grid position indexes the same array in
        // onStickerSelected.
        StickerAdapter adapterStickers = new StickerAdapter(StickerClass.this, stickerIds, AppConstants.ItemType.STICKERS, screenWidth);
        listStickers.setAdapter(adapterStickers);
        stickerDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    stickerDialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        // initialize views
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        quoteImageView = (ImageView) findViewById(R.id.myimages);
        addPhotoImage = (ImageView) findViewById(R.id.addphoto);
        // The quote image comes from SecondClass's static savedBitmap.
        quoteImageView.setImageBitmap(SecondClass.savedBitmap);
        stickerImage = (ImageView) findViewById(R.id.stiker_1);
        addTextImage = (ImageView) findViewById(R.id.addtext);
        saveImage = (ImageView) findViewById(R.id.save_1);
        zoomAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_enter);
        captureLayout = (RelativeLayout) findViewById(R.id.capturelayout_save);
        mainLayout = (RelativeLayout) findViewById(R.id.mainrealative_sticker);
        stickerLayout = (LinearLayout) findViewById(R.id.stiker_11);
        addTextLayout = (LinearLayout) findViewById(R.id.addtext1);
        saveLayout = (LinearLayout) findViewById(R.id.save_11);
        addPhotoLayout = (LinearLayout) findViewById(R.id.addphoto1);
        stickerView.setLocked(false);
        // Every callback is empty; sticker events need no handling here.
        stickerView.setStickerListener(new StickerView.StickerListener() {
            @Override
            public void onStickerAdded(Sticker s) {

            }

            @Override
            public void onStickerClicked(Sticker s) {

            }

            @Override
            public void onStickerDeleted(Sticker s) {

            }

            @Override
            public void onStickerDragFinished(Sticker s) {

            }

            @Override
            public void onStickerTouchedDown(Sticker s) {

            }

            @Override
            public void onStickerZoomFinished(Sticker s) {

            }

            @Override
            public void onStickerFlipped(Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {

            }

            @Override
            public void onStickerMoved(Sticker s) {

            }
        });

        layoutParams = addPhotoImage.getLayoutParams();
        // Each toolbar icon is 1/15 of the screen in each direction. On a 1080x1920 screen that is
        // 72x128 px.
        layoutParams.width = screenWidth / 15;
        layoutParams.height = screenHeight / 15;
        addPhotoImage.setLayoutParams(layoutParams);
        layoutParams = addTextImage.getLayoutParams();
        layoutParams.width = screenWidth / 15;
        layoutParams.height = screenHeight / 15;
        addTextImage.setLayoutParams(layoutParams);
        layoutParams = saveImage.getLayoutParams();
        layoutParams.width = screenWidth / 15;
        layoutParams.height = screenHeight / 15;
        saveImage.setLayoutParams(layoutParams);
        layoutParams = stickerImage.getLayoutParams();
        layoutParams.width = screenWidth / 15;
        layoutParams.height = screenHeight / 15;
        stickerImage.setLayoutParams(layoutParams);
        // A touch on the background quote image drops any sticker selection. Returning false lets
        // the touch carry on to other handlers.
        quoteImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                deselectSticker();
                return false;
            }
        });
        addPhotoLayout.setOnClickListener(this::pickImageFromGallery);
        stickerLayout.setOnClickListener(this::showStickerDialog);
        addTextLayout.setOnClickListener(this::onAddTextClick);
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deselectSticker();
                saveCapture();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static field lets go of this screen's view tree.
        stickerView = null;
        // The ad helper is destroyed once and nulled, so a second onDestroy skips this step.
        if (adsUtils != null) {
            adsUtils.destroy();
            adsUtils = null;
        }
    }

    /**
     * Builds one centred text sticker and adds it on top. shaderMode 0 fills with the bitmap
     * shader, 1 fills with the gradient, and any other value keeps the plain text colour.
     */
    public void addTextSticker(String text, Typeface font, int textColor, BitmapShader bitmapShader, Shader gradientShader, int alpha, int shadowRadius, int shadowDx, int shadowDy, int shadowColor, int shaderMode) {
        TextSticker sticker = new TextSticker(this);
        sticker.setText(text);
        sticker.setTextColor(textColor);
        // The shadow is cleared before the typeface and shader are applied. The line after alpha
        // then sets the caller's shadow, so the final shadow always matches the passed values.
        sticker.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
        sticker.setTypeface(font);
        if (shaderMode == 0) {
            sticker.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
            sticker.setBitmapShader(bitmapShader);

        } else if (shaderMode == 1) {
            sticker.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
            sticker.setGradientShader(gradientShader);

        }

        sticker.setAlpha(alpha);
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        sticker.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        // Sizes the sticker to fit its text after every text property is set.
        sticker.resizeText();
        // The current child count becomes the layer index, so each new text sticker is placed
        // above the earlier ones.
        sticker.setLayerIndex(stickerView.getChildCount());
        stickerView.setConstrained(true);
        stickerView.addSticker(sticker);
    }

    @Override
    public void onStickerSelected(int position) {
        // The dialog closes before the sticker is added.
        stickerDialog.dismiss();
        stickerView.setLocked(false);
        // Decodes the chosen resource at full size from the same stickerIds array the adapter was
        // given.
        ImageSticker imageSticker = new ImageSticker(BitmapFactory.decodeResource(getResources(),
                stickerIds[position]));
        stickerView.addSticker(imageSticker);
    }

}
