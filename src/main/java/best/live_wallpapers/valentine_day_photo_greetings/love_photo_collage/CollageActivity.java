/*
 * Runs the collage editor: a square canvas holds the grid fragment of photo slots with a sticker
 * layer above it, and a bottom toolbar opens panels for backgrounds, colors, margins, overlays,
 * grids, text, stickers and color effects. Opening a panel calls hideOptionPanels and records the
 * panel in currentPage, which resetPage reads when Done is pressed to close it and commit pending
 * text or stickers. Photos, effects, margins, background and overlay are kept in
 * AppHolder.sharedState, and static fields share the selection and grid choice. onCreate schedules
 * setupAdapters, which loads the first fragment; Save captures the canvas, writes a JPEG and
 * shares it after an interstitial.
 */
package best.live_wallpapers.valentine_day_photo_greetings.love_photo_collage;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PictureDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.valentine_day_photo_greetings.AppHolder;
import best.live_wallpapers.valentine_day_photo_greetings.DiscreteSeekBar;
import best.live_wallpapers.valentine_day_photo_greetings.EditorState;
import best.live_wallpapers.valentine_day_photo_greetings.FolderActivity1;
import best.live_wallpapers.valentine_day_photo_greetings.GalleryShare2;
import best.live_wallpapers.valentine_day_photo_greetings.MyApplication;
import best.live_wallpapers.valentine_day_photo_greetings.PictureSource;
import best.live_wallpapers.valentine_day_photo_greetings.R;
import best.live_wallpapers.valentine_day_photo_greetings.SvgLoader;
import best.live_wallpapers.valentine_day_photo_greetings.sticker.StickerView;
import best.live_wallpapers.valentine_day_photo_greetings.unified.GalaxyAdsUtils;

import app.effects.EffectApplier;
import app.effects.EffectsLoadedFlags;
import app.effects.LoadingHelper;
import app.effects.RotationHelper;

import stickers.ImageSticker;
import stickers.Sticker;
import stickers.TextSticker;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The adapter select interfaces let each thumbnail list call back here with the tapped index, and
 * the index is used directly against the parallel arrays below, so list order and array order must
 * stay the same.
 */
public class CollageActivity extends AppCompatActivity implements
        OnEditTextImeBackListener,
        OnClickListener,
        OnSeekBarChangeListener,
        AnimationListener,
        OnGestureListener,
        ThumbnailAdapter.EffectSelectListener,
        ThumbnailAdapter.ColorSelectListener,
        ThumbnailAdapter.BackgroundSelectListener,
        ThumbnailAdapter.OverlaySelectListener,
        ThumbnailAdapter.GridSelectListener {
    /**
     * Frame slot that color effects work on: 0 means none, and 1 to 6 pick the slot whose photo
     * and effect getters and setters are used in sharedState. A touch-down in StickerTouchListener
     * sets it back to 0.
     */
    public static int selectedSlot;
    /**
     * Index of the chosen layout within the current division count; loadFragment uses it both for
     * the sharedState layout array and for the fragment tag, and the grids adapter highlights it.
     * Each gridNIds thumbnail array holds 12 entries, a to l.
     */
    public static int gridPosition;
    /**
     * Static so that the static clearStickerSelection can reach it; it is null until onCreate
     * finds the sticker view.
     */
    public static StickerView stickerView;
    /**
     * Set from the display metrics in onCreate. The canvas, the Save and Done buttons, the
     * swatches and the sticker pictures are all sized from it.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Division count selector read from the gridvalue extra: 0 to 4 choose two to six divisions in
     * loadFragment; other values fall to the default tag without setting a layout or division
     * count.
     */
    public static int gridValue;
    /**
     * Thumbnails for the four-division layouts (gridValue 2); loadFragment copies the array
     * matching gridValue into gridResIds for the grids adapter.
     */
    public int[] grid4Ids = {R.mipmap.grid4a, R.mipmap.grid4b, R.mipmap.grid4c,
            R.mipmap.grid4d, R.mipmap.grid4e, R.mipmap.grid4f,
            R.mipmap.grid4g, R.mipmap.grid4h, R.mipmap.grid4i, R.mipmap.grid4j,
            R.mipmap.grid4k, R.mipmap.grid4l};
    public int[] grid5Ids = {R.mipmap.grid5a, R.mipmap.grid5b, R.mipmap.grid5c,
            R.mipmap.grid5d, R.mipmap.grid5e, R.mipmap.grid5f,
            R.mipmap.grid5g, R.mipmap.grid5h, R.mipmap.grid5i, R.mipmap.grid5j,
            R.mipmap.grid5k, R.mipmap.grid5l};
    public int[] grid6Ids = {R.mipmap.grid6a, R.mipmap.grid6b, R.mipmap.grid6c,
            R.mipmap.grid6d, R.mipmap.grid6e, R.mipmap.grid6f,
            R.mipmap.grid6g, R.mipmap.grid6h, R.mipmap.grid6i, R.mipmap.grid6j,
            R.mipmap.grid6k, R.mipmap.grid6l};
    public float scaleFactor = 1.0f;
    /**
     * slideUpAnimation and slideDownAnimation move whole toolbars, such as the main toolbar, the
     * stickers toolbar and the text toolbar, while the WithThis pair moves the sub panels inside
     * them. Both pairs load the same two anim resources.
     */
    public Animation slideUpAnimation;
    public Animation slideDownAnimation;
    public Animation slideUpWithThisAnimation;
    public Animation slideDownWithThisAnimation;
    /**
     * Thumbnails for the two-division layouts, used when gridValue is 0; index matches
     * gridPosition.
     */
    public int[] grid2Ids = {R.mipmap.grid2a, R.mipmap.grid2b, R.mipmap.grid2c,
            R.mipmap.grid2d, R.mipmap.grid2e, R.mipmap.grid2f,
            R.mipmap.grid2g, R.mipmap.grid2h, R.mipmap.grid2i, R.mipmap.grid2j,
            R.mipmap.grid2k, R.mipmap.grid2l};
    public int[] grid3Ids = {R.mipmap.grid3a, R.mipmap.grid3b, R.mipmap.grid3c,
            R.mipmap.grid3d, R.mipmap.grid3e, R.mipmap.grid3f,
            R.mipmap.grid3g, R.mipmap.grid3h, R.mipmap.grid3i, R.mipmap.grid3j,
            R.mipmap.grid3k, R.mipmap.grid3l};
    /**
     * Which panel is open. Toolbar handlers write it on every open and close, and resetPage reads
     * it to decide what Done closes and whether typed text or a picked sticker gets committed.
     */
    private EditorState.EditorPage currentPage = EditorState.EditorPage.HomePage;
    /**
     * Ads helper from the application; runPendingWithAd routes both pending actions through its
     * interstitial.
     */
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();
    private ThumbnailAdapter colorBgAdapter;
    int displayHeight;
    int displayWidth;
    RelativeLayout frameLayout;
    Dialog exitDialog;
    LinearLayout seekbarCornerLayout;
    private Handler handler;
    LinearLayout textCategoryLayout;
    RelativeLayout framesView;
    LinearLayout bgColorEffectsLayout;
    LinearLayout stickersCategoryLayout;
    LinearLayout randomColorsClickLayout;
    LinearLayout randomColorsLayout;
    LinearLayoutManager effectsLayoutManager;
    ImageView randomColorsButton;
    ImageView randomColorsWhiteButton;
    ImageView randomColorsBlackButton;
    ImageView shadowInnerButton;
    ImageView shadowOuterButton;
    ImageView rotatePhotosButton;
    ImageView colorEffectsRandomButton;
    ImageView randomColorsListButton;
    ThumbnailAdapter effectsAdapter;
    private LinearLayout colorsLayout;
    private LinearLayout colorPickerTextLayout;
    StickerTouchListener stickerTouchListener;
    /**
     * Tint applied to the previewed sticker; it starts as the backgroundcolor_1 resource color and
     * changes when a sticker swatch is tapped.
     */
    private int stickerTintColor;
    /**
     * Glow radius and opacity of the sticker being previewed. Each change rebuilds the preview
     * through createStickerBitmap with the tint, glow and opacity together; glow 0 skips the blur
     * and opacity 255 draws the sticker fully opaque.
     */
    float stickerGlowRadius = 0;
    int stickerOpacity = 255;
    /**
     * Image shown in effectImage when overlay index 0, no overlay, is chosen.
     */
    int defaultEffectIcon = 0;
    ImageView bgColorButton;
    RelativeLayout bgView;
    LinearLayoutManager colorListLayoutManager;
    private ThumbnailAdapter overlayAdapter;
    private ThumbnailAdapter gridsAdapter;
    TextView overlayLabel;
    TextView stickersLabel;
    TextView stickersStickersLabel;
    private LoadingHelper loadingHelper;
    /**
     * File last written by saveBitmapToFile; the share branch of runPendingAction builds its URI
     * from it, so a successful save must come before pendingAction 2 runs.
     */
    File savedFile;
    /**
     * Most recent capture. captureView returns it unchanged when the view is null or drawing
     * fails, so a failed capture yields the previous image, or null if there was none.
     */
    public Bitmap screenshotBitmap = null;
    /**
     * Set by loadFragment to the gridNIds array for gridValue and handed to the grids adapter; it
     * stays null until loadFragment has run once.
     */
    private int[] gridResIds;
    ImageView stickersButton;
    ImageView stickersStickersButton;
    /**
     * Decides what runPendingAction does after the interstitial: 1 starts the sticker picker, 2
     * shares savedFile, and any other value does nothing.
     */
    private int pendingAction;
    LinearLayout horizontalScrollLayout;
    ImageView textButton;
    LinearLayout editTextLayout;
    ImageView editTextButton;
    TextView editTextLabel;
    LinearLayout textFontsLayout;
    ImageView fontsButton;
    TextView textFontsLabel;
    LinearLayout textColorPickerLayout;
    ImageView textColorButton;
    TextView textColorLabel;
    LinearLayout textOpacityLayout;
    ImageView textOpacityButton;
    TextView textOpacityLabel;
    LinearLayout textShadowLayout;
    ImageView textShadowButton;
    TextView textShadowLabel;
    TextView backgroundsLabel;
    TextView sizeLabel;
    TextView colorLabel;
    TextView framesLabel;
    TextView textLabel;
    TextView effectsLabel;
    TextView effectsRandomLabel;
    RelativeLayout sizeSeekbarLayout;
    LinearLayout stickersSeekbarLayout;
    LinearLayout textEditLayout;
    LinearLayout fontsViewLayout;
    LinearLayout stickersViewLayout;
    LinearLayout textColorSeekbar;
    LinearLayout textOpacitySeekbar;
    LinearLayout textShadowSeekbar;
    HorizontalScrollView stickersScroll;
    HorizontalScrollView textFontsScroll;
    RelativeLayout textLayoutDummy;
    TextView dummyText;
    TextView textPreview;
    ImageView stickerPreview;
    ImageView effectImage;
    RelativeLayout fragmentLayout;
    RelativeLayout colorEffectsView;
    RelativeLayout mainLayout;
    private RelativeLayout loadingLayout;
    ImageView backgroundsButton;
    ImageView sizeButton;
    ImageView framesButton;
    ImageView overlayButton;
    ImageView saveButton;
    ImageView doneButton;
    ImageView effectsButton;
    RecyclerView backgroundList;
    RecyclerView framesList;
    private RecyclerView overlayList;
    RecyclerView bgColorList;
    RecyclerView effectsList;
    FragmentManager fragmentManager;
    LinearLayoutManager overlayLayoutManager;
    LinearLayoutManager backgroundLayoutManager;
    private ThumbnailAdapter backgroundsAdapter;
    /**
     * Effect number passed to EffectApplier.applyEffect, 1 to 21; onEffectSelected sets it from
     * the adapter index plus one.
     */
    private int selectedImageIndex;
    /**
     * Style for the next text sticker, changed by the text panels and mirrored on dummyText:
     * textColor from the swatches, textAlpha 0 to 255 from the opacity bar, and textShadowOffset 0
     * to 30 applied to both x and y of the shadow.
     */
    int textColor;
    int textAlpha;
    int textShadowOffset;
    /**
     * Typeface for the next text sticker; onCreate starts it as bold default and a font sample tap
     * replaces it.
     */
    private Typeface selectedTypeface;
    /**
     * Text typed in userTextEditor, copied in by the current text watcher. resetTextInput turns it
     * into a sticker only when it is not empty.
     */
    private String textContent = "";
    /**
     * Asset fonts read from the fonts folder, 18 in all. populateFonts gives each sample view its
     * array index as id, so the sample at index 4 loads fonts/font5.ttf.
     */
    String[] fontFileNames = {"font1.ttf", "font2.ttf", "font3.ttf", "font4.ttf", "font5.ttf", "font6.ttf",
            "font7.ttf", "font8.ttf", "font9.ttf", "font10.ttf", "font11.ttf", "font12.ttf",
            "font13.ttf", "font14.ttf", "font15.ttf", "font16.ttf", "font17.ttf", "font18.ttf"};
    /**
     * 130 swatch colors shared by the sticker color row, the text color row and the background
     * color list. A view id or adapter index picks the entry, so index 0 parses to opaque white
     * and index 2 to opaque black.
     */
    String[] colorHexes = {"#ffffff", "#9e9c9c", "#000000", "#920101", "#cc0202", "#ff0000", "#ff0072", "#fc00ff",
            "#bf00ff", "#7200ff", "#2a00ff", "#0060ff", "#00a2ff", "#00f0ff", "#027916", "#01460c",
            "#48ff00", "#baff00", "#fcff00", "#ff9600", "#ffcdd2", "#e57373", "#ef5350", "#f44336",
            "#b71c1c", "#ff1744", "#f8bbd0", "#f06292", "#ec407a", "#e91e63", "#880e4f", "#f50057",
            "#e1bee7", "#ba68c8", "#ab47bc", "#9c27b0", "#4a148c", "#d500f9", "#d1c4e9", "#9575cd",
            "#7e57c2", "#673ab7", "#311b92", "#651fff", "#c5cae9", "#7986cb", "#5c6bc0", "#3f51b5",
            "#3d5afe", "#bbdefb", "#64b5f6", "#42a5f5", "#2196f3", "#0d47a1", "#2979ff", "#b3e5fc",
            "#4fc3f7", "#29b6f6", "#03a9f4", "#01579b", "#00b0ff", "#b2ebf2", "#4dd0e1", "#26c6da",
            "#00bcd4", "#006064", "#00e5ff", "#b2dfdb", "#4db6ac", "#26a69a", "#009688", "#004d40",
            "#1de9b6", "#c8e6c9", "#81c784", "#66bb6a", "#4caf50", "#1b5e20", "#00e676", "#dcedc8",
            "#aed581", "#9ccc65", "#8bc34a", "#33691e", "#76ff03", "#f0f4c3", "#dce775", "#d4e157",
            "#cddc39", "#827717", "#c6ff00", "#fff9c4", "#fff176", "#ffee58", "#ffeb3b", "#f57f17",
            "#ffea00", "#ffecb3", "#ffd54f", "#ffca28", "#ffc107", "#ff6f00", "#ffc400", "#ffe0b2",
            "#ffb74d", "#ffa726", "#ff9800", "#e65100", "#ff9100", "#ffccbc", "#ff8a65", "#ff7043",
            "#ff5722", "#bf360c", "#ff3d00", "#d7ccc8", "#a1887f", "#8d6e63", "#795548", "#3e2723",
            "#f5f5f5", "#e0e0e0", "#bdbdbd", "#9e9e9e", "#212121", "#cfd8dc", "#90a4ae", "#78909c",
            "#607d8b", "#263238"};
    /**
     * Full background drawables, 11 entries matched by index with bgIconResIds; index 0 stands for
     * no background and is handled separately in onBackgroundSelected.
     */
    int[] bgResIds = {R.drawable.no_background, R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3, R.drawable.bg_4,
            R.drawable.bg_5, R.drawable.bg_6, R.drawable.bg_7, R.drawable.bg_8, R.drawable.bg_9, R.drawable.bg_10};
    /**
     * Thumbnails shown in the background list; the tapped index is applied through bgResIds, so
     * both arrays must keep the same order and length.
     */
    int[] bgIconResIds = {R.drawable.no_background, R.drawable.bg_icon1, R.drawable.bg_icon2, R.drawable.bg_icon3,
            R.drawable.bg_icon4, R.drawable.bg_icon5, R.drawable.bg_icon6, R.drawable.bg_icon7, R.drawable.bg_icon8,
            R.drawable.bg_icon9, R.drawable.bg_icon10};
    /**
     * Overlay images applied by onOverlaySelected, matched by index with the overlayResIds
     * thumbnails that the overlay list displays.
     */
    int[] imageResIds = {R.drawable.no_background, R.drawable.image1, R.drawable.image2, R.drawable.image3, R.drawable.image4,
            R.drawable.image5, R.drawable.image6, R.drawable.image7, R.drawable.image8, R.drawable.image9, R.drawable.image10};
    int[] overlayResIds = {R.drawable.no_background, R.drawable.overlay_icon1, R.drawable.overlay_icon2,
            R.drawable.overlay_icon3, R.drawable.overlay_icon4, R.drawable.overlay_icon5, R.drawable.overlay_icon6,
            R.drawable.overlay_icon7, R.drawable.overlay_icon8, R.drawable.overlay_icon9, R.drawable.overlay_icon10};
    /**
     * Flipped on each tap of the inner and outer buttons; true means the matching slot group is
     * currently hidden.
     */
    boolean shadowInnerToggled;
    boolean shadowOuterToggled;
    View bgColorCategory;
    View bgFrameCategory;
    LinearLayout overlayCategoryLayout;
    View bgBgCategory;
    LinearLayout stickersStickersLayout;
    View bgSizeCategory;
    /**
     * 40 SVG stickers in picker order, which is not file-number order.
     * FolderActivity1.selectedPosition indexes this array, so position 2 builds sticker9 and
     * position 23 builds sticker4.
     */
    int[] stickerResIds = {R.raw.sticker1,
            R.raw.sticker2,
            R.raw.sticker9,
            R.raw.sticker39,
            R.raw.sticker40,
            R.raw.sticker26,
            R.raw.sticker17,
            R.raw.sticker8,

            R.raw.sticker3,
            R.raw.sticker10,
            R.raw.sticker11,
            R.raw.sticker12,
            R.raw.sticker13,
            R.raw.sticker14,
            R.raw.sticker15,
            R.raw.sticker16,

            R.raw.sticker7,
            R.raw.sticker18,
            R.raw.sticker19,
            R.raw.sticker20,
            R.raw.sticker21,
            R.raw.sticker22,
            R.raw.sticker23,
            R.raw.sticker4,
            R.raw.sticker25,
            R.raw.sticker6,
            R.raw.sticker27,
            R.raw.sticker28,
            R.raw.sticker29,
            R.raw.sticker30,

            R.raw.sticker31,
            R.raw.sticker32,
            R.raw.sticker33,
            R.raw.sticker34,
            R.raw.sticker35,
            R.raw.sticker36,
            R.raw.sticker37,
            R.raw.sticker38,
            R.raw.sticker24,
            R.raw.sticker5

    };
    /**
     * Sample image decoded in onCreate; setupAdapters shrinks it to build the 21 effect
     * thumbnails.
     */
    private Bitmap colorEffectSource;
    private EditTextBackEvent userTextEditor;
    // The one text watcher on userTextEditor; each panel open replaces it.
    private TextWatcher userTextWatcher;
    /**
     * Bitmap committed as an ImageSticker when Done closes the picked-sticker page.
     * createStickerBitmap and showStickerPreview both write it, and a null value makes resetPage
     * skip the commit.
     */
    private Bitmap stickerBitmap;
    /**
     * Grid fragment now shown. loadFragment swaps it, and the toolbar handlers call its color,
     * rotation, group visibility and margin methods, so those handlers need it set first.
     */
    private CollageFragment currentEditor;
    /**
     * Raw SVG resource of the picked sticker; the tint, glow and opacity controls rebuild the
     * preview from it.
     */
    private int stickerResId;
    /**
     * Effect thumbnails, filled in setupAdapters after the effects adapter has been built with
     * this list.
     */
    private ArrayList<Bitmap> effectBitmaps;
    private Bitmap effectThumbnail;
    ArrayList<Bitmap> colorBitmaps;

    /**
     * Apply the selected color effect to the image of the selected frame slot.
     */
    private void applyColorEffect() {
        // Runs the effect off the UI thread and stores the result in sharedState rather than in
        // the task result; onPostExecute then puts the stored bitmap into the slot's image view.
        AsyncTask<String, Void, Bitmap> applyEffectTask = new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... strings) {
                // Read when the task runs, not when the effect was tapped. Slot 0 means no slot is
                // chosen, so only a toast is shown, posted to the UI thread because this code runs
                // on a worker thread, and nothing is stored.
                final int effectTarget = CollageActivity.selectedSlot;
                if (effectTarget == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "please select the gallery image to apply color effects", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return null;
                }
                // Each slot from 1 to 6 pairs its photo getter with its effect setter; a slot
                // number above 6 matches no branch and stores nothing.
                if (effectTarget == 1) {
                    AppHolder.sharedState.setSlot1Effect(EffectApplier.applyEffect(selectedImageIndex, AppHolder.sharedState.getSlot1Photo()));
                } else if (effectTarget == 2) {
                    AppHolder.sharedState.setSlot2Effect(EffectApplier.applyEffect(selectedImageIndex, AppHolder.sharedState.getSlot2Photo()));
                } else if (effectTarget == 3) {
                    AppHolder.sharedState.setSlot3Effect(EffectApplier.applyEffect(selectedImageIndex, AppHolder.sharedState.getSlot3Photo()));
                } else if (effectTarget == 4) {
                    AppHolder.sharedState.setSlot4Effect(EffectApplier.applyEffect(selectedImageIndex, AppHolder.sharedState.getSlot4Photo()));
                } else if (effectTarget == 5) {
                    AppHolder.sharedState.setSlot5Effect(EffectApplier.applyEffect(selectedImageIndex, AppHolder.sharedState.getSlot5Photo()));
                } else if (effectTarget == 6) {
                    AppHolder.sharedState.setSlot6Effect(EffectApplier.applyEffect(selectedImageIndex, AppHolder.sharedState.getSlot6Photo()));
                }
                // The return value is always null; the result travels through sharedState instead.
                return null;
            }

            @Override
            protected void onPreExecute() {
                loadingHelper.show();
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                try {
                    // selectedSlot is read again here, so the image view updated is the one for
                    // the slot selected when the task finishes.
                    final int effectTarget = CollageActivity.selectedSlot;
                    // Slot n maps to the view image_division2_firstframe_n and sets
                    // slotNShowsEffect in EffectsLoadedFlags. For slot 3 the third view shows
                    // getSlot3Effect and slot3ShowsEffect becomes true.
                    if (effectTarget == 1) {
                        ((ImageView) findViewById(R.id.image_division2_firstframe_1)).setImageBitmap(AppHolder.sharedState.getSlot1Effect());
                        EffectsLoadedFlags.slot1ShowsEffect = true;
                    } else if (effectTarget == 2) {
                        ((ImageView) findViewById(R.id.image_division2_firstframe_2)).setImageBitmap(AppHolder.sharedState.getSlot2Effect());
                        EffectsLoadedFlags.slot2ShowsEffect = true;
                    } else if (effectTarget == 3) {
                        ((ImageView) findViewById(R.id.image_division2_firstframe_3)).setImageBitmap(AppHolder.sharedState.getSlot3Effect());
                        EffectsLoadedFlags.slot3ShowsEffect = true;
                    } else if (effectTarget == 4) {
                        ((ImageView) findViewById(R.id.image_division2_firstframe_4)).setImageBitmap(AppHolder.sharedState.getSlot4Effect());
                        EffectsLoadedFlags.slot4ShowsEffect = true;
                    } else if (effectTarget == 5) {
                        ((ImageView) findViewById(R.id.image_division2_firstframe_5)).setImageBitmap(AppHolder.sharedState.getSlot5Effect());
                        EffectsLoadedFlags.slot5ShowsEffect = true;
                    } else if (effectTarget == 6) {
                        ((ImageView) findViewById(R.id.image_division2_firstframe_6)).setImageBitmap(AppHolder.sharedState.getSlot6Effect());
                        EffectsLoadedFlags.slot6ShowsEffect = true;
                    }
                } catch (Exception e) {
                    // A failed lookup or cast, such as a layout without that slot's view returning
                    // null, is logged, and the loading view is still hidden after the catch.
                    e.printStackTrace();
                }
                loadingHelper.hide();
            }
        };
        applyEffectTask.execute();
    }

    /**
     * Swaps in the fragment for a new gridPosition. The worker waits one second while the loading
     * view shows, then queues loadFragment(true) on the UI thread before onPostExecute is queued,
     * so the loading view is hidden only after the swap has been committed.
     */
    private void reloadFragmentAsync() {

        AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(() -> loadFragment(true));
                return null;
            }

            @Override
            protected void onPreExecute() {
                loadingHelper.show();
            }

            @Override
            protected void onPostExecute(String s) {
                loadingHelper.hide();
            }
        };
        task.execute();

    }

    /**
     * Closes whichever sub panels are open, resetting each button icon to its plain image and its
     * label to the normal text color before sliding the panel down. The open branches of the
     * toolbar handlers call it first, so opening one panel closes the others.
     */
    private void hideOptionPanels() {
        // Panels are checked for null and visibility, so calling this when nothing is open changes
        // nothing for these panels.
        if (textColorSeekbar != null && textColorSeekbar.getVisibility() == View.VISIBLE) {
            textColorButton.setImageResource(R.mipmap.text_color);
            textColorLabel.setTextColor(ContextCompat.getColor(this,
                    R.color.textcolor));
            textColorSeekbar.startAnimation(slideDownWithThisAnimation);
            textColorSeekbar.setVisibility(View.INVISIBLE);
            textColorSeekbar.setAlpha(.5f);
        }

        if (textOpacitySeekbar != null && textOpacitySeekbar.getVisibility() == View.VISIBLE) {
            textOpacityButton.setImageResource(R.mipmap.opacity_button);
            textOpacityLabel.setTextColor(ContextCompat.getColor(this,
                    R.color.textcolor));
            textOpacitySeekbar.startAnimation(slideDownWithThisAnimation);
            textOpacitySeekbar.setVisibility(View.INVISIBLE);
            textOpacitySeekbar.setAlpha(.5f);
        }

        if (textShadowSeekbar != null && textShadowSeekbar.getVisibility() == View.VISIBLE) {
            textShadowButton.setImageResource(R.mipmap.text_shadow_button);
            textShadowLabel.setTextColor(ContextCompat.getColor(this,
                    R.color.textcolor));
            textShadowSeekbar.startAnimation(slideDownWithThisAnimation);
            textShadowSeekbar.setVisibility(View.INVISIBLE);
            textShadowSeekbar.setAlpha(.5f);
        }

        if (sizeSeekbarLayout != null && sizeSeekbarLayout.getVisibility() == View.VISIBLE) {
            sizeButton.setImageResource(R.mipmap.shape_button);
            sizeLabel.setTextColor(ContextCompat.getColor(this,
                    R.color.textcolor));
            sizeSeekbarLayout.startAnimation(slideDownWithThisAnimation);
            sizeSeekbarLayout.setVisibility(View.INVISIBLE);
            sizeSeekbarLayout.setAlpha(.5f);
        }

        if (textEditLayout != null && textEditLayout.getVisibility() == View.VISIBLE) {
            editTextButton.setImageResource(R.mipmap.edit_text);
            editTextLabel.setTextColor(ContextCompat.getColor(this,
                    R.color.textcolor));
            textEditLayout.startAnimation(slideDownWithThisAnimation);
            textEditLayout.setVisibility(View.INVISIBLE);
            textEditLayout.setAlpha(.5f);
        }

        // The sticker seek bars have no toolbar button of their own, so only the panel is hidden.
        if (stickersSeekbarLayout != null && stickersSeekbarLayout.getVisibility() == View.VISIBLE) {
            stickersSeekbarLayout.startAnimation(slideDownWithThisAnimation);
            stickersSeekbarLayout.setVisibility(View.INVISIBLE);
            stickersSeekbarLayout.setAlpha(.5f);
        }

        if (textFontsScroll != null && textFontsScroll.getVisibility() == View.VISIBLE) {
            fontsButton.setImageResource(R.mipmap.font_button);
            textFontsLabel.setTextColor(ContextCompat.getColor(this,
                    R.color.textcolor));
            textFontsScroll.startAnimation(slideDownWithThisAnimation);
            textFontsScroll.setVisibility(View.INVISIBLE);
            textFontsScroll.setAlpha(.5f);
        }

        // The color lists are hidden without the half alpha that the seek bar panels get on close.
        if (bgColorList != null && bgColorList.getVisibility() == View.VISIBLE) {
            bgColorButton.setImageResource(R.mipmap.color_button);
            colorLabel.setTextColor(ContextCompat.getColor(this,
                    R.color.textcolor));
            bgColorList.startAnimation(slideDownWithThisAnimation);
            bgColorList.setVisibility(View.INVISIBLE);
        }

        if (colorEffectsView != null && colorEffectsView.getVisibility() == View.VISIBLE) {
            effectsButton.setImageResource(R.mipmap.effects_button);
            effectsLabel.setTextColor(ContextCompat.getColor(this,R.color.textcolor));
            colorEffectsView.startAnimation(slideDownWithThisAnimation);
            colorEffectsView.setVisibility(View.INVISIBLE);
        }

        if (randomColorsLayout != null && randomColorsLayout.getVisibility() == View.VISIBLE) {
            colorEffectsRandomButton.setImageResource(R.mipmap.theme_button);
            effectsRandomLabel.setTextColor(ContextCompat.getColor(this, R.color.textcolor));
            randomColorsLayout.startAnimation(slideDownWithThisAnimation);
            randomColorsLayout.setVisibility(View.INVISIBLE);
        }

        if (overlayList != null && overlayList.getVisibility() == View.VISIBLE) {
            overlayButton.setImageResource(R.mipmap.frame_button);
            overlayLabel.setTextColor(ContextCompat.getColor(this,
                    R.color.textcolor));
            overlayList.startAnimation(slideDownWithThisAnimation);
            overlayList.setVisibility(View.INVISIBLE);
        }

        // Dims framesList rather than framesView; the frames handler sets framesList back to full
        // alpha when it opens.
        if (framesView != null && framesView.getVisibility() == View.VISIBLE) {
            framesButton.setImageResource(R.mipmap.grid_button);
            framesLabel.setTextColor(ContextCompat.getColor(this,
                    R.color.textcolor));
            framesView.startAnimation(slideDownWithThisAnimation);
            framesView.setVisibility(View.INVISIBLE);
            framesList.setAlpha(.5f);
        }
        // The text toolbar only loses its highlight here; fontsViewLayout itself stays as it is.
        if (textCategoryLayout != null && textCategoryLayout.getVisibility() == View.VISIBLE) {
            // text
            textButton.setImageResource(R.mipmap.text_button);
            textLabel.setTextColor(ContextCompat.getColor(this,
                    R.color.textcolor));
        }
        // The background panel closes the same way as the seek bar panels, including the half
        // alpha that its opener sets back to 1.
        if (bgView.getVisibility() == View.VISIBLE) {
            backgroundsButton.setImageResource(R.mipmap.bg_button);
            backgroundsLabel.setTextColor(ContextCompat.getColor(this,
                    R.color.textcolor));
            bgView.startAnimation(slideDownWithThisAnimation);
            bgView.setVisibility(View.INVISIBLE);
            bgView.setAlpha(.5f);
        }

        System.gc();
    }

    /**
     * Static so it can be called without an activity instance. It unlocks the sticker view and
     * clears its selection, and does nothing before onCreate has set stickerView.
     */
    public static void clearStickerSelection() {
        if (CollageActivity.stickerView != null) {
            CollageActivity.stickerView.setLocked(false);
            CollageActivity.stickerView.clearSelection();
        }
    }

    private void runPendingAction() {
        // Request code 561 is the one onActivityResult checks before showing a picked sticker.
        if (pendingAction == 1) {
            startActivityForResult(new Intent(this,
                    FolderActivity1.class), 561);

        } else if (pendingAction == 2) {
            Intent intent = new Intent(this, GalleryShare2.class);
            Uri shareUri;
            // From API 23 on, the saved file is shared as a content URI through the app's
            // FileProvider authority; on older versions a plain file URI is passed.
            if (Build.VERSION.SDK_INT > 22) {
                shareUri = FileProvider.getUriForFile(getApplicationContext(),
                        "best.live_wallpapers.valentine_day_photo_greetings.fileprovider",
                        savedFile);
            } else {
                shareUri = Uri.fromFile(savedFile);
            }
            // Each activity that resolves the explicit GalleryShare2 intent gets read and write
            // access to the URI, and the URI is handed over as a string extra named uripath.
            List<ResolveInfo> resInfoList = getPackageManager()
                    .queryIntentActivities(intent,
                            PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, shareUri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.putExtra("uripath", shareUri.toString());
            startActivity(intent);

        }
    }

    private static void onMediaScanned(String path, Uri uri) {
    }

    /**
     * Builds every option list after the first fragment exists. The worker only queues work on the
     * UI thread while the loading layout covers the screen, and onPostExecute attaches the
     * finished adapters to their lists.
     */
    private void setupAdapters() {
        AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // Must run before the adapters are built, because loadFragment chooses gridResIds,
                // which gridsAdapter reads below. It changes views, so it is queued on the UI
                // thread ahead of the runnable below.
                runOnUiThread(() -> loadFragment(false));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        // Fills the sticker and text color rows with one swatch per colorHexes
                        // entry before the adapters are made.
                        populateStickerColors();
                        populateTextColors();

                        effectsAdapter = new ThumbnailAdapter(CollageActivity.this, effectBitmaps, ThumbnailAdapter.OptionType.EFFECTS, colorHexes);
                        // Effect previews are drawn on a 50x50 copy so that running all 21 effects
                        // stays cheap. Index i in the list is effect i + 1 (the effects are
                        // numbered 1..21), and onEffectSelected adds the same 1 back.
                        effectThumbnail = Bitmap.createScaledBitmap(colorEffectSource, 50, 50, true);
                        Bitmap effectWithTag;
                        for (int i = 0; i < 21; i++) {
                            effectWithTag = EffectApplier.applyEffect(i + 1, effectThumbnail);
                            effectBitmaps.add(effectWithTag);
                        }

                        effectsAdapter.notifyDataSetChanged();
                        // Backgrounds use resource-id arrays; the overlay adapter was already
                        // built in onCreate and is only attached below.
                        backgroundsAdapter = new ThumbnailAdapter(CollageActivity.this, bgIconResIds, ThumbnailAdapter.OptionType.BACKGROUNDS);
                        populateFonts();
                        // The background color list shares colorHexes with the swatch rows;
                        // onClick switches this adapter into BG_COLOR mode each time the list
                        // opens.
                        colorBgAdapter = new ThumbnailAdapter(CollageActivity.this, colorBitmaps, ThumbnailAdapter.OptionType.COLOR_BG, colorHexes);

                        colorBgAdapter.notifyDataSetChanged();
                        // Built after loadFragment set gridResIds, and the highlighted cell is the
                        // layout now shown.
                        gridsAdapter = new ThumbnailAdapter(CollageActivity.this, gridResIds, ThumbnailAdapter.OptionType.GRIDS);
                        gridsAdapter.setSelectedIndex(gridPosition);
                    }
                });
                return null;
            }

            @Override
            protected void onPreExecute() {
                loadingLayout.setVisibility(View.VISIBLE);
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                // onPostExecute is queued after the two runnables posted from the worker, so the
                // adapters they built exist by the time they are attached here.
                loadingLayout.setVisibility(View.INVISIBLE);
                effectsList.setLayoutManager(effectsLayoutManager);
                effectsList.setAdapter(effectsAdapter);
                backgroundList.setLayoutManager(backgroundLayoutManager);
                backgroundList.setAdapter(backgroundsAdapter);
                overlayList.setLayoutManager(overlayLayoutManager);
                overlayList.setAdapter(overlayAdapter);
                bgColorList.setLayoutManager(colorListLayoutManager);
                bgColorList.setAdapter(colorBgAdapter);
                // framesList already received its horizontal layout manager in onCreate, so only
                // the adapter is set.
                framesList.setAdapter(gridsAdapter);

                super.onPostExecute(s);
            }
        };
        asyncTask.execute();
    }

    /**
     * Hands runPendingAction to the ads helper as the callback for its interstitial; pendingAction
     * must be set before this is called.
     */
    private void runPendingWithAd() {
        adsUtils.showInterstitial(this::runPendingAction);
    }

    /**
     * Plays the picture into an ARGB_8888 bitmap of the drawable's intrinsic size. For drawables
     * from toPictureDrawable that is a screenWidth square, so 1080 pixels gives a 1080 x 1080
     * bitmap of about 4.7 MB.
     */
    private Bitmap pictureToBitmap(PictureDrawable pictureDrawable) {
        Bitmap bitmap = Bitmap.createBitmap(pictureDrawable.getIntrinsicWidth(),
                pictureDrawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawPicture(pictureDrawable.getPicture());
        return bitmap;
    }

    /**
     * Writes the collage as a JPEG at quality 90 under Pictures/LovePhotoGreetings/Love Collage
     * Photo Frame/. It then asks the media scanner to index the file and continues with the
     * pending action after the ad. A failed write shows "Unable to save" and stops there.
     */
    private void saveBitmapToFile(Bitmap bitmap) {

        File storagePath = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        + "/LovePhotoGreetings/"
                        + "Love Collage Photo Frame" + "/");
        // Missing folders are created here; if the folder still cannot be used, the write below
        // fails and takes the catch path.
        storagePath.mkdirs();
        // The name uses a random number from 0 to 9999. A name an earlier save already took is
        // drawn again, so no save overwrites another.
        String fileName = "Love Collage Photo Frame-" + (new Random()).nextInt(10000)
                + ".jpg";
        savedFile = new File(storagePath, fileName);
        while (savedFile.exists())
            savedFile = new File(storagePath, "Love Collage Photo Frame-" + (new Random()).nextInt(10000) + ".jpg");
        // try-with-resources closes the stream on both paths, and any exception during the write,
        // including one from a null bitmap, lands in the catch.
        try (FileOutputStream out = new FileOutputStream(savedFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90,
                    out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to save", Toast.LENGTH_SHORT).show();
            return;
        }
        // The scan lets gallery apps find the new JPEG. Its callback is not waited for, so the
        // pending action starts at once.
        MediaScannerConnection.scanFile(this,
                new String[]{savedFile.toString()}, null,
                (path, uri) -> onMediaScanned(path, uri));


        // Reached only after a successful write, so a failed save never leads to sharing.
        runPendingWithAd();

    }

    /**
     * Re-records the SVG picture scaled into a screenWidth square, whatever its source size, so
     * every sticker is built at the same size; a 1080-pixel-wide screen gives a 1080 x 1080
     * picture.
     */
    private PictureDrawable toPictureDrawable(PictureSource pictureSource) {
        Picture picture = pictureSource.getPicture();
        Picture newPicture = new Picture();
        Canvas canvas = newPicture.beginRecording(screenWidth, screenWidth);
        canvas.drawPicture(picture,
                new Rect(0, 0, screenWidth, screenWidth));
        newPicture.endRecording();
        return new PictureDrawable(newPicture);
    }

    /**
     * Commits the typed text: hides the styled preview and, when textContent is not empty, adds it
     * as a text sticker with the current typeface, color, alpha and shadow offset. textContent is
     * left unchanged here; the next open of the text editor clears it through the old watcher.
     */
    private void resetTextInput() {
        textLayoutDummy.setVisibility(View.GONE);

        if (!textContent.equals("")) {
            addTextSticker(textContent,
                    selectedTypeface,
                    textColor,
                    textAlpha,
                    textShadowOffset);
        }
        // The text toolbar button loses its highlight whether or not a sticker was added.
        textButton.setImageResource(R.mipmap.text_button);
        textLabel.setTextColor(ContextCompat.getColor(this,
                R.color.textcolor));
    }

    @Override
    public void onBackgroundColorSelected(int colorIndex) {
        // Stores the parsed color as the page color and clears the background resource id, so the
        // plain color takes over; choosing background index 0 later brings this stored color back.
        AppHolder.sharedState.setPageBackgroundColor(Color.parseColor(colorHexes[colorIndex]));
        findViewById(R.id.linny).setBackgroundColor(AppHolder.sharedState.getPageBackgroundColor());
        AppHolder.sharedState.setPageBackgroundResId(0);
        System.gc();
    }

    @Override
    public void onShadowColorSelected(int colorIndex) {

    }

    @Override
    public void onImeBack(EditTextBackEvent editText, String text) {
        // Runs when the keyboard is dismissed with back. The live preview and the editor are
        // hidden, and dummyText shows the text styled as it will be committed.
        textLayoutDummy.setVisibility(View.VISIBLE);
        textPreview.setVisibility(View.GONE);
        userTextEditor.setVisibility(View.INVISIBLE);
        dummyText.setText(textContent);
        dummyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.fu));
        dummyText.setTypeface(selectedTypeface);
        dummyText.setTextColor(textColor);
        // Shadow radius 25, moved by textShadowOffset in x and y, matching addTextSticker. Alpha
        // is not set here; the text opacity bar sets it directly on dummyText.
        dummyText.setShadowLayer(25, textShadowOffset, textShadowOffset, Color.BLACK);
    }

    @Override
    public void onBackgroundSelected(int bgIndex) {
        // Index 0 clears the resource and reapplies the stored page color. Any other index applies
        // bgResIds at that index, so index 3 applies bg_3 and stores its id.
        if (bgIndex == 0) {
            AppHolder.sharedState.setPageBackgroundResId(0);
            findViewById(R.id.linny).setBackgroundColor(AppHolder.sharedState.getPageBackgroundColor());
        } else {
            System.out.println("lllll back");
            AppHolder.sharedState.setPageBackgroundResId(bgResIds[bgIndex]);
            findViewById(R.id.linny).setBackgroundResource(AppHolder.sharedState.getPageBackgroundResId());
        }
        System.gc();

    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size and keeps it in
     * screenshotBitmap. A view of zero width or height makes createBitmap throw, which is logged,
     * and the previous bitmap is returned.
     */
    public Bitmap captureView(View v) {

        // The selection is cleared first so the capture is taken with no sticker selected.
        if (stickerView != null) {
            stickerView.setLocked(false);
            stickerView.clearSelection();
        }
        try {
            if (v != null) {
                screenshotBitmap = Bitmap.createBitmap(v.getWidth(),
                        v.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(screenshotBitmap);
                v.draw(canvas);
            }
        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:"
                    + e.getMessage());
        }
        System.gc();
        return screenshotBitmap;

    }

    /**
     * Shows the built sticker and remembers both it and its resource id. Later tint, glow and
     * opacity changes rebuild from the id, and Done commits the bitmap.
     */
    public void showStickerPreview(Bitmap stickerPreviewBitmap, int resourceId) {
        System.out.println("kkkkkkkkkk" + stickerPreviewBitmap);
        stickerPreview.setImageBitmap(stickerPreviewBitmap);
        this.stickerBitmap = stickerPreviewBitmap;
        this.stickerResId = resourceId;
    }

    @Override
    public void onBorderColorSelected(int colorIndex) {
    }

    /**
     * Builds a sticker bitmap from an SVG resource at screenWidth square, tints it, applies
     * opacity and optionally a glow. The result also becomes stickerBitmap; any exception returns
     * null and leaves stickerBitmap as it was.
     */
    public Bitmap createStickerBitmap(int svgResId, int tintColor, float glowRadius,
                                      int opacity) {
        try {
            PictureSource pictureSource = SvgLoader
                    .fromResource(this.getResources(),
                            svgResId);
            PictureDrawable pictureDrawable = this.toPictureDrawable(pictureSource);
            Bitmap baseBitmap = this.pictureToBitmap(pictureDrawable);

            // Create a bitmap with the tint color
            Bitmap tintedBitmap = Bitmap.createBitmap(baseBitmap.getWidth(),
                    baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas tintCanvas = new Canvas(tintedBitmap);
            Paint paint = new Paint();
            // SRC_IN keeps the source alpha and replaces the color, so every drawn pixel of the
            // sticker takes tintColor while transparent areas stay transparent.
            paint.setColorFilter(new PorterDuffColorFilter(tintColor,
                    PorterDuff.Mode.SRC_IN));
            // Opacity is a paint alpha from 0 to 255, so 128 draws the tinted sticker at about
            // half strength.
            paint.setAlpha(opacity);
            tintCanvas.drawBitmap(baseBitmap, 0, 0, paint);

            // Only a positive radius adds the glow; 0, which is the starting value, returns the
            // plain tinted bitmap.
            if (glowRadius > 0) {
                // Add glow effect
                BlurMaskFilter blurMaskFilter = new BlurMaskFilter(glowRadius,
                        BlurMaskFilter.Blur.OUTER);
                // With Blur.OUTER the mask filter keeps only the halo outside the shape, so the
                // sticker itself is drawn back on top below.
                Paint glowPaint = new Paint();
                glowPaint.setMaskFilter(blurMaskFilter);
                int[] offset = new int[2];
                // extractAlpha returns the blurred alpha in a separate bitmap and writes into
                // offset where that bitmap's origin sits relative to the tinted bitmap.
                Bitmap extractedAlpha = tintedBitmap.extractAlpha(glowPaint, offset);
                // The alpha result is copied into a mutable ARGB_8888 bitmap, since a Canvas can
                // only draw on a mutable bitmap.
                Bitmap glowBitmap = extractedAlpha.copy(Bitmap.Config.ARGB_8888, true);
                if (!glowBitmap.isPremultiplied()) {
                    glowBitmap.setPremultiplied(true);
                }
                Canvas glowCanvas = new Canvas(glowBitmap);
                // Drawing at minus offset lines the tinted sticker up with its halo; with an
                // offset of (-12, -12) it lands at (12, 12) in the glow bitmap.
                glowCanvas.drawBitmap(tintedBitmap, -offset[0], -offset[1], null);
                stickerBitmap = glowBitmap;
                return glowBitmap;
            } else {
                stickerBitmap = tintedBitmap;
                return tintedBitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void addTextSticker(String text, Typeface typeface, int textColor,
                               int textAlpha, int shadowOffset) {

        // Creates a centered text sticker with a radius 25 black shadow offset by shadowOffset in
        // x and y, sizes it to its text, and gives it the sticker view's child count as layer
        // index and type 1 before adding it.
        TextSticker textSticker;
        textSticker = new TextSticker(this);
        textSticker.setText(text);
        textSticker.setTextColor(textColor);
        textSticker.setTypeface(typeface);
        textSticker.setAlpha(textAlpha);
        textSticker.setTextAlign(
                Layout.Alignment.ALIGN_CENTER);
        textSticker.setShadowLayer(25, shadowOffset,
                shadowOffset, Color.BLACK);
        textSticker.resizeText();
        textSticker.setLayerIndex(stickerView
                .getChildCount());
        // Constrained mode is switched on for the sticker view each time a text sticker is added.
        stickerView.setConstrained(true);
        textSticker.setStickerType(1);
        stickerView.addSticker(textSticker);

    }

    @Override
    public void onOverlaySelected(int overlayIndex) {
        // Index 0 shows defaultEffectIcon and stores 0. Any other index stores and shows
        // imageResIds at that index, so the thumbnail at index 4 applies image4.
        if (overlayIndex == 0) {
            effectImage.setImageResource(defaultEffectIcon);
            AppHolder.sharedState.setOverlayResId(0);
        } else {
            AppHolder.sharedState.setOverlayResId(imageResIds[overlayIndex]);
            effectImage.setImageResource(AppHolder.sharedState.getOverlayResId());
        }
        // effectImage is redrawn right away so the new overlay appears.
        effectImage.invalidate();

        System.gc();
    }

    /**
     * Builds the grid fragment for gridValue and gridPosition, then adds it, or replaces the one
     * shown when replace is true. The arguments reuse the launch extras bundle, with the layout
     * resource and the division count added under the keys from sharedState.
     */
    void loadFragment(boolean replace) {
        fragmentManager = getFragmentManager();

        String fragmentTag;
        Bundle args = getIntent().getExtras();

        // The corner seek bar panel is made visible each time a layout loads.
        seekbarCornerLayout.setVisibility(View.VISIBLE);

        CollageFrameFragment editFragment = new CollageFrameFragment();

        // Example: gridValue 2 with gridPosition 3 uses grid4Ids, the fourth entry of the
        // four-division layouts, tag 4divisionframes4 and division count 4.
        if (gridValue == 0) {
            gridResIds = grid2Ids;
            args.putInt(AppHolder.sharedState.getLayoutKey(), AppHolder.sharedState.getTwoDivisionLayouts()[gridPosition]);

            fragmentTag = "2divisionframes" + (gridPosition + 1);
            args.putInt(AppHolder.sharedState.getDivisionCountKey(), 2);

        } else if (gridValue == 1) {
            gridResIds = grid3Ids;
            args.putInt(AppHolder.sharedState.getLayoutKey(), AppHolder.sharedState.getThreeDivisionLayouts()[gridPosition]);

            fragmentTag = "3divisionframes" + (gridPosition + 1);
            args.putInt(AppHolder.sharedState.getDivisionCountKey(), 3);

        } else if (gridValue == 2) {
            gridResIds = grid4Ids;
            args.putInt(AppHolder.sharedState.getLayoutKey(), AppHolder.sharedState.getFourDivisionLayouts()[gridPosition]);

            fragmentTag = "4divisionframes" + (gridPosition + 1);
            args.putInt(AppHolder.sharedState.getDivisionCountKey(), 4);

        } else if (gridValue == 3) {
            gridResIds = grid5Ids;
            args.putInt(AppHolder.sharedState.getLayoutKey(), AppHolder.sharedState.getFiveDivisionLayouts()[gridPosition]);

            fragmentTag = "5divisionframes" + (gridPosition + 1);
            args.putInt(AppHolder.sharedState.getDivisionCountKey(), 5);

        } else if (gridValue == 4) {
            gridResIds = grid6Ids;
            args.putInt(AppHolder.sharedState.getLayoutKey(), AppHolder.sharedState.getSixDivisionLayouts()[gridPosition]);

            fragmentTag = "6divisionframes" + (gridPosition + 1);
            args.putInt(AppHolder.sharedState.getDivisionCountKey(), 6);

        } else {
            // Any other gridValue adds no layout or division count to the arguments and keeps the
            // previous gridResIds.
            fragmentTag = "2divisionframes1";
        }

        editFragment.setArguments(args);
        FragmentTransaction transaction = fragmentManager
                .beginTransaction();

        // commit sits in finally, so the transaction is committed even when add or replace throws.
        try {

            if (replace) {
                transaction.replace(R.id.fragment_layout,
                        editFragment, fragmentTag);

            } else {
                transaction.add(R.id.fragment_layout,
                        editFragment, fragmentTag);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            transaction.commit();

        }
        // The previous editor is then looked up by its tag and removed in a second transaction,
        // followed by a back stack pop.
        if (currentEditor != null) {
            String fragTag = currentEditor.getTag();
            currentEditor = null;
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            try {
                Fragment frag = fragmentManager
                        .findFragmentByTag(fragTag);
                if (frag != null) {
                    fragmentTransaction.remove(frag);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                fragmentTransaction.commit();
                fragmentManager.popBackStack();
            }

        }
        // The new fragment becomes the target of every toolbar call on currentEditor from here on.
        currentEditor = editFragment;

        System.gc();
    }

    // Closes the open option panel and brings back the main toolbar.
    public void resetPage() {
        // Text sub pages all end the same way: close their own bar, bring back the main toolbar,
        // hide the text toolbar and commit the typed text through resetTextInput.
        if (currentPage == EditorState.EditorPage.textfontpage) {
            // text fonts
            fontsButton.setImageResource(R.mipmap.font_button);
            textFontsLabel.setTextColor(ContextCompat.getColor(this,
                    R.color.textcolor));
            if (textFontsScroll.getVisibility() == View.VISIBLE) {
                textFontsScroll.startAnimation(slideDownWithThisAnimation);
                textFontsScroll.setVisibility(View.INVISIBLE);
                textFontsScroll.setAlpha(.5f);
            }
            currentPage = EditorState.EditorPage.HomePage;
            horizontalScrollLayout.startAnimation(slideUpAnimation);
            horizontalScrollLayout
                    .setVisibility(View.VISIBLE);
            fontsViewLayout
                    .startAnimation(slideDownAnimation);
            fontsViewLayout
                    .setVisibility(View.INVISIBLE);
            resetTextInput();

        }
        if (currentPage == EditorState.EditorPage.textcolorpage) {
            // text colors
            textColorButton.setImageResource(R.mipmap.text_color);
            textColorLabel.setTextColor(ContextCompat.getColor(this,
                    R.color.textcolor));
            if (textColorSeekbar.getVisibility() == View.VISIBLE) {
                textColorSeekbar.startAnimation(slideDownWithThisAnimation);
                textColorSeekbar.setVisibility(View.INVISIBLE);
                textColorSeekbar.setAlpha(.5f);
            }
            currentPage = EditorState.EditorPage.HomePage;
            horizontalScrollLayout.startAnimation(slideUpAnimation);
            horizontalScrollLayout
                    .setVisibility(View.VISIBLE);
            fontsViewLayout
                    .startAnimation(slideDownAnimation);
            fontsViewLayout
                    .setVisibility(View.INVISIBLE);
            resetTextInput();

        }
        if (currentPage == EditorState.EditorPage.texttansperencypage) {
            // text Opacity

            textOpacityButton.setImageResource(R.mipmap.opacity_button);
            textOpacityLabel.setTextColor(ContextCompat.getColor(this,
                    R.color.textcolor));
            if (textOpacitySeekbar.getVisibility() == View.VISIBLE) {
                textOpacitySeekbar.startAnimation(slideDownWithThisAnimation);
                textOpacitySeekbar.setVisibility(View.INVISIBLE);
                textOpacitySeekbar.setAlpha(.5f);
            }
            currentPage = EditorState.EditorPage.HomePage;
            horizontalScrollLayout.startAnimation(slideUpAnimation);
            horizontalScrollLayout
                    .setVisibility(View.VISIBLE);
            fontsViewLayout
                    .startAnimation(slideDownAnimation);
            fontsViewLayout
                    .setVisibility(View.INVISIBLE);
            resetTextInput();
        }
        if (currentPage == EditorState.EditorPage.textshadowpage) {
            // text Shadow

            textShadowButton.setImageResource(R.mipmap.text_shadow_button);
            textShadowLabel.setTextColor(ContextCompat.getColor(this,
                    R.color.textcolor));
            if (textShadowSeekbar.getVisibility() == View.VISIBLE) {
                textShadowSeekbar.startAnimation(slideDownWithThisAnimation);
                textShadowSeekbar.setVisibility(View.INVISIBLE);
                textShadowSeekbar.setAlpha(.5f);
            }
            currentPage = EditorState.EditorPage.HomePage;
            horizontalScrollLayout.startAnimation(slideUpAnimation);
            horizontalScrollLayout
                    .setVisibility(View.VISIBLE);
            fontsViewLayout
                    .startAnimation(slideDownAnimation);
            fontsViewLayout
                    .setVisibility(View.INVISIBLE);
            resetTextInput();
        }
        if (currentPage == EditorState.EditorPage.edittetpage) {
            // text Edit Text

            editTextButton.setImageResource(R.mipmap.edit_text);
            editTextLabel.setTextColor(ContextCompat.getColor(this,
                    R.color.textcolor));
            if (textEditLayout.getVisibility() == View.VISIBLE) {
                textEditLayout.startAnimation(slideDownWithThisAnimation);
                textEditLayout.setVisibility(View.INVISIBLE);
                textEditLayout.setAlpha(.5f);
            }
            currentPage = EditorState.EditorPage.HomePage;
            horizontalScrollLayout.startAnimation(slideUpAnimation);
            horizontalScrollLayout
                    .setVisibility(View.VISIBLE);
            fontsViewLayout
                    .startAnimation(slideDownAnimation);
            fontsViewLayout
                    .setVisibility(View.INVISIBLE);
            resetTextInput();
        }
        // Pages inside the stickers toolbar close their panel together with the stickers toolbar
        // and bring back the main toolbar.
        if (currentPage == EditorState.EditorPage.sizePage) {
            sizeButton.setImageResource(R.mipmap.shape_button);
            sizeLabel.setTextColor(ContextCompat.getColor(this,
                    R.color.textcolor));
            if (sizeSeekbarLayout.getVisibility() == View.VISIBLE) {
                sizeSeekbarLayout.startAnimation(slideDownWithThisAnimation);
                sizeSeekbarLayout.setVisibility(View.INVISIBLE);
                sizeSeekbarLayout.setAlpha(.5f);
            }
            currentPage = EditorState.EditorPage.HomePage;
            horizontalScrollLayout.startAnimation(slideUpAnimation);
            horizontalScrollLayout
                    .setVisibility(View.VISIBLE);
            stickersViewLayout
                    .startAnimation(slideDownAnimation);
            stickersViewLayout
                    .setVisibility(View.INVISIBLE);

        } else if (currentPage == EditorState.EditorPage.bgPage) {
            backgroundsButton.setImageResource(R.mipmap.bg_button);
            backgroundsLabel.setTextColor(ContextCompat.getColor(this,
                    R.color.textcolor));
            if (bgView.getVisibility() == View.VISIBLE) {
                bgView.startAnimation(slideDownWithThisAnimation);
                bgView.setVisibility(View.INVISIBLE);
                bgView.setAlpha(.5f);
            }
            currentPage = EditorState.EditorPage.HomePage;
            horizontalScrollLayout.startAnimation(slideUpAnimation);
            horizontalScrollLayout
                    .setVisibility(View.VISIBLE);
            stickersViewLayout
                    .startAnimation(slideDownAnimation);
            stickersViewLayout
                    .setVisibility(View.INVISIBLE);
        } else if (currentPage == EditorState.EditorPage.bgColorPage) {
            // Background Colors
            bgColorButton.setImageResource(R.mipmap.color_button);
            colorLabel.setTextColor(ContextCompat.getColor(this,
                    R.color.textcolor));
            if (bgColorList.getVisibility() == View.VISIBLE) {
                bgColorList.startAnimation(slideDownWithThisAnimation);
                bgColorList.setVisibility(View.INVISIBLE);

            }
            currentPage = EditorState.EditorPage.HomePage;
            horizontalScrollLayout.startAnimation(slideUpAnimation);
            horizontalScrollLayout
                    .setVisibility(View.VISIBLE);
            stickersViewLayout
                    .startAnimation(slideDownAnimation);
            stickersViewLayout
                    .setVisibility(View.INVISIBLE);
        } else if (currentPage == EditorState.EditorPage.overlayPage) {
            // Overlay
            overlayButton.setImageResource(R.mipmap.frame_button);
            overlayLabel.setTextColor(ContextCompat.getColor(this,
                    R.color.textcolor));
            if (overlayList.getVisibility() == View.VISIBLE) {
                overlayList.startAnimation(slideDownWithThisAnimation);
                overlayList.setVisibility(View.INVISIBLE);
                overlayList.setAlpha(.5f);
            }
            currentPage = EditorState.EditorPage.HomePage;
            horizontalScrollLayout.startAnimation(slideUpAnimation);
            horizontalScrollLayout
                    .setVisibility(View.VISIBLE);
            stickersViewLayout
                    .startAnimation(slideDownAnimation);
            stickersViewLayout
                    .setVisibility(View.INVISIBLE);
        } else if (currentPage == EditorState.EditorPage.framesPage) {
            // The frames panel opens over the main toolbar without hiding it, so the main toolbar
            // is not restored here.
            framesButton.setImageResource(R.mipmap.grid_button);
            framesLabel.setTextColor(ContextCompat.getColor(this,
                    R.color.textcolor));
            if (framesView.getVisibility() == View.VISIBLE) {
                framesView.startAnimation(slideDownWithThisAnimation);
                framesView.setVisibility(View.INVISIBLE);
                framesList.setAlpha(.5f);
            }


            currentPage = EditorState.EditorPage.HomePage;

        } else if (currentPage == EditorState.EditorPage.stickersPage) {
            stickersButton.setImageResource(R.mipmap.style_button);
            stickersLabel.setTextColor(ContextCompat.getColor(this,
                    R.color.textcolor));
            currentPage = EditorState.EditorPage.HomePage;
            horizontalScrollLayout.startAnimation(slideUpAnimation);
            horizontalScrollLayout
                    .setVisibility(View.VISIBLE);
            stickersViewLayout
                    .startAnimation(slideDownAnimation);
            stickersViewLayout
                    .setVisibility(View.INVISIBLE);

        } else if (currentPage == EditorState.EditorPage.stickersPageStickers) {
            // Done on the picked-sticker page commits stickerBitmap as a new ImageSticker, then
            // closes the picker row and its seek bars.
            stickerPreview
                    .setVisibility(View.GONE);
            if (stickerBitmap != null) {
                stickerView
                        .setLocked(false);
                ImageSticker imageSticker = new ImageSticker(
                        stickerBitmap);
                stickerView.addSticker(imageSticker);
            }
            stickersStickersButton.setImageResource(R.mipmap.stickers_button);
            stickersStickersLabel.setTextColor(ContextCompat.getColor(this,
                    R.color.textcolor));
            currentPage = EditorState.EditorPage.HomePage;
            horizontalScrollLayout.startAnimation(slideUpAnimation);
            horizontalScrollLayout
                    .setVisibility(View.VISIBLE);
            stickersScroll.startAnimation(slideDownAnimation);
            stickersScroll.setVisibility(View.INVISIBLE);
            if (stickersSeekbarLayout.getVisibility() == View.VISIBLE) {
                stickersSeekbarLayout.startAnimation(slideDownWithThisAnimation);
                stickersSeekbarLayout.setVisibility(View.INVISIBLE);
                stickersSeekbarLayout.setAlpha(.5f);
            }

        }

        // This second chain tests currentPage again. textpage, the effects page and the random
        // colors page are handled only here.
        if (currentPage == EditorState.EditorPage.textpage) {
            resetTextInput();

            currentPage = EditorState.EditorPage.HomePage;
            horizontalScrollLayout.startAnimation(slideUpAnimation);
            horizontalScrollLayout
                    .setVisibility(View.VISIBLE);
            fontsViewLayout
                    .startAnimation(slideDownAnimation);
            fontsViewLayout
                    .setVisibility(View.INVISIBLE);
        } else if (currentPage == EditorState.EditorPage.colorEffectsPage) {
            effectsButton.setImageResource(R.mipmap.effects_button);
            effectsLabel.setTextColor(ContextCompat.getColor(this,
                    R.color.textcolor));
            if (colorEffectsView.getVisibility() == View.VISIBLE) {
                colorEffectsView.startAnimation(slideDownWithThisAnimation);
                colorEffectsView.setVisibility(View.INVISIBLE);
            }

            currentPage = EditorState.EditorPage.HomePage;

        } else if (currentPage == EditorState.EditorPage.colorrandomPage) {
            colorEffectsRandomButton.setImageResource(R.mipmap.theme_button);
            effectsRandomLabel.setTextColor(ContextCompat.getColor(this,
                    R.color.textcolor));
            if (randomColorsLayout.getVisibility() == View.VISIBLE) {
                randomColorsLayout.startAnimation(slideDownWithThisAnimation);
                randomColorsLayout.setVisibility(View.INVISIBLE);
            }

            currentPage = EditorState.EditorPage.HomePage;

        } else if (currentPage == EditorState.EditorPage.HomePage) {

            // Pages closed by the blocks above were set to HomePage, so they reach this branch
            // too: it removes the stickers button highlight and zeroes the overlay id in
            // sharedState. The three pages closed earlier in this chain do not get here.
            stickersButton.setImageResource(R.mipmap.style_button);
            stickersLabel.setTextColor(ContextCompat.getColor(this,
                    R.color.textcolor));
            AppHolder.sharedState.setOverlayResId(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the return from the sticker picker started with 561, and only when
        // FolderActivity1.itemPicked is set.
        if (requestCode == 561) {
            if (FolderActivity1.itemPicked) {
                // The view changes run 30 ms later on a new main-thread Handler.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // If the picker row is already shown it is closed and the page goes Home;
                        // otherwise it opens in place of the main toolbar with Done shown instead
                        // of Save. The sticker seek bars then toggle on their own below.
                        if (stickersScroll.getVisibility() == View.VISIBLE) {
                            stickersStickersButton
                                    .setImageResource(R.mipmap.stickers_button);
                            stickersStickersLabel.setTextColor(ContextCompat.getColor(CollageActivity.this,
                                    R.color.textcolor));
                            stickersScroll.startAnimation(slideDownAnimation);
                            stickersScroll.setVisibility(View.INVISIBLE);
                            currentPage = EditorState.EditorPage.HomePage;
                        } else {

                            hideOptionPanels();
                            stickersStickersButton
                                    .setImageResource(R.mipmap.stickers_button_click);
                            stickersStickersLabel
                                    .setTextColor(ContextCompat.getColor(CollageActivity.this,
                                            R.color.blueColorAccent1));
                            findViewById(R.id.save).setVisibility(View.GONE);
                            findViewById(R.id.done).setVisibility(View.VISIBLE);
                            stickersScroll
                                    .startAnimation(slideUpAnimation);
                            stickersScroll.setVisibility(View.VISIBLE);
                            horizontalScrollLayout
                                    .startAnimation(slideDownAnimation);
                            horizontalScrollLayout
                                    .setVisibility(View.INVISIBLE);
                            currentPage = EditorState.EditorPage.stickersPageStickers;
                        }

                        if (stickersSeekbarLayout.getVisibility() == View.VISIBLE) {
                            stickersSeekbarLayout.startAnimation(slideDownWithThisAnimation);
                            stickersSeekbarLayout.setVisibility(View.INVISIBLE);
                            stickersSeekbarLayout.setAlpha(.5f);
                        } else {
                            stickersSeekbarLayout.startAnimation(slideUpWithThisAnimation);
                            stickersSeekbarLayout.setVisibility(View.VISIBLE);
                            stickersSeekbarLayout.setAlpha(1);
                        }

                        // The page becomes the picked-sticker page in both cases, overriding the
                        // HomePage set above, so Done then commits the preview.
                        currentPage = EditorState.EditorPage.stickersPageStickers;
                        stickerPreview
                                .setVisibility(View.VISIBLE);
                        // selectedPosition indexes stickerResIds, so position 0 builds sticker1
                        // with the current tint, glow and opacity and keeps its id for later
                        // rebuilds.
                        showStickerPreview(
                                createStickerBitmap(
                                        stickerResIds[FolderActivity1.selectedPosition],
                                        stickerTintColor, stickerGlowRadius,
                                        stickerOpacity),
                                stickerResIds[FolderActivity1.selectedPosition]);

                    }
                }, 30);
            }

        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onClick(View v) {
        // Toggles the background color list. Closing falls back to the stickers toolbar page;
        // opening puts the shared color adapter into BG_COLOR mode, which needs setupAdapters to
        // have built colorBgAdapter.
        if (v.getId() == R.id.bg_COLOR_color_cg) {
            if (bgColorList.getVisibility() == View.VISIBLE) {
                bgColorButton.setImageResource(R.mipmap.color_button);
                colorLabel.setTextColor(ContextCompat.getColor(this,
                        R.color.textcolor));
                bgColorList.startAnimation(slideDownWithThisAnimation);
                bgColorList.setVisibility(View.INVISIBLE);

                currentPage = EditorState.EditorPage.stickersPage;
            } else {

                colorBgAdapter.setMode(EditorState.EffectType.BG_COLOR);
                hideOptionPanels();
                bgColorButton.setImageResource(R.mipmap.color_button_click);
                colorLabel.setTextColor(ContextCompat.getColor(this,
                        R.color.blueColorAccent1));

                bgColorList.startAnimation(slideUpWithThisAnimation);
                bgColorList.setVisibility(View.VISIBLE);

                currentPage = EditorState.EditorPage.bgColorPage;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the editor: sizes the canvas, finds the views, seeds sharedState, wires every
        // toolbar handler and seek bar, and schedules setupAdapters 200 ms later. setupAdapters
        // loads the first grid fragment, and handlers that use currentEditor need that fragment in
        // place.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage2);
        // The per-slot effect flags are static, so they are reset here rather than carried over
        // from an earlier editor.
        EffectsLoadedFlags.reset();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        // main_layout, the area captured on save, becomes a centered screenWidth x screenWidth
        // square, so a 1080-pixel-wide screen saves a 1080 x 1080 image.
        LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(
                screenWidth, screenWidth);

        loadingLayout = (RelativeLayout) findViewById(R.id.loadinggg);

        linLayoutParam.gravity = Gravity.CENTER;
        findViewById(R.id.main_layout)
                .setLayoutParams(linLayoutParam);

        stickerView = (StickerView) findViewById(R.id.sticker_view);
        // The sticker view starts unlocked, and every sticker event callback below is empty.
        stickerView.setLocked(false);

        stickerView.setStickerListener(new StickerView.StickerListener() {
            @Override
            public void onStickerAdded(Sticker sticker) { }

            @Override
            public void onStickerClicked(Sticker sticker) { }

            @Override
            public void onStickerDeleted(Sticker sticker) { }

            @Override
            public void onStickerDragFinished(Sticker sticker) { }

            @Override
            public void onStickerTouchedDown(Sticker sticker) { }

            @Override
            public void onStickerTouchedUp(Sticker sticker) { }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) { }

            @Override
            public void onStickerFlipped(Sticker sticker) { }
        });
        seekbarCornerLayout = (LinearLayout) findViewById(R.id.seekbar_corner_layout);
        handler = new Handler();
        bgColorEffectsLayout = (LinearLayout) findViewById(R.id.bg_coloreffect_color_cg);
        randomColorsClickLayout = (LinearLayout) findViewById(R.id.bg_coloreffect_color_cg_random);
        randomColorsLayout = (LinearLayout) findViewById(R.id.random_colorslayout);
        randomColorsButton = (ImageView) findViewById(R.id.random_colors);
        randomColorsWhiteButton = (ImageView) findViewById(R.id.random_colors_WHITE);
        randomColorsBlackButton = (ImageView) findViewById(R.id.random_colors_BLACK);
        shadowInnerButton = (ImageView) findViewById(R.id.shadow_inner);
        shadowOuterButton = (ImageView) findViewById(R.id.shadow_outer);
        rotatePhotosButton = (ImageView) findViewById(R.id.stickers_new);
        randomColorsListButton = (ImageView) findViewById(R.id.randomcolors_list);
        // Default sticker tint until a swatch from populateStickerColors is chosen.
        stickerTintColor = getResources().getColor(R.color.backgroundcolor_1);
        colorsLayout = (LinearLayout) findViewById(R.id.artcolorslayout);
        colorPickerTextLayout = (LinearLayout) findViewById(R.id.artcolorslayouttext);
        textPreview = (TextView) findViewById(R.id.textpreview);
        bgColorCategory = findViewById(R.id.bg_COLOR_color_cg);
        bgFrameCategory = findViewById(R.id.bg_frame_color_cg);
        overlayCategoryLayout = (LinearLayout) findViewById(R.id.bg_overlay_color_cg);
        bgBgCategory = findViewById(R.id.bg_BG_color_cg);
        textCategoryLayout = (LinearLayout) findViewById(R.id.bg_text_color_cg);
        stickersCategoryLayout = (LinearLayout) findViewById(R.id.bg_sticker_color_cg);
        stickersStickersLayout = (LinearLayout) findViewById(R.id.bg_sticker_color_cg_sticker);
        bgSizeCategory = findViewById(R.id.bg_size_color_cg);
        editTextLayout = (LinearLayout) findViewById(R.id.edittextlay);
        textFontsLayout = (LinearLayout) findViewById(R.id.textfontslay);
        textColorPickerLayout = (LinearLayout) findViewById(R.id.textcolorpickerlay);
        textOpacityLayout = (LinearLayout) findViewById(R.id.texttransperencylay);
        textShadowLayout = (LinearLayout) findViewById(R.id.textshadowlay);
        editTextButton = (ImageView) findViewById(R.id.edtitext);
        fontsButton = (ImageView) findViewById(R.id.textfonts);
        textColorButton = (ImageView) findViewById(R.id.textcolorpicker);
        textOpacityButton = (ImageView) findViewById(R.id.texttransperency);
        textShadowButton = (ImageView) findViewById(R.id.textshadow);
        editTextLabel = (TextView) findViewById(R.id.t_edtitext);
        textFontsLabel = (TextView) findViewById(R.id.t_textfonts);
        textColorLabel = (TextView) findViewById(R.id.t_textcolorpicker);
        textOpacityLabel = (TextView) findViewById(R.id.t_texttransperency);
        textShadowLabel = (TextView) findViewById(R.id.t_textshadow);
        backgroundsLabel = (TextView) findViewById(R.id.t_backrounds);
        sizeLabel = (TextView) findViewById(R.id.t_size);
        colorLabel = (TextView) findViewById(R.id.t_color);
        framesLabel = (TextView) findViewById(R.id.t_frames);
        overlayLabel = (TextView) findViewById(R.id.t_overlay);
        stickersLabel = (TextView) findViewById(R.id.t_stickers);
        stickersStickersLabel = (TextView) findViewById(R.id.t_stickers_stickers);
        textLabel = (TextView) findViewById(R.id.t_text);
        effectsLabel = (TextView) findViewById(R.id.t_effects);
        effectsRandomLabel = (TextView) findViewById(R.id.t_effects_random);

        userTextEditor = (EditTextBackEvent) findViewById(R.id.user_text);
        userTextEditor.setOnEditTextImeBackListener(this);
        sizeSeekbarLayout = (RelativeLayout) findViewById(R.id.size_seekbar);
        stickersSeekbarLayout = (LinearLayout) findViewById(R.id.stickers_seekbar);
        textEditLayout = (LinearLayout) findViewById(R.id.text_edit);
        textColorSeekbar = (LinearLayout) findViewById(R.id.text_seekbar_color);
        textOpacitySeekbar = (LinearLayout) findViewById(R.id.text_seekbar_opacity);
        textShadowSeekbar = (LinearLayout) findViewById(R.id.text_seekbar_shadow);

        // displayWidth comes from the resources' metrics and sets the ranges of the margin seek
        // bars below.
        DisplayMetrics dMetrics = this.getResources().getDisplayMetrics();
        displayHeight = dMetrics.heightPixels;
        displayWidth = dMetrics.widthPixels;
        bgView = (RelativeLayout) findViewById(R.id.bg_view);
        frameLayout = (RelativeLayout) findViewById(R.id.framelayout);
        // A tap on the frame area only deselects stickers.
        frameLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerSelection();


            }
        });
        framesView = (RelativeLayout) findViewById(R.id.frames_view);
        bgColorButton = (ImageView) findViewById(R.id.bg_color);
        sizeButton = (ImageView) findViewById(R.id.bg_size);
        framesButton = (ImageView) findViewById(R.id.frames);
        overlayButton = (ImageView) findViewById(R.id.overlay);
        backgroundsButton = (ImageView) findViewById(R.id.backgrounds);
        stickersButton = (ImageView) findViewById(R.id.stickers);
        stickersStickersButton = (ImageView) findViewById(R.id.stickers_stickers);
        fragmentLayout = (RelativeLayout) findViewById(R.id.fragment_layout);
        textButton = (ImageView) findViewById(R.id.text);
        effectsButton = (ImageView) findViewById(R.id.color_effects);
        colorEffectsRandomButton = (ImageView) findViewById(R.id.color_effects_random);
        // Its touchedView is the view that the remove dialog's Yes button takes out of
        // frameLayout.
        stickerTouchListener = new StickerTouchListener();
        horizontalScrollLayout = (LinearLayout) findViewById(R.id.horizontal_scrollview);
        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        slideUpWithThisAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        slideDownWithThisAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);

        colorEffectsView = (RelativeLayout) findViewById(R.id.color_effects_view);
        randomColorsLayout = (LinearLayout) findViewById(R.id.random_colorslayout);
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        effectImage = (ImageView) findViewById(R.id.effect_image);

        stickerPreview = (ImageView) findViewById(R.id.stickerlayout_dummy);
        textLayoutDummy = (RelativeLayout) findViewById(R.id.textlayout_dummy);
        dummyText = (TextView) findViewById(R.id.dummy_text);
        selectedTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        textColor = Color.WHITE;
        textAlpha = 255;
        textShadowOffset = 0;
        stickersViewLayout = (LinearLayout) findViewById(R.id.stickers_view);
        fontsViewLayout = (LinearLayout) findViewById(R.id.fonts_view);
        saveButton = (ImageView) findViewById(R.id.save);
        doneButton = (ImageView) findViewById(R.id.done);
        stickersScroll = (HorizontalScrollView) findViewById(R.id.stickes_layout);
        textFontsScroll = (HorizontalScrollView) findViewById(R.id.text_layout);
        overlayList = (RecyclerView) findViewById(R.id.overlay_view);
        bgColorList = (RecyclerView) findViewById(R.id.bg_color_code);
        framesList = (RecyclerView) findViewById(R.id.horizontal_frames);
        loadingHelper = new LoadingHelper(this);
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras. gridvalue and gridposition default to 0, the
        // first two-division layout, and loadFragment reuses the same extras as fragment
        // arguments.
        gridValue = extras.getInt("gridvalue", 0);
        gridPosition = extras.getInt("gridposition", 0);
        // No slot is selected at start, and slot 1 begins with the bundled love400x300 image in
        // sharedState.
        selectedSlot = 0;
        AppHolder.sharedState.setSlot1Photo(BitmapFactory.decodeResource(getResources(),
                R.drawable.love400x300));
        effectsList = (RecyclerView) findViewById(R.id.effectslist);
        effectsLayoutManager = new LinearLayoutManager(this);
        effectsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        effectBitmaps = new ArrayList<Bitmap>();
        backgroundList = (RecyclerView) findViewById(R.id.backgroundlist_recycle);
        backgroundLayoutManager = new LinearLayoutManager(this);
        backgroundLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        overlayLayoutManager = new LinearLayoutManager(this);
        overlayLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The overlay adapter is built here, unlike the others, and is attached to its list in
        // setupAdapters.
        overlayAdapter = new ThumbnailAdapter(this, overlayResIds, ThumbnailAdapter.OptionType.OVERLAY);

        colorListLayoutManager = new LinearLayoutManager(this);
        colorListLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorBitmaps = new ArrayList<Bitmap>();


        colorEffectSource = BitmapFactory.decodeResource(getResources(), R.drawable.color_effect);

        framesList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Save and Done are square buttons of screenWidth / 15, which is 72 pixels on a
        // 1080-pixel-wide screen.
        ViewGroup.LayoutParams saveParams = saveButton.getLayoutParams();
        saveParams.width = screenWidth / 15;
        saveParams.height = screenWidth / 15;

        saveButton.setLayoutParams(saveParams);

        ViewGroup.LayoutParams doneParams = doneButton.getLayoutParams();
        doneParams.width = screenWidth / 15;
        doneParams.height = screenWidth / 15;

        doneButton.setLayoutParams(doneParams);
        // setupAdapters runs 200 ms after onCreate; until then currentEditor and the adapters it
        // builds are null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setupAdapters();
            }
        }, 200);

        // These buttons forward to the grid fragment and therefore depend on currentEditor having
        // been set by loadFragment.
        randomColorsButton.setOnClickListener(new OnClickListener() {
            @Override

            public void onClick(View view) {
                clearStickerSelection();
                currentEditor.randomizeBackgroundColors();
            }
        });

        randomColorsWhiteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clearStickerSelection();
                currentEditor.setBackgroundColors(Color.WHITE);
            }
        });

        randomColorsBlackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clearStickerSelection();
                currentEditor.setBackgroundColors(Color.BLACK);
            }
        });

        // Rotation is passed gridValue, so the fragment knows the division count of the current
        // layout.
        rotatePhotosButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clearStickerSelection();
                currentEditor.rotatePhotos(gridValue);
            }
        });

        randomColorsListButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clearStickerSelection();
                currentEditor.pickRandomArrayColors();
            }
        });

        // Each tap flips the flag, so the two taps hide and show that group of slots.
        shadowOuterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clearStickerSelection();
                shadowOuterToggled = !shadowOuterToggled;
                if (shadowOuterToggled) {
                    currentEditor.setSecondGroupVisibility(View.INVISIBLE);

                } else {
                    currentEditor.setSecondGroupVisibility(View.VISIBLE);
                }

            }
        });

        // Same toggle as the outer button, for the first group of slots.
        shadowInnerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clearStickerSelection();
                shadowInnerToggled = !shadowInnerToggled;
                if (shadowInnerToggled) {
                    currentEditor.setFirstGroupVisibility(View.INVISIBLE);
                } else {
                    currentEditor.setFirstGroupVisibility(View.VISIBLE);
                }

            }
        });

        // Confirmation dialog opened by a double tap on a view handled by StickerTouchListener; No
        // only closes it.
        exitDialog = new Dialog(this, R.style.DialogSlideAnimationTopDown);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogLayout = inflater.inflate(R.layout.alert_dialog, null);
        exitDialog.setContentView(dialogLayout);
        exitDialog.setCancelable(true);
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        exitDialog.getWindow().setGravity(Gravity.CENTER);

        Button noButton = (Button) dialogLayout.findViewById(R.id.no);
        Button yesButton = (Button) dialogLayout.findViewById(R.id.yes);

        noButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerSelection();

                exitDialog.cancel();
            }
        });


        // Yes closes the dialog and removes the last touched view from frameLayout.
        yesButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerSelection();

                exitDialog.cancel();

                frameLayout.removeView(stickerTouchListener.touchedView);
            }
        });
        bgColorCategory.setOnClickListener(this);
        // Opens or closes the slot and bar margin panel; closing falls back to the stickers
        // toolbar page.
        bgSizeCategory.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerSelection();

                if (sizeSeekbarLayout.getVisibility() == View.VISIBLE) {
                    sizeButton.setImageResource(R.mipmap.shape_button);
                    sizeLabel.setTextColor(ContextCompat.getColor(CollageActivity.this,
                            R.color.textcolor));
                    sizeSeekbarLayout.startAnimation(slideDownWithThisAnimation);
                    sizeSeekbarLayout.setVisibility(View.INVISIBLE);
                    sizeSeekbarLayout.setAlpha(.5f);
                    currentPage = EditorState.EditorPage.stickersPage;
                } else {

                    hideOptionPanels();
                    sizeButton.setImageResource(R.mipmap.shape_button_click);
                    sizeLabel.setTextColor(ContextCompat.getColor(CollageActivity.this,
                            R.color.blueColorAccent1));
                    sizeSeekbarLayout.startAnimation(slideUpWithThisAnimation);
                    sizeSeekbarLayout.setVisibility(View.VISIBLE);
                    sizeSeekbarLayout.setAlpha(1);
                    currentPage = EditorState.EditorPage.sizePage;
                }
            }
        });

        // Text sub panels close back to textpage and open to their own page; the text color,
        // opacity, shadow and edit handlers below follow the same pattern.
        textFontsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerSelection();

                if (textFontsScroll.getVisibility() == View.VISIBLE) {
                    fontsButton.setImageResource(R.mipmap.font_button);
                    textFontsLabel.setTextColor(ContextCompat.getColor(CollageActivity.this,
                            R.color.textcolor));
                    textFontsScroll.startAnimation(slideDownWithThisAnimation);
                    textFontsScroll.setVisibility(View.INVISIBLE);
                    textFontsScroll.setAlpha(.5f);
                    currentPage = EditorState.EditorPage.textpage;

                } else {
                    hideOptionPanels();
                    fontsButton.setImageResource(R.mipmap.font_button_click);
                    textFontsLabel.setTextColor(ContextCompat.getColor(CollageActivity.this,
                            R.color.blueColorAccent1));
                    textFontsScroll.startAnimation(slideUpWithThisAnimation);
                    textFontsScroll.setVisibility(View.VISIBLE);
                    textFontsScroll.setAlpha(1);
                    currentPage = EditorState.EditorPage.textfontpage;
                }
            }
        });

        textColorPickerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerSelection();

                if (textColorSeekbar.getVisibility() == View.VISIBLE) {
                    textColorButton.setImageResource(R.mipmap.text_color);
                    textColorLabel.setTextColor(ContextCompat.getColor(CollageActivity.this,
                            R.color.textcolor));
                    textColorSeekbar.startAnimation(slideDownWithThisAnimation);
                    textColorSeekbar.setVisibility(View.INVISIBLE);
                    textColorSeekbar.setAlpha(.5f);
                    currentPage = EditorState.EditorPage.textpage;
                } else {
                    hideOptionPanels();
                    textColorButton.setImageResource(R.mipmap.text_color_click);
                    textColorLabel.setTextColor(ContextCompat.getColor(CollageActivity.this,
                            R.color.blueColorAccent1));
                    textColorSeekbar.startAnimation(slideUpWithThisAnimation);
                    textColorSeekbar.setVisibility(View.VISIBLE);
                    textColorSeekbar.setAlpha(1);
                    currentPage = EditorState.EditorPage.textcolorpage;
                }
            }
        });

        textOpacityLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerSelection();

                if (textOpacitySeekbar.getVisibility() == View.VISIBLE) {
                    textOpacityButton.setImageResource(R.mipmap.opacity_button);
                    textOpacityLabel.setTextColor(ContextCompat.getColor(CollageActivity.this,
                            R.color.textcolor));
                    textOpacitySeekbar.startAnimation(slideDownWithThisAnimation);
                    textOpacitySeekbar.setVisibility(View.INVISIBLE);
                    textOpacitySeekbar.setAlpha(.5f);
                    currentPage = EditorState.EditorPage.textpage;
                } else {
                    hideOptionPanels();
                    textOpacityButton.setImageResource(R.mipmap.opacity_button_click);
                    textOpacityLabel.setTextColor(ContextCompat.getColor(CollageActivity.this,
                            R.color.blueColorAccent1));
                    textOpacitySeekbar.startAnimation(slideUpWithThisAnimation);
                    textOpacitySeekbar.setVisibility(View.VISIBLE);
                    textOpacitySeekbar.setAlpha(1);
                    currentPage = EditorState.EditorPage.texttansperencypage;
                }
            }
        });

        textShadowLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerSelection();

                if (textShadowSeekbar.getVisibility() == View.VISIBLE) {
                    textShadowButton.setImageResource(R.mipmap.text_shadow_button);
                    textShadowLabel.setTextColor(ContextCompat.getColor(CollageActivity.this,
                            R.color.textcolor));
                    textShadowSeekbar.startAnimation(slideDownWithThisAnimation);
                    textShadowSeekbar.setVisibility(View.INVISIBLE);
                    textShadowSeekbar.setAlpha(.5f);
                    currentPage = EditorState.EditorPage.textpage;
                } else {
                    hideOptionPanels();
                    textShadowButton.setImageResource(R.mipmap.text_shadow_button_click);
                    textShadowLabel.setTextColor(ContextCompat.getColor(CollageActivity.this,
                            R.color.blueColorAccent1));
                    textShadowSeekbar.startAnimation(slideUpWithThisAnimation);
                    textShadowSeekbar.setVisibility(View.VISIBLE);
                    textShadowSeekbar.setAlpha(1);
                    currentPage = EditorState.EditorPage.textshadowpage;
                }
            }
        });

        // Toggles the edit panel, and then, whether opening or closing, resets the editor as the
        // comment below describes.
        editTextLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerSelection();

                if (textEditLayout.getVisibility() == View.VISIBLE) {
                    editTextButton.setImageResource(R.mipmap.edit_text);
                    editTextLabel.setTextColor(ContextCompat.getColor(CollageActivity.this,
                            R.color.textcolor));
                    textEditLayout.startAnimation(slideDownWithThisAnimation);
                    textEditLayout.setVisibility(View.INVISIBLE);
                    textEditLayout.setAlpha(.5f);
                    currentPage = EditorState.EditorPage.textpage;
                } else {
                    hideOptionPanels();
                    editTextButton.setImageResource(R.mipmap.edit_text_click);
                    editTextLabel.setTextColor(ContextCompat.getColor(CollageActivity.this,
                            R.color.blueColorAccent1));
                    textEditLayout.startAnimation(slideUpWithThisAnimation);
                    textEditLayout.setVisibility(View.VISIBLE);
                    textEditLayout.setAlpha(1);
                    currentPage = EditorState.EditorPage.edittetpage;
                }


                // Every open clears the editor, focuses it and forces the keyboard up. A new text
                // watcher, replacing the previous one, then copies each change into textContent
                // and the live preview.
                userTextEditor.setVisibility(View.VISIBLE);
                userTextEditor.setEnabled(true);
                userTextEditor.setText("");
                userTextEditor.requestFocus();
                userTextEditor.setFocusableInTouchMode(true);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(userTextEditor, InputMethodManager.SHOW_FORCED);
                userTextEditor.removeTextChangedListener(userTextWatcher);
                userTextEditor.addTextChangedListener(userTextWatcher = new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence text, int start,
                                              int before, int count) {
                        textPreview.setVisibility(View.VISIBLE);
                        textLayoutDummy
                                .setVisibility(View.INVISIBLE);
                        textContent = text
                                .toString();
                        textPreview.setText(textContent);

                    }

                    @Override
                    public void beforeTextChanged(CharSequence text,
                                                  int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable text) {

                    }
                });

            }
        });

        // Background and overlay panels close back to the stickers toolbar page, the parent
        // toolbar they open inside.
        bgBgCategory.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerSelection();

                if (bgView.getVisibility() == View.VISIBLE) {
                    currentPage = EditorState.EditorPage.stickersPage;
                    backgroundsButton.setImageResource(R.mipmap.bg_button);
                    backgroundsLabel.setTextColor(ContextCompat.getColor(CollageActivity.this,
                            R.color.textcolor));
                    bgView.startAnimation(slideDownWithThisAnimation);
                    bgView.setVisibility(View.INVISIBLE);
                    bgView.setAlpha(.5f);
                } else {
                    hideOptionPanels();
                    backgroundsButton
                            .setImageResource(R.mipmap.bg_button_click);
                    backgroundsLabel.setTextColor(ContextCompat.getColor(CollageActivity.this,
                            R.color.blueColorAccent1));
                    bgView.startAnimation(slideUpWithThisAnimation);
                    bgView.setVisibility(View.VISIBLE);
                    bgView.setAlpha(1);
                    currentPage = EditorState.EditorPage.bgPage;
                }
            }
        });

        overlayCategoryLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerSelection();

                if (overlayList.getVisibility() == View.VISIBLE) {
                    currentPage = EditorState.EditorPage.stickersPage;
                    overlayButton.setImageResource(R.mipmap.frame_button);
                    overlayLabel.setTextColor(ContextCompat.getColor(CollageActivity.this,
                            R.color.textcolor));
                    overlayList.startAnimation(slideDownWithThisAnimation);
                    overlayList.setVisibility(View.INVISIBLE);
                    overlayList.setAlpha(.5f);
                } else {
                    hideOptionPanels();
                    overlayButton.setImageResource(R.mipmap.frame_button_click);
                    overlayLabel.setTextColor(ContextCompat.getColor(CollageActivity.this,
                            R.color.blueColorAccent1));
                    overlayList
                            .startAnimation(slideUpWithThisAnimation);
                    overlayList
                            .setVisibility(View.VISIBLE);
                    overlayList.setAlpha(1);
                    currentPage = EditorState.EditorPage.overlayPage;

                }
            }
        });

        bgFrameCategory.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerSelection();

                // Save is hidden and Done shown before the toggle, which is then queued on the
                // main thread through handler.post.
                findViewById(R.id.save).setVisibility(View.GONE);
                findViewById(R.id.done).setVisibility(View.VISIBLE);
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (framesView.getVisibility() == View.VISIBLE) {
                            framesButton.setImageResource(R.mipmap.grid_button);
                            framesLabel.setTextColor(ContextCompat.getColor(CollageActivity.this,
                                    R.color.textcolor));
                            framesView.startAnimation(slideDownWithThisAnimation);
                            framesView.setVisibility(View.INVISIBLE);
                            framesList.setAlpha(.5f);
                            currentPage = EditorState.EditorPage.HomePage;
                        } else {

                            hideOptionPanels();
                            framesButton
                                    .setImageResource(R.mipmap.grid_button_click);
                            framesLabel.setTextColor(ContextCompat.getColor(CollageActivity.this,
                                    R.color.blueColorAccent1));
                            // Here visibility is set before the animation starts, and the list
                            // returns to full alpha.
                            framesView.setVisibility(View.VISIBLE);
                            framesView
                                    .startAnimation(slideUpWithThisAnimation);
                            framesList.setAlpha(1);
                            currentPage = EditorState.EditorPage.framesPage;
                        }
                    }
                });
            }
        });

        stickersCategoryLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                clearStickerSelection();

                // The stickers toolbar replaces the main toolbar while open, and Done is shown so
                // resetPage can bring the main toolbar back.
                if (stickersViewLayout.getVisibility() == View.VISIBLE) {
                    stickersButton.setImageResource(R.mipmap.style_button);
                    stickersLabel.setTextColor(ContextCompat.getColor(CollageActivity.this,
                            R.color.textcolor));
                    stickersViewLayout
                            .startAnimation(slideDownAnimation);
                    stickersViewLayout.setVisibility(View.INVISIBLE);
                    currentPage = EditorState.EditorPage.HomePage;
                } else {

                    hideOptionPanels();
                    stickersButton
                            .setImageResource(R.mipmap.style_button_click);
                    stickersLabel.setTextColor(ContextCompat.getColor(
                            CollageActivity.this,
                            R.color.blueColorAccent1));
                    findViewById(R.id.save).setVisibility(View.GONE);
                    findViewById(R.id.done).setVisibility(View.VISIBLE);
                    stickersViewLayout
                            .startAnimation(slideUpAnimation);
                    stickersViewLayout.setVisibility(View.VISIBLE);
                    horizontalScrollLayout
                            .startAnimation(slideDownAnimation);
                    horizontalScrollLayout
                            .setVisibility(View.INVISIBLE);
                    currentPage = EditorState.EditorPage.stickersPage;
                }
            }
        });

        stickersStickersLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                clearStickerSelection();

                // Sets pendingAction 1 and goes through the interstitial, after which
                // runPendingAction starts the picker.
                pendingAction = 1;
                runPendingWithAd();
            }
        });

        textCategoryLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerSelection();

                // Opens the text toolbar in place of the main one; the editor reset below runs on
                // both open and close.
                if (fontsViewLayout.getVisibility() == View.VISIBLE) {
                    textButton.setImageResource(R.mipmap.text_button);
                    textLabel.setTextColor(ContextCompat.getColor(CollageActivity.this,
                            R.color.textcolor));
                    fontsViewLayout.startAnimation(slideDownAnimation);
                    fontsViewLayout.setVisibility(View.INVISIBLE);
                    currentPage = EditorState.EditorPage.HomePage;
                } else {

                    hideOptionPanels();
                    textButton.setImageResource(R.mipmap.text_button_click);
                    textLabel.setTextColor(ContextCompat.getColor(CollageActivity.this,
                            R.color.blueColorAccent1));
                    findViewById(R.id.save).setVisibility(View.GONE);
                    findViewById(R.id.done).setVisibility(View.VISIBLE);
                    fontsViewLayout.startAnimation(slideUpAnimation);
                    fontsViewLayout.setVisibility(View.VISIBLE);
                    horizontalScrollLayout
                            .startAnimation(slideDownAnimation);
                    horizontalScrollLayout
                            .setVisibility(View.INVISIBLE);
                    currentPage = EditorState.EditorPage.textpage;
                }


                userTextEditor.setVisibility(View.VISIBLE);
                userTextEditor.setEnabled(true);
                // setText runs while the previous watcher is still attached, so textContent is
                // cleared to empty before the new watcher replaces it. On the first open there is
                // no watcher yet and textContent still holds its initial empty string.
                userTextEditor.setText("");
                userTextEditor.requestFocus();
                userTextEditor.setFocusableInTouchMode(true);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(userTextEditor, InputMethodManager.SHOW_FORCED);
                userTextEditor.removeTextChangedListener(userTextWatcher);
                userTextEditor.addTextChangedListener(userTextWatcher = new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence text, int start,
                                              int before, int count) {
                        textPreview.setVisibility(View.VISIBLE);
                        textLayoutDummy
                                .setVisibility(View.INVISIBLE);
                        textContent = text
                                .toString();
                        textPreview.setText(textContent);

                    }

                    @Override
                    public void beforeTextChanged(CharSequence text,
                                                  int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable text) {

                    }
                });

            }
        });

        bgColorEffectsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerSelection();

                // The check uses selectedSlot at tap time, so the panel never opens while no slot
                // is selected.
                if (selectedSlot == 0) {

                    Toast.makeText(getApplicationContext(), "please select the gallery image to apply coloreffects", Toast.LENGTH_SHORT).show();
                } else {

                    if (colorEffectsView.getVisibility() == View.VISIBLE) {
                        effectsButton.setImageResource(R.mipmap.effects_button);
                        effectsLabel.setTextColor(ContextCompat.getColor(CollageActivity.this,
                                R.color.textcolor));
                        colorEffectsView.startAnimation(slideDownWithThisAnimation);
                        colorEffectsView.setVisibility(View.INVISIBLE);
                        currentPage = EditorState.EditorPage.HomePage;
                    } else {
                        hideOptionPanels();
                        effectsButton.setImageResource(R.mipmap.effects_button_click);
                        effectsLabel.setTextColor(ContextCompat.getColor(CollageActivity.this,
                                R.color.blueColorAccent1));
                        colorEffectsView.startAnimation(slideUpWithThisAnimation);
                        colorEffectsView.setVisibility(View.VISIBLE);
                        currentPage = EditorState.EditorPage.colorEffectsPage;
                    }
                }
            }
        });

        randomColorsClickLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerSelection();

                // Toggles the panel of whole-layout color buttons; closing returns to HomePage.
                if (randomColorsLayout.getVisibility() == View.VISIBLE) {
                    colorEffectsRandomButton.setImageResource(R.mipmap.theme_button);
                    effectsRandomLabel.setTextColor(ContextCompat.getColor(CollageActivity.this,
                            R.color.textcolor));
                    randomColorsLayout.startAnimation(slideDownWithThisAnimation);
                    randomColorsLayout.setVisibility(View.INVISIBLE);
                    currentPage = EditorState.EditorPage.HomePage;
                } else {
                    hideOptionPanels();
                    colorEffectsRandomButton.setImageResource(R.mipmap.theme_button_click);
                    effectsRandomLabel.setTextColor(ContextCompat.getColor(CollageActivity.this,
                            R.color.blueColorAccent1));
                    randomColorsLayout.startAnimation(slideUpWithThisAnimation);
                    randomColorsLayout.setVisibility(View.VISIBLE);
                    currentPage = EditorState.EditorPage.colorrandomPage;
                }
            }
        });

        DiscreteSeekBar slotMarginSeekBar = (DiscreteSeekBar) findViewById(R.id.seekBar_size);

        // Slot margin bar: 0 to displayWidth / 20, which is 54 on a 1080-pixel display, starting
        // at the margin stored in sharedState.
        slotMarginSeekBar.setMax(displayWidth / 20);

        slotMarginSeekBar.setProgress(AppHolder.sharedState.getSlotMargin());

        DiscreteSeekBar discreteSeekBaropacity = (DiscreteSeekBar) findViewById(R.id.seekBar_opacity);

        DiscreteSeekBar discreteSeekBaropacityText = (DiscreteSeekBar) findViewById(R.id.seekBar_opacitytext);

        // Text opacity runs 0 to 255 and starts fully opaque, matching textAlpha's starting value.
        discreteSeekBaropacityText.setMax(255);

        discreteSeekBaropacityText.setProgress(255);

        DiscreteSeekBar discreteSeekBarshadowText = (DiscreteSeekBar) findViewById(R.id.seekBar_shadowtext);

        // Text shadow offset runs 0 to 30 and starts at 0, matching textShadowOffset.
        discreteSeekBarshadowText.setMax(30);

        discreteSeekBarshadowText.setProgress(0);

        DiscreteSeekBar discreteSeekBarShadow = (DiscreteSeekBar) findViewById(R.id.seekBar_shadow);

        DiscreteSeekBar barMarginSeekBar = (DiscreteSeekBar) findViewById(R.id.seekBar_corner);

        // Bar margin bar: 0 to displayWidth / 5, which is 216 on 1080 pixels, starting at 15.
        barMarginSeekBar.setMax(displayWidth / 5);

        barMarginSeekBar.setProgress(15);

        // The listeners are attached after the setProgress calls above, so those calls reach no
        // listener, while currentEditor is still null at this point.
        slotMarginSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // 0 and 1 are both stored as 1, so the stored margin never drops below 1 before
                // the fragment reapplies it.
                AppHolder.sharedState.setSlotMargin(value);
                if (AppHolder.sharedState.getSlotMargin() <= 1) {
                    AppHolder.sharedState.setSlotMargin(1);
                }
                currentEditor.applySlotMargins();
            }
        });

        discreteSeekBaropacity.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // The value goes straight to paint alpha in createStickerBitmap, so 0 is invisible
                // and 255 opaque.
                stickerOpacity = value;
                stickerPreview.setImageBitmap(
                        createStickerBitmap(stickerResId,
                                stickerTintColor, stickerGlowRadius,
                                stickerOpacity));
            }
        });

        discreteSeekBaropacityText.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Progress 0 to 255 becomes a view alpha of progress / 255, so 128 gives about 0.5
                // on the styled preview.
                textAlpha = seekBar.getProgress();
                dummyText.setAlpha((float) textAlpha / 255.0f);
            }
        });

        discreteSeekBarShadow.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Progress becomes the blur radius; 0 turns the glow off in createStickerBitmap.
                stickerGlowRadius = seekBar.getProgress();
                stickerPreview.setImageBitmap(
                        createStickerBitmap(stickerResId, stickerTintColor, stickerGlowRadius, stickerOpacity));
            }
        });

        discreteSeekBarshadowText.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

                // The offset applies to both x and y with a fixed radius 25, so 10 moves the
                // shadow 10 right and 10 down.
                textShadowOffset = seekBar.getProgress();
                dummyText.setShadowLayer(25, textShadowOffset, textShadowOffset, Color.BLACK);
            }
        });

        barMarginSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                AppHolder.sharedState.setBarMargin(value);
                if (AppHolder.sharedState.getBarMargin() <= 1) {
                    AppHolder.sharedState.setBarMargin(1);
                }
                // Values of 0 and 1 are stored as 1 before the fragment reapplies the bar margins.
                currentEditor.applyBarMargins();
            }
        });

        // The overlay image is drawn at half alpha, and an overlay chosen earlier is restored from
        // sharedState.
        effectImage.setAlpha(0.5f);
        if (AppHolder.sharedState.getOverlayResId() != 0) {
            effectImage.setImageResource(AppHolder.sharedState.getOverlayResId());
        }
        findViewById(R.id.done).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done swaps back to Save and lets resetPage close the open page and commit its
                // text or sticker.
                clearStickerSelection();

                findViewById(R.id.save).setVisibility(View.VISIBLE);
                findViewById(R.id.done).setVisibility(View.GONE);
                resetPage();

            }
        });

        findViewById(R.id.save).setOnClickListener(new

                                                           OnClickListener() {
                                                               @Override
                                                               public void onClick(View v) {
                                                                   clearStickerSelection();
                                                                   // pendingAction 2 makes the interstitial after a
                                                                   // successful save lead to sharing savedFile.
                                                                   pendingAction = 2;
                                                                   saveBitmapToFile(captureView(mainLayout));
                                                               }
                                                           });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // sharedState outlives this activity, so it lets go of its bitmaps here; they are not
        // recycled, as a fragment rebuilt from them may still draw them.
        AppHolder.sharedState.recycleBitmaps();
        System.gc();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // The activity's own gesture callbacks return false and consume nothing.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    // ---------------------------------------

    public void populateTextColors() {
        // One ring swatch per color: each view is screenWidth / 7.5 square, 144 pixels on 1080,
        // with a ring stroke of screenWidth / 130, 8 pixels. The row is emptied first so a repeat
        // call does not duplicate the swatches.
        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(
                (int) (((double) screenWidth) / 7.5), (int) (((double) screenWidth) / 7.5));
        params.setMargins(0, 20, 0, 20);
        colorPickerTextLayout.removeAllViews();
        for (int i = 0; i < colorHexes.length; i++) {
            Context context = getApplicationContext();
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.donut);
            // mutate gives this view its own drawable state, so setting the ring stroke does not
            // recolor the other swatches loaded from the same donut resource.
            LayerDrawable layerDrawable = (LayerDrawable) imageView.getDrawable().mutate();
            GradientDrawable ringDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.jjjjjjjjjj);
            ringDrawable.setStroke(screenWidth / 130, Color.parseColor(colorHexes[i]));
            imageView.setPadding(20, 0, 20, 0);
            // The id is the color's index, which the click handler uses to read colorHexes back.
            imageView.setId(i);
            imageView.setLayoutParams(params);
            colorPickerTextLayout.addView(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearStickerSelection();
                    // Only the next text sticker and the styled preview change; stickers already
                    // added keep their color.
                    textColor = Color.parseColor(colorHexes[v.getId()]);
                    dummyText.setTextColor(textColor);
                }
            });
        }
    }

    public void populateStickerColors() {
        // The same swatch row for the sticker panel; a tap sets stickerTintColor and rebuilds the
        // preview with the current glow and opacity.
        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(
                (int) (((double) screenWidth) / 7.5), (int) (((double) screenWidth) / 7.5));
        params.setMargins(0, 20, 0, 20);
        colorsLayout.removeAllViews();
        for (int i = 0; i < colorHexes.length; i++) {
            Context context = getApplicationContext();
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.donut);
            LayerDrawable layerDrawable = (LayerDrawable) imageView.getDrawable().mutate();
            GradientDrawable ringDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.jjjjjjjjjj);
            ringDrawable.setStroke(screenWidth / 130, Color.parseColor(colorHexes[i]));
            imageView.setPadding(20, 0, 20, 0);
            imageView.setId(i);
            imageView.setLayoutParams(params);
            colorsLayout.addView(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearStickerSelection();
                    stickerTintColor = Color.parseColor(colorHexes[v.getId()]);
                    stickerPreview.setImageBitmap(
                            createStickerBitmap(stickerResId,
                                    stickerTintColor, stickerGlowRadius,
                                    stickerOpacity));
                }
            });
        }
    }

    // ---------------------------------------
    public void populateFonts() {
        // Replaces the scroll content with one horizontal row of 18 sample letters, each drawn in
        // its font at 30sp.
        textFontsScroll.removeAllViews();
        LinearLayout linearLayoutInsideScroll = new LinearLayout(
                getApplicationContext());
        linearLayoutInsideScroll.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutInsideScroll.setGravity(Gravity.CENTER);
        for (int i = 0; i < fontFileNames.length; i++) {

            TextView textView = new TextView(this);
            textView.setPadding(10, 0, 10, 0);
            textView.setId(i);
            textView.setText("L");
            textView.setTextColor(Color.WHITE);
            textView.setTypeface(Typeface.createFromAsset(getAssets(),
                    "fonts/" + fontFileNames[i]));
            textView.setTextSize(30);

            linearLayoutInsideScroll.addView(textView);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearStickerSelection();
                    // The typeface is loaded from assets again on tap, shown on dummyText and kept
                    // for the next text sticker.
                    selectedTypeface = Typeface.createFromAsset(getAssets(),
                            "fonts/" + fontFileNames[v.getId()]);
                    dummyText.setTypeface(selectedTypeface);
                }
            });
        }

        textFontsScroll.addView(linearLayoutInsideScroll);
    }

    @Override
    public void onGridSelected(int position, ImageView imageView) {
        // The division count stays and only the layout changes: position 5 with gridValue 1 loads
        // the tag 3divisionframes6.
        gridPosition = position;
        reloadFragmentAsync();
    }

    @Override
    public void onEffectSelected(int effectIndex) {
        // The adapter index is one less than the effect number, as in the thumbnail loop in
        // setupAdapters. It is applied to the currently selected slot.
        selectedImageIndex = effectIndex + 1;

        applyColorEffect();
        System.gc();
    }

    // ---------------------------------------
    // Drags, scales and rotates a touched view; a double tap opens the remove dialog.
    class StickerTouchListener implements OnTouchListener, OnGestureListener {
        /**
         * -1 marks that no pointer is being tracked for single-finger drags.
         */
        private final int invalidPointerId = -1;
        int touchedViewId;
        /**
         * Last view touched or transformed; the remove dialog's Yes button deletes it from
         * frameLayout.
         */
        View touchedView;
        boolean released;
        /**
         * Switches for each kind of change; a disabled one contributes a neutral value in
         * onGestureProgress.
         */
        public boolean rotationEnabled = true;
        public boolean translationEnabled = true;
        public boolean scaleEnabled = true;
        /**
         * Scale stays between 0.1 and 10 times the view's size.
         */
        public float minScale = 0.1f;
        public float maxScale = 10.0f;
        /**
         * transformDetector handles two-finger scale, rotation and movement; gestureDetector
         * supplies the double tap.
         */
        private TouchGestureDetector transformDetector = new TouchGestureDetector(
                new GestureTransformListener());
        private GestureDetector gestureDetector = new GestureDetector(this);

        public StickerTouchListener() {
            gestureDetector.setOnDoubleTapListener(
                    new GestureDetector.OnDoubleTapListener() {
                        @Override
                        public boolean onDoubleTap(MotionEvent motionEvent) {
                            exitDialog.show();
                            return false;
                        }

                        @Override
                        public boolean onDoubleTapEvent(
                                MotionEvent motionEvent) {
                            return false;
                        }

                        @Override
                        public boolean onSingleTapConfirmed(
                                MotionEvent motionEvent) {
                            return true;
                        }
                    });
        }

        /**
         * Touch point at the last down or pointer change, in the view's own coordinates; drags
         * measure from it.
         */
        private float lastTouchX;
        private float lastTouchY;
        private int activePointerId = invalidPointerId;

        /**
         * Brings an angle one step past a half turn back into range: 190 becomes -170 and -200
         * becomes 160, while values from -180 to 180 pass unchanged.
         */
        private float normalizeAngle(float angle) {
            if (angle > 180.0f) {
                angle -= 360.0f;
            } else if (angle < -180.0f) {
                angle += 360.0f;
            }
            return angle;
        }

        /**
         * Maps a delta given in the view's own coordinates through its matrix, which carries scale
         * and rotation, before adding it to the translation. With a 90 degree rotation a local
         * move of (10, 0) becomes (0, 10) on screen.
         */
        private void translateView(View view, float x, float y) {
            float[] deltas = new float[]{x, y};
            Matrix matrix = view.getMatrix();
            matrix.mapVectors(deltas);

            view.setTranslationX(view.getTranslationX() + deltas[0]);
            view.setTranslationY(view.getTranslationY() + deltas[1]);

        }

        /**
         * Moves the pivot without moving the view: it maps the local origin before and after the
         * change and takes the difference back out of the translation. With scale 2, moving pivot
         * x from 0 to 100 moves the origin by -100, so translationX grows by 100.
         */
        private void setPivot(View view, float x, float y) {
            if (view.getPivotX() != x || view.getPivotY() != y) {
                float[] prevPoint = new float[]{0.0f, 0.0f};
                view.getMatrix().mapPoints(prevPoint);
                view.setPivotX(x);
                view.setPivotY(y);
                float[] currPoint = new float[]{0.0f, 0.0f};
                view.getMatrix().mapPoints(currPoint);

                float offset_x = currPoint[0] - prevPoint[0];
                float offset_y = currPoint[1] - prevPoint[1];
                view.setTranslationX(view.getTranslationX() - offset_x);
                view.setTranslationY(view.getTranslationY() - offset_y);
            }
        }

        /**
         * Changes for one gesture step, filled by onGestureProgress and used by applyTransform.
         */
        private class TransformState {
            public float scaleDelta;
            public float rotationDelta;
            public float translateX;
            public float translateY;
            public float pivotX;
            public float pivotY;
            public float minScale;
            public float maxScale;
        }

        /**
         * Applies transform deltas
         */
        private void applyTransform(View view, TransformState transformState) {
            touchedView = view;
            // The pivot is set first, so scale and rotation turn around the gesture's start focus,
            // then the translation is applied.
            setPivot(view, transformState.pivotX, transformState.pivotY);
            translateView(view, transformState.translateX,
                    transformState.translateY);

            // scaling
            float currentScale = view.getScaleX();
            // The new scale is clamped: scale 9 times a delta of 1.5 gives 13.5, which becomes 10.
            float newScale = currentScale * transformState.scaleDelta;
            newScale = Math.max(transformState.minScale,
                    Math.min(transformState.maxScale, newScale));
            view.setScaleX(newScale);
            view.setScaleY(newScale);

            // Rotation adds the step's angle and is then brought back into -180 to 180.
            float newRotation = normalizeAngle(
                    view.getRotation() + transformState.rotationDelta);
            view.setRotation(newRotation);

        }

        /**
         * Remembers the focus point at gesture start; each progress step uses it as pivot and
         * measures the translation from it.
         */
        private class GestureTransformListener
                extends TouchGestureDetector.NoOpGestureListener {
            private float startFocusX;
            private float startFocusY;
            private RotationHelper rotationTracker = new RotationHelper();

            @Override
            public boolean onGestureBegin(View view,
                                          TouchGestureDetector detector) {
                touchedView = view;
                startFocusX = detector.getFocusX();
                startFocusY = detector.getFocusY();
                // The starting focus vector is the reference that later rotation angles are
                // measured against.
                rotationTracker.set(detector.getFocusDelta());
                return true;
            }

            @Override
            public boolean onGestureProgress(View view,
                                             TouchGestureDetector detector) {
                touchedView = view;
                TransformState state = new TransformState();
                // Disabled features give neutral values: scale 1, rotation 0 and no translation.
                state.scaleDelta = scaleEnabled ? detector.getScaleFactor() : 1.0f;
                state.rotationDelta = rotationEnabled ? RotationHelper.getAngle(rotationTracker, detector.getFocusDelta()) : 0;
                state.translateX = translationEnabled ? detector.getFocusX() - startFocusX : 0;
                state.translateY = translationEnabled ? detector.getFocusY() - startFocusY : 0;
                state.pivotX = startFocusX;
                state.pivotY = startFocusY;
                state.minScale = minScale;
                state.maxScale = maxScale;
                applyTransform(view, state);
                return false;
            }
        }

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent moveEvent,
                               float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) { }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent moveEvent,
                                float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) { }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every event passes the double-tap detector first, and the result is true when a
            // transform is already in progress or that detector consumed the event.
            touchedView = v;
            boolean retVal = transformDetector.isInProgress();
            touchedViewId = touchedView.getId();
            retVal = retVal || gestureDetector.onTouchEvent(event);
            // With translation off, every event is consumed here and the drag code below is
            // skipped.
            if (!translationEnabled) {
                return true;
            }

            int action = event.getAction();
            int maskedAction = action & MotionEvent.ACTION_MASK;

            switch (maskedAction) {
                case MotionEvent.ACTION_DOWN: {
                    // A touch-down clears the selected slot and re-adds the view as frameLayout's
                    // last child, which draws it above its siblings.
                    selectedSlot = 0;
                    frameLayout.removeView(touchedView);
                    frameLayout.addView(touchedView);
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    activePointerId = event.getPointerId(0);
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    // findPointerIndex returns -1 when the tracked pointer is no longer in the
                    // event, and the move is then ignored.
                    int pointerIndex = event.findPointerIndex(activePointerId);
                    if (pointerIndex != -1) {
                        float x = event.getX(pointerIndex);
                        float y = event.getY(pointerIndex);
                        // Ignore the delta when the transformation is in
                        // progress to prevent odd translations
                        if (!transformDetector.isInProgress()) {
                            // getX is in the view's own coordinates, which move with the view, so
                            // lastTouch stays fixed and the distance from it is only the movement
                            // not yet applied.
                            translateView(v, x - lastTouchX, y - lastTouchY);
                        }
                    }
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    released = true;
                    activePointerId = invalidPointerId;
                    break;
                }

                case MotionEvent.ACTION_POINTER_UP: {
                    // The lifted finger's index comes from the action's index bits. If it was the
                    // tracked finger, tracking moves to the other one, index 1 when 0 lifts and 0
                    // otherwise, and its position becomes the new reference.
                    int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

                    int pointerId = event.getPointerId(pointerIndex);
                    if (pointerId == activePointerId) {
                        pointerIndex = pointerIndex == 0 ? 1 : 0;
                        lastTouchX = event.getX(pointerIndex);
                        lastTouchY = event.getY(pointerIndex);
                        activePointerId = event.getPointerId(pointerIndex);
                    }
                    break;
                }

                case MotionEvent.ACTION_CANCEL: {
                    // A cancelled gesture drops the tracked pointer, so later moves are ignored
                    // until the next down.
                    activePointerId = invalidPointerId;
                    break;
                }
            }

            // When nothing has claimed the event yet, transformDetector gets it and its result is
            // returned.
            return retVal || transformDetector.onTouch(v, event);
        }
    }

}
