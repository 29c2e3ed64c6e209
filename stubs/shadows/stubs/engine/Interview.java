/*
 * Stand-in for the native survey engine, written for this project (not the engine itself):
 * plain Java logic behind the Robolectric shadows of com.bratenix.sdk.cpp.modelsCpp.
 * Formats: stubs/shadows/README.md.
 */
package stubs.engine;

import java.time.Instant;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * CMasque: one interview of a survey (seed, agent, GPS, answers, current screen,
 * finished/incomplete). Positions are 1-based screens; 0 = the identity page has not been
 * passed yet, count+1 = past the last screen.
 */
public final class Interview {
    /** Media record properties, as QuestionnaireImport names them. */
    public static final String POS = "Pos";
    public static final String TYPE = "Type";
    public static final String PATH = "Path";
    public static final String URL = "Url";
    public static final String USER = "User";
    public static final String PWD = "Pwd";
    public static final String PORT = "Port";
    public static final String LOCAL_URL_PREFIX = "lurl:";

    /** One answer. Plain answers only have a value; media answers have a type (0, 1, 2...). */
    public static final class Answer {
        public final int pos;
        public final String question;
        public String value = "";
        /** -1: not media; 0: bytes embedded (value = base64); else a stored file (path). */
        public int type = -1;
        public String ext;
        public String path;
        public String url;
        public String user;
        public String password;
        public int port;
        public String uploaded;

        Answer(int pos, String question) {
            this.pos = pos;
            this.question = question;
        }

        public boolean isEmpty() {
            return type < 0 ? value == null || value.isEmpty()
                    : type == 0 ? value == null || value.isEmpty() : path == null && uploaded == null;
        }
    }

    private final Questionnaire questionnaire;
    private long surveyId;
    private long seed;
    private String guid = newGuid();
    private String agent;
    private String deviceId;
    private long mode;
    private Double latitude;
    private Double longitude;
    private boolean finished;
    private int position;
    private String started = Instant.now().toString();
    private String modified = started;
    private String identity;
    private String resolution;
    private String capabilities;
    private final TreeMap<Integer, Answer> answers = new TreeMap<>();
    private Survey quotaSurvey;

    public Interview(Questionnaire questionnaire) {
        this.questionnaire = questionnaire == null ? new Questionnaire(false) : questionnaire;
        this.surveyId = this.questionnaire.surveyId();
    }

    public Questionnaire questionnaire() {
        return questionnaire;
    }

    /**
     * A new empty interview. The app calls initNew(seed, 0, true), so the seed is the second
     * number when it is not 0, else the first.
     */
    public synchronized boolean createNew(long first, long second, boolean completed) {
        seed = second != 0L ? second : first;
        surveyId = questionnaire.surveyId();
        guid = newGuid();
        answers.clear();
        finished = false;
        position = 0;
        started = Instant.now().toString();
        modified = started;
        return true;
    }

    // ---- identity and context --------------------------------------------------------------

    public synchronized long seed() {
        return seed;
    }

    public synchronized long surveyId() {
        return surveyId;
    }

    public synchronized String guid() {
        return guid;
    }

    public synchronized String agent() {
        return agent;
    }

    public synchronized void setAgent(String agent) {
        this.agent = agent;
    }

    public synchronized void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public synchronized String deviceId() {
        return deviceId;
    }

    public synchronized void setMode(long mode) {
        this.mode = mode;
    }

    public synchronized void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public synchronized void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public synchronized Double latitude() {
        return latitude;
    }

    public synchronized Double longitude() {
        return longitude;
    }

    public synchronized void setIdentity(String value) {
        identity = value;
    }

    public synchronized void setResolution(String value) {
        resolution = value;
    }

    public synchronized void setCapabilities(String value) {
        capabilities = value;
    }

    public synchronized String identity() {
        return identity;
    }

    public synchronized void setQuotaSurvey(Survey survey) {
        quotaSurvey = survey;
    }

    public synchronized Survey quotaSurvey() {
        return quotaSurvey;
    }

    public synchronized void setFinished(boolean finished) {
        this.finished = finished;
        touch();
    }

    public synchronized boolean isFinished() {
        return finished;
    }

    // ---- moving between screens -------------------------------------------------------------

    public synchronized int screenCount() {
        return questionnaire.screenCount();
    }

    /** Current position (0 before the first screen, count+1 after the last). */
    public synchronized int position() {
        return position;
    }

    /** The current screen, moving onto the first one when the interview has not started. */
    public synchronized Question advanceToScreen() {
        int count = screenCount();
        if (count == 0) {
            return null;
        }
        if (position < 1) {
            position = 1;
        } else if (position > count) {
            position = count;
        }
        return questionnaire.question(position);
    }

    /** One screen forward; false when already past the last one. */
    public synchronized boolean advance() {
        if (position > screenCount()) {
            return false;
        }
        position++;
        return true;
    }

    /** n screens back, not before the first one. */
    public synchronized boolean moveBack(int n) {
        if (screenCount() == 0) {
            return false;
        }
        position = Math.max(1, Math.min(position, screenCount()) - Math.max(0, n));
        return true;
    }

    public synchronized void moveTo(int pos) {
        int count = screenCount();
        position = count == 0 ? 0 : Math.max(1, Math.min(pos, count));
    }

    /** Moves past the last screen (the interview is then at its end). */
    public synchronized void moveToEnd() {
        position = screenCount() + 1;
    }

    /** First screen whose question takes an answer and has none; 1 when all are answered. */
    public synchronized int firstEmptyPosition() {
        for (Question q : questionnaire.questions()) {
            if (q.takesAnswer()) {
                Answer a = answers.get(q.pos);
                if (a == null || a.isEmpty()) {
                    return q.pos;
                }
            }
        }
        return screenCount() == 0 ? 0 : 1;
    }

    // ---- answers ----------------------------------------------------------------------------

    public synchronized Answer answer(int pos) {
        return answers.get(pos);
    }

    /** Number of screens (each can hold one answer). */
    public synchronized int responseCount() {
        return screenCount();
    }

    public synchronized int answeredCount() {
        int n = 0;
        for (Answer a : answers.values()) {
            if (!a.isEmpty()) {
                n++;
            }
        }
        return n;
    }

    /** Sets a plain answer; an empty value removes it. */
    public synchronized void setAnswer(Question q, String value) {
        if (value == null || value.isEmpty()) {
            answers.remove(q.pos);
        } else {
            Answer a = new Answer(q.pos, q.name);
            a.value = value;
            answers.put(q.pos, a);
        }
        touch();
    }

    /** Answers by question name (media answers as their file name or "embedded"). */
    public synchronized Map<String, String> answersByName() {
        Map<String, String> map = new LinkedHashMap<>();
        for (Answer a : answers.values()) {
            map.put(a.question, a.type < 0 ? a.value : a.type == 0 ? "embedded" : a.path);
        }
        return map;
    }

    /** A media answer whose bytes go into the interview XML (base64). */
    public synchronized void storePicture(byte[] bytes, String record, String ext, int pos) {
        Question q = questionnaire.question(pos);
        Answer a = new Answer(pos, q == null ? "Q" + pos : q.name);
        a.type = 0;
        a.ext = ext;
        a.value = bytes == null ? "" : Base64.getEncoder().encodeToString(bytes);
        answers.put(pos, a);
        touch();
    }

    /** A media answer kept as a file: text is "lurl:" + the media record (Path, Type, Url...). */
    public synchronized void storePictureLocally(int pos, String text) {
        String recordText = text == null ? "" : text;
        if (recordText.startsWith(LOCAL_URL_PREFIX)) {
            recordText = recordText.substring(LOCAL_URL_PREFIX.length());
        }
        PropertyList record = new PropertyList(recordText);
        Question q = questionnaire.question(pos);
        Answer a = new Answer(pos, q == null ? "Q" + pos : q.name);
        a.type = record.getInt(TYPE);
        a.path = record.getString(PATH);
        String p = a.path;
        int dot = p.lastIndexOf('.');
        a.ext = dot >= 0 ? p.substring(dot + 1) : "";
        a.url = record.getString(URL);
        a.user = record.getString(USER);
        a.password = record.getString(PWD);
        a.port = record.getInt(PORT);
        answers.put(pos, a);
        touch();
    }

    /** Files of media answers not uploaded yet: position -> media record text. */
    public synchronized HashMap<Integer, String> filesToUpload() {
        HashMap<Integer, String> map = new HashMap<>();
        for (Answer a : answers.values()) {
            if (a.type > 0 && a.path != null && !a.path.isEmpty() && a.uploaded == null) {
                PropertyList record = new PropertyList();
                record.set(POS, String.valueOf(a.pos));
                record.set(PATH, a.path);
                record.set(TYPE, String.valueOf(a.type));
                record.set(URL, a.url == null ? "" : a.url);
                record.set(USER, a.user == null ? "" : a.user);
                record.set(PWD, a.password == null ? "" : a.password);
                record.set(PORT, String.valueOf(a.port));
                map.put(a.pos, record.getString());
            }
        }
        return map;
    }

    /** Records where a media answer's file went (uploaded name or URL). */
    public synchronized void setUploadedFile(String name, int pos) {
        Answer a = answers.get(pos);
        if (a != null) {
            a.uploaded = name;
            touch();
        }
    }

    /** The media record the app keeps while it captures the answer of a media question. */
    public static String captureRecord(Question q) {
        PropertyList record = new PropertyList();
        record.set(POS, String.valueOf(q.pos));
        record.set(TYPE, String.valueOf(q.storage));
        record.set(URL, q.url);
        record.set(USER, q.user);
        record.set(PWD, q.password);
        record.set(PORT, String.valueOf(q.port));
        return record.getString();
    }

    /** One line for the interview list: seed, progress and the first text answer. */
    public synchronized String description() {
        StringBuilder sb = new StringBuilder("Interview ").append(seed);
        int answerable = 0;
        for (Question q : questionnaire.questions()) {
            if (q.takesAnswer()) {
                answerable++;
            }
        }
        sb.append(" - ").append(answeredCount()).append('/').append(answerable).append(" answered");
        for (Answer a : answers.values()) {
            Question q = questionnaire.question(a.pos);
            if (a.type < 0 && q != null && Question.OPEN.equals(q.type) && !a.value.isEmpty()) {
                String v = a.value.length() > 40 ? a.value.substring(0, 40) + "..." : a.value;
                sb.append(" - ").append(v);
                break;
            }
        }
        return sb.toString();
    }

    // ---- XML --------------------------------------------------------------------------------

    public synchronized String toXml() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Interview");
        Xml.attr(sb, "SurveyId", surveyId);
        Xml.attr(sb, "Seed", seed);
        Xml.attr(sb, "Guid", guid);
        Xml.attr(sb, "Agent", agent);
        Xml.attr(sb, "DeviceId", deviceId);
        Xml.attr(sb, "Mode", mode);
        Xml.attr(sb, "Latitude", latitude);
        Xml.attr(sb, "Longitude", longitude);
        Xml.attr(sb, "Finished", finished);
        Xml.attr(sb, "Position", position);
        Xml.attr(sb, "Started", started);
        Xml.attr(sb, "Modified", modified);
        Xml.attr(sb, "Identity", identity);
        Xml.attr(sb, "Resolution", resolution);
        Xml.attr(sb, "Capabilities", capabilities);
        sb.append(">\n");
        for (Answer a : answers.values()) {
            sb.append("  <Answer");
            Xml.attr(sb, "Pos", a.pos);
            Xml.attr(sb, "Question", a.question);
            if (a.type >= 0) {
                Xml.attr(sb, "Type", a.type);
                Xml.attr(sb, "Ext", a.ext);
            }
            if (a.type == 0) {
                Xml.attr(sb, "Encoding", "base64");
            }
            if (a.type > 0) {
                Xml.attr(sb, "Path", a.path);
                Xml.attr(sb, "Url", a.url);
                Xml.attr(sb, "User", a.user);
                Xml.attr(sb, "Password", a.password);
                Xml.attr(sb, "Port", a.port);
                Xml.attr(sb, "Uploaded", a.uploaded);
                sb.append("/>\n");
            } else {
                sb.append('>').append(Xml.escape(a.value)).append("</Answer>\n");
            }
        }
        sb.append("</Interview>\n");
        return sb.toString();
    }

    /** Reads an interview written by toXml; false (nothing changed) when it is not one. */
    public synchronized boolean fromXml(Document document) {
        if (document == null) {
            return false;
        }
        Element root = document.getDocumentElement();
        if (root == null || !"Interview".equals(root.getNodeName())) {
            return false;
        }
        surveyId = Xml.longAttr(root, "SurveyId", questionnaire.surveyId());
        seed = Xml.longAttr(root, "Seed", 0L);
        guid = Xml.attr(root, "Guid", newGuid());
        agent = Xml.attr(root, "Agent");
        deviceId = Xml.attr(root, "DeviceId");
        mode = Xml.longAttr(root, "Mode", 0L);
        latitude = doubleOrNull(Xml.attr(root, "Latitude"));
        longitude = doubleOrNull(Xml.attr(root, "Longitude"));
        finished = Xml.boolAttr(root, "Finished", false);
        position = (int) Xml.longAttr(root, "Position", 0L);
        started = Xml.attr(root, "Started", Instant.now().toString());
        modified = Xml.attr(root, "Modified", started);
        identity = Xml.attr(root, "Identity");
        resolution = Xml.attr(root, "Resolution");
        capabilities = Xml.attr(root, "Capabilities");
        answers.clear();
        for (Element e : Xml.all(root, "Answer")) {
            String questionName = Xml.attr(e, "Question", "");
            Question q = questionnaire.question(questionName);
            int pos = q != null ? q.pos : (int) Xml.longAttr(e, "Pos", 0L);
            if (pos < 1) {
                continue;
            }
            Answer a = new Answer(pos, q != null ? q.name : questionName);
            a.type = (int) Xml.longAttr(e, "Type", -1L);
            a.ext = Xml.attr(e, "Ext");
            if (a.type > 0) {
                a.path = Xml.attr(e, "Path");
                a.url = Xml.attr(e, "Url", "");
                a.user = Xml.attr(e, "User", "");
                a.password = Xml.attr(e, "Password", "");
                a.port = (int) Xml.longAttr(e, "Port", 0L);
                a.uploaded = Xml.attr(e, "Uploaded");
            } else {
                a.value = e.getTextContent() == null ? "" : e.getTextContent();
            }
            answers.put(pos, a);
        }
        return true;
    }

    private void touch() {
        modified = Instant.now().toString();
    }

    private static Double doubleOrNull(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String newGuid() {
        return "{" + UUID.randomUUID().toString().toUpperCase(java.util.Locale.ROOT) + "}";
    }
}
