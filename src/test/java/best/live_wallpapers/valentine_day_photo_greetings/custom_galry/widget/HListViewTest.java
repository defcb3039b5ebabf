package best.live_wallpapers.valentine_day_photo_greetings.custom_galry.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import best.live_wallpapers.valentine_day_photo_greetings.R;

@RunWith(RobolectricTestRunner.class)
public class HListViewTest {

    @Test
    public void trayShowsOneRowPerItemFollowsTheAdapterAndPassesTapsToTheRows() {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        context.setContentView(R.layout.grid_collage_gallery);
        View picker = context.getWindow().getDecorView();
        HListView tray = (HListView) picker.findViewById(R.id.hListView1);
        assertSame(tray, tray.findViewById(R.id.hListView1));
        tray.setHeaderDividersEnabled(true);
        tray.setFooterDividersEnabled(true);

        List<String> taps = new ArrayList<>();
        List<String> paths = new ArrayList<>(List.of("a.jpg", "b.jpg"));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, 0, paths) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                TextView row = view != null ? (TextView) view : new TextView(getContext());
                row.setText(getItem(position));
                row.setWidth(60);
                row.setOnClickListener(v -> taps.add(getItem(position)));
                return row;
            }
        };
        tray.setAdapter(adapter);
        LinearLayout row = (LinearLayout) tray.getChildAt(0);
        assertEquals(2, row.getChildCount());

        paths.add("c.jpg");
        adapter.notifyDataSetChanged();
        assertEquals(3, row.getChildCount());
        assertEquals("c.jpg", ((TextView) row.getChildAt(2)).getText().toString());
        paths.remove(0);
        adapter.notifyDataSetChanged();
        assertEquals(2, row.getChildCount());
        assertEquals("b.jpg", ((TextView) row.getChildAt(0)).getText().toString());

        shadowOf(Looper.getMainLooper()).idle();
        View second = row.getChildAt(1);
        float x = second.getLeft() + 30, y = second.getTop() + 10;
        long t = SystemClock.uptimeMillis();
        tray.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        tray.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("c.jpg"), taps);
    }
}
