/*
 * Stand-in for the native survey engine, written for this project (not the engine itself):
 * plain Java logic behind the Robolectric shadows of com.bratenix.sdk.cpp.modelsCpp.
 * Formats: stubs/shadows/README.md.
 */
package stubs.engine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.w3c.dom.Element;

/**
 * CSurvey: one survey of a server's list (Id, Name, Revision, LocalRevision, the server's quota
 * counts) and, once prepareSurvey has read its definition, its questionnaire, the completed
 * interviews kept on the device (for seeds and quota counts).
 */
public final class Survey extends Handles.Stable {
    private final long id;
    private String name = "";
    private long revision;
    /** Revision of the definition on the device; null = never downloaded. */
    private Long localRevision;
    /** Quota id -> completed count held by the server. */
    private final Map<Long, Long> serverQuotaDone = new LinkedHashMap<>();
    private boolean serverListsQuotas;
    private Questionnaire questionnaire;
    /** Seed -> answers (question name -> value) of the completed interviews on the device. */
    private final Map<Long, Map<String, String>> completed = new LinkedHashMap<>();
    private long maxSeed;

    public Survey(long id) {
        this.id = id;
    }

    public long id() {
        return id;
    }

    public synchronized String name() {
        return name;
    }

    public synchronized long revision() {
        return revision;
    }

    public synchronized Long localRevision() {
        return localRevision;
    }

    /** Reads a {@code <Survey>} element of a survey list into this survey. */
    synchronized void readListEntry(Element e) {
        name = Xml.attr(e, "Name", name);
        revision = Xml.longAttr(e, "Revision", revision);
        if (e.hasAttribute("LocalRevision")) {
            localRevision = Xml.longAttrOrNull(e, "LocalRevision");
        }
        List<Element> quotas = Xml.children(e, "Quota");
        if (!quotas.isEmpty() || !e.hasAttribute("LocalRevision")) {
            serverQuotaDone.clear();
            serverListsQuotas = !quotas.isEmpty();
            for (Element q : quotas) {
                serverQuotaDone.put(Xml.longAttr(q, "Id", serverQuotaDone.size() + 1),
                        Xml.longAttr(q, "Done", 0L));
            }
        }
    }

    /** Writes this survey as a {@code <Survey>} element of a survey list. */
    synchronized void writeListEntry(StringBuilder sb) {
        sb.append("  <Survey");
        Xml.attr(sb, "Id", id);
        Xml.attr(sb, "Name", name);
        Xml.attr(sb, "Revision", revision);
        Xml.attr(sb, "LocalRevision", localRevision == null ? "" : String.valueOf(localRevision));
        if (serverQuotaDone.isEmpty()) {
            sb.append("/>\n");
            return;
        }
        sb.append(">\n");
        for (Map.Entry<Long, Long> q : serverQuotaDone.entrySet()) {
            sb.append("    <Quota");
            Xml.attr(sb, "Id", q.getKey());
            Xml.attr(sb, "Done", q.getValue());
            sb.append("/>\n");
        }
        sb.append("  </Survey>\n");
    }

    // ---- revision ---------------------------------------------------------------------------

    /** Whether the definition on the device is the server's current revision. */
    public synchronized boolean isUpToDate() {
        return localRevision != null && localRevision == revision;
    }

    public synchronized void setUpToDate(boolean upToDate) {
        localRevision = upToDate ? Long.valueOf(revision) : null;
    }

    public synchronized void setLastRevision() {
        localRevision = revision;
    }

    // ---- definition -------------------------------------------------------------------------

    /**
     * Reads the survey's definition (Survey.xml text) and the quota string the app saved
     * (GetCcaQuota's format); false when the text is not a definition.
     */
    public synchronized boolean prepare(String definitionXml, String quotaString) {
        Questionnaire q = Questionnaire.parse(definitionXml, true);
        if (q == null) {
            return false;
        }
        // An earlier questionnaire keeps its handle: a wrapper may still hold it.
        questionnaire = q;
        if (name == null || name.isEmpty()) {
            name = q.name();
        }
        completed.clear();
        if (quotaString != null && !quotaString.trim().isEmpty()) {
            serverQuotaDone.clear();
            for (String part : quotaString.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    serverQuotaDone.put(Xml.parseLong(part.substring(0, eq), 0L),
                            Xml.parseLong(part.substring(eq + 1), 0L));
                }
            }
        }
        return true;
    }

    public synchronized boolean isReady() {
        return questionnaire != null;
    }

    public synchronized Questionnaire questionnaire() {
        return questionnaire;
    }

    /** Forgets the definition and the interviews read with it (prepareSurvey must run again). */
    public synchronized void reset() {
        questionnaire = null;
        completed.clear();
    }

    // ---- interviews and seeds ---------------------------------------------------------------

    /** A seed after every seed this survey has seen (1 for the first interview). */
    public synchronized long newSeed() {
        return maxSeed + 1;
    }

    /** An interview file (intvw_*.xml text) found on the device. */
    public synchronized void addInterview(String xml) {
        Interview interview = new Interview(questionnaire);
        if (interview.fromXml(Xml.parse(xml))) {
            addInterview(interview);
        }
    }

    /** A finished interview (its seed counts; its answers count for the quotas once per seed). */
    public synchronized void addInterview(Interview interview) {
        if (interview == null) {
            return;
        }
        maxSeed = Math.max(maxSeed, interview.seed());
        if (interview.isFinished()) {
            completed.put(interview.seed(), interview.answersByName());
        }
    }

    // ---- quotas -----------------------------------------------------------------------------

    /** The server's quota counts as "id=done;id=done" (empty when the server lists none). */
    public synchronized String ccaQuota() {
        if (!serverListsQuotas && serverQuotaDone.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Long, Long> q : serverQuotaDone.entrySet()) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(q.getKey()).append('=').append(q.getValue());
        }
        return sb.toString();
    }

    /** Completed count of a quota: the server's count plus the completed interviews on the device. */
    public synchronized long done(Quota quota) {
        long n = serverQuotaDone.getOrDefault(quota.id, 0L);
        for (Map<String, String> answers : completed.values()) {
            if (quota.matches(answers)) {
                n++;
            }
        }
        return n;
    }

    /** One string per quota of the definition: "name;target;done;remaining". */
    public synchronized String[] quotaVectors() {
        if (questionnaire == null) {
            return new String[0];
        }
        List<String> list = new ArrayList<>();
        for (Quota q : questionnaire.quotas()) {
            long done = done(q);
            list.add(q.name.replace(';', ',') + ";" + q.target + ";" + done + ";"
                    + Math.max(0L, q.target - done));
        }
        return list.toArray(new String[0]);
    }

    /** A quota on this question that the answer falls in and that is already full, or null. */
    public synchronized Quota fullQuota(Question question, Map<String, String> answers) {
        if (questionnaire == null) {
            return null;
        }
        for (Quota q : questionnaire.quotas()) {
            if (q.target > 0 && question.name.equals(q.question) && q.matches(answers)
                    && done(q) >= q.target) {
                return q;
            }
        }
        return null;
    }
}
