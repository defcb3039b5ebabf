/*
 * Shows collage grid templates as pages of a swipeable pager with a dot indicator, and adds an
 * adaptive banner ad when online. onCreate either loads a banner sized to the screen width in dp
 * or hides the ad container. It then splits the 60 entries of gridImages into GalleryFragments of
 * twelve each, making pages 0 to 4, and hands them to a FragmentPagerAdapter. onDestroy releases
 * the banner if one was made.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.viewpagerindicator.CirclePageIndicator;

import app.gallery.GalleryFragment;
import app.gallery.GalleryItem;
import app.gallery.IntHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NormalCollageViewpager extends AppCompatActivity {
    /**
     * Order sets page and slot: entry n goes to page n / 12, slot n % 12. For example, grid3a at
     * index 12 lands on page 1, slot 0.
     */
    int[] gridImages = {
            R.mipmap.grid2a,
            R.mipmap.grid2b,
            R.mipmap.grid2c,
            R.mipmap.grid2d,
            R.mipmap.grid2e,
            R.mipmap.grid2f,
            R.mipmap.grid2g,
            R.mipmap.grid2h,
            R.mipmap.grid2i,
            R.mipmap.grid2j,
            R.mipmap.grid2k,
            R.mipmap.grid2l,
            R.mipmap.grid3a,
            R.mipmap.grid3b,
            R.mipmap.grid3c,
            R.mipmap.grid3d,
            R.mipmap.grid3e,
            R.mipmap.grid3f,
            R.mipmap.grid3g,
            R.mipmap.grid3h,
            R.mipmap.grid3i,
            R.mipmap.grid3j,
            R.mipmap.grid3k,
            R.mipmap.grid3l,
            R.mipmap.grid4a,
            R.mipmap.grid4b,
            R.mipmap.grid4c,
            R.mipmap.grid4d,
            R.mipmap.grid4e,
            R.mipmap.grid4f,
            R.mipmap.grid4g,
            R.mipmap.grid4h,
            R.mipmap.grid4i,
            R.mipmap.grid4j,
            R.mipmap.grid4k,
            R.mipmap.grid4l,
            R.mipmap.grid5a,
            R.mipmap.grid5b,
            R.mipmap.grid5c,
            R.mipmap.grid5d,
            R.mipmap.grid5e,
            R.mipmap.grid5f,
            R.mipmap.grid5g,
            R.mipmap.grid5h,
            R.mipmap.grid5i,
            R.mipmap.grid5j,
            R.mipmap.grid5k,
            R.mipmap.grid5l,
            R.mipmap.grid6a,
            R.mipmap.grid6b,
            R.mipmap.grid6c,
            R.mipmap.grid6d,
            R.mipmap.grid6e,
            R.mipmap.grid6f,
            R.mipmap.grid6g,
            R.mipmap.grid6h,
            R.mipmap.grid6i,
            R.mipmap.grid6j,
            R.mipmap.grid6k,
            R.mipmap.grid6l
    };
    public CirclePageIndicator pagerIndicator;
    AdView adView;
    FrameLayout adContainer;
    /**
     * Holds a single IntHolder after onCreate.
     */
    ArrayList<IntHolder> collageItems;
    int screenWidth;
    int screenHeight;

    /**
     * Converts the screen width from pixels to dp for the adaptive banner. Example: 1080 px at
     * density 3.0 gives 360 dp, and the SDK picks a banner height for the current orientation.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Here is an example for getting the full width of the screen.
        // You may want to subtract off padding or insets that you
        // have manually, or use
        // FrameLayout.getMeasuredWidth() if you're doing this layout
        // dynamically.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getApplicationContext(), adWidth);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_collage_viewpager);

        adContainer = (FrameLayout) findViewById(R.id.frameLayout);
        // The banner is built only when online; otherwise adView stays null, which onDestroy
        // relies on.
        if (AppConstants.isOnline(getApplicationContext())) {
            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(R.string.banner_id));
            adContainer.addView(adView);
            AdRequest adRequest = new AdRequest.Builder()

                    .build();
            // The size is set before loadAd, because the ad SDK needs a size before loading.
            AdSize adSize = getAdSize();
            // Set the adaptive ad size to the ad view.
            adView.setAdSize(adSize);
            // Start loading the ad.
            adView.loadAd(adRequest);
        } else {
            // Removes the container from layout so no empty strip remains.
            adContainer.setVisibility(View.GONE);
        }

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        ViewPager pager = (ViewPager) findViewById(R.id.pager3);
        pagerIndicator = (CirclePageIndicator) findViewById(R.id.pagerIndicator3);

        ArrayList<Integer> res = new ArrayList<>();
        IntHolder holder = new IntHolder();
        // res becomes an ordered copy of gridImages. holder.value is overwritten on each pass, so
        // it ends as the last id.
        for (int i = 0; i < gridImages.length; i++) {
            res.add(i, gridImages[i]);
            holder.value = res.get(i);
        }
        collageItems = new ArrayList<>();
        collageItems.add(holder);
        final Iterator<Integer> iter = res.iterator();
        List<GalleryFragment> fragments = new ArrayList<GalleryFragment>();
        int k = 0;
        // Split the grid images into pages of up to twelve items each.
        while (iter.hasNext()) {
            ArrayList<GalleryItem> galleryItems = new ArrayList<GalleryItem>();
            galleryItems.add(new GalleryItem(0, iter.next()));
            if (iter.hasNext())
                galleryItems.add(new GalleryItem(1, iter.next()));
            if (iter.hasNext())
                galleryItems.add(new GalleryItem(2, iter.next()));
            if (iter.hasNext())
                galleryItems.add(new GalleryItem(3, iter.next()));
            if (iter.hasNext())
                galleryItems.add(new GalleryItem(4, iter.next()));
            if (iter.hasNext())
                galleryItems.add(new GalleryItem(5, iter.next()));
            if (iter.hasNext())
                galleryItems.add(new GalleryItem(6, iter.next()));
            if (iter.hasNext())
                galleryItems.add(new GalleryItem(7, iter.next()));
            if (iter.hasNext())
                galleryItems.add(new GalleryItem(8, iter.next()));
            if (iter.hasNext())
                galleryItems.add(new GalleryItem(9, iter.next()));
            if (iter.hasNext())
                galleryItems.add(new GalleryItem(10, iter.next()));
            if (iter.hasNext())
                galleryItems.add(new GalleryItem(11, iter.next()));
            GalleryItem[] items = galleryItems.toArray(new GalleryItem[0]);
            // k is the page index given to the fragment, together with its items and this
            // activity.
            fragments.add(new GalleryFragment(k, items, this));
            k++;
        }
        // The adapter serves these prebuilt fragments by position instead of creating them on
        // demand.
        CollagePagerAdapter adapter = new CollagePagerAdapter(getSupportFragmentManager(), fragments);

        pager.setAdapter(adapter);
        pagerIndicator.setViewPager(pager);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// adView is non-null only when the online branch ran. It is destroyed and cleared before
		// the container is emptied.
		if (adView != null) {
			adView.destroy();
			adView = null;	
			adContainer.removeAllViews();
		}
	}

	/**
	 * getCount equals the number of prebuilt pages, so positions 0 to size - 1 map straight to
	 * list entries.
	 */
	private class CollagePagerAdapter extends FragmentPagerAdapter {
        private List<GalleryFragment> pages;

        CollagePagerAdapter(FragmentManager fm, List<GalleryFragment> pages) {
            super(fm);
            this.pages = pages;
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }
    }
}
