/*
 * Stand-in for the native survey engine, written for this project (not the engine itself):
 * plain Java logic behind the Robolectric shadows of com.bratenix.sdk.cpp.modelsCpp.
 * Formats: stubs/shadows/README.md.
 */
package stubs.engine;

import java.util.LinkedHashMap;
import java.util.Map;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * CFaceServer: a server's survey list, as GetAgentFaceSurveys returns it
 * ({@code <Surveys><Survey Id Name Revision>...}) and as the app stores it in ServerSettings.xml
 * (the same, plus LocalRevision).
 */
public final class FaceServer {
    private final String serverName;
    private final Map<Long, Survey> listed = new LinkedHashMap<>();
    /** Surveys asked for by id but not in the list (e.g. before the first sync). */
    private final Map<Long, Survey> unlisted = new LinkedHashMap<>();

    public FaceServer(String serverName) {
        this.serverName = serverName;
    }

    public String serverName() {
        return serverName;
    }

    /**
     * Takes a survey list. Known surveys keep their state (LocalRevision, loaded definition);
     * surveys no longer listed are dropped. False (list unchanged) when the text is not a list.
     */
    public synchronized boolean setString(String xml) {
        Document document = Xml.parse(xml);
        if (document == null || document.getDocumentElement() == null
                || !"Surveys".equals(document.getDocumentElement().getNodeName())) {
            return false;
        }
        Map<Long, Survey> next = new LinkedHashMap<>();
        for (Element e : Xml.all(document.getDocumentElement(), "Survey")) {
            long id = Xml.longAttr(e, "Id", 0L);
            if (id == 0L || next.containsKey(id)) {
                continue;
            }
            Survey survey = listed.get(id);
            if (survey == null) {
                survey = unlisted.remove(id);
            }
            if (survey == null) {
                survey = new Survey(id);
            }
            survey.readListEntry(e);
            next.put(id, survey);
        }
        for (Map.Entry<Long, Survey> old : listed.entrySet()) {
            if (!next.containsKey(old.getKey())) {
                unlisted.put(old.getKey(), old.getValue());
            }
        }
        listed.clear();
        listed.putAll(next);
        return true;
    }

    public synchronized String getString() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Surveys>\n");
        for (Survey s : listed.values()) {
            s.writeListEntry(sb);
        }
        sb.append("</Surveys>\n");
        return sb.toString();
    }

    /** Ids of the listed surveys, in list order. */
    public synchronized long[] surveyIds() {
        long[] ids = new long[listed.size()];
        int i = 0;
        for (Long id : listed.keySet()) {
            ids[i++] = id;
        }
        return ids;
    }

    /** The survey with this id; one that is not listed is made on demand (not listed by it). */
    public synchronized Survey survey(long id) {
        Survey survey = listed.get(id);
        if (survey == null) {
            survey = unlisted.computeIfAbsent(id, Survey::new);
        }
        return survey;
    }

    /** Drops a survey from the list and returns the new list text. */
    public synchronized String deleteSurvey(long id) {
        Survey survey = listed.remove(id);
        if (survey != null) {
            unlisted.put(id, survey);
        }
        return getString();
    }
}
