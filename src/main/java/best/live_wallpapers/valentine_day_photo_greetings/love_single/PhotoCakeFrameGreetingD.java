/*
 * Composes a greeting image from a photo placed behind one of fifteen cake frame overlays, with
 * image and text stickers added on top. It is then saved as a JPEG and handed to a share screen.
 * The photo starts as a bitmap held statically by the selection screen, and the frame comes from
 * the "imagepos" extra. A gallery pick later replaces the photo, decoded at reduced size and
 * turned upright from its EXIF orientation. Text returns from the font editor as intent extras
 * plus shaders read from static fields of that editor, and becomes a sticker on the static
 * StickerView. Opening the editor and sharing both go through pendingAction and runPendingAction,
 * and sharing depends on saveBitmap having set savedFile first.
 */
package best.live_wallpapers.valentine_day_photo_greetings.love_single;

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
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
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
import best.live_wallpapers.valentine_day_photo_greetings.ImageTouchListener;
import best.live_wallpapers.valentine_day_photo_greetings.R;
import best.live_wallpapers.valentine_day_photo_greetings.love_add_text.FontMania;
import best.live_wallpapers.valentine_day_photo_greetings.sticker.StickerView;
import best.live_wallpapers.valentine_day_photo_greetings.unified.GalaxyAdsUtils;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;

import adapters.StickerAdapter;

import stickers.ImageSticker;
import stickers.Sticker;
import stickers.TextSticker;

public class PhotoCakeFrameGreetingD extends AppCompatActivity implements StickerAdapter.OnStickerSelectedListener {

    /**
     * Full-screen, non-cancelable dialog holding the sticker grid; it closes on the back key or
     * when onStickerSelected runs.
     */
    private Dialog stickerDialog;
    /**
     * Display size in pixels, read once in onCreate and used for icon sizes, thumbnail sizes and
     * the decode target choice.
     */
    public int screenWidth, screenHeight;
    /**
     * Twenty sticker resource ids; the adapter gets this array and onStickerSelected indexes it
     * with the adapter's position, so both must see the same order.
     */
    int[] stickerIds;
    /**
     * Set by saveBitmap and read by shareSavedImage; it stays null until the first save.
     */
    File savedFile;
    RelativeLayout captureLayout;
    LinearLayout topLayout, frameListLayout, photoLayout;
    ImageView photoView, frameView, changePhotoButton, textButton,
            stickerButton, saveButton, changeFrameButton;
    LinearLayout changePhotoLayout, textLayout, stickerLayout, saveLayout, changeFrameLayout;
    RelativeLayout saveContainer;
    /**
     * Fifteen frame drawables; an index here is both the "imagepos" extra and the view id given to
     * each thumbnail.
     */
    int[] frameIds = new int[]{R.drawable.cakeframe1,R.drawable.cakeframe2,
            R.drawable.cakeframe3,R.drawable.cakeframe4,R.drawable.cakeframe5,
            R.drawable.cakeframe6,R.drawable.cakeframe7,R.drawable.cakeframe8,
            R.drawable.cakeframe9,R.drawable.cakeframe10,R.drawable.cakeframe11,
            R.drawable.cakeframe12,R.drawable.cakeframe13,R.drawable.cakeframe14,
            R.drawable.cakeframe15};

    HorizontalScrollView toolsScroll, optionsScroll;
    /**
     * Holds only the thumbnail most recently built in the frame loop; each click handler reads its
     * index from the clicked view instead.
     */
    ImageButton thumbButton;
    /**
     * File path of the last gallery pick, taken from the MediaStore DATA column.
     */
    String imagePath = "";
    /**
     * Static, so it is shared by every instance of this activity; clearStickerSelection checks it
     * for null.
     */
    public static StickerView stickerView;
    /**
     * Thumbnail size for every frame button, computed once by setThumbSize from the first frame's
     * dimensions.
     */
    int thumbWidth, thumbHeight;
    /**
     * The slide-out animation hides the options scroll when it ends; the slide-in animation only
     * moves it.
     */
    Animation slideOutAnimation,slideInAnimation;
    /**
     * 1 for the text editor and 2 for sharing; any other value makes runPendingAction do nothing.
     */
    private int pendingAction;
    /**
     * Taken from the application object when the activity is constructed, then destroyed and
     * cleared in onDestroy.
     */
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();

    /**
     * Writes the capture as a JPEG at quality 90 under Pictures/LovePhotoGreetings/Love Photo
     * Frames, then queues the share step. The file name uses a random number from 0 to 9999, drawn
     * again while a file of that name exists, so no earlier image is replaced.
     */
    private void saveBitmap(Bitmap bitmap) {
        // The folder is built by string concatenation on the public Pictures directory, so the
        // trailing slash and spaces are part of the path.
        File saveDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES) + "/LovePhotoGreetings/Love Photo Frames/");
        // The result of mkdirs is not checked; if the folder is missing, opening the stream throws
        // and the catch below shows the toast.
        saveDir.mkdirs();
        Random generator = new Random();
        // For example, a draw of 4821 gives "Love Single Frame-4821.jpg".
        int fileNumber = generator.nextInt(10000);
        String imageName = "Love Single Frame-" + fileNumber + ".jpg";
        savedFile = new File(saveDir, imageName);
        while (savedFile.exists()) savedFile = new File(saveDir, "Love Single Frame-" + generator.nextInt(10000) + ".jpg");
        // try-with-resources closes the stream even when compress or flush throws.
        try (FileOutputStream out = new FileOutputStream(savedFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to save", Toast.LENGTH_SHORT).show();
            // Returning here skips the scan and the share, so a failed write never opens the share
            // screen.
            return;
        }
        // Tell the media scanner about the new file so that it is
        // immediately available to the user.
        MediaScannerConnection.scanFile(this, new String[] { savedFile.toString() }, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        // The scan result is only logged; nothing waits on it.
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
        // Sharing runs only after a successful write and the scan request, so the shared file is
        // the one just written.
        pendingAction = 2;
        runPendingAction();
    }

    /**
     * Divides the longer side by the target and rounds. A 4000x3000 image with target 1000 gives
     * 4, and 1400x900 gives round(1.4) = 1. A 400-pixel image gives 0, which the decoder treats as
     * 1. The decoder also rounds non-powers of two down, so 3 acts as 2.
     */
    private int calculateSampleSize(BitmapFactory.Options options, int targetSize) {
        int height = options.outHeight;
        int width = options.outWidth;
        int longerSide = width >= height ? width : height;
        return Math.round((float) longerSide / (float) targetSize);
    }

    /**
     * Opens the font editor fixed to portrait; request code 304 routes its result to the text
     * branch of onActivityResult.
     */
    private void openFontEditor() {
        Intent intent = new Intent(this, FontMania.class);
        intent.putExtra("orientationval", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        startActivityForResult(intent, 304);
    }

    /**
     * Needs savedFile from a prior save. Above API 22 it builds a content URI through the
     * FileProvider authority, and older devices get a plain file URI. The URI goes to
     * GalleryShare2 as the "uripath" string extra, not as intent data.
     */
    private void shareSavedImage() {
        Intent intent = new Intent(this, GalleryShare2.class);
        Uri imageUri;
        if (Build.VERSION.SDK_INT > 22) {
            imageUri = FileProvider.getUriForFile(getApplicationContext(),
                    "best.live_wallpapers.valentine_day_photo_greetings.fileprovider", savedFile);
        } else {
            imageUri = Uri.fromFile(savedFile);
        }
        // The intent names GalleryShare2 explicitly, so the query resolves to that component and
        // the read and write grants go to its package.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            grantUriPermission(resolveInfo.activityInfo.packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra("uripath", imageUri.toString());
        startActivity(intent);
    }

    // 1 opens the text editor, 2 shares the saved image; both after the ad
    private void runPendingAction() {
        // The action runs inside the callback given to showInterstitial, so when it happens
        // depends on that call.
        switch (pendingAction) {
            case 1:
                adsUtils.showInterstitial(() -> openFontEditor());
                break;
            case 2:
                adsUtils.showInterstitial(() -> shareSavedImage());
                break;
        }
    }

    public void captureAndSave() {
        // The sticker selection is cleared first, so the capture shows the stickers in their
        // unselected state.
        clearStickerSelection();
        captureLayout.setDrawingCacheEnabled(true);
        // The drawing cache lasts only while it is enabled, so the bitmap is built from it before
        // the cache is turned off on the next line.
        Bitmap bitmap = Bitmap.createBitmap(captureLayout.getDrawingCache());
        captureLayout.setDrawingCacheEnabled(false);
        saveBitmap(bitmap);
    }

    /**
     * Scales the frame's longer side to a sixth of the matching screen side and keeps its aspect
     * ratio. A 600x900 frame on a 1080x1920 screen gives height 320 and width (int)(320 * 0.667) =
     * 213. A square frame takes a sixth of each screen side, so it is square only on a square
     * screen. The three conditions cover every case, so the -1 starting values are always
     * replaced.
     */
    public void setThumbSize(Bitmap frameBitmap) {
        int width = frameBitmap.getWidth();
        int height = frameBitmap.getHeight();
        thumbWidth = -1;
        thumbHeight = -1;
        if (height>width) {
            thumbHeight = screenHeight / 6;
            thumbWidth = (int)(thumbHeight * ((float)width / height));
        } else if (width>height){
            thumbWidth = screenWidth / 6;
            thumbHeight = (int)(thumbWidth * ((float)height / width));
        } else if (height==width){
            thumbWidth = screenWidth / 6;
            thumbHeight = screenHeight / 6;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of openFontEditor; each style value has a default for when the editor leaves it
        // out.
        if(requestCode == 304) {
            if(data != null) {
                int shadowRadius = data.getIntExtra("textintensity", 0);
                // Default 2 selects neither shader in addTextSticker, so the plain colour is used.
                int shaderType = data.getIntExtra("shadervall", 2);
                String text = data.getStringExtra("textval");
                int shadowDx = data.getIntExtra("textanglex", 0);
                int shadowDy = data.getIntExtra("textangley", 0);
                int shadowColor = data.getIntExtra("textshadow", 0);
                int textAlpha = data.getIntExtra("textalpha", 255);

                System.out.println("YAAR..."+textAlpha);

                Typeface typeface = Typeface.createFromAsset(getAssets(), data.getStringExtra("textfont"));
                int textColor = data.getIntExtra("textcolor", Color.BLACK);
                // Empty text adds no sticker.
                if(!text.equals("")) {
                    // The shaders are read from static fields of FontMania rather than from the
                    // intent, so they hold whatever the editor last stored there.
                    addTextSticker(text, typeface, textColor, FontMania.bitmapShader,
                            FontMania.gradientShader, textAlpha, shadowRadius, shadowDx, shadowDy,
                            shadowColor, shaderType);
                }
            }
        } else if(requestCode == 1) {
            if (data != null) {
                try {
                    Uri targetUri = data.getData();
                    // The picked URI is resolved to a file path through the DATA column, because
                    // both decodeFile and ExifInterface below take a path.
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };
                    try (Cursor cursor = getContentResolver().query(targetUri, filePathColumn, null, null, null)) {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        imagePath = cursor.getString(columnIndex);
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass only fills outWidth and outHeight, without allocating pixels,
                    // so the sample size can be chosen before the real decode.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imagePath, options);
                    // A 320x480 screen targets 400 pixels on the longer side, and any other screen
                    // targets 1000.
                    if (screenWidth == 320 && screenHeight == 480) {
                        options.inSampleSize = calculateSampleSize(options, 400);
                    } else {
                        options.inSampleSize = calculateSampleSize(options, 1000);
                    }

                    // The second pass decodes the pixels with the chosen sample size.
                    options.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
                    try {
                        ExifInterface exif = new ExifInterface(imagePath);
                        // A missing tag reads as normal; normal, flipped and any other
                        // orientations fall through the switch and leave the bitmap as decoded.
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        Matrix matrix = new Matrix();
                        switch (orientation)
                        {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                matrix.postRotate(90.0F);
                                // Rotating by 90 or 270 swaps the width and height of the new
                                // bitmap; the last argument turns on filtering while it is
                                // redrawn.
                                bitmap = Bitmap.createBitmap(bitmap , 0, 0,  bitmap.getWidth(),bitmap .getHeight(), matrix, true);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                matrix.postRotate(180.0F);
                                bitmap = Bitmap.createBitmap(bitmap , 0, 0,  bitmap.getWidth(),bitmap .getHeight(), matrix, true);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                matrix.postRotate(270.0F);
                                bitmap = Bitmap.createBitmap(bitmap , 0, 0,  bitmap.getWidth(),bitmap .getHeight(), matrix, true);
                                break;
                        }
                    } catch (Exception e) {
                        // Keep the unrotated bitmap
                    }
                    // decodeFile returns null when the file cannot be decoded, and then the
                    // current photo stays.
                    if(bitmap != null) {
                        photoView.setImageBitmap(bitmap);
                        // A new touch listener is attached with the new bitmap, just as onCreate
                        // does for the first photo.
                        photoView.setOnTouchListener(new ImageTouchListener(frameView));
                    }
                } catch (Exception e) {
                    // Images that cannot be read are ignored
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // While the frame options are visible, back slides them out and the slide-out listener
        // hides them; only when they are hidden does back close the activity.
        if (optionsScroll.getVisibility() == View.VISIBLE) {
            optionsScroll.startAnimation(slideOutAnimation);
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photogreeting);
        saveContainer = findViewById(R.id.relative_save);
        DisplayMetrics metrics = new DisplayMetrics();
        // Pixel size of the default display, read once; a later rotation does not update these
        // fields.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        stickerIds = new int[]{R.mipmap.sticker1,R.mipmap.sticker2,R.mipmap.sticker3,
                R.mipmap.sticker4,R.mipmap.sticker5,R.mipmap.sticker6,R.mipmap.sticker7,
                R.mipmap.sticker8,R.mipmap.sticker9,R.mipmap.sticker10,R.mipmap.sticker11,
                R.mipmap.sticker12,R.mipmap.sticker13,R.mipmap.sticker14,R.mipmap.sticker15,
                R.mipmap.sticker16, R.mipmap.sticker17,R.mipmap.sticker18,R.mipmap.sticker19,
                R.mipmap.sticker20};

        stickerView = findViewById(R.id.sticker_view);
        // Stickers start unlocked so they can be moved; clearStickerSelection and
        // onStickerSelected unlock them again.
        stickerView.setLocked(false);
        // Every listener callback is empty; the listener is set only to supply an implementation.
        stickerView.setStickerListener(
                new StickerView.StickerListener() {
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
                    public void onStickerTouchedDown(Sticker sticker) {

                    }

                    @Override
                    public void onStickerZoomFinished(Sticker sticker) {

                    }

                    @Override
                    public void onStickerFlipped(Sticker sticker) {

                    }

                    @Override
                    public void onStickerDoubleTapped(Sticker sticker) {

                    }

                    @Override
                    public void onStickerTouchedUp(Sticker sticker) {
                    }
                });

        stickerDialog = new Dialog(this);
        stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog covers the status bar as well as the activity.
        stickerDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View stickerPopupView = inflater.inflate(R.layout.sticker_layout, null);
        stickerDialog.setContentView(stickerPopupView);
        // A transparent window background leaves only the inflated layout visible.
        stickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // These attributes are changed in place on the window's own params object before the
        // dialog is first shown.
        stickerDialog.getWindow().getAttributes().windowAnimations = R.style.StickerAnimation;
        stickerDialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        stickerDialog.getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
        RecyclerView recyclerView = stickerPopupView.findViewById(R.id.sticker_recyler);

        // Non-cancelable, so touches outside or default key handling do not close it; the key
        // listener below handles back instead.
        stickerDialog.setCancelable(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The stickers are shown three per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));

        // The adapter gets this activity as its OnStickerSelectedListener, so taps reach
        // onStickerSelected with a position into stickerIds.
        recyclerView.setAdapter(new StickerAdapter(this, stickerIds,
                AppConstants.ItemType.STICKERS, screenWidth));
        stickerDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Dismissing only on ACTION_UP and consuming it stops one back press from also
                // reaching the activity.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){

                    stickerDialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        slideOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rtl);
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE rather than GONE keeps the scroll's space in the layout, so the views
                // around it do not move.
                optionsScroll.setVisibility(View.INVISIBLE);
            }
        });

        slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ltr);

        // cakeframe1 is decoded only to measure it; its shape sets the thumbnail size for all
        // fifteen frames.
        Bitmap firstFrame = BitmapFactory.decodeResource(getResources(), R.drawable.cakeframe1);
        setThumbSize(firstFrame);

        toolsScroll = findViewById(R.id.horiz1);
        optionsScroll = findViewById(R.id.horiz2);
        photoView = findViewById(R.id.photo);
        frameView = findViewById(R.id.frame);
        changePhotoButton = findViewById(R.id.changphoto);
        textButton = findViewById(R.id.text);
        stickerButton = findViewById(R.id.sticker);
        saveButton = findViewById(R.id.save);
        changeFrameButton = findViewById(R.id.chanebg);
        changePhotoLayout = findViewById(R.id.changphoto_linear);
        textLayout = findViewById(R.id.text_linear);
        stickerLayout = findViewById(R.id.sticklay_linear);
        saveLayout = findViewById(R.id.save_liner);
        changeFrameLayout = findViewById(R.id.changebg_linear);
        captureLayout = findViewById(R.id.capturelayout);
        topLayout = findViewById(R.id.linear1);
        frameListLayout = findViewById(R.id.linear2);
        photoLayout = findViewById(R.id.photolayout);
        saveContainer = findViewById(R.id.relative_save);

        // The first photo is the static bitmap left by the selection screen.
        photoView.setImageBitmap(Love_singleframes_selection.selectedBitmap);
        photoView.setOnTouchListener(new ImageTouchListener(frameView));

        ViewGroup.LayoutParams changePhotoParams = changePhotoButton.getLayoutParams();
        // Each tool icon is a square one fifteenth of the screen width, for example 72 pixels on a
        // 1080-pixel-wide screen.
        changePhotoParams.width = screenWidth/15;
        changePhotoParams.height = screenWidth/15;
        changePhotoButton.setLayoutParams(changePhotoParams);
        ViewGroup.LayoutParams textParams = textButton.getLayoutParams();
        textParams.width = screenWidth/15;
        textParams.height = screenWidth/15;
        textButton.setLayoutParams(textParams);
        ViewGroup.LayoutParams stickerParams = stickerButton.getLayoutParams();
        stickerParams.width = screenWidth/15;
        stickerParams.height = screenWidth/15;
        stickerButton.setLayoutParams(stickerParams);
        ViewGroup.LayoutParams saveParams = saveButton.getLayoutParams();
        saveParams.width = screenWidth/15;
        saveParams.height = screenWidth/15;
        saveButton.setLayoutParams(saveParams);
        ViewGroup.LayoutParams changeFrameParams = changeFrameButton.getLayoutParams();
        changeFrameParams.width = screenWidth/15;
        changeFrameParams.height = screenWidth/15;
        changeFrameButton.setLayoutParams(changeFrameParams);

        // The frame touch only clears the sticker selection and returns false, so the event is not
        // consumed there.
        frameView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                clearStickerSelection();
                return false;
            }
        });
        changePhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearStickerSelection();
                // Both tool bars are hidden before the gallery opens, and the result handler does
                // not show them again.
                toolsScroll.setVisibility(View.INVISIBLE);
                optionsScroll.setVisibility(View.INVISIBLE);
                AppConstants.mode = 1;
                Intent intent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 1);
            }
        });

        textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearStickerSelection();
                // After the ad callback this opens the font editor, whose result arrives with code
                // 304.
                pendingAction = 1;
                runPendingAction();
            }
        });

        changeFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearStickerSelection();
                // The same button toggles the options panel in or out.
                if (optionsScroll.getVisibility() == View.VISIBLE) {
                    optionsScroll.startAnimation(slideOutAnimation);
                } else {
                    optionsScroll.setVisibility(View.VISIBLE);
                    optionsScroll.startAnimation(slideInAnimation);
                }
                // The thumbnail row is cleared and rebuilt with all fifteen buttons on every tap,
                // so taps never add duplicates.
                frameListLayout.removeAllViews();
                for (int i = 0; i < frameIds.length; i++) {
                    thumbButton = new ImageButton(getApplication());
                    // The view id is the frame index, and the click handler reads it back with
                    // v.getId().
                    thumbButton.setId(i);
                    Glide.with(getApplicationContext()).load(frameIds[i]).into(thumbButton);
                    thumbButton.setPadding(10, 10, 10, 10);
                    thumbButton.setAdjustViewBounds(true);
                    // The button is added before its layout params are read, because a view
                    // created in code has none until its parent supplies defaults.
                    frameListLayout.addView(thumbButton);
                    ViewGroup.LayoutParams thumbParams = thumbButton.getLayoutParams();
                    thumbParams.width = thumbWidth;
                    thumbParams.height = thumbHeight;
                    thumbButton.setLayoutParams(thumbParams);
                    thumbButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearStickerSelection();
                            // Only the overlay drawable changes; the photo and its position stay
                            // as they are.
                            frameView.setImageResource(frameIds[v.getId()]);
                        }
                    });
                }
            }
        });

        stickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearStickerSelection();
                // The options panel is hidden before the sticker dialog opens over the screen.
                optionsScroll.setVisibility(View.INVISIBLE);
                stickerDialog.show();
            }
        });

        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearStickerSelection();
                // The tool bars are hidden before the capture and are not shown again by the save
                // path.
                toolsScroll.setVisibility(View.INVISIBLE);
                optionsScroll.setVisibility(View.INVISIBLE);
                captureAndSave();
            }
        });

        // Without the extra the default is 1, the second frame; the extra must be 0 to 14 to index
        // frameIds.
        int framePosition = getIntent().getIntExtra("imagepos", 1);
        frameView.setImageResource(frameIds[framePosition]);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check makes a repeated call harmless, and clearing the field drops the
        // reference once the ads are destroyed.
        if (adsUtils != null) {
            adsUtils.destroy();
            adsUtils = null;
        }
    }

    public void clearStickerSelection() {
        // The null check is needed because the field is static and set only in onCreate.
        if (stickerView != null) {
            stickerView.setLocked(false);
            stickerView.clearSelection();
        }
    }

    /**
     * A shaderType of 0 applies the bitmap shader and 1 applies the gradient. Any other value keeps
     * the plain text colour, and the intent default is 2.
     */
    public void addTextSticker(String text, Typeface typeface, int textColor,
                               BitmapShader bitmapShader, Shader gradientShader,
                               int textAlpha, int shadowRadius, int shadowDx, int shadowDy,
                               int shadowColor, int shaderType) {
        TextSticker textSticker = new TextSticker(this);
        textSticker.setText(text);
        textSticker.setTextColor(textColor);
        // The shadow is cleared first; the call further down sets the final shadow after any
        // shader is applied.
        textSticker.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
        textSticker.setTypeface(typeface);
        if (shaderType == 0) {
            textSticker.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
            textSticker.setBitmapShader(bitmapShader);
        } else if (shaderType == 1) {
            textSticker.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
            textSticker.setGradientShader(gradientShader);
        }
        textSticker.setAlpha(textAlpha);
        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        // The shadow from the editor is set last, so it applies whichever shader branch ran.
        textSticker.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        textSticker.resizeText();
        // The layer index is the view's child count at the moment of adding, taken before
        // addSticker.
        textSticker.setLayerIndex(stickerView.getChildCount());
        // Constrained mode is switched on before each text sticker is added.
        stickerView.setConstrained(true);
        stickerView.addSticker(textSticker);
    }

    @Override
    public void onStickerSelected(int position) {
        // The dialog closes first, then a new image sticker is decoded from the full-size resource
        // and added.
        stickerDialog.dismiss();
        stickerView.setLocked(false);
        // position is an index into stickerIds, so it must lie in 0..19.
        Sticker sticker = new ImageSticker(BitmapFactory.decodeResource(getResources(), stickerIds[position]));
        stickerView.addSticker(sticker);
    }

}
