/*
 * Shows the wallpaper preference screen and turns a click on the set_wallpaper_directly entry into
 * a request to preview this app's live wallpaper service. The activity listens on the default
 * shared preferences from onCreate until onDestroy, but its own change callback does nothing; the
 * wallpaper engine reacts to those keys itself.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

@SuppressWarnings("deprecation")
public class  Live_SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {
    Preference wallpaperPreference;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.wallpaper_setting);
        setContentView(R.layout.preference_main);
        // Registered here and removed in onDestroy, so the preferences object keeps no listener
        // for a destroyed activity.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
        wallpaperPreference = findPreference("set_wallpaper_directly");
        wallpaperPreference.setOnPreferenceClickListener(this);
    }

    protected void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    public boolean onPreferenceClick(Preference preference) {
        // A click on any other preference is reported as handled, with no action.
        if (preference != wallpaperPreference) {
            return true;
        } else {
            Intent intent = new Intent();
            intent.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
            // The component is built from the service class's own package and canonical name, so
            // the wallpaper picker opens straight on this service's preview rather than the
            // general list.
            String packageName = LovePhotoCollage_Live_service.class.getPackage().getName();
            String className = LovePhotoCollage_Live_service.class.getCanonicalName();
            intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(packageName, className));
            try {
                startActivityForResult(intent, 0);
                overridePendingTransition(R.anim.ltr, R.anim.rtl);
            } catch (ActivityNotFoundException e) {
                // no live-wallpaper preview on this device
            }
            return true;
        }
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }
}
