/*
 * Covers the quote list. The list screen reads its quotes from a SQLite database, which it copies
 * into the app's database folder on first start, and shows each quote in a RecyclerView row. A tap
 * on a row opens SecondClass with the quote text. The second test shows the copy is made only
 * once: after the copied table is emptied, a new screen shows no rows instead of copying the
 * database again.
 */
package best.live_wallpapers.valentine_day_photo_greetings.love_quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import best.live_wallpapers.valentine_day_photo_greetings.R;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private RecyclerView openList() {
        // Each call builds a new Data screen and idles the looper, so the list has been filled
        // before it is returned.
        Data data = Robolectric.buildActivity(Data.class, new Intent(app, Data.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return data.findViewById(R.id.listquot);
    }

    @Test
    public void theListShowsTheQuotesAndATapOpensTheQuotePicture() {
        RecyclerView list = openList();
        assertEquals(12, list.getAdapter().getItemCount());
        // Row 1 is the second quote, and the text is compared exactly, so the database's row order
        // decides which quote appears here.
        TextView second = list.getChildAt(1).findViewById(R.id.quote_text);
        assertEquals("You are the first thought of my morning and the last wish of my night.", second.getText().toString());

        list.getChildAt(1).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SecondClass.class.getName(), next.getComponent().getClassName());
        assertEquals(second.getText().toString(), next.getStringExtra("quoteval"));
    }

    @Test
    public void theDatabaseIsCopiedOnceSoAnEmptiedOneShowsAnEmptyList() {
        File copy = app.getDatabasePath("GreetingsDataBase.sqlite");
        assertFalse(copy.exists());
        assertEquals(12, openList().getAdapter().getItemCount());
        assertTrue(copy.exists());

        SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Deleting every row from love_allgreetings empties the copy. An empty list afterwards
        // means the screen read the existing copy and did not copy the database again.
        db.delete("love_allgreetings", null, null);
        db.close();
        assertEquals(0, openList().getAdapter().getItemCount());
    }
}
