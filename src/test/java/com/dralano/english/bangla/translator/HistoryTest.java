/*
 * Exercises the translation and dictionary history screens in Robolectric. A result made on the
 * translator or dictionary screen is checked in shared preferences or in the history list. Rows
 * are then tapped to restore a pair or long-pressed to delete it, and the empty view is checked
 * once the last row goes. The touch helpers build real MotionEvents, so taps and long presses pass
 * through the list's own gesture handling rather than performClick. Each history screen is picked
 * up with follow right after the click that started it, so that click must come first.
 */
package com.dralano.english.bangla.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends AppTestBase {

    /**
     * Puts the text into etInput first and only then clicks, so the action the button starts (a
     * translation in one direction, or a dictionary search) reads exactly this text.
     */
    private static void type(Activity activity, String text, int button) {
        ((EditText) activity.findViewById(R.id.etInput)).setText(text);
        click(activity, button);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Each call looks the list up afresh, so after a history screen is reopened the helper reaches
     * the new activity's list, not a stale one.
     */
    private static RecyclerView list(Activity history) {
        return history.findViewById(R.id.rv_historylist);
    }

    /** Touches a row of the list as a finger would: a tap, or a press held for a second. */
    private static void touch(RecyclerView list, int position, boolean longPress) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the
        // position must be a visible row; otherwise this line throws a NullPointerException.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // getLeft and getTop are relative to the RecyclerView, which is the view that receives the
        // events, so the centre point is in the coordinates it expects.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Both events carry the same downTime, so the list treats them as one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            // Advancing the main looper by a second while the finger is still down lets the
            // pending long-press callback run, because the platform's long-press timeout is
            // shorter than that.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
        // A long press ends with CANCEL instead of UP, so no click also fires on release. A tap
        // ends with UP, which is what produces the row click.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                longPress ? MotionEvent.ACTION_CANCEL : MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Long-presses a row and answers the delete prompt. */
    private static void delete(RecyclerView list, int position, boolean yes) {
        touch(list, position, true);
        // getLatestDialog returns the dialog most recently shown, here the prompt the long press
        // opened. The cast fails if that prompt is not an appcompat AlertDialog.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // The negative button only dismisses the prompt, so the row stays; the positive button
        // removes it.
        prompt.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
    }

    @Test
    public void translationIsSavedAndSurvivesRecreation() {
        BanglaTranslatorActivity translator = openFromHome(R.id.btn_translator);
        type(translator, "good morning", R.id.btn_lang2);

        // History is kept in the "mPref" file under "History" as a JSON array of input/output
        // objects, appended in the order the translations happen.
        String saved = translator.getSharedPreferences("mPref", Context.MODE_PRIVATE).getString("History", "");
        assertEquals("[{\"input\":\"good morning\",\"output\":\"ভালো সকাল\"}]", saved);

        // A second translator built directly writes into the same preferences, so its pair lands
        // after the first one.
        ActivityController<BanglaTranslatorActivity> controller = Robolectric.buildActivity(BanglaTranslatorActivity.class).setup();
        type(controller.get(), "my book", R.id.btn_lang2);
        // recreate is a configuration change, and the text fields come back holding the last pair.
        controller.recreate();
        settle();
        assertEquals("my book", text(controller.get(), R.id.etInput));
        assertEquals("আমার বই", text(controller.get(), R.id.etOutput));
        // The restored result is not saved a second time.
        assertEquals("[{\"input\":\"good morning\",\"output\":\"ভালো সকাল\"},{\"input\":\"my book\",\"output\":\"আমার বই\"}]",
                translator.getSharedPreferences("mPref", Context.MODE_PRIVATE).getString("History", ""));
    }

    @Test
    public void translationHistoryRestoresAndDeletesPairs() {
        BanglaTranslatorActivity translator = openFromHome(R.id.btn_translator);
        type(translator, "good morning", R.id.btn_lang2);
        type(translator, "big city", R.id.btn_lang2);
        click(translator, R.id.img_history);
        BanglaHistoryActivity history = follow(translator);

        // Two pairs give four strings: each pair's input, then its output, oldest first.
        assertEquals(Arrays.asList("good morning", "ভালো সকাল", "big city", "বড় শহর"), texts(list(history)));
        touch(list(history), 0, false);
        // A tap writes the pair into the translator's static inputText and outputText fields and
        // finishes the history screen.
        assertEquals("good morning", BanglaTranslatorActivity.inputText.getText().toString());
        assertEquals("ভালো সকাল", BanglaTranslatorActivity.outputText.getText().toString());
        assertTrue(history.isFinishing());

        click(translator, R.id.img_history);
        history = follow(translator);
        delete(list(history), 0, false);
        // After a declined prompt the adapter still holds 2 items, one per pair, not one per
        // string.
        assertEquals(2, list(history).getAdapter().getItemCount());
        delete(list(history), 0, true);
        // Only the second pair is left after the first row is deleted.
        assertEquals(Arrays.asList("big city", "বড় শহর"), texts(list(history)));

        click(translator, R.id.img_history);
        history = follow(translator);
        // Reopening the screen shows that the deletion was saved, not only dropped from the
        // adapter.
        assertEquals(Arrays.asList("big city", "বড় শহর"), texts(list(history)));
        delete(list(history), 0, true);
        // Deleting the last row reveals txt_empty.
        assertEquals(View.VISIBLE, history.findViewById(R.id.txt_empty).getVisibility());

        history.onBackPressed();
        settle();
        assertTrue(history.isFinishing());
    }

    @Test
    public void dictionaryHistoryListsAndDeletesLookups() {
        BanglaDictActivity dictionary = openFromHome(R.id.btn_dictionary);
        // Clicking cv_search with a Bangla word records a lookup. Its row shows the word and then
        // the meaning text.
        type(dictionary, "বই", R.id.cv_search);
        click(dictionary, R.id.img_history);
        BanglaDictHistoryActivity history = follow(dictionary);

        assertEquals(Arrays.asList("বই", "Book\n\nbook"), texts(list(history)));
        delete(list(history), 0, true);
        assertEquals(View.VISIBLE, history.findViewById(R.id.txt_empty).getVisibility());

        click(dictionary, R.id.img_history);
        history = follow(dictionary);
        // The saved lookup list is empty too, so the reopened screen has no rows.
        assertEquals(0, list(history).getAdapter().getItemCount());
        history.onBackPressed();
        settle();
        assertTrue(history.isFinishing());
    }
}
