/*
 * Holds the ad unit ids and ad settings as static fields, starts the ad SDKs and answers network
 * checks for the activities. The static initializer sets built-in ids. onCreate stores the
 * instance, then starts ConfigFetchTask, which reads JSON from configUrl off the main thread and
 * overwrites the static fields with its values on the main thread. Ads requested before that task
 * finishes use the built-in ids, and later ones use the fetched ids. isNetworkAvailable depends on
 * instance, so it answers true only after onCreate has run.
 */
package com.dralano.english.bangla.translator;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.store.core.PreferenceStore;

public class DralaNoHelper extends Application {
    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static DralaNoHelper instance;

    public static String admobPubId;
    public static String admobAppId;

    public static String admobBannerId;
    public static String admobInterstitialId;
    public static String admobNativeId;

    public static String fbBannerId;
    public static String fbInterstitialId;
    public static String fbNativeId;
    public static String fbMidRectId;

    public static String appName;
    /**
     * Read by the activities to choose the ad network, 0 for Audience Network and 1 for AdMob; the
     * fetched ad_type replaces it.
     */
    public static String adType = "1";
    /**
     * Replaced by the fetched new_pkg value when the config download succeeds.
     */
    public static String newPackage = "com.dralano.english.bangla.translator"; // new_pkg
    public static String isVersion = "false"; //is_version
    public static String adsFreePackage = "com.example.ads.free";
    // Where ConfigFetchTask reads the remote ad configuration; a setting, so a run can point it elsewhere.
    public static String configUrl = "https://raw.githubusercontent.com/sample-dev/sample-repo/main/bangla_eng_translator_ad_code.json";

    static {
        admobPubId = "pub-0000000000000000";
        admobAppId=" ca-app-pub-0000000000000000~0000000000" ;

        //------------Ads Ids-----------
        admobBannerId = "ca-app-pub-0000000000000000/0000000001";
        admobInterstitialId = "ca-app-pub-0000000000000000/0000000002";
        admobNativeId = "ca-app-pub-0000000000000000/0000000003";

        //-----fb ads-----
        fbBannerId = "000000000000000_000000000000001";
        fbInterstitialId = "000000000000000_000000000000002";
        fbNativeId = "000000000000000_000000000000003";
        fbMidRectId = "000000000000000_000000000000004";

        adType = "1"; // 1 = admob || 0 = fb

        String message = "You can change your choice anytime for " + appName + " in the app settings.Our partners collect data and use a unique identifier on your device to show you ads.";
    }


    public static synchronized DralaNoHelper getInstance() {
        return instance;
    }

    /**
     * Returns whether the active network is connected or connecting. Any exception yields false,
     * including one from a null active network or from a call before onCreate sets instance.
     */
    public static boolean isNetworkAvailable() {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork.isConnectedOrConnecting();
            return isConnected;
        } catch (Exception e) {

            return false;
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // The fetch starts before the ad SDKs initialize, and its result lands in the static ids
        // whenever the download completes.
        new ConfigFetchTask().execute();

        MobileAds.initialize(instance, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        com.facebook.ads.AudienceNetworkAds.initialize(instance);
        com.facebook.ads.AdSettings.setIntegrationErrorMode(com.facebook.ads.AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE);
        // The activities call PreferenceStore.getInstance, so this initialization must happen
        // before any of them reads a preference.
        PreferenceStore.init(getApplicationContext());
        StrictMode.VmPolicy.Builder policyBuilder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(policyBuilder.build());

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            policyBuilder.detectFileUriExposure();
        }
    }



    // Downloads the remote ad configuration and applies it to the static ad ids
    protected class ConfigFetchTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... params) {

            JSONObject responseObj = null;
            BufferedReader reader = null;
            // Lines are joined without separators, which suits JSON because line breaks there are
            // only whitespace between tokens.
            StringBuffer buffer;

            try {
                URL url = new URL(configUrl);
                URLConnection connection = url.openConnection();
                // The response is decoded with the default charset of InputStreamReader.
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                buffer = new StringBuffer();

                String httpStr;
                while ((httpStr = reader.readLine()) != null) {
                    buffer.append(httpStr);
                }
                responseObj = new JSONObject(buffer.toString());
            } catch (Exception e) {
                Log.e("App", "yourDataTask", e);
                // Any network or parse failure returns null, and onPostExecute then keeps the
                // current ids; the finally block still closes the reader.
                return null;
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return responseObj;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {

            // Runs on the main thread, and a null result leaves every static field unchanged.
            if (jsonObject != null) {

                try {
                    // Fields are assigned one by one, so a missing key throws partway through. For
                    // example, if only ad_type is absent, every id and new_pkg are updated but
                    // adType keeps its old value, and is_version is not read.
                    admobPubId = jsonObject.getString("admob_pub_id");
                    admobAppId = jsonObject.getString("admob_app_id");

                    admobBannerId = jsonObject.getString("admob_banner");
                    admobInterstitialId = jsonObject.getString("admob_interstitial");
                    admobNativeId = jsonObject.getString("admob_native");

                    fbBannerId = jsonObject.getString("fb_banner");
                    fbInterstitialId = jsonObject.getString("fb_interstitial");
                    fbNativeId = jsonObject.getString("fb_native");
                    fbMidRectId = jsonObject.getString("fb_mid_rect");

                    newPackage = jsonObject.getString("new_pkg");// new package
                    adType = jsonObject.getString("ad_type");
                    isVersion = jsonObject.getString("is_version");

                    Log.e("ad_type------", adType);
                    Log.e("fb_banner------", fbBannerId);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
