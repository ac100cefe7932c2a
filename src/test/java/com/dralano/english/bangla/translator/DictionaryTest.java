/*
 * Drives BanglaDictActivity through each way a lookup starts: the search card with one or several
 * words, a query long enough to be split, a voice result, and text shared or processed from other
 * apps. Each test compares etOutput with the server's reply for that input. The search test also
 * checks the word list, the first row's play button, the saved DictHistory and the intent for the
 * history screen.
 */
package com.dralano.english.bangla.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DictionaryTest extends AppTestBase {

    private static String output(Activity activity) {
        return ((TextView) activity.findViewById(R.id.etOutput)).getText().toString();
    }

    @Test
    public void searchCardLooksTheKeywordUpAndKeepsTheHistory() {
        BanglaDictActivity activity = openFromHome(R.id.btn_dictionary);

        // With the field still empty, the card only shows a toast and does no lookup.
        click(activity, R.id.cv_search);
        assertEquals("Please enter keyword.", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.etInput)).setText("বাড়ি");
        click(activity, R.id.cv_search);

        assertEquals("বাড়ি", ((TextView) activity.findViewById(R.id.txt_searched_keyword)).getText().toString());
        // The activity shows Translator.translate's reply without its "###dict" marker: the
        // sentence, a blank line, then one dictionary term per line.
        assertEquals("House\n\nhouse\nhome", output(activity));
        RecyclerView words = activity.findViewById(R.id.rvOutputWords);
        assertEquals(3, words.getAdapter().getItemCount());
        // The test waits 100 ms of main-looper time first, so a play button made visible by posted
        // work has had time to appear.
        pass(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, words.getChildAt(0).findViewById(R.id.rlPlayWord).getVisibility());
        // History is saved as JSON in the "mPref" file. Only the input field is matched, not the
        // whole entry.
        String history = activity.getSharedPreferences("mPref", Context.MODE_PRIVATE).getString("DictHistory", "");
        assertTrue(history.contains("\"input\":\"বাড়ি\""));

        click(activity, R.id.img_history);
        // Only the started intent is checked; the history screen itself is not launched.
        assertEquals(BanglaDictHistoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void severalWordsGiveOneTranslation() {
        BanglaDictActivity activity = openFromHome(R.id.btn_dictionary);
        ((EditText) activity.findViewById(R.id.etInput)).setText("ভালো সকাল বন্ধু");

        click(activity, R.id.cv_search);

        assertEquals("Good morning friend", output(activity));
        // A query of several words gives only the translation and hides the word list.
        assertEquals(View.GONE, activity.findViewById(R.id.rvOutputWords).getVisibility());

        // A query over 300 characters is looked up in parts, and the translation shows once.
        ((EditText) activity.findViewById(R.id.etInput)).setText(String.join(" ", Collections.nCopies(40, "ভালো বন্ধু")));
        click(activity, R.id.cv_search);
        // The query is 439 characters (40 pairs of 10, counting each space, minus the last space),
        // over the 300 limit, so it goes out in parts. Only the first letter is capitalised, so
        // the parts' replies must join as one sentence.
        assertEquals("G" + String.join(" ", Collections.nCopies(40, "good friend")).substring(1), output(activity));
    }

    @Test
    public void voiceResultIsAppendedAndLookedUp() {
        BanglaDictActivity activity = openFromHome(R.id.btn_dictionary);
        ((EditText) activity.findViewById(R.id.etInput)).setText("লাল ");

        click(activity, R.id.btnVoice);
        // The voice button starts the recogniser for a result and asks for Bangla (bn-IN).
        Intent recognizer = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getAction());
        assertEquals("bn-IN", recognizer.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        shadowOf(activity).receiveResult(recognizer, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Collections.singletonList("ফুল"))));
        settle();

        // The recognised word is appended to the text already typed, so "লাল " plus "ফুল" gives
        // "লাল ফুল". The whole field is then looked up.
        assertEquals("লাল ফুল", ((EditText) activity.findViewById(R.id.etInput)).getText().toString());
        assertEquals("Red flower", output(activity));
    }

    @Test
    public void textFromOtherAppsIsLookedUp() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "new book")
                .setClass(context(), BanglaDictActivity.class);
        Intent process = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain").putExtra(Intent.EXTRA_PROCESS_TEXT, "old tree")
                .setClass(context(), BanglaDictActivity.class);

        // ACTION_SEND is read from EXTRA_TEXT and ACTION_PROCESS_TEXT from EXTRA_PROCESS_TEXT, and
        // each text is looked up at launch.
        assertEquals("নতুন বই", output(launch(send)));
        assertEquals("old গাছ", output(launch(process)));

        // After a rotation the shared text is shown once, not looked up again on top.
        ActivityController<BanglaDictActivity> shared = Robolectric.buildActivity(BanglaDictActivity.class, send).setup();
        settle();
        // recreate destroys the activity and rebuilds it with the same intent and saved state, as
        // a rotation does. The output must still show one lookup, not one repeated.
        shared.recreate();
        settle();
        assertEquals("নতুন বই", output(shared.get()));
    }
}
