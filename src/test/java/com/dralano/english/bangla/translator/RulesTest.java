/*
 * Checks in plain JUnit, with no Android runtime, how TextSplitter cuts text into chunks and how
 * Translator reads replies from a local TranslationServer stub. The translator test points the
 * static Translator.baseUrl at the stub, then stops the stub to show that a failed request yields
 * an empty string.
 */
package com.dralano.english.bangla.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralano.english.bangla.translator.utils.TextSplitter;
import com.dralano.english.bangla.translator.utils.Translator;
import com.dralano.stubs.TranslationServer;

import org.junit.Test;

import java.util.List;

/** The rules the translator and the dictionary rest on. */
public class RulesTest {

    @Test
    public void splitterCutsAtSpacesWithinTheLimit() {
        assertTrue(TextSplitter.split("", 10).isEmpty());
        // Input that is empty or only spaces gives no chunks at all.
        assertTrue(TextSplitter.split("   ", 10).isEmpty());

        List<String> chunks = TextSplitter.split("one two three four five", 10);
        // With a limit of 10, each cut falls at the last space that fits: "one two" (7
        // characters), then " three", then " four five" (10). The space stays at the start of the
        // next chunk, so joining the chunks gives back the exact text.
        assertEquals(List.of("one two", " three", " four five"), chunks);
        // With no space inside the limit, the text is cut hard at 10 characters.
        assertEquals(List.of("abcdefghij", "klm"), TextSplitter.split("abcdefghijklm", 10));
    }

    @Test
    public void translatorMarksDictionaryLinesAndGivesNothingOnFailure() {
        // Port 0 lets the system pick any free port.
        TranslationServer server = TranslationServer.start(0);
        try {
            Translator.baseUrl = server.baseUrl();
            // A dictionary reply puts its word lines after a blank line and the "###dict" marker.
            assertEquals("বই\n\n###dictবই\nপুস্তক", Translator.translate("book", "bn-IN", "en"));
            assertEquals("ভালো বই", Translator.translate("good book", "bn-IN", "en"));
        } finally {
            server.stop();
        }
        // With the stub stopped the request fails, and translate returns "" instead of throwing.
        assertEquals("", Translator.translate("book", "bn-IN", "en"));
    }
}
