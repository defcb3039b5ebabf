/*
 * Presents a choice between two creation paths and opens the matching screen after an interstitial
 * ad. onCreate sizes two FloatingActionButtons from the screen width and builds their icons from
 * raw images. It also either hides the ad card or asks the shared ads helper to fill it with a
 * native ad. A click stores the chosen path in selectedOption, then hands openNextScreen to
 * showInterstitial as a callback, so the choice has to be stored before that callback runs.
 * onDestroy releases the ads helper.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import best.live_wallpapers.valentine_day_photo_greetings.floatingactionbutton.FloatingActionButton;
import best.live_wallpapers.valentine_day_photo_greetings.unified.GalaxyAdsUtils;
import imaging.BitmapFilter;
import imaging.BitmapUtils;

public class LandScape_Potrait_Activity extends AppCompatActivity {

     public int screenWidth;
     public int screenHeight;
     DisplayMetrics displayMetrics;
     Animation rightScaleAnimation, scaleAnimation, swingAnimation;
     FloatingActionButton landFrameButton,portraitButton;
     LinearLayout totalLayout, landLayout,portLayout;
      /**
       * Taken from the application singleton when the activity object is built, before onCreate
       * runs; onDestroy clears it after destroying it.
       */
      private GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();
     /**
      * Stays 0 until a button is clicked; 1 stands for the land_frame button and 2 for the porti
      * button.
      */
     private int selectedOption;
     /**
      * Starts the screen picked by selectedOption. Any value other than 1 or 2 starts nothing, but
      * the transition below is still applied.
      */
     private void openNextScreen() {
         Intent intent;
         switch (selectedOption) {
             case 1:
                 intent = new Intent(getApplicationContext(), SelectGreetings.class);
                 startActivity(intent);
                 break;

             case 2:
                 intent = new Intent(getApplicationContext(), NormalCollageViewpager.class);
                 startActivity(intent);
                 break;
         }
         overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
     }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pixel width drives the sizes below; for example, a width of 1080 gives 216 px buttons
        // and passes 135 as the icon resize size.
        displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        setContentView(R.layout.land_potrait_activity1);
        CardView cardView = findViewById(R.id.half_ad);
        // When ads may not be shown, the whole half_ad card is removed from the layout; otherwise
        // the native ad loads into frameLayout, with adload passed along.
        if (!MyApplication.canShowAds(getApplicationContext())) {
            cardView.setVisibility(View.GONE);
        } else {
            FrameLayout frameLayout = findViewById(R.id.frameLayout);
            final TextView textView = findViewById(R.id.adload);
           adsUtils.loadNativeAd(frameLayout, textView);
        }
        landFrameButton = findViewById(R.id.land_frame);
        portraitButton = findViewById(R.id.porti);
        totalLayout = findViewById(R.id.total_liner);
        landLayout = findViewById(R.id.land_liner);
        portLayout = findViewById(R.id.port_liner);
        rightScaleAnimation = AnimationUtils.loadAnimation(this, R.anim.rightscale);
        swingAnimation = AnimationUtils.loadAnimation(this, R.anim.swing);
        scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.rightscale);
        landFrameButton.setButtonSize(screenWidth / 5);
        portraitButton.setButtonSize(screenWidth / 5);
        BitmapFilter effects = new BitmapFilter();
        int customSize = screenWidth / 8;
        Bitmap originalBitmap = BitmapUtils.decodeRaw(getResources(), R.raw.a_visu_topview);
        // Each icon is decoded from a raw resource, resized with screenWidth / 8 and colored white
        // before it becomes the button drawable.
        Bitmap processedBitmap = effects.applyColor(effects.resize(originalBitmap, customSize), Color.WHITE);
        Bitmap legacyBitmap = BitmapUtils.decodeRaw(getResources(), R.raw.a_visu_valunte);
        Bitmap processedLegacyBitmap = effects.applyColor(effects.resize(legacyBitmap, customSize), Color.WHITE);
        landFrameButton.setImageDrawable(new BitmapDrawable(getResources(), processedBitmap));
        portraitButton.setImageDrawable(new BitmapDrawable(getResources(), processedLegacyBitmap));
        landFrameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the interstitial so that openNextScreen, run as its callback, reads
                // this choice.
                selectedOption = 1;
                LandScape_Potrait_Activity.this.adsUtils.showInterstitial(() -> openNextScreen());
            }
        });
         portraitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption = 2;
                LandScape_Potrait_Activity.this.adsUtils.showInterstitial(() -> openNextScreen());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is nulled after destroy, so a later call finds null and skips the release.
        if (adsUtils != null) {
            adsUtils.destroy();
            adsUtils = null;
        }
    }
}
