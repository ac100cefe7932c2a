/*
 * Shows the privacy text and a checkbox bound to the "SHOW_NON_PERSONALIZE_ADS" flag in
 * PreferenceStore. The box starts from the stored value, false when nothing is stored, and every
 * toggle writes the new value back at once, so the screen needs no save step. The back image runs
 * the normal back behaviour.
 */
package com.dralano.english.bangla.translator.ZombiesEUConsent;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dralano.english.bangla.translator.R;

import app.prefs.store.core.PreferenceStore;

/**
 * Privacy and ad consent screen. The user's choice of non-personalised ads is stored as
 * "SHOW_NON_PERSONALIZE_ADS", which every ad request reads.
 */
public class EuConsentPolicy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent);

        ((TextView) findViewById(R.id.txt_policy)).setText("We care about your privacy and data security. "
                + "This app shows ads from Google AdMob and Facebook Audience Network. Our partners collect data "
                + "and use a unique identifier on your device to show you personalised ads. You can choose "
                + "non-personalised ads below and change your choice anytime in the app settings.");

        CheckBox nonPersonalized = findViewById(R.id.chk_non_personalized);
        // The stored state is applied before the listener is attached, so loading it does not
        // trigger a write.
        nonPersonalized.setChecked(PreferenceStore.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));
        nonPersonalized.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Written on each change rather than on leaving, so ad requests made afterwards
                // read the latest choice however the screen is closed.
                PreferenceStore.getInstance().putBoolean("SHOW_NON_PERSONALIZE_ADS", isChecked);
            }
        });

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
