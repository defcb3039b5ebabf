/*
 * Builds a photo picker inside GalleryActivity: it queries MediaStore for images, groups them into
 * albums by bucket display name, lists the albums and shows the chosen album's images in a grid.
 * Tapping a grid image either adds its path to a horizontal strip of selected photos or, when
 * returnResult is set, decodes it at once into an AppConstants slot. The done button waits for its
 * click animation to end, then checks how many photos are selected. It then decodes them on an
 * AsyncTask into the AppConstants slot fields and starts FramesActivity with the text extras.
 * Shared fields such as reloadImages, errorMessage and processingSucceeded carry state between the
 * adapters, the listeners and that background task.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.provider.MediaStore.Images.Media;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import best.live_wallpapers.valentine_day_photo_greetings.custom_galry.widget.HListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Owns every view and adapter of the picker. The constructor must look up views before loading
 * albums, because loading also selects an initial album and fills the grid.
 */
class PhotoPicker implements OnClickListener {
    /**
     * The constructor's context cast to GalleryActivity. It is used to update the selection count
     * label and to start the next activity.
     */
    private GalleryActivity activity;
    private AlbumAdapter albumAdapter;
    private ListView albumList;
    private ArrayList<Album> albums;
    /**
     * Set at the start of loadAlbums. Album list clicks are ignored while it is false.
     */
    private boolean albumsLoaded;
    private final Animation clickAnimation;
    /**
     * Copied from maxCount, so it always equals maxSelection. The done task uses it to choose how
     * many slots to fill (1 to 6), and it is also sent as the text count extra.
     */
    private int letterCount;
    private final LoadingDialog loadingDialog;
    private GalleryImageAdapter gridAdapter;
    private ImageView doneButton;
    private TextView emptyText;
    /**
     * Set by loadPhotoBitmap when a decode fails. The done flow clears it before its task and the
     * result flow clears it after showing the toast, so an old error never blocks a later attempt.
     */
    private String errorMessage;
    private int textStyle;
    private GridView imageGrid;
    private ArrayList<String> imagePaths;
    private LinearLayout bottomBar;
    private LinearLayout rootLayout;
    /**
     * When true, the done button requires at least minPhotos selected photos before it goes on.
     */
    private boolean multiSelect;
    /**
     * Written on the AsyncTask's background thread and read in onPostExecute on the UI thread. It
     * is true only when the chosen letterCount case finished with no errorMessage.
     */
    private boolean processingSucceeded;
    /**
     * When false, AlbumAdapter skips reloading covers into reused rows. An album click sets it
     * false; a newly inflated row or any scroll state change sets it true again.
     */
    private boolean reloadImages = true;
    private SelectedPhotosAdapter selectedAdapter;
    /**
     * When true, loadPhotoBitmap ignores the slot index and writes only AppConstants.blurPhoto.
     */
    private boolean singleMode;
    private String nameText;
    /**
     * Upper bound on the selected strip, enforced in SelectedPhotosAdapter.addPhoto.
     */
    private int maxSelection;
    private int minPhotos = 3;
    /**
     * Reused for every decode. setRotate replaces the previous rotation instead of adding to it,
     * so one photo's rotation never carries over to the next.
     */
    private Matrix rotationMatrix = new Matrix();
    private Intent nextIntent;
    /**
     * Switches the picker to a one-tap flow. A grid tap decodes straight into photoSlot and
     * finishes the activity, and the done button's collage task is skipped.
     */
    private  boolean returnResult;
    /**
     * Slot index passed to loadPhotoBitmap when returnResult is set, using the same 0 to 5
     * numbering as the collage slots.
     */
    private int photoSlot;

    /**
     * The order matters. albumList, emptyText and imageGrid are looked up before loadAlbums,
     * because loadAlbums calls selectLargestAlbum, which writes to the grid and posts to
     * albumList. albumAdapter is built after loadAlbums, so it wraps the filled albums list.
     */
    PhotoPicker(Context context, LinearLayout mainLayout, HListView selectedBar, LinearLayout bottomLayout, boolean multiSelect,  int maxCount, int textStyle, String nameText,boolean returnResult,int photoSlot, boolean singleMode, Animation clickAnimation, LoadingDialog loadingDialog){
        this.singleMode = singleMode;
        this.maxSelection = maxCount;
        this.clickAnimation = clickAnimation;
        this.rootLayout = mainLayout;
        this.activity = (GalleryActivity) context;
        this.multiSelect = multiSelect;
        this.loadingDialog = loadingDialog;
        this.albumList = (ListView) this.rootLayout.findViewById(R.id.listViewImage);
        this.emptyText = (TextView) this.rootLayout.findViewById(R.id.textview_no_gallery_image);
        HListView selectedList = (HListView) selectedBar.findViewById(R.id.hListView1);
        selectedList.setHeaderDividersEnabled(true);
        selectedList.setFooterDividersEnabled(true);
        this.imageGrid = (GridView) this.rootLayout.findViewById(R.id.gridGallery);
        this.bottomBar = (LinearLayout) selectedBar.findViewById(R.id.linearBottom);
        this.doneButton = (ImageView) bottomLayout.findViewById(R.id.imageDone1);
        // Fills albums, marks the initial album as selected and loads its images into the grid
        // before any adapter is attached to the album list.
        this.loadAlbums();
        this.albumAdapter = new AlbumAdapter(this.rootLayout.getContext(), this.albums);
        this.selectedAdapter = new SelectedPhotosAdapter(context, new ArrayList<>());
        selectedList.setAdapter(this.selectedAdapter);
        this.doneButton.setOnClickListener(new DoneClickListener(context));
        this.albumList.setAdapter(this.albumAdapter);
        this.albumList.setOnItemClickListener(new AlbumClickListener());
        this.albumList.setOnScrollListener(new GalleryScrollListener());
        this.imageGrid.setOnItemClickListener(new GalleryItemClickListener(context));
        // These fields are read only by click handlers and the done task, so assigning them after
        // the listeners are registered is enough.
        this.letterCount=maxCount;
        this.textStyle=textStyle;
        this.nameText=nameText;
        this.returnResult=returnResult;
        this.photoSlot=photoSlot;
    }

    /**
     * Binds the albums list to rows with a cover thumbnail and a name. The selected album gets a
     * different background.
     */
    private class AlbumAdapter extends BaseAdapter {
        Context context;
        ArrayList<Album> items = new ArrayList();
        LayoutInflater inflater;

        AlbumAdapter(Context context, ArrayList<Album> arrayList) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.items = arrayList;
        }

        public int getCount() {
            return this.items.size();
        }

        public Album getItem(int i) {
            return this.items.get(i);
        }

        public long getItemId(int i) {
            return (long) i;
        }

        /**
         * A newly inflated row sets reloadImages so its cover is always loaded. A reused row
         * reloads its cover only while reloadImages is still true.
         */
        public View getView(int i, View row, ViewGroup viewGroup) {
            View vi = row;
            if (vi == null) {
                vi = this.inflater.inflate(R.layout.grid_collage_row_album_item, null);
                reloadImages = true;
            }
            ImageView image = (ImageView) vi.findViewById(R.id.imageView1);
            TextView name = (TextView) vi.findViewById(R.id.albumName);

            if (items.get(i).isSelected()) {
                vi.setBackgroundResource(R.drawable.gallery_grid_background);
            } else {
                vi.setBackgroundResource(R.drawable.gallery_click_background);
            }

            if (reloadImages) {
                Glide.with(context).load("file://" + items.get(i).coverPath).diskCacheStrategy(DiskCacheStrategy.ALL).into(image);
            }
            name.setText(items.get(i).getName());
            return vi;
        }
    }

    /**
     * Binds imagePaths to grid cells, each with a thumbnail and a toggle. checkedStates records
     * each toggle's state by grid position.
     */
    private class GalleryImageAdapter extends BaseAdapter {
        OnCheckedChangeListener checkedListener = new CheckedChangeListener();
        Context context;
        LayoutInflater inflater;
        ArrayList<String> paths = new ArrayList();
        SparseBooleanArray checkedStates;

        class CheckedChangeListener implements OnCheckedChangeListener {
            CheckedChangeListener() {
            }

            /**
             * The toggle's tag holds the grid position set in getView, so the new state is stored
             * under the position the cell currently shows.
             */
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                checkedStates.put((Integer) compoundButton.getTag(), isChecked);
            }
        }

        GalleryImageAdapter(Context context, ArrayList<String> arrayList) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.checkedStates = new SparseBooleanArray();
            this.paths = arrayList;
        }

        /**
         * Reads the outer imagePaths, not paths. loadAlbumImages builds each adapter from
         * imagePaths, so both names refer to the same list.
         */
        public int getCount() {
            return imagePaths.size();
        }

        public Object getItem(int i) {
            return null;
        }

        public long getItemId(int i) {
            return (long) i;
        }

        /**
         * Returns checked paths in grid order. SparseBooleanArray.get gives false for positions
         * never toggled, so those are left out.
         */
        ArrayList<String> getCheckedPaths() {
            ArrayList<String> arrayList = new ArrayList();
            for (int i = 0; i < this.paths.size(); i++) {
                if (this.checkedStates.get(i)) {
                    arrayList.add(this.paths.get(i));
                }
            }
            return arrayList;
        }

        public View getView(int i, View row, ViewGroup viewGroup) {
            View vi = row;
            if (vi == null) {
                vi = this.inflater.inflate(R.layout.grid_collage_row_multiphoto_item, null);
            }
            ToggleButton select = (ToggleButton) vi.findViewById(R.id.toggleButton1);
            ImageView image = (ImageView) vi.findViewById(R.id.imageView1);
            Glide.with(this.context).load("file://" + imagePaths.get(i)).diskCacheStrategy(DiskCacheStrategy.ALL).into(image);
            // The tag is set before setChecked. A recycled toggle still carries checkedListener
            // from its last binding, so setChecked fires it, and the new tag makes it record the
            // state under this cell's position.
            select.setTag(i);
            select.setChecked(this.checkedStates.get(i));
            select.setOnCheckedChangeListener(this.checkedListener);
            return vi;
        }
    }

    /**
     * Backs the horizontal strip of selected photo paths. Tapping a thumbnail removes that photo.
     */
    private class SelectedPhotosAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        ArrayList<String> selectedPaths = new ArrayList();

        /**
         * Holds the position captured when the view was bound. Each removal calls
         * notifyDataSetChanged, which rebinds views and attaches listeners with the updated
         * positions.
         */
        class SelectedPhotoClickListener implements OnClickListener {
            private final int position;

            SelectedPhotoClickListener(int position) {
                this.position = position;
            }

            public void onClick(View view) {
                removeSelectedPhoto(this.position);
            }
        }

        SelectedPhotosAdapter(Context context, ArrayList<String> arrayList) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.selectedPaths = arrayList;
        }

        /**
         * There is no duplicate check, so tapping the same grid image twice adds the path twice.
         * Example: with maxSelection 4 and 4 paths already selected, the fifth tap shows the toast
         * and the list stays at 4.
         */
        private void addPhoto(String address) {
            if (this.selectedPaths.size() < maxSelection) {
                this.selectedPaths.add(address);
                notifyDataSetChanged();
            } else {
                Toast.makeText(this.context, "Maximum " + maxSelection + " photos can be selected.", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Removes by index, so every later photo moves one position left.
         */
        private void removePhoto(int position) {
            this.selectedPaths.remove(position);
            notifyDataSetChanged();
        }

        public int getCount() {
            return this.selectedPaths.size();
        }

        public String getItem(int i) {
            return this.selectedPaths.get(i);
        }

        public long getItemId(int i) {
            return (long) i;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {
            View vi = view;
            if (vi == null) {
                vi = this.inflater.inflate(R.layout.grid_collage_test_item_1, null);
            }
            Glide.with(this.context).load("file://" + this.selectedPaths.get(i)).diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView) vi.findViewById(R.id.image));
            vi.setOnClickListener(new SelectedPhotoClickListener(i));
            return vi;
        }
    }

    private void selectPhoto(String photoPath) {
        this.selectedAdapter.addPhoto(photoPath);
    }

    /**
     * Skips a row whose file has zero length. File.length also returns 0 for a missing file, so a
     * path to a deleted image is skipped as well.
     */
    private void addImageIfValid(Cursor cursor, int columnIndex) {
        if (new File(cursor.getString(columnIndex)).length() != 0) {
            this.imagePaths.add(cursor.getString(columnIndex));
        }
    }

    /**
     * Decodes one image file, scaled down and rotated by its EXIF orientation, into the
     * AppConstants field for the slot. When returnResult is set, it also reports a failure or
     * finishes the activity. Only the grid tap calls it with returnResult set, on the UI thread.
     * The done task calls it on a background thread only when returnResult is false, so the toast
     * and finish branches never run off the UI thread.
     */
    private void loadPhotoBitmap(int slot, String path, Context context) {
        Options options = new Options();
        int scale = 1;
        try {
            // This first pass reads only the dimensions and returns no bitmap. decodeFile opens
            // and closes the file for each pass. A missing or undecodable file gives no size.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth <= 0) {
                throw new FileNotFoundException("no image in " + path);
            }
            // Downsample so that the longer side ends up around 500 pixels
            if (Math.max(options.outWidth, options.outHeight) > 500) {
                // Integer division. For 4000x3000, scale is 4000/500 = 8 and the decode is
                // 500x375. For 1200x800, scale is 2 and the decode is 600x400. For 1499x1000,
                // scale is also 2, giving about 750x500. BitmapFactory treats inSampleSize as a
                // power of two and rounds a value such as 3 down to 2.
                scale = Math.max(options.outWidth, options.outHeight) / 500;
            }
            options.inJustDecodeBounds = false;
            // With inJustDecodeBounds cleared, the second decodeFile call returns a real bitmap at
            // the reduced size.
            options.inSampleSize = scale;
            // In singleMode the index is ignored and the result always goes to blurPhoto.
            // Otherwise the index picks the AppConstants slot, and an index outside 0..5 decodes
            // nothing but still reaches the returnResult finish below.
            if (!singleMode) {
                switch (slot) {
                    case 0:
                        AppConstants.slot1Photo = BitmapFactory.decodeFile(path, options);
                        // readExifRotation gives 0, 90, 180 or 270. createBitmap applies the
                        // rotation, so a 90 or 270 turn swaps width and height: a 500x375 decode
                        // becomes 375x500. The filter flag smooths the rotated pixels.
                        this.rotationMatrix.setRotate((float) readExifRotation(path));
                        AppConstants.slot1Photo = Bitmap.createBitmap(AppConstants.slot1Photo, 0, 0, AppConstants.slot1Photo.getWidth(), AppConstants.slot1Photo.getHeight(), this.rotationMatrix, true);
                        // Slot 0 also becomes the blurred background's photo. Both fields point to the
                        // same rotated bitmap.
                        AppConstants.blurPhoto = AppConstants.slot1Photo;
                        break;
                    case 1:
                        AppConstants.slot2Photo = BitmapFactory.decodeFile(path, options);
                        this.rotationMatrix.setRotate((float) readExifRotation(path));
                        AppConstants.slot2Photo = Bitmap.createBitmap(AppConstants.slot2Photo, 0, 0, AppConstants.slot2Photo.getWidth(), AppConstants.slot2Photo.getHeight(), this.rotationMatrix, true);
                        break;
                    case 2:
                        AppConstants.slot3Photo = BitmapFactory.decodeFile(path, options);
                        this.rotationMatrix.setRotate((float) readExifRotation(path));
                        AppConstants.slot3Photo = Bitmap.createBitmap(AppConstants.slot3Photo, 0, 0, AppConstants.slot3Photo.getWidth(), AppConstants.slot3Photo.getHeight(), this.rotationMatrix, true);
                        break;
                    case 3:
                        AppConstants.slot4Photo = BitmapFactory.decodeFile(path, options);
                        this.rotationMatrix.setRotate((float) readExifRotation(path));
                        AppConstants.slot4Photo = Bitmap.createBitmap(AppConstants.slot4Photo, 0, 0, AppConstants.slot4Photo.getWidth(), AppConstants.slot4Photo.getHeight(), this.rotationMatrix, true);
                        break;
                    case 4:
                        AppConstants.slot5Photo = BitmapFactory.decodeFile(path, options);
                        this.rotationMatrix.setRotate((float) readExifRotation(path));
                        AppConstants.slot5Photo = Bitmap.createBitmap(AppConstants.slot5Photo, 0, 0, AppConstants.slot5Photo.getWidth(), AppConstants.slot5Photo.getHeight(), this.rotationMatrix, true);
                        break;
                    case 5:
                        AppConstants.slot6Photo = BitmapFactory.decodeFile(path, options);
                        this.rotationMatrix.setRotate((float) readExifRotation(path));
                        AppConstants.slot6Photo = Bitmap.createBitmap(AppConstants.slot6Photo, 0, 0, AppConstants.slot6Photo.getWidth(), AppConstants.slot6Photo.getHeight(), this.rotationMatrix, true);
                        break;
                }
            } else {
                // Uses the same decode, rotate and replace steps as the slot cases, but the result
                // goes only to blurPhoto.
                AppConstants.blurPhoto = BitmapFactory.decodeFile(path, options);
                this.rotationMatrix.setRotate((float) readExifRotation(path));
                AppConstants.blurPhoto = Bitmap.createBitmap(AppConstants.blurPhoto, 0, 0, AppConstants.blurPhoto.getWidth(), AppConstants.blurPhoto.getHeight(), this.rotationMatrix, true);
            }
        } catch (FileNotFoundException e) {
            // A missing or undecodable file or an out-of-memory error leaves the slot unchanged
            // and sets errorMessage: the collage task then shows it and stays, and the result flow
            // below shows it and keeps the gallery open.
            e.printStackTrace();
            errorMessage = "Unable to load the photo";
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            errorMessage = "Unable to load the photo";
        } catch (Throwable th) {
            if (returnResult) {
                Intent resultIntent = new Intent();
                ((GalleryActivity)context).setResult(android.app.Activity.RESULT_OK, resultIntent);
                ((GalleryActivity)context).finish();
            }
            throw th;
        }
        // Only the result-returning flow ends the activity here, once the photo has loaded. The
        // collage flow starts FramesActivity instead.
        if (returnResult && errorMessage != null) {
            // The activity stays open so the user can tap another image. errorMessage is cleared
            // here because the result flow has no other place that resets it.
            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            errorMessage = null;
        } else if (returnResult) {
            Intent resultIntent = new Intent();
            ((GalleryActivity)context).setResult(android.app.Activity.RESULT_OK, resultIntent);
            ((GalleryActivity)context).finish();
        }
    }

    // Picks the camera album if there is one, otherwise the album with the most images
    private void selectLargestAlbum() {
        // largestAlbumSize starts at 0, so an album has to hold at least one image to be chosen by
        // size. countAlbumImages returns -1 for a failed query, which can never win.
        int i = 0;
        int largestAlbumSize = 0;
        int largestAlbumIndex = -1;
        int selectedIndex = -1;
        if (this.albums != null) {
            while (true) {
                if (i >= this.albums.size()) {
                    selectedIndex = largestAlbumIndex;
                    break;
                }
                // The loop stops at the first album named camera in any letter case, so later
                // albums are not counted. Example: with albums A(10), Camera(3), B(50), Camera is
                // chosen and B is never queried.
                if (this.albums.get(i).getName().equalsIgnoreCase("camera")) {
                    selectedIndex = i;
                    break;
                }
                int imageCount = countAlbumImages(this.albums.get(i).bucketId);
                if (imageCount > largestAlbumSize) {
                    largestAlbumSize = imageCount;
                    largestAlbumIndex = i;
                }
                i++;
            }
        }
        // selectedIndex stays -1 when albums is empty or every album counted zero images. In that
        // case nothing is marked and the grid is not loaded.
        if (selectedIndex != -1 && this.albumList != null) {
            this.albums.get(selectedIndex).setSelected(true);
            loadAlbumImages(this.albums.get(selectedIndex).bucketId);
            // Posted rather than run at once: from the constructor, albumList has no adapter yet.
            // The posted task runs after the constructor has attached albumAdapter.
            this.albumList.post(new ScrollToAlbumTask(selectedIndex));
        }
    }

    /**
     * Rows come newest first by DATE_TAKEN. The first row seen for each display name creates that
     * album, so its cover is the album's newest image. Buckets that share a display name merge
     * into the first one found, keeping its bucketId. It ends by selecting an initial album.
     */
    private void loadAlbums() {
        this.albumsLoaded = true;
        this.albums = new ArrayList();
        Cursor cursor = this.rootLayout.getContext().getContentResolver().query(Media.EXTERNAL_CONTENT_URI, new String[]{Media.DATA, Media._ID, Media.BUCKET_DISPLAY_NAME, Media.BUCKET_ID}, null, null, Media.DATE_TAKEN + " DESC ");
        HashSet<String> albumNames = new HashSet();
        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                Album album = new Album();
                cursor.moveToPosition(i);
                int dataIndex = cursor.getColumnIndex(Media.DATA);
                int albumNameIndex = cursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME);
                int albumIdIndex = cursor.getColumnIndex(Media.BUCKET_ID);
                String albumName = cursor.getString(albumNameIndex);
                album.setName(albumName);
                album.setCoverPath(cursor.getString(dataIndex));
                album.bucketId = cursor.getString(albumIdIndex);
                // HashSet.add returns false for a name already seen, so later rows of the same
                // album only build a throwaway Album. A null display name is accepted once, like
                // any other key.
                if (albumNames.add(albumName)) {
                    this.albums.add(album);
                }
            }
            cursor.close();
        }
        selectLargestAlbum();
    }

    /**
     * Replaces imagePaths and builds a new grid adapter each time, so toggle states from the
     * previous album are dropped. Paths whose files are empty or missing are left out by
     * addImageIfValid.
     */
    private void loadAlbumImages(String albumId) {
        Cursor cursor = this.rootLayout.getContext().getContentResolver().query(Media.EXTERNAL_CONTENT_URI, new String[]{Media.DATA, Media._ID}, Media.BUCKET_ID + "=?", new String[]{albumId}, Media.DATE_TAKEN + " DESC");
        this.imagePaths = new ArrayList();
        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                addImageIfValid(cursor, cursor.getColumnIndex(Media.DATA));
            }
            cursor.close();
        }
        this.emptyText.setVisibility(View.GONE);
        this.imageGrid.setVisibility(View.VISIBLE);
        this.gridAdapter = new GalleryImageAdapter(this.rootLayout.getContext(), this.imagePaths);
        this.imageGrid.setAdapter(this.gridAdapter);
        // imagePaths was just assigned a new list, so only the empty case applies here. The grid
        // is made INVISIBLE, not GONE, while the empty text is shown.
        if (this.imagePaths == null || this.imagePaths.size() <= 0) {
            this.emptyText.setVisibility(View.VISIBLE);
            this.imageGrid.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs the same query as loadAlbumImages but only counts the rows, returning -1 when the
     * resolver gives no cursor.
     */
    private int countAlbumImages(String albumId) {
        Cursor cursor = this.rootLayout.getContext().getContentResolver().query(Media.EXTERNAL_CONTENT_URI, new String[]{Media.DATA, Media._ID}, Media.BUCKET_ID + "=?", new String[]{albumId}, Media.DATE_TAKEN + " DESC");
        if (cursor == null) {
            return -1;
        }
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees. Normal, a missing tag, the mirrored or
     * transposed values and any read error all give 0, so such images are left unrotated.
     */
    private int readExifRotation(String path) {
        try {
            File file = new File(path);
            switch (new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Clears every album's flag before setting one, so only the clicked album gets the selected
     * background. position comes from a list click and is expected to be within albums.
     */
    private void selectAlbum(int position) {
        if (this.albums != null && this.albums.size() > 0) {
            for (int j = 0; j < this.albums.size(); j++) {
                this.albums.get(j).setSelected(false);
            }
            this.albums.get(position).setSelected(true);
            if (this.albumAdapter != null) {
                this.albumAdapter.notifyDataSetChanged();
                this.albumList.post(new ScrollToPositionTask(position));
            }
        }
    }

    /**
     * Updates the activity's count label with the strip's new size after the removal.
     */
    private void removeSelectedPhoto(int position) {
        this.selectedAdapter.removePhoto(position);
        this.selectedAdapter.notifyDataSetChanged();
        this.activity.updateSelectionText(this.selectedAdapter.getCount());
    }

    public void onClick(View view) {
    }

    /**
     * One MediaStore bucket. bucketId filters the image queries, coverPath is the newest image
     * shown as the album thumbnail, and selected chooses the row background.
     */
    class Album {
        String bucketId;
        private String coverPath;
        private boolean selected;
        private String name;

        Album() {
        }

        String getName() {
            return this.name;
        }

        public boolean isSelected() {
            return this.selected;
        }

        void setName(String name) {
            this.name = name;
        }

        void setCoverPath(String coverPath) {
            this.coverPath = coverPath;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    private class AlbumClickListener implements OnItemClickListener {
        AlbumClickListener() {
        }

        /**
         * Does nothing until loadAlbums has run. It highlights the clicked album and then loads
         * that album's images into a new grid adapter.
         */
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (albumsLoaded) {
                selectAlbum(position);
                loadAlbumImages(albums.get(position).bucketId);
                // Set after selectAlbum has asked for a redraw. That redraw runs later, so reused
                // rows only change background and skip reloading their covers until a scroll state
                // change sets the flag again.
                reloadImages = false;
            }
        }
    }

    private class DoneClickListener implements OnClickListener {
        private final Context context;

        DoneClickListener(Context context) {
            this.context = context;
        }

        /**
         * The animation starts first and its listener is set on the same call. The animation runs
         * on later frames, so onAnimationEnd still fires, and each click replaces any earlier
         * listener on the shared clickAnimation.
         */
        public void onClick(View view) {
            doneButton.startAnimation(clickAnimation);

            clickAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    // When multiSelect is set, fewer than minPhotos only shows a toast. The next
                    // screen is started from the final else branch only.
                    if (multiSelect && selectedAdapter.selectedPaths.size() < minPhotos) {
                        Toast.makeText(context, "Select atleast " + minPhotos + " photos.", Toast.LENGTH_SHORT).show();
                    } else if(selectedAdapter.selectedPaths.size() <= 0){
                        if(selectedAdapter.selectedPaths.size()==0){
                            Toast.makeText(context, "Please select the images", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        // In result mode the done button does nothing past the checks, because
                        // grid taps already decode and return.
                        if (!returnResult) {

                            // FramesActivity receives the letter count, the name text and the text
                            // style as extras. The decoded bitmaps travel through the AppConstants
                            // fields, not through the intent.
                            nextIntent = new Intent(activity, FramesActivity.class);
                            nextIntent.putExtra(AppConstants.textCountKey, letterCount);
                            nextIntent.putExtra(AppConstants.textKey, nameText);
                            nextIntent.putExtra(AppConstants.textTypeKey, textStyle);
                            // Both flags are reset before each run, because loadPhotoBitmap only
                            // sets errorMessage and never clears it in this flow.
                            errorMessage=null;
                            processingSucceeded = false;
                            new AsyncTask<String, String, String>() {
                                @Override
                                protected String doInBackground(String... params) {

                                    // Cases 1 to 6 match the AppConstants slots 0 to 5. Any other
                                    // letterCount returns with processingSucceeded false and
                                    // errorMessage null, so no toast appears and no activity
                                    // starts.
                                    switch (letterCount) {
                                        case 1:
                                            // A one-slot collage needs exactly one selected photo.
                                            // Two or more sets the message, which onPostExecute
                                            // shows as a toast.
                                            if (selectedAdapter.selectedPaths.size() == 1) {
                                                loadPhotoBitmap(0, selectedAdapter.selectedPaths.get(0), context);
                                            } else {
                                                errorMessage = "please select single image";
                                                processingSucceeded = false;
                                                return null;
                                            }
                                            break;

                                        case 2:
                                            // Each case fills slots 0..letterCount-1. This branch
                                            // is reached only when at least one photo is selected,
                                            // so index 0 always exists.
                                            loadPhotoBitmap(0, selectedAdapter.selectedPaths.get(0), context);

                                            // If fewer photos are selected than the collage needs,
                                            // get(k) throws and the slot reuses the first photo.
                                            // For example, letterCount 4 with 2 photos fills slots
                                            // 2 and 3 from photo 0.
                                            try {
                                                loadPhotoBitmap(1, selectedAdapter.selectedPaths.get(1), context);
                                            } catch (Exception e) {
                                                loadPhotoBitmap(1, selectedAdapter.selectedPaths.get(0), context);
                                            }
                                            break;
                                        case 3:
                                            loadPhotoBitmap(0, selectedAdapter.selectedPaths.get(0), context);
                                            try {
                                                loadPhotoBitmap(1, selectedAdapter.selectedPaths.get(1), context);
                                            } catch (Exception e) {
                                                loadPhotoBitmap(1, selectedAdapter.selectedPaths.get(0), context);
                                            }
                                            try {
                                                loadPhotoBitmap(2, selectedAdapter.selectedPaths.get(2), context);
                                            } catch (Exception e) {
                                                loadPhotoBitmap(2, selectedAdapter.selectedPaths.get(0), context);
                                            }
                                            break;

                                        case 4:
                                            loadPhotoBitmap(0, selectedAdapter.selectedPaths.get(0), context);
                                            try {
                                                loadPhotoBitmap(1, selectedAdapter.selectedPaths.get(1), context);
                                            } catch (Exception e) {
                                                loadPhotoBitmap(1, selectedAdapter.selectedPaths.get(0), context);
                                            }
                                            try {
                                                loadPhotoBitmap(2, selectedAdapter.selectedPaths.get(2), context);
                                            } catch (Exception e) {
                                                loadPhotoBitmap(2, selectedAdapter.selectedPaths.get(0), context);
                                            }
                                            try {
                                                loadPhotoBitmap(3, selectedAdapter.selectedPaths.get(3), context);
                                            } catch (Exception e) {
                                                loadPhotoBitmap(3, selectedAdapter.selectedPaths.get(0), context);
                                            }
                                            break;

                                        case 5:
                                            loadPhotoBitmap(0, selectedAdapter.selectedPaths.get(0), context);
                                            try {
                                                loadPhotoBitmap(1, selectedAdapter.selectedPaths.get(1), context);
                                            } catch (Exception e) {
                                                loadPhotoBitmap(1, selectedAdapter.selectedPaths.get(0), context);
                                            }
                                            try {
                                                loadPhotoBitmap(2, selectedAdapter.selectedPaths.get(2), context);
                                            } catch (Exception e) {
                                                loadPhotoBitmap(2, selectedAdapter.selectedPaths.get(0), context);
                                            }
                                            try {
                                                loadPhotoBitmap(3, selectedAdapter.selectedPaths.get(3), context);
                                            } catch (Exception e) {
                                                loadPhotoBitmap(3, selectedAdapter.selectedPaths.get(0), context);
                                            }
                                            try {
                                                loadPhotoBitmap(4, selectedAdapter.selectedPaths.get(4), context);
                                            } catch (Exception e) {
                                                loadPhotoBitmap(4, selectedAdapter.selectedPaths.get(0), context);
                                            }
                                            break;
                                        case 6:
                                            loadPhotoBitmap(0, selectedAdapter.selectedPaths.get(0), context);
                                            try {
                                                loadPhotoBitmap(1, selectedAdapter.selectedPaths.get(1), context);
                                            } catch (Exception e) {
                                                loadPhotoBitmap(1, selectedAdapter.selectedPaths.get(0), context);
                                            }
                                            try {
                                                loadPhotoBitmap(2, selectedAdapter.selectedPaths.get(2), context);
                                            } catch (Exception e) {
                                                loadPhotoBitmap(2, selectedAdapter.selectedPaths.get(0), context);
                                            }
                                            try {
                                                loadPhotoBitmap(3, selectedAdapter.selectedPaths.get(3), context);
                                            } catch (Exception e) {
                                                loadPhotoBitmap(3, selectedAdapter.selectedPaths.get(0), context);
                                            }
                                            try {
                                                loadPhotoBitmap(4, selectedAdapter.selectedPaths.get(4), context);
                                            } catch (Exception e) {
                                                loadPhotoBitmap(4, selectedAdapter.selectedPaths.get(0), context);
                                            }
                                            try {
                                                loadPhotoBitmap(5, selectedAdapter.selectedPaths.get(5), context);
                                            } catch (Exception e) {
                                                loadPhotoBitmap(5, selectedAdapter.selectedPaths.get(0), context);
                                            }
                                            break;
                                        default:
                                            return null;
                                    }
                                    // A slot that failed to load left errorMessage set.
                                    processingSucceeded = errorMessage == null;
                                    return null;
                                }

                                @Override
                                protected void onPreExecute() {
                                    // Runs on the UI thread before doInBackground, so the dialog
                                    // is up for the whole decode.
                                    loadingDialog.show();
                                }

                                @Override
                                protected void onPostExecute(String result) {
                                    loadingDialog.dismiss();
                                    // Any decode failure left its message here and also kept
                                    // processingSucceeded false, so the user sees the reason and
                                    // stays on the picker.
                                    if (errorMessage != null) {
                                        Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                                    }

                                    if (processingSucceeded) {
                                        // CLEAR_TOP removes activities above an existing
                                        // FramesActivity in the task instead of stacking a second
                                        // copy. NEW_TASK is set along with it.
                                        nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        activity.startActivity(nextIntent);

                                    }
                                }
                            }.execute();
                        }
                    }
                }
                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }

    }

    private class GalleryItemClickListener implements OnItemClickListener {
        private final Context context;

        GalleryItemClickListener(Context context) {
            this.context = context;
        }

        /**
         * In normal mode the tapped path goes to the selected strip and the count label is
         * refreshed; when the strip is full, the label shows the same count. In result mode the
         * image is decoded on the UI thread into photoSlot, which can finish the activity.
         */
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(!returnResult) {
                String path=imagePaths.get(position);
                selectPhoto(path);
                ((GalleryActivity) context).updateSelectionText(selectedAdapter.getCount());
            }else{
                String path=imagePaths.get(position);
                loadPhotoBitmap(photoSlot, path,context);
            }
        }
    }

    private class GalleryScrollListener implements AbsListView.OnScrollListener {
        GalleryScrollListener() {
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Any scroll state change turns cover loading back on, so rows recycled during a
            // scroll get their own thumbnails.
            reloadImages=true;

        }
    }

    private class ScrollToAlbumTask implements Runnable {
        private final int position;

        ScrollToAlbumTask(int position) {
            this.position = position;
        }

        /**
         * Runs from a post after the initial album is chosen, bringing that album's row into view.
         */
        public void run() {
            albumList.smoothScrollToPosition(this.position);
        }
    }

    private class ScrollToPositionTask implements Runnable {
        private final int position;

        ScrollToPositionTask(int position) {
            this.position = position;
        }

        /**
         * Runs from a post in selectAlbum after notifyDataSetChanged, bringing the clicked album's
         * row into view.
         */
        public void run() {
            albumList.smoothScrollToPosition(this.position);
        }
    }

    /**
     * Removes every child view of the bottom bar found in the selected photos layout. Does nothing
     * if the view lookup returned null.
     */
    void clearBottomBar() {
        if (this.bottomBar != null) {
            this.bottomBar.removeAllViews();
        }
    }
}
