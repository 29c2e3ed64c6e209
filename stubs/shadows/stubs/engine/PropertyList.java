/*
 * Stand-in for the native survey engine, written for this project (not the engine itself):
 * plain Java logic behind the Robolectric shadows of com.bratenix.sdk.cpp.modelsCpp.
 * Formats: stubs/shadows/README.md.
 */
package stubs.engine;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * CPropertyList: a record of named values, as text "Pos=4&Type=2&Path=%2Fsd%2Fmedia4.jpg"
 * (form-encoded). Used for the media records (Pos, Type, Path, Url, User, Pwd, Port).
 */
public final class PropertyList {
    private final Map<String, String> values = new LinkedHashMap<>();

    public PropertyList() {
    }

    public PropertyList(String text) {
        setString(text);
    }

    /** Replaces the whole content with the record read from text. */
    public synchronized void setString(String text) {
        values.clear();
        if (text == null) {
            return;
        }
        for (String piece : text.split("&")) {
            if (piece.isEmpty()) {
                continue;
            }
            int eq = piece.indexOf('=');
            if (eq < 0) {
                values.put(Params.decode(piece), "");
            } else {
                values.put(Params.decode(piece.substring(0, eq)), Params.decode(piece.substring(eq + 1)));
            }
        }
    }

    public synchronized String getString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        return sb.toString();
    }

    public synchronized void set(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    /** The value, or "" when absent. */
    public synchronized String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    /** The value as a number, or 0 when absent or not a number. */
    public synchronized int getInt(String key) {
        return (int) Xml.parseLong(values.get(key), 0L);
    }

    public synchronized boolean has(String key) {
        return values.containsKey(key);
    }

    static String encode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
