/*
 * Binds five entries to one handler that opens AppGallery with a gallery type based at 1.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** "My creations": one entry for each kind of saved picture, each opening AppGallery on it. */
public class SavedimagesLaunchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savedimages_launch);
        // Entry i opens gallerytype i + 1, in AppGallery's order: text, shapes, collage, quotes, frames.
        int[] entryIds = {R.id.saved_text, R.id.saved_shapes, R.id.saved_collage, R.id.saved_quotes, R.id.saved_frames};
        for (int i = 0; i < entryIds.length; i++) {
            final int galleryType = i + 1;
            findViewById(entryIds[i]).setOnClickListener(v -> openGallery(galleryType));
        }
    }

    private void openGallery(int galleryType) {
        Intent intent = new Intent(getApplicationContext(), AppGallery.class);
        intent.putExtra("gallerytype", galleryType);
        startActivity(intent);
        // Called right after startActivity so the slide animation applies to this transition.
        overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
    }
}
