/*
 * Lets the user type a piece of text and style it through six panels (font, colour, opacity,
 * bitmap shader, gradient, shadow), showing each change at once on the preview TextView mainText.
 * The chosen values live in activity fields that every listener updates: textColor, textOpacity,
 * shaderType, shadowColor, shadowRadius, shadowDx, shadowDy and selectedFont. The last bitmap or
 * gradient shader also sits in a public static field. onCreate wires the listeners and fills the
 * font, shader and gradient strips. Tapping a tab animates the other open panels out and toggles
 * its own, and onAnimationEnd hides a panel once its exit animation ends, using the name kept in
 * currentPanel. The Done button leads to returnResult, which packs the fields into a result Intent
 * under fixed keys and finishes the activity.
 */
package best.live_wallpapers.valentine_day_photo_greetings.love_add_text;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import best.live_wallpapers.valentine_day_photo_greetings.AppConstants;
import best.live_wallpapers.valentine_day_photo_greetings.ColorPickerSeekBar;
import best.live_wallpapers.valentine_day_photo_greetings.MyApplication;
import best.live_wallpapers.valentine_day_photo_greetings.R;
import best.live_wallpapers.valentine_day_photo_greetings.color_picker.ColorPickerDialog;
import best.live_wallpapers.valentine_day_photo_greetings.unified.GalaxyAdsUtils;

import java.io.File;
import java.util.Random;

/**
 * A class to customize text: font, color, opacity, shader, gradient and shadow
 *
 */

public class FontMania extends AppCompatActivity implements Animation.AnimationListener{
    /**
     * Screen size in pixels, read in onCreate before the colour picker, shadow picker and shader
     * thumbnails are sized from it; those sizing steps depend on this read having already
     * happened.
     */
    int screenWidth;
    int screenHeight;
    DisplayMetrics displayMetrics;
    EditText textInput;

    ImageView shadowImage;
    VerticalSeekBar opacitySeekBar;
    ScrollView fontScroll;
    ScrollView shaderScroll;
    RelativeLayout gradientPanel;
    RelativeLayout colorPanel;
    LinearLayout opacityLayout;
    LinearLayout shadowLayout;
    LinearLayout fontsLayout;
    LinearLayout gradientsLayout;
    LinearLayout shadersLayout;
    LinearLayout fontTab;
    LinearLayout colorTab;
    LinearLayout opacityTab;
    LinearLayout shaderTab;
    LinearLayout gradientTab;
    LinearLayout shadowTab;
    RelativeLayout customColorLayout;
    RelativeLayout doneLayout;
    VerticalSlideColorPicker colorPicker;
    ColorPickerSeekBar shadowColorPicker;
    private TextView mainText;
    private String selectedFont;
    private Intent resultIntent;
    ImageView colorPickerButton;
    ColorPickerDialog colorDialog;
    /**
     * Name of the panel whose exit animation is running; onAnimationEnd switches on it to decide
     * which view to set GONE. It holds one name only, so the hide step depends on the tab handlers
     * closing other panels before opening their own, keeping at most one open at a time.
     */
    String currentPanel;
    ProgressDialog progressDialog;

    /**
     * Slide and zoom animations shared by all panels. onAnimationEnd recognises them by reference,
     * so they must stay single instances and not be reloaded per click.
     */
    Animation animLtr, animRtl, animTtb, animBtt, animMttb, animMbtt,animZoomIn,animZoomOut;

    SeekBar radiusSeekBar, xSeekBar, ySeekBar;

    /**
     * Plain text colour sent back as "textcolor"; black by default, changed by the vertical picker
     * and the custom colour dialog.
     */
    int textColor;
    private int textOpacity;

    /**
     * Which fill the text uses: 0 for a bitmap shader, 1 for a gradient, 2 for the plain
     * textColor. Every path that changes the fill updates it, and it is returned under
     * "shadervall".
     */
    private int shaderType = 2;
    private int shadowColor;
    private int shadowRadius;
    /**
     * Shadow offsets in pixels; the x and y seek bars store progress minus 10, so a progress of 10
     * means no offset.
     */
    private int shadowDx;
    private int shadowDy;
    /**
     * Asset paths of the selectable fonts; a path's index becomes the id of its preview TextView
     * in populateFonts, and the click handler reads the path back through that id.
     * "fonts/lovefont5.ttf" is compared by string in three places to force upper case, so renaming
     * it means changing all of them.
     */
    String fontPaths[] = {"fonts/lovefont8.ttf", "fonts/lovefont2.ttf", "fonts/lovefont3.ttf", "fonts/lovefont4.ttf", "fonts/lovefont5.ttf", "fonts/lovefont6.ttf", "fonts/lovefont7.ttf", "fonts/lovefont1.ttf", "fonts/lovefont9.ttf", "fonts/lovefont10.ttf", "fonts/lovefont11.ttf", "fonts/lovefont12.ttf", "fonts/lovefont13.ttf", "fonts/lovefont14.ttf", "fonts/lovefont15.ttf", "fonts/lovefont16.ttf", "fonts/lovefont17.ttf", "fonts/lovefont18.ttf", "fonts/lovefont19.ttf", "fonts/lovefont20.ttf", "fonts/lovefont21.ttf", "fonts/lovefont22.ttf", "fonts/lovefont23.ttf", "fonts/lovefont24.ttf", "fonts/lovefont25.ttf", "fonts/lovefont26.ttf", "fonts/lovefont27.ttf", "fonts/lovefont28.ttf", "fonts/lovefont29.ttf", "fonts/lovefont30.ttf", "fonts/lovefont31.ttf", "fonts/lovefont32.ttf", "fonts/lovefont33.ttf", "fonts/font1.ttf", "fonts/font2.ttf", "fonts/font3.ttf", "fonts/font4.ttf", "fonts/font5.ttf", "fonts/font6.ttf", "fonts/font7.ttf", "fonts/font8.ttf", "fonts/font9.ttf", "fonts/font10.ttf", "fonts/font11.ttf", "fonts/font12.ttf", "fonts/font13.ttf", "fonts/font14.ttf", "fonts/font15.ttf", "fonts/font16.ttf", "fonts/font17.ttf", "fonts/font18.ttf", "fonts/font19.ttf", "fonts/font20.ttf", "fonts/font21.ttf"};
    /**
     * Drawable ids for the shader thumbnails; as with fonts, the array index doubles as the
     * thumbnail's view id and picks the bitmap to tile.
     */
    int shaderDrawables[] = {R.drawable.shader1, R.drawable.shader2, R.drawable.shader3, R.drawable.shader4, R.drawable.shader5, R.drawable.shader6, R.drawable.shader7, R.drawable.shader8, R.drawable.shader9, R.drawable.shader10, R.drawable.shader11, R.drawable.shader12, R.drawable.shader13, R.drawable.shader14, R.drawable.shader15, R.drawable.shader16, R.drawable.shader17, R.drawable.shader18, R.drawable.shader19, R.drawable.shader20, R.drawable.shader21, R.drawable.shader22, R.drawable.shader23, R.drawable.shader24, R.drawable.shader25, R.drawable.shader26, R.drawable.shader27, R.drawable.shader28};
    /**
     * Static holders for the last bitmap shader and gradient picked here. Only the shaderType
     * number goes into the result Intent, so any other screen that wants the actual shader must
     * read these fields, and they outlive this activity.
     */
    public static BitmapShader bitmapShader;
    public static Shader gradientShader;

    AdView adView;
    /**
     * Fetched from the application object when the activity instance is built, before onCreate;
     * used only to show an interstitial before the result is returned.
     */
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();
    FrameLayout adContainer;
    /**
     * Works out an anchored adaptive banner size for the current orientation from the display
     * width in density-independent pixels.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Pixels are turned into dp by dividing by density; for example 1080 px at density 2.75
        // gives 392.7, truncated to 392 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getApplicationContext(), adWidth);
    }
    /**
     * Palette of hex strings parsed with Color.parseColor. The gradient arrays pick entries by
     * index, and the random gradient button draws from the whole array, so reordering or
     * shortening it changes those gradients.
     */
    String colorHexes[] = {
            "#3F51B5",//bleu
            "#FF4081",//pink
            "#000000",//black
            "#FFFF00",//jaune
                    "#FF4500",//orange
                    "#FF00FF",//violet
                    "#DC143C",//rouge
                    "#C71585",//medium violet red
                    "#BA55D3",//medium orchid
                    "#000080",//navy
                    "#006400",//dark green
                    "#00BFFF",// deep sky blue
                    "#191970",//midnight blue
                    "#8B4513",//saddle brown
                    "#F0DC82",//buff
                    "#FF007F",//rose
                    "#DE5D83",//blush
                    "#FF9966",//atomic tangerine
                    "#7FFFD4",//aquamarine
                    "#008B8B",//dark cyan
                    "#872657",//dark raspberry
                    "#FF1C00",//reddish orange
                    "#002147"//oxford blue
    };
    //gradients starting colors
    private final int gradientStartColors[] = {Color.DKGRAY, Color.parseColor("#DD5E89"), Color.parseColor("#4CB8C4"), Color.parseColor("#1D2B64"), Color.parseColor("#FF512F"), Color.parseColor(colorHexes[1]), Color.parseColor(colorHexes[3]), Color.parseColor(colorHexes[5]), Color.parseColor(colorHexes[12]), Color.parseColor(colorHexes[9])};
    /**
     * Paired with gradientStartColors by index; populateGradients loops over the start array's
     * length and reads this one with the same index, so both arrays must keep the same length (ten
     * each).
     */
    private final int gradientEndColors[] = {Color.CYAN, Color.parseColor("#F7BB97"), Color.parseColor("#3CD3AD"), Color.parseColor("#F8CDDA"), Color.parseColor("#F09819"), Color.parseColor(colorHexes[2]), Color.parseColor(colorHexes[4]), Color.parseColor(colorHexes[6]), Color.parseColor(colorHexes[8]), Color.parseColor(colorHexes[10])};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the screen in a fixed order: layout, ads, screen size, animations, pickers,
        // default style, listeners, then the three thumbnail strips, and finally the tab and Done
        // handlers.
        super.onCreate(savedInstanceState);
        //Getting Orientation value from previous activity  and setting it.
        int orientation=getIntent().getIntExtra("orientationval",ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The caller passes the orientation under "orientationval"; without it the screen stays
        // portrait. Any value other than portrait loads the landscape layout below.
        setRequestedOrientation(orientation);
        //Inflating proper layout according to the orientation
        if(orientation==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setContentView(R.layout.font_maina);
        }
        else{
            setContentView(R.layout.font_maina_land);
        }
        //Ads implementation
        adContainer = findViewById(R.id.frameLayout);
        // The banner is created and loaded only when online; otherwise the container is hidden and
        // adView stays null, which is why onDestroy checks it before destroying.
        if(AppConstants.isOnline(getApplicationContext())) {
            Context context = getApplicationContext();
            adView = new AdView(context);
            adView.setAdUnitId(getString(R.string.banner_id));
            adContainer.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            // The size is computed from the window's display metrics and set before loadAd is
            // called.
            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);
            // Start loading the ad in the background.
            adView.loadAd(adRequest);
        }
        else{
            adContainer.setVisibility(View.GONE);
        }

        //Getting width and height of the screen
        displayMetrics = new DisplayMetrics();
        // These metrics are reused below; for example screenWidth sizes the colour picker, the
        // shadow picker and each shader thumbnail.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;


        //Loading animations
        animLtr = AnimationUtils.loadAnimation(this, R.anim.ltr);
        animRtl = AnimationUtils.loadAnimation(this, R.anim.rtl);
        animZoomIn= AnimationUtils.loadAnimation(this, R.anim.zoomin);
        // The zoom animations share this listener, but onAnimationEnd acts only on the
        // right-to-left and top-to-bottom ones, so these two never hide a panel.
        animZoomIn.setAnimationListener(this);
        animZoomOut= AnimationUtils.loadAnimation(this, R.anim.zoomout);
        animZoomOut.setAnimationListener(this);
        animTtb = AnimationUtils.loadAnimation(this, R.anim.ttb);
        animMttb = AnimationUtils.loadAnimation(this, R.anim.mttb);
        animBtt = AnimationUtils.loadAnimation(this, R.anim.btt);
        animMbtt = AnimationUtils.loadAnimation(this, R.anim.mbtt);
        //Initializing progress dailog
        progressDialog = new ProgressDialog(this);
        // The progress dialog is made non-cancelable here but is not shown anywhere in this class.
        progressDialog.setCancelable(false);
        //Initializing Color picker with proper dimensions
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth / 20, (int) (screenHeight / 1.45));
        colorPicker = (VerticalSlideColorPicker) findViewById(R.id.color_main_picker);
        colorPicker.setLayoutParams(layoutParams);
        //Applying color without shader on the text
        colorPicker.setOnColorChangeListener(new VerticalSlideColorPicker.ColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                // Transparent reports are ignored, so the text keeps its previous colour.
                if (color != Color.TRANSPARENT) {
                    textColor=color;
                    shaderType=2;
                    // The shader is removed and shaderType reset to 2 so the plain colour becomes
                    // visible, since a paint shader fills the glyphs instead of the text colour.
                    mainText.getPaint().setShader(null);
                    mainText.setTextColor(textColor);


                }
            }
        });
        //Assiginng animation listeners
        animLtr.setAnimationListener(this);
        // Every slide animation reports to this activity, which is how panels get hidden after
        // sliding out.
        animRtl.setAnimationListener(this);
        animTtb.setAnimationListener(this);
        animMttb.setAnimationListener(this);
        animBtt.setAnimationListener(this);
        animMbtt.setAnimationListener(this);
        //Initializing all textviews and layouts
        mainText = (TextView) findViewById(R.id.maintext);

        doneLayout=(RelativeLayout)findViewById(R.id.done_text_l);

        fontScroll = (ScrollView) findViewById(R.id.textfontscroll);
        shaderScroll = (ScrollView) findViewById(R.id.textshaderscroll);
        gradientPanel =  findViewById(R.id.textgradientlayout);
        colorPanel =  findViewById(R.id.textcolorlayout);
        gradientsLayout = (LinearLayout) findViewById(R.id.textgradientslayout);
        opacityLayout = (LinearLayout) findViewById(R.id.textopacitylayout);
        shadowLayout = (LinearLayout) findViewById(R.id.textshadowlayout);
        customColorLayout = (RelativeLayout) findViewById(R.id.customcolorselection);
        fontTab = (LinearLayout) findViewById(R.id.textfont);
        colorTab = (LinearLayout) findViewById(R.id.textcolor);
        opacityTab = (LinearLayout) findViewById(R.id.textopacity);
        shaderTab = (LinearLayout) findViewById(R.id.textshader);
        gradientTab = (LinearLayout) findViewById(R.id.textgradient);
        shadowTab = (LinearLayout) findViewById(R.id.textshadow111);
        fontsLayout = (LinearLayout) findViewById(R.id.fontslayout);
        shadersLayout = (LinearLayout) findViewById(R.id.shaderslayout);
        opacitySeekBar = (VerticalSeekBar) findViewById(R.id.textopacityseekbar);
        shadowImage = (ImageView) findViewById(R.id.textshadowimage);
        //Setting default values for all the picked font attributes
        shadowColor = Color.BLACK;
        // Default style: fully opaque black text in the first font, plain colour fill, and a
        // zero-radius black shadow. A zero radius draws no shadow until the radius seek bar is
        // moved.
        textOpacity= 255;
        shadowRadius = 0;
        shadowDx=0;
        shadowDy=0;
        // Must match fontPaths[0] so the preview font and the first thumbnail agree.
        selectedFont = "fonts/lovefont8.ttf";
        textColor = Color.BLACK;
        shaderType=2;

        textInput = (EditText) findViewById(R.id.changetext);
        // Focus starts on the input so the user can type at once; the preview shows the same hint
        // until text arrives.
        textInput.requestFocus();
        textInput.setHint("Text");
        mainText.setHint("Text");
        mainText.setTextColor(textColor);
        mainText.setTextSize(50);

        // The typeface is loaded from assets on each font change rather than cached, here and in
        // the font click handler.
        Typeface selectedTypeFace = Typeface.createFromAsset(getAssets(), selectedFont);
        mainText.setTypeface(selectedTypeFace);
        // Alpha is opacity scaled to 0..1; the default 255 gives 1.0.
        mainText.setAlpha(textOpacity/255f);
        //Setting shadow
        mainText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

        RelativeLayout autoGradientRl=(RelativeLayout)findViewById(R.id.autogradientselection);
        autoGradientRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Generating random start and end colors for gradient
                Random rand=new Random();
                // Each index is drawn from 0 to colorHexes.length - 1 (0 to 22), independently, so
                // both ends can be the same colour and produce a flat fill.
                int startIndex=rand.nextInt(colorHexes.length);
                int endIndex=rand.nextInt(colorHexes.length);
                // The two colours run from the top (position 0) to 50 px down (position 1); MIRROR
                // then reflects the band, so the pattern repeats down taller text.
                int[] gradientColors={Color.parseColor(colorHexes[startIndex]),Color.parseColor(colorHexes[endIndex])};
                float[] position={0,1};
                //Applying generated gradient
                shaderType=1;
                gradientShader = new LinearGradient(0, 0, 0, 50, gradientColors, position, Shader.TileMode.MIRROR);
                // The preview is put on a software layer before the shader is attached, as in the
                // other shader paths in this class.
                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mainText.getPaint().setShader(gradientShader);
                mainText.invalidate();

            }
        });
        colorPickerButton = (ImageView) findViewById(R.id.picker2);
        colorPickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation buttonClick= AnimationUtils.loadAnimation(FontMania.this, R.anim.bounce);
                // This button edits the shadow colour, not the text colour; the dialog opens on
                // white and its pick is applied at once with the current radius and offsets.
                colorPickerButton.startAnimation(buttonClick);
                //Opening color picker dialog with alpha options disabled
                colorDialog = new ColorPickerDialog(FontMania.this, Color.WHITE, false, new ColorPickerDialog.ColorPickerDialogListener() {
                    @Override
                    public void onColorSelected(ColorPickerDialog dialog, int color) {
                        shadowColor = color;
                        mainText.setShadowLayer(shadowRadius,  shadowDx, shadowDy,shadowColor);

                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onCancel(ColorPickerDialog dialog) {

                    }
                });
                colorDialog.showDialog();
            }
        });

        shadowColorPicker = (ColorPickerSeekBar) findViewById(R.id.sc);
        ViewGroup.LayoutParams params=shadowColorPicker.getLayoutParams();
        // The shadow colour bar's width is set to 80% of the screen, for example 864 px on a 1080
        // px screen; the params object is changed in place rather than reassigned.
        params.width=(int)(screenWidth*0.80);

        radiusSeekBar = (SeekBar) findViewById(R.id.radius);
        xSeekBar = (SeekBar) findViewById(R.id.x);
        ySeekBar = (SeekBar) findViewById(R.id.y);
        //Applying shadow radius to the text according to the seekbar's progress
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is used directly as the blur radius, so 0 removes the shadow while the
                // colour and offsets are kept.
                shadowRadius = progress;
                mainText.setShadowLayer(shadowRadius,  shadowDx, shadowDy,shadowColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //Shadow color seekbar
        shadowColorPicker.setOnColorSeekbarChangeListener(new ColorPickerSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
                // A colour moved while the radius is 0 is not stored, so shadowColor stays at its
                // previous value until a radius is set and the bar is moved again.
                if (shadowRadius != 0) {
                    shadowColor = color;
                    mainText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //X angle seekbar
        xSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Centres the range on zero: progress 0 gives -10 px, 10 gives 0 and 20 gives +10
                // px.
                shadowDx = progress-10;
                mainText.setShadowLayer(shadowRadius,  shadowDx, shadowDy,shadowColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //Y angle seekbar
        ySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The first assignment is overwritten at once; the value kept is progress - 10,
                // the same mapping as the x offset.
                shadowDy=progress;
                shadowDy=progress-10;
                mainText.setShadowLayer(shadowRadius,  shadowDx, shadowDy,shadowColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        //Applying text to the textview when edittext is edited
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Reads the whole field each time instead of using the change arguments, so the
                // preview matches the input after any edit, paste or delete.
                String text = textInput.getText().toString();
                // Only this one font is shown in upper case; the typed text itself is left
                // unchanged in the EditText.
                if (selectedFont.equals("fonts/lovefont5.ttf")) {
                    text = text.toUpperCase();
                }
                //Set the textview with new text.
                mainText.setText(text);


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        //Populating fonts,shaders and gradients
        populateFonts();
        // The strips are built once here; each populate method clears its container first, so
        // calling it again would not duplicate thumbnails.
        populateShaders();
        populateGradients();
        //Calling whenever user clicks shadow utility option.
        shadowTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tab handler starts an exit animation on every other visible panel and
                // records its name; the views become GONE only in onAnimationEnd, not here.
                if (opacityLayout.getVisibility() == View.VISIBLE) {
                    currentPanel = "textopacity";
                    opacityLayout.startAnimation(animRtl);
                }
                if (colorPanel.getVisibility() == View.VISIBLE) {
                    currentPanel = "textcolor";
                    colorPanel.startAnimation(animRtl);
                }
                if (fontScroll.getVisibility() == View.VISIBLE) {
                    currentPanel = "textfont";
                    fontScroll.startAnimation(animRtl);
                }
                if (shaderScroll.getVisibility() == View.VISIBLE) {
                    currentPanel = "textshader";
                    shaderScroll.startAnimation(animRtl);
                }
                if (gradientPanel.getVisibility() == View.VISIBLE) {
                    currentPanel = "textgradient";
                    gradientPanel.startAnimation(animRtl);
                }

                // The shadow panel slides up from the bottom to open; when already open, a tap
                // slides it down and it is hidden at the end of that animation.
                if (shadowLayout.getVisibility() == View.GONE) {
                    shadowLayout.setVisibility(View.VISIBLE);
                    shadowLayout.startAnimation(animBtt);
                } else {
                    // This name must match the "textshadoww" case in onAnimationEnd, spelling
                    // included, or the panel would stay visible.
                    currentPanel = "textshadoww";
                    shadowLayout.startAnimation(animTtb);
                }
            }
        });
        //Calling whenever user clicks opacity utility option.
        opacityTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (colorPanel.getVisibility() == View.VISIBLE) {
                    currentPanel = "textcolor";
                    colorPanel.startAnimation(animRtl);
                }
                if (fontScroll.getVisibility() == View.VISIBLE) {
                    currentPanel = "textfont";
                    fontScroll.startAnimation(animRtl);
                }
                if (gradientPanel.getVisibility() == View.VISIBLE) {
                    currentPanel = "textgradient";
                    gradientPanel.startAnimation(animRtl);
                }
                if (shaderScroll.getVisibility() == View.VISIBLE) {
                    currentPanel = "textshader";
                    shaderScroll.startAnimation(animRtl);
                }
                if (shadowLayout.getVisibility() == View.VISIBLE) {
                    currentPanel = "textshadoww";
                    shadowLayout.startAnimation(animTtb);
                }

                // Opening shows the view before animating it in; closing leaves it VISIBLE until
                // animRtl ends.
                if (opacityLayout.getVisibility() == View.GONE) {
                    opacityLayout.setVisibility(View.VISIBLE);
                    opacityLayout.startAnimation(animLtr);
                } else {
                    currentPanel = "textopacity";
                    opacityLayout.startAnimation(animRtl);
                }
            }
        });
        //Calling whenever user clicks gradient utility option.
        gradientTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fontScroll.getVisibility() == View.VISIBLE) {
                    currentPanel = "textfont";
                    fontScroll.startAnimation(animRtl);
                }
                if (colorPanel.getVisibility() == View.VISIBLE) {
                    currentPanel = "textcolor";
                    colorPanel.startAnimation(animRtl);
                }
                if (opacityLayout.getVisibility() == View.VISIBLE) {
                    currentPanel = "textopacity";
                    opacityLayout.startAnimation(animRtl);
                }
                if (shadowLayout.getVisibility() == View.VISIBLE) {
                    currentPanel = "textshadoww";
                    shadowLayout.startAnimation(animTtb);
                }
                if (shaderScroll.getVisibility() == View.VISIBLE) {
                    currentPanel = "textshader";
                    shaderScroll.startAnimation(animRtl);
                }
                // Same open-or-close toggle as the other tabs, for the gradient panel.
                if (gradientPanel.getVisibility() == View.GONE) {
                    gradientPanel.setVisibility(View.VISIBLE);
                    gradientPanel.startAnimation(animLtr);
                } else {
                    currentPanel = "textgradient";
                    gradientPanel.startAnimation(animRtl);
                }
            }
        });
        //Calling whenever user clicks shader utility option.
        shaderTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (gradientPanel.getVisibility() == View.VISIBLE) {
                    currentPanel = "textgradient";
                    gradientPanel.startAnimation(animRtl);
                }
                if (fontScroll.getVisibility() == View.VISIBLE) {
                    currentPanel = "textfont";
                    fontScroll.startAnimation(animRtl);
                }
                if (colorPanel.getVisibility() == View.VISIBLE) {
                    currentPanel = "textcolor";
                    colorPanel.startAnimation(animRtl);
                }
                if (opacityLayout.getVisibility() == View.VISIBLE) {
                    currentPanel = "textopacity";
                    opacityLayout.startAnimation(animRtl);
                }
                if (shadowLayout.getVisibility() == View.VISIBLE) {
                    currentPanel = "textshadoww";
                    shadowLayout.startAnimation(animTtb);
                }

                // Same toggle for the shader strip.
                if (shaderScroll.getVisibility() == View.GONE) {
                    shaderScroll.setVisibility(View.VISIBLE);
                    shaderScroll.startAnimation(animLtr);
                } else {
                    currentPanel = "textshader";
                    shaderScroll.startAnimation(animRtl);
                }
            }
        });
        //Calling whenever user clicks font utility option.
        fontTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (gradientPanel.getVisibility() == View.VISIBLE) {
                    currentPanel = "textgradient";
                    gradientPanel.startAnimation(animRtl);
                }
                if (shaderScroll.getVisibility() == View.VISIBLE) {
                    currentPanel = "textshader";
                    shaderScroll.startAnimation(animRtl);
                }
                if (colorPanel.getVisibility() == View.VISIBLE) {
                    currentPanel = "textcolor";
                    colorPanel.startAnimation(animRtl);
                }
                if (opacityLayout.getVisibility() == View.VISIBLE) {
                    currentPanel = "textopacity";
                    opacityLayout.startAnimation(animRtl);
                }
                if (shadowLayout.getVisibility() == View.VISIBLE) {
                    currentPanel = "textshadoww";
                    shadowLayout.startAnimation(animTtb);
                }

                // Same toggle for the font strip.
                if (fontScroll.getVisibility() == View.GONE) {
                    fontScroll.setVisibility(View.VISIBLE);
                    fontScroll.startAnimation(animLtr);
                } else {
                    currentPanel = "textfont";
                    fontScroll.startAnimation(animRtl);
                }
            }
        });
        //Calling whenever user clicks color utility option.
        colorTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (opacityLayout.getVisibility() == View.VISIBLE) {
                    currentPanel = "textopacity";
                    opacityLayout.startAnimation(animRtl);
                }
                if (fontScroll.getVisibility() == View.VISIBLE) {
                    currentPanel = "textfont";
                    fontScroll.startAnimation(animRtl);
                }
                if (shaderScroll.getVisibility() == View.VISIBLE) {
                    currentPanel = "textshader";
                    shaderScroll.startAnimation(animRtl);
                }
                if (gradientPanel.getVisibility() == View.VISIBLE) {
                    currentPanel = "textgradient";
                    gradientPanel.startAnimation(animRtl);
                }
                if (shadowLayout.getVisibility() == View.VISIBLE) {
                    currentPanel = "textshadoww";
                    shadowLayout.startAnimation(animTtb);
                }

                // Same toggle for the colour panel.
                if (colorPanel.getVisibility() == View.GONE) {
                    colorPanel.setVisibility(View.VISIBLE);
                    colorPanel.startAnimation(animLtr);
                } else {
                    currentPanel = "textcolor";
                    colorPanel.startAnimation(animRtl);
                }
            }
        });
        //Setting custom color text when plus icon is clicked.
        customColorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Open custom color picker dialog.
                colorDialog = new ColorPickerDialog(FontMania.this, Color.WHITE, false, new ColorPickerDialog.ColorPickerDialogListener() {
                    //On color selected listener of dialog..

                    @Override
                    public void onColorSelected(ColorPickerDialog dialog, int color) {
                        // A custom colour replaces any shader, as the vertical picker does, by
                        // clearing the paint shader and setting shaderType to 2.
                        textColor = color;
                        shaderType=2;
                        mainText.getPaint().setShader(null);
                        mainText.setTextColor(textColor);
                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onCancel(ColorPickerDialog dialog) {

                    }
                });
                colorDialog.showDialog();
            }
        });
        //Setting final text when done layout is clicked.
        doneLayout.setOnClickListener(this::onDoneClick);

        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The stored opacity is capped at 255, while the preview alpha is progress divided
                // by the bar's maximum; with a maximum of 255, progress 128 gives alpha 128 / 255
                // = 0.502.
                textOpacity = progress;
                if(textOpacity>=255){
                    textOpacity=255;
                }


                mainText.setAlpha(progress / (float) seekBar.getMax());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /*
     *In case of done button will be clicked.
     */
    private void onDoneClick(View view) {
        // Both the preview and the input are checked, so text that is blank in either one only
        // raises a short toast and nothing is returned.
        if(mainText.getText().toString().isEmpty() || textInput.getText().toString().isEmpty()){

            Toast.makeText(this,"Please Enter Something",Toast.LENGTH_SHORT).show();
        }
        else{
           // returnResult is handed to the ads helper as a callback rather than called here, so
           // finishing the activity depends on that helper invoking it.
           adsUtils.showInterstitial(this::returnResult);
        }
    }

    /*
     * Attach fonts,color,opacity,shader,gradient and shadow to the result activity.
     */
    private void returnResult() {
        // The preview text is returned; it is upper-cased again for the special font, which leaves
        // already upper-cased text the same.
        String final_text = mainText.getText().toString();
        if (selectedFont.equals("fonts/lovefont5.ttf")) {
            final_text = final_text.toUpperCase();
        }
        // Result keys read by the caller: "textval", "textfont", "textcolor", "textalpha",
        // "textshadow", "textintensity", "textanglex", "textangley" and "shadervall". The shader
        // objects themselves are not included.
        resultIntent = new Intent();
        resultIntent.putExtra("textval", final_text);
        resultIntent.putExtra("textfont",selectedFont);
        resultIntent.putExtra("textcolor",textColor);
        resultIntent.putExtra("textalpha", textOpacity);
        resultIntent.putExtra("textshadow", shadowColor);
        resultIntent.putExtra("textintensity", shadowRadius);
        resultIntent.putExtra("textanglex", shadowDx);
        resultIntent.putExtra("textangley", shadowDy);
        resultIntent.putExtra("shadervall", shaderType);
        setResult(RESULT_OK, resultIntent);
        // The custom transition is applied after finish so it replaces the default exit animation.
        finish();
        overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
    }
    /*
     * Clear cache memory
     */

    public void clearCache() {
        // Any exception from the deletion is swallowed, so clearing the cache never stops
        // onDestroy.
        try {
            File cache = getCacheDir();
            deleteRecursive(cache);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes a file, or a directory after all of its contents, depth first. It returns false for
     * null or a path that is neither a file nor a directory, and stops at the first child that
     * cannot be deleted, leaving the rest in place.
     */
    public boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();

            // Children go first because File.delete only removes an empty directory.
            for (String s : children) {
                boolean success = deleteRecursive(new File(fileOrDirectory,
                        s));
                if (!success) {
                    return false;
                }
            }
            // The directory itself is removed last, so clearCache deletes the cache directory as
            // well as its files.
            return fileOrDirectory.delete();
        } else if (fileOrDirectory != null && fileOrDirectory.isFile()) {
            return fileOrDirectory.delete();
        } else {
            return false;
        }


    }

    @Override
    protected void onDestroy() {
        // Requests finalization and garbage collection, then empties the cache directory before
        // the superclass runs its destroy step.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
        clearCache();
        super.onDestroy();
        // The banner exists only if the device was online in onCreate; it is destroyed and its
        // container emptied after the superclass call.
        if (adView != null) {
            adView.destroy();
            adView = null;
            adContainer.removeAllViews();
        }
    }

    /**
     * Show the list of fonts available in app. Elements are dynamically created.
     */
    public void populateFonts() {
        TextView fontSingle;
        fontsLayout.removeAllViews();
        // One preview "K" is drawn in each font, in array order, with the array index as its view
        // id.
        for (int i = 0; i < fontPaths.length; i++) {
            fontSingle = new TextView(FontMania.this);
            fontSingle.setPadding(10, 15, 10, 15);
            // The id is the index into fontPaths read back in the click handler, so thumbnails
            // must not be given other ids.
            fontSingle.setId(i);
            fontSingle.setText("K");
            fontSingle.setTextColor(Color.WHITE);
            // Each thumbnail loads its own typeface from assets, so a missing file would fail here
            // while the strip is being built.
            Typeface currentTypeFace = Typeface.createFromAsset(getAssets(), fontPaths[i]);
            fontSingle.setTypeface(currentTypeFace);
            fontSingle.setTextSize(30);
            fontsLayout.addView(fontSingle);
            fontSingle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The view id maps straight back to the font path; for example tapping the
                    // fifth thumbnail (id 4) selects "fonts/lovefont5.ttf", the one shown in upper
                    // case.
                    selectedFont = fontPaths[view.getId()];
                    Typeface selectedTypeFace = Typeface.createFromAsset(getAssets(), selectedFont);
                    String finalText = textInput.getText().toString();
                    // Switching fonts shows the current text at once, without waiting for the next
                    // edit: uppercased for this font, as typed for any other.
                    if (selectedFont.equals("fonts/lovefont5.ttf")) {
                        finalText = (finalText).toUpperCase();
                    }
                    // The text is set before the typeface; both end on the preview, so the order
                    // does not change the result.
                    mainText.setText(finalText);
                    mainText.setTypeface(selectedTypeFace);
                }
            });
        }
    }
    /**
     * Show list of gradients available in app.Gradients are predefined. Their colors
     * are stored in the gradientStartColors and gradientEndColors arrays. Gradients are created using LinearGradient and colors are passed as
     * input to it.
     */
    public void populateGradients() {
        TextView gradientSingle;
        gradientsLayout.removeAllViews();
        // Builds one "K" per colour pair, each filled with its own two-colour vertical gradient,
        // and uses the index as the view id for the click handler.
        for (int i = 0; i < gradientStartColors.length; i++) {
            // Prints the array length to standard output on every loop pass; it does not affect
            // the layout.
            System.out.println("POPPP"+gradientStartColors.length);
            gradientSingle = new TextView(this);
            gradientSingle.setPadding(10, 15, 10, 15);
            gradientSingle.setId(i);
            gradientSingle.setBackgroundColor(Color.WHITE);
            gradientSingle.setText("K");
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 10, 0, 10);
            gradientSingle.setLayoutParams(params);
            gradientSingle.setTextColor(Color.WHITE);
            // Each thumbnail's gradient uses the same geometry as the one later applied to the
            // preview: top to 50 px down, mirrored.
            int[] color = {gradientStartColors[i], gradientEndColors[i]};
            float[] position = {0, 1};
            // The thumbnail is white text on a white background, so only the shader fill makes the
            // glyph visible.
            Shader shader = new LinearGradient(0, 0, 0, 50, color, position, Shader.TileMode.MIRROR);
            gradientSingle.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            gradientSingle.getPaint().setShader(shader);
            gradientSingle.setTextSize(50);
            gradientsLayout.addView(gradientSingle);
            gradientSingle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                 // A gradient pick sets shaderType to 1 and replaces any bitmap shader or plain
                 // colour on the preview.
                 shaderType=1;
                    // The first pair is built with null positions, which spreads the two colours
                    // evenly and matches the {0, 1} used for the other pairs.
                    if(view.getId()==0){
                        int[] currentColors = {gradientStartColors[view.getId()], gradientEndColors[view.getId()]};
                        gradientShader = new LinearGradient(0, 0, 0, 50, currentColors, null, Shader.TileMode.MIRROR);
                        mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        mainText.getPaint().setShader(gradientShader);
                        mainText.invalidate();
                    }
                    else {
                        int[] currentColors = {gradientStartColors[view.getId()], gradientEndColors[view.getId()]};
                        float[] currentPos = {0, 1};
                        gradientShader = new LinearGradient(0, 0, 0, 50, currentColors, currentPos, Shader.TileMode.MIRROR);
                        mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        mainText.getPaint().setShader(gradientShader);
                        mainText.invalidate();
                    }
                }
            });
        }
    }
    /**
     * Populate list of shaders available in app.
     *
     */
    public void populateShaders() {
        // Builds a square thumbnail for each shader drawable, with the index as its view id, and
        // applies the tiled bitmap to the preview when one is tapped.
        ImageView shaderImage;
        shadersLayout.removeAllViews();
        for (int i = 0; i < shaderDrawables.length; i++) {
            shaderImage = new ImageView(getApplicationContext());
            shaderImage.setImageResource(shaderDrawables[i]);
            shaderImage.setPadding(5, 5, 5, 5);
            shaderImage.setId(i);
            shaderImage.setAdjustViewBounds(true);
            shadersLayout.addView(shaderImage);
            ViewGroup.LayoutParams params = shaderImage.getLayoutParams();
            // Each thumbnail is one seventh of the screen width on both sides; for example 1080 /
            // 7 = 154 px, truncated.
            params.width = screenWidth / 7;
            params.height = screenWidth / 7;
            shaderImage.setLayoutParams(params);
           shaderImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shaderType=0;
                    // The full bitmap is decoded on every tap, not taken from the thumbnail, and
                    // tiled with REPEAT in both directions across the glyphs.
                    Bitmap image = BitmapFactory.decodeResource(getResources(), shaderDrawables[view.getId()]);
                    bitmapShader=new BitmapShader(image, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    mainText.getPaint().setShader(bitmapShader);
                    mainText.invalidate();
                }
            });
        }
    }


    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the exit animations hide panels: animRtl for the side panels and animTtb for the
        // shadow panel; entry animations leave their views visible.
        if (animation == animRtl) {
            // currentPanel is set whenever an exit animation starts; a name that matches no case
            // here leaves every view as it is.
            switch (currentPanel) {
                case "textshadoww":
                    shadowLayout.setVisibility(View.GONE);
                    break;
                case "textgradient":
                    gradientPanel.setVisibility(View.GONE);
                    break;
                case "textcolor":
                    colorPanel.setVisibility(View.GONE);
                    break;
                case "textopacity":
                    opacityLayout.setVisibility(View.GONE);
                    break;
                case "textfont":
                    fontScroll.setVisibility(View.GONE);
                    break;
                case "textshader":
                    shaderScroll.setVisibility(View.GONE);
                    break;
            }
        }
        // The top-to-bottom slide is used only to close the shadow panel, so its one case is the
        // shadow layout.
        if (animation == animTtb) {
            switch (currentPanel) {
                case "textshadoww":
                    shadowLayout.setVisibility(View.GONE);
                    break;

            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
