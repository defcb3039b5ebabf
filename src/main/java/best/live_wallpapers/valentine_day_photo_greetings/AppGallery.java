/*
 * Lists the images saved in one of five picture folders and shows them in a two-column grid,
 * opening a share screen when a cell is tapped. The "gallerytype" intent extra picks the folder
 * and title, and LoadImagesTask rebuilds the shared imagePaths list and refreshes the adapter that
 * displays it. A tap first runs an interstitial ad, then starts the share screen for result 101. A
 * result code of 101 carrying "deleted" set to true triggers a fresh load, so the grid drops the
 * removed file.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.valentine_day_photo_greetings.unified.GalaxyAdsUtils;

import java.io.File;
import java.util.ArrayList;

public class AppGallery extends AppCompatActivity {
    /**
     * Final list handed to the adapter; it is cleared and refilled in place and never reassigned.
     */
    private final ArrayList<String> imagePaths = new ArrayList<>();
    GalaxyAdsUtils adsHelper = MyApplication.getInstance().getAdsUtils();
    ThemeImageAdapter imageAdapter;
    RecyclerView galleryList;
    private ProgressBar loadingBar;
    private TextView loadingLabel;
    private TextView titleView;
    private ImageView emptyView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when both the result code is 101 and the "deleted" extra is true; the
        // request code is not checked.
        if (resultCode == 101 && data != null && data.getBooleanExtra("deleted", false)) {
            new LoadImagesTask().execute();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppGallery.this.overridePendingTransition(R.anim.ltr, R.anim.rtl);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_app_gallery);
        this.loadingBar = (ProgressBar) findViewById(R.id.progress);
        this.loadingLabel = (TextView) findViewById(R.id.loading_text);
        this.titleView = (TextView) findViewById(R.id.textname);
        this.emptyView = (ImageView) findViewById(R.id.no_images);
        galleryList = (RecyclerView) findViewById(R.id.recyclerView);
        this.imageAdapter = new ThemeImageAdapter(AppGallery.this, imagePaths, true
        );
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        this.galleryList.setLayoutManager(gridLayoutManager);
        this.galleryList.setAdapter(this.imageAdapter);
        this.galleryList.addOnItemTouchListener(new RecyclerItemTouchListener(getApplicationContext(), new RecyclerItemTouchListener.OnItemClickListener() {
            // Passes the file as a URI string plus its raw path, and starts the share screen with
            // request code 101 so a deletion there can refresh this grid.
            private void openShare(int position) {
                Intent intent = new Intent(getApplicationContext(), GalleryShare2.class);
                Uri fileUri;
                File file = new File(imagePaths.get(position));
                // Above API 22 the file goes through the FileProvider with this authority as a
                // content URI; older versions get a plain file URI.
                if (Build.VERSION.SDK_INT > 22) {
                    fileUri = FileProvider.getUriForFile(getApplicationContext(), "best.live_wallpapers.valentine_day_photo_greetings.fileprovider", file);
                } else fileUri = Uri.fromFile(file);
                // Grants read and write to every package resolving the intent.
                for (ResolveInfo resolveInfo : getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                    grantUriPermission(resolveInfo.activityInfo.packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                intent.putExtra("uripath", fileUri.toString());
                intent.putExtra("delete", true);
                intent.putExtra("filepath", imagePaths.get(position));
                startActivityForResult(intent, 101);
            }

            @Override
            public void onItemClick(View view, final int position) {
                // The share screen opens only from the ad callback, with the tapped position
                // captured for it.
                adsHelper.showInterstitial(() -> openShare(position));
            }
        }));
        // First load; the same task reruns after a deletion.
        new LoadImagesTask().execute();
    }

    /**
     * Example: gallerytype 3 selects the "Love Collage Photo Frame" folder, while any value
     * outside 1 to 4, such as 0 or 7, falls to "Love Photo Frames"; a missing extra counts as 1.
     */
    public void loadImagePaths() {
        this.imagePaths.clear();
        File file;
        if (getIntent().getIntExtra("gallerytype", 1) == 1) {
            this.titleView.setText("Love Photo Text");
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/LovePhotoGreetings/Love Photo Text/");
        } else if (getIntent().getIntExtra("gallerytype", 1) == 2) {
            this.titleView.setText("Love Photo Shapes");
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/LovePhotoGreetings/Love Photo Shapes/");
        } else if (getIntent().getIntExtra("gallerytype", 1) == 3) {
            this.titleView.setText("Love Photo Collage");
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/LovePhotoGreetings/Love Collage Photo Frame/");
        } else if (getIntent().getIntExtra("gallerytype", 1) == 4) {
            this.titleView.setText("Love And Romance Quotes");
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/LovePhotoGreetings/Love And Romance Quotes/");
        } else {
            this.titleView.setText("Love Photo Frames");
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/LovePhotoGreetings/Love Photo Frames/");
        }
        // Creates the folder if it is absent; the result is ignored, and a null listing is handled
        // below.
        file.mkdirs();
        File[] listFiles = file.listFiles();
        // With no entries the list stays empty, the placeholder image is shown and a toast is
        // raised.
        if (listFiles == null || listFiles.length == 0) {
            this.emptyView.setVisibility(View.VISIBLE);
            Toast.makeText(getApplicationContext(), "No Saved Images", Toast.LENGTH_SHORT).show();
        } else {
            // Every entry is added by absolute path, in whatever order listFiles returns.
            for (File savedFile : listFiles) {
                this.imagePaths.add(savedFile.getAbsolutePath());
            }
        }
    }

    /**
     * onPreExecute shows the spinner and label, and onPostExecute, which AsyncTask runs on the
     * main thread, does the folder listing and the view updates.
     */
    private class LoadImagesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            System.out.println("aaaa Background");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            AppGallery.this.imagePaths.clear();
            AppGallery.this.loadImagePaths();
            AppGallery.this.loadingBar.setVisibility(View.INVISIBLE);
            AppGallery.this.loadingLabel.setVisibility(View.INVISIBLE);
            // Called after the list is refilled so the grid rebinds to the new paths.
            AppGallery.this.imageAdapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            AppGallery.this.loadingBar.setVisibility(View.VISIBLE);
            AppGallery.this.loadingLabel.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }
}
