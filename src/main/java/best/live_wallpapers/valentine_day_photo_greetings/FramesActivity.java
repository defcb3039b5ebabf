/*
 * Builds the name page from a FrameFragment chosen by letter count and style, and builds a new one
 * each time the background changes. Most page state is static and outlives this screen: the
 * AppConstants background, blur source, margin, photo and effect slots, the blur and zoom here,
 * and MaskFlags. onCreate resets that state so each new name starts plain. Five bottom tabs switch
 * among five panels. Style, margin and zoom act on the current fragment in place, while background
 * choices call showPage. Effects are computed off the main thread into the AppConstants effect
 * slots, and showEffect then sets MaskFlags and reloads the frames.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import adapters.StickerAdapter;
import app.effects.EffectApplier;
import best.live_wallpapers.valentine_day_photo_greetings.sticker.StickerView;
import frame.fragment.FrameFragment;
import stickers.ImageSticker;

/**
 * The name page: each letter of the name is a letter-shaped mask holding its photo (picked in
 * GalleryActivity and kept in the AppConstants slot fields) under the style's frame. The user can
 * change the style, the page background, the margins and zoom, apply an effect, add stickers, and
 * save and share.
 */
public class FramesActivity extends AppCompatActivity implements StickerAdapter.OnStickerSelectedListener {
    /** Blur radius of the photo background of the page. */
    public static int backgroundBlur;
    /** Scale of the name page. */
    public static float zoomSize = 1f;
    /**
     * Static so deselectStickersStatic can reach it without an instance; each onCreate replaces it
     * with this screen's view.
     */
    public static StickerView stickerView;
    /**
     * Request code for the background-photo pick, matched again in onActivityResult.
     */
    private static final int BACKGROUND_PHOTO = 41;
    /** Page layout by letter count 1..6. */
    private final int[] pageLayouts = {R.layout.text1_1_fragment_layout, R.layout.text2_1_fragment_layout,
            R.layout.text3_1_fragment_layout, R.layout.text4_1_fragment_layout, R.layout.text5_1_fragment_layout,
            R.layout.text6_1_fragment_layout};
    /**
     * The same array feeds the sticker list and onStickerSelected, so a position from the list
     * always decodes the drawable that was shown at it.
     */
    private final int[] stickerIds = {R.mipmap.sticker1, R.mipmap.sticker2, R.mipmap.sticker3, R.mipmap.sticker4,
            R.mipmap.sticker5, R.mipmap.sticker6, R.mipmap.sticker8, R.mipmap.sticker9, R.mipmap.sticker10,
            R.mipmap.sticker11, R.mipmap.sticker12, R.mipmap.sticker13, R.mipmap.sticker14, R.mipmap.sticker15};
    /**
     * Read once from the extras; it picks the page layout and limits which slots get an effect.
     */
    private int letterCount;
    /**
     * Updated by the style buttons, so pages rebuilt later by showPage keep the chosen style.
     */
    private int style;
    private String name;
    /**
     * The page currently shown; showPage replaces it, so the listeners read this field on each use
     * instead of holding an older fragment.
     */
    private FrameFragment fragment;
    private RelativeLayout page;
    /**
     * Same order as the tabs, so tab i shows panels[i]; index 3 is the effect panel, which
     * showPanel fills on first use.
     */
    private View[] panels;
    private LinearLayout effectList;
    /**
     * Set once any effect has been applied and not cleared here, so every later showPage puts the
     * effect back on the letters that showed it.
     */
    private boolean effectShown;
    /**
     * The last file written; shareImage reads it after the interstitial.
     */
    private File savedFile;

    /**
     * Unlocks the sticker view and drops the selection so no sticker handles remain; it runs
     * before a panel switch and before the page is drawn for saving.
     */
    public static void deselectStickersStatic() {
        if (stickerView != null) {
            stickerView.setLocked(false);
            stickerView.clearSelection();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frames);
        Bundle extras = getIntent().getExtras();
        // A missing count falls back to 1 and a missing style to 0.
        letterCount = extras.getInt(AppConstants.textCountKey, 1);
        name = extras.getString(AppConstants.textKey);
        style = extras.getInt(AppConstants.textTypeKey, 0);
        // The page statics outlive a visit: every new name starts from plain photos, the first
        // photo blurred behind the letters, no margin and no zoom.
        AppConstants.blurSource = AppConstants.blurPhoto;
        // Background modes as used below: 0 is the blurred photo, 1 a plain color, 2 a picture.
        AppConstants.pageBackgroundMode = 0;
        AppConstants.slotMargin = 0;
        backgroundBlur = 20;
        zoomSize = 1f;

        page = (RelativeLayout) findViewById(R.id.frames_page);
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        stickerView.setLocked(false);
        panels = new View[]{findViewById(R.id.panel_style), findViewById(R.id.panel_background),
                findViewById(R.id.panel_size), findViewById(R.id.panel_effect), findViewById(R.id.sticker_recyler)};
        effectList = (LinearLayout) findViewById(R.id.effect_list);
        int[] tabs = {R.id.tab_style, R.id.tab_background, R.id.tab_size, R.id.tab_effect, R.id.tab_sticker};
        // i is copied into a final local so each lambda keeps its own tab index.
        for (int i = 0; i < tabs.length; i++) {
            final int panel = i;
            findViewById(tabs[i]).setOnClickListener(v -> showPanel(panel));
        }
        int[] styles = {R.id.style_1, R.id.style_2, R.id.style_3};
        for (int i = 0; i < styles.length; i++) {
            final int type = i;
            findViewById(styles[i]).setOnClickListener(v -> {
                // The style is saved before reloading so that a later rebuild uses the same style.
                style = type;
                fragment.loadFrames(type);
            });
        }
        int[] colors = {R.id.bg_color1, R.id.bg_color2, R.id.bg_color3, R.id.bg_color4};
        for (int color : colors) {
            findViewById(color).setOnClickListener(v -> {
                // The swatch's own background color becomes the page color, so each swatch view
                // needs a plain color background for this cast to hold.
                AppConstants.pageBackgroundColor = ((ColorDrawable) v.getBackground()).getColor();
                AppConstants.pageBackgroundMode = 1;
                showPage();
            });
        }
        findViewById(R.id.bg_picture).setOnClickListener(v -> {
            // The picture button always uses the first background picture.
            AppConstants.pageBackgroundResId = R.mipmap.bg1;
            AppConstants.pageBackgroundMode = 2;
            showPage();
        });
        findViewById(R.id.bg_photo).setOnClickListener(v -> {
            Intent intent = new Intent(this, GalleryActivity.class);
            intent.putExtra("orientationval", 1);
            intent.putExtra("blur", true);
            intent.putExtra("fromDel", true);
            // The picked photo comes back through onActivityResult with BACKGROUND_PHOTO.
            startActivityForResult(intent, BACKGROUND_PHOTO);
        });
        ((SeekBar) findViewById(R.id.frames_blur)).setOnSeekBarChangeListener(new SeekBarChange() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Read only when the drag ends, so the page is rebuilt once per drag rather than
                // on every step; choosing a blur also switches back to the photo background.
                backgroundBlur = seekBar.getProgress();
                AppConstants.pageBackgroundMode = 0;
                showPage();
            }
        });
        ((SeekBar) findViewById(R.id.frames_margin)).setOnSeekBarChangeListener(new SeekBarChange() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Applied on every step to the current fragment, with no rebuild.
                AppConstants.slotMargin = progress;
                fragment.updateMargins();
            }
        });
        ((SeekBar) findViewById(R.id.frames_zoom)).setOnSeekBarChangeListener(new SeekBarChange() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each step adds 0.01 to a base of 0.5, so progress 50 gives 1.0 and progress 100
                // gives 1.5.
                zoomSize = 0.5f + progress / 100f;
                fragment.rootLayout.setScaleX(zoomSize);
                fragment.rootLayout.setScaleY(zoomSize);
            }
        });
        RecyclerView stickerList = (RecyclerView) findViewById(R.id.sticker_recyler);
        stickerList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        stickerList.setAdapter(new StickerAdapter(this, stickerIds, AppConstants.ItemType.STICKERS,
                getResources().getDisplayMetrics().widthPixels));
        findViewById(R.id.frames_back).setOnClickListener(v -> finish());
        findViewById(R.id.frames_save).setOnClickListener(v -> saveAndShare());
        // The first page is built from the values just reset.
        showPage();
    }

    /**
     * A new page picks up the background, blur and zoom statics; the letters start placed anew,
     * drawn from the plain photos (which scales them to fill their letters) and then with the
     * effect, if one is shown, in the same place, on the letters that showed it.
     */
    private void showPage() {
        // Copied before reset clears the flags, so that the letters showing an effect can be
        // restored on the new page.
        boolean[] shown = {MaskFlags.slot1ShowsEffect, MaskFlags.slot2ShowsEffect, MaskFlags.slot3ShowsEffect, MaskFlags.slot4ShowsEffect,
                MaskFlags.slot5ShowsEffect, MaskFlags.slot6ShowsEffect};
        MaskFlags.reset();
        fragment = new FrameFragment();
        Bundle args = new Bundle();
        args.putInt("hai", letterCount);
        args.putInt("type", style);
        args.putString("text", name);
        // letterCount picks the layout, e.g. 3 gives text3_1_fragment_layout; a count outside 1..6
        // would be out of range here.
        args.putInt(AppConstants.textLayoutKey, pageLayouts[letterCount - 1]);
        fragment.setArguments(args);
        // commit only schedules the replace; showEffect runs the pending transactions before it
        // touches the new fragment.
        getFragmentManager().beginTransaction().replace(R.id.frames_container, fragment).commit();
        if (effectShown) {
            showEffect(shown);
        }
    }

    /** One preview per effect, made from a small copy of the first photo when the effects are first shown. */
    private void showEffects() {
        // Previews come from a 32×32 copy of the first photo, which keeps all 21 effect runs
        // cheap.
        Bitmap thumbnail = Bitmap.createScaledBitmap(AppConstants.slot1Photo, 32, 32, true);
        // A 56 dp cell in pixels, e.g. 112 px at density 2.
        int effectSize = (int) (56 * getResources().getDisplayMetrics().density);
        // Effects are numbered 1 to 21, and the same number is passed on to applyEffect.
        for (int i = 1; i <= 21; i++) {
            ImageView effectView = new ImageView(this);
            effectView.setLayoutParams(new LinearLayout.LayoutParams(effectSize, effectSize));
            effectView.setPadding(4, 4, 4, 4);
            effectView.setImageBitmap(EffectApplier.applyEffect(i, thumbnail));
            final int effect = i;
            effectView.setOnClickListener(v -> applyEffect(effect));
            effectList.addView(effectView);
        }
    }

    private void showPanel(int shown) {
        deselectStickersStatic();
        // The previews are built only the first time panel 3 opens; the child count check stops
        // them from being added twice.
        if (shown == 3 && effectList.getChildCount() == 0) {
            showEffects();
        }
        for (int i = 0; i < panels.length; i++) {
            panels[i].setVisibility(i == shown ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Runs one effect on the photo of every letter into the letters' effect bitmaps and shows them
     * where the user placed the photos.
     */
    private void applyEffect(final int effect) {
        final LoadingDialog loading = new LoadingDialog(this);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                loading.show();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // Slot 1 always gets the effect; slots past letterCount are set to null, so
                // effects left from a longer name are dropped.
                AppConstants.slot1Effect = EffectApplier.applyEffect(effect, AppConstants.slot1Photo);
                AppConstants.slot2Effect = letterCount > 1 ? EffectApplier.applyEffect(effect, AppConstants.slot2Photo) : null;
                AppConstants.slot3Effect = letterCount > 2 ? EffectApplier.applyEffect(effect, AppConstants.slot3Photo) : null;
                AppConstants.slot4Effect = letterCount > 3 ? EffectApplier.applyEffect(effect, AppConstants.slot4Photo) : null;
                AppConstants.slot5Effect = letterCount > 4 ? EffectApplier.applyEffect(effect, AppConstants.slot5Photo) : null;
                AppConstants.slot6Effect = letterCount > 5 ? EffectApplier.applyEffect(effect, AppConstants.slot6Photo) : null;
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                loading.dismiss();
                // Recorded before showing so that later rebuilds in showPage apply the effect
                // again.
                effectShown = true;
                // One flag per existing letter, e.g. letterCount 3 gives {true, true, true, false,
                // false, false}.
                showEffect(new boolean[]{true, letterCount > 1, letterCount > 2, letterCount > 3, letterCount > 4, letterCount > 5});
            }
        }.execute();
    }

    /** Shows the effect on the letters whose flag is set; the others keep their photo. */
    private void showEffect(boolean[] flags) {
        // Makes sure the fragment committed by showPage is attached before loadFrames runs on it.
        getFragmentManager().executePendingTransactions();
        MaskFlags.slot1ShowsEffect = flags[0];
        MaskFlags.slot2ShowsEffect = flags[1];
        MaskFlags.slot3ShowsEffect = flags[2];
        MaskFlags.slot4ShowsEffect = flags[3];
        MaskFlags.slot5ShowsEffect = flags[4];
        MaskFlags.slot6ShowsEffect = flags[5];
        // Reloading with the current style redraws each letter from its flag.
        fragment.loadFrames(style);
    }

    @Override
    public void onStickerSelected(int position) {
        stickerView.setLocked(false);
        // Each tap adds a new sticker decoded at full resource size.
        stickerView.addSticker(new ImageSticker(BitmapFactory.decodeResource(getResources(), stickerIds[position])));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's "blur" mode leaves the picked photo in blurPhoto.
        if (requestCode == BACKGROUND_PHOTO && resultCode == RESULT_OK) {
            AppConstants.blurSource = AppConstants.blurPhoto;
            // A new photo background always shows as the blurred photo.
            AppConstants.pageBackgroundMode = 0;
            showPage();
        }
    }

    /**
     * Writes the page (letters, background, stickers) as a JPEG under Love Photo Text, under a name no
     * earlier save holds, then shares it; a failed write shows "Unable to save" and shares nothing.
     */
    private void saveAndShare() {
        deselectStickersStatic();
        // The bitmap takes the page's current size, so the page must already be laid out; a zero
        // size makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(bitmap));
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "/LovePhotoGreetings/Love Photo Text/");
        folder.mkdirs();
        // A random number from 0 to 9999 names the file, and new numbers are drawn until no
        // existing file has the name.
        savedFile = new File(folder, "Love Photo Text-" + new Random().nextInt(10000) + ".jpg");
        while (savedFile.exists()) savedFile = new File(folder, "Love Photo Text-" + new Random().nextInt(10000) + ".jpg");
        // try-with-resources closes the stream whether or not the compress succeeds.
        try (FileOutputStream out = new FileOutputStream(savedFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to save", Toast.LENGTH_SHORT).show();
            return;
        }
        // Scanning the file lets the media store and galleries list it.
        MediaScannerConnection.scanFile(this, new String[]{savedFile.toString()}, null, null);
        Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
        // shareImage is handed to the ad helper as the callback to run.
        MyApplication.getInstance().getAdsUtils().showInterstitial(this::shareImage);
    }

    private void shareImage() {
        Intent intent = new Intent(this, GalleryShare2.class);
        // Above API 22 the file goes out as a FileProvider content URI, whose authority must match
        // the provider declared for the app; older versions use a plain file URI.
        Uri uri = (Build.VERSION.SDK_INT > 22)
                ? FileProvider.getUriForFile(this, "best.live_wallpapers.valentine_day_photo_greetings.fileprovider", savedFile)
                : Uri.fromFile(savedFile);
        intent.putExtra("uripath", uri.toString());
        startActivity(intent);
    }

    /** Seek bar listener with empty defaults. */
    private static class SeekBarChange implements SeekBar.OnSeekBarChangeListener {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
