/*
 * Shows the saved dictionary lookup history in a list, lets the user delete entries, and wraps the
 * screen in banner and exit interstitial ads. onCreate reads the JSON array stored under
 * DictHistory in the mPref preferences and parses it with Gson into historyList. It then copies
 * each entry into historyItems, which backs the adapter, so the two lists stay index-aligned and a
 * long-press position removes the same entry from both. Deleting writes historyList back as JSON
 * and rebuilds the adapter. The back arrow and the back key both go through showExitAd, which
 * picks the Audience Network or AdMob path from DralaNoHelper.adType.
 */
package com.dralano.english.bangla.translator;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralano.english.bangla.translator.adapter.HistoryAdapter;
import com.dralano.english.bangla.translator.model.HistoryItem;
import com.dralano.english.bangla.translator.utils.RecyclerItemClickListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.prefs.store.core.PreferenceStore;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class BanglaDictHistoryActivity extends AppCompatActivity {
    AdRequest adRequest;
    /**
     * Backs the adapter and holds one HistoryItem per entry of historyList, in the same order.
     */
    ArrayList<Object> historyItems = new ArrayList<>();
    RecyclerView recyclerView;
    /**
     * Parsed form of the stored DictHistory JSON and the list that gets persisted after a delete.
     */
    ArrayList<HistoryItem> historyList;
    HistoryAdapter historyAdapter;
    TextView emptyText;

    AdView fbAdView;
    com.google.android.gms.ads.AdView admobBanner;
    private com.google.android.gms.ads.interstitial.InterstitialAd adMobInterstitial;
    /**
     * Shared by both interstitial paths; each load creates a new dialog that the ad callbacks then
     * dismiss.
     */
    private ProgressDialog progressDialog;


    /**
     * Adds a banner only when the REMOVE_ADS preference is false and a network is present. An
     * adType of 0 picks Audience Network and 1 picks AdMob; any other value leaves the container
     * empty.
     */
    private void loadBanner() {
        String deviceId = "00000000-0000-0000-0000-000000000000";
        com.facebook.ads.AdSettings.addTestDevice(deviceId);


        LinearLayout adContainer = findViewById(R.id.linearAds);

        if (!PreferenceStore.getInstance().getBoolean("REMOVE_ADS", false)) {

            if (DralaNoHelper.isNetworkAvailable()) {
                if (DralaNoHelper.adType.equals("0")) {
                    loadFacebookBanner(adContainer);
                } else if(DralaNoHelper.adType.equals("1")) {
                    loadAdMobBanner(adContainer);
                }
            }
        }

    }

    /**
     * Builds a HistoryItem from the two strings and appends it, so historyItems grows in the order
     * entries are read from historyList.
     */
    private void addHistoryItem(String output, String input) {

        HistoryItem item = new HistoryItem();

        item.setOutput(output);
        item.setInput(input);

        historyItems.add(item);

    }

    /**
     * Asks before deleting the entry at position, which is the row position reported by a long
     * press.
     */
    private void confirmDelete(final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(BanglaDictHistoryActivity.this);
        builder.setMessage("Are you sure you want do delete this text?");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // Both lists lose the same index so they stay aligned; historyList is the
                        // one saved, and historyItems is the one shown.
                        historyList.remove(position);
                        historyItems.remove(position);

                        Gson gson = new Gson();
                        // The whole remaining list replaces the previous DictHistory value, so
                        // deleting the last entry stores an empty JSON array.
                        String json = gson.toJson(historyList);

                        SharedPreferences mPref = getSharedPreferences("mPref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = mPref.edit();
                        editor.putString("DictHistory", json);
                        // apply writes in the background, so the dialog closes without waiting for
                        // the disk write.
                        editor.apply();


                        // A fresh adapter is set instead of notifying the old one, which redraws
                        // the list before the empty state is rechecked.
                        historyAdapter = new HistoryAdapter(BanglaDictHistoryActivity.this, historyItems);
                        recyclerView.setAdapter(historyAdapter);
                        if (historyAdapter.getItemCount() > 0) {
                            emptyText.setVisibility(View.GONE);
                        } else {
                            emptyText.setVisibility(View.VISIBLE);
                        }

                        dialog.cancel();
                    }
                });

        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The activity closes only through this path. It closes at once when the REMOVE_ADS lookup
     * returns true, and otherwise after the ad is dismissed or fails. With no network it shows a
     * toast and closes.
     */
    private void showExitAd() {
        if (!PreferenceStore.getInstance().getBoolean("REMOVE_ADS", false)) {

            if (DralaNoHelper.isNetworkAvailable()) {
                // adType 0 uses Audience Network here, and any other value, not only 1, uses
                // AdMob, unlike loadBanner.
                if (DralaNoHelper.adType.equals("0")) {
                    loadFacebookInterstitial();
                    // The delayed show is a second chance to display the ad if onAdLoaded has not
                    // already shown it.
                    showFacebookInterstitialDelayed();
                } else {
                    loadAdMobInterstitial();
                }
            } else {
                Toast.makeText(this, " Sorry, No Internet Connection..!", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            finish();

        }

    }

    /**
     * Current Audience Network interstitial; it is replaced on each exit attempt and released in
     * onDestroy.
     */
    InterstitialAd interstitialAd;

    private void loadFacebookInterstitial() {
        String deviceId = "00000000-0000-0000-0000-000000000000";
        AdSettings.addTestDevice(deviceId);

        // The dialog stays up until the ad is displayed, dismissed or fails.
        progressDialog = new ProgressDialog(BanglaDictHistoryActivity.this);
        progressDialog.setMessage("Ads Loading..please wait..");
        progressDialog.show();

        // An ad from an earlier back press is released before it is replaced.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(this, DralaNoHelper.fbInterstitialId);

        InterstitialAd.InterstitialLoadAdConfigBuilder config =
                interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Only the dialog is removed once the ad is on screen; finishing waits for
                        // dismissal.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        progressDialog.dismiss();

                        // Closing the ad ends the activity, which completes the back navigation.
                        finish();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        progressDialog.dismiss();

                        // A failed load still finishes, so the user is not held on this screen by
                        // an ad that cannot load.
                        finish();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Interstitial ad is loaded and ready to be displayed
                        progressDialog.dismiss();

                        if (interstitialAd.isAdLoaded()) {
                            interstitialAd.show();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });

        interstitialAd.loadAd(config.build());

    }

    /**
     * After 4000 ms the runnable shows the ad if it has loaded and is not invalidated. If it has
     * not loaded by then, nothing happens here and onAdLoaded shows it later.
     */
    private void showFacebookInterstitialDelayed() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    if (interstitialAd.isAdInvalidated()) {
                        return;
                    }
                    interstitialAd.show();
                }
            }
        }, 4000); // Show the ad after 4 seconds
    }


    private void loadAdMobInterstitial() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Ads Loading..please wait..");
        progressDialog.show();

        // The npa=1 extra marks the request as non-personalized and is attached only when
        // SHOW_NON_PERSONALIZE_ADS is true.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        if (PreferenceStore.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }

        // The outcome arrives only through these callbacks: a failure finishes at once, while a
        // loaded ad is shown and its dismissal finishes the activity through adCallback.
        com.google.android.gms.ads.interstitial.InterstitialAd.load(this, DralaNoHelper.admobInterstitialId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error
                adMobInterstitial = null;
                progressDialog.dismiss();

                finish();

            }

            @Override
            public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd loadedAd) {
                // Keeps the loaded ad so the full-screen callback can be attached to it.
                adMobInterstitial = loadedAd;
                progressDialog.dismiss();


                if (adMobInterstitial != null) {
                    adMobInterstitial.show(BanglaDictHistoryActivity.this);
                }
                adMobInterstitial.setFullScreenContentCallback(adCallback);

            }
        });

    }

    /**
     * Dismissal closes the dialog and finishes the activity. Showing only closes the dialog and
     * leaves the activity open.
     */
    FullScreenContentCallback adCallback = new FullScreenContentCallback() {

        @Override
        public void onAdDismissedFullScreenContent() {
            progressDialog.dismiss();

            Log.d("TAG1", "The ad was dismissed.");
            finish();

        }

        @Override
        public void onAdShowedFullScreenContent() {
            progressDialog.dismiss();

            Log.d("TAG12", "The ad was dismissed.");
        }
    };

    /**
     * The child count check keeps repeated calls from stacking a second banner in the container.
     * When showNonPersonalizedAds is true, the request carries the npa=1 bundle.
     */
    void loadAdMobBanner(LinearLayout adContainer) {
        boolean showNonPersonalizedAds = PreferenceStore.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        LinearLayout bannerContainer = findViewById(R.id.linearAds);
        try {
            if (DralaNoHelper.isNetworkAvailable() && bannerContainer.getChildCount() <= 0) {
                admobBanner = new com.google.android.gms.ads.AdView(this);
                admobBanner.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                admobBanner.setAdUnitId(DralaNoHelper.admobBannerId);
                AdRequest request;
                if (showNonPersonalizedAds) {
                    request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, createNonPersonalizedBundle()).build();
                    bannerContainer.addView(admobBanner);
                    admobBanner.loadAd(request);

                } else {
                    request = new AdRequest.Builder().build();
                    bannerContainer.addView(admobBanner);
                    admobBanner.loadAd(request);
                }
            }
        } catch (Exception e) {
            // Any failure while building or loading the banner is logged, and the screen continues
            // without it.
            e.printStackTrace();
        }
    }

    void loadFacebookBanner(LinearLayout adContainer) {
        // Adds a 50-high Audience Network banner only when the container has no children, so a
        // second call does not stack views.
        if (DralaNoHelper.isNetworkAvailable() && adContainer.getChildCount() <= 0) {
            fbAdView = new AdView(this, DralaNoHelper.fbBannerId, AdSize.BANNER_HEIGHT_50);
            adContainer.addView(fbAdView);
            // Request an ad
            fbAdView.loadAd();
        }
    }

    /**
     * Returns a new bundle on each call carrying npa=1, the extra that marks an AdMob request as
     * non-personalized.
     */
    public Bundle createNonPersonalizedBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    @Override
    protected void onDestroy() {
        // Releases the Facebook interstitial and the banners that were created.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (fbAdView != null) {
            fbAdView.destroy();
        }
        if (admobBanner != null) {
            admobBanner.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back behavior rests entirely on the exit ad flow.
        showExitAd();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        // Banner loading is skipped offline, and any exception from it is caught so the history
        // list still appears.
        if (DralaNoHelper.isNetworkAvailable()) {


            try {
                loadBanner();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        recyclerView = findViewById(R.id.rv_historylist);
        emptyText = findViewById(R.id.txt_empty);

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow goes through the same exit ad flow as the system back key.
                onBackPressed();
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(BanglaDictHistoryActivity.this));

        SharedPreferences query_pref = getSharedPreferences("mPref", Context.MODE_PRIVATE);
        // An empty default makes Gson return null, which leaves historyList null and the list
        // empty.
        String history = query_pref.getString("DictHistory", "");
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // HistoryItem objects rather than maps.
        Type type1 = new TypeToken<ArrayList<HistoryItem>>() {
        }.getType();
        historyList = new Gson().fromJson(history, type1);

        if (historyList != null) {
            // Clearing first keeps the display list matching historyList index for index.
            historyItems.clear();
            for (int i = 0; i < historyList.size(); i++) {
                addHistoryItem(historyList.get(i).getOutput(), historyList.get(i).getInput());
            }
        }

        historyAdapter = new HistoryAdapter(BanglaDictHistoryActivity.this, historyItems);
        recyclerView.setAdapter(historyAdapter);
        if (historyAdapter.getItemCount() > 0) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }


        // Only long presses act: a plain tap does nothing, and a long press asks to delete that
        // row.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(BanglaDictHistoryActivity.this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {


            @Override
            public void onItemClick(View view, final int position) {

            }

            @Override
            public void onLongItemClick(View view, final int position) {
                confirmDelete(position);
            }
        }));


    }

}
