/*
 * Builds the simulated phone that the Robolectric tests run against, along with the gestures and
 * checks they repeat. setUpDevice writes solid-colour PNGs into the app cache and registers Media
 * under the media authority, which lists them as one album. It also makes AsyncTask work run in
 * place and lays out external storage. pickedPhoto and the Gallery providers answer a photo pick
 * through a content Uri whose path is the file's own path. The FileProvider cache, the slot copies
 * in AppHolder.sharedState and the registered providers are static or process-wide, so each helper
 * sets them again before the code under test reads them.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Map;

import best.live_wallpapers.valentine_day_photo_greetings.love_photo_collage.CollageActivity;

/**
 * What the tests share: the phone's storage and its photo album, a photo picked from the gallery, a
 * tap on a grid cell, the saved picture, a started collage.
 */
public final class PhoneFixture {
    /**
     * Authority under which pickedPhoto registers Gallery. A picked Uri is this authority followed
     * by the file's absolute path, so Gallery can turn the Uri back into the file.
     */
    static final String AUTHORITY = "test.gallery";
    /** The photos on the device, photo i a solid colour, for the tests that need no colours of their own. */
    public static final int[] PHOTOS = {Color.GREEN, Color.BLUE, Color.YELLOW};

    private PhoneFixture() {
    }

    /**
     * Lays the test phone's storage out as a phone's, the public Pictures folder inside the external
     * storage (Robolectric keeps the two apart), and has the FileProvider read its roots anew for this
     * test's folders: it keeps the first roots it reads for the whole run.
     */
    public static void phoneStorage() {
        // With the public directory set to the external storage root itself, Pictures resolves to
        // a subfolder of that root, as it does on a phone.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Photo i lives at photo0.png, photo1.png and so on in the app cache. setUpDevice writes these
     * files and Media lists them, so both must agree on this naming.
     */
    public static File photo(int i) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".png");
    }

    /** Writes a photo of each colour into the album Media serves, runs background tasks in place, lays out the storage. */
    public static void setUpDevice(int... colors) throws IOException {
        // Photo i gets colors[i], so with PHOTOS the device holds a green photo0, a blue photo1
        // and a yellow photo2, each 400x400.
        for (int i = 0; i < colors.length; i++) {
            Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
            photo.eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(photo(i))) {
                // PNG is lossless, so the quality argument has no effect and every pixel reads
                // back as the exact colour.
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Registers Media under MediaStore's authority, so the app's queries for device images
        // reach it instead of a real media store.
        Robolectric.setupContentProvider(Media.class, "media");
        // The background part of each AsyncTask now runs in place on the thread that executes it.
        // Anything it posts back to the main thread still waits for the looper to run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        phoneStorage();
    }

    /**
     * Runs the paused main looper with its clock moved on two seconds. Posted and delayed work due
     * in that window runs; anything due later stays queued.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** 200x100: red left half, blue right half, a green band over the top 10 rows. */
    public static Bitmap picture() {
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawRect(0, 0, 100, 100, paint(Color.RED));
        canvas.drawRect(100, 0, 200, 100, paint(Color.BLUE));
        // The green band is drawn last, so it covers the top rows of both halves: pixel (50,5) is
        // green, (50,50) is red and (150,50) is blue.
        canvas.drawRect(0, 0, 200, 10, paint(Color.GREEN));
        return picture;
    }

    /**
     * Writes picture() as a lossless PNG, replacing any file already there. It hands the same File
     * back so a caller can use it inline.
     */
    public static File writePicture(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static Paint paint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        return paint;
    }

    /** The pixel at the centre of the view as it draws itself. */
    public static int centre(View view) {
        // The view must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Integer halves pick the centre. A 200x100 view gives pixel (100,50), and a 201-wide view
        // still gives column 100.
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** The collage editor as the picker starts it: photos 2.. in the shared copies, layout by gridvalue/gridposition. */
    public static CollageActivity startCollage(int gridValue, int gridPosition, int... colors) {
        // Colours fill the five slots from the front and any unused slot stays null, so fewer
        // colours leave the later slot copies empty. More than five colours overflow the array.
        Bitmap[] photos = new Bitmap[5];
        for (int i = 0; i < colors.length; i++) {
            photos[i] = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            photos[i].eraseColor(colors[i]);
        }
        // photos[0] goes to slot 2 and photos[4] to slot 6. The activity reads these shared
        // fields, so they must be set before it is built.
        AppHolder.sharedState.slot2PhotoCopy = photos[0];
        AppHolder.sharedState.slot3PhotoCopy = photos[1];
        AppHolder.sharedState.slot4PhotoCopy = photos[2];
        AppHolder.sharedState.slot5PhotoCopy = photos[3];
        AppHolder.sharedState.slot6PhotoCopy = photos[4];
        Intent intent = new Intent().putExtra("gridvalue", gridValue).putExtra("gridposition", gridPosition);
        // setup() takes the activity through create, start and resume. idle then lets work posted
        // during those steps finish before the test looks.
        ActivityController<CollageActivity> controller = Robolectric.buildActivity(CollageActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    /** The gallery's answer to a pick: a real one-colour JPEG behind a content Uri whose _data is its path. */
    public static Intent pickedPhoto(Context context, int color) throws IOException {
        // Gallery must be registered before the app resolves the returned Uri, since it serves
        // both the row and the bytes for this authority.
        Robolectric.setupContentProvider(Gallery.class, AUTHORITY);
        // The name carries the colour in hex: Color.GREEN gives picked-ff00ff00.jpg, so picks of
        // different colours keep separate files.
        File file = new File(context.getCacheDir(), "picked-" + Integer.toHexString(color) + ".jpg");
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 95 is lossy, so pixels read back only close to the colour; near()
            // allows for that.
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The absolute path starts with a slash, so Uri.getPath() on this Uri returns exactly the
        // file path that Gallery puts in _data and opens.
        return new Intent().setData(Uri.parse("content://" + AUTHORITY + file.getAbsolutePath()));
    }

    /** Taps a cell of a selection screen's grid; returns what the screen starts. */
    public static Intent choose(Activity selection, int position) {
        // R.id.oneframe1 must be a laid-out RecyclerView. The returned Intent is null when the tap
        // starts nothing.
        tapItem(selection.findViewById(R.id.oneframe1), position);
        return shadowOf(selection).getNextStartedActivity();
    }

    private static void tapItem(RecyclerView list, int position) {
        // The layout manager only returns attached cells, so the position must be on screen; an
        // off-screen position gives a null cell.
        View cell = list.getLayoutManager().findViewByPosition(position);
        // The centre of the cell, in the list's own coordinates, which is where the list expects
        // its touch events.
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and then an up 50 ms later at the same point, well inside the long-press timeout,
        // so the list sees a plain tap and its item click fires.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A pixel of a saved JPEG is the colour that was drawn, give or take the compression. */
    public static boolean near(int pixel, int color) {
        // Red, green and blue may each differ by less than 40, and alpha is ignored. So
        // (230,10,10) is near Color.RED, but (215,0,0) is not, because its red is 40 off.
        return Math.abs(Color.red(pixel) - Color.red(color)) < 40 && Math.abs(Color.green(pixel) - Color.green(color)) < 40
                && Math.abs(Color.blue(pixel) - Color.blue(color)) < 40;
    }

    /**
     * Sends one event at x and y in the view's own coordinates, with its down and event times both
     * set to now. Callers send each step of a gesture themselves.
     */
    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** The one picture saved under "Love Photo Frames" whose name starts with the prefix; it has the size of the view it shows. */
    public static Bitmap savedPicture(String prefix, View picture) {
        // The path is resolved through the public Pictures directory, so phoneStorage must already
        // have set it for this path to match where the app saved.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "LovePhotoGreetings/Love Photo Frames");
        // Only names with the prefix count, so pictures saved by other screens into the same
        // folder do not disturb the count.
        File[] files = dir.listFiles((d, name) -> name.startsWith(prefix));
        // Exactly one match is required: a second save under the prefix, or no save at all, fails
        // here.
        assertEquals(1, files.length);
        Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
        assertEquals(picture.getWidth(), saved.getWidth());
        assertEquals(picture.getHeight(), saved.getHeight());
        return saved;
    }

    /** The gallery as MediaStore serves it: one "Camera" album of the photos that setUpDevice wrote. */
    public static class Media extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores projection, selection and order, and always returns all four columns. There is
         * one row per photo i, from 0 up to the first missing file, each with its path, _id i and
         * the same Camera album under bucket id "1". A gap in the numbering hides every later
         * photo.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data", "_id", "bucket_display_name", "bucket_id"});
            for (int i = 0; photo(i).exists(); i++) {
                cursor.addRow(new Object[]{photo(i).getPath(), i, "Camera", "1"});
            }
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Serves one picked file for any Uri under its authority, mapping the Uri's path straight to a
     * file path.
     */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Returns one row whatever is asked, with _data set to the Uri's path, which
            // pickedPhoto made the file's absolute path.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{uri.getPath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the file read-only whatever mode is asked. A missing file throws
            // FileNotFoundException to the caller.
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri is reported as a JPEG, matching what pickedPhoto writes.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The phone's storage with a plain file where the app's picture folder goes, so no save can write. */
    public static void blockedPictureFolder() throws IOException {
        // Storage is laid out first, so the Pictures directory below is the one the app will
        // resolve.
        phoneStorage();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A plain file with the name of the app's folder means no subfolder can be made under it,
        // so saving into LovePhotoGreetings/... fails.
        new File(pictures, "LovePhotoGreetings").createNewFile();
    }

    /** A gallery whose rows have no file path, as cloud pickers give: the photo only behind its content Uri. */
    public static class PathlessGallery extends Gallery {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Returns one row whose _data is null, so code reading the path gets nothing and must
            // open the Uri instead. openFile is inherited and still serves the file.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{null});
            return cursor;
        }
    }
}
