package promo;

import android.content.Context;

import best.live_wallpapers.valentine_day_photo_greetings.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Refreshes the cached promo lists of the start and exit screens, off the main thread.
 * MainActivity.ALL_APPS_URL gives {"all_apps":[app, ...]}, each app with the keys MainActivity
 * names; MainActivity.EXIT_NUMBERS_URL gives {"main_ads":[n, ...], "exit_ads":[n, ...]}, the
 * numbers of the apps each screen shows. The icons of those apps are saved in
 * files/.Glauncherads/ (an icon link may be relative to the list's URL), then mainAds.txt
 * {"main_ads":[...]} and exitAds.txt {"exit_ads":[...]} are written with each app's local icon
 * path, and the listener hears onUpdate. onComplete follows in any case.
 */
public class Fetcher {
    private static final String[][] LISTS = {{"main_ads", "mainAds.txt"}, {"exit_ads", "exitAds.txt"}};
    private final Context context;
    private final FetchListener listener;

    public Fetcher(Context context, FetchListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void start() {
        new Thread(this::fetch).start();
    }

    private void fetch() {
        try {
            URL appsUrl = new URL(MainActivity.ALL_APPS_URL);
            JSONArray apps = new JSONObject(download(appsUrl)).getJSONArray("all_apps");
            JSONObject numbers = new JSONObject(download(new URL(MainActivity.EXIT_NUMBERS_URL)));
            File folder = new File(context.getFilesDir(), ".Glauncherads");
            folder.mkdirs();
            for (String[] list : LISTS) {
                JSONArray numbersOfList = numbers.getJSONArray(list[0]);
                JSONArray picked = new JSONArray();
                for (int i = 0; i < numbersOfList.length(); i++) {
                    int number = numbersOfList.getInt(i);
                    JSONObject app = apps.getJSONObject(number);
                    if (!app.has(MainActivity.LOCAL_PATH_FOR_APP_ICON)) {
                        File icon = new File(folder, "icon" + number);
                        try (InputStream in = open(new URL(appsUrl, app.getString(MainActivity.APP_ICON_LINK)))) {
                            write(in, icon);
                            app.put(MainActivity.LOCAL_PATH_FOR_APP_ICON, icon.getPath());
                        } catch (IOException e) {
                            // the screen shows its built-in icon for this app
                            e.printStackTrace();
                        }
                    }
                    picked.put(app);
                }
                String text = new JSONObject().put(list[0], picked).toString();
                write(new ByteArrayInputStream(text.getBytes("UTF-8")), new File(folder, list[1]));
            }
            listener.onUpdate();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        } finally {
            listener.onComplete();
        }
    }

    private static InputStream open(URL url) throws IOException {
        URLConnection connection = url.openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        return connection.getInputStream();
    }

    private static String download(URL url) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = open(url)) {
            copy(in, out);
        }
        return out.toString("UTF-8");
    }

    /** Through a temporary file, so that a screen reading the file never sees half of it. */
    private static void write(InputStream in, File file) throws IOException {
        File part = new File(file.getPath() + ".part");
        try (OutputStream out = new FileOutputStream(part)) {
            copy(in, out);
        }
        if (!part.renameTo(file)) {
            throw new IOException("cannot write " + file);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
