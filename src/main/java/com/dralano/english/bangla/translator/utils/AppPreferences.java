package com.dralano.english.bangla.translator.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The translator's and the dictionary's stored choices: the translation direction (0 English to
 * Bangla, 1 Bangla to English), the dictionary's language mode, the text size and whether Enter
 * starts a translation or a lookup.
 */
public class AppPreferences {
    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        preferences = context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance(Context context) {
        return new AppPreferences(context.getApplicationContext());
    }

    public int getDirection() {
        return preferences.getInt("direction", 0);
    }

    public void setDirection(int direction) {
        preferences.edit().putInt("direction", direction).apply();
    }

    public int getLanguageMode() {
        return preferences.getInt("languageMode", 0);
    }

    public void setLanguageMode(int languageMode) {
        preferences.edit().putInt("languageMode", languageMode).apply();
    }

    public int getTextSize() {
        return preferences.getInt("textSize", 18);
    }

    public boolean isTranslateOnEnter() {
        return preferences.getBoolean("translateOnEnter", true);
    }

    public boolean isSearchOnEnter() {
        return preferences.getBoolean("searchOnEnter", true);
    }
}
