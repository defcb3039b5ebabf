/*
 * Shows a full-screen grid of the forty sticker SVGs in stickerResIds and hands the user's pick
 * back to the caller. onCreate resets the static selectedPosition and itemPicked, then
 * StickerAdapter fills each cell. A tap writes the cell position into those statics and finishes
 * with RESULT_OK. The caller reads the statics rather than an Intent, so selectedPosition is a
 * grid position: tapping the third cell gives 2, which maps to R.raw.sticker9, not sticker3.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

public class FolderActivity1 extends Activity
{
    /**
     * Index into stickerResIds of the last tapped cell. It stays 0 until a tap, so read it
     * together with itemPicked.
     */
    public static int selectedPosition;
    public static boolean itemPicked;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FolderActivity1.selectedPosition = position;
            FolderActivity1.itemPicked = true;
            // The static fields are set before finishing so they are in place when the caller
            // handles the result.
            FolderActivity1.this.setResult(RESULT_OK);
            FolderActivity1.this.finish();
        }
    };
    public static int imageSize;
    GridView gridView;
    StickerAdapter adapter;
    int screenHeight;
    int screenWidth;
    /**
     * Array order is display order and also defines what selectedPosition means; reordering
     * entries changes which sticker a given position returns.
     */
    int[] stickerResIds = {
            R.raw.sticker1, R.raw.sticker2, R.raw.sticker9, R.raw.sticker39, R.raw.sticker40,
            R.raw.sticker26, R.raw.sticker17, R.raw.sticker8, R.raw.sticker3, R.raw.sticker10,
            R.raw.sticker11, R.raw.sticker12, R.raw.sticker13, R.raw.sticker14, R.raw.sticker15,
            R.raw.sticker16, R.raw.sticker7, R.raw.sticker18, R.raw.sticker19, R.raw.sticker20,
            R.raw.sticker21, R.raw.sticker22, R.raw.sticker23, R.raw.sticker4, R.raw.sticker25,
            R.raw.sticker6, R.raw.sticker27, R.raw.sticker28, R.raw.sticker29, R.raw.sticker30,
            R.raw.sticker31, R.raw.sticker32, R.raw.sticker33, R.raw.sticker34, R.raw.sticker35,
            R.raw.sticker36, R.raw.sticker37, R.raw.sticker38, R.raw.sticker24, R.raw.sticker5
    };

    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a child activity started with request code 90 finishes with RESULT_OK, this screen
        // also finishes with RESULT_OK, passing success back one more level; any other code or
        // result leaves it open.
        if (resultCode == RESULT_OK && requestCode == 90) {
            setResult(RESULT_OK);
            finish();
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The feature request must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.folder_lay);
        FolderActivity1.selectedPosition = 0;
        FolderActivity1.itemPicked = false;
        // Each cell's SVG is requested at the full screen width for both width and height, e.g.
        // 1080 x 1080 on a 1080-px-wide display.
        FolderActivity1.imageSize = getResources().getDisplayMetrics().widthPixels;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        gridView = (GridView) findViewById(R.id.lstGallery);
        gridView.setOnItemClickListener(itemClickListener);

        adapter = new StickerAdapter(this);
        gridView.setAdapter(adapter);
    }


    protected void onDestroy() {
        super.onDestroy();
        // Both calls only ask the runtime for a collection; it may ignore them.
        System.gc();
        Runtime.getRuntime().gc();
    }

    /**
     * Binds grid positions one-to-one to stickerResIds; getItem returns the raw resource id boxed
     * as an Integer.
     */
    public class StickerAdapter extends BaseAdapter {
        private Context context;

        public StickerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return stickerResIds.length;
        }

        @Override
        public Object getItem(int position) {
            return stickerResIds[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View rowView;
            // A fresh row is inflated without attaching to parent, since GridView adds it itself,
            // and its ViewHolder is stored as the tag so recycled rows skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.grid_single, parent, false);
                viewHolder.imageView = (SVGImageView) rowView.findViewById(R.id.grid_image);
                rowView.setTag(viewHolder);
            } else {
                rowView = convertView;
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Background and SVG are set on every call, new or recycled, so a reused row never
            // keeps the previous position's sticker.
            viewHolder.imageView.setBackgroundResource(R.drawable.tttttt);
            viewHolder.imageView.setSvgResource(stickerResIds[position], FolderActivity1.imageSize, FolderActivity1.imageSize);

            return rowView;
        }


        class ViewHolder {
            SVGImageView imageView;
        }
    }
}
