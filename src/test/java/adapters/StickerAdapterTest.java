package adapters;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import best.live_wallpapers.valentine_day_photo_greetings.AppConstants;
import best.live_wallpapers.valentine_day_photo_greetings.R;

@RunWith(RobolectricTestRunner.class)
public class StickerAdapterTest {

    /** Stands for the editor that shows the sticker dialog. */
    static class Editor extends ContextWrapper implements StickerAdapter.OnStickerSelectedListener {
        final List<Integer> selected = new ArrayList<>();

        Editor(Context base) {
            super(base);
        }

        @Override
        public void onStickerSelected(int position) {
            selected.add(position);
        }
    }

    @Test
    public void tappedCellTellsTheEditorItsPosition() {
        Editor editor = new Editor(RuntimeEnvironment.getApplication());
        int[] ids = {R.mipmap.sticker1, R.mipmap.sticker2, R.mipmap.sticker3, R.mipmap.sticker4, R.mipmap.sticker5};
        RecyclerView grid = new RecyclerView(editor);
        grid.setLayoutManager(new GridLayoutManager(editor, 3));
        grid.setAdapter(new StickerAdapter(editor, ids, AppConstants.ItemType.STICKERS, 320));
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 470);
        assertEquals(5, grid.getChildCount());
        grid.getChildAt(4).performClick();
        grid.getChildAt(1).performClick();
        assertEquals(List.of(4, 1), editor.selected);
    }
}
