/*
 * Stand-in for the online translation service and the remote config host, used by the
 * English<->Bangla translator app's tests. It answers a Google-Translate-style protocol
 * (/translate_a/single, /translate_tts) from the word list it ships (words.tsv), and serves
 * other classpath resources (such as the remote ad config JSON) by name.
 */
package com.dralano.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TranslationServer {
    private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{M}]+");

    /** english -> all Bangla words of its line; bangla -> all English words that have it. */
    private final Map<String, List<String>> enToBn = new LinkedHashMap<>();
    private final Map<String, List<String>> bnToEn = new LinkedHashMap<>();
    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);

    private TranslationServer(int port) throws IOException {
        loadWords();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
    }

    public static TranslationServer start(int port) {
        try {
            TranslationServer s = new TranslationServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start translation server", e);
        }
    }

    public String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public void stop() { server.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) throws InterruptedException {
        TranslationServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    private static String norm(String s) { return Normalizer.normalize(s, Normalizer.Form.NFC); }

    private void loadWords() throws IOException {
        byte[] data = resource("words.tsv");
        if (data == null) throw new IOException("words.tsv not found on the classpath");
        for (String line : new String(data, StandardCharsets.UTF_8).split("\\R")) {
            line = norm(line.strip());
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] parts = line.split("\t", 2);
            if (parts.length < 2) continue;
            String en = parts[0].strip().toLowerCase(Locale.ROOT);
            for (String bn : parts[1].split(",")) {
                if ((bn = bn.strip()).isEmpty()) continue;
                add(enToBn, en, bn);
                add(bnToEn, bn, en);
            }
        }
    }

    private static void add(Map<String, List<String>> map, String key, String value) {
        List<String> list = map.computeIfAbsent(key, k -> new ArrayList<>());
        if (!list.contains(value)) list.add(value);
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = TranslationServer.class.getClassLoader().getResourceAsStream(name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            Map<String, List<String>> q = parseQuery(ex.getRequestURI().getRawQuery());
            if (path.equals("/translate_a/single")) {
                send(ex, 200, "application/json; charset=UTF-8",
                        translate(first(q, "sl"), first(q, "tl"), first(q, "q")).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/translate_tts")) {
                String text = first(q, "q");
                if (text.isEmpty()) send(ex, 400, "text/plain", "missing q".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "audio/wav", wav(text.codePointCount(0, text.length())));
            } else {
                String name = path.startsWith("/") ? path.substring(1) : path;
                byte[] body = name.isEmpty() || name.contains("..") ? null : resource(name);
                if (body == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, contentType(name), body);
            }
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".json")) return "application/json";
        if (n.endsWith(".tsv") || n.endsWith(".txt")) return "text/plain; charset=UTF-8";
        return n.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
    }

    private static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> m = new HashMap<>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            m.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return m;
    }

    private static String first(Map<String, List<String>> q, String key) {
        List<String> v = q.get(key);
        return v == null || v.isEmpty() ? "" : v.get(0);
    }

    /** "bn" for Bangla, "en" for English, null otherwise. */
    private static String lang(String code) {
        String c = code.toLowerCase(Locale.ROOT);
        return c.startsWith("bn") ? "bn" : c.startsWith("en") ? "en" : null;
    }

    private String translate(String sl, String tl, String text) {
        // Only codes starting with en or bn count, so any other pair comes back untranslated with
        // a null dictionary part; that includes sl=auto, whose language the real service detects.
        String src = lang(sl), dst = lang(tl);
        Map<String, List<String>> map = src == null || dst == null || src.equals(dst) ? null
                : src.equals("en") ? enToBn : bnToEn;
        String out = text, dict = "null";
        if (map != null) {
            StringBuilder sb = new StringBuilder();
            Matcher m = WORD.matcher(text);
            int last = 0;
            // Swaps each run of letters and marks for the first entry listed for it and keeps
            // everything else as it is. If words.tsv maps water to জল and then পানি, "Water!"
            // becomes "জল!". The real service translates whole sentences, not word by word.
            while (m.find()) {
                sb.append(text, last, m.start());
                List<String> hit = map.get(key(src, m.group()));
                sb.append(hit == null ? m.group() : hit.get(0));
                last = m.end();
            }
            out = sb.append(text.substring(last)).toString();
            String word = text.strip();
            List<String> entries = map.get(key(src, word));
            if (entries != null) dict = "[[\"\",[" + String.join(",", entries.stream().map(TranslationServer::json).toList())
                    + "],[]," + json(word) + ",1]]";
        }
        return "[[[" + json(out) + "," + json(text) + ",null,null,1]]," + dict + "," + json(sl) + "]";
    }

    private static String key(String src, String w) { return src.equals("en") ? w.toLowerCase(Locale.ROOT) : norm(w); }

    private static String json(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    /** 8000 Hz, 8-bit unsigned mono PCM: 80 ms of a 400 Hz tone per character. */
    private static byte[] wav(int chars) {
        // A tone takes the place of the spoken audio the real service returns. Each code point
        // adds 640 samples, which is 80 ms at 8000 Hz, so "hi" gives 1280 data bytes after the
        // 44-byte header.
        int n = Math.max(1, chars) * 640;
        ByteArrayOutputStream b = new ByteArrayOutputStream(44 + n);
        b.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        le(b, 36 + n, 4);
        b.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        le(b, 16, 4); le(b, 1, 2); le(b, 1, 2);    // fmt size, PCM, mono
        le(b, 8000, 4); le(b, 8000, 4);            // sample rate, byte rate
        le(b, 1, 2); le(b, 8, 2);                  // block align, bits per sample
        b.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        le(b, n, 4);
        for (int i = 0; i < n; i++) b.write(128 + (int) Math.round(40 * Math.sin(2 * Math.PI * 400 * i / 8000.0)));
        return b.toByteArray();
    }

    private static void le(ByteArrayOutputStream b, int v, int bytes) {
        for (int i = 0; i < bytes; i++) b.write((v >>> (8 * i)) & 0xff);
    }
}
