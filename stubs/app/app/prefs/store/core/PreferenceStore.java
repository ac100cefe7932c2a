// Stand-in for the app.prefs.store preferences library, which no registry serves: only the
// members the app calls, kept in SharedPreferences.
package app.prefs.store.core;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private static PreferenceStore instance;
    private final SharedPreferences preferences;

    private PreferenceStore(Context context) {
        preferences = context.getSharedPreferences("PreferenceStore", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new PreferenceStore(context.getApplicationContext());
    }

    public static PreferenceStore getInstance() {
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
