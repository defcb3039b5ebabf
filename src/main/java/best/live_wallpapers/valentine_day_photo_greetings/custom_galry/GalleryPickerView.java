/*
 * Shows the device's MediaStore images as an album list and a photo grid, and turns the user's
 * picks into downsampled bitmaps held in the static AppHolder.sharedState slots. The constructor
 * finds its views, loads the albums and opens the first album named camera, or else the largest
 * one, then wires the adapters and listeners. With GalleryActivity.selectMode 0, grid taps gather
 * paths into a bottom tray, and the done button decodes them on a background task. It then starts
 * CollageActivity or finishes with RESULT_OK, depending on GalleryActivity.launchMode. Any other
 * mode decodes the single tapped photo into the slot named by GalleryActivity.slotIndex and
 * finishes. The inner adapters and listeners read and write the outer fields galleryPaths, albums,
 * selectedAdapter and loadThumbnails directly, not copies of them.
 */
package best.live_wallpapers.valentine_day_photo_greetings.custom_galry;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import best.live_wallpapers.valentine_day_photo_greetings.AppConstants;
import best.live_wallpapers.valentine_day_photo_greetings.AppHolder;
import best.live_wallpapers.valentine_day_photo_greetings.R;
import best.live_wallpapers.valentine_day_photo_greetings.custom_galry.widget.HListView;
import best.live_wallpapers.valentine_day_photo_greetings.love_photo_collage.CollageActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

class GalleryPickerView implements View.OnClickListener {

    /**
     * Replaced by a new instance each time loadAlbumPhotos runs, so toggle states recorded in it
     * last only until another album is opened.
     */
    private CheckableGalleryAdapter galleryAdapter;

    /** List of photo paths from gallery. */
    private ArrayList<String> galleryPaths;

    private ListView albumListView;
    /**
     * Holds the same list object as albums, so checked flags set on AlbumInfo entries show up once
     * notifyDataSetChanged redraws the list.
     */
    private AlbumAdapter albumAdapter;
    private GridView photoGrid;
    /**
     * Only touched by clearBottomLayout, which empties it.
     */
    private LinearLayout bottomLayout;
    /** Album list */
    private ArrayList<AlbumInfo> albums;

    /** Whether album thumbnails should be loaded. */
    private boolean loadThumbnails = true;

    /** Empty text view. */
    private TextView emptyText;

    /** Album loaded status. */
    private boolean albumsLoaded;
    /**
     * The tray: its photoPaths list is the ordered selection that done decodes, and addPhoto caps
     * its size at maxPhotos.
     */
    private SelectedPhotosAdapter selectedAdapter;
    /**
     * Created in saveAndFinish's onPreExecute and dismissed in its onPostExecute; it is null until
     * the first save.
     */
    private Dialog progressDialog;
    /**
     * The constructor's context cast once; a context that is not a GalleryActivity throws
     * ClassCastException at construction.
     */
    private GalleryActivity activity;
    private LinearLayout rootLayout;

    /**
     * When true, done refuses to go on with fewer than minPhotos picks; when false, one pick is
     * enough.
     */
    private boolean multiSelect;
    /**
     * Read only when multiSelect is true, and no shown code changes it.
     */
    private int minPhotos = 3;
    /**
     * Caps the tray size and chooses which slot branch storeSelectedBitmaps runs; any value
     * outside 2 to 5 fills slot 2 only.
     */
    private int maxPhotos;

    /**
     * Most views looked up here are used without null checks, so each passed layout must contain
     * the ids it is searched for.
     */
    GalleryPickerView(final Context context, LinearLayout view,
            HListView bottomView, LinearLayout doneLayout, int maxPhotos,
            boolean multiSelect) {
        this.maxPhotos = maxPhotos;
        this.rootLayout = view;
        this.activity = (GalleryActivity) context;
        this.multiSelect = multiSelect;

        albumListView = (ListView) rootLayout.findViewById(R.id.listViewImage);
        emptyText = (TextView) rootLayout
                .findViewById(R.id.textview_no_gallery_image);
        HListView selectedListView = (HListView) bottomView
                .findViewById(R.id.hListView1);
        selectedListView.setHeaderDividersEnabled(true);
        selectedListView.setFooterDividersEnabled(true);
        photoGrid = (GridView) rootLayout.findViewById(R.id.gridGallery);
        this.bottomLayout = (LinearLayout) bottomView
                .findViewById(R.id.linearBottom);
        ImageView doneButton = (ImageView) doneLayout
                .findViewById(R.id.imageDone1);

        // Must come after photoGrid, emptyText and albumListView are found, because it already
        // selects an album and fills the grid through loadAlbumPhotos. The album adapter is built
        // only afterwards, so it wraps the filled list, and the checked flag set meanwhile shows
        // when the list first draws.
        loadAlbums();
        albumAdapter = new AlbumAdapter(rootLayout.getContext(), albums);
        selectedAdapter = new SelectedPhotosAdapter(context,
                new ArrayList<String>());
        selectedListView.setAdapter(selectedAdapter);
        doneButton.setOnClickListener(new DoneClickListener(context));

        albumListView.setAdapter(albumAdapter);
        albumListView.setOnItemClickListener(new AlbumItemClickListener());
        albumListView.setOnScrollListener(new GalleryScrollListener());
        photoGrid.setOnItemClickListener(new GalleryItemClickListener(context));
    }

    // Adds a photo to the selection
    private void addSelectedPhoto(String path) {
        // Goes through addPhoto, which enforces the maxPhotos cap and redraws the tray.
        this.selectedAdapter.addPhoto(path);
    }

    /**
     * Runs storeSelectedBitmaps off the UI thread behind a modal dialog. On the UI thread it then
     * starts CollageActivity when launchMode is 0, or otherwise sets RESULT_OK, decodes a preview
     * of the first pick and finishes.
     */
    private void saveAndFinish() {

        AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {

                storeSelectedBitmaps();
                // Runs after storeSelectedBitmaps, so each copy field gets the freshly decoded
                // slot bitmap; a slot left null keeps its copy field at whatever it held before.
                if (AppHolder.sharedState.getSlot2Photo() != null) {
                    AppHolder.sharedState.slot2PhotoCopy = AppHolder.sharedState
                            .getSlot2Photo();
                }
                if (AppHolder.sharedState.getSlot3Photo() != null) {
                    AppHolder.sharedState.slot3PhotoCopy = AppHolder.sharedState
                            .getSlot3Photo();
                }
                if (AppHolder.sharedState.getSlot4Photo() != null) {
                    AppHolder.sharedState.slot4PhotoCopy = AppHolder.sharedState
                            .getSlot4Photo();
                }
                if (AppHolder.sharedState.getSlot5Photo() != null) {
                    AppHolder.sharedState.slot5PhotoCopy = AppHolder.sharedState
                            .getSlot5Photo();
                }
                if (AppHolder.sharedState.getSlot6Photo() != null) {
                    AppHolder.sharedState.slot6PhotoCopy = AppHolder.sharedState
                            .getSlot6Photo();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                try {

                    // launchMode 0 replaces the gallery with CollageActivity, passing the grid
                    // choice kept in GalleryActivity's static gridPosition and gridValue.
                    if (GalleryActivity.launchMode == 0) {
                        Intent intent = new Intent(rootLayout.getContext(),
                                CollageActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("gridposition", GalleryActivity.gridPosition);
                        intent.putExtra("gridvalue", GalleryActivity.gridValue);
                        rootLayout.getContext().startActivity(intent);
                        ((GalleryActivity) rootLayout.getContext()).finish();
                    } else {
                        ((GalleryActivity) rootLayout.getContext())
                                .setResult(Activity.RESULT_OK);

                        try {
                            // Only the first picked photo becomes the preview; if it cannot be
                            // read, the empty catch below skips the preview and the gallery still
                            // finishes.
                            String firstPath = selectedAdapter.photoPaths.get(0);
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // The bounds-only decode reads width and height without allocating
                            // pixels, so the sample size can be chosen before the real decode.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeStream(new FileInputStream(
                                    firstPath), null, options);
                            int longestSide = Math.max(options.outWidth,
                                    options.outHeight);

                            int ratio = 1;
                            // Integer division: a 4000x3000 photo gives 4000 / 500 = 8 and decodes
                            // at 500x375. A 999-pixel side gives 999 / 500 = 1, so photos under
                            // 1000 pixels decode at full size.
                            if (longestSide > 500) {

                                ratio = Math.max(options.outWidth, options.outHeight) / 500;

                            }
                            options.inJustDecodeBounds = false;
                            options.inSampleSize = ratio;
                            // A failed decode is tried once more with the same options; if that
                            // also throws an Exception, the outer empty catch leaves
                            // AppConstants.previewBitmap unchanged.
                            try {
                                AppConstants.previewBitmap = BitmapFactory
                                        .decodeStream(
                                                new FileInputStream(
                                                        selectedAdapter.photoPaths
                                                                .get(0)), null,
                                                options);
                            } catch (Exception ex) {

                                AppConstants.previewBitmap = BitmapFactory
                                        .decodeStream(
                                                new FileInputStream(
                                                        selectedAdapter.photoPaths
                                                                .get(0)), null,
                                                options);
                            }

                        } catch (Exception ex) {

                        }

                        ((GalleryActivity) rootLayout.getContext()).finish();
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }

                // Reached after either branch and after a caught Exception, so the non-cancelable
                // dialog is closed once the activity has been told to finish.
                progressDialog.dismiss();

            }

            @Override
            protected void onPreExecute() {
                LayoutInflater inflater = (LayoutInflater) rootLayout
                        .getContext().getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);
                progressDialog = new Dialog(rootLayout.getContext());
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                View layout = inflater.inflate(R.layout.custom_progressbar,
                        null);
                progressDialog.setContentView(layout);
                progressDialog.getWindow().getAttributes().width = 400;
                progressDialog.getWindow().getAttributes().height = 400;
                progressDialog.getWindow().setGravity(Gravity.CENTER);
                progressDialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
                // Neither back nor an outside touch closes the dialog, so the user waits until
                // onPostExecute dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                TextView loadingText = (TextView) progressDialog
                        .findViewById(R.id.textView1);
                loadingText.setTypeface(null, Typeface.BOLD);
                loadingText.setText(" Loading... ");
                progressDialog.show();
            }
        };
        // Started with no parameters; doInBackground ignores params.
        task.execute();

    }

    // ADD IMAGE PATH TO THE LIST
    private void addImagePath(Cursor cursor, int columnIndex) {
        // File.length gives 0 for a missing or empty file, so such rows are left out of the grid;
        // a MediaStore row whose file was deleted never shows.
        File file = new File(cursor.getString(columnIndex));
        double size = file.length();
        if (size != 0)
            galleryPaths.add(cursor.getString(columnIndex));
    }

    /**
     * Decodes one photo in the background into the slot chosen by slotIndex (0 to 5), then
     * closes the gallery, or shows why the photo did not load. It returns null at once, before
     * decoding has run. Any other slot index decodes nothing.
     */
    private Bitmap loadBitmapAsync(final int slotIndex, final String path,
            final Context context) {
        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {

                BitmapFactory.Options options = new BitmapFactory.Options();
                try {

                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    // A missing or undecodable file gives no size.
                    if (options.outWidth <= 0) {
                        throw new FileNotFoundException("no image in " + path);
                    }
                    // The same 500-pixel rule as saveAndFinish: a 2000x1500 photo gives 2000 / 500
                    // = 4 and decodes at 500x375.
                    int longestSide = Math.max(options.outWidth, options.outHeight);

                    int ratio = 1;
                    if (longestSide > 500) {

                        ratio = Math.max(options.outWidth, options.outHeight) / 500;

                    }
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = ratio;

                    // Slot 0 only sets the image slot. Slots 1 to 5 also mirror the new bitmap
                    // into the matching field, just as saveAndFinish does.
                    if (slotIndex == 0) {

                        AppHolder.sharedState
                                .setSlot1Photo(BitmapFactory.decodeFile(path, options));

                    } else if (slotIndex == 1) {

                        AppHolder.sharedState
                                .setSlot2Photo(BitmapFactory.decodeFile(path, options));
                        AppHolder.sharedState.slot2PhotoCopy = AppHolder.sharedState
                                .getSlot2Photo();

                    } else if (slotIndex == 2) {
                        AppHolder.sharedState
                                .setSlot3Photo(BitmapFactory.decodeFile(path, options));
                        AppHolder.sharedState.slot3PhotoCopy = AppHolder.sharedState
                                .getSlot3Photo();
                    } else if (slotIndex == 3) {
                        AppHolder.sharedState
                                .setSlot4Photo(BitmapFactory.decodeFile(path, options));

                        AppHolder.sharedState.slot4PhotoCopy = AppHolder.sharedState
                                .getSlot4Photo();
                    } else if (slotIndex == 4) {
                        AppHolder.sharedState
                                .setSlot5Photo(BitmapFactory.decodeFile(path, options));
                        AppHolder.sharedState.slot5PhotoCopy = AppHolder.sharedState
                                .getSlot5Photo();
                    } else if (slotIndex == 5) {
                        AppHolder.sharedState
                                .setSlot6Photo(BitmapFactory.decodeFile(path, options));
                        AppHolder.sharedState.slot6PhotoCopy = AppHolder.sharedState
                                .getSlot6Photo();
                    }

                } catch (FileNotFoundException e) {

                    // Both failures return the text that onPostExecute shows; a null return means
                    // the decode went through.
                    e.printStackTrace();
                    return "Unable to load the photo";
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    return "Unable to load the photo";
                }

                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                // This runs on the UI thread. A missing or undecodable file or an out-of-memory
                // error is shown and the gallery stays open; otherwise it closes with RESULT_OK.
                if (result != null) {
                    Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                    return;
                }
                // A slot index outside 0 to 5 also reaches here, so the gallery closes with
                // RESULT_OK even though no slot was written.
                Intent returnIntent = new Intent();
                ((GalleryActivity) context).setResult(
                        Activity.RESULT_OK, returnIntent);
                ((GalleryActivity) context).finish();
            }
        }.execute();

        return null;
    }

    /**
     * Chooses the first album named camera in any letter case, or else the one with the strictly
     * highest photo count, keeping the earliest one on a tie. It then checks that album, fills the
     * grid with it and scrolls to it. Example: counts 12, 30, 30 pick index 1, but if index 2 were
     * named Camera it would win at once. A count of -1 never beats the starting 0, so with no
     * countable album nothing is selected.
     */
    private void selectLargestAlbum() {
        int maxIndex = -1;
        if (albums != null) {
            int maxAlbumCount = 0;
            for (int i = 0; i < albums.size(); i++) {

                if (albums.get(i).getName().equalsIgnoreCase("camera")) {

                    maxIndex = i;
                    break;
                }

                if (countAlbumPhotos(albums.get(i).bucketId) > maxAlbumCount) {
                    maxAlbumCount = countAlbumPhotos(albums.get(i).bucketId);
                    maxIndex = i;
                }

            }
        }

        if (maxIndex != -1 && albumListView != null) {
            albums.get(maxIndex).setChecked(true);
            loadAlbumPhotos(albums.get(maxIndex).bucketId);
            // Posted rather than run at once, so the scroll runs later from the list's queue
            // instead of inside the constructor.
            albumListView.post(new ScrollToLargestAlbumTask(maxIndex));

        }
    }

    /**
     * Scans every image newest first by DATE_TAKEN and keeps one AlbumInfo per bucket display
     * name. Each album's cover is therefore its newest photo, and albums are listed in order of
     * their newest photo.
     */
    private void loadAlbums() {
        // Set before the query, so the album click guard passes from here on, even when the cursor
        // comes back null.
        albumsLoaded = true;
        albums = new ArrayList<AlbumInfo>();

        Cursor allImagesCursor = rootLayout.getContext()
                .getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{
                                MediaStore.Images.Media.DATA,
                                MediaStore.Images.Media._ID,
                                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                                MediaStore.Images.Media.BUCKET_ID},
                        null,
                        null,
                        MediaStore.Images.Media.DATE_TAKEN + " DESC ");

        // Keyed by display name, not bucket id: two buckets with the same name collapse into one
        // entry that carries the first row's bucket id, and its grid shows only that bucket.
        Set<String> albumNames = new HashSet<String>();

        if (allImagesCursor != null) {
            for (int i = 0; i < allImagesCursor.getCount(); i++) {
                AlbumInfo info;
                info = new AlbumInfo();
                allImagesCursor.moveToPosition(i);

                int dataColumnIndex = allImagesCursor
                        .getColumnIndex(MediaStore.Images.Media.DATA);
                int nameColumnIndex = allImagesCursor
                        .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int bucketColumnIndex = allImagesCursor
                        .getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                allImagesCursor.getColumnIndex(MediaStore.Images.Media._ID);

                String currentAlbumName = allImagesCursor
                        .getString(nameColumnIndex);

                info.setName(currentAlbumName);
                info.setCoverPath(allImagesCursor.getString(dataColumnIndex));
                info.bucketId = allImagesCursor.getString(bucketColumnIndex);
                // HashSet.add returns false for a name already seen, so later rows of that album
                // are dropped; a null name counts as one more key.
                if (albumNames.add(currentAlbumName)) {

                    albums.add(info);
                }
            }
            allImagesCursor.close();

            // Runs only for a non-null cursor; otherwise albums stays empty, nothing is selected
            // and the grid gets no adapter.
            selectLargestAlbum(); // Select largest album after loading
        }

    }

    /**
     * Rebuilds galleryPaths for one bucket, newest first, and puts a fresh CheckableGalleryAdapter
     * on the grid. That drops any toggle states from the album shown before.
     */
    private void loadAlbumPhotos(String bucketId) {

        Cursor cursor = rootLayout.getContext().getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{
                                MediaStore.Images.Media.DATA,
                                MediaStore.Images.Media._ID},
                        MediaStore.Images.Media.BUCKET_ID + "=?",
                        new String[]{bucketId},
                        MediaStore.Images.Media.DATE_TAKEN + " DESC");

        // Assigned before the null check, so a null cursor leaves galleryPaths empty while the
        // grid keeps its previous adapter, which reads galleryPaths directly.
        galleryPaths = new ArrayList<String>();
        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                int dataColumnIndex = cursor.getColumnIndex(
                        MediaStore.Images.Media.DATA);
                addImagePath(cursor, dataColumnIndex);
            }
            cursor.close();

            // The grid is shown first, then hidden again below if no path survived the size filter
            // in addImagePath.
            emptyText.setVisibility(View.GONE);
            photoGrid.setVisibility(View.VISIBLE);

            galleryAdapter = new CheckableGalleryAdapter(
                    rootLayout.getContext(), galleryPaths);
            photoGrid.setAdapter(galleryAdapter);

            if (galleryPaths == null || galleryPaths.size() <= 0) {
                emptyText.setVisibility(View.VISIBLE);
                photoGrid.setVisibility(View.INVISIBLE);

            }
        }
    }

    /**
     * Returns the bucket's row count, or -1 when the query gives no cursor. Unlike loadAlbumPhotos
     * it does not skip empty files, so the count can exceed what the grid shows.
     */
    private int countAlbumPhotos(String bucketId) {
        Cursor cursor = rootLayout
                .getContext()
                .getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{
                                MediaStore.Images.Media.DATA,
                                MediaStore.Images.Media._ID},
                        MediaStore.Images.Media.BUCKET_ID + "=?",
                        new String[]{bucketId},
                        MediaStore.Images.Media.DATE_TAKEN + " DESC");

        if (cursor == null) {
            return -1;
        }

        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    /**
     * Leaves exactly one album checked, redraws the list and posts a scroll to it; index must be a
     * valid position, such as the one the list's click callback passes.
     */
    private void selectAlbum(int index) {

        if (albums != null && albums.size() > 0) {
            for (int i = 0; i < albums.size(); i++) {
                albums.get(i).setChecked(false);
            }
            albums.get(index).setChecked(true);
            if (albumAdapter != null) {

                albumAdapter.notifyDataSetChanged();

                albumListView.post(new ScrollToAlbumTask(index));

            }

        }
    }

    /**
     * One album row: its display name, its newest photo as the cover, the bucket id used in
     * queries, and a checked flag that picks the row background. AlbumAdapter reads name and
     * coverPath directly.
     */
    class AlbumInfo {

        private String name;
        private String coverPath;
        private boolean checked;
        String bucketId;

        String getName()
        {
            return name;
        }

        void setName(String name)
        {
            this.name = name;

        }

        void setCoverPath(String coverPath)
        {
            this.coverPath = coverPath;
        }

        public boolean isChecked()
        {
            return checked;
        }

        public void setChecked(boolean checked)
        {
            this.checked = checked;
        }
    }

    /**
     * Album list adapter whose rows show a cover thumbnail and a name, and highlight the checked
     * album.
     */
    private class AlbumAdapter extends BaseAdapter {

        Context context;
        ArrayList<AlbumInfo> albums = new ArrayList<AlbumInfo>();
        LayoutInflater inflater;

        AlbumAdapter(Context context, ArrayList<AlbumInfo> albums) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            // Replaces the initializer's empty list with the caller's list, which is the outer
            // albums object.
            this.albums = albums;
        }

        @Override
        public AlbumInfo getItem(int position)
        {
            return albums.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public int getCount()
        {
            return albums.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.grid_collage_row_album_item, null);
                // loadThumbnails is shared, so inflating any new row turns cover loading back on
                // for every row.
                loadThumbnails = true;
            }

            ImageView coverImage = (ImageView) convertView
                    .findViewById(R.id.imageView1);
            TextView albumName = (TextView) convertView
                    .findViewById(R.id.albumName);

            // Both branches set a background, so a recycled row never keeps the highlight of the
            // album it showed before.
            if (albums.get(position).isChecked()) {

                convertView
                        .setBackgroundResource(R.drawable.gallery_grid_background);
            } else {

                convertView
                        .setBackgroundResource(R.drawable.gallery_click_background);
            }

            // When false, the cover ImageView is left as it is, so a recycled row keeps the image
            // it last showed until loading is turned on again.
            if (loadThumbnails) {
                Glide.with(context)
                        .load("file://" + albums.get(position).coverPath)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(coverImage);
            }
            albumName.setText(albums.get(position).name);
            return convertView;
        }
    }

    /**
     * Drops tray entry index and reports the new tray size to the activity, so the count shown
     * there matches the tray.
     */
    private void removeSelectedPhoto(int index) {

        selectedAdapter.removePhoto(index);
        selectedAdapter.notifyDataSetChanged();
        activity.updateSelectedCount(selectedAdapter.getCount());
    }

    // Decodes the selected photos, downscaled to about 500px, into the shared editor state.
    private void storeSelectedBitmaps() {

        // Each pass checks path i but decodes from fixed tray indexes. The whole slot assignment
        // is repeated once per picked photo.
        for (int i = 0; i < selectedAdapter.photoPaths.size(); i++) {
            String path = selectedAdapter.photoPaths.get(i);
            BitmapFactory.Options options = new BitmapFactory.Options();
            try {

                options.inJustDecodeBounds = true;
                // The bounds-only pass allocates no pixels; it only checks path i. A missing file
                // here skips this pass through the outer catch.
                BitmapFactory.decodeStream(new FileInputStream(path), null,
                        options);

                // The background slot always comes from the first picked photo. Each decode takes
                // the sample factor of the photo it decodes from scaledOptions, not that of path i.
                AppHolder.sharedState.setSlot2Photo(BitmapFactory.decodeStream(
                        new FileInputStream(selectedAdapter.photoPaths.get(0)),
                        null, scaledOptions(0)));

                // maxPhotos sets how many slots are filled: 2 fills slots 2 and 3, 3 adds slot 4,
                // 4 adds slot 5, and 5 adds slot 6.
                if (maxPhotos == 2) {

                    AppHolder.sharedState.setSlot2Photo(BitmapFactory
                            .decodeStream(new FileInputStream(
                                    selectedAdapter.photoPaths.get(0)), null,
                                    scaledOptions(0)));
                    // A tray shorter than the slot count makes get(1) throw
                    // IndexOutOfBoundsException, and the catch then reuses photo 0. Example:
                    // maxPhotos 2 with one pick puts photo 0 in both slot 2 and slot 3.
                    try {
                        AppHolder.sharedState.setSlot3Photo(BitmapFactory
                                .decodeStream(new FileInputStream(
                                        selectedAdapter.photoPaths.get(1)),
                                        null, scaledOptions(1)));

                    }

                    catch (Exception ex) {

                        // If this fallback cannot open photo 0, the FileNotFoundException goes to
                        // the outer catch and ends this pass.
                        AppHolder.sharedState.setSlot3Photo(BitmapFactory
                                .decodeStream(new FileInputStream(
                                        selectedAdapter.photoPaths.get(0)),
                                        null, scaledOptions(0)));
                    }

                }

                else if (maxPhotos == 3) {

                    AppHolder.sharedState.setSlot2Photo(BitmapFactory
                            .decodeStream(new FileInputStream(
                                    selectedAdapter.photoPaths.get(0)), null,
                                    scaledOptions(0)));
                    // catch (Exception) does not take OutOfMemoryError; that error goes to the
                    // outer catch and skips the remaining slots of this pass.
                    try {
                        AppHolder.sharedState.setSlot3Photo(BitmapFactory
                                .decodeStream(new FileInputStream(
                                        selectedAdapter.photoPaths.get(1)),
                                        null, scaledOptions(1)));

                    }

                    catch (Exception ex) {

                        AppHolder.sharedState.setSlot3Photo(BitmapFactory
                                .decodeStream(new FileInputStream(
                                        selectedAdapter.photoPaths.get(0)),
                                        null, scaledOptions(0)));
                    }

                    try {
                        AppHolder.sharedState.setSlot4Photo(BitmapFactory
                                .decodeStream(new FileInputStream(
                                        selectedAdapter.photoPaths.get(2)),
                                        null, scaledOptions(2)));

                    }

                    catch (Exception ex) {

                        AppHolder.sharedState.setSlot4Photo(BitmapFactory
                                .decodeStream(new FileInputStream(
                                        selectedAdapter.photoPaths.get(0)),
                                        null, scaledOptions(0)));
                    }

                }

                else if (maxPhotos == 4) {

                    AppHolder.sharedState.setSlot2Photo(BitmapFactory
                            .decodeStream(new FileInputStream(
                                    selectedAdapter.photoPaths.get(0)), null,
                                    scaledOptions(0)));
                    try {
                        AppHolder.sharedState.setSlot3Photo(BitmapFactory
                                .decodeStream(new FileInputStream(
                                        selectedAdapter.photoPaths.get(1)),
                                        null, scaledOptions(1)));

                    }

                    catch (Exception ex) {

                        AppHolder.sharedState.setSlot3Photo(BitmapFactory
                                .decodeStream(new FileInputStream(
                                        selectedAdapter.photoPaths.get(0)),
                                        null, scaledOptions(0)));
                    }

                    try {
                        AppHolder.sharedState.setSlot4Photo(BitmapFactory
                                .decodeStream(new FileInputStream(
                                        selectedAdapter.photoPaths.get(2)),
                                        null, scaledOptions(2)));

                    }

                    catch (Exception ex) {

                        AppHolder.sharedState.setSlot4Photo(BitmapFactory
                                .decodeStream(new FileInputStream(
                                        selectedAdapter.photoPaths.get(0)),
                                        null, scaledOptions(0)));
                    }

                    // Example: maxPhotos 4 with three picks fills slots 2, 3 and 4 from photos 0,
                    // 1 and 2, and slot 5 falls back to photo 0.
                    try {
                        AppHolder.sharedState.setSlot5Photo(BitmapFactory
                                .decodeStream(new FileInputStream(
                                        selectedAdapter.photoPaths.get(3)),
                                        null, scaledOptions(3)));

                    }

                    catch (Exception ex) {

                        AppHolder.sharedState.setSlot5Photo(BitmapFactory
                                .decodeStream(new FileInputStream(
                                        selectedAdapter.photoPaths.get(0)),
                                        null, scaledOptions(0)));
                    }

                }

                else if (maxPhotos == 5) {

                    AppHolder.sharedState.setSlot2Photo(BitmapFactory
                            .decodeStream(new FileInputStream(
                                    selectedAdapter.photoPaths.get(0)), null,
                                    scaledOptions(0)));
                    try {
                        AppHolder.sharedState.setSlot3Photo(BitmapFactory
                                .decodeStream(new FileInputStream(
                                        selectedAdapter.photoPaths.get(1)),
                                        null, scaledOptions(1)));

                    } catch (Exception ex) {

                        AppHolder.sharedState.setSlot3Photo(BitmapFactory
                                .decodeStream(new FileInputStream(
                                        selectedAdapter.photoPaths.get(0)),
                                        null, scaledOptions(0)));
                    }
                    try {
                        AppHolder.sharedState.setSlot4Photo(BitmapFactory
                                .decodeStream(new FileInputStream(
                                        selectedAdapter.photoPaths.get(2)),
                                        null, scaledOptions(2)));

                    } catch (Exception ex) {

                        AppHolder.sharedState.setSlot4Photo(BitmapFactory
                                .decodeStream(new FileInputStream(
                                        selectedAdapter.photoPaths.get(0)),
                                        null, scaledOptions(0)));
                    }

                    try {
                        AppHolder.sharedState.setSlot5Photo(BitmapFactory
                                .decodeStream(new FileInputStream(
                                        selectedAdapter.photoPaths.get(3)),
                                        null, scaledOptions(3)));

                    } catch (Exception ex) {

                        AppHolder.sharedState.setSlot5Photo(BitmapFactory
                                .decodeStream(new FileInputStream(
                                        selectedAdapter.photoPaths.get(0)),
                                        null, scaledOptions(0)));
                    }

                    // Slot 6 takes the fifth pick; like slots 3 to 5, it falls back to photo 0
                    // when that pick is missing or fails to open.
                    try {
                        AppHolder.sharedState.setSlot6Photo(BitmapFactory
                                .decodeStream(new FileInputStream(
                                        selectedAdapter.photoPaths.get(4)),
                                        null, scaledOptions(4)));
                    }

                    catch (Exception ex) {

                        AppHolder.sharedState.setSlot6Photo(BitmapFactory
                                .decodeStream(new FileInputStream(
                                        selectedAdapter.photoPaths.get(0)),
                                        null, scaledOptions(0)));
                    }
                }

            } catch (FileNotFoundException e) {
                // A missing file ends only this pass; later passes still run and write the slots
                // again.
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

    // The sample factor that brings tray photo k to about 500px on its longer side.
    private BitmapFactory.Options scaledOptions(int k) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A missing or undecodable file leaves a width and height of 0 or -1; either one divided
        // by 500 is 0, which the clamp below raises to 1.
        BitmapFactory.decodeFile(selectedAdapter.photoPaths.get(k), options);
        options.inJustDecodeBounds = false;
        // Example: 1200x800 gives 1200 / 500 = 2, while 480x320 gives 0, clamped to 1 so the
        // decode is full size.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 500);
        return options;
    }

    // GALLERY ADAPTER //
    private class CheckableGalleryAdapter extends BaseAdapter {

        Context context;
        LayoutInflater inflater;
        SparseBooleanArray checkedStates;

        CompoundButton.OnCheckedChangeListener listener = new CheckChangeListener();

        /** Photo path list. */
        ArrayList<String> photoPaths = new ArrayList<String>();

        /**
         * Grid adapter whose cells are a thumbnail and a toggle, with toggle states kept in
         * checkedStates by position. getCount and getView read the outer galleryPaths, which
         * loadAlbumPhotos also passes in as photoPaths, so both name the same list while that
         * adapter is on the grid.
         */
        CheckableGalleryAdapter(Context context, ArrayList<String> photoPaths) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.checkedStates = new SparseBooleanArray();
            this.photoPaths = photoPaths;
        }

        /**
         * Collects, in grid order, the paths whose position was last recorded as checked;
         * positions never toggled read as false.
         */
        ArrayList<String> getSelectedPaths() {
            ArrayList<String> selectedPaths = new ArrayList<String>();

            for (int i = 0; i < photoPaths.size(); i++) {
                if (checkedStates.get(i)) {
                    selectedPaths.add(photoPaths.get(i));
                }
            }
            return selectedPaths;
        }

        @Override
        public int getCount()
        {
            return galleryPaths.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Gives no item object; cells look up their path in galleryPaths by position instead.
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.grid_collage_row_multiphoto_item,
                        null);
            }

            ToggleButton toggleBtn = (ToggleButton) convertView
                    .findViewById(R.id.toggleButton1);
            Glide
                    .with(context)
                    .load("file://" + galleryPaths.get(position))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into((ImageView) convertView
                            .findViewById(R.id.imageView1));

            // The tag is set before setChecked because a recycled toggle still has the listener
            // from its last binding. setChecked can fire that listener, which must then write to
            // the new position, and it stores the value already held there.
            toggleBtn.setTag(position);
            toggleBtn.setChecked(checkedStates.get(position));
            toggleBtn.setOnCheckedChangeListener(listener);
            return convertView;
        }

        class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked)
            {
                // Keyed by the position tag, so a recycled toggle updates the cell it shows now,
                // not the one it showed before.
                checkedStates.put((Integer) buttonView.getTag(), isChecked);

            }
        }
    }

    @Override
    public void onClick(View v)
    {
    }

    // SELECTED GALLERY ADAPTER //
    private class SelectedPhotosAdapter extends BaseAdapter {

        Context context;
        LayoutInflater inflater;

        /** Photo path list. */
        ArrayList<String> photoPaths;

        /**
         * The tray adapter keeps picked paths in tap order, and tapping a tray thumbnail removes
         * it; the caller passes a fresh empty list.
         */
        SelectedPhotosAdapter(Context context, ArrayList<String> photoPaths) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.photoPaths = new ArrayList<String>();
            this.photoPaths = photoPaths;
        }

        private void addPhoto(String path) {
            // Duplicates are allowed, so tapping the same grid photo twice adds it twice. Example:
            // with maxPhotos 3, the fourth tap shows the limit toast and adds nothing.
            if (photoPaths.size() < maxPhotos) {
                photoPaths.add(path);
                notifyDataSetChanged();
            } else {
                Toast.makeText(context,
                        "Maximum " + maxPhotos
                                + " photos can be selected.",
                        Toast.LENGTH_SHORT).show();
            }
        }

        private void removePhoto(int index) {
            // Removes by index and shifts later entries left; the redraw rebinds each thumbnail's
            // listener to its new position.
            photoPaths.remove(index);
            notifyDataSetChanged();
        }

        @Override
        public String getItem(int position)
        {
            return photoPaths.get(position);
        }

        @Override
        public int getCount()
        {
            return photoPaths.size();
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.grid_collage_test_item_1,
                        null);
            }

            Glide.with(context)
                    .load("file://" + photoPaths.get(position))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into((ImageView) convertView.findViewById(R.id.image));
            // A new listener on each binding captures the current position, so after a removal and
            // redraw each thumbnail removes itself.
            convertView.setOnClickListener(new RemovePhotoListener(position));

            return convertView;
        }

        class RemovePhotoListener implements View.OnClickListener {
            private final int position;

            RemovePhotoListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v)
            {
                removeSelectedPhoto(this.position);
            }
        }
    }

    /**
     * Done button handler: it checks the tray size against minPhotos and emptiness before starting
     * saveAndFinish.
     */
    private class DoneClickListener implements View.OnClickListener {
        private final Context context;

        DoneClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {

            // Example: with multiSelect and two picks, the toast asks for at least 3; without
            // multiSelect, one pick is enough to go on.
            if (multiSelect && selectedAdapter.photoPaths.size() < minPhotos) {
                Toast.makeText(
                        context,
                        "Select atleast " + minPhotos
                                + " photos.",
                        Toast.LENGTH_SHORT).show();
            } else {
                // Otherwise done saves only when selectMode is 0 and at least one photo is
                // picked. In other modes, nothing happens here.
                if (selectedAdapter.photoPaths.size() > 0) {
                    if (GalleryActivity.selectMode == 0) {
                        saveAndFinish();
                    }
                } else if (selectedAdapter.photoPaths.size() == 0) {
                    Toast.makeText(context, "Please select the images",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    // GALLERY ITEM CLICK LISTENER //
    private class GalleryItemClickListener implements AdapterView.OnItemClickListener {
        private final Context context;

        GalleryItemClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id)
        {
            // selectMode 0 gathers taps into the tray. Any other mode decodes the tapped photo
            // straight into slot GalleryActivity.slotIndex and closes the gallery.
            if (GalleryActivity.selectMode == 0) {

                String path = galleryPaths.get(position);
                // Adds to the tray and then reports its size, which stays the same when the cap
                // refused the photo.
                addSelectedPhoto(path);
                ((GalleryActivity) context).updateSelectedCount(selectedAdapter.getCount());

            } else {

                String path = galleryPaths.get(position);
                // The returned Bitmap is null and goes unused; the slot is filled later by the
                // background task.
                loadBitmapAsync(GalleryActivity.slotIndex, path, context);
            }
        }
    }

    /**
     * Highlights the tapped album and reloads the grid with its photos. It then stops cover
     * loading until the list's scroll state next changes or a new row is inflated.
     */
    private class AlbumItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id)
        {

            if (!albumsLoaded) {
                return;
            }

            selectAlbum(position);
            loadAlbumPhotos(albums.get(position).bucketId);

            loadThumbnails = false; // not loading thumbnails now

        }
    }

    /**
     * Any change of scroll state turns cover loading back on for the album list.
     */
    private class GalleryScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount)
        {

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
            loadThumbnails = true; // scroll state changed, thumbnails may load again
        }

    }

    /**
     * Removes every child of the bottom layout; a null bottomLayout, left by a failed lookup in
     * the constructor, is skipped.
     */
    void clearBottomLayout() {
        if (this.bottomLayout != null) {
            bottomLayout.removeAllViews();
        }
    }

    /**
     * Posted by selectLargestAlbum to bring the album chosen at startup into view.
     */
    private class ScrollToLargestAlbumTask implements Runnable {

        private final int position;

        ScrollToLargestAlbumTask(int position) {
            this.position = position;
        }

        @Override
        public void run()
        {
            albumListView.smoothScrollToPosition(position);
        }
    }

    /**
     * Posted by selectAlbum to bring the tapped album into view after the list redraws.
     */
    private class ScrollToAlbumTask implements Runnable {
        private final int position;

        ScrollToAlbumTask(int position) {
            this.position = position;
        }

        @Override
        public void run()
        {
            albumListView.smoothScrollToPosition(position);
        }
    }
}
