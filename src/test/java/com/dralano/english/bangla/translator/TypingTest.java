/*
 * Drives the Bangla typing screen: voice input through the recognizer intent and through the
 * screen's own SpeechRecognizer listener, copy and share, deleting and clearing text, the keyboard
 * button, and text kept between visits. Dialogs here are framework AlertDialogs, read with
 * ShadowDialog.
 */
package com.dralano.english.bangla.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TypingTest extends AppTestBase {

    private static EditText text(Activity activity) {
        return activity.findViewById(R.id.txtText);
    }

    @Test
    public void micAppendsTheBanglaResult() {
        BanglaTypingActivity activity = openFromHome(R.id.btn_typing);
        // The preset text ends with a space, and the result is appended right after it.
        text(activity).setText("আমি ");

        activity.findViewById(R.id.micro).performClick();
        Intent recognizer = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The recognizer is asked for "bn-IN" whatever the screen's state.
        assertEquals("bn-IN", recognizer.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        shadowOf(activity).receiveResult(recognizer, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Collections.singletonList("ভাত খাই"))));

        assertEquals("আমি ভাত খাই", text(activity).getText().toString());

        // The in-process recognizer's phrase follows the typed text too.
        activity.findViewById(R.id.micro).performClick();
        // The test calls the activity's recognitionListener by hand to start speech, and then the
        // recognizer shadow delivers the results.
        activity.recognitionListener.onBeginningOfSpeech();
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList("মাছ")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        settle();
        // The expected text shows a space placed between the existing text and the heard phrase.
        assertEquals("আমি ভাত খাই মাছ", text(activity).getText().toString());
    }

    @Test
    public void copyAndShareTheText() {
        BanglaTypingActivity activity = openFromHome(R.id.btn_typing);

        click(activity, R.id.copy);
        // Copying with no text shows a toast and leaves the clipboard unset.
        assertEquals("Please add some text..", ShadowToast.getTextOfLatestToast());

        text(activity).setText("নদী");
        click(activity, R.id.copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // getText reads the text of the clipboard's primary clip.
        assertEquals("নদী", clipboard.getText().toString());

        click(activity, R.id.share);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share chooser carries the send intent, whose text is the typed text.
        assertEquals("নদী", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deleteLastCharacterAndClearAllAfterYes() {
        BanglaTypingActivity activity = openFromHome(R.id.btn_typing);

        // R.id.clear on empty text leaves it empty without failing.
        click(activity, R.id.clear);
        assertEquals("", text(activity).getText().toString());

        text(activity).setText("abc");
        click(activity, R.id.clear);
        // R.id.clear removes only the last character: "abc" becomes "ab".
        assertEquals("ab", text(activity).getText().toString());

        click(activity, R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        // R.id.delete asks first, and the negative answer keeps the text.
        assertEquals("ab", text(activity).getText().toString());
        click(activity, R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The positive answer wipes all the text.
        assertEquals("", text(activity).getText().toString());
    }

    @Test
    public void keyboardButtonTogglesTheKeyboard() {
        BanglaTypingActivity activity = openFromHome(R.id.btn_typing);
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        click(activity, R.id.keyboard);

        // The keyboard button asks the input method manager to show the soft keyboard.
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void textComesBackOnTheNextVisit() {
        BanglaTypingActivity activity = openFromHome(R.id.btn_typing);
        text(activity).setText("আকাশ");
        activity.finish();
        // The pause is delivered by hand after finish, and the text is saved on pause, so the next
        // launch of the screen shows it again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);

        assertEquals("আকাশ", text(launch(BanglaTypingActivity.class)).getText().toString());
    }
}
