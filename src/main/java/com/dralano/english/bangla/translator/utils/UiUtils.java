package com.dralano.english.bangla.translator.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dralano.english.bangla.translator.speech.Speaker;

public class UiUtils {

    /** Says the word off the UI thread, in Bangla when it holds Bangla letters, else in English. */
    public static void speakWord(final Context context, final String word) {
        final String language = word.matches("(?s).*[\\u0980-\\u09FF].*") ? "bn-IN" : "en";
        new Thread(new Runnable() {
            @Override
            public void run() {
                Speaker.getInstance(context).speak(Translator.buildSpeechRequest(language, word));
            }
        }).start();
    }

    /** Turns a size in dp into pixels on this screen. */
    public static int scale(float size, Context context) {
        return (int) (size * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Whether the source language of a direction (0 English, 1 Bangla) can be spoken. */
    public static boolean isSpeakable(int direction) {
        return direction == 0 || direction == 1;
    }

    public static int reverseDirection(int direction) {
        return direction == 1 ? 0 : 1;
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text));
        Toast.makeText(context, "Text Copied successfully", Toast.LENGTH_SHORT).show();
    }
}
