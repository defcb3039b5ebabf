/*
 * Uses a RecyclerView as the whole content view. ThemeImageAdapter crops each background to a
 * half-width cell, and RecyclerItemTouchListener turns a tap into the next screen.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Chooser of the photo-shapes background: the 10 backgrounds in two columns; a tap opens
 * Love_Photo_Collage1 with the tapped index as "position".
 */
public class SelectGreetings extends AppCompatActivity {
    /**
     * The tapped position indexes this order, so reordering changes which position is sent for
     * each picture.
     */
    int[] bgResIds = {R.mipmap.bg1, R.mipmap.bg2, R.mipmap.bg3, R.mipmap.bg4, R.mipmap.bg5,
            R.mipmap.bg6, R.mipmap.bg7, R.mipmap.bg8, R.mipmap.bg9, R.mipmap.bg10};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView bgList = new RecyclerView(this);
        setContentView(bgList);
        bgList.setLayoutManager(new GridLayoutManager(this, 2));
        // true crops each background to fill its cell.
        bgList.setAdapter(new ThemeImageAdapter(this, true, bgResIds));
        bgList.addOnItemTouchListener(new RecyclerItemTouchListener(this, new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getApplicationContext(), Love_Photo_Collage1.class);
                // The adapter position is passed on unchanged, counting from 0.
                intent.putExtra("position", position);
                startActivity(intent);
                overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
            }
        }));
    }
}
