/*
 * Runs a greeting-card editor screen. A chosen greeting image is shown with two blinking caption
 * views, whose margins, rotations and colour are parsed from a spec string at the same index as
 * the image. The user can swap greetings from a thumbnail strip, add image stickers from a grid
 * dialog, add text stickers returned by FontMania, or pick a photo that goes to masking_class and
 * comes back as an image sticker. Each step that leaves the screen first sets pendingAction and
 * then calls runPendingAction, which opens the next screen through an interstitial. Saving
 * snapshots mainLayout to a JPEG in the public Pictures folder, has the media scanner index it,
 * and hands its URI to GalleryShare2.
 */
package best.live_wallpapers.valentine_day_photo_greetings.love_greetings;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.valentine_day_photo_greetings.GalleryShare2;
import best.live_wallpapers.valentine_day_photo_greetings.MyApplication;
import best.live_wallpapers.valentine_day_photo_greetings.R;
import best.live_wallpapers.valentine_day_photo_greetings.AppConstants;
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

/**
 * The activity serves as the StickerAdapter's selection callback and as the listener of the
 * caption blink animation.
 */
public class Greetings extends AppCompatActivity implements
        StickerAdapter.OnStickerSelectedListener, Animation.AnimationListener
{
    ImageView photoImage,changeBgButton,textButton,stickerButton,saveButton;
    /**
     * stickerIds is handed to StickerAdapter in that order, and the position reported back to
     * onStickerSelected indexes this same array.
     */
    int[] greetingDrawables,stickerIds;
    LinearLayout photoLayout,changeBgLayout,saveLayout,stickerLayout,textLayout,toolbarLayout,
            shapesLayout,greetingThumbsLayout,buttonLayout;
    RelativeLayout mainLayout,overlayLayout,rootLayout;
    ImageView greetingImage;
    /**
     * greetingSpecs runs parallel to greetingDrawables: index i of each describes the same
     * greeting. The intent extra "possss" and every thumbnail id index both arrays, so a new
     * greeting must be inserted into both at the same position.
     */
    String[] greetingSpecs;
    public int screenWidth,screenHeight;
    int thumbWidth,thumbHeight;
    int pickCounter=0;

    /**
     * Caption geometry parsed from the current spec. textAX/textAY and textCX/textCY become the
     * left and top margins of textOne and textTwo. The two rotations are degrees for
     * View.setRotation, and textColor is the int returned by Color.parseColor.
     */
    float textAX,textAY,textBX,textBY,textCX,textCY,textDX,textDY,textOneRotation,textTwoRotation;int textColor;
    String greetingCode;
    Pattern pattern;
    Matcher matcher;
    HorizontalScrollView shapesScroll;
    Animation hideAnimation,showAnimation,blinkAnimation;
    ImageButton thumbButton;
    /**
     * Holds the last picked photo after sampling and EXIF rotation; it is public and static, so it
     * stays reachable after this instance is gone.
     */
    public static Bitmap photoBitmap;
    TextView textOne,textTwo;
    ImageView spareImageView,spareImageView2;
    /**
     * Set by saveBitmap to the JPEG just written and read by shareImage to build its URI, so
     * shareImage must only run after a successful save.
     */
    File savedFile;
    /**
     * Public and static; onDestroy sets it to null, which is why deselectSticker checks it before
     * use.
     */
    public static StickerView stickerView;
    private Dialog stickerDialog;
    /**
     * Chooses the screen runPendingAction opens: 1 the text editor, 2 the share screen, 3 the
     * masking screen. It is written immediately before each call, so its value only matters for
     * that next call.
     */
    private int pendingAction;
    int maxLimit;
    /**
     * Taken from the application singleton when the activity object is constructed, before
     * onCreate runs; onDestroy releases it and clears the field.
     */
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();

    /**
     * Filesystem path from the MediaStore DATA column of the last picked image, used only to open
     * it for EXIF orientation.
     */
    String photoPath="";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grettings_mylayout);
        maxLimit=1000;
        stickerIds = new int[]{R.mipmap.sticker1, R.mipmap.sticker2, R.mipmap.sticker3, R.mipmap.sticker4, R.mipmap.sticker5, R.mipmap.sticker6, R.mipmap.sticker8, R.mipmap.sticker9,
                R.mipmap.sticker10, R.mipmap.sticker11, R.mipmap.sticker12, R.mipmap.sticker13, R.mipmap.sticker14, R.mipmap.sticker15, R.mipmap.sticker16,
                R.mipmap.sticker17, R.mipmap.sticker18, R.mipmap.sticker19, R.mipmap.sticker20, R.mipmap.sticker21, R.mipmap.sticker22, R.mipmap.sticker23,
                R.mipmap.sticker24, R.mipmap.sticker25, R.mipmap.sticker26, R.mipmap.sticker27, R.mipmap.sticker28, R.mipmap.sticker29, R.mipmap.sticker30,
                R.mipmap.sticker31, R.mipmap.sticker32, R.mipmap.sticker33, R.mipmap.sticker34, R.mipmap.sticker35, R.mipmap.sticker36, R.mipmap.sticker37,
                R.mipmap.sticker39, R.mipmap.sticker40, R.mipmap.dummysticker
        };
        // Screen size in pixels drives the caption margins, the toolbar icon size and the
        // thumbnail size below, so it must be read before any of them.
        DisplayMetrics metrics = getResources().getDisplayMetrics(); screenWidth = metrics.widthPixels;screenHeight = metrics.heightPixels;
        stickerView = findViewById(R.id.sticker_view);
        // The canvas is unlocked so stickers respond to touch; every listener callback is empty,
        // so sticker edits need no bookkeeping in this class.
        stickerView.setLocked(false);
        stickerView.setStickerListener(new StickerView.StickerListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {  }
            @Override
            public void onStickerClicked(Sticker sticker) {  }
            @Override
            public void onStickerDeleted(Sticker sticker) {  }
            @Override
            public void onStickerDragFinished(Sticker sticker) {  }
            @Override
            public void onStickerZoomFinished(Sticker sticker) {  }
            @Override
            public void onStickerFlipped(Sticker sticker) {  }
            @Override
            public void onStickerDoubleTapped(Sticker sticker) {  }
            @Override
            public void onStickerTouchedDown(Sticker sticker) {  }
            @Override
            public void onStickerTouchedUp(Sticker sticker) {  }
        });
        // rtl slides the greeting strip out. The view is only made INVISIBLE when that animation
        // ends, so it stays visible while it slides.
        hideAnimation= AnimationUtils.loadAnimation                         (getApplicationContext(), R.anim.rtl);
        hideAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {}
            @Override
            public void onAnimationEnd(Animation animation)
            {
                shapesScroll.setVisibility(View.INVISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation)
            {}
        });
        // ltr slides the strip in. Callers make the view VISIBLE before starting it, because an
        // invisible view would not show the slide.
        showAnimation= AnimationUtils.loadAnimation							(getApplicationContext(), R.anim.ltr);
        // The sticker picker is a title-less, full-screen dialog with a transparent background and
        // its own window animation. It is built once here and reused for every show.
        stickerDialog=new Dialog(this);
        stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        stickerDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.sticker_layout, null);
        stickerDialog.setContentView(view);
        stickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        stickerDialog.getWindow().getAttributes().windowAnimations = R.style.StickerAnimation;
        stickerDialog.getWindow().getAttributes().width = LinearLayout.LayoutParams.MATCH_PARENT;
        stickerDialog.getWindow().getAttributes().height = LinearLayout.LayoutParams.MATCH_PARENT;
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.sticker_recyler);
        // Not cancelable, so a touch outside does not close it. The key listener below closes it
        // when the back key is released, and onStickerSelected closes it after a pick.
        stickerDialog.setCancelable(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A three-column grid; the adapter receives the ids, the item type and screenWidth.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        recyclerView.setAdapter(new StickerAdapter(this, stickerIds, AppConstants.ItemType.STICKERS, screenWidth));
        stickerDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Only the release of the back key is handled and consumed. The press and every
                // other key return false and go to the dialog's default handling.
                if ((keyCode == KeyEvent.KEYCODE_BACK)&& (event.getAction() == KeyEvent.ACTION_UP))
                {
                    stickerDialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        photoImage=(ImageView)findViewById(R.id.photo);
        changeBgButton=(ImageView)findViewById(R.id.changebg);
        textButton=(ImageView)findViewById(R.id.text);
        stickerButton=(ImageView)findViewById(R.id.sticker);
        saveButton=(ImageView)findViewById(R.id.save);
        photoLayout=(LinearLayout)findViewById(R.id.photosss);
        changeBgLayout=(LinearLayout)findViewById(R.id.changebgsss);
        saveLayout=(LinearLayout)findViewById(R.id.savesss);
        stickerLayout=(LinearLayout)findViewById(R.id.stickersss);
        textLayout=(LinearLayout)findViewById(R.id.text111);
        greetingImage=(ImageView)findViewById(R.id.gretting);
        overlayLayout=(RelativeLayout)findViewById(R.id.ralaitve1);
        mainLayout=(RelativeLayout)findViewById(R.id.mainrelative);
        toolbarLayout=(LinearLayout)findViewById(R.id.linear1);
        shapesLayout=(LinearLayout)findViewById(R.id.shapes);
        greetingThumbsLayout=(LinearLayout)findViewById(R.id.linear2);
        buttonLayout=(LinearLayout)findViewById(R.id.buttonlayout);
        // Every thumbnail gets one size, taken from the aspect ratio of this one greeting bitmap.
        // This must come after screenWidth and screenHeight are set, because computeThumbSize
        // divides them.
        computeThumbSize(BitmapFactory.decodeResource(getResources(), R.drawable.ga_6_ab_1o3_bc_0_cd_0_de_1o5_ef_1o48_fg_0_gh_0_hi_0_ij_0_jk_ffffff_k7));
        shapesScroll=(HorizontalScrollView)findViewById(R.id.horiz2);
        greetingDrawables=new int[]{R.drawable.ga_2o2_ab_4o0_bc_0_cd_0_de_1o8_ef_1o43_fg_0_gh_0_hi_50_ij_50_jk_393738_k10,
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
                R.drawable.na_6_ab_6o34_bc_0_cd_0_de_2o7_ef_3o06_fg_0_gh_0_hi_320_ij_330_jk_0f0f0f_k20
        };
        greetingSpecs=new String[]{"ga_2o2_ab_4o0_bc_0_cd_0_de_1o8_ef_1o43_fg_0_gh_0_hi_50_ij_50_jk_393738_k10",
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
                "na_6_ab_6o34_bc_0_cd_0_de_2o7_ef_3o06_fg_0_gh_0_hi_320_ij_330_jk_0f0f0f_k20"
        };
        // The starting greeting comes from the intent extra "possss", default 0. Both arrays hold
        // 30 entries, so any value outside 0 to 29 throws ArrayIndexOutOfBoundsException here.
        greetingImage.setImageResource(greetingDrawables[getIntent().getIntExtra("possss",0)]);
        blinkAnimation= AnimationUtils.loadAnimation							(getApplicationContext(), R.anim.blink);
        // The activity itself listens to the blink, so when it ends, onAnimationEnd hides both
        // caption views.
        blinkAnimation.setAnimationListener(this);
        greetingCode=greetingSpecs[getIntent().getIntExtra("possss",0)];
        // Each greeting name encodes text offsets, rotations and colour between letter markers ("o" stands for ".")
        pattern = Pattern.compile("a_(.*?)_a");matcher = pattern.matcher(greetingCode);
        // Each key is read with a lazy regex. For spec 0, "a_(.*?)_a" matches inside "ga_2o2_ab"
        // and captures "2o2", which becomes 2.2; on a 1080-pixel-wide screen textAX = 1080 / 2.2 ≈
        // 490.9. If a key matched more than once, the last match would win.
        while (matcher.find()) {
            textAX=Float.parseFloat(matcher.group(1).replace("o", "."));
            // A zero is kept as zero instead of being divided into, so that caption gets a 0
            // margin rather than an infinite quotient.
            if(textAX!=0) textAX=screenWidth/textAX;
        }
        pattern = Pattern.compile("b_(.*?)_b");matcher = pattern.matcher(greetingCode);
        while (matcher.find()) {
            textAY=Float.parseFloat(matcher.group(1).replace("o", "."));
            // For spec 0, "ab_4o0_bc" captures 4.0, so on a 2160-pixel-tall screen textAY = 540.
            if(textAY!=0) textAY=screenHeight/textAY;
        }
        pattern = Pattern.compile("c_(.*?)_c");
        matcher = pattern.matcher(greetingCode);
        while (matcher.find()) {
            textBX=Float.parseFloat(matcher.group(1).replace("o", "."));
            if(textBX!=0) textBX=screenWidth/textBX;
        }
        pattern = Pattern.compile("d_(.*?)_d");
        matcher = pattern.matcher(greetingCode);
        while (matcher.find()) {
            textBY=Float.parseFloat(matcher.group(1).replace("o", "."));
            if(textBY!=0) textBY=screenWidth/textBY;
        }
        pattern = Pattern.compile("e_(.*?)_e");
        matcher = pattern.matcher(greetingCode);
        while (matcher.find()) {
            textCX=Float.parseFloat(matcher.group(1).replace("o", "."));
            // For spec 0, "de_1o8_ef" captures 1.8, giving textCX = 1080 / 1.8 = 600 on a
            // 1080-pixel-wide screen.
            if(textCX!=0) textCX=screenWidth/textCX;
        }
        pattern = Pattern.compile("f_(.*?)_f");
        matcher = pattern.matcher(greetingCode);
        while (matcher.find()) {
            textCY=Float.parseFloat(matcher.group(1).replace("o", "."));
            // For spec 0, "ef_1o43_fg" captures 1.43; on a 2160-pixel-tall screen textCY ≈ 1510.5,
            // which becomes 1510 when cast for the margin.
            if(textCY!=0) textCY=screenHeight/textCY;
        }
        pattern = Pattern.compile("g_(.*?)_g");
        matcher = pattern.matcher(greetingCode);
        while (matcher.find()) {
            textDX=Float.parseFloat(matcher.group(1).replace("o", "."));
            if(textDX!=0) textDX=screenWidth/textDX;
        }
        pattern = Pattern.compile("h_(.*?)_h");
        matcher = pattern.matcher(greetingCode);
        while (matcher.find()) {
            textDY=Float.parseFloat(matcher.group(1).replace("o", "."));
            if(textDY!=0) textDY=screenWidth/textDY;
        }
        pattern = Pattern.compile("i_(.*?)_i");
        matcher = pattern.matcher(greetingCode);
        while (matcher.find()) {
            // Rotations are used as parsed, without scaling: spec 0's "hi_50_ij" gives 50 degrees.
            textOneRotation=Float.parseFloat(matcher.group(1).replace("o", "."));
        }
        pattern = Pattern.compile("j_(.*?)_j");
        matcher = pattern.matcher(greetingCode);
        while (matcher.find()) {
            textTwoRotation=Float.parseFloat(matcher.group(1).replace("o", "."));
        }
        pattern = Pattern.compile("k_(.*?)_k");

        matcher = pattern.matcher(greetingCode);
        while (matcher.find()) {
            // The colour group is six hex digits with no alpha, such as "393738" for spec 0, so
            // parseColor returns an opaque colour. A group that is not valid hex makes parseColor
            // throw IllegalArgumentException.
            textColor=Color.parseColor("#"+matcher.group(1));

        }
        rootLayout = (RelativeLayout)findViewById(R.id.rootview);
        textOne = (TextView)findViewById(R.id.text11);
        textTwo = (TextView)findViewById(R.id.text22);
        // Both captions share one Animation object, and its end triggers the activity's
        // onAnimationEnd.
        textOne.startAnimation(blinkAnimation);
        textTwo.startAnimation(blinkAnimation);
        System.out.println("avalue"+textAX);
                   // New RelativeLayout params replace the ones from the layout file, so any XML
                   // rules are dropped. The caption is then placed only by its left and top
                   // margins, measured from the parent's top-left corner.
                   ViewGroup.MarginLayoutParams textOneParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textOneParams.setMargins((int)textAX, (int)textAY, 0, 0);
        textOne.setTextColor(textColor);
        textOne.setLayoutParams(textOneParams);
        System.out.println("color1"+textColor);
        ViewGroup.MarginLayoutParams textTwoParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        textTwoParams.setMargins((int)textCX, (int)textCY, 0, 0);
        textTwo.setTextColor(textColor);
        textTwo.setLayoutParams(textTwoParams);
        System.out.println("color2"+textColor);


        // Rotation turns each caption around its own centre, on top of the margin placement.
        textOne.setRotation(textOneRotation);
        textTwo.setRotation(textTwoRotation);


        // The image's measured size is only known after a layout pass, so the overlay and the
        // sticker view are resized from this callback.
        greetingImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {

            @Override
            public void onGlobalLayout()
            {

                // Removed on its first call, so the sizing happens once, from the greeting shown
                // when the screen first lays out.
                greetingImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // The overlay and the sticker view get exactly the greeting image's size, centred
                // the same way.
                int width=greetingImage.getMeasuredWidth();
                int height=greetingImage.getMeasuredHeight();

                RelativeLayout.LayoutParams overlayParams =new RelativeLayout.LayoutParams
                        (width, height);
                overlayParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                RelativeLayout.LayoutParams stickerParams =new RelativeLayout.LayoutParams
                        (width, height);
                stickerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                overlayLayout.setLayoutParams(overlayParams);

                stickerView.setLayoutParams(stickerParams);

            }

        });
        // The five toolbar icons are squares one fifteenth of the screen width, for example 72 by
        // 72 pixels on a 1080-pixel-wide screen.
        ViewGroup.LayoutParams photoParams=photoImage.getLayoutParams();
        photoParams.width=
                screenWidth/15;photoParams.height=screenWidth/15;
        photoImage.setLayoutParams(photoParams);
        ViewGroup.LayoutParams changeBgParams=changeBgButton.getLayoutParams();
        changeBgParams.width=
                screenWidth/15;changeBgParams.height= screenWidth/15;
        changeBgButton.setLayoutParams(changeBgParams);
        ViewGroup.LayoutParams textParams=textButton.getLayoutParams();
        textParams.width=
                screenWidth/15;textParams.height=screenWidth/15;
        textButton.setLayoutParams(textParams);
        ViewGroup.LayoutParams stickerParams=stickerButton.getLayoutParams();
        stickerParams.width=
                screenWidth/15;stickerParams.height= screenWidth/15;
        stickerButton.setLayoutParams(stickerParams);
        ViewGroup.LayoutParams saveParams=saveButton.getLayoutParams();
        saveParams.width=
                screenWidth/15;saveParams.height=screenWidth/15;
        saveButton.setLayoutParams(saveParams);
        // Tapping the greeting itself clears any sticker selection.
        greetingImage.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {deselectSticker();
            }
        });
        spareImageView=new ImageView(getApplicationContext());
        spareImageView2=new ImageView(getApplicationContext());
        changeBgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {deselectSticker();


                // The strip toggles. When visible, it slides out and hideAnimation's listener
                // hides it at the end; otherwise it is made visible first and then slides in.
                if(shapesScroll.getVisibility()==View.VISIBLE)
                {
                    shapesScroll.startAnimation(hideAnimation);
                }else
                {
                    shapesScroll.setVisibility(View.VISIBLE);
                    shapesScroll.startAnimation(showAnimation);

                }


                // The thumbnails are rebuilt on every tap, whether the strip opens or closes.
                // Clearing first keeps exactly one button per greeting.
                greetingThumbsLayout.removeAllViews();
                for(int i=0;i<greetingDrawables.length;i++)
                {

                    thumbButton=new ImageButton(getApplication());

                    // The view id is the array index. The click handler reads it back through
                    // v.getId() to pick both the spec and the drawable.
                    thumbButton.setId(i);
                    // Glide loads each greeting drawable into its button asynchronously, using the
                    // application context.
                    Glide.with(getApplicationContext()).load(greetingDrawables[i]).into(thumbButton);
                    thumbButton.setPadding(10,10,10,10);
                    thumbButton.setAdjustViewBounds(true);

                    // The button is added before its params are read, because a freshly created
                    // view has no layout params until a parent assigns them, and getLayoutParams
                    // would return null.
                    greetingThumbsLayout.addView(thumbButton);
                    ViewGroup.LayoutParams thumbParams=thumbButton.getLayoutParams();
                    // All thumbnails share the size computed once in onCreate by computeThumbSize.
                    thumbParams.width=thumbWidth;
                    thumbParams.height=thumbHeight;
                    thumbButton.setLayoutParams(thumbParams);
                    thumbButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {deselectSticker();
                            // The blink restarts for the newly chosen greeting before its spec is
                            // parsed.
                            textOne.startAnimation(blinkAnimation);
                            textTwo.startAnimation(blinkAnimation);
                            // Same key-by-key parse as in onCreate, run on the spec at this
                            // button's index. A key with no match would leave the previous
                            // greeting's value in the field.
                            pattern = Pattern.compile("a_(.*?)_a");matcher = pattern.matcher(greetingSpecs[v.getId()]);
                            while (matcher.find()) {
                                textAX=Float.parseFloat(matcher.group(1).replace("o", "."));
                                if(textAX!=0) textAX=screenWidth/textAX;
                            }
                            pattern = Pattern.compile("b_(.*?)_b");matcher = pattern.matcher(greetingSpecs[v.getId()]);
                            while (matcher.find()) {
                                textAY=Float.parseFloat(matcher.group(1).replace("o", "."));
                                if(textAY!=0) textAY=screenHeight/textAY;
                            }
                            pattern = Pattern.compile("c_(.*?)_c");
                            matcher = pattern.matcher(greetingSpecs[v.getId()]);
                            while (matcher.find()) {
                                textBX=Float.parseFloat(matcher.group(1).replace("o", "."));
                                if(textBX!=0) textBX=screenWidth/textBX;
                            }
                            pattern = Pattern.compile("d_(.*?)_d");
                            matcher = pattern.matcher(greetingSpecs[v.getId()]);
                            while (matcher.find()) {
                                textBY=Float.parseFloat(matcher.group(1).replace("o", "."));
                                if(textBY!=0) textBY=screenWidth/textBY;
                            }
                            pattern = Pattern.compile("e_(.*?)_e");
                            matcher = pattern.matcher(greetingSpecs[v.getId()]);
                            while (matcher.find()) {
                                textCX=Float.parseFloat(matcher.group(1).replace("o", "."));
                                if(textCX!=0) textCX=screenWidth/textCX;
                            }
                            pattern = Pattern.compile("f_(.*?)_f");
                            matcher = pattern.matcher(greetingSpecs[v.getId()]);
                            while (matcher.find()) {
                                textCY=Float.parseFloat(matcher.group(1).replace("o", "."));
                                if(textCY!=0) textCY=screenHeight/textCY;
                            }
                            pattern = Pattern.compile("g_(.*?)_g");
                            matcher = pattern.matcher(greetingSpecs[v.getId()]);
                            while (matcher.find()) {
                                textDX=Float.parseFloat(matcher.group(1).replace("o", "."));
                                if(textDX!=0) textDX=screenWidth/textDX;
                            }
                            pattern = Pattern.compile("h_(.*?)_h");
                            matcher = pattern.matcher(greetingSpecs[v.getId()]);
                            while (matcher.find()) {
                                textDY=Float.parseFloat(matcher.group(1).replace("o", "."));
                                if(textDY!=0) textDY=screenWidth/textDY;
                            }
                            pattern = Pattern.compile("i_(.*?)_i");
                            matcher = pattern.matcher(greetingSpecs[v.getId()]);
                            while (matcher.find()) {
                                textOneRotation=Float.parseFloat(matcher.group(1).replace("o", "."));
                            }
                            pattern = Pattern.compile("j_(.*?)_j");
                            matcher = pattern.matcher(greetingSpecs[v.getId()]);
                            while (matcher.find()) {
                                textTwoRotation=Float.parseFloat(matcher.group(1).replace("o", "."));
                            }
                            pattern = Pattern.compile("k_(.*?)_k");
                            matcher = pattern.matcher(greetingSpecs[v.getId()]);
                            while (matcher.find()) {
                                textColor=Color.parseColor("#"+matcher.group(1));
                                System.out.println("K11111111111..."+textColor);
                            }
                            // Fresh params each time, so margins from the previous greeting do not
                            // carry over.
                            ViewGroup.MarginLayoutParams textOneParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                            textOneParams.setMargins((int)textAX, (int)textAY, 0, 0);
                            textOne.setLayoutParams(textOneParams);
                            textOne.setTextColor(textColor);
                            ViewGroup.MarginLayoutParams textTwoParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                            textTwoParams.setMargins((int)textCX, (int)textCY, 0, 0);

                            textTwo.setLayoutParams(textTwoParams);
                            textTwo.setTextColor(textColor);
                            textOne.setRotation(textOneRotation);
                            textTwo.setRotation(textTwoRotation);
                            // The greeting image is swapped last, after the captions have been
                            // moved, recoloured and rotated.
                            greetingImage.setImageResource(greetingDrawables[v.getId()]);
                        }
                    });
                }

            }
        }); photoLayout.setOnClickListener
                (new View.OnClickListener() {
                    @Override

                    public void onClick(View view)

                    {
                        // The selection is cleared before the system picker opens; the result
                        // returns to onActivityResult under request code 1.
                        deselectSticker();
                        pickPhoto();

                    }
                });

        stickerLayout.setOnClickListener
                (new View.OnClickListener() {
                    @Override

                    public void onClick(View view)

                    {deselectSticker();
                        // Shows the prebuilt sticker dialog; a pick arrives in onStickerSelected.
                        stickerDialog.show();
                    }
                });
        textLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {deselectSticker();
                // The strip is hidden at once, without the slide-out, before the text editor
                // opens.
                shapesScroll.setVisibility(View.INVISIBLE);
                pendingAction=1;
                runPendingAction();

            }
        });
        saveLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {deselectSticker();
                saveGreeting();}
        });


    }


    private void shareImage()
    {
        Uri shareUri;
        Intent shareIntent = new Intent(Greetings. this,GalleryShare2.class);

        if (Build.VERSION.SDK_INT > 22)
        {  shareUri = FileProvider.getUriForFile(getApplicationContext(), "best.live_wallpapers.valentine_day_photo_greetings.fileprovider", savedFile);}
        else
        { shareUri = Uri.fromFile(savedFile);}

        List<ResolveInfo> resInfoList=
                getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);

        // Read and write access to the URI is granted to every package whose activity resolves
        // this explicit intent, that is, the package holding GalleryShare2.
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, shareUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        shareIntent.putExtra("uripath",shareUri.toString());
        startActivity(shareIntent);

    }
    /**
     * Sets pendingAction to 2 first, because saveBitmap ends by calling runPendingAction, which
     * then opens the share screen. The snapshot is mainLayout's drawing cache, so it holds
     * whatever mainLayout draws at this moment.
     */
    public void saveGreeting()
    {
        pendingAction=2;
        deselectSticker();
        mainLayout.setDrawingCacheEnabled(true);
        // The cache bitmap is copied before the drawing cache is disabled, since disabling it
        // releases the cache.
        Bitmap bitmap = Bitmap.createBitmap(mainLayout.getDrawingCache());mainLayout.setDrawingCacheEnabled(false);
        saveBitmap(bitmap);
    }



    private void openMasking() {
        // Request code 222 routes the result to the branch that reads masking_class.resultBitmap.
        startActivityForResult(new Intent(this, masking_class.class), 222);
    }

    /**
     * Resets pickCounter and sets AppConstants.mode to 2, then opens the gallery picker on
     * external image storage; request code 1 routes the result.
     */
    private void pickPhoto() {
        pickCounter=0;
        AppConstants.mode= 2;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1);
    }
    // Shows an interstitial ad, then continues with the action chosen in pendingAction
    private void runPendingAction()
    {  switch (pendingAction)
    {
        // The ad helper receives the continuation as a lambda. pendingAction is 2 when saveBitmap
        // calls this, 1 from the text button, and 3 after a photo pick.
        case 2: adsUtils.showInterstitial(() -> shareImage());
            break;
        case 1: adsUtils.showInterstitial(() -> openTextEditor());
            break;
        case 3: adsUtils.showInterstitial(() ->openMasking());
            break;
    }

        // Runs whatever pendingAction holds, including values that match no case.
        overridePendingTransition(R.anim.layout_left,R.anim.layout_right);


    }

    /**
     * Returns the longer image side divided by targetSize, rounded to the nearest integer, and
     * needs outWidth and outHeight filled by a bounds-only decode first. A 4000x3000 photo with
     * target 2160 gives 4000 / 2160 ≈ 1.85, rounded to 2. An image less than half the target
     * rounds to 0. BitmapFactory treats an inSampleSize of 1 or less as 1, so small photos are
     * never scaled up. The decoder rounds values that are not powers of two down to one.
     */
    private int calculateSampleSize(BitmapFactory.Options opts, int targetSize) {
        int actualHeight = opts.outHeight;
        int actualWidth = opts.outWidth;
        float dimension = actualWidth >= actualHeight ? actualWidth
                : actualHeight;
        return Math.round((dimension / targetSize));
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into Pictures/LovePhotoGreetings/Love Photo
     * Frames, has the media scanner index it, and then calls runPendingAction. The caller sets
     * pendingAction beforehand; saveGreeting sets 2, so a successful write continues to
     * shareImage.
     */
    private void saveBitmap(final Bitmap shareBitmap) {

        // The mkdirs result is not checked. If the folder cannot be made, the write below fails.
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+ "/LovePhotoGreetings/Love Photo Frames/");
        directory.mkdirs();

        // The name carries a random number from 0 to 9999; a number whose file already exists is
        // drawn again, so an earlier greeting is never replaced.
        String fileName =  "Love Greetings-" +new Random().nextInt(10000)+ ".jpg";

        savedFile = new File(directory,fileName);
        while (savedFile.exists()) savedFile = new File(directory, "Love Greetings-" + new Random().nextInt(10000) + ".jpg");
        // A failed write is shown, and then neither the media scan nor the share runs.
        try (FileOutputStream out = new FileOutputStream(savedFile)) {
            shareBitmap.compress(Bitmap.CompressFormat.JPEG,90, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to save", Toast.LENGTH_SHORT).show();
            return;}
        // Scanning makes the file visible to gallery apps. It runs asynchronously and its callback
        // only logs, so runPendingAction below does not wait for it.
        MediaScannerConnection.scanFile(Greetings.this,
                new String[]{savedFile.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
        runPendingAction();


    }



    /**
     * Opens FontMania with portrait passed in the "orientationval" extra; request code 304 routes
     * the returned text settings to addTextSticker.
     */
    private void openTextEditor()
    {Intent intent = new Intent(this, FontMania.class);
        intent.putExtra("orientationval",ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        startActivityForResult(intent, 304);
    }
    /**
     * Three request codes are handled: 1 for a picked photo, 222 for the masked image, 304 for
     * text settings. Branches 1 and 304 act whenever data is non-null, and branch 222 whenever a
     * static result bitmap is waiting.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (data != null)
                {
                    Uri selectedImage = data.getData();
                    // The decodes below read the URI; the path from the MediaStore DATA column,
                    // which some pickers leave empty, serves only the EXIF read.
                    String[] filePath = { MediaStore.Images.Media.DATA };
                    // Asks for the single DATA column and reads only the first row.
                    Cursor cursor = getContentResolver().query(selectedImage,filePath, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePath[0]);
                    photoPath = cursor.getString(columnIndex);
                    cursor.close();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, a BitmapFactory decode fills only outWidth and
                    // outHeight, which calculateSampleSize needs.
                    options.inJustDecodeBounds = true;
                    AppConstants.decodePicked(this, selectedImage, options);
                    DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
                    int width = displaymetrics.widthPixels;
                    int height = displaymetrics.heightPixels;
                    // The target is always the longer screen side, picked by orientation.
                    if(screenWidth>=screenHeight)
                    {options.inSampleSize = calculateSampleSize(options, width);}
                    else options.inSampleSize = calculateSampleSize(options, height);
                    // Must be reset before the real decode, or it would again return only
                    // bounds.
                    options.inJustDecodeBounds = false;
                    // Second decode with the sample size applied; a 4000x3000 photo sampled by 2
                    // comes back as 2000x1500.
                    photoBitmap = AppConstants.decodePicked(this, selectedImage, options);
                    try {
                        ExifInterface exif = new ExifInterface(photoPath);
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        Matrix matrix = new Matrix();

                        // Each rotate branch turns the bitmap clockwise by the EXIF angle, so a
                        // 2000x1500 bitmap tagged ROTATE_90 becomes 1500x2000. Flipped and
                        // transposed tags fall to the default branch, which applies the identity
                        // matrix and leaves the orientation unchanged.
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                matrix.postRotate(180);
                                photoBitmap= Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                matrix.postRotate(90);
                                photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                matrix.postRotate(270);
                                photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
                                break;
                            default:
                                photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
                                break;
                        }

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    // Continues to masking_class through the interstitial; its result returns
                    // under request code 222.
                    pendingAction = 3;
                    runPendingAction();}
            break;
            case 222:
                // The static result is taken and cleared before use, so returning here again
                // without a new result adds nothing.
                if (masking_class.resultBitmap != null) {
                    final Bitmap maskedBitmap = masking_class.resultBitmap;
                    masking_class.resultBitmap = null;
                    stickerView.setLocked(false);
                    ImageSticker sticker = new ImageSticker(maskedBitmap);
                    stickerView.addSticker(sticker);
                }
                break;
            case 304:
                if (data != null)
                {
                    int shadowRadius, shaderType;

                    String text = "";
                    String fontname = "";
                    int stickerTextColor = 0;
                    int shadowDy = 0;
                    int shadowColor = 0;
                    int shadowDx = 0;
                    // Every extra has a default in case the editor did not send it. shaderType
                    // defaults to 2, which addTextSticker treats as plain colour, and alpha
                    // defaults to 255, fully opaque.
                    shadowRadius = data.getIntExtra("textintensity", 0);
                    shaderType = data.getIntExtra("shadervall", 2);
                    text = data.getStringExtra("textval");
                    shadowDx = data.getIntExtra("textanglex", 0);
                    shadowDy = data.getIntExtra("textangley", 0);
                    shadowColor = data.getIntExtra("textshadow", 0);
                    int textAlpha = data.getIntExtra("textalpha", 255);
                    System.out.println("YAAR..." + textAlpha);
                    fontname = data.getStringExtra("textfont");
                    // The font name is an asset path; createFromAsset throws if no such asset
                    // exists.
                    Typeface typeface = Typeface.createFromAsset(getAssets(), fontname);
                    stickerTextColor = data.getIntExtra("textcolor", Color.BLACK);

                    // Empty text adds no sticker.
                    if (!text.equals(""))
                    {
                        // The shaders are read from FontMania's static fields at this moment.
                        addTextSticker(text, typeface, stickerTextColor, FontMania.bitmapShader, FontMania.gradientShader, textAlpha, shadowRadius, shadowDx, shadowDy, shadowColor, shaderType);
                    }

                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fits the bitmap's aspect ratio into one sixth of a screen side: the bitmap's longer side
     * gets that sixth and the other side is scaled to match. A 600x400 bitmap on a 1080-pixel-wide
     * screen gives 180 by 120, and a 400x600 bitmap on a 2160-pixel-tall screen gives 240 wide by
     * 360 tall. A square bitmap takes a sixth of each screen side, so its thumbnail is square only
     * on a square screen.
     */
    public void computeThumbSize(final Bitmap bitmap) {
        int bmWidth = bitmap.getWidth();
        int bmHeight = bitmap.getHeight();
        thumbWidth=-1;
        thumbHeight=-1;

        // The three branches cover every width and height comparison, so the -1 starting values
        // are always replaced.
        if (bmHeight>bmWidth)
        {
            thumbHeight=screenHeight/6;
            thumbWidth=(int)((float)(bmWidth)/bmHeight*thumbHeight);
        }
        else if (bmWidth>bmHeight)
        {
            thumbWidth=screenWidth/6;
            thumbHeight=(int)((float)(bmHeight)/bmWidth*thumbWidth);
        }
        else if(bmHeight==bmWidth)
        {
            thumbHeight=screenHeight/6;
            thumbWidth=screenWidth/6;
        }
    }

    @Override
    public void onAnimationStart(Animation animation)
    {

    }

    /**
     * Only blinkAnimation names the activity as its listener, so this runs when a caption blink
     * ends and leaves both captions invisible.
     */
    @Override
    public void onAnimationEnd(Animation animation)
    { textOne.setVisibility(View.INVISIBLE);textTwo.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {

    }
    @Override
    public void onBackPressed()
    {
        // Back first closes the greeting strip, and hideAnimation's listener makes it INVISIBLE
        // when the slide ends, so a later back press finishes the activity.
        if(shapesScroll.getVisibility()==View.VISIBLE)
        {
            shapesScroll.startAnimation(hideAnimation);

        }else finish();
    }
    /**
     * Called at the start of every toolbar and greeting tap and again while saving, so no sticker
     * stays selected; the null check covers the static field after onDestroy.
     */
    public void deselectSticker() {
        if(stickerView!=null)
        {
            stickerView.setLocked(false);
            stickerView.clearSelection();
        }
    }



    /**
     * Builds a text sticker and adds it to the shared stickerView. shaderType 0 applies the
     * bitmap shader, 1 the gradient, and any other value only the plain colour.
     */
    public void addTextSticker(String text, Typeface typeface, int textColor, BitmapShader bitmapShader, Shader gradientShader, int textAlpha, int shadowRadius, int shadowDx, int shadowDy, int shadowColor, int shaderType)
    {
        TextSticker sticker = new TextSticker(this);
        sticker.setText(text);
        sticker.setTextColor(textColor);
        // The shadow is cleared first and set to the caller's values near the end, after any
        // shader, so the final shadow always comes from the arguments.
        sticker.setShadowLayer(0.0f, 0.0f, 0.0f, Color.TRANSPARENT);
        sticker.setTypeface(typeface);
        if (shaderType == 0) {
            sticker.setShadowLayer(0.0f, 0.0f, 0.0f, Color.TRANSPARENT);
            sticker.setBitmapShader(bitmapShader);
        }
        else if (shaderType == 1) {
            sticker.setShadowLayer(0.0f, 0.0f, 0.0f, Color.TRANSPARENT);
            sticker.setGradientShader(gradientShader);
        }
        // Alpha, centred alignment and the caller's shadow apply in every shader case.
        sticker.setAlpha(textAlpha);
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        sticker.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        // resizeText is called only once text, typeface, colour, shader, alpha, alignment and
        // shadow are all set.
        sticker.resizeText();
        // The layer index is taken from stickerView's child count at the moment this sticker is
        // built.
        sticker.setLayerIndex(stickerView.getChildCount());
        stickerView.setConstrained(true);
        stickerView.addSticker(sticker);}


    @Override
    public void onStickerSelected(int stickerPosition)
    {
        stickerDialog.dismiss();
        stickerView.setLocked(false);
        // stickerPosition indexes stickerIds, and every pick decodes the resource again into a new
        // ImageSticker.
        final ImageSticker sticker = new ImageSticker(BitmapFactory.decodeResource(getResources(), stickerIds[stickerPosition]));
        stickerView.addSticker(sticker);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static field lets go of this screen's view tree.
        stickerView = null;
        // The ad helper is released once here and its field cleared; the check skips the release
        // when the field is already null.
        if (adsUtils != null) {
            adsUtils.destroy();
            adsUtils = null;
        }
    }


}
