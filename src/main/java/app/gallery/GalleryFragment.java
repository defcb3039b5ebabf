/*
 * Builds one pager page as a three-column GridView of layout thumbnails, and starts
 * GalleryActivity with the page and the tapped position. The page number and thumbnail ids are
 * kept in the fragment's arguments rather than in fields. A page rebuilt through the empty
 * constructor therefore still draws and still sends the right extras.
 */
package app.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import best.live_wallpapers.valentine_day_photo_greetings.NormalCollageViewpager;
import best.live_wallpapers.valentine_day_photo_greetings.custom_galry.GalleryActivity;

/**
 * One page of the collage pager: up to 12 layout thumbnails; page k holds the layouts of k + 2
 * slots. A tap opens the photo picker for that layout (picker page = "gridvalue", item =
 * "gridposition").
 */
public class GalleryFragment extends Fragment {
    private static final String PAGE = "page";
    private static final String ITEMS = "items";

    /** Used by the FragmentManager when it rebuilds the page; the arguments carry the page. */
    public GalleryFragment() {
    }

    public GalleryFragment(int page, GalleryItem[] items, NormalCollageViewpager host) {
        // Each item lands at its own index, so items may come in any order, but the indexes must
        // fall within 0..length-1. A duplicated index leaves some cell holding id 0.
        int[] ids = new int[items.length];
        for (GalleryItem item : items) {
            ids[item.index] = item.drawableResId;
        }
        Bundle args = new Bundle();
        args.putInt(PAGE, page);
        args.putIntArray(ITEMS, ids);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final int page = getArguments().getInt(PAGE);
        final int[] ids = getArguments().getIntArray(ITEMS);
        // A third of the screen width, so three square cells fill a row; at 1080 px each cell is
        // 360 px with 36 px padding.
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(3);
        // ArrayAdapter needs objects, so the ids are boxed.
        Integer[] boxed = new Integer[ids.length];
        for (int i = 0; i < ids.length; i++) {
            boxed[i] = ids[i];
        }
        // The layout id is 0 because getView below builds its own ImageViews and never inflates.
        grid.setAdapter(new ArrayAdapter<Integer>(getActivity(), 0, boxed) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Casting a recycled view holds because this adapter only ever returns ImageViews.
                ImageView thumb = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                thumb.setLayoutParams(new GridView.LayoutParams(size, size));
                thumb.setPadding(size / 10, size / 10, size / 10, size / 10);
                thumb.setImageResource(getItem(position));
                return thumb;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), GalleryActivity.class);
                intent.putExtra("gridvalue", page);
                intent.putExtra("gridposition", position);
                startActivity(intent);
            }
        });
        return grid;
    }
}
