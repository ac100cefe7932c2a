/*
 * Shows an English–Bangla dictionary screen. A query can come from typing, the Enter key, the
 * search card, voice input, a shared text, launch extras or the text selection menu. startLookup
 * runs a LookupTask that translates the input in parts off the UI thread. Each translated part is
 * passed to showResult, which appends it to etOutput, builds word rows when the text holds the
 * dictionary marker, and saves the history list as JSON in SharedPreferences. Separately, one
 * native ad is loaded from the Facebook or AdMob SDK, chosen by DralaNoHelper.adType.
 */
package com.dralano.english.bangla.translator;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ShareCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralano.english.bangla.translator.ZombiesEUConsent.EuConsentPolicy;
import com.dralano.english.bangla.translator.model.HistoryItem;
import com.dralano.english.bangla.translator.utils.AppPreferences;
import com.dralano.english.bangla.translator.utils.ResultItem;
import com.dralano.english.bangla.translator.utils.TextSplitter;
import com.dralano.english.bangla.translator.utils.Translator;
import com.dralano.english.bangla.translator.utils.UiUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.prefs.store.core.PreferenceStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BanglaDictActivity extends AppCompatActivity
{
    /**
     * showResult shows rvOutputWords and hides svOutput for dictionary-style results, and shows
     * svOutput for plain results; onPreExecute hides rvOutputWords before each lookup.
     */
    RecyclerView rvOutputWords;
    ScrollView svOutput;
    ProgressBar progressBar;
    /**
     * Holds the running or last lookup. startLookup cancels it before replacing it, and showResult
     * stores history only when it is non-null, so output shown before any lookup is not saved.
     */
    private LookupTask lookupTask;
    /**
     * onPreExecute increments this and sets it back to 0 once it reaches 10. Starting at 2, the
     * eighth lookup makes it 10 and resets it, and later cycles take ten lookups each.
     */
    int lookupCount = 2;
    /**
     * A value of 1 makes onPreExecute use bn-IN as sourceLang and en as targetLang; any other
     * value swaps them. It is loaded from AppPreferences in onCreate and saved back by the two
     * select methods.
     */
    int languageMode;
    CardView cvSearch;
    /**
     * Set to englishLanguage in onCreate and by the search card. The voice button and
     * onActivityResult compare it with bengaliLanguage to choose the spoken language and the
     * lookup direction.
     */
    private String currentLanguage;
    TextView txtSearchedKeyword;
    private NativeAdLayout nativeAdLayout;
    private LinearLayout adUnitView;
    private NativeAd fbNativeAd;
    RelativeLayout adLayout;
    InterstitialAd interstitialAd;
    private com.google.android.gms.ads.nativead.NativeAd adMobNativeAd;
    NativeAdView nativeAdView;
    LinearLayout linearAds;
    /**
     * These are static so the listeners and LookupTask can reach them through the class. They
     * point at the views of the most recently created or resumed instance, which is why onResume
     * assigns them again.
     */
    public static EditText etInput;
    public static TextView etOutput;
    public static Context activityContext;

    /**
     * In-memory copy of the JSON list stored under DictHistory. showResult appends to it and
     * writes the whole list back, so it must be loaded before the first result is stored.
     */
    ArrayList<HistoryItem> historyList = new ArrayList<>();
    String bengaliLanguage = "bn-IN";
    String englishLanguage = "en";
    /**
     * onActivityResult handles speech results only when they come back with this request code.
     */
    int speechRequestCode = 1;
    ArrayList<String> speechResults;
    SpeechRecognizer speechRecognizer;
    /**
     * Loads at most one native ad, and only when the REMOVE_ADS preference is off and the network
     * is available. An adType of "0" uses the Facebook SDK, "1" uses AdMob, and any other value
     * loads nothing.
     */
    private void showAds()
    {
        String deviceId = "YOUR_TEST_DEVICE_HASH";
        AdSettings.addTestDevice(deviceId);
        LinearLayout adsContainer = findViewById(R.id.linearAds);

        if (!PreferenceStore.getInstance().getBoolean("REMOVE_ADS", false) && DralaNoHelper.isNetworkAvailable())
        {
            if (DralaNoHelper.adType.equals("0"))
            {
                loadFacebookAd();
            } else if (DralaNoHelper.adType.equals("1"))
            {
                loadAdMobNativeAd();
            }
        }
    }

    /**
     * Makes ad_layout visible before the request is sent. A loaded ad is swapped into linearAds,
     * and a failed load leaves linearAds unchanged.
     */
    private void loadAdMobNativeAd()
    {
        findViewById(R.id.ad_layout).setVisibility(View.VISIBLE);

        AdLoader.Builder builder = new AdLoader.Builder(this, DralaNoHelper.admobNativeId);
        builder.forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd nativeAd) {
                // The previous ad is destroyed before the reference is replaced, so only the
                // latest ad is held and later released in onDestroy.
                if (adMobNativeAd != null) {
                    adMobNativeAd.destroy();
                }
                adMobNativeAd = nativeAd;
                linearAds = findViewById(R.id.linearAds);
                nativeAdView = (NativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);
                populateAdView(nativeAd, nativeAdView);
                // The container is cleared before adding, so it holds one ad view even when
                // several ads load.
                linearAds.removeAllViews();
                linearAds.addView(nativeAdView);

            }


        });

        builder.withNativeAdOptions(new NativeAdOptions.Builder().build());

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }
        });

        AdLoader adLoader = builder.build();
        AdRequest.Builder adRequest;

        // When the user has chosen non-personalized ads, the npa extra from createAdRequestBundle
        // is attached through the AdMob adapter; otherwise a plain request is sent.
        if (PreferenceStore.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false))
        {
            adRequest = new AdRequest.Builder();
            adRequest.addNetworkExtrasBundle(AdMobAdapter.class, createAdRequestBundle());
        }
        else
        {
            adRequest = new AdRequest.Builder();
        }
        adLoader.loadAd(adRequest.build());
    }

    private void superOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * Inflates native_ad_unit into native_ad_container and fills its text fields and AdChoices
     * slot. It then registers the view with the ad so the SDK tracks impressions and clicks on it.
     */
    private void bindFacebookAd(NativeAd nativeAd)
    {

        // Detaches the ad from any view it was registered with before, so
        // registerViewForInteraction below starts from no registration.
        nativeAd.unregisterView();

        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // attachToRoot is false, so the view is attached by the explicit addView on the next line.
        adUnitView = (LinearLayout) inflater.inflate(R.layout.native_ad_unit, nativeAdLayout, false);
        nativeAdLayout.addView(adUnitView);

        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
        // The AdChoices container is cleared first, so only one options view sits at index 0.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        MediaView nativeAdIcon = adUnitView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adUnitView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adUnitView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adUnitView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adUnitView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adUnitView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adUnitView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // With no call to action the button is INVISIBLE rather than GONE, so it keeps its space
        // in the layout.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());



        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(adUnitView, nativeAdMedia, nativeAdIcon, clickableViews);

    }
    /**
     * Requests one native ad with fbNativeId. The result arrives in the listener, where only
     * onAdLoaded acts; errors, clicks and impressions are ignored.
     */
    private void loadFacebookAd()
    {

        String deviceId = "YOUR_TEST_DEVICE_HASH";
        AdSettings.addTestDevice(deviceId);

        adLayout = findViewById(R.id.ad_layout);
        fbNativeAd = new NativeAd(this, DralaNoHelper.fbNativeId);

        NativeAdBase.NativeLoadAdConfig loadAdConfig = fbNativeAd.buildLoadAdConfig()
                .withAdListener(new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad)
                    {
                        // A callback for any ad other than the current fbNativeAd hides ad_layout
                        // instead of binding that ad.
                        if (fbNativeAd == null || fbNativeAd != ad)
                        {
                            adLayout.setVisibility(View.GONE);
                        }
                        else
                        {
                            // Inflate Native Ad into Container
                            adLayout.setVisibility(View.VISIBLE);
                            bindFacebookAd(fbNativeAd);
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                })
                .build();

        // Request an ad
        fbNativeAd.loadAd(loadAdConfig);

    }

    /**
     * The keys exist only when onSaveInstanceState wrote the bundle, and it always writes both.
     * etOutput is cleared first because showResult appends to the text already shown. The saved
     * raw result still holds its marker, so showResult can rebuild the word rows.
     */
    private void restoreState(Bundle savedInstanceState) {
        if ((savedInstanceState != null) && savedInstanceState.containsKey("etInput"))
        {
            etInput.setText(savedInstanceState.getCharSequence("etInput"));
            String resultText = savedInstanceState.getString("etOutput");
            etOutput.setText("");
            showResult(resultText);
        }
    }

    /**
     * Called once per progress update, so a query split into several parts arrives as several
     * calls that build up the output. When a part holds the dictionary marker, its rows are also
     * drawn in rvOutputWords.
     */
    private void showResult(String result)
    {
        // Rows are tagged bn-IN when languageMode is 1 and en otherwise.
        String language = this.languageMode == 1 ? this.bengaliLanguage : this.englishLanguage;
        // A null or empty result changes nothing and adds no history.
        if ((result == null) || (result.length() <= 0))
        {
            return;
        }
        // A result of "hello\n\n###dictw1\nw2" becomes three rows: "hello", "w1" and "w2". Only
        // the text after the first marker is split into rows, and any later marker is not split
        // again.
        String[] parts = result.split("\n\n###dict");
        if (parts.length > 1)
        {
            this.rvOutputWords.setVisibility(View.VISIBLE);
            this.svOutput.setVisibility(View.GONE);
            List<ResultItem> list = new ArrayList<>();
            list.add(new ResultItem(parts[0], language));
            for (String item : parts[1].split("\n")) {
                list.add(new ResultItem(item, language));
            }

            WordAdapter wordAdapter = new WordAdapter(list, UiUtils.isSpeakable(UiUtils.reverseDirection(languageMode)), this);
            this.rvOutputWords.setAdapter(null);
            this.rvOutputWords.setAdapter(wordAdapter);
            // The raw result, marker included, is kept as the tag so onSaveInstanceState can save
            // it and the rows can be rebuilt. Each dictionary-style part overwrites the tag.
            etOutput.setTag(result);

        }
        else
        {
            // rvOutputWords is left as it was, which after onPreExecute is GONE.
            this.svOutput.setVisibility(View.VISIBLE);
        }

        // The marker becomes a blank line in the text, so "hello\n\n###dictw1" adds "hello\n\nw1"
        // to whatever etOutput already shows.
        CharSequence word = etOutput.getText() + result.replace("\n\n###dict", "\n\n");
        String input = etInput.getText().toString();
        // Match the capitalisation of the first letter of the input
        if ((etInput.getText().length() > 0)
                && input.substring(0, 1).toUpperCase(Locale.getDefault()).equals(input.substring(0, 1))) {
            // For input "Cat" and output "bilai" this gives "Bilai". Input whose first character
            // has no case, such as a digit or a Bangla letter, also passes the test, so the
            // output's first letter is upper-cased then too.
            word = Character.toString(word.charAt(0)).toUpperCase(Locale.getDefault()) + String.valueOf(word).substring(1);
        }

        etOutput.setText(word);

        // The entry records the whole output accumulated so far, not just this part.
        HistoryItem historyItem = new HistoryItem();
        historyItem.setInput(etInput.getText().toString());
        historyItem.setOutput(etOutput.getText().toString());

        // Each call from a lookup adds one entry and rewrites the whole list under "DictHistory" in
        // "mPref". Every progress update therefore adds an entry too; a restored result was saved
        // when it was first shown. apply() writes in the background.
        if (lookupTask == null) {
            return;
        }
        historyList.add(historyItem);
        String json = new Gson().toJson(historyList);

        SharedPreferences mPrefs = getSharedPreferences("mPref", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        prefsEditor.putString("DictHistory", json);
        prefsEditor.apply();
    }

    /**
     * EXTRA_PROCESS_TEXT comes from the text selection menu, which exists from API 23 (M) on. A
     * non-null text replaces the input and starts a lookup at once.
     */
    private void handleProcessText()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            CharSequence processed = getIntent().getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT);
            if (processed != null)
            {
                etInput.setText(processed.toString());
                startLookup();
            }
        }
    }

    private void refreshResultTag() {
        String query = etInput.getText().toString();

        String result = null;
        if (etOutput.getTag() != null) {
            result = etOutput.getTag().toString();
        } else {
            result = etOutput.getText().toString();
        }

    }

    /**
     * A fresh task is created each time because an AsyncTask runs only once. The old one is
     * cancelled with interruption, and a cancelled AsyncTask skips onPostExecute.
     */
    private void startLookup() {

        if (lookupTask != null) {
            lookupTask.cancel(true);
        }

        lookupTask = new LookupTask(this);
        lookupTask.execute();
    }

    /**
     * Registers each asset view with the NativeAdView, fills the assets the ad provides and hides
     * the rest. setNativeAd is called last, after every asset view is set.
     */
    private void populateAdView(com.google.android.gms.ads.nativead.NativeAd nativeAd, NativeAdView adView) {
        com.google.android.gms.ads.nativead.MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        // Register the view used for each individual asset.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Missing text assets are made INVISIBLE so they keep their place; a missing icon is made
        // GONE instead.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }

    /**
     * An npa value of "1" is the AdMob extra that asks for non-personalized ads.
     */
    public Bundle createAdRequestBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * Only EXTRA_TEXT is read. A share without it is ignored; otherwise the text replaces the
     * input and starts a lookup.
     */
    void handleSharedText(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText != null) {
            etInput.setText(sharedText);
            startLookup();
        }
    }
    /**
     * Saves mode 0 so it survives restarts. The lookup runs again only when there is input, so the
     * result shown follows the new direction.
     */
    public void selectEnglishToBangla()
    {
        this.languageMode = 0;
        AppPreferences.getInstance(this).setLanguageMode(this.languageMode);

        if (etInput.getText().toString().length() != 0)
        {
            startLookup();
        }
    }

    /**
     * Works like selectEnglishToBangla, but with mode 1.
     */
    public void selectBanglaToEnglish()
    {
        this.languageMode = 1;
        AppPreferences.getInstance(this).setLanguageMode(this.languageMode);

        if (etInput.getText().toString().length() != 0)
        {
            startLookup();
        }

    }

    /**
     * Stopping and cancelling the recognizer is wrapped, so any exception there, including one
     * from a null recognizer, is ignored and the result is still handled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            this.speechRecognizer.stopListening();
            this.speechRecognizer.cancel();
        } catch (Exception e) {
        }
        // Only the first recognition result is used, and it is appended to existing input with no
        // separator.
        if ((requestCode == this.speechRequestCode) && (resultCode == RESULT_OK)) {
            this.speechResults = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Takes the first, most likely entry; the results list must not be empty.
            String word = this.speechResults.get(0);
            if (etInput.getText().toString().length() > 0) {
                etInput.setText(etInput.getText().toString() + word);
            } else {
                etInput.setText(word);
            }
            etInput.setSelection(etInput.length());
            // A currentLanguage of bn-IN selects English to Bangla, and anything else selects
            // Bangla to English. Either call reruns the lookup when the input is non-empty.
            if (this.currentLanguage.equals(this.bengaliLanguage)) {
                selectEnglishToBangla();
            } else {
                selectBanglaToEnglish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        superOnBackPressed();
    }

    /**
     * Wires up the views and listeners and loads the saved history and preferences. It then fills
     * the input from whichever source started the activity: shared text, extras, saved state or
     * processed text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary);
        activityContext = this;

        // Any exception from ad setup is printed and does not stop the screen from being built.
        if (DralaNoHelper.isNetworkAvailable())
        {
            try
            {
                showAds();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        etInput = findViewById(R.id.etInput);
        ImageView imgBack = findViewById(R.id.img_back);
        txtSearchedKeyword = findViewById(R.id.txt_searched_keyword);
        ImageView imgHistory = findViewById(R.id.img_history);
        ImageView imgMenu = findViewById(R.id.img_menu);

        imgBack.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                onBackPressed();
            }
        });
        imgHistory.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                startActivity(new Intent(BanglaDictActivity.this,BanglaDictHistoryActivity.class));
            }
        });
        imgMenu.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                PopupMenu popupMenu = new PopupMenu(BanglaDictActivity.this, view);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
                {
                    public boolean onMenuItemClick(MenuItem item)
                    {
                        // Items not listed in the switch return false, so the popup does not treat
                        // them as handled.
                        boolean handled = true;
                        switch (item.getItemId())
                        {
                            case R.id.share_item:

                                ShareCompat.IntentBuilder shareIntent = ShareCompat.IntentBuilder.from(BanglaDictActivity.this);
                                shareIntent.setType("text/plain");
                                shareIntent.setChooserTitle("Chooser title");
                                // Shares the app's store page, built from the package name.
                                shareIntent.setText("http://play.google.com/store/apps/details?id=" + getPackageName());
                                shareIntent.startChooser();

                                break;

                            case R.id.rate_app_item:
                            String rec = "https://play.google.com/store/apps/details?id=" + getPackageName();
                            BanglaDictActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(rec)));
                            break;

                            case R.id.privacy_item:
                            BanglaDictActivity.this.startActivity(new Intent(BanglaDictActivity.this, EuConsentPolicy.class));
                            break;

                            case R.id.more_app_item:
                                Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                try {
                                    BanglaDictActivity.this.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }

                                break;

                            default:
                                handled = false;
                                break;

                        }
                        return handled;
                    }
                });
                popupMenu.inflate(R.menu.popup_menu);
                popupMenu.show();
            }
        });

        // The recognizer's result comes back through onActivityResult.
        findViewById(R.id.btnVoice).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                // currentLanguage holds the target language, so the user speaks the other one.
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, currentLanguage.equals(bengaliLanguage) ? englishLanguage : bengaliLanguage);
                try {
                    // If no speech recognition activity exists, the failure is printed and nothing
                    // else happens.
                    startActivityForResult(intent, speechRequestCode);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        SharedPreferences mPrefs = getSharedPreferences("mPref", MODE_PRIVATE);
        String value = mPrefs.getString("DictHistory", "");

        // Gson returns null for the empty default string, so on a first run historyList stays
        // empty.
        ArrayList<HistoryItem> arrayList = new Gson().fromJson(value, new TypeToken<ArrayList<HistoryItem>>() {}.getType() );
        if (arrayList != null)
        {
            historyList.addAll(arrayList);
        }
        this.rvOutputWords = findViewById(R.id.rvOutputWords);
        this.svOutput = findViewById(R.id.svOutput);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        this.rvOutputWords.setLayoutManager(layoutManager);
        this.cvSearch = findViewById(R.id.cv_search);
        etOutput = findViewById(R.id.etOutput);
        this.progressBar = findViewById(R.id.progressBar1);
        // The bar is visible only while a lookup runs: onPreExecute shows it and onLookupDone
        // hides it.
        this.progressBar.setVisibility(View.GONE);
        this.currentLanguage = this.englishLanguage;


        this.cvSearch.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // On empty input the search card only shows a warning. Otherwise it echoes the
                // keyword, resets currentLanguage to English and always runs the lookup in mode 1.
                if (!BanglaDictActivity.etInput.getText().toString().equals(""))
                {
                    txtSearchedKeyword.setText(BanglaDictActivity.etInput.getText().toString());
                    BanglaDictActivity.this.currentLanguage = BanglaDictActivity.this.englishLanguage;
                    BanglaDictActivity.this.selectBanglaToEnglish();
                }
                else
                {
                    Toast.makeText(BanglaDictActivity.activityContext, "Please enter keyword.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The stored mode applies unless the taal extra below overrides it.
        this.languageMode = AppPreferences.getInstance(this).getLanguageMode();
        final InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        etInput.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable editable) {}

            public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

            public void onTextChanged(CharSequence text, int start, int before, int count) {}
        });
        etInput.setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View view, int keyCode, KeyEvent event)
            {
                // Enter key starts a lookup when the preference allows it
                if ((AppPreferences.getInstance(BanglaDictActivity.this).isSearchOnEnter()) && (event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
                {
                    if (BanglaDictActivity.etInput.getText().toString().length() != 0)
                    {
                        BanglaDictActivity.this.startLookup();
                    }
                    // The key is consumed even when the input is empty, so Enter never reaches the
                    // EditText while the preference is on.
                    return true;
                }
                return false;
            }
        });
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // On recreation the saved state already holds the shared text and its result.
        if (savedInstanceState == null && Intent.ACTION_SEND.equals(action) && (type != null)) {
            // Shares of any other type are ignored.
            if ("text/plain".equals(type)) {
                handleSharedText(intent);
            }
        }
        // The same stored text size is applied to both input and output.
        int textSize = AppPreferences.getInstance(this).getTextSize();
        etInput.setTextSize(textSize);
        etOutput.setTextSize(textSize);
        Bundle extras = getIntent().getExtras();
        // The extras text1, text2 and taal fill in the input and output without running a lookup;
        // taal must parse as an int, or parseInt throws. showResult runs before languageMode takes
        // the taal value, so the rows use the earlier mode's language code. Because no lookupTask
        // exists yet, no history entry is added.
        if ((extras != null) && (extras.containsKey("text1"))) {
            etInput.setText(extras.getString("text1"));
            String output = extras.getString("text2");
            etOutput.setText("");
            showResult(output);
            int mode = Integer.parseInt(extras.getString("taal"));
            this.languageMode = mode;
            UiUtils.isSpeakable(mode);
            UiUtils.isSpeakable(UiUtils.reverseDirection(mode));
            AppPreferences.getInstance(this).setLanguageMode(this.languageMode);
        }
        // The saved state is applied after the extras, so on recreation it replaces what the
        // extras put in etInput and etOutput. handleProcessText runs last and, on a fresh start
        // only, may then start a new lookup.
        restoreState(savedInstanceState);
        if (savedInstanceState == null) {
            handleProcessText();
        }
    }

    /**
     * Releases every ad object and cancels the lookup before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (fbNativeAd != null) {
            fbNativeAd.destroy();
        }
        if (adMobNativeAd != null) {
            adMobNativeAd.destroy();
        }
        if (lookupTask != null) {
            lookupTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        // The static fields are pointed back at this instance in case another instance replaced
        // them. historyList is reloaded so it matches storage; an empty stored string keeps the
        // current list.
        super.onResume();
        etInput = findViewById(R.id.etInput);
        etOutput = findViewById(R.id.etOutput);
        activityContext = this;
        SharedPreferences mPrefs = getSharedPreferences("mPref", MODE_PRIVATE);
        String value = mPrefs.getString("DictHistory", "") ;
        if(!value.equals(""))
        {
            historyList = new Gson().fromJson(value, new TypeToken<ArrayList<HistoryItem>>() {}.getType() );
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putCharSequence("etInput", etInput.getText());
        // The tag holds the raw result, marker included, when the last part was dictionary-style,
        // and saving it lets restoreState rebuild the rows; otherwise the plain output text is
        // saved.
        outState.putString("etOutput", etOutput.getTag() != null ? etOutput.getTag().toString() : etOutput.getText().toString());
    }

    @Override
    public void onStop() {
        super.onStop();
    }








    /**
     * Runs one lookup off the UI thread. onPreExecute reads the input and clears the output,
     * runLookup translates the text in parts, each part goes through onProgressUpdate to
     * showResult, and onPostExecute hides the progress bar. As an inner class it also reaches the
     * activity's fields directly, besides activityRef.
     */
    public class LookupTask extends AsyncTask<Void, String, Boolean>
    {
        /**
         * Held weakly; each UI callback checks it before working on the activity.
         */
        private WeakReference<BanglaDictActivity> activityRef;
        /**
         * Captured in onPreExecute on the UI thread, so the background loop never reads the
         * EditText.
         */
        private String queryText;
        private String sourceLang;
        private String targetLang;

        LookupTask(BanglaDictActivity activity)
        {
            this.activityRef = new WeakReference<>(activity);
        }

        protected Boolean doInBackground(Void... params)
        {
            // runLookup does not read params.
            return runLookup(params);
        }

        protected Boolean runLookup(Void[]... params)
        {
            boolean found = false;
            // The query is passed to TextSplitter with a limit of 300. A part whose translation
            // comes back empty is skipped and does not count as found; otherwise that part's own
            // translation is published, and showResult appends it.
            for (String part : TextSplitter.split(this.queryText, 300))
            {
                String translation = Translator.translate(part, this.targetLang, this.sourceLang);
                if (translation.length() <= 0)
                {
                    continue;
                }
                // Cancellation is checked after each translate call, so a part already being
                // translated finishes but is not published.
                if (isCancelled()) {
                    break;
                }
                publishProgress(translation);
                found = true;
            }
            // A cancelled task reports false even when some parts were already published.
            return !isCancelled() && found;
        }

        /**
         * Hides the progress bar whatever the outcome and, on success, calls refreshResultTag; any
         * exception from that call is printed and ignored.
         */
        protected void onLookupDone(Boolean success)
        {
            BanglaDictActivity activity = this.activityRef.get();
            if (activity != null)
            {
                activity.progressBar.setVisibility(View.GONE);

                try
                {
                    if (success)
                    {
                        refreshResultTag();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        protected void onLookupResult(String... results)
        {
            if (this.activityRef.get() != null)
            {
                // runLookup always publishes a single string, so results[0] is that part's
                // translation.
                BanglaDictActivity.this.showResult(results[0]);
            }
        }

        protected void onPostExecute(Boolean success)
        {
            onLookupDone(success);
        }

        protected void onProgressUpdate(String[] results)
        {
            onLookupResult(results);
        }

        /**
         * Runs on the UI thread before the background work. It snapshots the input, hides the
         * keyboard, shows the progress bar, clears the output, advances lookupCount and picks the
         * language pair.
         */
        protected void onPreExecute()
        {
            Context context = this.activityRef.get();
            if (context != null)
            {
                this.queryText = etInput.getText().toString();
                UiUtils.hideKeyboard(context, etInput);
                BanglaDictActivity.this.progressBar.setVisibility(View.VISIBLE);
                // Clearing is needed because showResult appends each part to the text already
                // shown; a stale tag would otherwise be saved in place of the new output.
                BanglaDictActivity.etOutput.setText("");
                BanglaDictActivity.etOutput.setTag(null);
                BanglaDictActivity.this.rvOutputWords.setVisibility(View.GONE);
                BanglaDictActivity activity = BanglaDictActivity.this;
                int count = 1 + activity.lookupCount;
                activity.lookupCount = count;
                if (count >= 10)
                {
                    activity.lookupCount = 0;
                }
                // runLookup passes these to Translator.translate as targetLang first, then
                // sourceLang.
                if (activity.languageMode == 1)
                {
                    this.sourceLang = activity.bengaliLanguage;
                    this.targetLang = activity.englishLanguage;
                }
                else
                {
                    this.sourceLang = activity.englishLanguage;
                    this.targetLang = activity.bengaliLanguage;
                }
            }
        }
    }

}
