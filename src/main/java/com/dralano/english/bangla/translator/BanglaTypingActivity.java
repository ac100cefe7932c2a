/*
 * Runs a screen where the user types or dictates Bangla text into one field and can copy, share,
 * trim, clear and keep it between visits. The text is saved to shared preferences on every pause
 * and put back on create. The mic button starts two recognitions at once: an in-process
 * SpeechRecognizer whose listener fills the field in onResults, and a recognizer activity whose
 * answer arrives in onActivityResult. Depending on the remove-ads flag, network state and
 * DralaNoHelper.adType, a Facebook or AdMob banner is added on create. Pressing back first loads
 * and shows an interstitial from one of the two networks. Its callbacks then finish the activity,
 * and they share one progressDialog field.
 */
package com.dralano.english.bangla.translator;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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

import app.prefs.store.core.PreferenceStore;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Registered as the click listener only for the back and share views in onCreate; every other view
 * gets its own anonymous listener.
 */
public class BanglaTypingActivity extends AppCompatActivity implements View.OnClickListener {
    Intent speechIntent;
    SpeechRecognizer speechRecognizer;
    AdView bannerAdView;
    /**
     * Replaced on each interstitial load and dismissed by that load's callbacks, including
     * fullScreenCallback, so a callback must never run before a load has assigned it.
     */
    private ProgressDialog progressDialog;
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    private com.google.android.gms.ads.interstitial.InterstitialAd adMobInterstitial;
    com.google.android.gms.ads.AdView adView;

    /**
     * Set to today in onCreate, overwritten by dateSetListener, and used to open the date picker
     * in onCreateDialog.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Filled by onBeginningOfSpeech and read by onResults, so each spoken phrase replaces only the
     * part after the text typed before speech began.
     */
    private String previousText = "";
    String recognizedText;
    ArrayList<String> results;
    private ImageView copyButton;


    /**
     * Only stores the picked date in the activity's fields and updates no view.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {
            BanglaTypingActivity.this.year = year;
            BanglaTypingActivity.this.month = month;
            BanglaTypingActivity.this.day = day;
        }
    };

    SharedPreferences preferences;
    RecognitionListener recognitionListener;
    ImageView deleteButton;
    ImageView clearButton;
    public Button micButton;
    /**
     * The request code passed to startActivityForResult; onActivityResult reads the reply only
     * when this code comes back.
     */
    int speechRequestCode = 1;
    private String copiedText;
    ImageView shareButton;
    ImageView backButton;
    private EditText textInput;


    /**
     * Adds a banner only when REMOVE_ADS is false, a network is available and adType is "0"
     * (Facebook) or "1" (AdMob); any other adType leaves the container empty.
     */
    private void setupAds() {
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        LinearLayout linearLayout = findViewById(R.id.linearAds);
        boolean removeAds = PreferenceStore.getInstance().getBoolean("REMOVE_ADS", false);
        if (!removeAds) {
            if (DralaNoHelper.isNetworkAvailable()) {
                if (DralaNoHelper.adType.equals("0")) {
                    loadFacebookBanner(linearLayout);
                } else if (DralaNoHelper.adType.equals("1")) {
                    loadAdMobBanner(linearLayout);
                }
            }
        }
    }

    /**
     * Runs when the mic is tapped and sends the same intent two ways, so a phrase can reach the
     * field through onResults and through onActivityResult.
     */
    private void startSpeechRecognition() {
        // The recognizer an earlier tap created is released before a new one is made.
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getApplicationContext());
        // The listener field is assigned in onCreate, before any tap can reach this method.
        speechRecognizer.setRecognitionListener(recognitionListener);
        speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Asks for Bengali as spoken in India, using the standard language tag.
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "bn-IN");

        speechIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getClass().getPackage().getName());
        speechIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak Now...");
        speechRecognizer.startListening(speechIntent);

        try {
            // If no activity handles the recognizer intent, the exception is logged, a toast is
            // shown, and the in-process recognizer keeps running.
            startActivityForResult(speechIntent, speechRequestCode);
        } catch (Exception e) {
            Log.e("Speech recognizer", e.toString());
            Toast.makeText(getApplicationContext(),
                    "Your device is not registered with TextToSpeech engine, please register through your device settings.",
                    Toast.LENGTH_LONG).show();
        }
    }

    // Shows an interstitial ad before leaving, unless ads were removed
    private void handleBackPress() {
        boolean removeAds = PreferenceStore.getInstance().getBoolean("REMOVE_ADS", false);
        if (removeAds) {
            finish();
        } else {
            // While ads are on and a network is up, the activity only finishes from an ad
            // callback: on dismissal, or when the ad fails to load. Without a network, a toast is
            // shown and the screen closes.
            if (DralaNoHelper.isNetworkAvailable()) {
                // Here "0" picks Facebook and any other adType value picks AdMob, while setupAds
                // shows an AdMob banner only for "1".
                if (DralaNoHelper.adType.equals("0")) {
                    loadInterstitialAd();
                    // The ad may already be shown by onAdLoaded; this 4-second timer is a second
                    // chance to show it once it has loaded.
                    showInterstitialWithDelay();
                } else {
                    loadAdMobInterstitial();
                }
            } else {
                Toast.makeText(this, " Sorry, No Internet Connection..!", Toast.LENGTH_SHORT).show();
                finish();

            }
        }
    }

    /**
     * A progress dialog covers the screen until the ad is shown or fails. The activity finishes
     * when the ad errors or is dismissed, so a back press always ends in leaving once the ad
     * settles.
     */
    private void loadInterstitialAd() {
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("Ads Loading..please wait..");
        this.progressDialog.show();
        // An ad from an earlier back press is released before it is replaced.
        if (this.interstitialAd != null) {
            this.interstitialAd.destroy();
        }
        this.interstitialAd = new InterstitialAd(this, DralaNoHelper.fbInterstitialId);
        this.interstitialAd.loadAd(this.interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                BanglaTypingActivity.this.progressDialog.dismiss();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                BanglaTypingActivity.this.progressDialog.dismiss();
                BanglaTypingActivity.this.finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                BanglaTypingActivity.this.progressDialog.dismiss();
                BanglaTypingActivity.this.finish();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                BanglaTypingActivity.this.progressDialog.dismiss();
                // The ad is shown as soon as it loads, so the user sees it without waiting for the
                // delayed runnable.
                if (BanglaTypingActivity.this.interstitialAd.isAdLoaded()) {
                    BanglaTypingActivity.this.interstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        }).build());
    }

    /**
     * Shares the field's current text through the system chooser as plain text, with no check for
     * empty text, unlike the copy button.
     */
    private void shareText() {
        copiedText = textInput.getText().toString();

        Intent i = new Intent();
        i.setType("text/plain");

        i.setAction(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_TEXT, textInput.getText().toString());
        startActivity(Intent.createChooser(i, "Share"));
    }

    private void showInterstitialWithDelay() {
        // The Handler is bound to the looper of the thread that creates it, here the main thread,
        // so show runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 4000 ms nothing happens if the ad has not loaded yet or has been
                // invalidated; the load callbacks still decide when the activity finishes.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    if (interstitialAd.isAdInvalidated()) {
                        return;
                    }
                    interstitialAd.show();
                }

            }
        }, 4000);
    }


    /**
     * Builds a request and loads an AdMob interstitial. Failure dismisses the dialog and finishes
     * at once; success shows the ad and attaches fullScreenCallback, whose dismissal finishes the
     * activity.
     */
    private void loadAdMobInterstitial() {
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("Ads Loading..please wait..");
        this.progressDialog.show();
        // Assigned in both branches below, so it is never read unset.
        AdRequest build;

        Bundle extras = new Bundle();
        // "npa" set to "1" is the AdMob extra for non-personalized ads; the bundle is attached
        // only when SHOW_NON_PERSONALIZE_ADS is true.
        extras.putString("npa", "1");

        boolean showNonPersonalizedAds = PreferenceStore.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        if (showNonPersonalizedAds) {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            build = builder.build();
        } else {
            AdRequest.Builder builder = new AdRequest.Builder();
            build = builder.build();
        }

        adRequest = build;
        com.google.android.gms.ads.interstitial.InterstitialAd.load(this, DralaNoHelper.admobInterstitialId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                BanglaTypingActivity.this.adMobInterstitial = null;
                BanglaTypingActivity.this.progressDialog.dismiss();
                BanglaTypingActivity.this.finish();
            }

            @Override
            public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd loadedAd) {

                BanglaTypingActivity.this.adMobInterstitial = loadedAd;
                BanglaTypingActivity.this.progressDialog.dismiss();
                if (BanglaTypingActivity.this.adMobInterstitial != null) {
                    BanglaTypingActivity.this.adMobInterstitial.show(BanglaTypingActivity.this);
                }
                BanglaTypingActivity.this.adMobInterstitial.setFullScreenContentCallback(fullScreenCallback);
            }
        });
    }

    /**
     * Shared by every AdMob interstitial load. Dismissal closes the progress dialog and finishes
     * the activity, while showing only closes the dialog.
     */
    FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            BanglaTypingActivity.this.progressDialog.dismiss();
            Log.d("TAG1", "The ad was dismissed.");
            BanglaTypingActivity.this.finish();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            BanglaTypingActivity.this.progressDialog.dismiss();
            Log.d("TAG12", "The ad was dismissed.");
        }
    };

    /**
     * Looks up the ad container by id itself. It adds one standard-size AdMob banner unless the
     * container already holds a view, and any exception is printed, not thrown.
     */
    void loadAdMobBanner(LinearLayout linearLayout) {
        boolean showNonPersonalizedAds = PreferenceStore.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        final LinearLayout adContainer = findViewById(R.id.linearAds);

        try {
            if (DralaNoHelper.isNetworkAvailable()) {
                // A non-empty container means a banner is already there, so repeated calls add no
                // second ad view.
                if (adContainer.getChildCount() > 0) {
                    return;
                }
                adView = new com.google.android.gms.ads.AdView(this);
                com.google.android.gms.ads.AdSize adSize = com.google.android.gms.ads.AdSize.BANNER;
                adView.setAdSize(adSize);
                adView.setAdUnitId(DralaNoHelper.admobBannerId);
                if (showNonPersonalizedAds) {
                    AdRequest.Builder builder = new AdRequest.Builder();
                    builder.addNetworkExtrasBundle(AdMobAdapter.class, createNpaBundle());
                    AdRequest build = builder.build();
                    adContainer.addView(adView);
                    adView.loadAd(build);
                } else {
                    AdRequest build = new AdRequest.Builder().build();
                    adContainer.addView(adView);
                    adView.loadAd(build);
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds one Facebook banner 50 units high to the given container, with the same guard against a
     * second banner, and only when a network is available.
     */
    void loadFacebookBanner(LinearLayout linearLayout) {
        if (DralaNoHelper.isNetworkAvailable()) {
            if (linearLayout.getChildCount() > 0) {
                return;
            }
            bannerAdView = new AdView(this, DralaNoHelper.fbBannerId, AdSize.BANNER_HEIGHT_50);
            linearLayout.addView(bannerAdView);
            bannerAdView.loadAd();
        }
    }


    /**
     * Removes the last char value and puts the cursor at the new end; for example, "abc" has
     * length 3, so textLength is 2, the text becomes "ab" and the cursor goes to index 2.
     */
    public void deleteLastChar() {
        String text = textInput.getText().toString();
        int textLength = text.length() - 1;

        // An empty field would make textLength -1 and substring(0, -1) throw, so nothing happens
        // then.
        if (text.length() > 0) {
            textInput.setText(text.substring(0, textLength));
            textInput.setSelection(textLength);
        }


    }

    /**
     * Asks before emptying the field; "Yes" sets it to an empty string, which onPause then saves
     * over the earlier text.
     */
    public void confirmClear() {

        AlertDialog.Builder builder = new AlertDialog.Builder(BanglaTypingActivity.this);

        builder.setMessage("Are you sure you want to clear text?");
        builder.setPositiveButton("Yes", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        textInput.setText("");
                    }
                });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }

        });

        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Builds the same non-personalized extras bundle that loadAdMobInterstitial builds inline.
     */
    public Bundle createNpaBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("npa", "1");
        return bundle;
    }


    /**
     * Toggles the soft keyboard: shows it if hidden and hides it if shown.
     */
    @SuppressLint("WrongConstant")
    public void keyboardClicked(View view) {


        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Stops the in-process recognizer so it does not keep listening once the recognizer
            // activity has answered; any exception here is swallowed.
            speechRecognizer.stopListening();
            speechRecognizer.cancel();

        } catch (Exception e) {
        }
        // Any other request code, or a cancelled result, leaves the field unchanged.
        if (requestCode == speechRequestCode && resultCode == RESULT_OK) {
            results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Only the first candidate is used. It is appended with no separator, so "ami"
            // followed by spoken "tumi" gives "amitumi", unlike onResults, which adds a space.
            String spokenText = results.get(0);
            if (textInput.getText().toString().length() > 0) {
                textInput.setText(textInput.getText().toString() + spokenText);
            } else {
                textInput.setText(spokenText);
            }
        }
    }


    /**
     * super is not called, so handleBackPress alone decides when the activity finishes.
     */
    @Override
    public void onBackPressed() {

        handleBackPress();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any id other than img_back or share falls through to the early return.
        if (id == R.id.img_back) {
            onBackPressed();
        } else if (id != R.id.share) {
            return;
        } else {
            shareText();
        }
    }

    @SuppressLint({"WrongViewCast", "WrongConstant"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, and setupAds also looks up the ad
        // container from it.
        setContentView(R.layout.activity_typing);

        if (DralaNoHelper.isNetworkAvailable()) {
            try {
                setupAds();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        textInput = findViewById(R.id.txtText);
        micButton = findViewById(R.id.micro);
        copyButton = findViewById(R.id.copy);
        shareButton = findViewById(R.id.share);
        deleteButton = findViewById(R.id.delete);
        clearButton = findViewById(R.id.clear);
        shareButton.setOnClickListener(this);
        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(this);
        // Copies only non-empty text to the system clipboard; an empty field shows a prompt toast.
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!textInput.getText().toString().equals("")) {
                    copiedText = textInput.getText().toString();
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(copiedText);
                    Toast.makeText(getApplicationContext(), "Text Copied successfully", Toast.LENGTH_SHORT).show();


                } else {
                    Toast.makeText(BanglaTypingActivity.this, "Please add some text..", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // The clear button removes one character per tap.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteLastChar();
            }
        });

        // The delete button opens the confirmation dialog that empties the whole field.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmClear();
            }
        });




        preferences = getSharedPreferences("saveVoiceText", MODE_PRIVATE);
        // Restores the text saved by onPause, or an empty field on the first visit.
        textInput.setText(preferences.getString("savedDesc", ""));
        Calendar date = Calendar.getInstance();
        // Starts the date fields at today, so the date picker opens on the current date until a
        // date is set.
        year = date.get(Calendar.YEAR);
        month = date.get(Calendar.MONTH);
        day = date.get(Calendar.DAY_OF_MONTH);




        micButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSpeechRecognition();
            }
        });


        // Only onBeginningOfSpeech and onResults do anything; errors, partial results and level
        // changes are ignored.
        recognitionListener = new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle params) {

            }

            @Override
            public void onBeginningOfSpeech() {
                // The text typed so far, followed by a space when there is any; onResults puts it
                // in front of the recognized phrase.
                String typed = textInput.getText().toString();
                previousText = typed.isEmpty() ? "" : typed + " ";
            }

            @Override
            public void onRmsChanged(float rmsdB) {

            }

            @Override
            public void onBufferReceived(byte[] buffer) {

            }

            @Override
            public void onEndOfSpeech() {

            }

            @Override
            public void onError(int error) {

            }

            @Override
            public void onResults(Bundle results) {


                // The first entry of the returned list is used as the recognized phrase.
                ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

                recognizedText = "";

                recognizedText = matches.get(0);


                // For example, previousText "hello " and the phrase "world" give "hello world",
                // and the cursor then moves to index 11, the end.
                textInput.setText(previousText + recognizedText);
                textInput.setSelection(textInput.getText().length());


            }

            @Override
            public void onPartialResults(Bundle partialResults) {

            }

            @Override
            public void onEvent(int eventType, Bundle params) {

            }
        };

        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


    }

    /**
     * Only id 0 produces a dialog, a date picker seeded with the stored year, month and day; any
     * other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                return new DatePickerDialog(this, dateSetListener, year, month, day);
        }
        return null;
    }


    @Override
    protected void onDestroy() {
        // The Facebook interstitial, the banners and the recognizer are released before the
        // activity is torn down. Each is null if it was never created.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        super.onDestroy();
    }


    /**
     * Saves on every pause, so text also survives when the activity is stopped or killed in the
     * background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Kept under "savedDesc", which onCreate reads back on the next visit.
        preferences.edit().putString("savedDesc", textInput.getText().toString()).apply();


    }

    @Override
    protected void onResume() {
        super.onResume();


    }


}
