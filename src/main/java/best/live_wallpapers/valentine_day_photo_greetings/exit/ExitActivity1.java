/*
 * Shows an exit screen of six animated tiles, each promoting an app and opening its store page
 * when tapped. onCreate binds the tiles and builds the ad list. The list comes from a JSON file in
 * app storage or, when that file is empty or absent, from the built-in store links and names.
 * loadAdImages then fills each tile through Glide. A polling runnable on the shared handler waits
 * for MainActivity to report its data loaded, then rereads the file and refills the tiles.
 */
package best.live_wallpapers.valentine_day_photo_greetings.exit;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import best.live_wallpapers.valentine_day_photo_greetings.MainActivity;
import best.live_wallpapers.valentine_day_photo_greetings.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import promo.ExitAd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity1 extends AppCompatActivity {
    /**
     * Ads shown in the tiles, by position; replaced whole on each parse and changed in place by
     * onLoadFailed.
     */
    private ArrayList<ExitAd> ads;
    /**
     * One entry per tile, in layout order; a slot's index is also its index into ads and into the
     * fallback arrays.
     */
    ArrayList<AdSlot> slots = new ArrayList<>();
    /**
     * Created with the activity on the main thread; carries the polling runnable and is cleared in
     * onDestroy.
     */
    Handler handler = new Handler();
    String adsJson;

    // Fallback store URLs
    String[] storeUrls = {
            "market://details?id=best.live_wallpapers.name_on_anniversary_cake",
            "market://details?id=best.nameeditorinstyle.nameart",
            "market://details?id=best.live_wallpapers.photo_audio_album",
            "market://details?id=best.live_wallpapers.valentine_day_photo_greetings&hl=en",
            "market://details?id=best.live_wallpapers.name_on_birthday_cake",
            "market://details?id=best.blurbackground.DSLReffect"
    };
    /**
     * Parallel to storeUrls and iconIds: entry i of each describes the same fallback app, so all
     * three must keep the same order and at least as many entries as there are tiles, since
     * onLoadFailed indexes them by tile position.
     */
    String[] appNames = {
            "Name On Anniversary Cake",
            "Name Editor In Style-Name Art",
            "Photo Audio Album Create",
            "Love Photo Greetings",
            "Name On Birthday Cake",
            "Blur Background-DSLR Effect,After Focus,pro Camera"
    };
    int[] iconIds = {
            R.drawable.app7,
            R.drawable.app8,
            R.drawable.app9,
            R.drawable.app10,
            R.drawable.app3,
            R.drawable.app12
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_new);

        Animation tilt = AnimationUtils.loadAnimation(this, R.anim.tilt);

        ImageView backButton = (ImageView) findViewById(R.id.back_exit);
        ImageView closeButton = (ImageView) findViewById(R.id.close_exit);
        backButton.setOnClickListener(v -> onBackClicked(v));
        closeButton.setOnClickListener(v -> onCloseClicked(v));

        // Image IDs and name IDs for 6 ad slots
        int[] imageIds = {R.id.img1o, R.id.img2o, R.id.img3o, R.id.img4o, R.id.img5o, R.id.img6o};
        int[] nameIds = {R.id.name1o, R.id.name2o, R.id.name3o, R.id.name4o, R.id.name5o, R.id.name6o};

        // imageIds and nameIds must stay the same length, because slot i pairs entry i of each.
        for (int i = 0; i < imageIds.length; i++) {
            AdSlot slot = new AdSlot();
            slot.image = (ImageView) findViewById(imageIds[i]);
            slot.title = (TextView) findViewById(nameIds[i]);
            slot.image.startAnimation(tilt);
            slots.add(slot);
        }

        ads = new ArrayList<>();

        // readAdsFile returns an empty string when the file is missing or unreadable, which sends
        // the code to the built-in list below; adsJson stays null only if the call throws.
        try {
            adsJson = readAdsFile();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (adsJson != null && adsJson.length() > 0) {
            // A file whose JSON has no exit_ads array yields an empty list, which leaves every
            // tile unfilled instead of using the built-in list.
            ads = parseAds(adsJson);
        } else {
            for (int i = 0; i < storeUrls.length; i++) {
                ExitAd ad = new ExitAd();
                ad.setPlayStoreLink(storeUrls[i]);
                ad.setName(appNames[i]);
                ads.add(ad);
            }
        }

        loadAdImages();

        // Poll until the ads data is loaded, then reload the ads once
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Checked at once and then every 2000 ms; once this succeeds the runnable is
                    // not reposted, so the reload below happens a single time.
                    if (MainActivity.isDataLoaded()) {
                        runOnUiThread(() -> {
                            // Waits a further 500 ms before rereading the file; if the reread
                            // gives an empty string, the tiles keep their current ads.
                            new Handler().postDelayed(() -> {
                                String json = null;
                                try {
                                    json = readAdsFile();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (json != null && json.length() > 0) {
                                    ads = parseAds(json);
                                    loadAdImages();
                                }
                            }, 500);
                        });
                    } else {
                        handler.postDelayed(this, 2000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending polling runs so the runnable stops rescheduling itself once the activity
        // is gone.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    /**
     * Finishes without setting a result, so the caller sees RESULT_CANCELED, unlike the close
     * button and the system back key, which report RESULT_OK.
     */
    private void onBackClicked(View view) {
        finish();
    }

    private void onCloseClicked(View view) {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Tiles beyond the ad count are left untouched, and ads past the sixth are never shown. A tile
     * whose request setup throws is skipped and keeps its previous image and title.
     */
    private void loadAdImages() {
        for (int i = 0; i < slots.size(); i++) {
            AdSlot slot = slots.get(i);
            if (i < ads.size()) {
                final int index = i;
                try {
                    // Loads the icon from the ad's local file path; DiskCacheStrategy.NONE keeps
                    // Glide from writing a disk-cached copy.
                    RequestBuilder<Drawable> iconRequest = Glide.with(getApplicationContext())
                            .load("file://" + ads.get(i).getLocalIconPath())
                            .diskCacheStrategy(DiskCacheStrategy.NONE);

                    iconRequest.listener(new RequestListener<Drawable>() {
                        // Both store openers build the same ACTION_VIEW intent from the ad's
                        // current link. A link no installed app can handle makes startActivity
                        // throw, which is caught and printed.
                        private void openFallbackAdStore(int idx, View imageView) {
                            try {
                                Uri uri = Uri.parse(ads.get(idx).getPlayStoreLink());
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(uri);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void openLoadedAdStore(int idx, View imageView) {
                            try {
                                Uri uri = Uri.parse(ads.get(idx).getPlayStoreLink());
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(uri);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public boolean onLoadFailed(GlideException error, Object model, Target<Drawable> target, boolean isFirstResource) {
                            ExitAd ad = new ExitAd();
                            slot.image.setImageResource(iconIds[index]);
                            ad.setName(appNames[index]);
                            ad.setPlayStoreLink(storeUrls[index]);
                            ads.set(index, ad);
                            slot.title.setText(ads.get(index).getName());
                            slot.image.setOnClickListener(v -> openFallbackAdStore(index, v));
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            System.out.println("SUCCESS" + index);
                            slot.title.setText(ads.get(index).getName());
                            slot.image.setOnClickListener(v -> openLoadedAdStore(index, v));
                            return false;
                        }
                    }).into(slot.image);
                } catch (Exception e) {
                    // Skip slot on error
                }
            }
        }
    }

    /**
     * Reads the exit_ads array, where name, icon link, store link and version are required. A
     * missing field throws out of the loop, so only the ads before the bad entry are kept: if the
     * third entry lacks its store link, two ads return. A missing local icon path is caught per ad
     * and leaves that field unset. Invalid JSON gives an empty list.
     */
    private ArrayList<ExitAd> parseAds(String json) {
        ArrayList<ExitAd> result = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(json);
            if (root.equals(JSONObject.NULL)) return result;
            JSONArray adsArray = root.getJSONArray("exit_ads");
            if (adsArray.length() <= 0) return result;
            for (int i = 0; i < adsArray.length(); i++) {
                JSONObject adObject = adsArray.getJSONObject(i);
                if (adObject == JSONObject.NULL) continue;
                ExitAd ad = new ExitAd();
                ad.setName(adObject.getString(MainActivity.APP_NAME));
                ad.setIconLink(adObject.getString(MainActivity.APP_ICON_LINK));
                try {
                    ad.setLocalIconPath(adObject.getString(MainActivity.LOCAL_PATH_FOR_APP_ICON));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ad.setPlayStoreLink(adObject.getString(MainActivity.APP_PLAY_STORE_LINK));
                ad.setVersion(adObject.getInt(MainActivity.VERSION_NUMBER));
                result.add(ad);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // Requests garbage collection, then reports RESULT_OK, as the close button does.
        System.gc();
        Runtime.getRuntime().gc();
        setResult(RESULT_OK);
        finish();
    }

    public String readAdsFile() {
        // The file lives in a hidden folder under the app's private files directory.
        String filePath = getFilesDir().getPath() + "/.Glauncherads/exitAds.txt";
        StringBuilder sb = new StringBuilder();
        File file = new File(filePath);
        if (file.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                String line;
                // Lines are joined without separators, which suits JSON text. An IOException
                // part-way clears what was read, so the caller sees an empty string.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                sb.setLength(0);
            } finally {
                try {
                    if (reader != null) reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * Holds the icon and title views of one tile.
     */
    private static class AdSlot {
        ImageView image;
        TextView title;
    }
}
