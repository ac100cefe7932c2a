/*
 * Full-screen launch screen whose onCreate posts a 3-second delayed check. When no update is
 * required, fetchFcmToken asks for the instance id and, without waiting for it, posts a second
 * 3-second delay that opens MainActivity. The app therefore reaches MainActivity about 6 seconds
 * after launch, whether or not a token arrived, and topic subscription happens only if the token
 * call succeeds.
 */
package com.dralano.english.bangla.translator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Splash screen that waits 3 seconds. Then it opens UpdateActivity when DralaNoHelper.isVersion
 * is "true", or fetches the token and opens MainActivity.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before any content is set, so this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (DralaNoHelper.isVersion.equals("true")) {

                    // Unlike openMainActivity, this path does not finish the splash.
                    Intent intent = new Intent(DralaNoHelper.getInstance(), UpdateActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    fetchFcmToken();
                }


            }
        }, 3 * 1000L);
    }

    private void openMainActivity() {
        Intent openFromActivity = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(openFromActivity);
        // Finishing removes the splash, so Back from MainActivity does not return to it.
        finish();
    }

    private void fetchFcmToken() {
        // The listener is tied to this activity's lifecycle. A failed request is not handled, so
        // no subscription happens then.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                Log.e("fcmToken", "token received");
                subscribeToTopics();
            }
        });


        // Runs whether or not the token arrives. Added to the first delay, MainActivity opens
        // about 6 s after launch.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                openMainActivity();
            }
        }, 3 * 1000L);
    }

    /**
     * Subscribes only when getInstance().getToken() is non-null and non-empty, and returns true then. It returns
     * false otherwise or when anything throws.
     */
    public final boolean subscribeToTopics() {
        try {
            if (FirebaseInstanceId.getInstance() != null) {
                if (FirebaseInstanceId.getInstance().getToken() != null
                        && FirebaseInstanceId.getInstance().getToken().length() != 0) {
                    // Both topic calls are asynchronous; returning true means they were issued,
                    // not that they finished.
                    FirebaseMessaging.getInstance().subscribeToTopic("dralano_apptitude");
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("test_app");
                    return true;
                }
            }
            return false;
        } catch (Exception ex) {
            Log.e("FirebaseMessaging", ex.toString());
        }
        return false;
    }
}
