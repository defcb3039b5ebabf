/*
 * Runs the app's home screen. It draws tinted icons sized from the screen width and connects the
 * side drawer and eight floating buttons to other screens, the store, sharing and a text dialog.
 * Each button that needs storage access first stores a code in pendingAction. If both storage
 * permissions are held, it opens the screen through the shared ad helper. Otherwise it asks for
 * permission, and onRequestPermissionsResult reads the same code to open the screen. The text
 * dialog keeps typed letters (at most six), the chosen style index and an upper-cased copy in
 * fields that startGalleryWithText passes on as extras.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import best.live_wallpapers.valentine_day_photo_greetings.floatingactionbutton.FloatingActionButton;
import best.live_wallpapers.valentine_day_photo_greetings.love_quotes.Data;
import best.live_wallpapers.valentine_day_photo_greetings.remindersss.ListBirthdays;
import best.live_wallpapers.valentine_day_photo_greetings.remindersss.ReminderDatabase;
import best.live_wallpapers.valentine_day_photo_greetings.remindersss.Reminder;
import best.live_wallpapers.valentine_day_photo_greetings.unified.GalaxyAdsUtils;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.nativead.NativeAdView;

import imaging.BitmapFilter;
import imaging.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class LaunchPage1 extends Activity {
	private DrawerLayout drawerLayout;
	LinearLayout homeLayout, rateLayout, likeLayout, shareLayout, moreLayout;
	ImageView homeIcon, rateIcon, likeIcon, moreIcon, sampleImage,
			shareIcon;
	TextView homeLabel, rateLabel, likeLabel, shareLabel, moreLabel;
	RelativeLayout drawerContent;
	LinearLayout createQuotesLayout, collagesLayout, remindersLayout,
			creationsLayout, moreAppsLayout, shareAppLayout, decorLayout,
			framesLayout;
	FloatingActionButton createQuotesButton, collagesButton, remindersButton,
			creationsButton, textOptionButton, shareAppButton, moreAppsButton,
			framesButton;
	Animation buttonAnimation;

	Dialog textDialog;
	/**
	 * Code of the screen to open: 1 Four_Potrait_Activity, 2 LandScape_Potrait_Activity, 3 Data, 4
	 * ListBirthdays, 5 SavedimagesLaunchActivity, 6 the text flow into GalleryActivity. It is set
	 * before the permission check so the permission result knows what was asked; the starting
	 * value 0 matches no case.
	 */
	private int pendingAction;
	int screenHeight, screenWidth;
	private EditText textInput;
	/**
	 * Limit applied in afterTextChanged to the trimmed input length.
	 */
	private int maxChars = 6;
	/**
	 * Length of the input after any truncation, spaces included. A value of 0 makes the dialog's
	 * ok button show a toast instead of continuing.
	 */
	private int textLength = 0;
	private List<Reminder> birthdays;

	/**
	 * Upper-cased copy of the input, refreshed on every change and sent to GalleryActivity as the
	 * text extra.
	 */
	private String textUpper;
	GridView gridView;
	/**
	 * Index of the grid cell that currently has the dark highlight, so the next click or dismiss
	 * can clear it.
	 */
	private int previousSelection;
	/**
	 * Style index sent as the text type extra; it is 0, 1 or 2 for the three icon pairs and
	 * returns to 0 whenever the dialog is dismissed.
	 */
	private int currentSelection = 0;

	private ReminderDatabase reminderStore;
	/**
	 * One-shot flag so the first global layout pass highlights cell 0 and later passes do nothing.
	 */
	private boolean firstLayout = true;


	/**
	 * Trims the fully transparent rows and columns around the drawn content, so icons line up by
	 * their visible edges. Only pixels whose ARGB value is exactly 0 count as border. A fully
	 * transparent bitmap keeps leftMargin == rightMargin == imgWidth, which gives a negative width
	 * that createBitmap rejects, so the input needs at least one non-zero pixel.
	 */
	public static Bitmap cropTransparentBorders(Bitmap bmp)
	{
		int imgHeight = bmp.getHeight();
		int imgWidth  = bmp.getWidth();

		int leftMargin=imgWidth,rightMargin=imgWidth,topMargin=imgHeight,bottomMargin=imgHeight;

		// find the smallest margins around all non-transparent pixels
		for(int x=0;x<imgWidth;x++)
		{
			for(int y=0;y<imgHeight;y++)
			{
				if(bmp.getPixel(x, y)!=0)
				{
					if(x<leftMargin)
					{
						leftMargin=x;
					}
					// rightMargin counts empty columns from the right edge. For example, with
					// width 10 and the last visible pixel at x=7, it is 10-1-7=2.
					if(imgWidth-1-x<rightMargin)
					{
						rightMargin=imgWidth-1-x;
					}
					if(y<topMargin)
					{
						topMargin=y;
					}
					if(imgHeight-1-y<bottomMargin)
					{
						bottomMargin=imgHeight-1-y;
					}
				}
			}
		}

		// With width 10, leftMargin 3 and rightMargin 2, the crop starts at x=3 and is 10-3-2=5
		// columns wide, covering x=3..7; rows are handled the same way.
		return Bitmap.createBitmap(bmp, leftMargin, topMargin, imgWidth-leftMargin-rightMargin, imgHeight-topMargin-bottomMargin);
	}

	/**
	 * Builds a filter that keeps only ASCII letters and spaces. Typing "ab1" inserts "ab", and a
	 * pasted "a-b" becomes "ab".
	 */
	public static InputFilter createLetterOnlyFilter() {
		return new InputFilter() {
			private boolean isAllowedChar(char c) {
				// Each character is tested on its own against a one-or-more class, so digits,
				// punctuation and accented letters fail.
				Pattern letterOnly = Pattern.compile("[a-zA-Z ]+");
				return letterOnly.matcher(String.valueOf(c)).matches();
			}
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				StringBuilder sb = new StringBuilder(end-start);
				boolean allOk = true;
				for (int i=start; i<end;i++) {
					char c = source.charAt(i);
					if (isAllowedChar(c)) {
						sb.append(c);
					}
					else {
						allOk = false;
					}
				}
				// Returning null tells the framework to accept the source unchanged, so the common
				// all-valid case allocates no replacement.
				if (allOk) {
					return null;
				}
				else {
					// For styled input, the source's spans are copied onto the filtered text so
					// the replacement keeps them.
					if (source instanceof Spanned) {
						SpannableString sp = new SpannableString(sb);
						TextUtils.copySpansFrom((Spanned)source, start, sb.length(), null, sp, 0);
						return sp;
					}
					else {
						return sb;
					}
				}
			}
		};
	}


	/**
	 * Backs the style grid in the text dialog. Each cell shows the two drawables of one IconPair,
	 * and a cell's position is the style index stored in currentSelection.
	 */
	public class ImageAdapter extends BaseAdapter {
		private final Context context;
		private ArrayList<IconPair> icons;
		private final LayoutInflater inflater;

		ImageAdapter(Context context, ArrayList<IconPair> icons) {
			this.icons = icons;
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public IconPair getIconPair(int position) {
			return icons.get(position);
		}

		@Override
		public int getCount() {
			return icons.size();
		}

		@Override
		public Object getItem(int position) {
			return getIconPair(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0, so the grid's click handling relies on position only.
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			ViewHolder holder;

			// A new cell is inflated and its two image views are looked up once, then kept in a
			// holder on the view's tag so recycled cells skip the lookups.
			if (view == null) {

				holder = new ViewHolder();
				view = inflater.inflate(R.layout.spinner_layout, parent, false);
				holder.primaryImage = (ImageView) view
						.findViewById(R.id.img);
				holder.secondaryImage = (ImageView) view
						.findViewById(R.id.img1);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			if (holder != null) {

				// Glide loads the pair's resources into the two image views; loading into a
				// recycled view replaces any earlier request on that view.
				Glide.with(context)
						.load(icons.get(position).getFirst())
						.into(holder.primaryImage);

				Glide.with(context)
						.load(icons.get(position).getSecond())
						.into(holder.secondaryImage);

			}

			return view;
		}

		private class ViewHolder {
			ImageView primaryImage;
			ImageView secondaryImage;
		}
	}

	/**
	 * Closes the dialog, then opens GalleryActivity with the text length, style index and
	 * upper-cased text. It also sets fixed flags: orientation 1, fromDel false and blur false.
	 */
	private void startGalleryWithText() {
		textDialog.dismiss();
		Intent galleryIntent = new Intent(getApplicationContext(),
				GalleryActivity.class);
		galleryIntent.putExtra("orientationval", 1);
		galleryIntent.putExtra(AppConstants.textCountKey, textLength);
		galleryIntent.putExtra(AppConstants.textTypeKey, currentSelection);
		galleryIntent.putExtra(AppConstants.textKey, textUpper);
		galleryIntent.putExtra("fromDel", false);
		galleryIntent.putExtra("blur", false);
		startActivity(galleryIntent);
		overridePendingTransition(R.anim.ltr,
				R.anim.rtl);
	}

	/**
	 * Sends a plain-text share whose body is the prefix and content strings joined with no
	 * separator. The chooser title is the activity title.
	 */
	private void shareApp() {
		String shareSubject = getString(R.string.share_title),
				shareTextPrefix = getString(R.string.share_text_prefix), shareTextContent = getString(R.string.share_text_content);
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareTextPrefix+shareTextContent);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
		sendIntent.setType("text/plain");
		startActivity(Intent.createChooser(sendIntent, getTitle()));
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void requestStoragePermission() {
		if (ActivityCompat.shouldShowRequestPermissionRationale(this,
				Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			final Dialog permissionDialog = new Dialog(this);
			permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			permissionDialog.setContentView(R.layout.permissions_dialog);
			TextView cancel = (TextView) permissionDialog
					.findViewById(R.id.notnow);
			TextView dialogtext = (TextView) permissionDialog
					.findViewById(R.id.dialogtext);
			dialogtext
					.setText("To Get Photos from your device, allow Love Photo Greetings to Access photos");
			TextView ok = (TextView) permissionDialog
					.findViewById(R.id.continue1);

			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Declining sends no request, so pendingAction keeps its code until another
					// button sets a new one.
					permissionDialog.dismiss();
					Toast.makeText(getApplicationContext(), "Sorry.. Images cannot be retrieved, please allow storage permission in app settings, to see images", Toast.LENGTH_LONG).show();
				}
			});
			ok.setOnClickListener(new View.OnClickListener() {

				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				@Override
				public void onClick(View v) {
					permissionDialog.dismiss();
					ActivityCompat.requestPermissions(LaunchPage1.this,
							new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
									Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
				}
			});

			permissionDialog.show();
		} else {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
		}
	}

	/** The screen opens after the shared helper's interstitial, or at once when none is loaded. */
	private void openSelectedAfterAd() {
		MyApplication.getInstance().getAdsUtils().showInterstitial(this::openSelectedActivity);
	}

	/**
	 * Opens the screen stored in pendingAction after the ad step. Code 6 is not handled here
	 * because the text flow calls startGalleryWithText itself; for any unmatched code only the
	 * transition runs.
	 */
	private void openSelectedActivity() {
		Intent screenIntent;
		switch (pendingAction) {
			case 1:
				screenIntent = new Intent(getApplicationContext(),
						Four_Potrait_Activity.class);
				startActivity(screenIntent);
				break;
			case 2:
				screenIntent = new Intent(getApplicationContext(),
						LandScape_Potrait_Activity.class);
				startActivity(screenIntent);
				break;
			case 3:
				screenIntent = new Intent(getApplicationContext(),
						Data.class);
				startActivity(screenIntent);
				break;

			case 4:
				screenIntent = new Intent(getApplicationContext(),
						ListBirthdays.class);
				startActivity(screenIntent);
				break;

			case 5:
				screenIntent = new Intent(getApplicationContext(),
						SavedimagesLaunchActivity.class);
				startActivity(screenIntent);
				break;
		}
		overridePendingTransition(R.anim.layout_left,
				R.anim.layout_right);
	}

	/**
	 * getPackageInfo throws when the listed package is not installed. That exception and any
	 * failure to start the page link both end in the same toast.
	 */
	public void openFacebookPage() {
		try {
			// Checks if FB is even installed.
			getPackageManager().getPackageInfo("com.facebook.katana", 0);
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("fb://page/100000000000000")));
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "No Facebook app found",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 222) {
			if (resultCode == RESULT_OK) {
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, because the window decor
		// is fixed once content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_main_ddd1);

		View adCard = findViewById(R.id.half_ad);
		// When ads are not allowed, the ad card is hidden. Otherwise the helper's preloaded native
		// ad is shown if it has loaded; if not, a load is started into the frame, with adLoad as
		// its status text.
		if (!MyApplication.canShowAds(getApplicationContext())) {
			adCard.setVisibility(View.GONE);
		} else {
			final GalaxyAdsUtils adHelper = MyApplication.getInstance().getAdsUtils();

			FrameLayout adLayout = (FrameLayout) findViewById(R.id.frameLayout);
			TextView adLoad = (TextView) findViewById(R.id.adload);
			if (adHelper.nativeAdHolder != null && adHelper.nativeAdHolder.isLoaded()) {
				NativeAdView adView = getLayoutInflater().inflate(R.layout.ad_unified, adLayout, false).findViewById(R.id.ad);
				adHelper.populateNativeAd(adLayout, adView, adLoad,
						adHelper.nativeAdHolder.getNativeAd());
			} else {
				adHelper.loadNativeAd(adLayout, adLoad);
			}
		}
		// The pixel sizes drive all later sizing. On a 1080-pixel-wide screen, drawer icons use
		// 1080/13=83, the drawer toggle 1080/18=60, the sample image 1080/1.5=720 and the floating
		// buttons 1080/5=216.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		// The reminder list is loaded here and reloaded in onResume and on the reminder and quote
		// button taps.
		reminderStore = new ReminderDatabase(LaunchPage1.this);
		birthdays = reminderStore.getAllBirthdays(
				getApplicationContext());


		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		drawerContent = (RelativeLayout) findViewById(R.id.drawerll);
		ImageView drawerToggle = (ImageView) findViewById(R.id.navigationnn);

		sampleImage = (ImageView) findViewById(R.id.sampleimagexx);

		drawerToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.openDrawer(drawerContent);

			}
		});

		homeLayout = (LinearLayout) findViewById(R.id.homel);
		rateLayout = (LinearLayout) findViewById(R.id.ratel);
		likeLayout = (LinearLayout) findViewById(R.id.likel);
		shareLayout = (LinearLayout) findViewById(R.id.sharel);
		moreLayout = (LinearLayout) findViewById(R.id.morel);

		LinearLayout headerLayout = (LinearLayout) findViewById(R.id.mine);

		homeIcon = (ImageView) findViewById(R.id.home_l);
		rateIcon = (ImageView) findViewById(R.id.rate_l);
		likeIcon = (ImageView) findViewById(R.id.like_l);
		shareIcon = (ImageView) findViewById(R.id.share_l);
		moreIcon = (ImageView) findViewById(R.id.more_l);

		homeLabel = (TextView) findViewById(R.id.homet);
		rateLabel = (TextView) findViewById(R.id.ratet);
		likeLabel = (TextView) findViewById(R.id.liket);
		shareLabel = (TextView) findViewById(R.id.sharet);
		moreLabel = (TextView) findViewById(R.id.moret);

		// The header's params are changed before the first layout pass, so the new size (full
		// width, half height) takes effect without a separate layout request.
		headerLayout.getLayoutParams().width = screenWidth;
		headerLayout.getLayoutParams().height = screenHeight / 2;

		homeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.closeDrawer(drawerContent);

			}
		});
		rateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.closeDrawer(drawerContent);
				Uri uri = Uri
						.parse("market://details?id=best.live_wallpapers.valentine_day_photo_greetings");
				Intent rateIntent = new Intent(Intent.ACTION_VIEW);
				rateIntent.setData(uri);
				startActivity(rateIntent);
			}
		});
		likeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.closeDrawer(drawerContent);
				openFacebookPage();
			}
		});

		shareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.closeDrawer(drawerContent);
				shareApp();

			}
		});

		moreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a store search for the publisher's apps and then closes the drawer.
				Uri uri = Uri.parse("market://search?q=pub:Sample%20Studio&hl=en");
				Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW);
				moreAppsIntent.setData(uri);
				startActivity(moreAppsIntent);
				drawerLayout.closeDrawer(drawerContent);
			}
		});

		BitmapFilter iconFilter = new BitmapFilter();

		// The four arrays are parallel by index i, so each drawer icon and its label share one
		// color resource.
		ImageView icons[] = { homeIcon, rateIcon, likeIcon, shareIcon, moreIcon };
		TextView labels[] = { homeLabel, rateLabel, likeLabel, shareLabel,
				moreLabel };
		int iconImages[] = { R.raw.home, R.raw.rate, R.raw.fb, R.raw.share,
				R.raw.more };
		int iconColors[] = { R.color.scolor1, R.color.scolor2, R.color.scolor3,
				R.color.scolor4, R.color.scolor5 };

		for (int i = 0; i < iconImages.length; i++) {
			Bitmap decoded = BitmapUtils
					.decodeRaw(getResources(), iconImages[i]);
			// Each raw image is decoded, resized using screenWidth / 13 and tinted with the
			// label's color before being set on its view.
			Bitmap tintedIcon = iconFilter.applyColor(iconFilter.resize(decoded, screenWidth / 13),
					getResources().getColor(iconColors[i]));

			icons[i].setImageDrawable(new BitmapDrawable(getResources(),
					tintedIcon));

			labels[i].setTextColor(getResources().getColor(iconColors[i]));
		}

		// tintedIcon is reused: first for the white drawer toggle, then for the white sample
		// image, and each is cropped to its visible pixels.
		Bitmap tintedIcon = iconFilter.applyColor(iconFilter.resize(BitmapUtils
						.decodeRaw(getResources(),
								R.raw.dpng),
				screenWidth / 18), Color.WHITE);

		drawerToggle.setImageDrawable(new BitmapDrawable(getResources(),
				cropTransparentBorders(tintedIcon)));

		tintedIcon = iconFilter.applyColor(iconFilter.resize(BitmapUtils.decodeRaw(getResources(),
						R.raw.finaltext),
						(int) (screenWidth / (1.5))),
				Color.WHITE);

		sampleImage.setImageDrawable(new BitmapDrawable(getResources(),
				cropTransparentBorders(tintedIcon)));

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
		textOptionButton = (FloatingActionButton) findViewById(R.id.i_textoption);
		shareAppButton = (FloatingActionButton) findViewById(R.id.i_shareapp);
		moreAppsButton = (FloatingActionButton) findViewById(R.id.i_moreappsb);
		framesButton = (FloatingActionButton) findViewById(R.id.i_framess);

		// All eight floating buttons get the same size, a fifth of the screen width.
		createQuotesButton.setButtonSize(screenWidth / 5);
		collagesButton.setButtonSize(screenWidth / 5);
		remindersButton.setButtonSize(screenWidth / 5);
		creationsButton.setButtonSize(screenWidth / 5);
		textOptionButton.setButtonSize(screenWidth / 5);
		shareAppButton.setButtonSize(screenWidth / 5);
		moreAppsButton.setButtonSize(screenWidth / 5);
		framesButton.setButtonSize(screenWidth / 5);

		BitmapFilter buttonFilter = new BitmapFilter();
		// buttons and buttonImages are parallel and follow their own order, not the field order.
		// Button j gets image j.
		FloatingActionButton buttons[] = { createQuotesButton, collagesButton,
				remindersButton, framesButton, textOptionButton, creationsButton, moreAppsButton,
				shareAppButton };

		int buttonImages[] = { R.raw.visu_quotes, R.raw.visu_collage,
				R.raw.visu_reminder, R.raw.vis_frames, R.raw.vis_text,
				R.raw.visu_creations, R.raw.more, R.raw.share };

		for (int j = 0; j < buttonImages.length; j++) {
			Bitmap decoded = BitmapUtils
					.decodeRaw(getResources(), buttonImages[j]);
			Bitmap buttonIcon = buttonFilter.applyColor(buttonFilter.resize(decoded, screenWidth / 13),
					Color.WHITE);

			buttons[j].setImageDrawable(new BitmapDrawable(getResources(), buttonIcon));
		}

		// Asks on startup if either permission is missing. pendingAction is still 0 here, so a
		// grant only plays the transition.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			requestStoragePermission();
		}

		buttonAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.buttonsanim);

		// The text dialog is built once here and reused; textOptionButton shows it.
		textDialog = new Dialog(this);
		textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.text_dialog1, null);

		textDialog.setContentView(dialogView);
		// getWindow can return null, so the window settings are applied only inside this check.
		if (textDialog.getWindow() != null) {
			textDialog.getWindow()
					.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
			textDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;
			textDialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			textDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
			textDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
		}
		textDialog.setCancelable(true);

		// Clears the old highlight, then highlights cell 0 and resets both indices, so the next
		// opening starts on style 0. When previousSelection is 0, the clearing is skipped because
		// cell 0 is repainted anyway.
		textDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (previousSelection != 0)
					gridView.getChildAt(previousSelection).setBackgroundColor(
							ContextCompat.getColor(getApplicationContext(),
									R.color.Transparent));
				previousSelection = 0;
				currentSelection = 0;
				gridView.getChildAt(0).setBackgroundColor(
						ContextCompat.getColor(getApplicationContext(),
								R.color.DarkGray));
			}
		});

		textInput = (EditText) dialogView.findViewById(R.id.edit_text);
		ImageButton ok = (ImageButton) dialogView.findViewById(R.id.ok);
		ImageButton cancel = (ImageButton) dialogView.findViewById(R.id.cancel);

		// Three style pairs, at positions 0 to 2.
		ArrayList<IconPair> iconPairs = new ArrayList<>();
		iconPairs.add(new IconPair(
				R.drawable.type1_icon11,
				R.drawable.type1_icon22));
		iconPairs.add(new IconPair(
				R.drawable.type2_1, R.drawable.type2_2));
		iconPairs.add(new IconPair(
				R.drawable.type5_1, R.drawable.type5_2));
		gridView = (GridView) dialogView
				.findViewById(R.id.my_grid);

		ImageAdapter imageAdapter = new ImageAdapter(this, iconPairs);
		if (gridView != null) {
			gridView.setAdapter(imageAdapter);


			// getChildAt indexes the grid's child views, so this highlight logic relies on those
			// indexes matching positions, which holds while all three cells are on screen.
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					gridView.getChildAt(previousSelection).setBackgroundColor(
							ContextCompat.getColor(getApplicationContext(),
									R.color.Transparent));
					previousSelection = position;
					gridView.getChildAt(position).setBackgroundColor(
							ContextCompat.getColor(getApplicationContext(),
									R.color.DarkGray));

					currentSelection = position;
				}
			});

		}
		if (gridView != null) {
			// The listener runs on every layout pass of the grid. The first pass is the earliest
			// point where child 0 exists to be highlighted, and firstLayout stops later passes
			// from repeating it.
			gridView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							if (firstLayout) {
								previousSelection = 0;
								gridView.getChildAt(0).setBackgroundColor(
										ContextCompat.getColor(
												getApplicationContext(), R.color.DarkGray));

								firstLayout = false;
							}
						}
					});
		}

		// setFilters replaces every filter already on the field, so only the letter filter
		// applies.
		textInput.setFilters(new InputFilter[] { createLetterOnlyFilter() });

		textInput.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			// Typing a seventh letter, as in "ABCDEFG", gives a trimmed length of 7, so the text
			// is cut to "ABCDEF". That setText runs this watcher again with 6 characters, which
			// passes, and the cursor moves to the end. Because the check trims but the cut does
			// not, leading spaces still count toward the stored length.
			public void afterTextChanged(Editable s) {
				textUpper = s.toString().toUpperCase();
				if (textInput.isFocused()) {
					if (textInput.getText().toString().trim().length() > maxChars) {
						String truncated = s.toString().substring(0, maxChars);
						textInput.setText(truncated);
						textInput.setSelection(truncated.length());
						Toast.makeText(getApplicationContext(),
								"Maximum number of characters reached.",
								Toast.LENGTH_SHORT).show();
					}
				}
				// Read after any truncation, so it matches the field's final text; a space-only
				// input gives a non-zero length.
				textLength = textInput.getText().toString().length();
			}
		});

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Code 6 is set first so that, if permission has to be asked, a grant continues
				// into startGalleryWithText.
				pendingAction = 6;
				if (textLength == 0) {
					Toast.makeText(getApplicationContext(),
							"Please Enter Some Text", Toast.LENGTH_SHORT)
							.show();
				} else {
					if (ActivityCompat.checkSelfPermission(LaunchPage1.this, Manifest.permission.READ_EXTERNAL_STORAGE)
							== PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(LaunchPage1.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
							== PackageManager.PERMISSION_GRANTED) {
						startGalleryWithText();
					} else {
						requestStoragePermission();
					}
				}

			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				textDialog.dismiss();
			}
		});

		collagesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each storage-dependent button sets its code, then either opens through the ad
				// path when both permissions are held or asks for them.
				pendingAction = 2;
				if (ActivityCompat.checkSelfPermission(LaunchPage1.this, Manifest.permission.READ_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(LaunchPage1.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED) {
					openSelectedAfterAd();
				} else {
					requestStoragePermission();
				}
			}
		});

		remindersButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pendingAction = 4;
				if (ActivityCompat.checkSelfPermission(LaunchPage1.this, Manifest.permission.READ_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(LaunchPage1.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED) {
					// The list is reloaded on each tap because reminders can change on other
					// screens. With no saved reminders, ListBirthdays opens directly and skips
					// openSelectedAfterAd and its ad.
					birthdays = reminderStore.getAllBirthdays(getApplicationContext());
					if (birthdays.size() > 0) {
						openSelectedAfterAd();
					} else {

						Intent remindersIntent = new Intent(getApplicationContext(),
								ListBirthdays.class);
						startActivity(remindersIntent);
						overridePendingTransition(R.anim.ltr,
								R.anim.rtl);
					}

				} else {
					requestStoragePermission();
				}
			}
		});

		createQuotesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pendingAction = 3;
				if (ActivityCompat.checkSelfPermission(LaunchPage1.this, Manifest.permission.READ_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(LaunchPage1.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED) {
					// As with reminders, the Data screen goes through the ad path only when saved
					// reminders exist; otherwise it opens directly with the ltr/rtl transition.
					birthdays = reminderStore.getAllBirthdays(getApplicationContext());

					if (birthdays.size() > 0) {
						openSelectedAfterAd();
					} else {
						Intent quotesIntent = new Intent(getApplicationContext(),
								Data.class);
						startActivity(quotesIntent);
						overridePendingTransition(R.anim.ltr,
								R.anim.rtl);
					}
				} else {
					requestStoragePermission();
				}
			}
		});

		shareAppButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing and the store search need no storage permission, so these two buttons
				// leave pendingAction untouched.
				shareApp();
			}
		});

		moreAppsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("market://search?q=pub:Sample%20Studio&hl=en");
				Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW);
				moreAppsIntent.setData(uri);
				startActivity(moreAppsIntent);
			}
		});

		framesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pendingAction = 1;
				if (ActivityCompat.checkSelfPermission(LaunchPage1.this, Manifest.permission.READ_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(LaunchPage1.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED) {
					openSelectedAfterAd();
				} else {
					requestStoragePermission();
				}
			}
		});

		textOptionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the field fires the watcher, which sets textLength to 0 and textUpper
				// to empty before the dialog appears.
				textInput.setText("");
				textDialog.show();

				overridePendingTransition(R.anim.ltr,
						R.anim.rtl);
			}
		});

		creationsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pendingAction = 5;
				if (ActivityCompat.checkSelfPermission(LaunchPage1.this, Manifest.permission.READ_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(LaunchPage1.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED) {
					// open creations page
					openSelectedAfterAd();
				} else {
					requestStoragePermission();
				}
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		// Request code 0 comes from requestStoragePermission. Continuing needs exactly two
		// results, both granted; any other array length, such as an empty one, shows the toast.
		if (requestCode == 0) {
			if (grantResults.length == 2) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED
						&& grantResults[1] == PackageManager.PERMISSION_GRANTED)
				{
					Intent intent;
					// This mirrors openSelectedActivity and adds case 6 for the text flow. Once
					// permission is granted, the screen opens without going through
					// openSelectedAfterAd.
					switch (pendingAction) {
						case 1:
							intent = new Intent(getApplicationContext(),
									Four_Potrait_Activity.class);
							startActivity(intent);
							break;
						case 2:
							intent = new Intent(getApplicationContext(),
									LandScape_Potrait_Activity.class);
							startActivity(intent);
							break;
						case 3:
							intent = new Intent(getApplicationContext(),
									Data.class);
							startActivity(intent);
							break;

						case 4:
							intent = new Intent(getApplicationContext(),
									ListBirthdays.class);
							startActivity(intent);
							break;

						case 5:
							intent = new Intent(getApplicationContext(),
									SavedimagesLaunchActivity.class);
							startActivity(intent);
							break;
						case 6:
							startGalleryWithText();
							break;
					}
					// The transition plays for every grant, including code 0 when nothing was
					// opened.
					overridePendingTransition(R.anim.ltr,
							R.anim.rtl);

				} else {
					Toast.makeText(getApplicationContext(), "Sorry.. Images cannot be retrieved, please allow storage permission in app settings, to see images", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "Sorry.. Images cannot be retrieved, please allow storage permission in app settings, to see images", Toast.LENGTH_LONG).show();
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}

	@Override
	protected void onResume() {
		// Reloading here lets the list reflect reminders added or removed on other screens while
		// this one was paused.
		birthdays = reminderStore.getAllBirthdays(getApplicationContext());
		super.onResume();
	}

}
