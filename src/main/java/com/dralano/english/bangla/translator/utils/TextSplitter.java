package com.dralano.english.bangla.translator.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts a text into chunks of at most maxLength characters, before a space where it can, so the
 * chunks put together give the text again. A word longer than maxLength is cut inside. A text
 * with nothing but spaces gives no chunks.
 */
public class TextSplitter {

    public static List<String> split(String text, int maxLength) {
        List<String> chunks = new ArrayList<>();
        if (text == null || text.trim().isEmpty()) {
            return chunks;
        }
        int start = 0;
        while (text.length() - start > maxLength) {
            int cut = text.lastIndexOf(' ', start + maxLength);
            if (cut <= start) {
                cut = start + maxLength;
            }
            chunks.add(text.substring(start, cut));
            start = cut;
        }
        chunks.add(text.substring(start));
        return chunks;
    }
}
