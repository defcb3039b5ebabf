package best.live_wallpapers.valentine_day_photo_greetings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditorStateTest {

    private static int id(Resources res, String name) {
        return res.getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Each table n holds 12 layouts of exactly n slots, each slot with the views the collage binds. */
    @Test
    public void everyLayoutOfATableHoldsThatTablesSlotCount() {
        EditorState state = AppHolder.sharedState;
        int[][] tables = {state.getTwoDivisionLayouts(), state.getThreeDivisionLayouts(),
                state.getFourDivisionLayouts(), state.getFiveDivisionLayouts(), state.getSixDivisionLayouts()};
        assertEquals(tables[0][0], state.getLayouts()[0]);
        assertNotEquals(state.getLayoutKey(), state.getDivisionCountKey());
        Resources res = RuntimeEnvironment.getApplication().getResources();
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        for (int t = 0; t < tables.length; t++) {
            int slots = t + 2;
            assertEquals(12, tables[t].length);
            for (int layout : tables[t]) {
                String name = res.getResourceEntryName(layout);
                View root = inflater.inflate(layout, new FrameLayout(RuntimeEnvironment.getApplication()), false);
                assertTrue(name, root.findViewById(R.id.linny) instanceof LinearLayout);
                assertTrue(name, root.findViewById(R.id.backgroundresize).getParent() instanceof LinearLayout);
                for (int k = 1; k <= 6; k++) {
                    String s = k == 1 ? "" : String.valueOf(k);
                    View image = root.findViewById(id(res, "image_division2_firstframe_" + k));
                    if (k > slots) {
                        assertNull(name + " slot " + k, image);
                        continue;
                    }
                    assertTrue(name + " slot " + k, image instanceof ImageView);
                    View slot = root.findViewById(id(res, "llll" + s));
                    assertTrue(name, slot instanceof RelativeLayout && slot.getParent() instanceof RelativeLayout);
                    assertTrue(name, root.findViewById(id(res, k == 1 ? "triangel1" : "triange" + k + "1")) instanceof RelativeLayout);
                    assertTrue(name, root.findViewById(id(res, "color" + k)) instanceof RelativeLayout);
                    for (String group : new String[]{"inner", "outer"}) {
                        for (String side : new String[]{"left", "right", "top", "bottom"}) {
                            assertTrue(name, root.findViewById(id(res, "shadow_" + group + "_" + side + s)) != null);
                        }
                    }
                }
            }
        }
    }
}
