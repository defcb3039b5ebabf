/*
 * Builds a two-photo shape collage screen: the posval extra picks a background, a frame overlay
 * and two SVG shapes, and the shapes are rasterized into white masks. Each mask cuts a hole in the
 * background and clips one gallery photo (request codes 1 and 2). Each photo is downsampled,
 * EXIF-rotated and scaled to the screen width, then shown plain in one view and masked in another,
 * with its own pair of touch listeners. A thumbnail strip swaps the layout and rebuilds the masks,
 * photos and listeners. Text stickers come back from the font editor (request 304) and image
 * stickers from a dialog grid, and both go into the shared StickerView. Saving captures the canvas
 * layout to a JPEG and then shows an interstitial whose callback, launchNextScreen, reads
 * pendingAction to open either the text editor or the share screen.
 */
package best.live_wallpapers.valentine_day_photo_greetings.love_dual;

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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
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
import best.live_wallpapers.valentine_day_photo_greetings.PictureSource;
import best.live_wallpapers.valentine_day_photo_greetings.R;
import best.live_wallpapers.valentine_day_photo_greetings.SvgLoader;
import best.live_wallpapers.valentine_day_photo_greetings.love_add_text.FontMania;
import best.live_wallpapers.valentine_day_photo_greetings.sticker.StickerView;
import best.live_wallpapers.valentine_day_photo_greetings.unified.GalaxyAdsUtils;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Random;

import adapters.StickerAdapter;

import stickers.ImageSticker;
import stickers.Sticker;
import stickers.TextSticker;

import touch.MaskTouchListener;
import touch.PhotoTouchListener;

public class Shapescollageactivity extends AppCompatActivity implements GestureDetector.OnGestureListener,StickerAdapter.OnStickerSelectedListener {
    PhotoTouchListener firstPhotoListener, secondPhotoListener;
    MaskTouchListener firstMaskListener, secondMaskListener;
    /**
     * Decoded and rotated gallery photos for the two slots. They stay null until a pick succeeds,
     * and while null the refresh methods fall back to the swpana placeholder.
     */
    public Bitmap userPhoto1, userPhoto2;
    /**
     * The shapes are white masks, screenWidth pixels square, built by toPictureDrawable and
     * rasterizeWhite. The fitted photos are screen-sized versions of the user photos made by
     * fitBitmapToScreen.
     */
    Bitmap firstShape, secondShape, fittedPhoto1, fittedPhoto2;
    Bitmap backgroundBitmap, frameBitmap;
    public ImageView imageView1, dummyView1, imageView2, dummyView2, backgroundImage, frameImage;
    public RelativeLayout imageLayout1, imageLayout2;
    RelativeLayout canvasLayout;
    public Paint paint;
    public Matrix firstMatrix, secondMatrix;
    /**
     * Filesystem path of the last picked image, read from the MediaStore DATA column. It is used
     * only to open its EXIF orientation, and both slots overwrite it.
     */
    String imagePath = "";
    int currentShape = 0;
    /**
     * backgroundIds, frameIds, imageIds, firstShapeSvgIds and secondShapeSvgIds are indexed by the
     * same position (the posval extra or a thumbnail's id). They must keep the same length (15)
     * and the same order, or a layout gets another layout's shapes or an index goes out of bounds.
     */
    int[] backgroundIds = new int[]{R.drawable.bg1, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5, R.drawable.bg6,
            R.drawable.bg7, R.drawable.bg8, R.drawable.bg9, R.drawable.bg11, R.drawable.bg12, R.drawable.bg13,
            R.drawable.bg14, R.drawable.bg15, R.drawable.bg2, R.drawable.bg16};
    int[] frameIds = new int[]{R.drawable.dframe1, R.drawable.dframe3, R.drawable.dframe4, R.drawable.dframe5,
            R.drawable.dummy, R.drawable.dummy, R.drawable.dummy, R.drawable.dframe9, R.drawable.dframe11,
            R.drawable.dframe12, R.drawable.dummy, R.drawable.dframe14, R.drawable.dframe15, R.drawable.dframe2,
            R.drawable.dframe16};
    /**
     * Screen size in pixels, read once in onCreate. It sizes the canvas, the shape bitmaps, the
     * fitted photos, the icons and the thumbnails.
     */
    DisplayMetrics displayMetrics;
    int screenWidth, screenHeight;
    LinearLayout thumbnailLayout;
    ImageButton thumbnailButton;
    RelativeLayout saveRelativeLayout;
    /**
     * Thumbnail size in pixels, set by computeThumbnailSize and applied to each button that
     * populateThumbnails creates.
     */
    int thumbnailWidth;
    int thumbnailHeight;
    /**
     * hideAnimation hides the strip only when it ends, through its listener. showAnimation runs
     * after the strip has already been made visible.
     */
    Animation hideAnimation, showAnimation;
    HorizontalScrollView backgroundScroll;
    ImageView userIcon1, userIcon2, changeBackgroundIcon, textIcon, stickerIcon, saveIcon;
    LinearLayout userIconLayout1, userIconLayout2, changeBackgroundLayout, textLayout, stickerLayout, saveLayout;
    File savedFile;
    /**
     * Static so that the static clearStickerSelection can reach it. It holds the StickerView of
     * the most recently created instance of this screen.
     */
    public static StickerView stickerView;
    private Dialog stickerDialog;
    /**
     * Taken from the application object when the instance is created, and destroyed and set to
     * null in onDestroy.
     */
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();
    /**
     * Chooses what launchNextScreen does after an interstitial: 1 opens the text editor and 2
     * opens the share screen. It is set just before each showInterstitial call.
     */
    private int pendingAction = 0;
    int[] imageIds = new int[]{R.drawable.ic_1, R.drawable.ic_3, R.drawable.ic_4, R.drawable.ic_5, R.drawable.ic_6,
            R.drawable.ic_7, R.drawable.ic_8, R.drawable.ic_9, R.drawable.ic_11, R.drawable.ic_12, R.drawable.ic_13, R.drawable.ic_14, R.drawable.ic_15, R.drawable.ic_2, R.drawable.ic_16};
    int[] firstShapeSvgIds = new int[]{R.raw.svg1, R.raw.svg3, R.raw.svg4, R.raw.svg5, R.raw.svg6,
            R.raw.svg7, R.raw.svg8, R.raw.svg9,
            R.raw.svg1111, R.raw.svg12, R.raw.svg13, R.raw.svg14, R.raw.svg15, R.raw.svg2, R.raw.svg16};
    int[] secondShapeSvgIds = new int[]{R.raw.svg11, R.raw.svg31, R.raw.svg41, R.raw.svg51, R.raw.svg61,
            R.raw.svg71, R.raw.svg81, R.raw.svg91,
            R.raw.svg11111, R.raw.svg121, R.raw.svg131,
            R.raw.svg141, R.raw.svg151, R.raw.svg21, R.raw.svg161};
    /**
     * Filled in onCreate and indexed by the sticker grid position in onStickerSelected.
     */
    int[] stickerIds;

    @Override
    public void onBackPressed() {
        // Back first slides the layout strip out, and the strip becomes INVISIBLE when
        // hideAnimation ends. Only when the strip is already hidden does back close the screen.
        if (backgroundScroll.getVisibility() == View.VISIBLE) {
            backgroundScroll.startAnimation(hideAnimation);
        } else {
            finish();
        }
    }

    /**
     * Photo picker for slot 1. The result arrives in onActivityResult under request code 1, while
     * slot 2 builds the same intent inline with code 2.
     */
    private void pickImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1);
    }

    /**
     * Runs as the interstitial callback. Case 1 waits for a styled-text result under code 304, and
     * case 2 needs savedFile, which saveCollage writes before it shows the ad. Any other value
     * only plays the transition.
     */
    private void launchNextScreen() {
        switch (pendingAction) {
            case 1:
                Intent fontIntent = new Intent(this, FontMania.class);
                fontIntent.putExtra("orientationval", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                startActivityForResult(fontIntent, 304);
                break;
            case 2:
                Intent shareIntent = new Intent(this, GalleryShare2.class);
                Uri photoURI;
                // API 23 and up get a content URI from FileProvider, whose authority string must
                // match the provider's configured authority. Older versions pass a plain file URI.
                if (Build.VERSION.SDK_INT > 22) {
                    photoURI = FileProvider.getUriForFile(getApplicationContext(), "best.live_wallpapers.valentine_day_photo_greetings.fileprovider", savedFile);
                } else {
                    photoURI = Uri.fromFile(savedFile);
                }
                // Grants read and write on the URI to every package that resolves shareIntent, so the
                // receiving screen can open the JPEG.
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                // The share screen receives the URI as a string extra, not as intent data.
                shareIntent.putExtra("uripath", photoURI.toString());
                startActivity(shareIntent);
                break;
        }
        // The slide transition is applied whatever pendingAction held, including when nothing was
        // started.
        overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws when the
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.six_fragment_layout);
        displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // get the reference of StickerView
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        // Must be filled before the StickerAdapter is built below. onStickerSelected indexes this
        // same array by adapter position.
        stickerIds = new int[]{
        R.mipmap.sticker1, R.mipmap.sticker2, R.mipmap.sticker3, R.mipmap.sticker4,
        R.mipmap.sticker5, R.mipmap.sticker6, R.mipmap.sticker8,
        R.mipmap.sticker9, R.mipmap.sticker10, R.mipmap.sticker11, R.mipmap.sticker12, R.mipmap.sticker13, R.mipmap.sticker14, R.mipmap.sticker15,
        R.mipmap.sticker16, R.mipmap.sticker17, R.mipmap.sticker18, R.mipmap.sticker19,
        R.mipmap.sticker20, R.mipmap.sticker21, R.mipmap.sticker22, R.mipmap.sticker23, R.mipmap.sticker24, R.mipmap.sticker25, R.mipmap.sticker26,
        R.mipmap.sticker27, R.mipmap.sticker28, R.mipmap.sticker29, R.mipmap.sticker30, R.mipmap.sticker31, R.mipmap.sticker32,
        R.mipmap.sticker33, R.mipmap.sticker34, R.mipmap.sticker35, R.mipmap.sticker36, R.mipmap.sticker37, R.mipmap.sticker39,R.mipmap.sticker40};

        // Unlocked so that the StickerView accepts touches on its stickers. clearStickerSelection
        // also unlocks it before clearing the selection.
        stickerView.setLocked(false);
        // Every sticker callback is empty; the view is still given a listener object for its
        // events.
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
            public void onStickerMoved(Sticker sticker) {

            }

        });


        // The sticker grid lives in a full-screen, title-less dialog with a transparent window. It
        // is built once here and shown again on each tap of the sticker button.
        stickerDialog = new Dialog(this);
        stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        stickerDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View stickerPopupView = inflater.inflate(R.layout.sticker_layout, null);
        stickerDialog.setContentView(stickerPopupView);
        stickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        stickerDialog.getWindow().getAttributes().windowAnimations = R.style.StickerAnimation;
        stickerDialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        stickerDialog.getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
        RecyclerView recyclerView = (RecyclerView) stickerPopupView.findViewById(R.id.sticker_recyler);
        // Because the dialog is not cancelable, the system back key does nothing on its own. The
        // key listener below dismisses it on key-up and consumes only that event.
        stickerDialog.setCancelable(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Three columns. The adapter gets screenWidth to size its cells and calls
        // onStickerSelected with the tapped position.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        StickerAdapter adapter = new StickerAdapter(this, stickerIds, AppConstants.ItemType.STICKERS, screenWidth);
        recyclerView.setAdapter(adapter);
        stickerDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        stickerDialog.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });

        // rtl slides the strip out, and the listener hides it at the end so it stays off screen.
        hideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rtl);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                backgroundScroll.setVisibility(View.INVISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        showAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ltr);
        firstMatrix = new Matrix();
        secondMatrix = new Matrix();
        // Layout index for all five parallel arrays. It defaults to 0 and must lie in 0..14, the
        // arrays' length.
        int position = getIntent().getIntExtra("posval", 0);
        System.out.println("DDDDDDDDEEE..." + position);
        userIcon1 = (ImageView) findViewById(R.id.user1);
        userIcon2 = (ImageView) findViewById(R.id.user2);
        changeBackgroundIcon = (ImageView) findViewById(R.id.chanebgs);
        textIcon = (ImageView) findViewById(R.id.texts);
        stickerIcon = (ImageView) findViewById(R.id.stickers);
        saveIcon = (ImageView) findViewById(R.id.save);
        //LinearLayouts
        userIconLayout1 = (LinearLayout) findViewById(R.id.user11);
        userIconLayout2 = (LinearLayout) findViewById(R.id.user22);
        changeBackgroundLayout = (LinearLayout) findViewById(R.id.chanebgss);
        textLayout = (LinearLayout) findViewById(R.id.textss);
        stickerLayout = (LinearLayout) findViewById(R.id.stickerss);
        saveLayout = (LinearLayout) findViewById(R.id.savee);
        imageView1 = (ImageView) findViewById(R.id.image1);
        imageView2 = (ImageView) findViewById(R.id.image2);
        dummyView1 = (ImageView) findViewById(R.id.dummy1);
        dummyView2 = (ImageView) findViewById(R.id.dummy2);
        backgroundImage = (ImageView) findViewById(R.id.backimage);
        frameImage = (ImageView) findViewById(R.id.frame_images);
        imageLayout1 = (RelativeLayout) findViewById(R.id.imagelayout1);
        imageLayout2 = (RelativeLayout) findViewById(R.id.imagelayout2);
        canvasLayout = (RelativeLayout) findViewById(R.id.linny);
        //Relative Layout
        saveRelativeLayout = (RelativeLayout) findViewById(R.id.relative_save);
        thumbnailLayout = (LinearLayout) findViewById(R.id.linear2);
        backgroundScroll = (HorizontalScrollView) findViewById(R.id.horiz2);

        // The canvas covers the whole screen, so the captured collage is screen-sized and matches
        // the screen-sized bitmaps made by fitBitmapToScreen.
        RelativeLayout.LayoutParams canvasParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        findViewById(R.id.linny).setLayoutParams(canvasParams);
        // Each SVG is re-recorded into a screenWidth square and painted white, so only its shape,
        // not its colors, drives the masks below.
        PictureDrawable firstShapeDrawable = toPictureDrawable(SvgLoader.fromResource(getResources(), firstShapeSvgIds[position]));

        firstShape = rasterizeWhite(firstShapeDrawable);

        PictureDrawable secondShapeDrawable = toPictureDrawable(SvgLoader.fromResource(getResources(), secondShapeSvgIds[position]));

        secondShape = rasterizeWhite(secondShapeDrawable);

        // Thumbnail size follows the aspect ratio of cakeframe1 and must be set before
        // populateThumbnails runs below.
        computeThumbnailSize(BitmapFactory.decodeResource(getResources(), R.drawable.cakeframe1));

        backgroundBitmap = BitmapFactory.decodeResource(getResources(), backgroundIds[position]);
        // The background is shown with both shape areas made transparent by composeFrame.
        backgroundImage.setImageBitmap(composeFrame(firstShape, secondShape, backgroundBitmap));
        frameBitmap = BitmapFactory.decodeResource(getResources(), frameIds[position]);
        frameImage.setImageBitmap(frameBitmap);
        // Each slot gets one listener for its plain photo and one for its masked copy. The photo
        // listener holds the slot's shape bitmap, and the mask listener gets the slot number 1 or
        // 2.
        firstPhotoListener = new PhotoTouchListener(this, imageView1, imageLayout1, firstShape, dummyView1);
        secondPhotoListener = new PhotoTouchListener(this, imageView2, imageLayout2, secondShape, dummyView2);
        firstMaskListener = new MaskTouchListener(this, 1, dummyView1);
        secondMaskListener = new MaskTouchListener(this, 2, dummyView2);
        imageView1.setOnTouchListener(firstPhotoListener);
        imageView2.setOnTouchListener(secondPhotoListener);
        dummyView2.setOnTouchListener(secondMaskListener);
        dummyView1.setOnTouchListener(firstMaskListener);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Each toolbar icon is a square of one fifteenth of the screen width; on a 1080-pixel-wide
        // screen that is 72 by 72.
        ViewGroup.LayoutParams userIcon1Params = userIcon1.getLayoutParams();
        userIcon1Params.width = screenWidth / 15;
        userIcon1Params.height = screenWidth / 15;
        userIcon1.setLayoutParams(userIcon1Params);

        ViewGroup.LayoutParams userIcon2Params = userIcon2.getLayoutParams();
        userIcon2Params.width = screenWidth / 15;
        userIcon2Params.height = screenWidth / 15;
        userIcon2.setLayoutParams(userIcon2Params);

        ViewGroup.LayoutParams changeBackgroundParams = changeBackgroundIcon.getLayoutParams();
        changeBackgroundParams.width = screenWidth / 15;
        changeBackgroundParams.height = screenWidth / 15;
        changeBackgroundIcon.setLayoutParams(changeBackgroundParams);

        ViewGroup.LayoutParams textIconParams = textIcon.getLayoutParams();
        textIconParams.width = screenWidth / 15;
        textIconParams.height = screenWidth / 15;
        textIcon.setLayoutParams(textIconParams);

        ViewGroup.LayoutParams stickerIconParams = stickerIcon.getLayoutParams();
        stickerIconParams.width = screenWidth / 15;
        stickerIconParams.height = screenWidth / 15;
        stickerIcon.setLayoutParams(stickerIconParams);

        ViewGroup.LayoutParams saveIconParams = saveIcon.getLayoutParams();
        saveIconParams.width = screenWidth / 15;
        saveIconParams.height = screenWidth / 15;
        saveIcon.setLayoutParams(saveIconParams);


        userIconLayout1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Every toolbar action first clears the sticker selection so that no sticker stays
                // selected while another tool is used.
                clearStickerSelection();
                pickImageFromGallery();
            }
        });
        // Slot 2 picker, answered in onActivityResult under request code 2.
        userIconLayout2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                clearStickerSelection();
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, 2);
            }
        });

        // Saving captures the canvas, writes the JPEG and then leads to the share screen through
        // the interstitial callback.
        saveLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                clearStickerSelection();
                captureAndSave();
            }
        });
        // Fills the strip with one button per layout, each using the thumbnail size computed
        // above.
        populateThumbnails();
        computeThumbnailSize(BitmapFactory.decodeResource(getResources(), R.drawable.cakeframe1));
        changeBackgroundLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                clearStickerSelection();
                // The button toggles the strip: a visible strip slides out and hides at the
                // animation's end, and a hidden strip is made visible first so that the slide-in
                // can be seen.
                if (backgroundScroll.getVisibility() == View.VISIBLE) {
                    backgroundScroll.startAnimation(hideAnimation);
                } else {
                    backgroundScroll.setVisibility(View.VISIBLE);
                    backgroundScroll.startAnimation(showAnimation);
                }
            }
        });

        //stickerview

        stickerLayout.setOnClickListener(view -> {
            // Shows the save bar and opens the sticker grid. A tap in the grid calls
            // onStickerSelected, which closes the dialog.
            clearStickerSelection();
            saveRelativeLayout.setVisibility(View.VISIBLE);
            stickerDialog.show();


        });

        //textview

        textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                clearStickerSelection();
                // The flag must be set before the ad call, because launchNextScreen reads it when
                // the interstitial finishes.
                pendingAction = 1;
                adsUtils.showInterstitial(Shapescollageactivity.this::launchNextScreen);
            }

        });


        // Touching the frame only clears the sticker selection. Returning false leaves the event
        // unconsumed so that the frame's own handling still runs.
        frameImage.setOnTouchListener((v, event) -> {
            clearStickerSelection();
            return false; // allow other listeners to handle stuff too
        });
        // No user photo exists yet, so both slots start from the placeholder image.
        refreshFirstPhoto();
        refreshSecondPhoto();
    }

    /**
     * Draws the picture into a bitmap of its intrinsic size, which is screenWidth square when it
     * comes from toPictureDrawable. The bitmap is then drawn over itself through a white SRC_IN
     * filter, which keeps each pixel's alpha but turns its color white. The result works as an
     * alpha mask for maskBitmap and composeFrame.
     */
    private Bitmap rasterizeWhite(PictureDrawable pictureDrawable) {
        Bitmap bmp = Bitmap.createBitmap(pictureDrawable.getIntrinsicWidth(), pictureDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawPicture(pictureDrawable.getPicture());
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bmp, 0, 0, paint);

        return bmp;
    }

    /**
     * Static so that other classes can call it without a reference to this screen. It does nothing
     * until onCreate has set stickerView.
     */
    public static void clearStickerSelection() {
        if (stickerView != null) {
            stickerView.setLocked(false);
            stickerView.clearSelection();
        }
    }

    /**
     * Sets pendingAction to 2 before saving so that the interstitial shown by saveCollage opens
     * the share screen. Any exception here is only logged, and then nothing is saved or shown.
     */
    public void captureAndSave() {
        try {
            pendingAction = 2;
            clearStickerSelection();
            // The drawing cache has to be enabled for getDrawingCache to return a bitmap. The copy
            // is taken before the cache is disabled again.
            canvasLayout.setDrawingCacheEnabled(true);
            Bitmap collageBmp = Bitmap.createBitmap(canvasLayout.getDrawingCache());
            canvasLayout.setDrawingCacheEnabled(false);
            saveCollage(collageBmp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveCollage(Bitmap collageBitmap) {
        // Saves to LovePhotoGreetings/Love Photo Frames under the public Pictures directory.
        // mkdirs returns false when the folder already exists, and that return value is not
        // checked.
        File rootFile = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES) + "/LovePhotoGreetings/Love Photo Frames/");
        rootFile.mkdirs();
        Random generator = new Random();
        // nextInt(10000) gives 0..9999. A name already on disk is drawn again.
        int fileNumber = 10000;
        fileNumber = generator.nextInt(fileNumber);
        String fileName = "Love shape collage-" + fileNumber + ".jpg";
        savedFile = new File(rootFile, fileName);
        while (savedFile.exists())
            savedFile = new File(rootFile, "Love shape collage-" + generator.nextInt(10000) + ".jpg");
        // JPEG at quality 90; JPEG has no alpha channel, so transparent areas are not kept. If the
        // write fails, a toast is shown and the method returns before the scan and the ad, so the
        // share screen is never opened.
        try (FileOutputStream out = new FileOutputStream(savedFile)) {
            collageBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to save", Toast.LENGTH_SHORT).show();
            return;
        }

        // Scanning makes the new JPEG visible to gallery apps. The scan and the interstitial run
        // only after the write succeeded.
        MediaScannerConnection.scanFile(this,
                new String[]{savedFile.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
        // The ad callback reads pendingAction, which captureAndSave set to 2, and opens the share
        // screen for savedFile.
        adsUtils.showInterstitial(Shapescollageactivity.this::launchNextScreen);
    }

    // scales the bitmap to the screen width and centers it vertically on a screen-sized bitmap
    private Bitmap fitBitmapToScreen(Bitmap bitmap) {
        Bitmap screenBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        float scaleXVal = 1.0f, scaleYVal = 1.0f;
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        float offsetX = 0.0f;
        float offsetY = 0.0f;
        float widthScale = screenWidth / (float) imageWidth;
        Canvas canvas = new Canvas(screenBitmap);
        Matrix matrix = new Matrix();
        scaleXVal = widthScale;
        scaleYVal = widthScale;
        float usedHeight = scaleXVal * imageHeight;
        offsetY = (screenHeight - usedHeight) / 2.0f;
        offsetX = 0.0f;
        // postTranslate on the identity matrix followed by preScale gives translate(scale(p)), so
        // the image is scaled first and then moved down by offsetY.
        matrix.postTranslate(offsetX, offsetY);
        matrix.preScale(scaleXVal, scaleYVal);
        Paint filterPaint = new Paint();
        filterPaint.setFilterBitmap(true);
        canvas.drawBitmap(bitmap, matrix, filterPaint);
        return screenBitmap;
    }

    /**
     * Re-records the SVG's picture into a square of screenWidth on each side, stretching it to
     * fill that square whatever its own aspect ratio. Every shape mask therefore has the same
     * size.
     */
    private PictureDrawable toPictureDrawable(PictureSource pictureSource) {

        Picture picture = pictureSource.getPicture();
        Picture squarePicture = new Picture();
        Canvas canvas = squarePicture.beginRecording(screenWidth, screenWidth);
        canvas.drawPicture(picture, new Rect(0, 0, screenWidth, screenWidth));
        squarePicture.endRecording();
        return new PictureDrawable(squarePicture);
    }

    /**
     * Returns the longer side divided by reqSize, rounded. Example: 4000 by 3000 with 1000 gives
     * 4, while 1200 by 900 gives round(1.2) = 1. Images smaller than reqSize give 0, which
     * BitmapFactory treats like 1. The decoder rounds sample sizes that are not powers of two down
     * to one.
     */
    private int calculateSampleSize(BitmapFactory.Options options, int reqSize) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        float scalefactor;
        if (width >= height)
            scalefactor = (float) width / reqSize;
        else
            scalefactor = (float) height / reqSize;
        return Math.round(scalefactor);
    }


    /**
     * shaderType 0 uses the bitmap shader, 1 the gradient, and any other value (the caller's
     * default is 2) only the plain color. The last setShadowLayer overrides the earlier resets.
     * The layer index is the current child count, so the new sticker goes on top.
     */
    public void addTextSticker(String textVal, Typeface typeface, int textColor, BitmapShader textShader, Shader gradientShader, int textAlpha, int shadowRadius, int shadowDx, int shadowDy, int shadowColor, int shaderType) {
        TextSticker sticker = new TextSticker(this);
        sticker.setText(textVal);
        sticker.setTextColor(textColor);
        sticker.setShadowLayer(0.0f, 0.0f, 0.0f, Color.TRANSPARENT);
        sticker.setTypeface(typeface);
        if (shaderType == 0) {
            sticker.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
            sticker.setBitmapShader(textShader);
        } else if (shaderType == 1) {
            sticker.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
            sticker.setGradientShader(gradientShader);
        }
        sticker.setAlpha(textAlpha);
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        sticker.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        sticker.resizeText();
        sticker.setLayerIndex(stickerView.getChildCount());
        stickerView.setConstrained(true);
        stickerView.addSticker(sticker);
    }

    /**
     * Stretches the shape to the photo's size, then draws it with DST_IN, so photo pixels remain
     * only where the shape is opaque and take its alpha. With a 1080 by 1920 fitted photo, a 1080
     * by 1080 shape is stretched to 1080 by 1920.
     */
    public Bitmap maskBitmap(Bitmap bitmap, Bitmap shape) {
        Bitmap scaledShape = Bitmap.createScaledBitmap(shape, bitmap.getWidth(), bitmap.getHeight(), true);
        Bitmap bitOutput = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitOutput);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawBitmap(scaledShape, 0, 0, paint);
        paint.setXfermode(null);
        return bitOutput;
    }

    /**
     * Rebuilds slot 1 from the user photo or the placeholder. The plain view gets the
     * screen-fitted bitmap, and the masked view gets that bitmap clipped by firstShape. It must
     * run after firstShape is set.
     */
    public void refreshFirstPhoto() {
        fittedPhoto1 = userPhoto1 == null ? BitmapFactory.decodeResource(getResources(), R.drawable.swpana) : userPhoto1;
        fittedPhoto1 = fitBitmapToScreen(fittedPhoto1);
        imageView1.setImageBitmap(fittedPhoto1);
        dummyView1.setImageBitmap(maskBitmap(fittedPhoto1, firstShape));
    }

    /**
     * Same as refreshFirstPhoto, for slot 2 with secondShape.
     */
    public void refreshSecondPhoto() {
        fittedPhoto2 = userPhoto2 == null ? BitmapFactory.decodeResource(getResources(), R.drawable.swpana) : userPhoto2;
        fittedPhoto2 = fitBitmapToScreen(fittedPhoto2);
        imageView2.setImageBitmap(fittedPhoto2);
        dummyView2.setImageBitmap(maskBitmap(fittedPhoto2, secondShape));
    }

    // cuts both shapes out of the background
    public Bitmap composeFrame(Bitmap firstShapeMask, Bitmap secondShapeMask, Bitmap backFrame) {
        // Both masks are stretched to the background's size. The background is drawn first and the
        // masks then erase it with DST_OUT, so the result is transparent wherever either shape is
        // opaque.
        Bitmap cutBackground = Bitmap.createBitmap(backFrame.getWidth(), backFrame.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap bitResizeTop = Bitmap.createScaledBitmap(firstShapeMask, backFrame.getWidth(), backFrame.getHeight(), true);
        Bitmap bitResizeBottom = Bitmap.createScaledBitmap(secondShapeMask, backFrame.getWidth(), backFrame.getHeight(), true);
        Canvas canvas = new Canvas(cutBackground);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawBitmap(backFrame, 0, 0, null);
        canvas.drawBitmap(bitResizeTop, 0, 0, paint);
        canvas.drawBitmap(bitResizeBottom, 0, 0, paint);
        paint.setXfermode(null);
        return cutBackground;
    }


    public void onPause() {
        super.onPause();
    }


    /**
     * The gesture callbacks do nothing; those that return a value return false and consume
     * nothing.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    /**
     * Position 1 shows and enables slot 1 and hides slot 2, and position 2 does the reverse. Any
     * other value hides and disables both. A disabled view does not pass touches to its
     * OnTouchListener, so the hidden slot's photo listener stops receiving them.
     */
    public void setLayoutsVisible(int position) {
        if (position == 1) {
            imageLayout1.setVisibility(View.VISIBLE);
            imageLayout1.setEnabled(true);
            imageView1.setEnabled(true);
        } else {
            imageLayout1.setVisibility(View.INVISIBLE);
            imageLayout1.setEnabled(false);
            imageView1.setEnabled(false);
        }
        if (position == 2) {
            imageLayout2.setVisibility(View.VISIBLE);
            imageLayout2.setEnabled(true);
            imageView2.setEnabled(true);
        } else {
            imageLayout2.setVisibility(View.INVISIBLE);
            imageLayout2.setEnabled(false);
            imageView2.setEnabled(false);
        }
    }

    /**
     * Disabling the masked views stops their MaskTouchListeners from receiving touches until
     * enableDummyButtons runs.
     */
    public void disableDummyButtons() {
        dummyView1.setEnabled(false);
        dummyView2.setEnabled(false);
    }

    public void enableDummyButtons() {
        dummyView1.setEnabled(true);
        dummyView2.setEnabled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result from the text editor. Missing extras fall back to their defaults: shader type 2
        // means plain color, alpha 255, color black and no shadow offset. An empty string adds no
        // sticker.
        if (requestCode == 304) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    int shadowRadius = data.getIntExtra("textintensity", 0);
                    int shaderType = data.getIntExtra("shadervall", 2);
                    String textVal = data.getStringExtra("textval");
                    int shadowDx = data.getIntExtra("textanglex", 0);
                    int shadowDy = data.getIntExtra("textangley", 0);
                    int shadowColor = data.getIntExtra("textshadow", 0);
                    int textAlpha = data.getIntExtra("textalpha", 255);
                    System.out.println("YAAR..." + textAlpha);
                    // The font comes from the textfont extra as an asset path. The shaders are
                    // read from static fields of FontMania rather than from the intent.
                    Typeface typeface = Typeface.createFromAsset(getAssets(), data.getStringExtra("textfont"));
                    int textColor = data.getIntExtra("textcolor", Color.BLACK);
                    if (!textVal.equals("")) {
                        addTextSticker(textVal, typeface, textColor, FontMania.bitmapShader, FontMania.gradientShader, textAlpha, shadowRadius, shadowDx, shadowDy, shadowColor, shaderType);
                    }
                }
            }
        }
        // Slot 1 pick. The image is read twice: the first pass reads only the bounds to choose a
        // sample size, and the second pass decodes the scaled-down pixels.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                try {
                    Uri selected = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // Looks up the picked item's file path, which is needed only for the EXIF read
                    // below.
                    try (Cursor cursor = getContentResolver().query(selected, filePathColumn, null, null, null)) {
                        cursor.moveToFirst();
                        imagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    try (InputStream boundsStream = getContentResolver().openInputStream(selected)) {
                        BitmapFactory.decodeStream(boundsStream, null, options);
                    }
                    // A 320 by 480 screen aims at about 400 pixels on the long side and any other
                    // screen at about 1000. Example: a 4000 by 3000 photo gets sample size 4 and
                    // decodes to 1000 by 750.
                    if (screenWidth == 320 && screenHeight == 480)
                        options.inSampleSize = calculateSampleSize(options, 400);
                    else
                        options.inSampleSize = calculateSampleSize(options, 1000);
                    options.inJustDecodeBounds = false;
                    try (InputStream imageStream = getContentResolver().openInputStream(selected)) {
                        userPhoto1 = BitmapFactory.decodeStream(imageStream, null, options);
                    }

                    try {
                        // Rotates by the EXIF orientation. Any other tag, or NORMAL, goes through
                        // createBitmap with an identity matrix. If the EXIF read or the decode
                        // fails, for example when the decode returned null, the error is only
                        // logged and userPhoto1 keeps its decoded, unrotated value or stays null.
                        ExifInterface exif = new ExifInterface(imagePath);
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                        Bitmap rotatedBitmap = null;
                        Matrix matrix = new Matrix();
                        switch (orientation) {

                            case ExifInterface.ORIENTATION_ROTATE_90:
                                matrix.postRotate(90);
                                rotatedBitmap = Bitmap.createBitmap(userPhoto1, 0, 0, userPhoto1.getWidth(), userPhoto1.getHeight(), matrix, true);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                matrix.postRotate(180);
                                rotatedBitmap = Bitmap.createBitmap(userPhoto1, 0, 0, userPhoto1.getWidth(), userPhoto1.getHeight(), matrix, true);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                matrix.postRotate(270);
                                rotatedBitmap = Bitmap.createBitmap(userPhoto1, 0, 0, userPhoto1.getWidth(), userPhoto1.getHeight(), matrix, true);
                                break;
                            case ExifInterface.ORIENTATION_NORMAL:
                            default:
                                rotatedBitmap = Bitmap.createBitmap(userPhoto1, 0, 0, userPhoto1.getWidth(), userPhoto1.getHeight(), matrix, true);
                                break;
                        }
                        userPhoto1 = rotatedBitmap;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A null photo skips the refresh, so the slot keeps its previous image.
                    // Failures in the cursor or stream steps land in the outer catch and are
                    // ignored.
                    if (userPhoto1 != null)
                        refreshFirstPhoto();
                } catch (Exception ex) {
                }
            }
        }
        // Slot 2 pick; same steps as slot 1, but writing userPhoto2 and refreshing with
        // secondShape.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                try {
                    Uri selected = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    try (Cursor cursor = getContentResolver().query(selected, filePathColumn, null, null, null)) {
                        cursor.moveToFirst();
                        imagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    try (InputStream boundsStream = getContentResolver().openInputStream(selected)) {
                        BitmapFactory.decodeStream(boundsStream, null, options);
                    }
                    if (screenWidth == 320 && screenHeight == 480)
                        options.inSampleSize = calculateSampleSize(options, 400);
                    else
                        options.inSampleSize = calculateSampleSize(options, 1000);
                    options.inJustDecodeBounds = false;
                    try (InputStream imageStream = getContentResolver().openInputStream(selected)) {
                        userPhoto2 = BitmapFactory.decodeStream(imageStream, null, options);
                    }

                    try {
                        ExifInterface exif = new ExifInterface(imagePath);
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                        Bitmap rotatedBitmap = null;
                        Matrix matrix = new Matrix();
                        switch (orientation) {

                            case ExifInterface.ORIENTATION_ROTATE_90:
                                matrix.postRotate(90);
                                rotatedBitmap = Bitmap.createBitmap(userPhoto2, 0, 0, userPhoto2.getWidth(), userPhoto2.getHeight(), matrix, true);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                matrix.postRotate(180);
                                rotatedBitmap = Bitmap.createBitmap(userPhoto2, 0, 0, userPhoto2.getWidth(), userPhoto2.getHeight(), matrix, true);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                matrix.postRotate(270);
                                rotatedBitmap = Bitmap.createBitmap(userPhoto2, 0, 0, userPhoto2.getWidth(), userPhoto2.getHeight(), matrix, true);
                                break;
                            case ExifInterface.ORIENTATION_NORMAL:
                            default:
                                rotatedBitmap = Bitmap.createBitmap(userPhoto2, 0, 0, userPhoto2.getWidth(), userPhoto2.getHeight(), matrix, true);
                                break;
                        }
                        userPhoto2 = rotatedBitmap;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (userPhoto2 != null)
                        refreshSecondPhoto();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Builds one button per layout thumbnail. The button id equals its index i, and the click
     * handler uses that id to index all five parallel arrays, so ids and array order must stay in
     * step.
     */
    public void populateThumbnails() {
        thumbnailLayout.removeAllViews();
        for (int i = 0; i < imageIds.length; i++) {
            thumbnailButton = new ImageButton(getApplication());
            thumbnailButton.setId(i);
            Glide.with(getApplicationContext()).load(imageIds[i]).into(thumbnailButton);
            thumbnailButton.setPadding(10, 10, 10, 10);
            thumbnailButton.setAdjustViewBounds(true);
            thumbnailLayout.addView(thumbnailButton);
            ViewGroup.LayoutParams thumbnailParams = thumbnailButton.getLayoutParams();
            thumbnailParams.width = thumbnailWidth;
            thumbnailParams.height = thumbnailHeight;
            thumbnailButton.setLayoutParams(thumbnailParams);
            thumbnailButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    clearStickerSelection();
                    // Switching layouts rebuilds both masks and the cut background, and then
                    // applies the frame drawable directly from frameIds.
                    PictureDrawable firstShapeDrawable = toPictureDrawable(SvgLoader.fromResource(getResources(), firstShapeSvgIds[view.getId()]));

                    firstShape = rasterizeWhite(firstShapeDrawable);

                    PictureDrawable secondShapeDrawable = toPictureDrawable(SvgLoader.fromResource(getResources(), secondShapeSvgIds[view.getId()]));

                    secondShape = rasterizeWhite(secondShapeDrawable);
                    backgroundBitmap = BitmapFactory.decodeResource(getResources(), backgroundIds[view.getId()]);
                    backgroundImage.setImageBitmap(composeFrame(firstShape, secondShape, backgroundBitmap));
                    frameImage.setImageResource(frameIds[view.getId()]);
                    // The same steps as refreshFirstPhoto and refreshSecondPhoto, repeated so that
                    // both slots are masked with the new shapes.
                    fittedPhoto1 = userPhoto1 == null ? BitmapFactory.decodeResource(getResources(), R.drawable.swpana) : userPhoto1;
                    fittedPhoto1 = fitBitmapToScreen(fittedPhoto1);
                    imageView1.setImageBitmap(fittedPhoto1);
                    dummyView1.setImageBitmap(maskBitmap(fittedPhoto1, firstShape));
                    fittedPhoto2 = userPhoto2 == null ? BitmapFactory.decodeResource(getResources(), R.drawable.swpana) : userPhoto2;
                    fittedPhoto2 = fitBitmapToScreen(fittedPhoto2);
                    imageView2.setImageBitmap(fittedPhoto2);
                    dummyView2.setImageBitmap(maskBitmap(fittedPhoto2, secondShape));
                    Bitmap cakeFrameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cakeframe1);
                    cakeFrameBitmap = fitBitmapToScreen(cakeFrameBitmap);
                    // New listeners replace the old ones because each PhotoTouchListener holds the
                    // shape bitmap it was given. Old listeners would still hold the previous
                    // layout's shapes.
                    PhotoTouchListener newFirstPhotoListener = new PhotoTouchListener(Shapescollageactivity.this, imageView1, imageLayout1, firstShape, dummyView1);
                    PhotoTouchListener newSecondPhotoListener = new PhotoTouchListener(Shapescollageactivity.this, imageView2, imageLayout2, secondShape, dummyView2);
                    MaskTouchListener newFirstMaskListener = new MaskTouchListener(Shapescollageactivity.this, 1, dummyView1);
                    MaskTouchListener newSecondMaskListener = new MaskTouchListener(Shapescollageactivity.this, 2, dummyView2);
                    dummyView2.setOnTouchListener(newSecondMaskListener);
                    dummyView1.setOnTouchListener(newFirstMaskListener);
                    imageView1.setOnTouchListener(newFirstPhotoListener);
                    imageView2.setOnTouchListener(newSecondPhotoListener);
                    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                }
            });
        }
    }

    /**
     * A landscape image gets a width of one sixth of the screen width and a height in proportion;
     * example: 600 by 400 on a 1080-wide screen gives 180 by 120. A portrait image gets a height
     * of one sixth of the screen height and a width in proportion. A square image gets both
     * sixths, which is not square on a non-square screen.
     */
    public void computeThumbnailSize(Bitmap bitmap) {
        int imgWidth = bitmap.getWidth();
        int imgHeight = bitmap.getHeight();
        float imgAspectRatio = (float) imgWidth / (float) imgHeight;
        // Since exactly one of the three comparisons holds for any width and height, the -1 values
        // are always replaced.
        thumbnailWidth = -1;
        thumbnailHeight = -1;
        if (imgWidth > imgHeight) {
            thumbnailWidth = screenWidth / 6;
            float reqHeightRatio = (float) imgHeight / (float) imgWidth;
            thumbnailHeight = (int) (thumbnailWidth * reqHeightRatio);
        } else if (imgHeight > imgWidth) {
            thumbnailHeight = screenHeight / 6;
            thumbnailWidth = (int) (thumbnailHeight * imgAspectRatio);
        } else if (imgHeight == imgWidth) {
            thumbnailHeight = screenHeight / 6;
            thumbnailWidth = screenWidth / 6;
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Asks the VM to collect garbage once the screen is no longer visible; the runtime may
        // ignore the request.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is set to null after destroy, and the null check keeps destroy from running
        // twice.
        if (adsUtils != null) {
            adsUtils.destroy();
            adsUtils = null;
        }
    }

    @Override
    public void onStickerSelected(int position) {
        // The dialog closes first, and then the sticker picked at this grid position is decoded
        // from stickerIds and added to the view unlocked.
        stickerDialog.dismiss();
        stickerView.setLocked(false);
        ImageSticker sticker = new ImageSticker
                (BitmapFactory.decodeResource(getResources(), stickerIds[position]));
        stickerView.addSticker(sticker);

    }
}
