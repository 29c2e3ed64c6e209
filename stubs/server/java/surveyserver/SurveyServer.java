/*
 * Survey server stand-in written for this project (JDK com.sun.net.httpserver only). It plays the
 * survey server the app talks to, under /SurveyService3/SurveyService.svc:
 *   POST (SOAP 1.1)  LoginByName, GetServiceVersion, GetAgentFaceSurveys, GetSurvey, AddFaceInterview
 *   GET  /NotSoap/EchoWithGet?text=..                         protocol probe, echoes text
 *   GET  /NotSoap/GetSurveyResourceStream?token=..&surveyID=..&resourceID=..   a resource file
 *   POST /REST/Surveys/ByID/{id}/Interviews/Create?token=..   multipart upload (part "file")
 * Answers come from a data folder (see SurveyData); what it receives goes to an output folder:
 *   interviews/<surveyId>/<stamp>_<user>.xml   AddFaceInterview
 *   uploads/<surveyId>/<stamp>_<user>.xml      REST Interviews/Create
 *   requests.log                               one line per request (also printed on stdout)
 * Tokens handed out by LoginByName live in memory for the server's lifetime.
 * startSecure() adds the two TLS endpoints that media answers are uploaded to (self-signed key, Tls):
 *   FtpsEndpoint  implicit FTPS, port 990 (-Dsurveyserver.ftpsPort)   -> <out>/ftps/<folder>/<file>
 *   AwsEndpoint   S3 + Cognito over HTTPS, port 8443 (-Dsurveyserver.awsPort) -> <out>/s3/<bucket>/<key>
 * In survey definitions, "{host}" stands for the address the server listens on.
 *
 * Run:   java -cp <classes> surveyserver.SurveyServer [port] [dataDir] [outDir]
 *        (defaults: system properties surveyserver.port / surveyserver.data / surveyserver.out,
 *        else 80, stubs/server/data, <tmpdir>/surveyserver-out); listens on 127.0.0.1.
 * Tests: SurveyServer s = SurveyServer.start(0, dataDir, outDir); s.port(); s.url(); s.stop();
 *        s.startSecure(); then clients trust Tls.keyStore() and the AWS SDK reads s.awsRegionsFile().
 */
package surveyserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class SurveyServer {
    public static final String SERVICE_PATH = "/SurveyService3/SurveyService.svc";
    static final String WS_NS = "http://bratenix.com/webservices/";
    static final String ACTION_PREFIX = WS_NS + "ISurveyService/";
    static final String DC_NS = "http://schemas.datacontract.org/2004/07/Design.SurveyService";
    static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String NO_ERROR = "eNO_ERROR";
    private static final Pattern CREATE = Pattern.compile("/REST/Surveys/ByID/(\\d+)/Interviews/Create/?");

    private final HttpServer http;
    private final ExecutorService executor;
    private final SurveyData data;
    private final Path out;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final AtomicLong sequence = new AtomicLong();
    private final Path dataDir;
    private AwsEndpoint aws;
    private FtpsEndpoint ftps;

    private SurveyServer(int port, Path dataDir, Path outDir) throws IOException {
        this.data = new SurveyData(dataDir, outDir);
        this.out = outDir;
        this.dataDir = dataDir;
        Files.createDirectories(outDir);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host()), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "surveyserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    /** The loopback address it listens on: 127.0.0.1 unless -Dsurveyserver.host names another. */
    public static String host() {
        return System.getProperty("surveyserver.host", "127.0.0.1");
    }

    /** Starts a server on host():port (0 = a free port). */
    public static SurveyServer start(int port, Path dataDir, Path outDir) throws IOException {
        SurveyServer s = new SurveyServer(port, dataDir, outDir);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://host:port */
    public String url() {
        return "http://" + host() + ":" + port();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        if (aws != null) aws.stop();
        if (ftps != null) ftps.stop();
    }

    /** Starts the FTPS and AWS (S3, Cognito) endpoints on host(), for media answers' uploads. */
    public synchronized SurveyServer startSecure() throws IOException {
        if (ftps == null) {
            ftps = new FtpsEndpoint(Integer.getInteger("surveyserver.ftpsPort", 990), dataDir, out, this::log);
        }
        if (aws == null) {
            aws = new AwsEndpoint(Integer.getInteger("surveyserver.awsPort", 8443), out, this::log);
        }
        return this;
    }

    /** The AWS SDK's regions override file (system property com.amazonaws.regions.RegionUtils.fileOverride). */
    public Path awsRegionsFile() throws IOException {
        if (aws == null) throw new IllegalStateException("startSecure() first");
        return aws.regionsFile(out);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("surveyserver.port", "80"));
        Path dataDir = Paths.get(args.length > 1 ? args[1] : System.getProperty("surveyserver.data", "stubs/server/data"));
        Path outDir = Paths.get(args.length > 2 ? args[2] : System.getProperty("surveyserver.out",
                Paths.get(System.getProperty("java.io.tmpdir"), "surveyserver-out").toString()));
        SurveyServer s = start(port, dataDir, outDir).startSecure();
        System.out.println("survey server on " + s.url() + SERVICE_PATH + " data=" + dataDir.toAbsolutePath()
                + " out=" + outDir.toAbsolutePath());
        System.out.println("FTPS on " + host() + ":" + s.ftps.port() + ", AWS on https://" + host() + ":" + s.aws.port()
                + " (key " + Tls.keyStore() + ", password " + Tls.PASSWORD + "; regions file " + s.awsRegionsFile() + ")");
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        String line;
        try {
            String sub = path.startsWith(SERVICE_PATH) ? path.substring(SERVICE_PATH.length()) : null;
            Matcher create = sub == null ? null : CREATE.matcher(sub);
            if (sub == null) {
                line = reply(ex, 404, "text/plain", "not found");
            } else if ((sub.isEmpty() || sub.equals("/")) && method.equals("POST")) {
                line = soap(ex);
            } else if (sub.equals("/NotSoap/EchoWithGet") && method.equals("GET")) {
                String text = query.getOrDefault("text", "");
                line = "echo " + text + " -> " + reply(ex, 200, "application/xml; charset=utf-8",
                        "<string xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">" + Xml.escape(text) + "</string>");
            } else if (sub.equals("/NotSoap/GetSurveyResourceStream") && method.equals("GET")) {
                line = resource(ex, query);
            } else if (create.matches() && method.equals("POST")) {
                line = upload(ex, Long.parseLong(create.group(1)), query.get("token"));
            } else {
                line = reply(ex, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            line = "error " + e + " -> " + reply(ex, 500, "text/plain", e.toString());
        }
        log(method + " " + path + " " + line);
    }

    private synchronized void log(String line) {
        String text = LocalDateTime.now().withNano(0) + " " + line;
        System.out.println(text);
        try {
            Files.writeString(out.resolve("requests.log"), text + System.lineSeparator(), StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException ignored) {
            // the stdout line is enough
        }
    }

    /** Sends the reply; returns its status for the log line. */
    private static String reply(HttpExchange ex, int status, String type, String body) throws IOException {
        return reply(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static String reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
        return Integer.toString(status);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        in.transferTo(bos);
        return bos.toByteArray();
    }

    private Path store(String folder, long surveyId, String user, byte[] content) throws IOException {
        Path dir = out.resolve(folder).resolve(Long.toString(surveyId));
        Files.createDirectories(dir);
        Path f = dir.resolve(System.currentTimeMillis() + "-" + sequence.incrementAndGet() + "_" + user + ".xml");
        Files.write(f, content);
        return f;
    }

    /** The token's user when it may use that survey, else null. */
    private String userFor(String token, long surveyId) throws IOException {
        String user = token == null ? null : tokens.get(token);
        return user != null && data.assigned(user).contains(surveyId) ? user : null;
    }

    // ---- REST ----

    private String resource(HttpExchange ex, Map<String, String> q) throws IOException {
        String what = "resource survey=" + q.get("surveyID") + " id=" + q.get("resourceID");
        long surveyId, resourceId;
        try {
            surveyId = Long.parseLong(q.getOrDefault("surveyID", ""));
            resourceId = Long.parseLong(q.getOrDefault("resourceID", ""));
        } catch (NumberFormatException e) {
            return what + " -> " + reply(ex, 400, "text/plain", "bad surveyID or resourceID");
        }
        if (userFor(q.get("token"), surveyId) == null) {
            return what + " -> " + reply(ex, 403, "text/plain", "bad token or survey not assigned");
        }
        Path f = data.resource(surveyId, resourceId);
        if (f == null) return what + " -> " + reply(ex, 404, "text/plain", "no such resource");
        return what + " " + f.getFileName() + " -> " + reply(ex, 200, "application/octet-stream", Files.readAllBytes(f));
    }

    private String upload(HttpExchange ex, long surveyId, String token) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String what = "upload survey=" + surveyId;
        String user = userFor(token, surveyId);
        if (user == null) return what + " -> " + reply(ex, 403, "text/plain", "bad token or survey not assigned");
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] content = type != null && type.toLowerCase().startsWith("multipart/") ? filePart(body, type) : body;
        if (content == null || content.length == 0) return what + " -> " + reply(ex, 400, "text/plain", "no file part");
        Path f = store("uploads", surveyId, user, content);
        return what + " user=" + user + " stored " + out.relativize(f) + " -> " + reply(ex, 200,
                "application/xml; charset=utf-8", "<boolean xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">true</boolean>");
    }

    /** The content of the multipart part named "file" (else the first part), or null. */
    static byte[] filePart(byte[] body, String contentType) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!m.find()) return null;
        String delim = "--" + m.group(1);
        String s = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        byte[] first = null;
        int pos = s.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (s.startsWith("--", start)) break; // closing delimiter
            int headersEnd = s.indexOf("\r\n\r\n", start);
            int next = s.indexOf("\r\n" + delim, start);
            if (headersEnd < 0 || next < 0 || headersEnd > next) break;
            String headers = s.substring(start, headersEnd);
            byte[] content = s.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("name=\"file\"")) return content;
            if (first == null) first = content;
            pos = next + 2;
        }
        return first;
    }

    // ---- SOAP ----

    private String soap(HttpExchange ex) throws IOException {
        String action = ex.getRequestHeaders().getFirst("SOAPAction");
        action = action == null ? "" : action.replace("\"", "").trim();
        String op = action.startsWith(ACTION_PREFIX) ? action.substring(ACTION_PREFIX.length()) : action;
        Element msg;
        try {
            Document doc = Xml.parse(readAll(ex.getRequestBody()));
            Element body = Xml.child(doc.getDocumentElement(), SOAP_NS, "Body");
            Element call = body == null ? null : Xml.firstChild(body);
            if (!action.startsWith(ACTION_PREFIX) || call == null
                    || !op.equals(call.getLocalName()) || !WS_NS.equals(call.getNamespaceURI())) {
                return "SOAP " + action + " -> " + fault(ex, "action and body element do not match: " + action);
            }
            String param = op.equals("LoginByName") || op.equals("GetServiceVersion") ? "message" : "msg";
            msg = Xml.child(call, WS_NS, param);
            if (msg == null) return op + " -> " + fault(ex, "missing parameter " + param + " of " + op);
        } catch (IOException e) {
            return "SOAP " + action + " -> " + fault(ex, e.getMessage());
        }

        Map<String, String> result = new java.util.LinkedHashMap<>();
        String detail;
        switch (op) {
            case "LoginByName": {
                String user = field(msg, "UserName");
                String password = data.password(user);
                detail = "user=" + user;
                if (password != null && password.equals(field(msg, "Password"))) {
                    String token = UUID.randomUUID().toString();
                    tokens.put(token, user);
                    result.put("Token", token);
                    result.put("eBratenixFieldAPIError", NO_ERROR);
                } else {
                    result.put("Token", "");
                    result.put("eBratenixFieldAPIError", "eERR_INVALID_PASSWORD");
                }
                break;
            }
            case "GetServiceVersion": {
                int[] v = data.version();
                detail = v[0] + "." + v[1] + "." + v[2] + "." + v[3];
                result.put("Build", Integer.toString(v[3]));
                result.put("Major", Integer.toString(v[0]));
                result.put("Minor", Integer.toString(v[1]));
                result.put("Revision", Integer.toString(v[2]));
                result.put("eBratenixFieldAPIError", NO_ERROR);
                break;
            }
            case "GetAgentFaceSurveys": {
                String user = tokens.get(String.valueOf(field(msg, "Token")));
                detail = "user=" + user;
                if (user != null) {
                    result.put("XML", data.surveyListXml(user));
                    result.put("eBratenixFieldAPIError", NO_ERROR);
                } else {
                    result.put("XML", "");
                    result.put("eBratenixFieldAPIError", "eERR_LOGIN_EXPIRED");
                }
                break;
            }
            case "GetSurvey": {
                String user = tokens.get(String.valueOf(field(msg, "Token")));
                long surveyId = number(field(msg, "SurveyID"));
                detail = "user=" + user + " survey=" + surveyId;
                String xml = user == null ? null : data.definitionXml(surveyId);
                result.put("XML", xml == null ? "" : xml);
                result.put("eBratenixFieldAPIError", user == null ? "eERR_LOGIN_EXPIRED"
                        : !data.assigned(user).contains(surveyId) ? "eERR_NO_RIGHT"
                        : xml == null ? "eERR_UNKNOWN_OBJECT" : NO_ERROR);
                break;
            }
            case "AddFaceInterview": {
                String user = tokens.get(String.valueOf(field(msg, "Token")));
                long surveyId = number(field(msg, "SurveyID"));
                String xml = field(msg, "InterviewXML");
                detail = "user=" + user + " survey=" + surveyId;
                String error = user == null ? "eERR_LOGIN_EXPIRED"
                        : !data.assigned(user).contains(surveyId) ? "eERR_NO_RIGHT"
                        : xml == null || xml.isBlank() ? "eERR_NO_DATA" : NO_ERROR;
                if (error.equals(NO_ERROR)) {
                    Path f = store("interviews", surveyId, user, xml.getBytes(StandardCharsets.UTF_8));
                    detail += " stored " + out.relativize(f);
                }
                result.put("eBratenixFieldAPIError", error);
                break;
            }
            default:
                return op + " -> " + fault(ex, "unknown operation " + op);
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<s:Envelope xmlns:s=\"").append(SOAP_NS).append("\"><s:Body>")
                .append('<').append(op).append("Response xmlns=\"").append(WS_NS).append("\">")
                .append('<').append(op).append("Result xmlns:a=\"").append(DC_NS)
                .append("\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">");
        for (Map.Entry<String, String> e : result.entrySet()) {
            sb.append("<a:").append(e.getKey()).append('>').append(Xml.escape(e.getValue()))
              .append("</a:").append(e.getKey()).append('>');
        }
        sb.append("</").append(op).append("Result></").append(op).append("Response></s:Body></s:Envelope>");
        reply(ex, 200, "text/xml; charset=utf-8", sb.toString());
        return op + " " + detail + " -> " + result.get("eBratenixFieldAPIError");
    }

    /** The text of the message field with that name (data contract namespace), or null. */
    private static String field(Element msg, String name) {
        Element e = Xml.child(msg, DC_NS, name);
        return e == null ? null : e.getTextContent();
    }

    private static long number(String s) {
        try {
            return s == null ? -1 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String fault(HttpExchange ex, String text) throws IOException {
        String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"" + SOAP_NS + "\"><s:Body>"
                + "<s:Fault><faultcode>s:Client</faultcode><faultstring>" + Xml.escape(text)
                + "</faultstring></s:Fault></s:Body></s:Envelope>";
        return "fault " + text + " " + reply(ex, 500, "text/xml; charset=utf-8", body);
    }
}
