/*
 * Copies a database file from assets to the app's database path on first need and opens that copy.
 * create() can run at start-up; getDatabase() calls it again, and the existence check then makes
 * it return at once.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The quotes database that ships in assets: copied once into the app's database folder, then
 * opened from there.
 */
public class SqliteHelper {
    private final Context context;
    private final String dbName;

    public SqliteHelper(Context context, String dbName) {
        this.context = context;
        this.dbName = dbName;
    }

    /** Copies assets/dbName into the database folder unless it is there already. */
    public void create() throws IOException {
        File file = context.getDatabasePath(dbName);
        // Only existence is checked, so a file already there is never replaced.
        if (file.exists()) {
            return;
        }
        // The database folder need not exist before the app's first database, and the
        // FileOutputStream needs it.
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(dbName);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at the end of the stream.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        }
    }

    /** The database, read only; copied first if the start-up copy has not run. */
    public SQLiteDatabase getDatabase() {
        try {
            create();
        } catch (IOException e) {
            // Turns the checked exception into an unchecked one, so callers need no try block.
            throw new IllegalStateException("Cannot copy " + dbName, e);
        }
        // Each call opens a new connection, which the caller must close.
        return SQLiteDatabase.openDatabase(context.getDatabasePath(dbName).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
    }
}
