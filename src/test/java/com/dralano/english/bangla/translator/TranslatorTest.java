/*
 * Drives the translator screen against stub translations. The language buttons set a direction
 * saved in AppPreferences: btn_lang2 saves 0, English to Bangla, and btn_lang1 saves 1, Bangla to
 * English. The tests also cover long input sent in chunks, the word list for single words,
 * clipboard, sharing, speech playback through ShadowMediaPlayer, voice input, text arriving from
 * other apps and the overflow menu. The translate helper fills etInput before clicking, and output
 * reads etOutput.
 */
package com.dralano.english.bangla.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralano.english.bangla.translator.ZombiesEUConsent.EuConsentPolicy;
import com.dralano.english.bangla.translator.utils.AppPreferences;
import com.dralano.english.bangla.translator.utils.Translator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TranslatorTest extends AppTestBase {

    private BanglaTranslatorActivity open() {
        return openFromHome(R.id.btn_translator);
    }

    private static String output(Activity activity) {
        return ((TextView) activity.findViewById(R.id.etOutput)).getText().toString();
    }

    /**
     * The button clicked picks both the direction and the moment the translation runs.
     */
    private static void translate(BanglaTranslatorActivity activity, String text, int languageButton) {
        ((EditText) activity.findViewById(R.id.etInput)).setText(text);
        click(activity, languageButton);
    }

    @Test
    public void languageButtonsTranslateAndKeepTheDirection() {
        BanglaTranslatorActivity activity = open();

        translate(activity, "good morning, friend", R.id.btn_lang2);
        assertEquals("ভালো সকাল, বন্ধু", output(activity));
        // btn_lang2 saves direction 0, and a result reveals the share, copy and speak buttons.
        assertEquals(0, AppPreferences.getInstance(activity).getDirection());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnShare).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnCopy).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnSpeak2).getVisibility());

        // Bangla has no case, so the English result takes a capital first letter.
        translate(activity, "ভালো সকাল", R.id.btn_lang1);
        assertEquals("Good morning", output(activity));
        // btn_lang1 saves direction 1.
        assertEquals(1, AppPreferences.getInstance(activity).getDirection());
    }

    @Test
    public void enterTranslatesAndLowerCaseInputKeepsLowerCaseOutput() {
        BanglaTranslatorActivity activity = open();
        // Clicking btn_lang1 first sets Bangla to English, so the Enter key translates in that
        // direction.
        click(activity, R.id.btn_lang1);
        EditText input = activity.findViewById(R.id.etInput);
        input.setText("বই আজ");

        // A true return means the input's key handling consumed Enter, and that starts the
        // translation.
        assertTrue(input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        settle();

        assertEquals("Book today", output(activity));
        translate(activity, "hello", R.id.btn_lang1);
        // Input whose first letter is lower case keeps lower-case output; the capital is added
        // only for Bangla input, which has no case.
        assertEquals("hello", output(activity));
    }

    @Test
    public void longTextIsTranslatedOnceInChunks() {
        BanglaTranslatorActivity activity = open();
        // Forty copies of "good friend" make 40 × 11 + 39 = 479 characters, which is split into
        // chunks. The exact joined result shows no chunk doubled or dropped and no space lost or
        // added at the cuts.
        String text = String.join(" ", Collections.nCopies(40, "good friend"));

        translate(activity, text, R.id.btn_lang2);

        assertEquals(String.join(" ", Collections.nCopies(40, "ভালো বন্ধু")), output(activity));
    }

    @Test
    public void singleWordShowsTheWordList() {
        BanglaTranslatorActivity activity = open();

        translate(activity, "book", R.id.btn_lang2);

        RecyclerView list = activity.findViewById(R.id.rvOutputWords);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The output drops the "###dict" marker that the raw reply carries, and the word list
        // holds three rows for this reply.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("বই\n\nবই\nপুস্তক", output(activity));
    }

    @Test
    public void copyPasteAndClear() {
        BanglaTranslatorActivity activity = open();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        translate(activity, "good day", R.id.btn_lang2);

        click(activity, R.id.btnCopy);
        // Copy puts the current output on the clipboard as its first item.
        assertEquals("ভালো দিন", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A non-empty input makes the paste button clear everything.
        click(activity, R.id.btnRemovePaste);
        assertEquals("", ((EditText) activity.findViewById(R.id.etInput)).getText().toString());
        assertEquals("", output(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.btnCopy).getVisibility());

        // With the input now empty, the same button pastes the clipboard back into the input.
        click(activity, R.id.btnRemovePaste);
        assertEquals("ভালো দিন", ((EditText) activity.findViewById(R.id.etInput)).getText().toString());

        ((EditText) activity.findViewById(R.id.etInput)).setText("");
        clipboard.setPrimaryClip(ClipData.newPlainText("text", ""));
        click(activity, R.id.btnRemovePaste);
        // An empty clip gives a toast instead of pasting.
        assertEquals("Clipboard is Empty.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheTranslation() {
        BanglaTranslatorActivity activity = open();
        translate(activity, "my friend", R.id.btn_lang2);

        click(activity, R.id.btnShare);

        // Sharing goes through a chooser, and the send intent is its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("আমার বন্ধু", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void speakButtonsAndWordRowsPlayTheSpeechRequest() {
        // The list is synchronized because waitFor polls it by sleeping while players are being
        // created and started.
        final List<ShadowMediaPlayer> players = Collections.synchronizedList(new ArrayList<ShadowMediaPlayer>());
        // Every data source reports a 500 ms length, so preparing succeeds and a player can reach
        // STARTED.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        BanglaTranslatorActivity activity = open();
        translate(activity, "book", R.id.btn_lang2);

        click(activity, R.id.btnSpeak1);
        waitFor(players, 1);
        // btnSpeak1 speaks the input in "en", and the data source equals the request that
        // buildSpeechRequest makes.
        assertEquals(DataSource.toDataSource(Translator.buildSpeechRequest("en", "book")), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        click(activity, R.id.btnSpeak2);
        waitFor(players, 2);
        // btnSpeak2 speaks the output in "bn-IN", with a newline placed before the text as the
        // expected request shows.
        assertEquals(DataSource.toDataSource(Translator.buildSpeechRequest("bn-IN", "\n" + output(activity))), players.get(1).getDataSource());

        RecyclerView list = activity.findViewById(R.id.rvOutputWords);
        // Tapping word row 1 speaks that single word.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(players, 3);
        assertEquals(DataSource.toDataSource(Translator.buildSpeechRequest("bn-IN", "বই")), players.get(2).getDataSource());
    }

    private static void waitFor(List<ShadowMediaPlayer> players, int count) {
        // Polls up to 1000 times at 5 ms each, about five seconds, until count players exist and
        // the newest one has started.
        for (int i = 0; i < 1000 && (players.size() < count || players.get(count - 1).getState() != ShadowMediaPlayer.State.STARTED); i++) {
            sleep(5);
        }
        // An exact count, so an extra player fails the test as well as a missing one.
        assertEquals(count, players.size());
    }

    @Test
    public void voiceResultIsAppendedAndTranslated() {
        BanglaTranslatorActivity activity = open();
        translate(activity, "good", R.id.btn_lang2);

        click(activity, R.id.btnVoice);

        Intent recognizer = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getAction());
        // The recognizer language follows the current direction, here English.
        assertEquals("en", recognizer.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // The result " night" begins with a space and is added straight after "good", giving "good
        // night", which is then translated.
        ArrayList<String> results = new ArrayList<>(Collections.singletonList(" night"));
        shadowOf(activity).receiveResult(recognizer, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, results));
        settle();

        assertEquals("good night", ((EditText) activity.findViewById(R.id.etInput)).getText().toString());
        assertEquals("ভালো রাত", output(activity));
    }

    @Test
    public void textFromOtherAppsIsTranslated() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "big city");
        Intent process = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain").putExtra(Intent.EXTRA_PROCESS_TEXT, "small tree");
        for (Intent intent : new Intent[] {send, process}) {
            List<String> handlers = new ArrayList<>();
            // The manifest must list both the translator and the dictionary among the handlers for
            // plain-text SEND and PROCESS_TEXT.
            context().getPackageManager().queryIntentActivities(intent, 0).forEach(info -> handlers.add(info.activityInfo.name));
            assertTrue(handlers.contains(BanglaTranslatorActivity.class.getName()));
            assertTrue(handlers.contains(BanglaDictActivity.class.getName()));
        }

        // Opening with either intent translates its extra text at once.
        assertEquals("বড় শহর", output(launch(send.setClass(context(), BanglaTranslatorActivity.class))));
        assertEquals("ছোট গাছ", output(launch(process.setClass(context(), BanglaTranslatorActivity.class))));

        // A shared text is translated once, also after a rotation; the screen it opened over keeps
        // its own text when the user comes back to it.
        ActivityController<BanglaTranslatorActivity> first = Robolectric.buildActivity(BanglaTranslatorActivity.class).setup();
        // The first screen is paused and stopped before the shared one opens over it, as in a real
        // switch between tasks.
        first.pause().stop();
        ActivityController<BanglaTranslatorActivity> shared = Robolectric.buildActivity(BanglaTranslatorActivity.class, send).setup();
        settle();
        // The output after recreate still matches, so the shared text is neither lost nor
        // translated twice.
        shared.recreate();
        settle();
        assertEquals("বড় শহর", output(shared.get()));
        // The first screen comes back and translates its own text without touching the shared
        // screen's result.
        first.restart().resume();
        translate(first.get(), "good day", R.id.btn_lang2);
        assertEquals("ভালো দিন", output(first.get()));
        assertEquals("বড় শহর", output(shared.get()));
    }

    @Test
    public void menusOpenStorePagesPrivacyAndShare() {
        // The translator and dictionary screens are expected to handle the same menu items.
        Activity[] screens = {open(), launch(BanglaDictActivity.class)};
        for (Activity activity : screens) {
            click(activity, R.id.img_menu);
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            assertNotNull(menu);

            // performIdentifierAction runs the item's click handling directly. Each started intent
            // is then taken off in turn, so the checks see them in order.
            menu.getMenu().performIdentifierAction(R.id.privacy_item, 0);
            assertEquals(EuConsentPolicy.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            menu.getMenu().performIdentifierAction(R.id.more_app_item, 0);
            assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("store/apps/developer"));
            menu.getMenu().performIdentifierAction(R.id.rate_app_item, 0);
            assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("details?id=" + activity.getPackageName()));
            menu.getMenu().performIdentifierAction(R.id.share_item, 0);
            Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + activity.getPackageName()));
        }
    }
}
