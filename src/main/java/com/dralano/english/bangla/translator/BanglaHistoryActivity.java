/*
 * Shows the user's saved translation history, read as a JSON list from the "History" key of the
 * "mPref" shared preferences, in a RecyclerView. A tap copies an entry back into
 * BanglaTranslatorActivity's static input and output text views and closes the screen. A long
 * press asks for confirmation, then deletes the entry and rewrites the stored JSON. Unless the
 * REMOVE_ADS flag is set, a banner is added at startup and a back press goes through an
 * interstitial. The ad networks' callbacks then close the screen.
 */
package com.dralano.english.bangla.translator;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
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

import java.util.ArrayList;

/**
 * Keeps savedHistory and historyData as parallel lists, so one adapter position indexes both when
 * an entry is opened or deleted.
 */
public class BanglaHistoryActivity extends AppCompatActivity {
    RecyclerView historyList;
    HistoryAdapter historyAdapter;
    /**
     * The list Gson decodes from the stored JSON, rewritten to preferences after each deletion;
     * null when nothing has been stored yet.
     */
    ArrayList<HistoryItem> savedHistory;
    TextView emptyView;
    /**
     * The adapter's backing list, holding one copied HistoryItem per savedHistory entry in the
     * same order.
     */
    ArrayList<Object> historyData = new ArrayList<>();
    InterstitialAd interstitialAd;

    AdRequest adRequest;
    private ProgressDialog progressDialog;

    AdView facebookAdView;
    com.google.android.gms.ads.AdView adMobView;

    /**
     * A banner is added only when REMOVE_ADS is false and the network is up; adType "0" picks the
     * Facebook banner, "1" the AdMob banner, and any other value adds none.
     */
    private void setupAds() {
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        LinearLayout linearAds = findViewById(R.id.linearAds);

        boolean isPurchased = PreferenceStore.getInstance().getBoolean("REMOVE_ADS", false);
        if (!isPurchased) {
            boolean isConnected = DralaNoHelper.isNetworkAvailable();
            if (isConnected) {
                if (DralaNoHelper.adType.equals("0")) {
                    loadFacebookBanner(linearAds);
                } else if (DralaNoHelper.adType.equals("1")) {
                    loadAdMobBanner(linearAds);
                }
            }
        }
    }

    /**
     * Appends a new HistoryItem rather than the decoded object, so historyData holds its own
     * entries with the same input and output text.
     */
    private void addHistoryItem(String input, String translate) {
        HistoryItem item = new HistoryItem();
        item.setInput(input);
        item.setOutput(translate);
        historyData.add(item);
    }

    /**
     * Position comes from the RecyclerView long press and must be valid in both savedHistory and
     * historyData.
     */
    private void confirmDelete(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want do delete this text?");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Both lists drop the same index to stay aligned: with three entries and
                        // position 1, each loses its second item and the old third entry becomes
                        // index 1 in both.
                        savedHistory.remove(position);
                        historyData.remove(position);
                        Gson gson = new Gson();
                        // The remaining list is written back under the same key onCreate reads, so
                        // the deletion persists; apply writes asynchronously.
                        String json = gson.toJson(savedHistory);
                        SharedPreferences mPrefs = getSharedPreferences("mPref", MODE_PRIVATE);
                        SharedPreferences.Editor prefsEditor = mPrefs.edit();
                        prefsEditor.putString("History", json);
                        prefsEditor.apply();

                        // A fresh adapter replaces the old one instead of notifying it, and the
                        // empty view follows the new item count, appearing when the last entry is
                        // gone.
                        historyAdapter = new HistoryAdapter(BanglaHistoryActivity.this, historyData);
                        historyList.setAdapter(historyAdapter);
                        if (historyAdapter.getItemCount() > 0) {
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        dialog.cancel();
                    }
                });
        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    // shows an interstitial before leaving unless ads were removed
    private void handleBackPress() {
        boolean isPurchased = PreferenceStore.getInstance().getBoolean("REMOVE_ADS", false);
        if (!isPurchased) {
            final boolean isConnected = DralaNoHelper.isNetworkAvailable();

            // Once ads are involved, the screen closes from the ad callbacks (error, dismissal, or
            // load failure), not here. Without a network it closes after the toast.
            if (isConnected) {
                // Only "0" uses the Facebook interstitial; every other adType value, not just "1",
                // takes the AdMob path.
                if (DralaNoHelper.adType.equals("0")) {
                    loadInterstitialAd();
                    //shows the ad after 4 sec if it is loaded
                    showInterstitialDelayed();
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
     * Shows a progress dialog, then replaces the field with a new Facebook interstitial whose
     * listener shows it on load. The listener dismisses the dialog on every outcome and finishes
     * the activity on error or dismissal.
     */
    private void loadInterstitialAd() {
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Ads Loading..please wait..");
        progressDialog.show();

        // An ad from an earlier back press is released before it is replaced.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(this, DralaNoHelper.fbInterstitialId);
        interstitialAd.loadAd(
                (InterstitialAd.InterstitialLoadAdConfig) interstitialAd.buildLoadAdConfig()
                        .withAdListener(new InterstitialAdListener() {
                            @Override
                            public void onAdLoaded(Ad ad) {
                                progressDialog.dismiss();
                                // The ad is shown as soon as it reports loaded.
                                if (interstitialAd.isAdLoaded()) {
                                    interstitialAd.show();
                                }
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                progressDialog.dismiss();
                                // A failed load still closes the screen, so the back press is not
                                // lost.
                                finish();
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                            }

                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                progressDialog.dismiss();
                                // Closing the ad is what completes the back navigation on this
                                // path.
                                finish();
                            }
                        }));
    }

    /**
     * Posts a check to the calling thread's looper, the main thread when reached from a back
     * press. After 4000 ms it shows the current interstitial only if it exists, has loaded and is
     * not invalidated.
     */
    private void showInterstitialDelayed() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (interstitialAd != null) {
                    if (interstitialAd.isAdLoaded()) {
                        if (!interstitialAd.isAdInvalidated()) {
                            interstitialAd.show();
                        }
                    }
                }
            }
        }, 4000);
    }

    /**
     * Loads an AdMob interstitial behind a progress dialog. When SHOW_NON_PERSONALIZE_ADS is true,
     * the request carries an "npa" = "1" extras bundle for AdMobAdapter; otherwise it is a plain
     * request.
     */
    private void loadAdMobInterstitial() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Ads Loading..please wait..");
        progressDialog.show();
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        boolean showNonPersonalizedAds = PreferenceStore.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        if (showNonPersonalizedAds) {//show non-personalize Ads
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else//show personalize Ads
        {
            adRequest = new AdRequest.Builder()
                    .build();
        }

        // The result arrives asynchronously through the callback. On success the ad is shown, and
        // fullScreenCallback later closes the screen; on failure the screen closes at once.
        com.google.android.gms.ads.interstitial.InterstitialAd.load(this, DralaNoHelper.admobInterstitialId,
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                        // Kept in a field so it can be shown and given fullScreenCallback.
                        adMobInterstitial = ad;
                        progressDialog.dismiss();

                        if (adMobInterstitial != null) {
                            adMobInterstitial.show(BanglaHistoryActivity.this);
                        }

                        adMobInterstitial.setFullScreenContentCallback(fullScreenCallback);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // The field is cleared and the activity finished, so a failed load still
                        // leaves the screen.
                        adMobInterstitial = null;
                        progressDialog.dismiss();
                        finish();
                    }
                });
    }

    /**
     * Set only from the load callback; it stays null until an AdMob interstitial has loaded.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd adMobInterstitial;
    /**
     * Shared by every AdMob interstitial. Dismissal finishes the activity; showing only removes
     * the loading dialog.
     */
    FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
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
     * Looks up R.id.linearAds itself rather than using its parameter. It adds a banner only when
     * the container has no children, so repeated calls never stack banners. Any exception is
     * printed and swallowed so ad setup cannot stop the screen.
     */
    void loadAdMobBanner(LinearLayout linear) {
        boolean showNonPersonalizedAds = PreferenceStore.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        LinearLayout linearAds = findViewById(R.id.linearAds);
        try {
            if (DralaNoHelper.isNetworkAvailable()) {
                if (linearAds.getChildCount() <= 0) {
                    adMobView = new com.google.android.gms.ads.AdView(this);
                    adMobView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                    adMobView.setAdUnitId(DralaNoHelper.admobBannerId);
                    // The "npa" extras are added when SHOW_NON_PERSONALIZE_ADS is set.
                    if (showNonPersonalizedAds) {
                        AdRequest adRequest = new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, buildNonPersonalizedBundle())
                                .build();
                        // The view is attached before loadAd in both branches, so the banner fills
                        // the container once loaded.
                        linearAds.addView(adMobView);
                        adMobView.loadAd(adRequest);
                    } else {
                        AdRequest adRequest = new AdRequest.Builder()
                                .build();
                        linearAds.addView(adMobView);
                        adMobView.loadAd(adRequest);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a 50dp-high Facebook banner to the given container when online and the container is
     * still empty; the view is kept in facebookAdView so onDestroy can release it.
     */
    void loadFacebookBanner(LinearLayout linear) {
        if (DralaNoHelper.isNetworkAvailable()) {
            if (linear.getChildCount() <= 0) {
                //set the View for AdView
                facebookAdView = new AdView(this, DralaNoHelper.fbBannerId, AdSize.BANNER_HEIGHT_50);
                linear.addView(facebookAdView);
                //call load ad
                facebookAdView.loadAd();
            }
        }
    }

    /**
     * Returns the same "npa" = "1" extras that loadAdMobInterstitial builds inline.
     */
    public Bundle buildNonPersonalizedBundle() {
        // Built fresh on each call, so callers never share one Bundle.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);


        // Ad setup runs only online, is wrapped so a failure does not abort onCreate, and repeats
        // its own network check inside.
        if (DralaNoHelper.isNetworkAvailable()) {
            try {
                setupAds();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        historyList = findViewById(R.id.rv_historylist);
        emptyView = findViewById(R.id.txt_empty);
        ImageView backImage = findViewById(R.id.img_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls onBackPressed so the image gets the same interstitial handling as the
                // system back action.
                onBackPressed();
            }
        });

        // Fixed size lets the RecyclerView skip re-measuring itself when its item content changes.
        historyList.setHasFixedSize(true);
        historyList.setLayoutManager(new LinearLayoutManager(this));

        SharedPreferences mPrefs = getSharedPreferences("mPref", MODE_PRIVATE);
        // With the "" default, Gson's fromJson returns null, so a first visit leaves savedHistory
        // null and the list empty.
        String json = mPrefs.getString("History", "");
        Gson gson = new Gson();

        savedHistory = gson.fromJson(json, new TypeToken<ArrayList<HistoryItem>>() {
        }.getType());

        if (savedHistory != null) {
            // The display list is cleared before it is rebuilt so it matches savedHistory index
            // for index.
            historyData.clear();
            for (int j = 0; j < savedHistory.size(); j++) {
                addHistoryItem(savedHistory.get(j).getInput(), savedHistory.get(j).getOutput());
            }
        }

        historyAdapter = new HistoryAdapter(this, historyData);
        historyList.setAdapter(historyAdapter);
        // The empty-state text is visible only when there are no entries, the same rule
        // confirmDelete applies.
        if (historyAdapter.getItemCount() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        historyList.addOnItemTouchListener(new RecyclerItemClickListener(this, historyList, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes historyData, so the cast relies on every element being a
                // HistoryItem, as addHistoryItem guarantees.
                HistoryItem set = (HistoryItem) historyData.get(position);
                // Writes into static text views of BanglaTranslatorActivity, then finishes,
                // returning to that screen with the chosen pair filled in.
                BanglaTranslatorActivity.inputText.setText(set.getInput());
                BanglaTranslatorActivity.outputText.setText(set.getOutput());
                finish();
            }

            @Override
            public void onLongItemClick(View view, int position) {
                // Deletion happens only after the user confirms in the dialog.
                confirmDelete(position);
            }
        }));
    }

    @Override
    protected void onDestroy() {
        // The interstitial and the banners are released before the activity is torn down; each is
        // null if it was never created.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (facebookAdView != null) {
            facebookAdView.destroy();
        }
        if (adMobView != null) {
            adMobView.destroy();
        }
        // The superclass teardown runs last, after all ad views are released.
        super.onDestroy();
    }

}
