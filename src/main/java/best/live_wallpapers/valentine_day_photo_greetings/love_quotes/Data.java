/*
 * Shows a one-column list of quote strings read from a local SQLite database, with an adaptive
 * banner ad above it when the device is online. onCreate measures the screen, sets up or hides the
 * banner, reads the "fav_list" extra, loads all greeting rows into the static quotesList, and then
 * calls setupRecycler. setupRecycler copies quotesList into items and builds the adapter. A tap
 * runs an interstitial through the shared ads helper, then starts SecondClass with the tapped
 * quote. onDestroy releases both ad objects.
 */
package best.live_wallpapers.valentine_day_photo_greetings.love_quotes;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import best.live_wallpapers.valentine_day_photo_greetings.AppConstants;
import best.live_wallpapers.valentine_day_photo_greetings.MyApplication;
import best.live_wallpapers.valentine_day_photo_greetings.R;
import best.live_wallpapers.valentine_day_photo_greetings.ItemClickListener;
import best.live_wallpapers.valentine_day_photo_greetings.unified.GalaxyAdsUtils;

import java.util.ArrayList;
import java.util.List;

import database.SqliteHelper;
import t1.QuoteAdapter;

public class Data extends AppCompatActivity {

    /**
     * Static, so every instance shares it; onCreate replaces it and fillItems reads it, so it must
     * be loaded before setupRecycler runs.
     */
    public static ArrayList<String> quotesList;
    /**
     * Defaults to 0 when the extra is absent; only values from 0 to 390 load quotes, and any other
     * value leaves the list empty.
     */
    public static int favListValue;
    SqliteHelper mSqliteHelper;
    RecyclerView.Adapter adapter;
    RecyclerView recyclerView;
    SQLiteDatabase sqLiteDatabase;

    private int screenWidth, screenHeight;
    FrameLayout adContainerView;
    AdView adView;

    /**
     * Typed as Object but filled only with the strings from quotesList, which is why openQuote can
     * cast entries back to String.
     */
    List<Object> items = new ArrayList<>();
    GalaxyAdsUtils utils = MyApplication.getInstance().getAdsUtils();

    // Fill the list with the loaded quotes
    private void fillItems() {
        // Appends without clearing, so each call to fillItems adds the quotes again after any
        // already present.
        for (String strQuote : quotesList) {
            items.add(strQuote);
        }
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent width; for example, 1080 px at density 2.625
        // gives 411.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getApplicationContext(), adWidth);
    }

    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, so the method returns false.
        return netInfo != null && netInfo.isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.author_data1);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        adContainerView = findViewById(R.id.frameLayout);

        // The banner is built only when online; otherwise adView stays null, and onDestroy checks
        // for that.
        if (AppConstants.isOnline(getApplicationContext())) {
            // Create a new ad view.
            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(R.string.banner_id));
            adContainerView.addView(adView);
            // Start loading the ad in the background.
            AdRequest adRequest = new AdRequest.Builder().build();
            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);
        } else {
            adContainerView.setVisibility(View.GONE);
        }

        //Call for Fav
        Intent intent = getIntent();
        favListValue = intent.getIntExtra("fav_list", 0);
        // Also keeps the raw SQLiteDatabase in a field for queryQuotes, so it must be set before
        // any query.
        mSqliteHelper = new SqliteHelper(Data.this, "GreetingsDataBase.sqlite");
        sqLiteDatabase = mSqliteHelper.getDatabase();
        quotesList = new ArrayList<>();
        // The default of 0 falls inside this range, so opening the screen without the extra still
        // loads every row.
        if (favListValue >= 0 && favListValue <= 390) {
            quotesList.removeAll(quotesList);
            quotesList = queryQuotes("Select * from love_allgreetings");
        }
        recyclerView = findViewById(R.id.listquot);
        // Has to come after quotesList is loaded and recyclerView is found, because fillItems and
        // the adapter setup use both.
        setupRecycler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling after destroy keeps destroy from running twice for this instance.
        if (utils != null) {
            utils.destroy();
            utils = null;
        }
        if (adView != null) {
            adView.destroy();
            adView = null;
            // Runs only when a banner was created, which clears the container it was added to.
            adContainerView.removeAllViews();
        }
    }

    // Setup the RecyclerView
    public void setupRecycler() {
        fillItems();
        // Improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        for (int i = 0; i < items.size(); i++) {
            System.out.println("MainVals....." + i + "...." + items.get(i));
        }

        // Set the layout manager for the RecyclerView
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1);
        // Create an instance of the Adapter and implement the click listener
        adapter = new QuoteAdapter(this, items, isOnline(), screenWidth, screenHeight, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is captured at click time, and openQuote runs only after showInterstitial
                // invokes the callback.
                utils.showInterstitial(() -> openQuote(position));
            }

            private void openQuote(int position) {
                Intent quoteIntent = new Intent(getApplicationContext(), SecondClass.class);
                String quote = (String) items.get(position);
                quoteIntent.putExtra("quoteval", quote);
                startActivity(quoteIntent);
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public ArrayList<String> queryQuotes(String query) {
        ArrayList<String> list = new ArrayList<>();
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        // On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list comes back.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            // Only the first column of each row is read, whatever the query selects.
            list.add(cursor.getString(0));
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }
}
