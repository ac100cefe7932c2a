/*
 * Translates text between English and Bangla on one screen and keeps a history of the results.
 * Input comes from typing, a clipboard paste, speech recognition, a text share, a process-text
 * request or "text1"/"text2" intent extras. Each request goes through startTranslation, whose
 * TranslateTask snapshots the input on the UI thread and translates it chunk by chunk in the
 * background. It passes each chunk to showResult, which appends it to the output, switches to a
 * word list for dictionary results, and rewrites the history in shared preferences. The
 * translation direction is kept in AppPreferences and read when a task starts. speechLanguage is
 * set by the language and speak buttons and chooses the recognition language and the direction
 * applied after speech input.
 */
package com.dralano.english.bangla.translator;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ShareCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralano.english.bangla.translator.ZombiesEUConsent.EuConsentPolicy;
import com.dralano.english.bangla.translator.model.HistoryItem;
import com.dralano.english.bangla.translator.speech.Speaker;
import com.dralano.english.bangla.translator.utils.AppPreferences;
import com.dralano.english.bangla.translator.utils.ResultItem;
import com.dralano.english.bangla.translator.utils.TextSplitter;
import com.dralano.english.bangla.translator.utils.Translator;
import com.dralano.english.bangla.translator.utils.UiUtils;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.prefs.store.core.PreferenceStore;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BanglaTranslatorActivity extends AppCompatActivity {

    /**
     * These are static, so they are shared by every instance of this activity. Each onCreate and
     * onResume repoints them to its own views.
     */
    public static EditText inputText;
    public static TextView outputText;
    ImageView copyButton;
    ImageView removePasteButton;
    ImageView shareButton;
    ImageView voiceButton;
    ImageView speakButton1;
    ImageView speakButton2;
    Button firstLangButton;
    Button secondLangButton;
    AdView facebookAdView;
    com.google.android.gms.ads.AdView adMobView;
    InterstitialAd interstitialAd;
    RecyclerView outputList;
    ScrollView outputScroll;
    /**
     * 0 means English source and Bangla target, 1 means Bangla source and English target, as
     * TranslateTask.onPreExecute maps it; any other value is treated like 0. It is loaded from
     * AppPreferences in onCreate and written back whenever a language is chosen.
     */
    int direction;
    /**
     * Each TranslateTask start adds one and reaching 10 wraps it to 0. Starting from 2 it takes 3
     * through 9, then 0, then cycles 1 through 9 and 0.
     */
    int counter = 2;
    InputMethodManager inputMethodManager;
    ProgressBar progressBar;
    /**
     * These codes go to Translator for translation, to the recognizer intent and to Speaker, so
     * changing one affects all three.
     */
    String banglaCode = "bn-IN";
    String englishCode = "en";
    /**
     * In-memory copy of the saved history. showResult appends to it and rewrites the whole list as
     * JSON under "History" in the "mPref" preferences.
     */
    ArrayList<HistoryItem> history = new ArrayList<>();
    ArrayList<String> speechResults;
    /**
     * onActivityResult compares the request code against this value to pick out recognition
     * results.
     */
    int speechRequestCode = 1;
    SpeechRecognizer speechRecognizer;
    RecognitionListener recognitionListener;
    Intent recognizerIntent;
    /**
     * Holds the language a spoken phrase is to be translated into. startSpeechRecognition listens
     * in the other language, and onActivityResult sets the direction from it. onCreate sets it to
     * English; the language and speak buttons change it.
     */
    private String speechLanguage;
    /**
     * The latest task. startTranslation cancels it before replacing it, and showResult records
     * history only while it is non-null.
     */
    private TranslateTask translateTask;

    /**
     * A banner is requested only when "REMOVE_ADS" is false and a network is available. An adType
     * of "0" picks the Facebook banner, "1" picks AdMob, and any other value loads nothing.
     */
    private void setupAds() {
        // Set a test device ID for Facebook testing
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

        LinearLayout rl = findViewById(R.id.linearAds);

        // Check if the user has removed ads and network is available
        if (!PreferenceStore.getInstance().getBoolean("REMOVE_ADS", false) && DralaNoHelper.isNetworkAvailable()) {
            if (DralaNoHelper.adType.equals("0")) {
                loadFacebookBanner(rl);
            } else if (DralaNoHelper.adType.equals("1")) {
                loadAdMobBanner(rl);
            }
        }
    }

    /**
     * Each tap builds a new recognizer and intent from the current speechLanguage. The listener
     * must already exist, and onCreate assigns it before any click can be dispatched.
     */
    private void startSpeechRecognition() {
        // Initialize SpeechRecognizer, releasing the one an earlier tap created
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getApplicationContext());

        // Set the recognition listener
        speechRecognizer.setRecognitionListener(recognitionListener);

        // Create intent for speech recognition
        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // The same intent both drives the in-process recognizer and launches the system
        // recognition screen. onActivityResult stops the former once the latter returns.
        // speechLanguage holds the target language, so the user speaks the other one.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, speechLanguage.equals(banglaCode) ? englishCode : banglaCode);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getClass().getPackage().getName());
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak Now...");

        // Start listening
        speechRecognizer.startListening(recognizerIntent);

        // Any exception from launching the recognition screen, such as no activity handling the
        // intent, is logged and reported with a toast instead of ending the activity.
        try {
            startActivityForResult(recognizerIntent, speechRequestCode);
        } catch (Exception e) {
            Log.e("Speech recognizer", e.toString());
            Toast.makeText(getApplicationContext(),
                    "Your device is not registered with TextToSpeech engine, please register through your device settings.",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Calls the superclass directly so the onBackPressed override can delegate here without
     * calling itself.
     */
    private void handleBackPress() {
        super.onBackPressed();
    }

    /**
     * Speaking happens on a SpeakThread, so the UI thread is not held while the request is built
     * and sent.
     */
    private void speakText(int selectedDirection) {
        // 0 speaks the input field in the source language, any other value speaks the output
        // field in the target language.
        if (selectedDirection == 0) {
            String sourceText;
            String targetLang;
            try {
                sourceText = inputText.getText().toString();
                targetLang = direction == 1 ? banglaCode : englishCode;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            new SpeakThread(this, targetLang, sourceText).start();
        } else {
            String sourceText = outputText.getText().toString();
            String targetLang = direction == 1 ? englishCode : banglaCode;
            String[] words = sourceText.split("\n");
            String sampleText = "";
            // Only the first ten lines of the output are spoken. For example, an output of "a\nb"
            // becomes "\na\nb", with a leading newline, and a 15-line output is cut to its first
            // 10.
            int maxWords = words.length > 10 ? 10 : words.length; // Limit to 10 lines

            for (int i = 0; i < maxWords; i++) {
                sampleText += "\n" + words[i];
            }
            new SpeakThread(this, targetLang, sampleText).start();
        }
    }

    /**
     * Acts only on a bundle written by onSaveInstanceState, which always stores "etInput". The
     * output is cleared first because showResult appends. The saved visibility values are View
     * constants that are applied back unchanged.
     */
    private void restoreState(Bundle savedState) {
        if (savedState != null && savedState.containsKey("etInput")) {
            inputText.setText(savedState.getCharSequence("etInput"));
            String output = savedState.getString("etOutput");
            outputText.setText("");
            showResult(output);
            copyButton.setVisibility(savedState.getInt("btnCopy"));
            shareButton.setVisibility(savedState.getInt("btnShare"));
            speakButton1.setVisibility(savedState.getInt("btnSpeak1"));
            speakButton2.setVisibility(savedState.getInt("btnSpeak2"));
        }
    }

    /**
     * Appends one piece of translated text to the output and decides whether the word list or the
     * plain scroll view shows it. A null or empty result changes nothing. The uppercase and
     * history steps run on the combined output, not just the new piece.
     */
    private void showResult(String result) {
        String targetLang = direction == 1 ? banglaCode : englishCode;

        if (result != null && result.length() > 0) {
            // A dictionary result has the form "word\n\n###dictdef1\ndef2". It splits into "word"
            // and "def1\ndef2", which gives three list items: word, def1 and def2.
            String[] dictionaryParts = result.split("\n\n###dict");

            if (dictionaryParts.length > 1) {
                outputList.setVisibility(View.VISIBLE);
                outputScroll.setVisibility(View.GONE);

                List<ResultItem> resultItems = new ArrayList<>();
                resultItems.add(new ResultItem(dictionaryParts[0], targetLang));

                String[] definitions = dictionaryParts[1].split("\n");
                for (String definition : definitions) {
                    resultItems.add(new ResultItem(definition, targetLang));
                }

                // Speak buttons in the list use the target language, which is the reverse of the
                // current direction.
                boolean speakable = UiUtils.isSpeakable(UiUtils.reverseDirection(direction));
                WordAdapter adapter = new WordAdapter(resultItems, speakable, this);
                // Clearing the adapter first makes the list drop its old views before the new
                // items bind.
                outputList.setAdapter(null);
                outputList.setAdapter(adapter);
                // The tag keeps the raw result with its marker. onSaveInstanceState saves it, and
                // restoreState can then rebuild the list instead of only the flattened text.
                outputText.setTag(result);
            } else {
                outputScroll.setVisibility(View.VISIBLE);
            }

            CharSequence currentOutput = outputText.getText();
            // For display, the marker becomes a plain blank line, so "word\n\n###dictdef" shows as
            // "word\n\ndef" after whatever was already in the output.
            CharSequence newOutput = currentOutput + result.replace("\n\n###dict", "\n\n");

            if (inputText.getText().length() > 0) {
                // The output's first letter is capitalized when the input's first character is
                // unchanged by upper-casing. "Hello" qualifies, "hello" does not, and input
                // starting with a digit or a Bangla letter also qualifies because those have no
                // case.
                String inputStart = inputText.getText().toString().substring(0, 1).toUpperCase(Locale.getDefault());
                String inputFirstChar = inputText.getText().toString().substring(0, 1);

                if (inputStart.equals(inputFirstChar)) {
                    newOutput = Character.toString(newOutput.charAt(0)).toUpperCase(Locale.getDefault()) + newOutput.toString().substring(1);
                }
            }

            outputText.setText(newOutput);

            // Every result a translation shows adds one history entry, including each progress
            // update. A restored result was saved when it was first shown. The whole list is then
            // rewritten as JSON; apply() writes it asynchronously.
            if (translateTask == null) {
                return;
            }
            // With three translated chunks, three entries are added, holding one, two and three
            // chunks of output. Each uses the input text as it is at that moment.
            HistoryItem historyItem = new HistoryItem();
            historyItem.setInput(inputText.getText().toString());
            historyItem.setOutput(outputText.getText().toString());
            history.add(historyItem);

            // Save history to shared preferences
            Gson gson = new Gson();
            String historyJson = gson.toJson(history);
            SharedPreferences preferences = getSharedPreferences("mPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("History", historyJson);
            editor.apply();
        }
    }

    // Handle process text from other apps
    private void handleProcessText() {
        // EXTRA_PROCESS_TEXT exists from API level 23, so older releases ignore this path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = getIntent();
            CharSequence processText = intent.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT);
            if (processText != null) {
                inputText.setText(processText.toString());
                startTranslation();
            }
        }
    }

    private void refreshOutputTag() {
        String inputWord = inputText.getText().toString();
        String outputWord;
        if (outputText.getTag() != null) {
            outputWord = outputText.getTag().toString();
        } else {
            outputWord = outputText.getText().toString();
        }
    }

    /**
     * Persists direction 0 and retranslates only when there is input. With an empty field, the
     * choice is just recorded.
     */
    public void selectEnglishToBangla() {
        direction = 0;
        AppPreferences.getInstance(this).setDirection(direction);
        if (inputText.getText().toString().length() != 0) {
            startTranslation();
        }
    }

    /**
     * Same as selectEnglishToBangla but for direction 1.
     */
    public void selectBanglaToEnglish() {
        direction = 1;
        AppPreferences.getInstance(this).setDirection(direction);
        if (inputText.getText().toString().length() != 0) {
            startTranslation();
        }
    }

    /**
     * The previous task is cancelled with interruption so its later chunks stop publishing into
     * the output that the new task clears in onPreExecute.
     */
    private void startTranslation() {
        if (translateTask != null) {
            translateTask.cancel(true);
        }
        translateTask = new TranslateTask(this);
        translateTask.execute();
    }

    /**
     * The "npa" extra is attached only when the stored consent flag asks for non-personalized ads.
     * Both branches add the same view before loading.
     */
    void loadAdMobBanner(LinearLayout rl) {
        boolean showNonPersonalizedAds = PreferenceStore.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        LinearLayout linearLayout = findViewById(R.id.linearAds);
        try {
            // A container that already has a child is left alone, so repeated calls never stack a
            // second banner.
            if (DralaNoHelper.isNetworkAvailable() && linearLayout.getChildCount() <= 0) {
                adMobView = new com.google.android.gms.ads.AdView(this);
                adMobView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                adMobView.setAdUnitId(DralaNoHelper.admobBannerId);
                AdRequest adRequest;
                if (showNonPersonalizedAds) {
                    AdRequest.Builder adBuilder = new AdRequest.Builder();
                    adBuilder.addNetworkExtrasBundle(AdMobAdapter.class, createAdExtras());
                    adRequest = adBuilder.build();
                    linearLayout.addView(adMobView);
                } else {
                    adRequest = new AdRequest.Builder().build();
                    linearLayout.addView(adMobView);
                }
                adMobView.loadAd(adRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same child-count guard as the AdMob banner, so only one banner is ever added to the
     * container.
     */
    void loadFacebookBanner(LinearLayout rl) {
        // Check if network is available
        if (DralaNoHelper.isNetworkAvailable()) {
            // Check if the layout doesn't already have a child view
            if (rl.getChildCount() <= 0) {
                // Create and add Facebook AdView to the layout
                facebookAdView = new AdView(this, DralaNoHelper.fbBannerId, AdSize.BANNER_HEIGHT_50);
                rl.addView(facebookAdView);
                // Load ad into AdView
                facebookAdView.loadAd();
            }
        }
    }


    /**
     * AdMob reads "npa" set to "1" as a request for non-personalized ads.
     */
    public Bundle createAdExtras() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Stop listening for speech input and cancel the recognition
        try {
            // The try also covers a null recognizer, as when the activity receives a result
            // without a voice tap having created one.
            speechRecognizer.stopListening();
            speechRecognizer.cancel();
        } catch (Exception e) {
            // Ignored
        }

        // Handle the result if the request code matches and the result is OK
        if (requestCode == speechRequestCode && resultCode == Activity.RESULT_OK) {
            // Get the recognized text from the intent
            speechResults = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            // The first entry is the recognizer's top hypothesis; the others are ignored.
            String word = speechResults.get(0);

            // If input text already has some content, append the recognized word
            if (inputText.getText().toString().length() > 0) {
                word = inputText.getText().toString() + word;
            }

            inputText.setText(word);
            inputText.setSelection(inputText.length());

            // Determine the direction of translation based on the speech language
            if (speechLanguage.equals(banglaCode)) {
                selectEnglishToBangla();
            } else {
                selectBanglaToEnglish();
            }
        }
    }

    /**
     * Only EXTRA_TEXT is read. A share without it leaves the input and output unchanged.
     */
    void handleSharedText(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText != null) {
            inputText.setText(sharedText);
            startTranslation();
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translator);
        if (DralaNoHelper.isNetworkAvailable()) {
            try {
                // Ad setup is wrapped so a failure in an ad library does not stop the screen from
                // being built.
                setupAds();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        inputText = findViewById(R.id.etInput);
        copyButton = findViewById(R.id.btnCopy);
        removePasteButton = findViewById(R.id.btnRemovePaste);
        shareButton = findViewById(R.id.btnShare);
        voiceButton = findViewById(R.id.btnVoice);
        speakButton1 = findViewById(R.id.btnSpeak1);
        speakButton2 = findViewById(R.id.btnSpeak2);
        ImageView ib_history = findViewById(R.id.img_history);
        ImageView img_menu = findViewById(R.id.img_menu);

        ib_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BanglaTranslatorActivity.this, BanglaHistoryActivity.class));
            }
        });

        img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(BanglaTranslatorActivity.this, v);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.more_app_item:
                                String str1 = "https://play.google.com/store/apps/developer?id=Example+Developer";
                                Uri uri = Uri.parse(str1);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                                return true;
                            case R.id.privacy_item:
                                Intent privacyIntent = new Intent(BanglaTranslatorActivity.this, EuConsentPolicy.class);
                                startActivity(privacyIntent);
                                return true;
                            case R.id.rate_app_item:
                                String uri2 = "https://play.google.com/store/apps/details?id=" + getPackageName();
                                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri2));
                                startActivity(rateIntent);
                                return true;
                            case R.id.share_item:
                                ShareCompat.IntentBuilder intentBuilder = ShareCompat.IntentBuilder.from(BanglaTranslatorActivity.this);
                                String mimeType = "text/plain";
                                intentBuilder.setType(mimeType);
                                CharSequence title = "Chooser title";
                                intentBuilder.setChooserTitle(title);
                                String str = "http://play.google.com/store/apps/details?id=" + getPackageName();
                                intentBuilder.setText(str);
                                intentBuilder.startChooser();
                                return true;
                        }
                        return false;
                    }
                });
                popupMenu.inflate(R.menu.popup_menu);
                popupMenu.show();
            }
        });

        ImageView ib_back = findViewById(R.id.img_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Load previous history
        SharedPreferences preferences = getSharedPreferences("mPref", Context.MODE_PRIVATE);
        String historyJson = preferences.getString("History", "");
        Gson gson = new Gson();
        Type historyType = new TypeToken<ArrayList<HistoryItem>>() {
        }.getType();
        // An empty or missing "History" value yields no list, which the null check covers.
        // Otherwise the stored entries are added to the field's empty list.
        ArrayList<HistoryItem> storedHistory = gson.fromJson(historyJson, historyType);
        if (storedHistory != null)
            history.addAll(storedHistory);

        outputList = findViewById(R.id.rvOutputWords);
        outputScroll = findViewById(R.id.svOutput);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        outputList.setLayoutManager(layoutManager);

        firstLangButton = findViewById(R.id.btn_lang1);
        secondLangButton = findViewById(R.id.btn_lang2);
        outputText = findViewById(R.id.etOutput);
        progressBar = findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.GONE);

        // The first button starts highlighted with speechLanguage set to English, the same state
        // its own click handler sets. direction itself still comes from preferences below.
        firstLangButton.setText("bn");
        secondLangButton.setText("en");
        speechLanguage = englishCode;

        firstLangButton.setBackgroundResource(R.drawable.language_button_press);
        firstLangButton.setTextColor(Color.WHITE);
        secondLangButton.setBackgroundResource(R.drawable.lang_button_normal);
        secondLangButton.setTextColor(getResources().getColor(R.color.colorPrimary));

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.copyToClipboard(BanglaTranslatorActivity.this, outputText.getText().toString());
            }
        });

        removePasteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button pastes when the input is empty and clears everything otherwise.
                // The TextWatcher keeps its icon in step with that same test.
                if (inputText.getText().length() == 0) {
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = clipboardManager.getPrimaryClip();
                    if (clipData != null && clipData.getItemCount() != 0) {
                        ClipData.Item item = clipData.getItemAt(0);
                        // Non-text clips (e.g. images or URIs) have no text
                        CharSequence clipText = item.getText();
                        // Only the first clip item is used. A clip without text counts as empty
                        // and shows the toast.
                        String pastedText = clipText != null ? clipText.toString() : "";
                        if (!pastedText.equals("")) {
                            inputText.setText(pastedText);
                            inputText.setSelection(inputText.length());

                        } else {
                            Toast.makeText(getApplicationContext(), "Clipboard is Empty.", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    shareButton.setVisibility(View.GONE);
                    copyButton.setVisibility(View.GONE);
                    speakButton1.setVisibility(View.GONE);
                    speakButton2.setVisibility(View.GONE);
                    inputText.setText("");
                    outputText.setText("");

                    if (String.valueOf(history.size()).contains("0") || String.valueOf(history.size()).contains("3") || String.valueOf(history.size()).contains("7")) {
                        DralaNoHelper.isNetworkAvailable();
                    }

                    inputText.requestFocus();
                    if (inputMethodManager != null) {
                        inputMethodManager.showSoftInput(inputText, 0);
                    }
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shareText = outputText.getText().toString();
                if (shareText.length() > 0) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    BanglaTranslatorActivity.this.startActivity(Intent.createChooser(sendIntent, ""));
                }
            }
        });

        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSpeechRecognition();
            }
        });


        // The first button ("bn") selects Bangla to English. speechLanguage is set to English, so
        // the voice button listens for Bangla.
        firstLangButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstLangButton.setBackgroundResource(R.drawable.language_button_press);
                firstLangButton.setTextColor(Color.WHITE);
                secondLangButton.setBackgroundResource(R.drawable.lang_button_normal);
                secondLangButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                speechLanguage = englishCode;
                selectBanglaToEnglish();
            }
        });

        // The second button ("en") selects English to Bangla. speechLanguage is set to Bangla, so
        // the voice button listens for English.
        secondLangButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                secondLangButton.setBackgroundResource(R.drawable.language_button_press);
                secondLangButton.setTextColor(Color.WHITE);
                firstLangButton.setBackgroundResource(R.drawable.lang_button_normal);
                firstLangButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                speechLanguage = banglaCode;
                selectEnglishToBangla();
            }
        });

        // Besides speaking, each speak button also sets speechLanguage, which decides the language
        // of the next voice input and its direction.
        speakButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speechLanguage = englishCode;
                speakText(0);
            }
        });

        speakButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speechLanguage = banglaCode;
                speakText(1);
            }
        });

        // Read here so the later intent handling, the "taal" extra and saved state can still
        // override it.
        direction = AppPreferences.getInstance(this).getDirection();
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        copyButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        speakButton1.setVisibility(View.GONE);
        speakButton2.setVisibility(View.GONE);

        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (inputText.getText().toString().length() == 0) {
                    removePasteButton.setImageResource(R.drawable.ic_content_paste);
                } else {
                    removePasteButton.setImageResource(R.drawable.ic_close);
                }
            }

            @Override
            public void afterTextChanged(final Editable editable) {
            }
        });

        inputText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // With translate-on-enter enabled, an Enter key down is consumed even when the
                // input is empty, so no newline is inserted. The key up and other keys pass
                // through to the field.
                if (AppPreferences.getInstance(BanglaTranslatorActivity.this).isTranslateOnEnter() && event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (inputText.getText().toString().length() != 0) {
                        startTranslation();
                    }
                    return true;
                }
                return false;
            }
        });

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Only text/plain shares are taken as input; other types are ignored. On recreation the
        // saved state already holds the shared text and its translation.
        if (savedInstanceState == null && Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                handleSharedText(intent);
            }
        }

        int textSize = AppPreferences.getInstance(this).getTextSize();
        inputText.setTextSize(textSize);
        outputText.setTextSize(textSize);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // An intent carrying "text1" is shown as a finished translation. translateTask is
            // still null at this point, so showResult does not add it to history again.
            if (extras.containsKey("text1")) {
                inputText.setText(extras.getString("text1"));
                String output = extras.getString("text2");
                outputText.setText("");
                showResult(output);
                shareButton.setVisibility(View.VISIBLE);
                copyButton.setVisibility(View.VISIBLE);
                // Integer.parseInt throws if "taal" is missing or not a number, and that would end
                // onCreate.
                direction = Integer.parseInt(extras.getString("taal"));

                if (UiUtils.isSpeakable(direction)) {
                    speakButton1.setVisibility(View.VISIBLE);
                }

                if (UiUtils.isSpeakable(UiUtils.reverseDirection(direction))) {
                    speakButton2.setVisibility(View.VISIBLE);
                }

                AppPreferences.getInstance(this).setDirection(direction);
            }
        }

        // This runs after the intent handling, so on recreation the saved state's text overrides
        // intent-supplied text. Text from other apps is translated on a fresh start only.
        restoreState(savedInstanceState);
        // Process-text input is handled only on a fresh start; after recreation the restored state
        // already holds it.
        if (savedInstanceState == null) {
            handleProcessText();
        }

        // Only onResults does anything, and it just logs. The text that fills the input comes from
        // the recognition screen through onActivityResult.
        recognitionListener = new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle params) {

            }

            @Override
            public void onBeginningOfSpeech() {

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

                Log.d("SPEECH RESULTS", ">>> onResults" + results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).toString());
            }

            @Override
            public void onPartialResults(Bundle partialResults) {

            }

            @Override
            public void onEvent(int eventType, Bundle params) {

            }
        };
    }

    @Override
    protected void onDestroy() {
        // Clean up Facebook interstitial ad, the banners, the recognizer and a running translation
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (facebookAdView != null) {
            facebookAdView.destroy();
        }
        if (adMobView != null) {
            adMobView.destroy();
        }
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        if (translateTask != null) {
            translateTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * This runs the speech request off the UI thread, in the language chosen by speakText.
     */
    class SpeakThread extends Thread {
        /**
         * The thread holds its activity directly, so the activity stays reachable until speaking
         * finishes.
         */
        final BanglaTranslatorActivity activity;
        final String language;
        final String text;

        SpeakThread(BanglaTranslatorActivity activity, String language, String text) {
            this.activity = activity;
            this.language = language;
            this.text = text;
        }

        @Override
        public void run() {
            // Speaker is a per-context singleton, so threads from repeated taps all go through the
            // same instance.
            Speaker.getInstance(activity).speak(Translator.buildSpeechRequest(language, text));
        }
    }

    /**
     * The background step works only on values copied in onPreExecute: the input text and the
     * language pair. Views are touched only in the UI-thread callbacks.
     */
    public class TranslateTask extends AsyncTask<Void, String, Boolean> {
        private String fromLang;
        private String inputSnapshot;
        private String toLang;
        private WeakReference<BanglaTranslatorActivity> activityRef;

        TranslateTask(BanglaTranslatorActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
        @Override
        protected Boolean doInBackground(Void... params) {
            return translateChunks(params);
        }

        /**
         * Succeeds when at least one chunk produced text and the task was not cancelled. Input
         * with no non-empty chunk translation ends with false and leaves the output empty.
         */
        protected Boolean translateChunks(Void[]... text) {
            int chunksTranslated = 0;

            // Each non-empty chunk translation is checked before cancellation, so a cancelled task
            // still makes one more network call. A chunk whose translation comes back empty is
            // skipped and publishes nothing. Otherwise that chunk's translation is published, and
            // showResult appends it. publishProgress delivers nothing once the task is cancelled.
            for (String chunk : TextSplitter.split(inputSnapshot, 300)) {
                // Translator takes the target language before the source language.
                String txt = Translator.translate(chunk, toLang, fromLang);
                if (txt.length() <= 0) {
                    continue;
                }
                if (isCancelled()) {
                    break;
                }
                chunksTranslated = 1;
                publishProgress(txt);
            }

            if (isCancelled()) {
                return false;
            }

            if (chunksTranslated == 1) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Runs only for a task that finished without cancellation. The progress bar is hidden
         * either way, and the result buttons appear only on success.
         */
        protected void onTranslationDone(Boolean success) {
            BanglaTranslatorActivity activity = activityRef.get();

            if (activity != null) {
                activity.progressBar.setVisibility(View.GONE);
                try {
                    if (success) {
                        activity.shareButton.setVisibility(View.VISIBLE);
                        activity.copyButton.setVisibility(View.VISIBLE);

                        // Each speak button is shown only if its side's language can be spoken, as
                        // UiUtils decides from the direction.
                        if (UiUtils.isSpeakable(activity.direction)) {
                            activity.speakButton1.setVisibility(View.VISIBLE);
                        }

                        if (UiUtils.isSpeakable(UiUtils.reverseDirection(activity.direction))) {
                            activity.speakButton2.setVisibility(View.VISIBLE);
                        }

                        refreshOutputTag();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Skips the update once the activity has been collected; otherwise the chunk is appended
         * through the enclosing activity's showResult.
         */
        protected void showPartialResult(String... params) {
            BanglaTranslatorActivity activity = this.activityRef.get();
            if (activity != null) {
                String result = params[0];
                BanglaTranslatorActivity.this.showResult(result);
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // AsyncTask does not call this for a cancelled task, so a replaced task never shows
            // buttons for the new translation.
            onTranslationDone(result);
        }

        @Override
        protected void onProgressUpdate(String[] progress) {
            showPartialResult(progress);
        }

        @Override
        protected void onPreExecute() {
            Context context = this.activityRef.get();
            if (context != null) {
                // The background loop reads this snapshot, so edits made while it runs do not
                // change what is translated.
                inputSnapshot = inputText.getText().toString();
                UiUtils.hideKeyboard(context, inputText);

                progressBar.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.GONE);
                copyButton.setVisibility(View.GONE);
                speakButton1.setVisibility(View.GONE);
                speakButton2.setVisibility(View.GONE);
                outputText.setText("");
                outputText.setTag(null);
                outputList.setVisibility(View.GONE);

                counter = counter + 1;

                // Reset the counter once it reaches 10
                if (counter >= 10) {
                    counter = 0;
                }

                // Fixes the language pair for this task, so a direction change during the task
                // takes effect only on the next one.
                if (direction == 1) {
                    fromLang = banglaCode;
                    toLang = englishCode;
                } else {
                    fromLang = englishCode;
                    toLang = banglaCode;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        inputText = findViewById(R.id.etInput);
        outputText = findViewById(R.id.etOutput);

        // Load previous translation history from SharedPreferences
        SharedPreferences preferences1 = getSharedPreferences("mPref", Context.MODE_PRIVATE);
        String historyJson = preferences1.getString("History", "");
        // Any non-empty stored value replaces the list; an empty value keeps the list as it is.
        if (!historyJson.equals("")) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<HistoryItem>>() {
            }.getType();
            history = gson.fromJson(historyJson, type);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence("etInput", inputText.getText());
        if (outputText.getTag() != null) {
            outState.putString("etOutput", outputText.getTag().toString());
        } else {
            outState.putString("etOutput", outputText.getText().toString());
        }
        outState.putInt("btnCopy", copyButton.getVisibility());
        outState.putInt("btnShare", shareButton.getVisibility());
        outState.putInt("btnSpeak1", speakButton1.getVisibility());
        outState.putInt("btnSpeak2", speakButton2.getVisibility());
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
