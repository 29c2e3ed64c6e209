/*
 * Stand-in for the native survey engine, written for this project (not the engine itself):
 * plain Java logic behind the Robolectric shadows of com.bratenix.sdk.cpp.modelsCpp.
 * Formats: stubs/shadows/README.md.
 */
package stubs.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * CQuestionnaire: a parsed survey definition (root {@code <Survey Id Name Revision>}) with its
 * screens (one question each), resources and quotas, plus the paths the app sets.
 */
public final class Questionnaire extends Handles.Stable {
    private long surveyId;
    private String name = "";
    private long revision;
    private List<Question> questions = Collections.emptyList();
    private List<MediaResource> resources = Collections.emptyList();
    private List<Quota> quotas = Collections.emptyList();
    private boolean loaded;
    /** Owned by a survey (CSurvey.GetQuestionnaire): a destroy from the app does not free it. */
    private final boolean ownedBySurvey;

    private volatile String jsLivePath = "./";
    private volatile String jsTestPath = "./";
    private volatile String mediaLivePath = "./";
    private volatile String mediaTestPath = "./";
    private volatile boolean localUsage;

    public Questionnaire(boolean ownedBySurvey) {
        this.ownedBySurvey = ownedBySurvey;
    }

    /** Parses a definition; null when the text is not a definition. */
    public static Questionnaire parse(String xml, boolean ownedBySurvey) {
        Questionnaire q = new Questionnaire(ownedBySurvey);
        return q.load(Xml.parse(xml)) ? q : null;
    }

    /** Reads the definition from a parsed document; false (nothing changed) when it is not one. */
    public synchronized boolean load(Document document) {
        if (document == null) {
            return false;
        }
        Element root = document.getDocumentElement();
        if (root == null || !"Survey".equals(root.getNodeName())) {
            return false;
        }
        List<Question> qs = new ArrayList<>();
        Set<String> names = new HashSet<>();
        List<Element> questionElements = new ArrayList<>();
        for (Element group : Xml.children(root, "Questions")) {
            questionElements.addAll(Xml.children(group, "Question"));
        }
        if (questionElements.isEmpty()) {
            questionElements = Xml.all(root, "Question");
        }
        int pos = 0;
        for (Element e : questionElements) {
            pos++;
            String qName = Xml.attr(e, "Name", "").trim();
            if (qName.isEmpty() || names.contains(qName)) {
                qName = "Q" + pos;
            }
            names.add(qName);
            String type = Xml.attr(e, "Type", Question.OPEN).trim().toLowerCase(java.util.Locale.ROOT);
            switch (type) {
                case Question.SINGLE: case Question.MULTIPLE: case Question.NUMBER: case Question.OPEN:
                case Question.INFO: case Question.PHOTO: case Question.SOUND: case Question.VIDEO:
                    break;
                case "numeric": type = Question.NUMBER; break;
                case "audio": type = Question.SOUND; break;
                default: type = Question.OPEN;
            }
            List<Question.Response> responses = new ArrayList<>();
            for (Element r : Xml.all(e, "Response")) {
                String label = r.getTextContent() == null ? "" : r.getTextContent().trim();
                String value = Xml.attr(r, "Value", String.valueOf(responses.size() + 1)).trim();
                responses.add(new Question.Response(value, label.isEmpty() ? value : label));
            }
            String text = Xml.attr(e, "Text");
            if (text == null) {
                List<Element> texts = Xml.children(e, "Text");
                text = texts.isEmpty() ? "" : texts.get(0).getTextContent().trim();
            }
            qs.add(new Question(pos, Xml.attr(e, "Id", String.valueOf(pos)), qName, type, text,
                    Xml.boolAttr(e, "Required", true),
                    Xml.longAttrOrNull(e, "Min"), Xml.longAttrOrNull(e, "Max"),
                    Xml.attr(e, "Resource"), responses,
                    (int) Xml.longAttr(e, "Storage", 0L), Xml.attr(e, "Url", ""),
                    Xml.attr(e, "User", ""), Xml.attr(e, "Password", ""),
                    (int) Xml.longAttr(e, "Port", 0L)));
        }
        List<MediaResource> rs = new ArrayList<>();
        for (Element e : Xml.all(root, "Resource")) {
            rs.add(new MediaResource(Xml.longAttr(e, "Id", rs.size() + 1), Xml.attr(e, "Name", ""),
                    (int) Xml.longAttr(e, "Type", 0L), Xml.longAttr(e, "CheckSum", 0L)));
        }
        List<Quota> qts = new ArrayList<>();
        for (Element e : Xml.all(root, "Quota")) {
            String question = Xml.attr(e, "Question");
            String response = Xml.attr(e, "Response", "");
            String quotaName = Xml.attr(e, "Name");
            if (quotaName == null || quotaName.isEmpty()) {
                quotaName = question == null ? "All" : question + "=" + response;
            }
            qts.add(new Quota(Xml.longAttr(e, "Id", qts.size() + 1), quotaName, question, response,
                    Xml.longAttr(e, "Target", 0L)));
        }
        surveyId = Xml.longAttr(root, "Id", 0L);
        name = Xml.attr(root, "Name", "");
        revision = Xml.longAttr(root, "Revision", 0L);
        questions = Collections.unmodifiableList(qs);
        resources = Collections.unmodifiableList(rs);
        quotas = Collections.unmodifiableList(qts);
        loaded = true;
        return true;
    }

    public synchronized boolean isLoaded() {
        return loaded;
    }

    public synchronized long surveyId() {
        return surveyId;
    }

    public synchronized String name() {
        return name;
    }

    public synchronized long revision() {
        return revision;
    }

    public synchronized List<Question> questions() {
        return questions;
    }

    /** The screen at a 1-based position, or null. */
    public synchronized Question question(int pos) {
        return pos >= 1 && pos <= questions.size() ? questions.get(pos - 1) : null;
    }

    public synchronized Question question(String questionName) {
        for (Question q : questions) {
            if (q.name.equals(questionName)) {
                return q;
            }
        }
        return null;
    }

    public synchronized int screenCount() {
        return questions.size();
    }

    public synchronized List<MediaResource> resources() {
        return resources;
    }

    public synchronized MediaResource resource(int index) {
        return index >= 0 && index < resources.size() ? resources.get(index) : null;
    }

    public synchronized MediaResource resource(String resourceName) {
        for (MediaResource r : resources) {
            if (r.name.equals(resourceName)) {
                return r;
            }
        }
        return null;
    }

    public synchronized List<Quota> quotas() {
        return quotas;
    }

    public boolean ownedBySurvey() {
        return ownedBySurvey;
    }

    public String jsLivePath() {
        return jsLivePath;
    }

    public void setJsLivePath(String path) {
        jsLivePath = path;
    }

    public String jsTestPath() {
        return jsTestPath;
    }

    public void setJsTestPath(String path) {
        jsTestPath = path;
    }

    public String mediaLivePath() {
        return mediaLivePath;
    }

    public void setMediaLivePath(String path) {
        mediaLivePath = path;
    }

    public String mediaTestPath() {
        return mediaTestPath;
    }

    public void setMediaTestPath(String path) {
        mediaTestPath = path;
    }

    public boolean localUsage() {
        return localUsage;
    }

    public void setLocalUsage(boolean used) {
        localUsage = used;
    }

    /** Where the page finds a resource: the path the app set, else the media path + its name. */
    public String resourceSrc(String resourceName) {
        MediaResource r = resource(resourceName);
        if (r != null && r.path() != null && !r.path().isEmpty()) {
            return r.path();
        }
        String base = localUsage ? mediaLivePath : mediaTestPath;
        return (base == null ? "./" : base) + resourceName;
    }
}
