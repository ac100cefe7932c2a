/*
 * Full-screen dead-end screen with a fixed message and one clickable layout. A tap opens the store
 * listing for DralaNoHelper.newPackage through a market: URI, and shows a toast when no app can
 * open it.
 */
package com.dralano.english.bangla.translator;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Blocking screen that points to DralaNoHelper.newPackage in the store. The store link is the
 * only action offered.
 */
public class UpdateActivity extends AppCompatActivity {
    TextView messageText;
    private RelativeLayout clickLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Title and fullscreen flags are applied before setContentView, as Android requires for
        // window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        clickLayout = findViewById(R.id.rel_click);
        messageText = findViewById(R.id.txt_sample);
        messageText.setText("This App is Closed , Please Download the App to Continue Downloading videos.");
        clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target is newPackage, not this app's own package.
                Uri uri = Uri.parse("market://details?id=" + DralaNoHelper.newPackage);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException exception) {
                    Toast.makeText(UpdateActivity.this, "unable to find market app", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * The empty override ignores Back, so the user cannot leave this screen through it.
     */
    @Override
    public void onBackPressed() {

    }
}
