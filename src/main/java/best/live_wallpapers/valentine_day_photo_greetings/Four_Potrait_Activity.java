/*
 * Presents four menu buttons, each opening a different selection screen, above a native ad that
 * appears only when MyApplication allows ads. Each button's icon is decoded from a raw resource,
 * resized against the screen width and passed through applyColor with white before it is set. A
 * click stores a code from 1 to 4 in selectedOption and hands showInterstitial a callback.
 * launchSelectedActivity reads that shared field when the callback runs, so the code must be set
 * first, and the last click to set it decides which screen opens.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import best.live_wallpapers.valentine_day_photo_greetings.floatingactionbutton.FloatingActionButton;
import best.live_wallpapers.valentine_day_photo_greetings.love_dual.Love_Dual_Frame_Selection;
import best.live_wallpapers.valentine_day_photo_greetings.love_greetings.Love_Greetings_Selection;
import best.live_wallpapers.valentine_day_photo_greetings.love_overlays.tNameCakeSelectionDownload_final1;
import best.live_wallpapers.valentine_day_photo_greetings.love_single.Love_singleframes_selection;
import best.live_wallpapers.valentine_day_photo_greetings.unified.GalaxyAdsUtils;
import imaging.BitmapFilter;
import imaging.BitmapUtils;

public class Four_Potrait_Activity extends AppCompatActivity {

    public int screenHeight, screenWidth;
    FloatingActionButton firstButton, secondButton, thirdButton, fourthButton;
    LinearLayout firstLayout, singleLayout, dualLayout, greetingLayout;
    DisplayMetrics displayMetrics;
    /**
     * Taken from the application singleton when the activity object is constructed, before
     * onCreate runs.
     */
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();
    /**
     * Values 1 to 4 pick the screen in launchSelectedActivity; 0, the field's default, matches no
     * case.
     */
    private int selectedOption;

    private void launchSelectedActivity() {
        Intent intent;
        // A value outside 1 to 4 starts nothing, yet the transition override below still runs.
        switch (selectedOption) {
            case 1:
                intent = new Intent(getApplicationContext(), tNameCakeSelectionDownload_final1.class);
                startActivity(intent);
                break;
            case 2:
                intent = new Intent(getApplicationContext(), Love_singleframes_selection.class);
                startActivity(intent);
                break;
            case 3:
                intent = new Intent(getApplicationContext(), Love_Dual_Frame_Selection.class);
                startActivity(intent);
                break;
            case 4:
                intent = new Intent(getApplicationContext(), Love_Greetings_Selection.class);
                startActivity(intent);
                break;
        }
        // Called right after startActivity so the enter and exit animations apply to the launch
        // just made.
        overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.four_gallery);
        View nativeContainer = findViewById(R.id.half_ad);
        // With ads disallowed the whole half_ad container is hidden; otherwise the native ad is
        // loaded into frameLayout, with adload as its loading label.
        if (!MyApplication.canShowAds(getApplicationContext()))
        {
            nativeContainer.setVisibility(View.GONE);
        }
        else
        {
            FrameLayout adContainer = findViewById(R.id.frameLayout);
            TextView adLoadingText = findViewById(R.id.adload);

            adsUtils.loadNativeAd(
                    adContainer,
                    adLoadingText
            );
        }
        displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        firstButton = (FloatingActionButton) findViewById(R.id.first);
        secondButton = (FloatingActionButton) findViewById(R.id.second);
        thirdButton = (FloatingActionButton) findViewById(R.id.third);
        fourthButton = (FloatingActionButton) findViewById(R.id.four);
        firstLayout = (LinearLayout) findViewById(R.id.first_linear);
        singleLayout = (LinearLayout) findViewById(R.id.single_liner);
        dualLayout = (LinearLayout) findViewById(R.id.dual_liner);
        greetingLayout = (LinearLayout) findViewById(R.id.greeting_linear);
        // Buttons take a fifth of the screen width, e.g. 216 px on a 1080-px-wide screen, while
        // the icons below are resized with an eighth, 135 px.
        firstButton.setButtonSize(screenWidth / 5);
        secondButton.setButtonSize(screenWidth / 5);
        thirdButton.setButtonSize(screenWidth / 5);
        fourthButton.setButtonSize(screenWidth / 5);
        BitmapFilter bitmapFilter = new BitmapFilter();
        // Each decoded icon goes through resize and then applyColor, with each step replacing the
        // variable. The icons are then wrapped in BitmapDrawables and set on the buttons in the
        // same order: first, second, third, fourth.
        Bitmap overlaysIcon = BitmapUtils.decodeRaw(getResources(), R.raw.visu);
        Bitmap singleIcon = BitmapUtils.decodeRaw(getResources(), R.raw.a_visu_single);
        Bitmap dualIcon = BitmapUtils.decodeRaw(getResources(), R.raw.a_visu_dual_final);
        Bitmap greetingsIcon = BitmapUtils.decodeRaw(getResources(), R.raw.a_visu_greetings);

        overlaysIcon = bitmapFilter.resize(overlaysIcon, screenWidth / 8);
        overlaysIcon = bitmapFilter.applyColor(overlaysIcon, Color.WHITE);
        singleIcon = bitmapFilter.resize(singleIcon, screenWidth / 8);
        singleIcon = bitmapFilter.applyColor(singleIcon, Color.WHITE);
        dualIcon = bitmapFilter.resize(dualIcon, screenWidth / 8);
        dualIcon = bitmapFilter.applyColor(dualIcon, Color.WHITE);
        greetingsIcon = bitmapFilter.resize(greetingsIcon, screenWidth / 8);
        greetingsIcon = bitmapFilter.applyColor(greetingsIcon, Color.WHITE);
        Drawable overlaysDrawable = new BitmapDrawable(getResources(), overlaysIcon);
        Drawable singleDrawable = new BitmapDrawable(getResources(), singleIcon);
        Drawable dualDrawable = new BitmapDrawable(getResources(), dualIcon);
        Drawable greetingsDrawable = new BitmapDrawable(getResources(), greetingsIcon);
        firstButton.setImageDrawable(overlaysDrawable);
        secondButton.setImageDrawable(singleDrawable);
        thirdButton.setImageDrawable(dualDrawable);
        fourthButton.setImageDrawable(greetingsDrawable);
        // openSelection is a private method of this anonymous listener, so this::openSelection
        // refers to it. It only forwards to the outer launchSelectedActivity, which reads
        // selectedOption as it stands when the callback runs.
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption = 1;
                // No screen opens here: launchSelectedActivity runs only if showInterstitial
                // invokes the callback.
                adsUtils.showInterstitial(this::openSelection);
            }

            private void openSelection() {
                launchSelectedActivity();
            }
        });

        // Same flow as the first button; only the stored code differs, 2 here and then 3 and 4 for
        // the next two buttons.
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption = 2;
                adsUtils.showInterstitial(this::openSelection);
            }

            private void openSelection() {
                launchSelectedActivity();
            }
        });

        thirdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption = 3;
                adsUtils.showInterstitial(this::openSelection);
            }

            private void openSelection() {
                launchSelectedActivity();
            }
        });

        fourthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption = 4;
                adsUtils.showInterstitial(this::openSelection);
            }

            private void openSelection() {
                launchSelectedActivity();
            }
        });
    }
}
