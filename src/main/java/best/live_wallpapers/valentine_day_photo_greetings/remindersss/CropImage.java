package best.live_wallpapers.valentine_day_photo_greetings.remindersss;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import best.live_wallpapers.valentine_day_photo_greetings.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crop screen. Extras in: "image-path" (the file to crop), "aspectX"/"aspectY" (the crop's shape;
 * 0 and 0 for a free crop), "outputX"/"outputY" with "scale" (the size the crop is scaled to).
 * Save writes the crop as a JPEG over the same file and returns RESULT_OK with "image-path";
 * Cancel returns RESULT_CANCELED.
 */
public class CropImage extends AppCompatActivity {

    // Read and written by CropImageView: no touches while saving, the highlight the user picked.
    boolean busy;
    boolean waitingToPick;
    CropHighlight selectedHighlight;

    private CropImageView cropImageView;
    private Bitmap bitmap;
    private String imagePath;
    private int aspectX, aspectY, outputX, outputY;
    private boolean scale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cropimage);
        cropImageView = (CropImageView) findViewById(R.id.crop_image);
        Intent intent = getIntent();
        imagePath = intent.getStringExtra("image-path");
        scale = intent.getBooleanExtra("scale", false);
        aspectX = intent.getIntExtra("aspectX", 0);
        aspectY = intent.getIntExtra("aspectY", 0);
        outputX = intent.getIntExtra("outputX", 0);
        outputY = intent.getIntExtra("outputY", 0);
        bitmap = decodeSampledBitmap(imagePath);
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cropImageView.setImageBitmapResetBase(bitmap);
        addHighlight();

        findViewById(R.id.crop_discard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.crop_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCrop();
            }
        });
    }

    /** Decodes the file with its longest side brought down to 2048 px or less. */
    private static Bitmap decodeSampledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048)
            options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * One highlight in the middle of the picture, four fifths of its shorter side, in the asked
     * shape (a square for a free crop, which the user may then reshape).
     */
    private void addHighlight() {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int cropWidth = Math.min(width, height) * 4 / 5, cropHeight = cropWidth;
        boolean keepAspect = aspectX != 0 && aspectY != 0;
        if (keepAspect) {
            if (aspectX > aspectY)
                cropHeight = cropWidth * aspectY / aspectX;
            else
                cropWidth = cropHeight * aspectX / aspectY;
        }
        float left = (width - cropWidth) / 2F, top = (height - cropHeight) / 2F;
        CropHighlight highlight = new CropHighlight(cropImageView);
        highlight.setup(cropImageView.getImageMatrix(), new Rect(0, 0, width, height),
                new RectF(left, top, left + cropWidth, top + cropHeight), keepAspect);
        highlight.setFocus(true);
        cropImageView.addHighlight(highlight);
        selectedHighlight = highlight;
    }

    private void saveCrop() {
        if (busy)
            return;
        busy = true;
        Rect crop = selectedHighlight.getCropRect();
        Bitmap cropped;
        if (scale && outputX > 0 && outputY > 0) {
            cropped = Bitmap.createBitmap(outputX, outputY, Bitmap.Config.ARGB_8888);
            new Canvas(cropped).drawBitmap(bitmap, crop, new Rect(0, 0, outputX, outputY),
                    new Paint(Paint.FILTER_BITMAP_FLAG));
        } else {
            cropped = Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
        }
        try (FileOutputStream out = new FileOutputStream(imagePath)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("image-path", imagePath));
        finish();
    }
}
