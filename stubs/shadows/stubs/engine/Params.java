/*
 * Stand-in for the native survey engine, written for this project (not the engine itself):
 * plain Java logic behind the Robolectric shadows of com.bratenix.sdk.cpp.modelsCpp.
 * Formats: stubs/shadows/README.md.
 */
package stubs.engine;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * CIsapiParameter: the parameters a page posts, as a query string
 * ("Pos=2&age=34&Action=Next", form-encoded). A leading word followed by '?' (as in
 * "findidentity?x=false" or "capture?Pos=4") is kept as the parameter "Action".
 * Keys are case-sensitive; a key may have several values (check boxes).
 */
public final class Params {
    public static final String ACTION = "Action";

    private final Map<String, List<String>> values = new LinkedHashMap<>();

    /** Parses a form-encoded query string; returns true when at least one parameter was read. */
    public synchronized boolean parse(String data) {
        if (data == null) {
            return false;
        }
        String rest = data.trim();
        while (rest.startsWith("?")) {
            rest = rest.substring(1);
        }
        int question = rest.indexOf('?');
        if (question > 0) {
            String head = rest.substring(0, question);
            if (head.indexOf('=') < 0 && head.indexOf('&') < 0) {
                add(ACTION, decode(head));
                rest = rest.substring(question + 1);
            }
        }
        boolean any = question > 0 && values.containsKey(ACTION);
        for (String piece : rest.split("&")) {
            if (piece.isEmpty()) {
                continue;
            }
            int eq = piece.indexOf('=');
            if (eq < 0) {
                add(decode(piece), "");
            } else {
                add(decode(piece.substring(0, eq)), decode(piece.substring(eq + 1)));
            }
            any = true;
        }
        return any;
    }

    /** One key and its value, already decoded. */
    public synchronized void parseComponents(String key, String value) {
        if (key != null) {
            add(key, value == null ? "" : value);
        }
    }

    /** One "key=value" piece (or a bare key), already decoded. */
    public synchronized void parseComponent(String piece) {
        if (piece == null || piece.isEmpty()) {
            return;
        }
        int eq = piece.indexOf('=');
        if (eq < 0) {
            add(piece, "");
        } else {
            add(piece.substring(0, eq), piece.substring(eq + 1));
        }
    }

    /** The first value of key, or "" when absent. */
    public synchronized String get(String key) {
        List<String> list = values.get(key);
        return list == null || list.isEmpty() ? "" : list.get(0);
    }

    public synchronized boolean has(String key) {
        return values.containsKey(key);
    }

    public synchronized List<String> getAll(String key) {
        List<String> list = values.get(key);
        return list == null ? Collections.emptyList() : new ArrayList<>(list);
    }

    private void add(String key, String value) {
        values.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return text; // a stray '%' stays as it is
        }
    }
}
