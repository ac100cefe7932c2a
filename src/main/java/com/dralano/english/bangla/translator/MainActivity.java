/*
 * Wires the home layout's four buttons so that each tap starts its own screen. Home is not
 * finished, so each screen opens on top of it and back returns here.
 */
package com.dralano.english.bangla.translator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Home screen that the splash opens: one button for each of the app's screens.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Each id must exist in activity_main, or findViewById returns null and setOnClickListener
        // throws inside openOnClick.
        openOnClick(R.id.btn_translator, BanglaTranslatorActivity.class);
        openOnClick(R.id.btn_dictionary, BanglaDictActivity.class);
        openOnClick(R.id.btn_typing, BanglaTypingActivity.class);
        openOnClick(R.id.btn_settings, SettingActivity.class);
    }

    /**
     * screen is final so the anonymous listener can capture it. Each tap builds a fresh explicit
     * Intent, so quick repeated taps can start the same screen more than once.
     */
    private void openOnClick(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }
}
