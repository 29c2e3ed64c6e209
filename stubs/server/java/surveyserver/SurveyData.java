/*
 * Survey server stand-in written for this project (see SurveyServer): reads its answers from the
 * data folder, on every request, so the folder can be edited while the server runs.
 *
 * Data folder layout:
 *   users.properties        user=password
 *   assignments.properties  user=surveyId,surveyId,...
 *   server.properties       version=Major.Minor.Revision.Build (optional; default 5.4.0.10)
 *   surveys/<id>/definition.xml   the survey definition, root <Survey Id Name Revision>, with
 *                                 <Resource Id Name Type CheckSum/> elements; "{host}" in it is
 *                                 served as the address the server listens on
 *   ftps.properties         users of the FTPS endpoint (see FtpsEndpoint)
 *   surveys/<id>/resources/<Name> the resource files the definition lists
 * The formats are described in stubs/shadows/README.md (the engine stand-in's plain format).
 * Quota counts in the survey list come from the complete interviews received so far (output folder).
 */
package surveyserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class SurveyData {
    private final Path dir;
    private final Path out;

    SurveyData(Path dir, Path out) {
        this.dir = dir;
        this.out = out;
    }

    private Properties props(String file) throws IOException {
        Properties p = new Properties();
        Path f = dir.resolve(file);
        if (Files.exists(f)) {
            try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
                p.load(r);
            }
        }
        return p;
    }

    /** The user's password, null for an unknown user. */
    String password(String user) throws IOException {
        return user == null ? null : props("users.properties").getProperty(user);
    }

    /** The ids of the surveys assigned to the user. */
    List<Long> assigned(String user) throws IOException {
        List<Long> ids = new ArrayList<>();
        String list = props("assignments.properties").getProperty(user, "");
        for (String s : list.split(",")) {
            if (!s.isBlank()) ids.add(Long.parseLong(s.trim()));
        }
        return ids;
    }

    /** Major, Minor, Revision, Build. */
    int[] version() throws IOException {
        String[] parts = props("server.properties").getProperty("version", "5.4.0.10").trim().split("\\.");
        int[] v = new int[4];
        for (int i = 0; i < 4 && i < parts.length; i++) v[i] = Integer.parseInt(parts[i]);
        return v;
    }

    private Path surveyDir(long id) {
        return dir.resolve("surveys").resolve(Long.toString(id));
    }

    /** The survey's definition text, null when there is none. */
    String definitionXml(long id) throws IOException {
        Path f = surveyDir(id).resolve("definition.xml");
        return Files.exists(f) ? Files.readString(f, StandardCharsets.UTF_8).replace("{host}", SurveyServer.host()) : null;
    }

    private Element definitionRoot(long id) throws IOException {
        Path f = surveyDir(id).resolve("definition.xml");
        if (!Files.exists(f)) return null;
        try (InputStream in = Files.newInputStream(f)) {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = dbf.newDocumentBuilder().parse(in);
            return doc.getDocumentElement();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Bad definition of survey " + id + ": " + e, e);
        }
    }

    /**
     * The survey list XML for a user: one <Survey Id Name Revision> per assigned survey, holding
     * one <Quota Id Done/> per quota of its definition.
     */
    String surveyListXml(String user) throws IOException {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Surveys>\n");
        for (long id : assigned(user)) {
            Element root = definitionRoot(id);
            if (root == null) continue;
            String name = root.getAttribute("Name").isEmpty() ? "Survey " + id : root.getAttribute("Name");
            String revision = root.getAttribute("Revision").isEmpty() ? "1" : root.getAttribute("Revision");
            sb.append("  <Survey Id=\"").append(id).append("\" Name=\"").append(Xml.escape(name))
              .append("\" Revision=\"").append(Xml.escape(revision)).append("\">\n");
            NodeList quotas = root.getElementsByTagName("Quota");
            List<Map<String, String>> done = quotas.getLength() == 0 ? null : completeInterviews(id);
            for (int i = 0; i < quotas.getLength(); i++) {
                Element q = (Element) quotas.item(i);
                String quotaId = q.getAttribute("Id").isEmpty() ? Integer.toString(i + 1) : q.getAttribute("Id");
                String question = q.getAttribute("Question");
                int count = 0;
                for (Map<String, String> answers : done) {
                    String answer = answers.get(question);
                    if (question.isEmpty() || answer != null && Arrays.asList(answer.split(";")).contains(q.getAttribute("Response"))) {
                        count++;
                    }
                }
                sb.append("    <Quota Id=\"").append(Xml.escape(quotaId)).append("\" Done=\"").append(count).append("\"/>\n");
            }
            sb.append("  </Survey>\n");
        }
        return sb.append("</Surveys>\n").toString();
    }

    /** Question -> answer text of each complete interview received for the survey (SOAP or REST). */
    private List<Map<String, String>> completeInterviews(long surveyId) throws IOException {
        List<Map<String, String>> list = new ArrayList<>();
        for (String folder : new String[] {"interviews", "uploads"}) {
            Path d = out.resolve(folder).resolve(Long.toString(surveyId));
            if (!Files.isDirectory(d)) continue;
            try (Stream<Path> files = Files.list(d)) {
                for (Path f : (Iterable<Path>) files::iterator) {
                    Element root;
                    try {
                        root = Xml.parse(Files.readAllBytes(f)).getDocumentElement();
                    } catch (IOException e) {
                        continue; // not XML: not counted
                    }
                    if (!"true".equals(root.getAttribute("Finished"))) continue;
                    Map<String, String> answers = new HashMap<>();
                    NodeList nodes = root.getElementsByTagName("Answer");
                    for (int i = 0; i < nodes.getLength(); i++) {
                        Element a = (Element) nodes.item(i);
                        answers.put(a.getAttribute("Question"), a.getTextContent().trim());
                    }
                    list.add(answers);
                }
            }
        }
        return list;
    }

    /** The file of the resource the survey's definition lists with that Id, null if none. */
    Path resource(long surveyId, long resourceId) throws IOException {
        Element root = definitionRoot(surveyId);
        if (root == null) return null;
        NodeList list = root.getElementsByTagName("Resource");
        for (int i = 0; i < list.getLength(); i++) {
            Element r = (Element) list.item(i);
            if (!Long.toString(resourceId).equals(r.getAttribute("Id").trim())) continue;
            Path base = surveyDir(surveyId).resolve("resources").normalize();
            Path f = base.resolve(r.getAttribute("Name")).normalize();
            return f.startsWith(base) && Files.isRegularFile(f) ? f : null;
        }
        return null;
    }
}
