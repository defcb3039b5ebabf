/*
 * Shows a start screen with a start button and six promotional cells, each an icon and a name that
 * open a market link when tapped. onCreate measures the screen, places the start button and calls
 * initViews. initViews builds one holder per cell, and then loadAds reads a cached JSON file into
 * the shared ads list, or fills that list with six built-in defaults, and binds the cells. When
 * the device is online a Fetcher is started. Its update callback rereads the cache a little later
 * and rebinds, and its completion sets a static flag exposed by isDataLoaded. Tapping start plays
 * an animation whose end opens LaunchPage, and back opens an exit screen whose OK result finishes
 * this activity.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import best.live_wallpapers.valentine_day_photo_greetings.exit.ExitActivity1;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import database.SqliteHelper;
import promo.ExitAd;
import promo.FetchListener;
import promo.Fetcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {


    public Animation startAnim, exitAnim;
    /**
     * iconIds and nameIds are parallel: entry i gives the icon view and the name view of cell i,
     * and initViews makes one holder per entry.
     */
    int[] iconIds = {R.id.iapp1, R.id.iapp2, R.id.iapp3, R.id.iapp4, R.id.iapp5, R.id.iapp6};
    int[] nameIds = {R.id.app1n, R.id.app2n, R.id.app3n, R.id.app4n, R.id.app5n, R.id.app6n};
    /**
     * marketLinks, iconResIds and appNames are parallel defaults indexed by cell. loadAds uses
     * them when nothing is cached, and onLoadFailed indexes them with a cell index, so each needs
     * at least as many entries as there are cells.
     */
    String marketLinks[] = {
            "market://details?id=best.live_wallpapers.face_projector_photo_frames",
            "market://details?id=best.live_wallpapers.name_on_birthday_cake_pro",
            "market://details?id=best.live_wallpapers.name_on_birthday_cake",
            "market://details?id=best.live_wallpapers.photo_drops_live_wallpaper",
            "market://details?id=best.live_wallpapers.name_on_birthday_greetings",
            "market://details?id=best.live_wallpapers.my_photo_old_phone_dialer_2015"};
    RelativeLayout startLayout;
    int[] iconResIds = {
            R.drawable.app1,
            R.drawable.app2,
            R.drawable.app3,
            R.drawable.app4,
            R.drawable.app5,
            R.drawable.app6
    };
    String[] appNames = {
            "Face Projector",
            "Photo On Birthday Cake",
            "Name On Birthday Cake - Photo, birthday, cake",
            "Water Drop Photo Frames",
            "Birthday Cake with Name Photo",
            "My Photo Old Phone Dialer"

    };
    /**
     * One holder per cell, added in initViews in the order of iconIds; bindCells walks it by
     * index.
     */
    ArrayList<CellHolder> holders = new ArrayList<>();

    private int cellHeight;
    private int cellSize;
    private int screenWidth;
    private static class CellHolder {
        ImageView icon;
        TextView name;
    }
    /**
     * Only cells whose index is below ads.size() are touched, so with a shorter list the remaining
     * cells keep what they showed before. For each such cell it starts an asynchronous Glide load
     * of the cached icon file and at once sets the name and click target. The listener callbacks
     * may overwrite both later.
     */
    private void bindCells() {
        // Bind the loaded (or default) ads to the cells.
        for (int i = 0; i < holders.size(); i++) {
            // Final because the Glide callbacks, which run after this loop, capture it.
            final CellHolder holder = holders.get(i);
            if (i < ads.size()) {
                try {
                    // Try to show the locally cached icon; if that fails, fall back to the packaged icon.
                    final int index = i;
                    RequestBuilder<Drawable> imageRequest = Glide.with(getApplicationContext()).load("file://" + ads.get(i).getLocalIconPath());
                    imageRequest = imageRequest.diskCacheStrategy(DiskCacheStrategy.NONE);
                    imageRequest = imageRequest.listener(new RequestListener<Drawable>() {

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // The callback can run after reloadAds has swapped in a shorter list,
                            // so this bound check keeps ads.get and ads.set in range. Returning
                            // true tells Glide the failure is handled, so it does not pass it on
                            // to the target.
                            if (index >= ads.size()) {
                                return true;
                            }
                            // Replaces this cell's entry with a built-in default, so later clicks
                            // and rebinds use the packaged name and link. The write goes into
                            // whatever list ads refers to when the callback runs; a cell beyond
                            // a shorter reloaded list is left alone.
                            ExitAd ad = new ExitAd();
                            // The packaged icon is chosen by cell position, not by the ad that
                            // failed.
                            holder.icon.setImageResource(iconResIds[index]);
                            ad.setName(appNames[index]);
                            ad.setPlayStoreLink(marketLinks[index]);
                            ads.set(index, ad);
                            holder.name.setText(ads.get(index).getName());
                            holder.icon.setOnClickListener(view -> openFallbackAdStore(index, view));
                            System.out.println("FAIL" + index);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable d, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide put the drawable into the ImageView as
                            // usual.
                            if (index >= ads.size()) {
                                return false;
                            }

                            // Resets the name and click target from the list as it is now, in case
                            // it changed while the icon was loading.
                            holder.name.setText(ads.get(index).getName());
                            holder.icon.setOnClickListener(view -> openLoadedAdStore(index, view));
                            return false;
                        }

                        // Opens the link of whatever ad now sits at index. A bad URI or a missing
                        // handler activity is printed and swallowed.
                        private void openLoadedAdStore(int index, View v) {
                            try {
                                Uri uri = Uri.parse(ads.get(index).getPlayStoreLink());
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(uri);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void openFallbackAdStore(int index, View v) {
                            try {
                                Uri uri = Uri.parse(ads.get(index).getPlayStoreLink());
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(uri);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }


                    });
                    // Starts the request; the callbacks above fire later on the main thread.
                    imageRequest.into(holder.icon);

                } catch (Exception e) {
                    // An exception while building the request is only logged, and the name and
                    // click target below are still set.
                    System.out.println(e.getMessage());
                }
                // Always show the current list name; the listener replaces it with the defaults on failure.
                holder.name.setText(ads.get(i).getName());
                final int position = i;
                // A tap before the icon finishes loading opens the current list entry at this
                // position.
                holder.icon.setOnClickListener(view -> openAdLink(position, view));
            }
        }
    }

    // Constants for the ad data which is expected from server
    /**
     * Each ad should have this Name.
     */
    public static String APP_NAME = "app_name";
    /**
     * Each ad should have this Link of playStore.
     */
    public static String APP_PLAY_STORE_LINK = "app_play_store_link";
    /**
     * Each ad should have this Link of Icon.
     */
    public static String APP_ICON_LINK = "app_icon_link";
    /**
     * Each ad should have this version.
     */
    public static String VERSION_NUMBER = "version_number";

    /**
     * Optional key: parseAds still keeps an ad without it, leaving no local icon path.
     */
    public static String LOCAL_PATH_FOR_APP_ICON = "local_path_for_app_icon";

    public static String ALL_APPS_URL = "https://storage.example/ads/allappslaunche_curve.txt";

    public static String EXIT_NUMBERS_URL = "https://storage.example/ads/main_exit_numbers.txt";
    /**
     * Ads shown in the cells, parsed from the cached JSON or filled with the defaults
     */
    ArrayList<ExitAd> ads;

    /**
     * Text of the cache as last read by loadAds; reloadAds reads into its own local instead.
     */
    String adsJson;
    FetchListener loadListener;
    Fetcher fetcher;
    /**
     * Static, so it keeps its value across activity instances in the same process. onComplete sets
     * it true and nothing shown resets it.
     */
    static boolean dataLoaded = false;

    /**
     * Must run after onCreate has assigned startLayout, because the intro animation starts on it
     * right away.
     */
    public void initViews() {
        startAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.buttonsanim);
        startLayout.startAnimation(startAnim);
        // A separate instance from the same resource, so only the click-triggered run carries the
        // listener that navigates.
        exitAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.buttonsanim);
        exitAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // LaunchPage opens when the click animation ends, not at the click itself.
                Intent intent = new Intent(MainActivity.this, LaunchPage.class);
                startActivity(intent);
                overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The click plays exitAnim on R.id.start_b, which is the same view held in startLayout.
        startLayout.setOnClickListener(this::playStartAnimation);

        for (int i = 0; i < iconIds.length; i++) {
            CellHolder holder = new CellHolder();
            holder.icon = (ImageView) findViewById(iconIds[i]);
            holder.name = (TextView) findViewById(nameIds[i]);

            holders.add(holder);
        }
        // The list must exist before loadAds, because the default branch adds to it rather than
        // replacing it.
        ads = new ArrayList<>();
        loadAds();

    }

    private void playStartAnimation(View view) {
        findViewById(R.id.start_b).startAnimation(exitAnim);
    }

    private void openAdLink(int index, View v) {
        try {
            Uri uri = Uri.parse(ads.get(index).getPlayStoreLink());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Example: screenWidth 1080 gives cellSize (int)(1080 / 2.98) = 362, and cellHeight (int)(362
     * * 110 / 161) = 247.
     */
    public void computeSizes(){
        cellSize = (int) (screenWidth / 2.98);
        cellHeight = (int) (cellSize * ((float) 110 / 161));
    }

    /**
     * Cells are bound from the cache or the defaults before any network work, so the screen is
     * filled even when offline.
     */
    public void loadAds() {

        /* Load cached ads, or the default ads when nothing is cached */
        try {
            adsJson = readCachedAds();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // readCachedAds returns an empty string for a missing or unreadable file, which selects
        // the defaults. Cached text that fails to parse yields an empty list, and no cell is
        // rebound.
        if (adsJson != null && adsJson.length() > 0) {
            ads = parseAds(adsJson);
        } else {
            for (int i = 0; i < appNames.length; i++) {
                ExitAd ad = new ExitAd();
                ad.setName(appNames[i]);
                ad.setPlayStoreLink(marketLinks[i]);
                ads.add(ad);
            }
        }
        // INITIALISING VIEWS
        bindCells();


        // Do not fetch if there is no network connectivity
         if (!isNetworkAvailable()) {
             // When offline no Fetcher is created, so onComplete never runs and dataLoaded keeps
             // its value.
             return;
         }
        loadListener = new FetchListener() {
            @Override
            public void onUpdate() {
                // bindCells touches views, so the reload is moved to the UI thread, where the
                // no-argument Handler also binds to that thread's looper.
                runOnUiThread(this::scheduleReload);
            }

            private void scheduleReload() {
                // The reload runs about 500 ms after the update.
                new Handler().postDelayed(this::reloadAds, 500);
            }

            @Override
            public void onComplete() {
                dataLoaded = true;
            }

            private void reloadAds() {
                String json = null;
                try {
                    json = readCachedAds();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty read keeps the current list and cells as they are.
                if (json != null && json.length() > 0) {
                    // Replaces the list reference, so Glide callbacks still pending from an
                    // earlier bind read the new list.
                    ads = parseAds(json);
                    bindCells();
                }
            }
        };
        fetcher = new Fetcher(getApplicationContext(), loadListener);
         //Execute the background task to refresh the cache
         fetcher.start();

    }

    /**
     * Expects an object whose main_ads array holds objects with name, icon link, store link,
     * version number and an optional local icon path. A JSONException stops parsing and returns
     * the ads gathered so far. For example, if the third ad lacks version_number, the first two
     * are returned. A missing main_ads array gives an empty list.
     */
    private ArrayList<ExitAd> parseAds(String json) {
        ArrayList<ExitAd> ads = new ArrayList<>();
        JSONArray adsJsonArray;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.equals(JSONObject.NULL)) {
                return ads;
            }
            adsJsonArray = jsonObject.getJSONArray("main_ads");
            if (adsJsonArray.length() <= 0) {
                return ads;
            }
            for (int i = 0; i < adsJsonArray.length(); i++) {

                JSONObject eachAd = adsJsonArray.getJSONObject(i);
                if (eachAd.equals(JSONObject.NULL)) {
                    continue;
                }
               ExitAd ad = new ExitAd();
                ad.setName(eachAd.getString(APP_NAME));
                ad.setIconLink(eachAd.getString(APP_ICON_LINK));
                try {
                    // Caught on its own so that an ad without a local path is still added.
                    ad.setLocalIconPath(eachAd.getString(LOCAL_PATH_FOR_APP_ICON));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ad.setPlayStoreLink(eachAd.getString(APP_PLAY_STORE_LINK));
                // getInt throws here before add when the version is missing or not numeric, so
                // such an ad is dropped.
                ad.setVersion(eachAd.getInt(VERSION_NUMBER));
                ads.add(ad);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ads;
    }

    /**
     * Reads a fixed file under the app's files directory and joins its lines without separators,
     * which is harmless for JSON. A missing file gives an empty string, and a read error clears
     * any partial text, so the result is never null.
     */
    public String readCachedAds() {

        String filePath = this.getFilesDir().getPath() + "/.Glauncherads/" + "mainAds.txt";
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        File file = new File(filePath);
        if (file.exists()) {
            try {
                reader = new BufferedReader(new FileReader(file));
                String read = null;
                while ((read = reader.readLine()) != null) {
                    sb.append(read);
                }

            } catch (IOException e) {
                e.printStackTrace();
                sb.setLength(0);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return sb.toString();

    }

    public static boolean isDataLoaded() {
        return dataLoaded;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when there is an active network in the connected state; it does not test that
        // a server can be reached.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 222 pairs with onBackPressed. Only RESULT_OK from the exit screen finishes this
        // activity, and any other result leaves it open.
        if (requestCode == 222) {
            if (resultCode == RESULT_OK) {
                System.gc();
                Runtime.getRuntime().gc();
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish directly; the exit screen decides through onActivityResult.
        Intent intent = new Intent(getApplicationContext(), ExitActivity1.class);

        startActivityForResult(intent, 222);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main11);
        try {
            // Database setup failures are printed and startup continues.
            SqliteHelper myDbHelper = new SqliteHelper(this, "GreetingsDataBase.sqlite");
            myDbHelper.create();
        }catch (Exception e){
            e.printStackTrace();
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;

        computeSizes();

        startLayout = (RelativeLayout) findViewById(R.id.start_b);
        // New params replace any set in the layout XML, pinning the button to the bottom right.
        RelativeLayout.LayoutParams startParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        startParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        startParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Example: a width of 1080 px gives a 54 px bottom margin.
        int margin = (screenWidth / 20);
        startParams.setMargins(0, 0, 0, margin);

        startLayout.setLayoutParams(startParams);

        initViews();
    }
}
