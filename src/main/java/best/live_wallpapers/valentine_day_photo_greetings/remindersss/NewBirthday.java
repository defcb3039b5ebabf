/*
 * Runs the screen that adds a birthday reminder or edits an existing one, holding a name, a birth
 * date with an optional year, a phone number picked from contacts and a profile photo. onCreate
 * reads the page extra into mode, builds the photo and date dialogs and, in edit mode, loads the
 * stored reminder into the form. Photos go from the camera (request 1) or the gallery (request 3)
 * through onActivityResult into CropImage (requests 5 and 4), passing along the photoPath and
 * tempPhotoFile fields, and the cropped file is then shown in profileImage. SaveClickListener
 * validates the form, writes the shown image as a PNG, parses the date and inserts or updates the
 * row in ReminderDatabase before finishing.
 */
package best.live_wallpapers.valentine_day_photo_greetings.remindersss;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import best.live_wallpapers.valentine_day_photo_greetings.R;
import best.live_wallpapers.valentine_day_photo_greetings.vieww.ButtonBase;
import best.live_wallpapers.valentine_day_photo_greetings.vieww.ButtonRectangle;
import best.live_wallpapers.valentine_day_photo_greetings.vieww.ButtonRectangle2;
import best.live_wallpapers.valentine_day_photo_greetings.vieww.ButtonRectangle3;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NewBirthday extends AppCompatActivity {

    Button saveButton;
    EditText nameEdit;
    TextView dateText;

    /**
     * Holds the chosen birth date. DateOkListener and DateSetListener copy a picker's year, month
     * and day into it, and updateDateText formats it for dateText. It starts at the current time
     * and keeps those time-of-day fields, which none of the formats used here show.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Set at the end of onCreate to a DateSetListener, which writes a picked date into calendar
     * the same way DateOkListener does.
     */
    DatePickerDialog.OnDateSetListener dateSetListener;
    /**
     * Lives inside dateDialogView, not in the activity layout. While checked, dates are shown as
     * day and month only and are saved with the year 2050.
     */
    CheckBox yearCheckBox;
    ImageView profileImage;
    ReminderDatabase database;
    /**
     * Row loaded in edit mode from the idBirthday extra; its image path, name, phone and date
     * prefill the form.
     */
    Reminder reminder;
    /**
     * reminderId is the idBirthday extra kept as text and parsed with Integer.parseInt whenever
     * the row is read or updated. mode is the page extra, and only the exact value edit switches
     * the screen into editing.
     */
    String reminderId, mode;
    LayoutInflater inflater;
    /**
     * Date dialog content, inflated once in onCreate and reused by every show of
     * dateDialogBuilder, so it must be detached from its previous dialog before each show.
     */
    View dateDialogView;
    AlertDialog.Builder dateDialogBuilder;
    LinearLayout nameLayout, dateLayout;
    /**
     * The picker inside dateDialogView. SaveClickListener reads its year, month and day for the
     * future-date check, so that check follows the picker's state rather than calendar or
     * dateText.
     */
    DatePicker datePicker;
    /**
     * PNG written by the add-mode paths of SaveClickListener; the edit-mode paths write to a local
     * variable of the same name instead.
     */
    File photoFile;
    /**
     * Path of the file the camera writes the captured photo to
     */
    private String photoPath;
    private AlertDialog photoDialog;
    /**
     * Working bitmap for rotateAndSavePhoto: first the sampled decode, then the rotated copy, then
     * the bitmap read back from the saved JPEG. onActivityResult decodes into locals of its own,
     * so this is not the bitmap profileImage shows.
     */
    private Bitmap photoBitmap;

    /**
     * Uri handed to the camera as its output. Only the DCIM branch of createPhotoUri stores it
     * here; the other branch returns a local Uri.
     */
    private Uri photoUri;
    /**
     * Temporary file a picked gallery image is copied into before cropping.
     */
    private File tempPhotoFile;
    /**
     * Filled from the contacts picker (request 1000) or from the stored reminder, and saved as
     * text with every add or update.
     */
    TextView phoneText;
    private File storageDir;
    private Uri cropUri;

    /**
     * Above API 22 the path is wrapped in a content Uri from the FileProvider registered under the
     * app's authority; getUriForFile accepts only paths inside that provider's configured roots.
     * Older releases get a plain file Uri. decodeSampledBitmap opens the result through the
     * ContentResolver, which can read either kind.
     */
    private Uri toFileUri(String path) {
        if (Build.VERSION.SDK_INT > 22) {
            return FileProvider.getUriForFile(getApplicationContext(), "best.live_wallpapers.valentine_day_photo_greetings.fileprovider", new File(path));

        } else {
            return Uri.fromFile(new File(path));
        }
    }

    /**
     * Decodes the camera file downsampled and applies its EXIF rotation. It then writes the result
     * as a new timestamped JPEG at quality 90, in DCIM when external storage is mounted, otherwise
     * in the files directory, points photoPath at it and deletes the camera's file. photoBitmap ends
     * up holding the copy read back from that file. Any
     * failure, including a null decode, is printed and does not propagate.
     */
    private void rotateAndSavePhoto(final String srcPath) {
        // onActivityResult already runs on the main thread, and runOnUiThread then executes the
        // Runnable at once instead of queueing it. As a result, photoPath is updated before
        // startCropPhotoPath reads it in the same call.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If this decode returns null, createBitmap below throws and the Throwable catch
                // swallows it. The save then fails on the null bitmap and is caught as well, so
                // photoPath keeps naming the camera's file and that file is not deleted.
                photoBitmap = decodeSampledBitmap(srcPath);
                try {
                    ExifInterface exif = new ExifInterface(srcPath);
                    // When the tag is absent, the orientation defaults to ORIENTATION_NORMAL and
                    // takes the default branch.
                    int exifRotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
                    Matrix matrix = new Matrix();
                    // Rotation copies the bitmap through the matrix with filtering on. For
                    // ROTATE_90, a 1000x750 bitmap comes out 750x1000. Mirrored and transposed
                    // orientations have no case of their own and get the unrotated copy from the
                    // default branch.
                    switch (exifRotation) {
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            matrix.postRotate(180);
                            photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            matrix.postRotate(90);
                            photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            matrix.postRotate(270);
                            photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
                            break;
                        default:
                            photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
                            break;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                FileOutputStream fos = null;

                try {
                    File file;

                    // Uses the same DCIM-or-files-directory choice as createPhotoUri, with a fresh
                    // millisecond timestamp, so the rotated copy is named image followed by a
                    // later millisecond value than the camera's file.
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        file = new File(Environment.getExternalStorageDirectory() + "/DCIM/", "image" + new Date().getTime() + ".jpg");
                    } else {
                        file = new File(getFilesDir(), "image" + new Date().getTime() + ".jpg");
                    }

                    fos = new FileOutputStream(file);
                    // Re-encodes as a quality 90 JPEG. Bitmap.compress writes no EXIF orientation
                    // tag, which is why the pixels themselves are rotated before this point.
                    photoBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    // The crop (request 5) starts from the rotated copy, and the camera's
                    // original goes, so each capture leaves one file.
                    photoPath = file.getAbsolutePath();
                    new File(srcPath).delete();
                    // Reading the file back makes photoBitmap match what the cropper will load
                    // from photoPath.
                    photoBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // fos stays null when the FileOutputStream constructor throws. The
                        // NullPointerException that close then raises is swallowed, together with
                        // any real close error.
                        fos.close();
                    } catch (Throwable ignore) {
                    }
                }
            }
        });


    }



    /**
     * Launches CropImage on the gallery copy in tempPhotoFile with request code 4. Through extras
     * it asks for scaling, a 2 by 2 (square) aspect and a 320 by 320 output. Case 4 of
     * onActivityResult later decodes the shown image from this same tempPhotoFile path.
     */
    private void startCropTempPhoto() {
        System.out.println("OMG.......");
        Intent cropPhotoIntent = new Intent(NewBirthday.this, CropImage.class);
        cropPhotoIntent.putExtra("image-path", tempPhotoFile.getPath());
        cropPhotoIntent.putExtra("scale", true);
        cropPhotoIntent.putExtra("aspectX", 2);
        cropPhotoIntent.putExtra("aspectY", 2);
        cropPhotoIntent.putExtra("outputX", 320);
        cropPhotoIntent.putExtra("outputY", 320);
        startActivityForResult(cropPhotoIntent, 4);
    }

    /**
     * Counterpart for camera photos, using photoPath and request code 5. It must run after
     * rotateAndSavePhoto, so that the cropper receives the rotated JPEG rather than the camera's
     * original, which that method deletes.
     */
    private void startCropPhotoPath() {
        Intent cropPhotoIntent = new Intent(NewBirthday.this, CropImage.class);
        cropPhotoIntent.putExtra("image-path", getImagePath());
        cropPhotoIntent.putExtra("scale", true);
        cropPhotoIntent.putExtra("aspectX", 2);
        cropPhotoIntent.putExtra("aspectY", 2);
        cropPhotoIntent.putExtra("outputX", 320);
        cropPhotoIntent.putExtra("outputY", 320);
        startActivityForResult(cropPhotoIntent, 5);
    }

    /**
     * Writes a date picked in a DatePickerDialog into calendar field by field. monthOfYear is
     * zero-based, matching Calendar.MONTH, so February arrives as 1 and needs no adjustment.
     */
    class DateSetListener implements DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            updateDateText();
        }
    }

    /**
     * Validates and saves the form in order: the name and date texts must both be non-empty, the
     * picker date must not lie after today, and then the row is updated (edit mode) or added
     * (otherwise). The duplicate-name lookup runs first but only matters in add mode, where an
     * existing name opens a confirmation dialog that defers the save to its YES button.
     */
    class SaveClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            // nameExists receives the raw text, so whether case or surrounding spaces make two
            // names equal is decided by ReminderDatabase.
            boolean duplicate = database.nameExists(nameEdit.getText().toString());
            Calendar now = Calendar.getInstance();

            // dateText is empty until a date is confirmed in the date dialog or loaded in edit
            // mode.
            if (nameEdit.getText().toString().equals("") || dateText.getText().toString().equals("")) {
                Toast.makeText(getApplicationContext(), "please fill in all the required fields", Toast.LENGTH_SHORT).show();
            } else if (!((datePicker.getYear() > now.get(Calendar.YEAR) | (datePicker.getYear() == now.get(Calendar.YEAR) & datePicker.getMonth() > now.get(Calendar.MONTH)) | (datePicker.getYear() == now.get(Calendar.YEAR) & datePicker.getMonth() == now.get(Calendar.MONTH) & datePicker.getDayOfMonth() > now.get(Calendar.DAY_OF_MONTH))))) {
                if (!((datePicker.getYear() == now.get(Calendar.YEAR) & datePicker.getMonth() > now.get(Calendar.MONTH) & datePicker.getDayOfMonth() == now.get(Calendar.DAY_OF_MONTH)) | (datePicker.getYear() > now.get(Calendar.YEAR) & datePicker.getMonth() == now.get(Calendar.MONTH) & datePicker.getDayOfMonth() == now.get(Calendar.DAY_OF_MONTH)) | (datePicker.getYear() > now.get(Calendar.YEAR) & datePicker.getMonth() == now.get(Calendar.MONTH) & datePicker.getDayOfMonth() > now.get(Calendar.DAY_OF_MONTH)) | (datePicker.getYear() == now.get(Calendar.YEAR) & datePicker.getMonth() > now.get(Calendar.MONTH) & datePicker.getDayOfMonth() > now.get(Calendar.DAY_OF_MONTH)) | (datePicker.getYear() > now.get(Calendar.YEAR) & datePicker.getMonth() > now.get(Calendar.MONTH) & datePicker.getDayOfMonth() == now.get(Calendar.DAY_OF_MONTH)))) {


                    // Edit mode updates the row chosen by reminderId and never opens the
                    // duplicate-name dialog, so renaming a reminder to an existing name goes
                    // through without a prompt.
                    if (mode.equals("edit")) {
                        // Any shown image is written to a new file on each save, even one loaded
                        // unchanged from the stored path, and the updated row points at the new
                        // file.
                        if (profileImage.getDrawable() != null) {
                            storageDir = Environment.getExternalStorageDirectory();
                            // Profile images go under the app's private files directory, in
                            // LovePhotoGreetings/birthdayProfilPic; mkdirs creates the missing
                            // levels on the first save.
                            File dir = new File(getFilesDir().getAbsolutePath() + "/LovePhotoGreetings/birthdayProfilPic/");
                            dir.mkdirs();
                            // The cast relies on the drawable being a BitmapDrawable, which is
                            // what setImageBitmap installs, and setImageBitmap is how every image
                            // in this class is set.
                            Bitmap bitmap = ((BitmapDrawable) profileImage.getDrawable()).getBitmap();
                            long millis = System.currentTimeMillis();
                            // Files are named with an underscore and the current milliseconds,
                            // e.g. _<millis>.png, giving one file name per millisecond.
                            File photoFile = new File(dir, "_" + millis + ".png");
                            try {
                                FileOutputStream fos = new FileOutputStream(photoFile);
                                // PNG is lossless and Bitmap.compress ignores the quality argument
                                // for it. A failed write is only printed, and the row is still
                                // given this path.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                fos.flush();
                                fos.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            // With the year box checked, dateText holds only dd/MM, so /2050 is
                            // appended to make it parseable: 14/02 becomes 14/02/2050, a year
                            // onCreate reads back as the no-year marker. If parsing throws, date
                            // keeps the current time from new Date().
                            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                            Date date = new Date();
                            try {
                                if (yearCheckBox.isChecked()) {
                                    date = dateFormat.parse(dateText.getText().toString() + "/2050");
                                } else {
                                    date = dateFormat.parse(dateText.getText().toString());
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }


                            // Closes and finishes here; the early return skips the shared close
                            // and finish at the end of the listener.
                            database.updateReminder(new Reminder(Integer.parseInt(reminderId), nameEdit.getText().toString(), date.getTime(), photoFile.getAbsolutePath(), phoneText.getText().toString()));
                            database.close();
                            finish();
                            return;
                        } else {
                            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                            Date date = new Date();
                            try {
                                if (yearCheckBox.isChecked()) {
                                    date = dateFormat.parse(dateText.getText().toString() + "/2050");
                                } else {
                                    date = dateFormat.parse(dateText.getText().toString());
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }


                            // The text 1 stands for no image, and onCreate checks for it before
                            // decoding. This branch does not return, so it reaches the shared
                            // close and finish after the if-else.
                            database.updateReminder(new Reminder(Integer.parseInt(reminderId), nameEdit.getText().toString(), date.getTime(), "1", phoneText.getText().toString()));



                        }
                    } else {
                        // Add mode with an image: a duplicate name defers the whole save to the
                        // dialog and returns. Otherwise the code after the dialog block saves the
                        // image and inserts a new row.
                        if (profileImage.getDrawable() != null) {
                            if (duplicate) {
                                // This dialog uses the Holo light theme, while the no-image
                                // variant further down uses the default theme.
                                AlertDialog.Builder alert = new AlertDialog.Builder(NewBirthday.this, AlertDialog.THEME_HOLO_LIGHT);
                                alert.setTitle("Name Duplication");
                                alert.setMessage("The name you entered is already exist, Do you want to continue still?");
                                // YES runs the save logic inline with the same image, date and row
                                // handling as the paths outside the dialog, then closes the
                                // database and finishes.
                                alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        if (mode.equals("edit")) {
                                            if (profileImage.getDrawable() != null) {
                                                storageDir = Environment.getExternalStorageDirectory();
                                                File dir = new File(getFilesDir().getAbsolutePath() + "/LovePhotoGreetings/birthdayProfilPic/");
                                                dir.mkdirs();
                                                Bitmap bitmap = ((BitmapDrawable) profileImage.getDrawable()).getBitmap();
                                                long millis = System.currentTimeMillis();
                                                File photoFile = new File(dir, "_" + millis + ".png");
                                                try {
                                                    FileOutputStream fos = new FileOutputStream(photoFile);
                                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                                    fos.flush();
                                                    fos.close();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }


                                                DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                                                Date date = new Date();
                                                try {
                                                    if (yearCheckBox.isChecked()) {
                                                        date = dateFormat.parse(dateText.getText().toString() + "/2050");
                                                    } else {
                                                        date = dateFormat.parse(dateText.getText().toString());
                                                    }
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }


                                                database.updateReminder(new Reminder(Integer.parseInt(reminderId), nameEdit.getText().toString(), date.getTime(), photoFile.getAbsolutePath(), phoneText.getText().toString()));
                                                database.close();
                                                finish();
                                                return;
                                            } else {
                                                DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                                                Date date = new Date();
                                                try {
                                                    if (yearCheckBox.isChecked()) {
                                                        date = dateFormat.parse(dateText.getText().toString() + "/2050");
                                                    } else {
                                                        date = dateFormat.parse(dateText.getText().toString());
                                                    }
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }


                                                database.updateReminder(new Reminder(Integer.parseInt(reminderId), nameEdit.getText().toString(), date.getTime(), "1", phoneText.getText().toString()));

                                            }
                                        } else {
                                            // Add branch: the PNG path goes into the photoFile
                                            // field, and addReminder creates a row without an
                                            // explicit id.
                                            if (profileImage.getDrawable() != null) {
                                                Log.i("drawable", "is not null");
                                                storageDir = Environment.getExternalStorageDirectory();
                                                File dir = new File(getFilesDir().getAbsolutePath() + "/LovePhotoGreetings/birthdayProfilPic/");
                                                dir.mkdirs();
                                                Bitmap bitmap = ((BitmapDrawable) profileImage.getDrawable()).getBitmap();
                                                long millis = System.currentTimeMillis();
                                                photoFile = new File(dir, "_" + millis + ".png");
                                                try {
                                                    FileOutputStream fos = new FileOutputStream(photoFile);
                                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                                    fos.flush();
                                                    fos.close();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }


                                                DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                                                Date date = new Date();
                                                try {
                                                    if (yearCheckBox.isChecked()) {
                                                        date = dateFormat.parse(dateText.getText().toString() + "/2050");
                                                    } else {
                                                        date = dateFormat.parse(dateText.getText().toString());
                                                    }
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }


                                                database.addReminder(new Reminder(nameEdit.getText().toString(), date.getTime(), photoFile.getAbsolutePath(), phoneText.getText().toString()));
                                            } else {
                                                Log.i("drawable", "is  null");
                                                DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                                                Date date = new Date();
                                                try {
                                                    if (yearCheckBox.isChecked()) {
                                                        date = dateFormat.parse(dateText.getText().toString() + "/2050");
                                                    } else {
                                                        date = dateFormat.parse(dateText.getText().toString());
                                                    }
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }


                                                database.addReminder(new Reminder(nameEdit.getText().toString(), date.getTime(), "1", phoneText.getText().toString()));

                                            }

                                        }
                                        // Shared close and finish for every YES path except the
                                        // edit branch with an image, which returned earlier.
                                        database.close();

                                        finish();
                                    }
                                });
                                // NO does nothing, leaving the form open so the name can be
                                // changed and saved again.
                                alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {


                                    }

                                });

                                // Returns right after showing the dialog, so the immediate save
                                // below does not also run while the dialog waits.
                                alert.create().show();
                                return;

                            }
                            // Non-duplicate add with an image: the same PNG and date handling as
                            // in the dialog path, then an insert.
                            storageDir = Environment.getExternalStorageDirectory();
                            File dir = new File(getFilesDir().getAbsolutePath() + "/LovePhotoGreetings/birthdayProfilPic/");
                            dir.mkdirs();
                            Bitmap bitmap = ((BitmapDrawable) profileImage.getDrawable()).getBitmap();
                            long millis = System.currentTimeMillis();
                            photoFile = new File(dir, "_" + millis + ".png");
                            try {
                                FileOutputStream fos = new FileOutputStream(photoFile);
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                fos.flush();
                                fos.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                            Date date = new Date();
                            try {
                                if (yearCheckBox.isChecked()) {
                                    date = dateFormat.parse(dateText.getText().toString() + "/2050");
                                } else {
                                    date = dateFormat.parse(dateText.getText().toString());
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }


                            database.addReminder(new Reminder(nameEdit.getText().toString(), date.getTime(), photoFile.getAbsolutePath(), phoneText.getText().toString()));
                        } else {
                            // Add mode without an image follows the same pattern, with a
                            // default-themed dialog, and saves 1 as the image path.
                            if (duplicate) {
                                AlertDialog.Builder alert = new AlertDialog.Builder(NewBirthday.this);
                                alert.setTitle("Name Duplication");
                                alert.setMessage("The name you entered is already exist, Do you want to continue still?");
                                alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        if (mode.equals("edit")) {
                                            if (profileImage.getDrawable() != null) {
                                                storageDir = Environment.getExternalStorageDirectory();
                                                File dir = new File(getFilesDir().getAbsolutePath() + "/LovePhotoGreetings/birthdayProfilPic/");
                                                dir.mkdirs();
                                                Bitmap bitmap = ((BitmapDrawable) profileImage.getDrawable()).getBitmap();
                                                long millis = System.currentTimeMillis();
                                                File photoFile = new File(dir, "_" + millis + ".png");
                                                try {
                                                    FileOutputStream fos = new FileOutputStream(photoFile);
                                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                                    fos.flush();
                                                    fos.close();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }


                                                DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                                                Date date = new Date();
                                                try {
                                                    if (yearCheckBox.isChecked()) {
                                                        date = dateFormat.parse(dateText.getText().toString() + "/2050");
                                                    } else {
                                                        date = dateFormat.parse(dateText.getText().toString());
                                                    }
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }


                                                database.updateReminder(new Reminder(Integer.parseInt(reminderId), nameEdit.getText().toString(), date.getTime(), photoFile.getAbsolutePath(), phoneText.getText().toString()));
                                                database.close();
                                                finish();
                                                return;
                                            } else {
                                                DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                                                Date date = new Date();
                                                try {
                                                    if (yearCheckBox.isChecked()) {
                                                        date = dateFormat.parse(dateText.getText().toString() + "/2050");
                                                    } else {
                                                        date = dateFormat.parse(dateText.getText().toString());
                                                    }
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }


                                                database.updateReminder(new Reminder(Integer.parseInt(reminderId), nameEdit.getText().toString(), date.getTime(), "1", phoneText.getText().toString()));

                                            }
                                        } else {
                                            if (profileImage.getDrawable() != null) {
                                                Log.i("drawable", "is not null");
                                                storageDir = Environment.getExternalStorageDirectory();
                                                File dir = new File(getFilesDir().getAbsolutePath() + "/LovePhotoGreetings/birthdayProfilPic/");
                                                dir.mkdirs();
                                                Bitmap bitmap = ((BitmapDrawable) profileImage.getDrawable()).getBitmap();
                                                long millis = System.currentTimeMillis();
                                                photoFile = new File(dir, "_" + millis + ".png");
                                                try {
                                                    FileOutputStream fos = new FileOutputStream(photoFile);
                                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                                    fos.flush();
                                                    fos.close();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }


                                                DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                                                Date date = new Date();
                                                try {
                                                    if (yearCheckBox.isChecked()) {
                                                        date = dateFormat.parse(dateText.getText().toString() + "/2050");
                                                    } else {
                                                        date = dateFormat.parse(dateText.getText().toString());
                                                    }
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }


                                                database.addReminder(new Reminder(nameEdit.getText().toString(), date.getTime(), photoFile.getAbsolutePath(), phoneText.getText().toString()));
                                            } else {
                                                Log.i("drawable", "is  null");
                                                DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                                                Date date = new Date();
                                                try {
                                                    if (yearCheckBox.isChecked()) {
                                                        date = dateFormat.parse(dateText.getText().toString() + "/2050");
                                                    } else {
                                                        date = dateFormat.parse(dateText.getText().toString());
                                                    }
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }


                                                database.addReminder(new Reminder(nameEdit.getText().toString(), date.getTime(), "1", phoneText.getText().toString()));

                                            }

                                        }
                                        database.close();

                                        finish();
                                    }
                                });
                                alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }

                                });

                                alert.create().show();
                                return;

                            }
                            // No duplicate and no image: the parsed date is inserted with 1 as the
                            // image path.
                            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                            Date date = new Date();
                            try {
                                if (yearCheckBox.isChecked()) {
                                    date = dateFormat.parse(dateText.getText().toString() + "/2050");
                                } else {
                                    date = dateFormat.parse(dateText.getText().toString());
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }


                            database.addReminder(new Reminder(nameEdit.getText().toString(), date.getTime(), "1", phoneText.getText().toString()));

                        }
                    }

                    // Reached by every successful path that did not already return. After finish
                    // the screen closes, so nothing later in this listener should use the
                    // database.
                    database.close();

                    finish();
                } else {
                    // Both refusals show the same message and leave the form as it is.
                    Toast.makeText(getApplicationContext(), "Future date selected, please choose correct date of birth", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Future date selected, please choose correct date of birth", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Formats calendar according to the year box at the moment of the call: dd/MM when checked,
     * dd/MM/yyyy otherwise. For example, day 5 of month index 0 in 1990 shows as 05/01 or
     * 05/01/1990. Toggling the box alone does not reformat the text; the text changes only on the
     * next OK.
     */
    private void updateDateText() {
        if (yearCheckBox.isChecked()) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM", Locale.getDefault());
            dateText.setText(sdf.format(calendar.getTime()));
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            dateText.setText(sdf.format(calendar.getTime()));
        }
    }

    /**
     * Runs on the date dialog's OK button. It looks the picker up again in dateDialogView, copies
     * its year, month and day into calendar and reformats dateText. Cancel has no listener, so it
     * leaves calendar and dateText as they were.
     */
    class DateOkListener implements android.content.DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            // The lookup returns the same view onCreate stored, and the two display calls repeat
            // the spinner-only mode set there.
            datePicker = (DatePicker) dateDialogView.findViewById(R.id.datePickerBirth);
            datePicker.setSpinnersShown(true);
            datePicker.setCalendarViewShown(false);

            calendar.set(Calendar.YEAR, datePicker.getYear());
            calendar.set(Calendar.MONTH, datePicker.getMonth());
            calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());

            updateDateText();

        }

    }


    /**
     * Builds photoDialog once, with a layout and buttons chosen by mode, so mode must be set
     * before this is called. Gallery starts ACTION_PICK for any image type with request 3; camera
     * starts ACTION_IMAGE_CAPTURE with request 1 and an output Uri from createPhotoUri; both
     * dismiss the dialog. Edit mode adds a remove button that clears profileImage, which makes the
     * next save store 1 as the image path.
     */
    private void setupPhotoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View view;
        if (mode.equals("edit")) {
            view = inflater.inflate(R.layout.dialog_layout22, null);
            // These casts must match the view classes declared in the dialog layouts, otherwise a
            // ClassCastException ends onCreate.
            ButtonBase gallery = (ButtonRectangle2) view.findViewById(R.id.gallery);
            ButtonBase camera = (ButtonRectangle) view.findViewById(R.id.camera);
            ButtonBase remove = (ButtonRectangle3) view.findViewById(R.id.remove);

            gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent chooseFromGalleryIntent = new Intent(Intent.ACTION_PICK);
                    chooseFromGalleryIntent.setType("image/*");
                    startActivityForResult(chooseFromGalleryIntent, 3);
                    photoDialog.dismiss();
                }
            });

            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent takePhotoFromCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // createPhotoUri runs on each tap and points photoPath at a new file name,
                    // which case 1 of onActivityResult then passes to rotateAndSavePhoto.
                    takePhotoFromCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, createPhotoUri());
                    startActivityForResult(takePhotoFromCameraIntent, 1);
                    photoDialog.dismiss();
                }
            });

            // Clearing the drawable leaves the dialog open, unlike the gallery and camera buttons.
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    profileImage.setImageDrawable(null);
                }
            });
        } else {
            view = inflater.inflate(R.layout.dialog_layout, null);
            ButtonBase gallery = (ButtonRectangle2) view.findViewById(R.id.gallery);
            ButtonBase camera = (ButtonRectangle) view.findViewById(R.id.camera);

            gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent chooseFromGalleryIntent = new Intent(Intent.ACTION_PICK);
                    chooseFromGalleryIntent.setType("image/*");
                    startActivityForResult(chooseFromGalleryIntent, 3);
                    photoDialog.dismiss();
                }
            });

            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent takePhotoFromCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    takePhotoFromCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, createPhotoUri());
                    startActivityForResult(takePhotoFromCameraIntent, 1);
                    photoDialog.dismiss();
                }
            });


        }
        builder.setView(view);
        photoDialog = builder.create();
        // The window animation style is set on the created dialog's attributes before its first
        // show.
        photoDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
    }

    /**
     * Queries the Uri returned by the phone picker and copies the NUMBER column of the first row
     * into phoneText. A null or empty cursor, or a column index of -1, throws inside the try and
     * is only printed, leaving phoneText unchanged. try-with-resources closes the cursor.
     */
    private void readContactNumber(Intent data) {
        try (Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null)) {
            String number;
            cursor.moveToFirst();
            int phoneIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            int nameIdx = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            number = cursor.getString(phoneIdx);
            cursor.getString(nameIdx);
            phoneText.setText(number);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies in chunks of up to 1024 bytes until read returns -1; for example, a 2500-byte stream
     * is written as 1024, 1024 and 452 bytes. Neither stream is closed here, so the caller owns
     * both.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {

        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Decodes in two passes. The first sets inJustDecodeBounds and reads only the dimensions. The
     * stream is then reopened, because the first pass consumed it, and decoded with a power-of-two
     * inSampleSize. Returns null when the Uri cannot be opened or read.
     */
    private Bitmap decodeSampledBitmap(String path) {
        try {
            Uri uri = toFileUri(path);
            InputStream is = getContentResolver().openInputStream(uri);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            is.close();

            int scale = 1;
            // The sample size is 2 raised to log2(longest side / 1024), rounded to the nearest
            // integer. A 4000-pixel side gives 1.97, rounded to 2, scale 4, 1000 pixels. Because
            // of the rounding a side can stay above 1024: 2800 gives 1.45, scale 2, 1400 pixels.
            if (options.outHeight > 1024 || options.outWidth > 1024) {
                scale = (int) Math.pow(2, (int) Math.round(Math.log(1024 / (double) Math.max(options.outHeight, options.outWidth)) / Math.log(0.5)));
            }

            options = new BitmapFactory.Options();
            // Images whose sides are all within 1024 keep scale 1 and decode at full size.
            options.inSampleSize = scale;
            is = getContentResolver().openInputStream(uri);
            Bitmap result = BitmapFactory.decodeStream(is, null, options);
            is.close();

            return result;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Getter for photoPath; getImagePath below returns the same field.
     */
    public String getPhotoPath() {
        return this.photoPath;
    }

    /**
     * Picks DCIM on mounted external storage, otherwise the app's files directory, and names the
     * file image followed by the current milliseconds. It records the absolute path in photoPath
     * and returns a Uri the camera can write to: a FileProvider Uri above API 22, a file Uri
     * otherwise. The file itself is not created here; the capture result is written to it.
     */
    public Uri createPhotoUri() {

        File file;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            file = new File(Environment.getExternalStorageDirectory() + "/DCIM/", "image" + new Date().getTime() + ".jpg");
            if (Build.VERSION.SDK_INT > 22) {
                photoUri = FileProvider.getUriForFile(getApplicationContext(), "best.live_wallpapers.valentine_day_photo_greetings.fileprovider", file);
            } else {
                photoUri = Uri.fromFile(file);
            }
            photoPath = file.getAbsolutePath();
            return photoUri;
        } else {
            file = new File(getFilesDir(), "image" + new Date().getTime() + ".jpg");
            Uri photoUri;
            if (Build.VERSION.SDK_INT > 22) {
                photoUri = FileProvider.getUriForFile(getApplicationContext(), "best.live_wallpapers.valentine_day_photo_greetings.fileprovider", file);
            } else {
                photoUri = Uri.fromFile(file);
            }


            photoPath = file.getAbsolutePath();
            return photoUri;
        }

    }

    /**
     * Only RESULT_OK results are handled, so a cancelled camera, gallery, crop or contact pick
     * leaves the form unchanged. Request codes: 1 camera, 3 gallery, 5 and 4 their crops, 2 a crop
     * that returns its bitmap in the data extra, and 1000 the contact picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // rotateAndSavePhoto completes on this thread before returning, so
                    // startCropPhotoPath hands the cropper the rotated copy.
                    rotateAndSavePhoto(getPhotoPath());
                    startCropPhotoPath();
                    break;
                case 4:
                    // The returned image-path extra is only checked for null. The shown image is
                    // decoded from tempPhotoFile, the path that was given to the cropper.
                    final String galleryCropPath = data.getStringExtra("image-path");
                    if (galleryCropPath == null) {
                        return;
                    }
                    String galleryPhotoPath = tempPhotoFile.getPath();
                    if (galleryPhotoPath == null) {
                        return;
                    }
                    try {
                        // An OutOfMemoryError is swallowed and the previous image stays. A file
                        // that cannot be decoded yields null, which clears the image view.
                        Bitmap photoBitmap = BitmapFactory.decodeFile(galleryPhotoPath);
                        profileImage.setImageBitmap(photoBitmap);
                    } catch (OutOfMemoryError e) {
                    }
                    break;
                case 3:

                    // Copies the picked content into tempPhotoFile so the cropper gets a plain
                    // file path. Any failure, including a null data Intent, skips the crop and
                    // leaves the image unchanged.
                    try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                         FileOutputStream fileOutputStream = new FileOutputStream(tempPhotoFile)) {
                        copyStream(inputStream, fileOutputStream);
                        startCropTempPhoto();
                    } catch (Exception e) {
                    }
                    break;
                case 5:
                    final String cameraCropPath = data.getStringExtra("image-path");
                    if (cameraCropPath == null) {
                        return;
                    }
                    // photoPath is the rotated copy that was cropped.
                    String cameraPhotoPath = getImagePath();
                    if (cameraPhotoPath == null) {
                        return;
                    }
                    try {
                        // Decoded from photoPath rather than the returned extra; an
                        // OutOfMemoryError keeps the previous image, and a null decode clears the
                        // view.
                        Bitmap croppedBitmap = BitmapFactory.decodeFile(cameraPhotoPath);
                        profileImage.setImageBitmap(croppedBitmap);
                    } catch (OutOfMemoryError e) {
                    }
                    break;
                case 2:
                    // A bitmap in the data extra, if present, is shown directly; the file behind
                    // cropUri is then deleted when it exists.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap photo = extras.getParcelable("data");
                        profileImage.setImageBitmap(photo);
                    }
                    File cropFile = new File(cropUri.getPath());
                    if (cropFile.exists()) {
                        cropFile.delete();
                    }
                    break;


                // Contact picker result: readContactNumber copies the number into phoneText. As
                // the last case, it needs no break.
                case 1000:
                    if (resultCode == RESULT_OK) {
                        readContactNumber(data);
                    }

            }
        }
    }

    /**
     * The order of steps matters. mode is read before setupPhotoDialog, which branches on it, and
     * the date dialog view is inflated before yearCheckBox and datePicker are looked up inside it.
     * In edit mode the stored reminder prefills the form, and then listeners are attached for the
     * year box, save, photo and date.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_birthday_new);
        Intent intent = getIntent();
        mode = intent.getStringExtra("page");
        setupPhotoDialog();
        // The builder is kept and reused; every show creates a new dialog around the same
        // dateDialogView.
        dateDialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        dateDialogBuilder.setTitle("Choose Date of Birth");
        inflater = getLayoutInflater();
        dateDialogView = inflater.inflate(R.layout.dialog_date, null);
        // Two formats for the loaded date: full dd/MM/yyyy, and dd/MM for reminders saved without
        // a year.
        SimpleDateFormat format = new SimpleDateFormat(
                "dd/MM/yyyy", Locale.getDefault());
        SimpleDateFormat dayMonthFormat = new SimpleDateFormat(
                "dd/MM", Locale.getDefault());

        dateDialogBuilder.setView(dateDialogView);

        dateDialogBuilder.setPositiveButton("ok", new DateOkListener());

        dateDialogBuilder.setNegativeButton("cancel", null);


        // Spinners only, no calendar view. The year box listener relies on this mode when it walks
        // the spinner children.
        datePicker = (DatePicker) dateDialogView.findViewById(R.id.datePickerBirth);
        datePicker.setCalendarViewShown(false);
        datePicker.setSpinnersShown(true);

        database = new ReminderDatabase(this);
        saveButton = (Button) findViewById(R.id.buttonSave);
        nameEdit = (EditText) findViewById(R.id.editTextName);
        dateText = (TextView) findViewById(R.id.editTextDate);
        phoneText = (TextView) findViewById(R.id.editTextnumber);
        nameLayout = (LinearLayout) findViewById(R.id.name_lay);
        dateLayout = (LinearLayout) findViewById(R.id.cal_lay);
        profileImage = (ImageView) findViewById(R.id.imageViewProfil);
        yearCheckBox = (CheckBox) dateDialogView.findViewById(R.id.checkBoxYear);

        // Gallery picks are copied to one fixed temp_photo.jpg, so each new pick overwrites the
        // previous one.
        tempPhotoFile = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg") : new File(getFilesDir(), "temp_photo.jpg");


        if (mode.equals("edit")) {
            reminderId = intent.getStringExtra("idBirthday");
            // getReminder receives the parsed id; a non-numeric extra throws NumberFormatException
            // here.
            reminder = database.getReminder(Integer.parseInt(reminderId));
            Calendar reminderDate = Calendar.getInstance();
            Calendar storedDate = Calendar.getInstance();
            // The stored date is in epoch milliseconds and is copied through a second Calendar
            // into reminderDate for the year check below.
            storedDate.setTimeInMillis(reminder.getDate());
            reminderDate.setTime(storedDate.getTime());
            // 1 marks a reminder without an image. Any other path is decoded, and a missing file
            // gives null and an empty view.
            if (!reminder.getImagePath().equals("1")) {
                profileImage.setImageBitmap(BitmapFactory.decodeFile(reminder.getImagePath()));
            }

            nameEdit.setText(reminder.getName());
            phoneText.setText(reminder.getPhone());

            // Year 2050 marks a reminder saved without a year
            if (reminderDate.get(Calendar.YEAR) == 2050) {
                yearCheckBox.setChecked(true);
                // SimpleDateFormat.format accepts the long millisecond value as a Number, so a
                // no-year reminder shows as day and month only, e.g. 14/02.
                dateText.setText(dayMonthFormat.format(reminder.getDate()));

            } else {
                dateText.setText(format.format(reminder.getDate()));
            }
            saveButton.setText("       EDIT LOVE REMINDER       ");
        }
        setTitle((mode.equals("edit")) ? "Edit LOVE REMINDER" : "Add new LOVE REMINDER");
        // Checking the box moves the picker to one year before today, so the future-date check in
        // SaveClickListener passes for any day and month, and hides the year column. Unchecking
        // shows the column again. Reflection errors are swallowed, leaving the column as it was.
        yearCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    datePicker = (DatePicker) dateDialogView.findViewById(R.id.datePickerBirth);
                    datePicker.setSpinnersShown(true);
                    datePicker.setCalendarViewShown(false);
                    final Calendar now = Calendar.getInstance();
                    datePicker.updateDate(now.get(Calendar.YEAR) - 1, now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

                    try {
                        // Hide the year spinner and the year picker field
                        Field fields[] = datePicker.getClass().getDeclaredFields();
                        // Relies on the spinner picker's view tree: the first child, its first
                        // child, and the third entry in that group.
                        ViewGroup spinners = (ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0);
                        spinners.getChildAt(2).setVisibility(View.GONE);
                        for (Field field : fields) {
                            // Fields are matched by name among those declared on the picker's
                            // runtime class; when neither name exists, only the child-view hiding
                            // above takes effect.
                            if (field.getName().equals("mYearPicker") || field.getName().equals("mYearSpinner")) {
                                field.setAccessible(true);
                                final Calendar today = Calendar.getInstance();
                                datePicker.updateDate(today.get(Calendar.YEAR) - 1, today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
                                Object yearPickerObject = field.get(datePicker);
                                ((View) yearPickerObject).setVisibility(View.GONE);
                            }
                        }

                    } catch (SecurityException e) {
                    } catch (IllegalArgumentException e) {
                    } catch (IllegalAccessException e) {
                    }
                } else {
                    datePicker = (DatePicker) dateDialogView.findViewById(R.id.datePickerBirth);
                    datePicker.setSpinnersShown(true);
                    datePicker.setCalendarViewShown(false);

                    // Show the year spinner and the year picker field again
                    ViewGroup spinners = (ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0);
                    spinners.getChildAt(2).setVisibility(View.VISIBLE);
                    try {
                        Field fields[] = datePicker.getClass().getDeclaredFields();
                        for (Field field : fields) {
                            if (field.getName().equals("mYearPicker") || field.getName().equals("mYearSpinner")) {
                                field.setAccessible(true);
                                Object yearPickerObject = field.get(datePicker);
                                ((View) yearPickerObject).setVisibility(View.VISIBLE);
                            }
                        }

                    } catch (SecurityException e) {
                    } catch (IllegalArgumentException e) {
                    } catch (IllegalAccessException e) {
                    }
                }
            }
        });
        saveButton.setOnClickListener(new SaveClickListener());
        // Tapping the photo opens the dialog built in setupPhotoDialog.
        profileImage.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                photoDialog.show();
            }
        });
        dateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A View can have only one parent, so dateDialogView is detached from the dialog
                // it was last shown in before builder.show() wraps it in a new dialog.
                if (dateDialogView.getParent() != null)
                    ((ViewGroup) dateDialogView.getParent()).removeView(dateDialogView);

                dateDialogBuilder.show();
            }
        });
        dateText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same handling as the date row, for taps directly on the date text.
                if (dateDialogView.getParent() != null)
                    ((ViewGroup) dateDialogView.getParent()).removeView(dateDialogView);

                dateDialogBuilder.show();
            }
        });

        dateSetListener = new DateSetListener();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home or up arrow acts like Back; super still runs and its result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Public, with a single View parameter, so it can serve as an onClick handler named in a
     * layout. It picks from Phone.CONTENT_URI so that the result row carries a NUMBER column, and
     * uses request 1000.
     */
    public void pickAContactNumber(View v) {
        Intent numberPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(numberPickerIntent, 1000);
    }

    /**
     * Returns the same field as getPhotoPath; after a successful camera capture it names the
     * rotated copy, which startCropPhotoPath and case 5 both read.
     */
    public String getImagePath() {
        return photoPath;
    }
}
