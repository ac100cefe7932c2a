package com.dralano.english.bangla.translator.utils;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Talks to the Google-Translate-style service: translations from /translate_a/single and speech
 * from /translate_tts.
 */
public class Translator {

    /** The service's base address, a setting so that a run can point it at another host. */
    public static String baseUrl = "https://translate.googleapis.com";

    /**
     * Returns the reply's sentences joined, followed by "\n\n###dict" and one dictionary line per
     * entry when the reply has any, e.g. "book\n\n###dictবই\nপুস্তক". Any failure gives "".
     */
    public static String translate(String text, String to, String from) {
        try {
            JSONArray reply = new JSONArray(read(baseUrl + "/translate_a/single?client=gtx&sl=" + encode(from)
                    + "&tl=" + encode(to) + "&dt=t&dt=bd&q=" + encode(text)));
            StringBuilder result = new StringBuilder();
            JSONArray sentences = reply.getJSONArray(0);
            for (int i = 0; i < sentences.length(); i++) {
                if (!sentences.getJSONArray(i).isNull(0)) {
                    result.append(sentences.getJSONArray(i).getString(0));
                }
            }
            if (reply.length() > 1 && !reply.isNull(1)) {
                StringBuilder lines = new StringBuilder();
                JSONArray entries = reply.getJSONArray(1);
                for (int i = 0; i < entries.length(); i++) {
                    JSONArray terms = entries.getJSONArray(i).getJSONArray(1);
                    for (int j = 0; j < terms.length(); j++) {
                        lines.append(lines.length() > 0 ? "\n" : "").append(terms.getString(j));
                    }
                }
                if (lines.length() > 0) {
                    result.append("\n\n###dict").append(lines);
                }
            }
            return result.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The address that speaks text in the given language. */
    public static String buildSpeechRequest(String language, String text) {
        return baseUrl + "/translate_tts?ie=UTF-8&client=tw-ob&tl=" + encode(language) + "&q=" + encode(text);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    private static String read(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(15000);
        connection.setRequestProperty("User-Agent", "Mozilla/5.0");
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
