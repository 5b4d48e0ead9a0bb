/*
 * Thin wrapper over one private SharedPreferences file named "preferences", held as a process-wide
 * instance. init(context) has to run before sharedInstance() returns anything other than null.
 * Each put writes with commit and returns whether the value was saved, and each get returns the
 * given default when the key is absent.
 */
package com.evralio.evralio;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesService {
    private static final String PREFERENCE_STORE = "preferences";
    private SharedPreferences sharedPreferences;

    /**
     * A later init() replaces any earlier instance.
     */
    public static SharedPreferencesService sharedInstance;
    public static void init(Context context) {
        sharedInstance = new SharedPreferencesService(context);
    }

    public static SharedPreferencesService sharedInstance() {
        return sharedInstance;
    }

    public SharedPreferencesService(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFERENCE_STORE, Context.MODE_PRIVATE);
    }

    /**
     * Edits made through this editor are kept only once the caller applies or commits them.
     */
    public SharedPreferences.Editor editor() {
        return sharedPreferences.edit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public boolean putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = editor();
        editor.putBoolean(key, value);

        // commit writes before returning and gives false if the write failed.
        return editor.commit();
    }

    public String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public boolean putString(String key, String value) {
        SharedPreferences.Editor editor = editor();
        editor.putString(key, value);

        return editor.commit();
    }
}
