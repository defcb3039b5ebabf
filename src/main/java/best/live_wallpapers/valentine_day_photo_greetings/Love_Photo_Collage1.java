/*
 * Runs an editor that cuts a gallery photo to an SVG shape, frames it, and lets the user place it
 * with stickers and text over a chosen background. The photo is drawn through imageMatrix into a
 * shape-sized bitmap by updateMainImage, and buildMaskedBitmap then surrounds that cut photo with
 * a tinted, optionally blurred frame. The OK button turns the framed result into an image sticker,
 * and the save button captures the whole layout to a JPEG and, after an interstitial, opens the
 * share screen. Most steps share activity fields such as photoBitmap, shapeBitmap, imageMatrix,
 * originalBitmap, maskColor, borderSize and shadowSize. updateMainImage must run after both
 * photoBitmap and shapeBitmap are set and before buildMaskedBitmap, because it is what fills
 * originalBitmap.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PictureDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import best.live_wallpapers.valentine_day_photo_greetings.love_add_text.FontMania;
import best.live_wallpapers.valentine_day_photo_greetings.sticker.StickerView;
import best.live_wallpapers.valentine_day_photo_greetings.unified.GalaxyAdsUtils;

import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;

import stickers.ImageSticker;
import stickers.Sticker;
import stickers.TextSticker;

public class Love_Photo_Collage1 extends AppCompatActivity {

    /**
     * Set from the display metrics in onCreate. screenWidth is also the pixel size at which every
     * shape SVG is rendered, so it fixes the size of the cut photo and of the frame.
     */
    public int screenHeight;
    public int screenWidth;
    /**
     * Transform of the photo inside the shape. It lives on the activity, so replacing the
     * PhotoTouchListener resets only the gesture state, not the photo's position, scale or
     * rotation; a newly picked photo starts with the previous transform.
     */
    public Matrix imageMatrix = new Matrix();
    private final int stickerLimit = 1;
    RelativeLayout cropLayout;
    ImageView maskImageView;
    ImageView frameImageView;
    ImageView helpButton;
    ImageView shapesButton, okButton, colorButton, shadowButton, borderButton;
    ColorPickerSeekBar colorSeekBar;
    SeekBar borderSeekBar, shadowSeekBar;
    /**
     * originalBitmap is the photo cut to the shape, written only by updateMainImage. maskedBitmap
     * is what maskImageView shows: the cut photo right after updateMainImage, and the framed
     * version after buildMaskedBitmap.
     */
    private Bitmap originalBitmap, maskedBitmap;
    /**
     * Shape rendered as a screenWidth square by loadShapeBitmap. Its size sets the size of
     * updateMainImage's output, and it stays null until a photo is picked or a shape thumbnail is
     * tapped.
     */
    public Bitmap shapeBitmap;
    RelativeLayout shapesLayout;
    /**
     * Frame tint passed to buildMaskedBitmap; it changes only through the color seek bar listener.
     */
    int maskColor = Color.BLACK;
    /**
     * Starting values match the defaults used in buildMaskedBitmap. A shadowSize of 8 is above
     * zero, so a fresh frame already gets an outer blur of radius 8 + 20 = 28.
     */
    int borderSize = 50, shadowSize = 8;
    int shapeIndex;
    /**
     * Order matters: thumbnail i gets view id i, and a tap looks up shapeResIds[id]. Entry 0 is
     * the shape applied right after a gallery pick.
     */
    int[] shapeResIds = {R.raw.s7,
            R.raw.s10,
            R.raw.s19,
            R.raw.s25,
            R.raw.s26,
            R.raw.s27,
            R.raw.s30,
            R.raw.s31,
            R.raw.s55,
            R.raw.s56,
            R.raw.s57,
            R.raw.s64,
            R.raw.s67,
            R.raw.s71,
            R.raw.s74,
            R.raw.s76,
            R.raw.s89,
            R.raw.s90,
            R.raw.s93,
            R.raw.s94,
            R.raw.s96,
            R.raw.s97,
            R.raw.s99,
            R.raw.s100,
            R.raw.s102,
            R.raw.s104,
            R.raw.s107,
            R.raw.s108,
            R.raw.s109,
            R.raw.s110,
            R.raw.s111,
            R.raw.s112,
            R.raw.s113,
            R.raw.s114,
            R.raw.s115};
    LinearLayout shapesContainer;
    private Animation showAnimation;
    private Animation hideAnimation;
    HorizontalScrollView scrollView;
    ImageView mainImageView;
    private RelativeLayout loadingLayout;
    RelativeLayout firstLayout, totalLayout;
    LinearLayout secondLayout;
    ProgressDialog progressDialog;
    Context context = this;
    int lastView = 0, defaultView = 1;
    /**
     * Raw resource of the current shape. buildMaskedBitmap parses and renders it again on every
     * call, so each seek bar release re-renders the SVG.
     */
    int selectedShapeRes;

    // Stickers
    private ImageSticker selectedSticker;
    StickerView stickerView;
    private TextSticker textSticker;
    /**
     * 0 when the last clicked sticker was an image, 1 when it was text, matching the sticker types
     * set when stickers are added.
     */
    int selectedStickerType;
    Dialog stickerDialog, bgDialog;
    /**
     * bgResIds is indexed by the "position" intent extra in onCreate, so that extra must be
     * between 0 and 9; stickerResIds is filled in onCreate.
     */
    int[] stickerResIds, bgResIds = {R.mipmap.bg1,
            R.mipmap.bg2,
            R.mipmap.bg3,
            R.mipmap.bg4,
            R.mipmap.bg5,
            R.mipmap.bg6,
            R.mipmap.bg7,
            R.mipmap.bg8,
            R.mipmap.bg9,
            R.mipmap.bg10};
    private ImageView mainBgView;

    int selectedBgRes;
    LinearLayout stickersContainer;
    /**
     * Decoded gallery picture, drawn through imageMatrix each time updateMainImage runs.
     */
    private Bitmap photoBitmap;
    /**
     * Written by saveCollage and read by shareImage, so a share needs a successful save first.
     */
    File savedFile;

    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();
    private int pendingAction; // 1 = font editor, 2 = share

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.masking);

        // ---------- StickerView setup ----------
        stickerView = findViewById(R.id.sticker_view);
        // Editing starts unlocked so stickers can be moved straight away; the delete and
        // drag-finished callbacks below unlock it again.
        stickerView.setLocked(false);
        // Of these callbacks only delete, drag-finished and click have bodies. The click callback
        // records which sticker is current so later edits can find it.
        stickerView.setStickerListener(new StickerView.StickerListener() {



            @Override
            public void onStickerAdded(Sticker sticker) {

            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                stickerView.setLocked(false);
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
                stickerView.setLocked(false);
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
            public void onStickerTouchedDown(Sticker sticker) {

            }

            @Override
            public void onStickerMoved(Sticker sticker) {

            }

            @Override
            public void onStickerClicked(Sticker sticker) {

                // Type 0 is an image sticker, anything else a text sticker
                if (sticker.getStickerType() == 0) {
                    // The cast relies on type 0 being set only on ImageSticker instances, as the
                    // OK button and the sticker grid do.
                    selectedStickerType = 0;
                    selectedSticker = (ImageSticker) sticker;
                } else {
                    // Every other type is treated as text, matching the type 1 that addTextSticker
                    // sets.
                    selectedStickerType = 1;
                    textSticker = (TextSticker) sticker;
                }
            }

        });

        // ---------- Initialization of views ----------
        mainImageView = findViewById(R.id.mainimimagee);
        frameImageView = findViewById(R.id.frame_image);
        maskImageView = findViewById(R.id.mask_image);

        // Shared by every slide-in panel toggle: showAnimation plays when a panel appears,
        // hideAnimation when it is hidden.
        showAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.layout_left);
        hideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.layout_right);

        colorSeekBar = findViewById(R.id.image_color_seekbar);

        // ---------- Screen size ----------
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The metrics give the full display size in pixels. Many sizes below are fractions of
        // these values, so the layout scales with the device.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        loadingLayout = findViewById(R.id.loadinggg);

        // Placeholder shown in mainImageView until a photo is picked.
        Bitmap defaultFrameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dummy);

        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Building the shape thumbnails is delayed by 500 ms. LoadStickersTask shows the loading
        // overlay around that work.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new LoadStickersTask().execute();
            }

        }, 500);

        // One LayoutParams object is shared by the photo, mask and frame views, so all three stay
        // the same centered square: half the screen height, for example 960 pixels on a
        // 1920-pixel-tall screen.
        RelativeLayout.LayoutParams mainImageLayoutParams = new RelativeLayout.LayoutParams(screenHeight / 2, screenHeight / 2);
        mainImageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        mainImageView.setLayoutParams(mainImageLayoutParams);
        maskImageView.setLayoutParams(mainImageLayoutParams);
        frameImageView.setLayoutParams(mainImageLayoutParams);

        // Touches on mainImageView change imageMatrix, and each event redraws the cut photo into
        // maskImageView through updateMainImage.
        mainImageView.setOnTouchListener(new PhotoTouchListener());

        mainImageView.setImageBitmap(defaultFrameBitmap);

        ImageView photoBtn = findViewById(R.id.photo);
        ImageView textBtn = findViewById(R.id.text);
        ImageView bgBtn = findViewById(R.id.bg);
        ImageView stickerBtn = findViewById(R.id.stickerbutton);
        ImageView saveBtn = findViewById(R.id.save);
        cropLayout = findViewById(R.id.crop_layout);
        shapesLayout = findViewById(R.id.shapesscroll);

// ---------- Stickers / Backgrounds ----------
        stickerResIds = new int[]{
                R.mipmap.sticker1,
                R.mipmap.sticker2,
                R.mipmap.sticker3,
                R.mipmap.sticker4,
                R.mipmap.sticker5,
                R.mipmap.sticker6,
                R.mipmap.sticker8,
                R.mipmap.sticker9,
                R.mipmap.sticker10,
                R.mipmap.sticker11,
                R.mipmap.sticker12,
                R.mipmap.sticker13,
                R.mipmap.sticker14,
                R.mipmap.sticker15,
                R.mipmap.sticker16,
                R.mipmap.sticker17,
                R.mipmap.sticker18,
                R.mipmap.sticker19,
                R.mipmap.sticker20,
                R.mipmap.sticker21,
                R.mipmap.sticker22,
                R.mipmap.sticker23,
                R.mipmap.sticker24,
                R.mipmap.sticker25,
                R.mipmap.sticker26,
                R.mipmap.sticker27,
                R.mipmap.sticker28,
                R.mipmap.sticker29,
                R.mipmap.sticker30,
                R.mipmap.sticker31,
                R.mipmap.sticker32,
                R.mipmap.sticker33,
                R.mipmap.sticker34,
                R.mipmap.sticker35,
                R.mipmap.sticker36,
                R.mipmap.sticker37,
                R.mipmap.sticker39,
                R.mipmap.sticker40,
                R.mipmap.dummysticker
        };
        // The background comes from the launching intent; a missing "position" extra falls back to
        // the first background.
        mainBgView = findViewById(R.id.mainbg);
        mainBgView.setImageBitmap(BitmapFactory.decodeResource(getResources(), bgResIds[getIntent().getIntExtra("position", 0)]));
        stickersContainer = findViewById(R.id.stickers);

        totalLayout = findViewById(R.id.total);
        scrollView = findViewById(R.id.scroll);
        secondLayout = findViewById(R.id.secondlayout);
        shapesContainer = findViewById(R.id.shapes);
        firstLayout = findViewById(R.id.firstlayout);

        okButton = findViewById(R.id.eok);
        colorButton = findViewById(R.id.effectscolor);
        borderButton = findViewById(R.id.eboder);
        shadowButton = findViewById(R.id.eshadow);
        helpButton = findViewById(R.id.ehelp);

        shapesButton = findViewById(R.id.shapes_btn);

        borderSeekBar = findViewById(R.id.bodersize);
        shadowSeekBar = findViewById(R.id.shadowsize);

        // Click on totalLayout -> clear sticker selection
        totalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerSelection();
            }
        });

        // ---------- Menu sizing ----------
        ViewGroup.LayoutParams photoLayoutParams = photoBtn.getLayoutParams();
        // Each menu button becomes a square one fifteenth of the screen width, with integer
        // division: 1080 / 15 = 72 pixels.
        photoLayoutParams.width = screenWidth / 15;
        photoLayoutParams.height = screenWidth / 15;
        photoBtn.setLayoutParams(photoLayoutParams);

        ViewGroup.LayoutParams textLayoutParams = textBtn.getLayoutParams();
        textLayoutParams.width = screenWidth / 15;
        textLayoutParams.height = screenWidth / 15;
        textBtn.setLayoutParams(textLayoutParams);

        ViewGroup.LayoutParams bgLayoutParams = bgBtn.getLayoutParams();
        bgLayoutParams.width = screenWidth / 15;
        bgLayoutParams.height = screenWidth / 15;
        bgBtn.setLayoutParams(bgLayoutParams);

        ViewGroup.LayoutParams stickerLayoutParams = stickerBtn.getLayoutParams();
        stickerLayoutParams.width = screenWidth / 15;
        stickerLayoutParams.height = screenWidth / 15;
        stickerBtn.setLayoutParams(stickerLayoutParams);

        ViewGroup.LayoutParams saveLayoutParams = saveBtn.getLayoutParams();
        saveLayoutParams.width = screenWidth / 15;
        saveLayoutParams.height = screenWidth / 15;
        saveBtn.setLayoutParams(saveLayoutParams);

        ViewGroup.LayoutParams okLayoutParams = okButton.getLayoutParams();
        okLayoutParams.width = screenWidth / 15;
        okLayoutParams.height = screenWidth / 15;
        okButton.setLayoutParams(okLayoutParams);

        ViewGroup.LayoutParams colorLayoutParams = colorButton.getLayoutParams();
        colorLayoutParams.width = screenWidth / 15;
        colorLayoutParams.height = screenWidth / 15;
        colorButton.setLayoutParams(colorLayoutParams);

        ViewGroup.LayoutParams borderLayoutParams = borderButton.getLayoutParams();
        borderLayoutParams.width = screenWidth / 15;
        borderLayoutParams.height = screenWidth / 15;
        borderButton.setLayoutParams(borderLayoutParams);

        ViewGroup.LayoutParams shadowLayoutParams = shadowButton.getLayoutParams();
        shadowLayoutParams.width = screenWidth / 15;
        shadowLayoutParams.height = screenWidth / 15;
        shadowButton.setLayoutParams(shadowLayoutParams);

        ViewGroup.LayoutParams helpLayoutParams = helpButton.getLayoutParams();
        helpLayoutParams.width = screenWidth / 15;
        helpLayoutParams.height = screenWidth / 15;
        helpButton.setLayoutParams(helpLayoutParams);

        ViewGroup.LayoutParams shapesLayoutParams = shapesButton.getLayoutParams();
        shapesLayoutParams.width = screenWidth / 15;
        shapesLayoutParams.height = screenWidth / 15;
        shapesButton.setLayoutParams(shapesLayoutParams);

        // The help dialog scales its four icons to the same 1/15-width squares as the toolbar, so
        // they match the buttons they describe.
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerSelection();
                Dialog dialog = new Dialog(Love_Photo_Collage1.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.help2);
                ImageView border = (ImageView) dialog.findViewById(R.id.boader);
                ImageView shapes = (ImageView) dialog.findViewById(R.id.shapes);
                ImageView shadow = (ImageView) dialog.findViewById(R.id.shadow);
                ImageView color = (ImageView) dialog.findViewById(R.id.color);

                ViewGroup.LayoutParams borderparam = border.getLayoutParams();
                borderparam.width = screenWidth / 15;
                borderparam.height = screenWidth / 15;
                border.setLayoutParams(borderparam);

                ViewGroup.LayoutParams shapesparam = shapes.getLayoutParams();
                shapesparam.width = screenWidth / 15;
                shapesparam.height = screenWidth / 15;
                shapes.setLayoutParams(shapesparam);

                ViewGroup.LayoutParams shadowparam = shadow.getLayoutParams();
                shadowparam.width = screenWidth / 15;
                shadowparam.height = screenWidth / 15;
                shadow.setLayoutParams(shadowparam);

                ViewGroup.LayoutParams colorparam = color.getLayoutParams();
                colorparam.width = screenWidth / 15;
                colorparam.height = screenWidth / 15;
                color.setLayoutParams(colorparam);

                // A transparent window background leaves only the dialog layout's own drawing
                // visible; the shape dialogs below do the same.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        });

        // Each panel toggle (shapes, shadow, border, color) flips its own panel and hides the
        // other three, so at most one panel is visible at a time.
        shapesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerSelection();
                if (shapesLayout.getVisibility() == View.VISIBLE) {
                    shapesLayout.setVisibility(View.INVISIBLE);
                    shapesLayout.startAnimation(hideAnimation);
                } else {
                    shapesLayout.setVisibility(View.VISIBLE);
                    shapesLayout.startAnimation(showAnimation);
                }

                shadowSeekBar.setVisibility(View.INVISIBLE);
                borderSeekBar.setVisibility(View.INVISIBLE);
                colorSeekBar.setVisibility(View.INVISIBLE);

                // A new listener restarts gesture tracking with no drag or zoom in progress;
                // imageMatrix keeps its value.
                mainImageView.setOnTouchListener(new PhotoTouchListener());
            }
        });

        shadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerSelection();
                if (shadowSeekBar.getVisibility() == View.VISIBLE) {
                    shadowSeekBar.setVisibility(View.INVISIBLE);
                    shadowSeekBar.startAnimation(hideAnimation);
                } else {
                    shadowSeekBar.setVisibility(View.VISIBLE);
                    shadowSeekBar.startAnimation(showAnimation);
                }

                shapesLayout.setVisibility(View.INVISIBLE);
                borderSeekBar.setVisibility(View.INVISIBLE);
                colorSeekBar.setVisibility(View.INVISIBLE);
            }
        });

        borderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerSelection();
                if (borderSeekBar.getVisibility() == View.VISIBLE) {
                    borderSeekBar.setVisibility(View.INVISIBLE);
                    borderSeekBar.startAnimation(hideAnimation);
                } else {
                    borderSeekBar.setVisibility(View.VISIBLE);
                    borderSeekBar.startAnimation(showAnimation);
                }
                shadowSeekBar.setVisibility(View.INVISIBLE);
                shapesLayout.setVisibility(View.INVISIBLE);
                colorSeekBar.setVisibility(View.INVISIBLE);
            }
        });



        // Progress is stored on every step, but the frame is rebuilt only when the finger lifts,
        // so one drag costs one SVG render and blur.
        shadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                shadowSize = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Before any photo is picked, originalBitmap is null, buildMaskedBitmap returns
                // null and the mask view is cleared.
                maskedBitmap = buildMaskedBitmap(originalBitmap, selectedShapeRes, maskColor, shadowSize, borderSize);
                maskImageView.setImageBitmap(maskedBitmap);
            }
        });

        // Border progress adds to the frame size: the frame side is screenWidth + border + 50, so
        // a larger value leaves a wider colored rim around the same-size photo.
        borderSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                borderSize = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                maskedBitmap = buildMaskedBitmap(originalBitmap, selectedShapeRes, maskColor, shadowSize, borderSize);
                maskImageView.setImageBitmap(maskedBitmap);
            }
        });




        // Save button listener
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is cleared before totalLayout is drawn into its drawing cache for
                // the capture.
                clearStickerSelection();
                totalLayout.setDrawingCacheEnabled(true);
                // The capture covers totalLayout as it is currently drawn, including the
                // background, the stickers and the visible panels.
                Bitmap captured = Bitmap.createBitmap(totalLayout.getDrawingCache());
                // When the write fails, saveCollage has already shown a toast, and no share or
                // interstitial follows.
                if (!saveCollage(captured)) return;
                // Code 2 makes runPendingAction share the saved file after the interstitial.
                pendingAction = 2;
                runPendingAction();
            }
        });

        // Color seek bar stuff
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The color listener is attached only here, so until this button is first pressed,
                // maskColor stays black.
                clearStickerSelection();
                if (colorSeekBar.getVisibility() == View.VISIBLE) {
                    colorSeekBar.setVisibility(View.INVISIBLE);
                    colorSeekBar.startAnimation(hideAnimation);
                } else {
                    colorSeekBar.setVisibility(View.VISIBLE);
                    colorSeekBar.startAnimation(showAnimation);
                }
                shadowSeekBar.setVisibility(View.INVISIBLE);
                shapesLayout.setVisibility(View.INVISIBLE);
                borderSeekBar.setVisibility(View.INVISIBLE);

                colorSeekBar.setOnColorSeekbarChangeListener(new ColorPickerSeekBar.OnColorChangeListener() {
                    @Override
                    public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
                        // Only the chosen color is stored while sliding; the rebuild waits for the
                        // release below.
                        maskColor = color;
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        maskedBitmap = buildMaskedBitmap(originalBitmap, selectedShapeRes, maskColor, shadowSize, borderSize);
                        maskImageView.setImageBitmap(maskedBitmap);
                    }
                });
            }
        });

        // OK button: apply shape as sticker
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The background thread only posts a runnable; building the frame, trimming it and
                // adding the sticker all run on the UI thread, which owns the views and the shared
                // bitmaps.
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                clearStickerSelection();
                                // Leaving the editor returns to the first toolbar before the
                                // sticker is added.
                                lastView = defaultView;
                                firstLayout.setVisibility(View.VISIBLE);
                                secondLayout.setVisibility(View.INVISIBLE);

                                stickerView.setLocked(false);

                                // The frame is rebuilt from the current settings rather than
                                // reusing maskedBitmap, which a touch may have reset to the
                                // unframed cut photo.
                                maskedBitmap = buildMaskedBitmap(
                                        originalBitmap,
                                        selectedShapeRes,
                                        maskColor,
                                        shadowSize,
                                        borderSize
                                );

                                // A null result means no photo or shape was available, or building
                                // failed; no sticker is added and the editor stays closed.
                                if (maskedBitmap == null) {
                                    Toast.makeText(getApplicationContext(), "Error in image", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // The blur halo and the transparent corners of the square frame
                                // are cut away, so the sticker's bounds fit the visible shape.
                                Bitmap trimmed = trimTransparentBorder(maskedBitmap);
                                ImageSticker sticker = new ImageSticker(trimmed);
                                sticker.setStickerType(0);
                                stickerView.addSticker(sticker);
                                selectedSticker = sticker;
                            }
                        });
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        loadingLayout.setVisibility(View.INVISIBLE);
                        super.onPostExecute(aVoid);
                    }

                    @Override
                    protected void onPreExecute() {
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                }.execute();
            }
        });
        // The sticker and background dialogs are built anew on each press.
        stickerBtn.setOnClickListener(view -> showStickerDialog(view));

        // Photo button: pick image from gallery
        photoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearStickerSelection();
                // Resets the shape counter before the picker opens; the first shape is applied
                // again when the picture returns.
                shapeIndex = 0;
                pickImageFromGallery();
            }
        });

        // Background button: open bg dialog
        bgBtn.setOnClickListener(view -> showBackgroundDialog(view));

        // Text button: open the font editor
        textBtn.setOnClickListener(v -> onTextClick(v));
    }
    /**
     * The whole body runs on the UI thread through runOnUiThread, because it creates views and
     * adds them to shapesContainer. LoadStickersTask calls it from its background thread.
     */
    private void loadStickerThumbnails() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Create thumbnails from raw SVGs
                for (int i = 0; i < shapeResIds.length; i++) {
                    SVGImageView imageView = new SVGImageView(getApplicationContext());
                    // The SVG is rendered at the full screenWidth, while the view is shown at a
                    // tenth of it, for example 108 pixels on a 1080-pixel screen, with 15-pixel
                    // margins.
                    imageView.setSvgResource(shapeResIds[i], screenWidth, screenWidth);
                    // The id doubles as the index into shapeResIds, which the click handler reads
                    // back.
                    imageView.setId(i);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth / 10, screenWidth / 10);
                    layoutParams.setMargins(15, 15, 15, 15);
                    imageView.setLayoutParams(layoutParams);

                    shapesContainer.addView(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap runs its own task that shows the loading overlay while the
                            // chosen shape is loaded.
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... params) {
                                    // The shape is loaded off the UI thread. The fields are set on
                                    // the UI thread, which the touches also use, and the frame is
                                    // built after updateMainImage has cut the photo to the shape.
                                    final Bitmap shape = loadShapeBitmap(
                                            Love_Photo_Collage1.this.shapeResIds[v.getId()]
                                    );

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Replacing shapeBitmap changes the cut outline; the
                                            // photo keeps its current imageMatrix placement.
                                            shapeBitmap = shape;
                                            selectedShapeRes=shapeResIds[v.getId()];
                                            updateMainImage();
                                            maskedBitmap = buildMaskedBitmap(originalBitmap, selectedShapeRes, maskColor, shadowSize, borderSize);
                                            maskImageView.setImageBitmap(maskedBitmap);
                                        }
                                    });
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    loadingLayout.setVisibility(View.INVISIBLE);
                                    super.onPostExecute(aVoid);
                                }

                                @Override
                                protected void onPreExecute() {
                                    loadingLayout.setVisibility(View.VISIBLE);
                                }
                            }.execute();
                        }
                    });
                }
            }
        });
    }
    /**
     * Crops a bitmap to the rectangle around its non-zero pixels. minXdiff and minYdiff end as the
     * first content column and row. maxXdiff and maxYdiff end as the distance from the right and
     * bottom edges to the last content column and row. For example, content in columns 10 to 89 of
     * a 100-wide bitmap gives minXdiff 10, maxXdiff 99 - 89 = 10 and a width of 80. Every pixel is
     * read with getPixel, so the cost grows with width times height. With no non-zero pixel, all
     * four margins stay at full size, the requested width and height are negative, and
     * createBitmap throws.
     */
    public static Bitmap trimTransparentBorder(Bitmap bitmap) {
        int minX = 0;
        int minY = 0;
        int maxX = bitmap.getWidth() - 1;
        int maxY = bitmap.getHeight() - 1;
        int minXdiff = bitmap.getWidth();
        int minYdiff = bitmap.getHeight();
        int maxXdiff = bitmap.getWidth();
        int maxYdiff = bitmap.getHeight();

        // The scan goes column by column. minX and minY stay 0, so minX + x is just x; maxX - x is
        // never negative here, so Math.abs has no effect.
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                // A pixel with any channel non-zero, even a fully transparent one with colour
                // bits, counts as content.
                if (pixel != 0) { // any non-zero pixel counts as content
                    if (minX + x < minXdiff)
                        minXdiff = minX + x;
                    if (Math.abs(maxX - x) < maxXdiff)
                        maxXdiff = Math.abs(maxX - x);
                    if (minY + y < minYdiff)
                        minYdiff = minY + y;
                    if (Math.abs(maxY - y) < maxYdiff)
                        maxYdiff = Math.abs(maxY - y);
                }
            }
        }
        // The width and height subtract both margins from the full size, as in the 100-wide
        // example above.
        return Bitmap.createBitmap(bitmap, minXdiff, minYdiff, bitmap.getWidth() - minXdiff - maxXdiff, bitmap.getHeight() - minYdiff - maxYdiff);
    }
    private int defaultBgIndex() {
        // Index of the page shown first when the background dialog opens.
        return 0;
    }

    /**
     * Pages the backgrounds in the dialog. Tapping a page sets the activity background and
     * dismisses bgDialog, so it relies on bgDialog holding the dialog that is currently shown.
     */
    private class BackgroundPagerAdapter extends PagerAdapter {

        Context context;
        int[] resIds;
        LayoutInflater inflater;

        BackgroundPagerAdapter(Context context, int[] resIds) {
            this.context = context;
            this.resIds = resIds;
        }

        @Override
        public int getCount() {
            return resIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast requires the root of viewpager_itembg to be a RelativeLayout, because the
            // views added in instantiateItem come from that layout.
            container.removeView((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page inflates its own item from viewpager_itembg and adds it to the container
            // itself, as PagerAdapter expects.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.viewpager_itembg, container, false);
            ImageView backgroundImage = (ImageView) itemView.findViewById(R.id.flag);
            backgroundImage.setImageResource(resIds[position]);
            backgroundImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearStickerSelection();
                    // position is final and captured, so each page's listener applies its own
                    // background.
                    selectedBgRes = resIds[position];
                    mainBgView.setImageResource(selectedBgRes);

                    bgDialog.dismiss();
                }
            });
            container.addView(itemView);
            return itemView;
        }
    }

    /**
     * Shows the sticker images in the dialog grid. Each cell is a new 150-pixel, center-cropped
     * ImageView; convertView is not reused.
     */
    private class StickerGridAdapter extends BaseAdapter {

        private Context context;

        StickerGridAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return stickerResIds.length;
        }

        @Override
        public Object getItem(int position) {
            return stickerResIds[position];
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0; the click handler uses the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView iv = new ImageView(context);
            iv.setImageResource(stickerResIds[position]);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setLayoutParams(new AbsListView.LayoutParams(150, 150));
            return iv;
        }
    }
    /**
     * A new dialog is built on every press, and the stickerDialog field holds the latest one so
     * onStickerPicked can dismiss it.
     */
    private void showStickerDialog(View btnView) {
        clearStickerSelection();

        stickerDialog = new Dialog(this);
        stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        stickerDialog.setContentView(R.layout.grid_layout);
        stickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        GridView gv = (GridView) stickerDialog.findViewById(R.id.grid_view);
        StickerGridAdapter stickerAdapter = new Love_Photo_Collage1.StickerGridAdapter(this);
        gv.setAdapter(stickerAdapter);

        stickerDialog.show();

        // The click listener is attached after show(); taps only arrive once the dialog is
        // visible, so no click is missed.
        gv.setOnItemClickListener((parent, view, position, id) ->
                onStickerPicked(parent, view, position, id));
    }
    private void onStickerPicked(AdapterView<?> parent,
                                 View view,
                                 int position,
                                 long id) {
        // The sticker is decoded at its full resource size; the sticker view handles any scaling.
        Bitmap stickerBitmap = BitmapFactory.decodeResource(getResources(), stickerResIds[position]);

        stickerView.setLocked(false);
        ImageSticker sticker = new ImageSticker(stickerBitmap);
        // Type 0 lets onStickerClicked treat this sticker as an image.
        sticker.setStickerType(0);
        stickerView.addSticker(sticker);
        selectedSticker = sticker;
        stickerDialog.dismiss();
    }
    /**
     * Builds the background picker dialog. It is not cancelable, so the back key does not close
     * it; only the close icon or a page tap does.
     */
    private void showBackgroundDialog(View btnView) {
        clearStickerSelection();


        bgDialog = new Dialog(this);
        bgDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bgDialog.setContentView(R.layout.bg_select_dialog);
        bgDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT)
        );
        bgDialog.setCancelable(false);

        ImageView close = (ImageView) bgDialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerSelection();

                bgDialog.dismiss();
            }
        });

        final ViewPager pager =
                (ViewPager) bgDialog.findViewById(R.id.bg_pager);
        // This local array hides the field of the same name and lists the same ten backgrounds.
        int[] bgResIds = {
                R.mipmap.bg1,
                R.mipmap.bg2,
                R.mipmap.bg3,
                R.mipmap.bg4,
                R.mipmap.bg5,
                R.mipmap.bg6,
                R.mipmap.bg7,
                R.mipmap.bg8,
                R.mipmap.bg9,
                R.mipmap.bg10
        };
        BackgroundPagerAdapter adapter =
                new BackgroundPagerAdapter(this, bgResIds);
        pager.setAdapter(adapter);

        CirclePageIndicator indicator =
                (CirclePageIndicator) bgDialog.findViewById(R.id.bg_indicator);
        // The indicator tracks the pager and shows one dot per background.
        indicator.setViewPager(pager);

        pager.setCurrentItem(defaultBgIndex());

        bgDialog.show();
    }
    private void onTextClick(View v) {
        clearStickerSelection();
        // Code 1 makes runPendingAction open the font editor after the interstitial.
        pendingAction = 1; // font editor
        runPendingAction();
    }
    private void openFontEditor() {
        Intent intent = new Intent(this, FontMania.class);
        // Request code 304 is the one onActivityResult reads the text settings from; the extra
        // asks the editor for landscape orientation.
        intent.putExtra("orientationval", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        startActivityForResult(intent, 304);
    }
    /**
     * Opens the share screen for savedFile, so saveCollage must have succeeded first. Above API 22
     * it passes a FileProvider content URI under the app's authority; on older versions it passes
     * a plain file URI.
     */
    private void shareImage() {
        Intent intent = new Intent(getApplicationContext(), GalleryShare2.class);

        Uri photoURI;
        if (Build.VERSION.SDK_INT > 22) {
            photoURI = FileProvider.getUriForFile(getApplicationContext(),
                    "best.live_wallpapers.valentine_day_photo_greetings.fileprovider", savedFile);
        } else {
            photoURI = Uri.fromFile(savedFile);
        }

        // The intent names GalleryShare2 directly, so the query returns the activities matching
        // that component, and each gets read and write access to the URI.
        PackageManager pm = getPackageManager();
        List<ResolveInfo> resInfos =
                pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : resInfos) {
            String packageName = info.activityInfo.packageName;
            grantUriPermission(packageName,
                    photoURI,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // The URI travels as a string extra named "uripath", not as the intent's data.
        intent.putExtra("uripath", photoURI.toString());
        startActivity(intent);
    }
    /**
     * Both actions wait for the interstitial's completion callback before they run. The transition
     * override applies right away, even for any other value of pendingAction.
     */
    private void runPendingAction() {
        if (pendingAction == 1) {
            adsUtils.showInterstitial(() -> openFontEditor());
        } else if (pendingAction == 2) {
            adsUtils.showInterstitial(() -> shareImage());
        }

        overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
    }
    private static void logScanResult(String path, Uri uri) {
        // Called from the media scanner callback once the saved JPEG has been indexed, so it
        // appears in gallery apps.
        Log.i("ExternalStorage", "Scanned " + path + ":");
        Log.i("ExternalStorage", "-> uri=" + uri);
    }
    private void pickImageFromGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 1 is the gallery branch in onActivityResult.
        startActivityForResult(photoPickerIntent, 1);
        overridePendingTransition(R.anim.ltr, R.anim.rtl);
    }
    /**
     * Writes the bitmap as a JPEG at quality 90 under Pictures/LovePhotoGreetings/Love Photo
     * Shapes, named with a random number from 0 to 9999. A number whose file already exists is
     * drawn again, so an earlier save is kept. JPEG has no alpha channel, so transparent areas are
     * not kept. A failed write shows "Unable to save" and returns false, and nothing is shared.
     */
    private boolean saveCollage(Bitmap bitmap) {
        File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/LovePhotoGreetings/Love Photo Shapes/");
        // mkdirs returns false when the folder already exists; if the folder cannot be made, the
        // failure shows up as the stream exception caught below.
        myDir.mkdirs();

        Random generator = new Random();
        // Only 10,000 names exist, so the existence loop below keeps drawing until it finds an
        // unused one.
        int n = generator.nextInt(10000);
        String fname = "Love Photo Collage-" + n + ".jpg";
        savedFile = new File(myDir, fname);

        while (savedFile.exists()) savedFile = new File(myDir, "Love Photo Collage-" + generator.nextInt(10000) + ".jpg");

        // try-with-resources closes the stream even when compress or flush throws.
        try (FileOutputStream out = new FileOutputStream(savedFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to save", Toast.LENGTH_SHORT).show();
            return false;
        }

        // The scan runs asynchronously; the method returns true without waiting for it.
        MediaScannerConnection.scanFile(this,
                new String[]{savedFile.toString()}, null,
                (path, uri) -> logScanResult(path, uri));
        return true;
    }
    /**
     * Records the SVG picture scaled into a screenWidth square, for example 1080 by 1080. The new
     * picture's recorded size becomes the drawable's intrinsic size, which pictureDrawableToBitmap
     * uses.
     */
    private PictureDrawable renderShapeDrawable(PictureSource source) {
        Picture p = source.getPicture();
        Picture picture = new Picture();
        Canvas c = picture.beginRecording(screenWidth, screenWidth);
        c.drawPicture(p, new Rect(0, 0, screenWidth, screenWidth));
        picture.endRecording();
        return new PictureDrawable(picture);
    }
    /**
     * Same as renderShapeDrawable, but the square grows by extra on each axis: extra 100 on a 1080
     * screen gives 1180 by 1180.
     */
    private PictureDrawable renderScaledShapeDrawable(PictureSource source,
                                                      int extra) {
        Picture p = source.getPicture();
        Picture picture = new Picture();
        Canvas c = picture.beginRecording(screenWidth + extra, screenWidth + extra);
        c.drawPicture(p, new Rect(0, 0, screenWidth + extra, screenWidth + extra));
        picture.endRecording();
        return new PictureDrawable(picture);
    }
    /**
     * Draws the recorded picture into an ARGB_8888 bitmap of the drawable's intrinsic size; areas
     * outside the shape stay fully transparent.
     */
    private Bitmap pictureDrawableToBitmap(PictureDrawable drawable) {
        Bitmap bmp = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(bmp);
        canvas.drawPicture(drawable.getPicture());
        return bmp;
    }
    /**
     * Returns the shape as a mutable screenWidth-square bitmap, or null on any exception. With a
     * null shape, later updateMainImage calls fail inside their own try and leave the views
     * unchanged.
     */
    public Bitmap loadShapeBitmap(int svgRes) {
        try {
            PictureSource source = SvgLoader.fromResource(getResources(), svgRes);
            PictureDrawable drawable = renderShapeDrawable(source);
            Bitmap src = pictureDrawableToBitmap(drawable);

            // Make a mutable ARGB_8888 copy
            Bitmap bmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
                    Bitmap.Config.ARGB_8888);
            // Drawing into a new bitmap through a canvas gives the mutable ARGB_8888 result.
            Canvas canvas = new Canvas(bmp);
            canvas.drawBitmap(src, 0, 0, null);
            return bmp;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Builds the framed shape. The SVG is rendered as a square of screenWidth + border + 50 pixels
     * and tinted with color. The photo is cut to the same shape, scaled down to the photo's size,
     * and centered on it. An outer blur is added when blurRadius is above zero. With screenWidth
     * 1080 and the default border of 50, the frame is 1180 pixels and a 1080-pixel photo sits 50
     * pixels in from each edge, leaving a 50-pixel colored rim. Any exception returns null,
     * including the one from a null original before a photo has been picked.
     */
    public Bitmap buildMaskedBitmap(Bitmap original, int svgRes, int color, float blurRadius, int border) {
        try {
            PictureSource source = SvgLoader.fromResource(getResources(), svgRes);
            // The extra border + 50 pixels make the frame larger than the cut photo, and that
            // excess becomes the visible rim.
            PictureDrawable drawable = renderScaledShapeDrawable(source, border + 50);
            Bitmap frameBitmap = pictureDrawableToBitmap(drawable);

            // 1) Tint the frameBitmap
            Bitmap tintedFrame = Bitmap.createBitmap(frameBitmap.getWidth(), frameBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas tintCanvas = new Canvas(tintedFrame);
            Paint tintPaint = new Paint();
            // SRC_IN keeps the frame's own alpha and replaces its colours with the tint, so the
            // frame becomes one solid colour in the shape's outline.
            tintPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            tintCanvas.drawBitmap(frameBitmap, 0f, 0f, tintPaint);

            // 2) Apply mask to original photo
            Bitmap maskedPhoto = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
            // The untinted frame is scaled back down to the photo's size, so the cut follows the
            // same outline as the rim around it.
            Bitmap scaledMask = Bitmap.createScaledBitmap(frameBitmap, original.getWidth(), original.getHeight(), true);

            Canvas maskCanvas = new Canvas(maskedPhoto);
            // Anti-aliasing and bitmap filtering soften the scaled mask edge; the colour set on
            // the paint has no effect on bitmap drawing.
            Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
            maskPaint.setColor(Color.WHITE);

            // Draw original photo
            maskCanvas.drawBitmap(original, 0f, 0f, null);

            // Use mask to define visible area
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            maskCanvas.drawBitmap(scaledMask, 0f, 0f, maskPaint);
            // The transfer mode is cleared after drawing the mask.
            maskPaint.setXfermode(null);

            // 3) Draw the masked photo centered on top of the tinted frame
            // The offset is half the size difference: (1180 - 1080) / 2 = 50 pixels on each side
            // in the default case. The photo is drawn into tintedFrame itself, which is the bitmap
            // returned when there is no shadow.
            tintCanvas.drawBitmap(maskedPhoto,
                    (tintCanvas.getWidth() - original.getWidth()) / 2f,
                    (tintCanvas.getHeight() - original.getHeight()) / 2f,
                    null);

            // 4) Optional shadow/blur around the tinted result
            if (blurRadius > 0) {
                // The slider value is offset by 20, so progress 1 already gives a 21-pixel blur;
                // OUTER draws the blur only outside the shape's edge.
                BlurMaskFilter blurFilter = new BlurMaskFilter(blurRadius + 20, BlurMaskFilter.Blur.OUTER);
                Paint shadowPaint = new Paint();
                shadowPaint.setMaskFilter(blurFilter);

                int[] xy = new int[2];
                // extractAlpha returns a larger alpha-only bitmap that includes the blur spread,
                // and xy receives the offset, usually negative, at which it lines up with
                // tintedFrame.
                Bitmap shadowMask = tintedFrame.extractAlpha(shadowPaint, xy);
                // The alpha-only result is copied to a mutable ARGB_8888 bitmap so the frame can
                // be drawn into it.
                Bitmap shadowBitmap = shadowMask.copy(Bitmap.Config.ARGB_8888, true);
                if (!shadowBitmap.isPremultiplied()) {
                    shadowBitmap.setPremultiplied(true);
                }

                Canvas shadowCanvas = new Canvas(shadowBitmap);
                // Drawing at the negated offset puts the frame back in the middle of the halo, so
                // the returned bitmap is larger than tintedFrame by the blur spread on each side.
                shadowCanvas.drawBitmap(tintedFrame, -xy[0], -xy[1], null);
                return shadowBitmap;
            }

            return tintedFrame;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Adds a text sticker built from the font editor's settings and makes it the current text
     * sticker. shaderMode picks the fill: 0 uses textShader, 1 uses gradShader, and any other
     * value uses neither.
     */
    public void addTextSticker(String textval,
                               Typeface font,
                               int textColor,
                               BitmapShader textShader,
                               Shader gradShader,
                               int textAlpha,
                               int shadowIntensity,
                               int dx, int dy,
                               int shadowColor,
                               int shaderMode) {

        // A fresh sticker is made for each edit result; earlier text stickers stay on the view.
        TextSticker textSticker = new TextSticker(Love_Photo_Collage1.this);

        textSticker.setText(textval);
        textSticker.setTextColor(textColor);
        // Any shadow is cleared before the shader is chosen; the shadow from the arguments is
        // applied afterwards, so it is the one that remains.
        textSticker.setShadowLayer(0, 0, 0, Color.TRANSPARENT);

        textSticker.setTypeface(font);

        textSticker.setShaderMode(shaderMode);
        if (shaderMode == 0) {
            textSticker.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
            textSticker.setBitmapShader(textShader);
        } else if (shaderMode == 1) {
            textSticker.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
            textSticker.setGradientShader(gradShader);
        }
        textSticker.setAlpha(textAlpha);
        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);

        // The shadow goes on after the fill and alpha; resizeText then runs last, after all the
        // text settings are in place.
        textSticker.setShadowLayer(shadowIntensity, dx, dy, shadowColor);
        textSticker.resizeText();

        // The new sticker's layer index is the view's current child count.
        textSticker.setLayerIndex(stickerView.getChildCount());
        stickerView.setConstrained(true);
        // Type 1 lets onStickerClicked treat this sticker as text.
        textSticker.setStickerType(1);

        stickerView.addSticker(textSticker);

        this.textSticker = textSticker;

    }
    /**
     * Turns one-finger drags and two-finger pinches into changes to imageMatrix. Each gesture
     * starts from a saved copy of the matrix, so every move event recomputes the transform from
     * the start rather than adding to the last step.
     */
    private class PhotoTouchListener implements View.OnTouchListener {

        Matrix savedMatrix = new Matrix();
        /**
         * Gesture modes: modeNone ignores moves, modeDrag translates, and modeZoom scales and
         * rotates.
         */
        final int modeNone = 0;
        final int modeDrag = 1;
        final int modeZoom = 2;
        int touchMode = modeNone;
        PointF startPoint = new PointF();
        PointF midPoint = new PointF();
        float startDistance = 1f;
        /**
         * Non-null only while a two-finger gesture that began with ACTION_POINTER_DOWN is in
         * progress.
         */
        float[] touchPoints = null;
        float startRotation = 0f;
        float lastRotation = 0f;

        // Reads the action name and pointer data of the event; nothing is written out
        private void logTouchEvent(MotionEvent event) {
            // The array covers masked action codes 0 to 9; the name is only computed, and the
            // pointer reads discard their values.
            String[] actions = {
                    "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
                    "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"
            };
            String actionName = actions[event.getAction() & MotionEvent.ACTION_MASK];
            for (int i = 0; i < event.getPointerCount(); i++) {
                event.getPointerId(i);
                event.getX(i);
                event.getY(i);
            }
        }

        private void computeMidPoint(PointF outPoint, MotionEvent event) {
            // Average of the first two pointers: (100, 200) and (300, 400) give (200, 300).
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            outPoint.set(x / 2f, y / 2f);
        }

        private float computeRotation(MotionEvent event) {
            // Angle in degrees, between -180 and 180, of the line from pointer 1 to pointer 0.
            double deltaX = event.getX(0) - event.getX(1);
            double deltaY = event.getY(0) - event.getY(1);
            double radians = Math.atan2(deltaY, deltaX);
            return (float) Math.toDegrees(radians);
        }

        @SuppressLint("FloatMath")
        private float computeSpacing(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ImageView view = (ImageView) v;
            logTouchEvent(event);

            // Masking removes the pointer index bits, so secondary pointers going down or up match
            // the POINTER cases.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // The snapshot and start point give the base that every following move is
                    // measured from.
                    savedMatrix.set(imageMatrix);
                    startPoint.set(event.getX(), event.getY());
                    touchMode = modeDrag;
                    touchPoints = null;
                    break;

                case MotionEvent.ACTION_UP:
                // Lifting either finger ends the gesture. After a pinch, the remaining finger does
                // not drag until a new ACTION_DOWN.
                case MotionEvent.ACTION_POINTER_UP:
                    touchMode = modeNone;
                    touchPoints = null;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    // The pinch's starting spacing and midpoint are taken once, here, and every
                    // scale in the move step is relative to them.
                    startDistance = computeSpacing(event);
                    savedMatrix.set(imageMatrix);
                    computeMidPoint(midPoint, event);
                    touchMode = modeZoom;
                    // touchPoints only marks that a two-finger gesture began here. It is null
                    // outside a zoom, which turns the rotation step off.
                    touchPoints = new float[4];
                    touchPoints[0] = event.getX(0);
                    touchPoints[1] = event.getX(1);
                    touchPoints[2] = event.getY(0);
                    touchPoints[3] = event.getY(1);
                    // The starting angle is the reference for the rotation applied in each move.
                    startRotation = computeRotation(event);
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (touchMode == modeDrag) {
                        // The matrix is reset to the snapshot and shifted by the total move: from
                        // (100, 100) to (130, 90) the shift is (30, -10).
                        imageMatrix.set(savedMatrix);
                        imageMatrix.postTranslate(
                                event.getX() - startPoint.x,
                                event.getY() - startPoint.y
                        );
                    } else if (touchMode == modeZoom && event.getPointerCount() == 2) {
                        float currentSpacing = computeSpacing(event);
                        imageMatrix.set(savedMatrix);
                        // Scaling is skipped while the fingers are 50 pixels apart or less;
                        // otherwise a spread from 200 to 300 gives scale 1.5 about the starting
                        // midpoint.
                        if (currentSpacing > 50f) {
                            float scale = currentSpacing / startDistance;
                            imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                        if (touchPoints != null) {
                            lastRotation = computeRotation(event);
                            float deltaRotation = lastRotation - startRotation;
                            // Rotation turns about the centre of the touched view, using its
                            // measured size with integer division, not about the finger midpoint.
                            imageMatrix.postRotate(
                                    deltaRotation,
                                    view.getMeasuredWidth() / 2,
                                    view.getMeasuredHeight() / 2
                            );
                        }
                    }
                    break;
            }

            // The matrix is set on mainImageView, then updateMainImage redraws the cut photo.
            // maskImageView then shows the photo without its frame until a seek bar release or OK
            // rebuilds the frame.
            view.setImageMatrix(imageMatrix);
            updateMainImage();
            // Returning true keeps the following move and up events coming to this listener.
            return true;
        }
    }
    /**
     * Unlocks the sticker view and clears its selection; it does nothing while stickerView is
     * null.
     */
    public void clearStickerSelection() {
        if (stickerView != null) {
            stickerView.setLocked(false);
            stickerView.clearSelection();
        }
    }
    /**
     * Draws photoBitmap through imageMatrix into a bitmap the size of shapeBitmap, then keeps only
     * the parts covered by the shape. The result becomes both originalBitmap and maskedBitmap and
     * is shown right away. On any exception the fields and the view keep their earlier values.
     */
    public Bitmap updateMainImage() {
        Bitmap resultBitmap = null;
        try {
            Canvas canvas = new Canvas();
            // The result is sized to the shape, not the photo, so photo parts that imageMatrix
            // moves outside the square are cut off.
            resultBitmap = Bitmap.createBitmap(shapeBitmap.getWidth(), shapeBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(resultBitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
            paint.setColor(Color.WHITE);

            canvas.drawBitmap(photoBitmap, imageMatrix, paint);

            // DST_IN keeps the photo only where the shape bitmap is opaque.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(shapeBitmap, 0f, 0f, paint);

            paint.setXfermode(null);
            maskImageView.setImageBitmap(resultBitmap);

            originalBitmap = resultBitmap;
            maskedBitmap = resultBitmap;
            System.out.println("mainimagee" + originalBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultBitmap;
    }
    @Override
    public void onBackPressed() {
        // Back first closes the editing panel and returns to the main toolbar; only a second press
        // finishes the activity.
        if (secondLayout.getVisibility() == View.VISIBLE) {
            lastView = defaultView;
            secondLayout.setVisibility(View.INVISIBLE);
            firstLayout.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }
    /**
     * Shows the loading overlay while loadStickerThumbnails posts the building of the shape
     * thumbnails to the UI thread.
     */
    private class LoadStickersTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            loadStickerThumbnails();
            return null;
        }

        @Override
        protected void onPreExecute() {
            loadingLayout.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            loadingLayout.setVisibility(View.INVISIBLE);
            super.onPostExecute(s);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the gallery pick. The decoded picture replaces photoBitmap, the editing
        // panel is shown and the first shape is selected.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();

            // The picture is read through the content resolver, so pickers that give no file
            // path, such as cloud or document providers, work too.
            photoBitmap = AppConstants.decodePicked(this, selectedImage, null);
            // The editing toolbar replaces the main one, and the shapes list opens while every
            // seek bar is hidden.
            firstLayout.setVisibility(View.INVISIBLE);
            secondLayout.setVisibility(View.VISIBLE);
            cropLayout.setVisibility(View.VISIBLE);
            colorSeekBar.setVisibility(View.INVISIBLE);
            borderSeekBar.setVisibility(View.INVISIBLE);
            shadowSeekBar.setVisibility(View.INVISIBLE);
            shapesLayout.setVisibility(View.VISIBLE);

            // A new listener starts with no gesture in progress; imageMatrix is kept, so the new
            // photo starts with the previous transform.
            mainImageView.setOnTouchListener(new PhotoTouchListener());

            // The first shape is loaded on the UI thread here, unlike the thumbnail taps, which
            // load it in a task.
            shapeBitmap = loadShapeBitmap(shapeResIds[0]);
            selectedShapeRes = shapeResIds[0];

            // This must run before buildMaskedBitmap, because it sets the originalBitmap that the
            // frame wraps.
            updateMainImage();
            maskedBitmap = buildMaskedBitmap(originalBitmap, selectedShapeRes, maskColor, shadowSize, borderSize);
            // Shows maskColor as a signed integer; the default black appears as -16777216.
            Toast.makeText(getApplicationContext(), (maskColor) + " ", Toast.LENGTH_SHORT).show();

            maskImageView.setImageBitmap(maskedBitmap);

        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            Toast.makeText(getApplicationContext(), "Error in image", Toast.LENGTH_SHORT).show();
        } else if (requestCode == 304) {
            if (data != null) {
                int intensity = data.getIntExtra("textintensity", 0);
                // Defaults fill in for missing extras; a shader mode of 2 leaves the text with
                // neither shader.
                int shaderMode = data.getIntExtra("shadervall", 2);
                String textval = data.getStringExtra("textval");
                int dx = data.getIntExtra("textanglex", 0);
                int dy = data.getIntExtra("textangley", 0);
                int shadowColor = data.getIntExtra("textshadow", 0);
                int alpha = data.getIntExtra("textalpha", 255);

                System.out.println("YAAR..." + alpha);

                String fontPath = data.getStringExtra("textfont");
                // The font is loaded from the app's assets at the path the editor returned.
                Typeface typeface = Typeface.createFromAsset(getAssets(), fontPath);

                int textcolor = data.getIntExtra("textcolor", Color.BLACK);

                // Empty text adds no sticker. Both shaders come from FontMania's static fields
                // rather than from the result intent.
                if (!textval.equals("")) {
                    addTextSticker(textval,
                            typeface,
                            textcolor,
                            FontMania.bitmapShader,
                            FontMania.gradientShader,
                            alpha,
                            intensity,
                            dx,
                            dy,
                            shadowColor,
                            shaderMode);
                }
            }
        }
    }
    @Override
    public void onPause() {
        super.onPause();
    }

}
