/*
 * Stand-in for the native survey engine, written for this project (not the engine itself):
 * plain Java logic behind the Robolectric shadows of com.bratenix.sdk.cpp.modelsCpp.
 * Formats: stubs/shadows/README.md.
 */
package stubs.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One question of a survey definition, which is also one screen (CEcran) of the interview.
 * Types: single, multiple, number, open, info, photo, sound, video.
 */
public final class Question extends Handles.Stable {
    public static final String SINGLE = "single";
    public static final String MULTIPLE = "multiple";
    public static final String NUMBER = "number";
    public static final String OPEN = "open";
    public static final String INFO = "info";
    public static final String PHOTO = "photo";
    public static final String SOUND = "sound";
    public static final String VIDEO = "video";

    /** One choice of a single or multiple question. */
    public static final class Response {
        public final String value;
        public final String label;

        public Response(String value, String label) {
            this.value = value;
            this.label = label;
        }
    }

    /** 1-based position of the screen in the survey. */
    public final int pos;
    public final String id;
    public final String name;
    public final String type;
    public final String text;
    public final boolean required;
    public final Long min;
    public final Long max;
    public final String resource;
    public final List<Response> responses;
    /** Media questions: 0 embedded in the interview, 1 S3, 2 FTPS. */
    public final int storage;
    public final String url;
    public final String user;
    public final String password;
    public final int port;

    public Question(int pos, String id, String name, String type, String text, boolean required,
                    Long min, Long max, String resource, List<Response> responses,
                    int storage, String url, String user, String password, int port) {
        this.pos = pos;
        this.id = id;
        this.name = name;
        this.type = type;
        this.text = text;
        this.required = required;
        this.min = min;
        this.max = max;
        this.resource = resource;
        this.responses = Collections.unmodifiableList(new ArrayList<>(responses));
        this.storage = storage;
        this.url = url;
        this.user = user;
        this.password = password;
        this.port = port;
    }

    public boolean isMedia() {
        return PHOTO.equals(type) || SOUND.equals(type) || VIDEO.equals(type);
    }

    public boolean takesAnswer() {
        return !INFO.equals(type);
    }

    /** The SurveyEngineImpl action code that starts the capture: 7 photo, 8 sound, 9 video. */
    public int captureAction() {
        if (PHOTO.equals(type)) {
            return 7;
        }
        if (SOUND.equals(type)) {
            return 8;
        }
        return 9;
    }

    public Response response(String value) {
        for (Response r : responses) {
            if (r.value.equals(value)) {
                return r;
            }
        }
        return null;
    }
}
