/*
 * Serves as the home screen: it sizes and tints eight floating buttons, shows a native ad card
 * when ads are allowed, and sends each button to another screen. Most buttons store a numeric code
 * in pendingAction and then call requestStoragePermission, which calls proceedWithAction once the
 * storage or media-images permission is held; proceedWithAction opens the screen that code names,
 * usually behind an interstitial ad. The text button instead opens a dialog where the user types
 * up to six letters and picks a style from a three-item grid. The dialog's OK button runs the same
 * permission path with code 6 and passes the text, its length and the chosen grid index to the
 * gallery screen.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import ads.PendingAction;
import imaging.BitmapFilter;
import imaging.BitmapUtils;
import best.live_wallpapers.valentine_day_photo_greetings.floatingactionbutton.FloatingActionButton;
import best.live_wallpapers.valentine_day_photo_greetings.love_quotes.Data;
import best.live_wallpapers.valentine_day_photo_greetings.remindersss.ListBirthdays;
import best.live_wallpapers.valentine_day_photo_greetings.remindersss.Reminder;
import best.live_wallpapers.valentine_day_photo_greetings.remindersss.ReminderDatabase;
import best.live_wallpapers.valentine_day_photo_greetings.unified.GalaxyAdsUtils;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class LaunchPage extends AppCompatActivity {

    /**
     * Request code checked only in onActivityResult.
     */
    private static final int IMAGE_GALLERY_REQUEST = 222;
    /**
     * Filled from the default display's metrics in onCreate and used to size the bottom bar, the
     * buttons and their icons; zero until then.
     */
    int screenWidth;
    int screenHeight;

    private ReminderDatabase reminderDatabase;
    private List<Reminder> reminders;
    /**
     * Style index of the grid item chosen in the text dialog, sent to the gallery as the text
     * type; reset to 0 whenever the dialog closes.
     */
    private int selectedPosition = 0;
    /**
     * Index of the grid child currently painted dark gray, so the next click can clear it back to
     * transparent before painting the new one.
     */
    private int highlightedPosition;
    /**
     * Action code set by each button before the permission check and read by proceedWithAction
     * once access is granted; it survives the asynchronous permission prompt because it is a
     * field, not a parameter.
     */
    private int pendingAction;

    /**
     * Upper-case copy of the dialog text, refreshed on every edit and sent to the gallery.
     */
    private String inputText;
    private EditText editText;
    /**
     * Cap on the trimmed text length, enforced in the text watcher.
     */
    private final int maxTextLength = 6;
    GridView gridView;
    /**
     * Raw length of the dialog text, spaces included; onOkClick refuses to continue while it is 0.
     */
    private int textLength = 0;
    /**
     * Lets the global-layout listener apply the default highlight only on the first layout pass.
     */
    private boolean firstLayout = true;
    Animation buttonAnimation;

    Dialog textDialog;
    LinearLayout createQuotesLayout;
    LinearLayout collagesLayout;
    LinearLayout remindersLayout;
    LinearLayout creationsLayout;
    LinearLayout moreAppsLayout;
    LinearLayout shareAppLayout;
    LinearLayout decorLayout;
    LinearLayout framesLayout;

    FloatingActionButton createQuotesButton;
    FloatingActionButton collagesButton;
    FloatingActionButton remindersButton;
    FloatingActionButton textButton;
    FloatingActionButton creationsButton;
    FloatingActionButton shareButton;
    FloatingActionButton moreAppsButton;
    FloatingActionButton framesButton;

    LinearLayout homeLayout;
    LinearLayout rateLayout;
    LinearLayout likeLayout;
    LinearLayout shareLayout;
    LinearLayout moreLayout;
    TextView homeText;
    TextView rateText;
    TextView likeText;
    TextView shareText;
    TextView moreText;

    // Accepts only letters and spaces, dropping any other characters from the input
    public static InputFilter createLetterOnlyFilter() {
        // Returning null from filter tells the EditText to accept the source unchanged, while
        // returning a shorter sequence replaces the inserted range with it. For example, pasting
        // "ab1 c" yields "ab c", while typing "a" returns null.
        return new InputFilter() {
            private boolean isAllowed(char character) {
                // Each character is tested on its own, so only ASCII letters and the space pass;
                // digits, punctuation and accented letters are dropped.
                return Pattern.compile("[a-zA-Z ]+").matcher(String.valueOf(character)).matches();
            }

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Collects just the kept characters of source between start and end.
                StringBuilder builder = new StringBuilder(end - start);
                boolean isChanged = false;
                for (int i = start; i < end; i++) {
                    char character = source.charAt(i);
                    if (isAllowed(character)) {
                        builder.append(character);
                    } else {
                        isChanged = true;
                    }
                }
                if (isChanged) {
                    // Spanned input gets its spans copied onto the filtered text so that styling
                    // from the source carries over.
                    if (source instanceof Spanned) {
                        SpannableString spannableString = new SpannableString(builder);
                        TextUtils.copySpansFrom((Spanned) source, start, builder.length(), null, spannableString, 0);
                        return spannableString;
                    } else {
                        return builder;
                    }
                }
                return null;
            }
        };
    }

    /**
     * Closes the text dialog and starts GalleryActivity with the typed text, its length and the
     * grid style index as held in the fields at this moment; the orientation, fromDel and blur
     * extras are fixed values.
     */
    private void openGallery() {
        textDialog.dismiss();
        Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
        intent.putExtra("orientationval", 1);
        intent.putExtra(AppConstants.textCountKey, textLength);
        intent.putExtra(AppConstants.textTypeKey, selectedPosition);
        intent.putExtra(AppConstants.textKey, inputText);
        intent.putExtra("fromDel", false);
        intent.putExtra("blur", false);
        startActivity(intent);
    }

    GalaxyAdsUtils adsUtils;
    ActivityResultLauncher<String> permissionLauncher;

    /**
     * The permission launcher is registered during construction, which the Activity Result API
     * allows because registration must happen before the activity reaches STARTED. The ads helper
     * is obtained from the application instance.
     */
    public LaunchPage() {
        adsUtils = MyApplication.getInstance().getAdsUtils();
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), result -> onPermissionResult(result));
    }

    /**
     * A grant runs the pending action. A denial where the system no longer offers a rationale, as
     * happens after a permanent refusal, shows the dialog that leads to app settings. A denial
     * that still allows a rationale does nothing, so the next tap asks again. The permission
     * checked matches the one requestStoragePermission asks for on the running SDK level.
     */
    private void onPermissionResult(Boolean isGranted) {
        if (isGranted) {
            proceedWithAction();
        } else if (Build.VERSION.SDK_INT < 33) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(LaunchPage.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showStorageDeniedDialog();
            }
        } else if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES)) {
            showStorageDeniedDialog();
        }
    }

    /**
     * Clears the old highlight and repaints the first grid child, so each reopening of the dialog
     * starts on style 0.
     */
    private void onTextDialogDismissed(DialogInterface dialogInterface) {
        if (highlightedPosition != 0) {
            gridView.getChildAt(highlightedPosition).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.Transparent));
        }
        highlightedPosition = 0;
        selectedPosition = 0;
        gridView.getChildAt(0).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.DarkGray));
    }

    /**
     * Moves the dark-gray highlight from the previous child to the tapped one and records the tap
     * as the chosen style; tapping the item that is already highlighted clears and repaints the
     * same child.
     */
    private void onGridItemClick(AdapterView adapterView, View view, int position, long id) {
        gridView.getChildAt(highlightedPosition).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.Transparent));
        highlightedPosition = position;
        gridView.getChildAt(position).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.DarkGray));
        selectedPosition = position;
    }

    /**
     * Frames button, code 1. Below API 23 runtime permissions do not exist, so the action runs at
     * once; from 23 on it goes through requestStoragePermission.
     */
    private void onFourPortraitClick(View view) {
        pendingAction = 1;
        if (Build.VERSION.SDK_INT >= 23) {
            requestStoragePermission();
        } else {
            proceedWithAction();
        }
    }

    /**
     * Clearing the text fires the text watcher, which resets textLength and inputText before the
     * dialog shows.
     */
    private void onTextButtonClick(View view) {
        editText.setText("");
        textDialog.show();
    }

    /**
     * Creations button, code 5, which opens the saved images screen.
     */
    private void onSavedImagesClick(View view) {
        pendingAction = 5;
        if (Build.VERSION.SDK_INT >= 23) {
            requestStoragePermission();
        } else {
            proceedWithAction();
        }
    }

    /**
     * Runs on every global layout of the grid, but firstLayout limits it to one pass; grid
     * children exist only after the grid has laid out its items, so this waits for layout instead
     * of running in onCreate.
     */
    private void restoreHighlight() {
        if (firstLayout) {
            highlightedPosition = 0;
            gridView.getChildAt(0).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.DarkGray));
            firstLayout = false;
        }
    }

    /**
     * Code 6 is stored before the empty-text check, so an empty entry leaves pendingAction at 6
     * after showing the toast, without any permission request.
     */
    private void onOkClick(View view) {
        pendingAction = 6;
        if (textLength == 0) {
            Toast.makeText(getApplicationContext(), "Please Enter Some Text", Toast.LENGTH_SHORT).show();
        } else if (Build.VERSION.SDK_INT >= 23) {
            requestStoragePermission();
        } else {
            proceedWithAction();
        }
    }

    private void onCancelClick(View view) {
        textDialog.dismiss();
    }

    /**
     * Collage button, code 2.
     */
    private void onLandscapeClick(View view) {
        pendingAction = 2;
        if (Build.VERSION.SDK_INT >= 23) {
            requestStoragePermission();
        } else {
            proceedWithAction();
        }
    }

    /**
     * Reminders button, code 4.
     */
    private void onRemindersClick(View view) {
        pendingAction = 4;
        if (Build.VERSION.SDK_INT >= 23) {
            requestStoragePermission();
        } else {
            proceedWithAction();
        }
    }

    /**
     * Quotes button, code 3.
     */
    private void onQuotesClick(View view) {
        pendingAction = 3;
        if (Build.VERSION.SDK_INT >= 23) {
            requestStoragePermission();
        } else {
            proceedWithAction();
        }
    }

    private void onShareClick(View view) {
        shareApp();
    }

    /**
     * Opens a store search through the market: scheme with ACTION_VIEW.
     */
    private void onMoreAppsClick(View view) {
        Uri uri = Uri.parse("market://search?q=pub:Example%20Studio&hl=en");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        startActivity(intent);
    }

    private void openFourPortraitActivity() {
        startActivity(new Intent(getApplicationContext(), Four_Potrait_Activity.class));
    }

    private void openLandscapeActivity() {
        startActivity(new Intent(getApplicationContext(), LandScape_Potrait_Activity.class));
    }

    private void openQuotesActivity() {
        startActivity(new Intent(getApplicationContext(), Data.class));
    }

    private void openRemindersActivity() {
        startActivity(new Intent(getApplicationContext(), ListBirthdays.class));
    }

    /**
     * Positive-button handler of the rationale dialog on API 33 and later; it asks for
     * READ_MEDIA_IMAGES through the shared launcher, whose callback is onPermissionResult.
     */
    private void requestMediaPermission(DialogInterface dialogInterface, int which) {
        permissionLauncher.launch(Manifest.permission.READ_MEDIA_IMAGES);
    }

    private static void dismissMediaDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    /**
     * Same as the media handler, but for WRITE_EXTERNAL_STORAGE below API 33.
     */
    private void requestWritePermission(DialogInterface dialogInterface, int which) {
        permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void dismissStorageDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    /**
     * Opens this app's details page in system settings, identified by a package: URI built from
     * getPackageName, so the user can grant the permission by hand.
     */
    private void openAppSettings(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    private static void cancelStorageDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }

    // Opens the screen chosen by pendingAction, showing an ad first where applicable
    private void proceedWithAction() {
        Intent intent;
        PendingAction runnable;
        // pendingAction codes: 1 four-portrait screen, 2 landscape collage, 3 quotes, 4 reminders,
        // 5 saved images, 6 gallery with the entered text. Any other value does nothing. Cases 1
        // to 4 open their screen through adsUtils.showInterstitial. Cases 5 and 6, and 4 with an
        // empty reminder list, open it at once.
        switch (pendingAction) {
            case 1:
                runnable = () -> openFourPortraitActivity();
                break;
            case 2:
                runnable = () -> openLandscapeActivity();
                break;
            case 3:
                runnable = () -> openQuotesActivity();
                break;
            case 4:
                // Reminders are re-read from the database on each tap, so a reminder added since
                // onResume is counted.
                reminders = reminderDatabase.getAllBirthdays(getApplicationContext());
                // A non-empty list opens ListBirthdays behind an interstitial; an empty one opens
                // the same screen directly.
                if (reminders.size() > 0) {
                    runnable = () -> openRemindersActivity();
                } else {
                    intent = new Intent(getApplicationContext(), ListBirthdays.class);
                    startActivity(intent);
                    return;
                }
                break;
            case 5:
                intent = new Intent(getApplicationContext(), SavedimagesLaunchActivity.class);
                startActivity(intent);
                return;
            case 6:
                // openGallery dismisses the text dialog before starting the gallery.
                openGallery();
                return;
            default:
                return;
        }
        // Only cases 1 to 4 reach this point, each with runnable set; the ads helper receives the
        // screen opener instead of the screen being started here.
        adsUtils.showInterstitial(runnable);
    }

    /**
     * Shown after a denial with no rationale left. Grant goes to app settings, and Cancel closes
     * the dialog.
     */
    private void showStorageDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Storage Permission");
        builder.setMessage("This app needs storage permission.\nGrant Storage Permission in Settings");
        builder.setPositiveButton("Grant", (dialog, which) -> { openAppSettings(dialog, which); });
        builder.setNegativeButton("Cancel", (dialog, which) -> { cancelStorageDialog(dialog, which);
        });
        builder.show();
    }

    /**
     * Builds a plain-text ACTION_SEND whose body is the prefix and content strings joined with no
     * separator, and wraps it in a chooser titled with this activity's title.
     */
    private void shareApp() {
        String subject = getString(R.string.share_title);
        String textPrefix = getString(R.string.share_text_prefix);
        String textContent = getString(R.string.share_text_content);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, textPrefix + textContent);
        startActivity(Intent.createChooser(intent, getTitle()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for IMAGE_GALLERY_REQUEST closes this screen.
        if (requestCode == IMAGE_GALLERY_REQUEST && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Native ad view inflated in onCreate when a loaded ad is already held.
     */
    NativeAdView nativeAdView;

    /**
     * Set when no loaded ad was available and a fresh load was started instead.
     */
    boolean adFallbackShown;

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main_ddd1);

        CardView adview = (CardView) findViewById(R.id.half_ad);

        // When ads may not be shown, the whole ad card is removed from the layout.
        if (!MyApplication.canShowAds(getApplicationContext())) {
            adview.setVisibility(View.GONE);
        } else {
            FrameLayout adPlaceholder = findViewById(R.id.frameLayout);

            TextView adLoadingText = findViewById(R.id.adload);

            // A held ad is used only if it has finished loading; otherwise a new load is started
            // for the placeholder and the loading text.
            boolean canShowLoadedAd = adsUtils.nativeAdHolder != null && adsUtils.nativeAdHolder.isLoaded();

            if (canShowLoadedAd) {
                LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Inflated with attachToRoot false, so the placeholder only supplies layout
                // params; the view is then handed to populateNativeAd together with the
                // placeholder.
                View adLayout = inflater.inflate(R.layout.ad_unified, adPlaceholder, false);
                nativeAdView = adLayout.findViewById(R.id.ad);

                adsUtils.populateNativeAd(adPlaceholder, nativeAdView, adLoadingText, adsUtils.nativeAdHolder.getNativeAd());
            } else {
                adFallbackShown = true;
                adsUtils.loadNativeAd(adPlaceholder, adLoadingText);
            }
        }

        // Screen size in pixels from the default display. For a 1080 by 1920 screen the bottom bar
        // becomes 1080 by 960, each button 216 wide (1080/5) and each icon 83 (1080/13, integer
        // division).
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // The database is created here and later used by onResume and proceedWithAction, so both
        // depend on onCreate having run first.
        reminderDatabase = new ReminderDatabase(this);
        reminders = reminderDatabase.getAllBirthdays(getApplicationContext());

        // The drawer and its rows are the older home's (LaunchPage1); here it stays shut.
        ((DrawerLayout) findViewById(R.id.drawer_layout)).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        homeLayout = (LinearLayout) findViewById(R.id.homel);
        rateLayout = (LinearLayout) findViewById(R.id.ratel);
        likeLayout = (LinearLayout) findViewById(R.id.likel);
        shareLayout = (LinearLayout) findViewById(R.id.sharel);
        moreLayout = (LinearLayout) findViewById(R.id.morel);
        LinearLayout bottomBar = (LinearLayout) findViewById(R.id.mine);
        homeText = (TextView) findViewById(R.id.homet);
        rateText = (TextView) findViewById(R.id.ratet);
        likeText = (TextView) findViewById(R.id.liket);
        shareText = (TextView) findViewById(R.id.sharet);
        moreText = (TextView) findViewById(R.id.moret);

        // Width and height are written into the existing layout params and take effect at the
        // first layout pass, which has not happened yet.
        bottomBar.getLayoutParams().width = screenWidth;
        bottomBar.getLayoutParams().height = (screenHeight / 2);

        createQuotesLayout = (LinearLayout) findViewById(R.id.creat_quotes);
        collagesLayout = (LinearLayout) findViewById(R.id.colages);
        remindersLayout = (LinearLayout) findViewById(R.id.reminders);
        creationsLayout = (LinearLayout) findViewById(R.id.creations);
        moreAppsLayout = (LinearLayout) findViewById(R.id.moreapps);
        shareAppLayout = (LinearLayout) findViewById(R.id.shareapp);
        decorLayout = (LinearLayout) findViewById(R.id.dectoer);
        framesLayout = (LinearLayout) findViewById(R.id.framess);

        createQuotesButton = (FloatingActionButton) findViewById(R.id.i_create_qoutes);
        collagesButton = (FloatingActionButton) findViewById(R.id.i_colagess);
        remindersButton = (FloatingActionButton) findViewById(R.id.i_reminders);
        creationsButton = (FloatingActionButton) findViewById(R.id.i_creations);
        textButton = (FloatingActionButton) findViewById(R.id.i_textoption);
        shareButton = (FloatingActionButton) findViewById(R.id.i_shareapp);
        moreAppsButton = (FloatingActionButton) findViewById(R.id.i_moreappsb);
        framesButton = (FloatingActionButton) findViewById(R.id.i_framess);

        // All eight buttons share one size, a fifth of the screen width.
        createQuotesButton.setButtonSize(screenWidth/5);
        collagesButton.setButtonSize(screenWidth/5);
        remindersButton.setButtonSize(screenWidth/5);
        creationsButton.setButtonSize(screenWidth/5);
        textButton.setButtonSize(screenWidth/5);
        shareButton.setButtonSize(screenWidth/5);
        moreAppsButton.setButtonSize(screenWidth/5);
        framesButton.setButtonSize(screenWidth/5);

        BitmapFilter bitmapFilter = new BitmapFilter();
        // buttons and buttonImages are paired by index, so both arrays must keep the same order and
        // length. An extra id without a button throws ArrayIndexOutOfBoundsException.
        FloatingActionButton[] buttons = {createQuotesButton, collagesButton, remindersButton, framesButton, textButton, creationsButton, moreAppsButton, shareButton};
        int[] buttonImages = {R.raw.visu_quotes, R.raw.visu_collage, R.raw.visu_reminder, R.raw.vis_frames, R.raw.vis_text, R.raw.visu_creations, R.raw.more, R.raw.share};
        int length = buttonImages.length;
        // Each raw image is decoded, scaled to a thirteenth of the screen width, recoloured white
        // and set as the icon of the button at the same index.
        for (int i = 0; i < length; i++) {
            int id = buttonImages[i];
            Resources resources = getResources();
            Bitmap bitmap = BitmapUtils.decodeRaw(resources, id);
            Bitmap resized = bitmapFilter.resize(bitmap, screenWidth/13);
            Bitmap tinted = bitmapFilter.applyColor(resized, Color.WHITE);
            buttons[i].setImageDrawable(new BitmapDrawable(getResources(), tinted));
        }

        buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonsanim);

        // The text dialog is built once and reused; onTextButtonClick clears it and shows it again
        // on each tap.
        textDialog = new Dialog(this);
        textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout's root params are dropped and the window
        // attributes below set the size.
        @SuppressLint("ResourceType") View inflaterLayout = inflater.inflate(R.layout.text_dialog1, null);
        textDialog.setContentView(inflaterLayout);

        if (textDialog.getWindow() != null) {
            // The transparent window background leaves only the inflated layout showing.
            textDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            textDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            textDialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            textDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Being cancelable lets back or an outside tap close the dialog, which also fires the
        // dismiss listener that resets the grid highlight.
        textDialog.setCancelable(true);
        textDialog.setOnDismissListener(dialog -> { onTextDialogDismissed(dialog);
            });

        editText = (EditText) inflaterLayout.findViewById(R.id.edit_text);
        ImageButton okButton = (ImageButton) inflaterLayout.findViewById(R.id.ok);
        ImageButton cancelButton = (ImageButton) inflaterLayout.findViewById(R.id.cancel);
        // Each IconPair holds two drawable ids shown together in one grid cell; list order gives
        // the style indexes 0, 1 and 2 that selectedPosition records.
        IconPair typeOneIcons = new IconPair(R.drawable.type1_icon11, R.drawable.type1_icon22);
        IconPair typeTwoIcons = new IconPair(R.drawable.type2_1, R.drawable.type2_2);
        IconPair typeThreeIcons = new IconPair(R.drawable.type5_1, R.drawable.type5_2);
        final ArrayList<IconPair> iconPairs = new ArrayList<>();
        iconPairs.add(typeOneIcons);
        iconPairs.add(typeTwoIcons);
        iconPairs.add(typeThreeIcons);
        gridView = inflaterLayout.findViewById(R.id.my_grid);
        ImageGridAdapter imageGridAdapter = new ImageGridAdapter(LaunchPage.this, iconPairs);

        // The adapter and the click listener are attached only when the inflated layout contains
        // the grid id.
        if (gridView != null) {
            gridView.setAdapter(imageGridAdapter);
            gridView.setOnItemClickListener((parent, view, position, id) -> { onGridItemClick(parent, view, position, id);
            });
        }


        if (gridView != null) {
            gridView.getViewTreeObserver().addOnGlobalLayoutListener(() -> { restoreHighlight();
            });
        }

        // setFilters replaces any filters set in the layout, such as a maxLength from XML, with
        // the letter filter alone.
        editText.setFilters(new InputFilter[]{createLetterOnlyFilter()});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // inputText is set before truncation; when the text is cut, the setText below
                // fires this watcher again, which stores the shortened text.
                inputText = editable.toString().toUpperCase();

                // Only edits made while the field has focus are trimmed, so setText("") from
                // onTextButtonClick and other unfocused changes pass through.
                if (editText.isFocused()) {
                    // The limit uses the trimmed length: "ABCDEFG" (7) is cut to "ABCDEF", but
                    // "ABCDEF " with a trailing space trims to 6 and is kept whole.
                    if (editText.getText().toString().trim().length() > maxTextLength) {
                        String substring = editable.toString().substring(0, maxTextLength);
                        editText.setText(substring);
                        editText.setSelection(substring.length());
                        Toast.makeText(getApplicationContext(), "Maximum number of characters reached.", Toast.LENGTH_SHORT).show();
                    }
                }
                // textLength counts the untrimmed text, spaces included, so a field holding only
                // spaces passes onOkClick's empty check.
                textLength = editText.getText().toString().length();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });

        // Apart from share, more apps, text and cancel, each handler wired below sets
        // pendingAction before asking for permission.
        okButton.setOnClickListener(v -> onOkClick(v));
        cancelButton.setOnClickListener(v -> onCancelClick(v));
        collagesButton.setOnClickListener(v -> onLandscapeClick(v));
        remindersButton.setOnClickListener(v -> onRemindersClick(v));
        createQuotesButton.setOnClickListener(v -> onQuotesClick(v));
        shareButton.setOnClickListener(v -> onShareClick(v));
        moreAppsButton.setOnClickListener(v -> onMoreAppsClick(v));
        framesButton.setOnClickListener(v -> onFourPortraitClick(v));
        textButton.setOnClickListener(v -> onTextButtonClick(v));
        creationsButton.setOnClickListener(v -> onSavedImagesClick(v));
    }

    @Override
    protected void onDestroy() {
        // The ads helper is destroyed after super.onDestroy and the field is nulled, so the guard
        // stops a second destroy.
        super.onDestroy();
        if (adsUtils != null) {
            adsUtils.destroy();
            adsUtils = null;
        }
    }

    @Override
    protected void onResume() {
        // Refreshes the reminder list each time the screen returns to the front, for example after
        // ListBirthdays closes.
        reminders = reminderDatabase.getAllBirthdays(getApplicationContext());
        super.onResume();
    }

    /**
     * Adapter for the style grid in the text dialog; each cell shows the two images of one
     * IconPair.
     */
    public static class ImageGridAdapter extends BaseAdapter {
        private final Context mContext;
        private final LayoutInflater mInflater;
        private final ArrayList<IconPair> mIconPairs;

        private static class ViewHolder {
            ImageView mFirstImage;
            ImageView mSecondImage;

            private ViewHolder() {
            }
        }

        ImageGridAdapter(Context context, ArrayList<IconPair> iconPairs) {
            mIconPairs = iconPairs;
            mContext = context;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public IconPair getItem(int i) {
            // Indexes straight into the list, so an index outside 0 to count minus 1 throws
            // IndexOutOfBoundsException.
            return mIconPairs.get(i);
        }

        @Override
        public int getCount() {
            return mIconPairs.size();
        }

        @Override
        public long getItemId(int i) {
            // Every item reports id 0, so the id passed to the click listener cannot tell items
            // apart; the click handler uses the position instead.
            return 0;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup parent) {
            View view;
            ViewHolder viewHolder;
            // Recycled views reuse the ViewHolder stored in their tag, which skips inflation and
            // the findViewById lookups; fresh views inflate spinner_layout and store a new holder.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = mInflater.inflate(R.layout.spinner_layout, parent, false);
                viewHolder.mFirstImage = (ImageView) view.findViewById(R.id.img);
                viewHolder.mSecondImage = (ImageView) view.findViewById(R.id.img1);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            // Glide loads the drawable resource ids into both images on every bind, so a recycled
            // view shows the new item's icons.
            if (viewHolder != null) {
                Glide.with(mContext).load((mIconPairs.get(i)).getFirst()).into(viewHolder.mFirstImage);
                Glide.with(mContext).load((mIconPairs.get(i)).getSecond()).into(viewHolder.mSecondImage);
            }
            return view;
        }
    }

    /**
     * Picks WRITE_EXTERNAL_STORAGE below API 33 and READ_MEDIA_IMAGES from 33 on. A permission
     * already held runs the pending action at once. If a rationale should be shown, a Yes/No
     * dialog comes first and Yes launches the request; otherwise the system prompt launches
     * directly, and results return through onPermissionResult.
     */
    public void requestStoragePermission() {
        String permission;

        if (Build.VERSION.SDK_INT < 33) {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            // An already granted permission goes straight to the pending action with no prompt.
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {

                proceedWithAction();

            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                new AlertDialog.Builder(this).setTitle("Permission").setMessage("Permission is Required to Access Photos")
                        .setPositiveButton("Yes", (dialog, which) -> {requestWritePermission(dialog, which);
                        }).setNegativeButton("No", (dialog, which) -> {dismissStorageDialog(dialog, which);
                }).show();
            } else {

                permissionLauncher.launch(permission);
            }
        } else {
            // From API 33 image access is requested as READ_MEDIA_IMAGES, which replaces the broad
            // storage permission used below that level.
            permission = Manifest.permission.READ_MEDIA_IMAGES;
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {

                proceedWithAction();

            } else if (shouldShowRequestPermissionRationale(permission)) {
                new AlertDialog.Builder(this).setTitle("Permission").setMessage("Permission is Required to Access Photos")
                        .setPositiveButton("Yes", (dialog, which) -> {
                            requestMediaPermission(dialog, which);
                        }).setNegativeButton("No", (dialog, which) -> {
                            dismissMediaDialog(dialog, which);
                }).show();
            } else {
                permissionLauncher.launch(permission);
            }
        }
    }

}
