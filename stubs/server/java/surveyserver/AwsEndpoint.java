/*
 * Survey server stand-in written for this project (see SurveyServer): the small part of AWS that
 * the app's S3 attachment upload reaches (the real aws-android-sdk-s3 client, pointed here through
 * the SDK's regions override file, see regionsFile()). HTTPS (JDK HttpsServer, Tls key) on
 * SurveyServer.host():port, default 8443 (-Dsurveyserver.awsPort):
 *   POST /   X-Amz-Target AWSCognitoIdentityService.GetId / .GetCredentialsForIdentity  (JSON 1.1)
 *            an identity id and temporary credentials, for any identity pool
 *   PUT  /<bucket>/<key>   S3 PutObject, path-style; body plain or aws-chunked (SigV4 streaming);
 *                          stored as <out>/s3/<bucket>/<key>; answers the ETag (MD5 in hex) the
 *                          client checks
 *   GET  /<bucket>/<key>   the stored object (what the object's URL gives)
 * Signatures are not checked.
 */
package surveyserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

final class AwsEndpoint {
    /** The one region the app names (its S3 and Cognito clients are fixed to it). */
    static final String REGION = "eu-west-1";

    private final HttpsServer https;
    private final ExecutorService executor;
    private final Path store;
    private final Consumer<String> log;

    AwsEndpoint(int port, Path out, Consumer<String> log) throws IOException {
        this.store = out.resolve("s3");
        this.log = log;
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(SurveyServer.host()), port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(Tls.serverContext()));
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "surveyserver-aws");
            t.setDaemon(true);
            return t;
        });
        https.setExecutor(executor);
        https.createContext("/", this::handle);
        https.start();
    }

    int port() {
        return https.getAddress().getPort();
    }

    void stop() {
        https.stop(0);
        executor.shutdownNow();
    }

    /**
     * A regions file for the SDK's system property com.amazonaws.regions.RegionUtils.fileOverride:
     * the region's s3 and cognito-identity endpoints are this endpoint.
     */
    Path regionsFile(Path dir) throws IOException {
        String endpoint = SurveyServer.host() + ":" + port();
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<XmlFile><Regions><Region>")
                .append("<Name>").append(REGION).append("</Name><Domain>amazonaws.com</Domain>");
        for (String service : new String[] {"s3", "cognito-identity"}) {
            sb.append("<Endpoint><ServiceName>").append(service).append("</ServiceName><Http>false</Http>")
              .append("<Https>true</Https><Hostname>").append(endpoint).append("</Hostname></Endpoint>");
        }
        sb.append("</Region></Regions></XmlFile>\n");
        Path f = dir.resolve("aws-regions.xml");
        Files.writeString(f, sb.toString(), StandardCharsets.UTF_8);
        return f;
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String line;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String target = ex.getRequestHeaders().getFirst("X-Amz-Target");
            if (method.equals("POST") && target != null) {
                line = cognito(ex, target, new String(body, StandardCharsets.UTF_8));
            } else if (method.equals("PUT")) {
                line = put(ex, path, body);
            } else if (method.equals("GET")) {
                line = get(ex, path);
            } else {
                line = reply(ex, 405, "text/plain", "not supported".getBytes(StandardCharsets.UTF_8), null);
            }
        } catch (Exception e) {
            line = "error " + e + " -> " + reply(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8), null);
        }
        log.accept("AWS " + method + " " + path + " " + line);
    }

    private String cognito(HttpExchange ex, String target, String json) throws IOException {
        String op = target.substring(target.lastIndexOf('.') + 1);
        String answer;
        switch (op) {
            case "GetId":
                String pool = jsonField(json, "IdentityPoolId");
                answer = "{\"IdentityId\":\"" + REGION + ":" + UUID.nameUUIDFromBytes(String.valueOf(pool)
                        .getBytes(StandardCharsets.UTF_8)) + "\"}";
                break;
            case "GetCredentialsForIdentity":
                long expires = System.currentTimeMillis() / 1000 + 3600;
                answer = "{\"IdentityId\":\"" + jsonField(json, "IdentityId") + "\",\"Credentials\":{"
                        + "\"AccessKeyId\":\"STANDINACCESSKEY\",\"SecretKey\":\"stand-in-secret\","
                        + "\"SessionToken\":\"stand-in-session\",\"Expiration\":" + expires + "}}";
                break;
            default:
                return "Cognito " + op + " -> " + reply(ex, 400, "application/x-amz-json-1.1",
                        ("{\"__type\":\"InvalidParameterException\",\"message\":\"not supported: " + op + "\"}")
                                .getBytes(StandardCharsets.UTF_8), null);
        }
        return "Cognito " + op + " -> " + reply(ex, 200, "application/x-amz-json-1.1",
                answer.getBytes(StandardCharsets.UTF_8), null);
    }

    private static String jsonField(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    /** The stored file of /<bucket>/<key>, or null when the path names no object inside the store. */
    private Path object(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        int slash = p.indexOf('/');
        if (slash <= 0 || slash == p.length() - 1) return null;
        Path bucket = store.resolve(p.substring(0, slash)).normalize();
        Path f = bucket.resolve(p.substring(slash + 1)).normalize();
        return bucket.getParent().equals(store.normalize()) && f.startsWith(bucket) && !f.equals(bucket) ? f : null;
    }

    private String put(HttpExchange ex, String path, byte[] body) throws IOException {
        Path f = object(path);
        if (f == null) return reply(ex, 400, "application/xml", error("InvalidURI"), null);
        String sha = ex.getRequestHeaders().getFirst("x-amz-content-sha256");
        String encoding = ex.getRequestHeaders().getFirst("Content-Encoding");
        byte[] content = sha != null && sha.startsWith("STREAMING-")
                || encoding != null && encoding.contains("aws-chunked") ? unchunk(body) : body;
        Files.createDirectories(f.getParent());
        Files.write(f, content);
        return "S3 stored " + store.getParent().relativize(f) + " (" + content.length + " bytes) -> "
                + reply(ex, 200, "application/xml", new byte[0], md5(content));
    }

    private String get(HttpExchange ex, String path) throws IOException {
        Path f = object(path);
        if (f == null || !Files.isRegularFile(f)) return reply(ex, 404, "application/xml", error("NoSuchKey"), null);
        byte[] content = Files.readAllBytes(f);
        return "S3 object -> " + reply(ex, 200, "application/octet-stream", content, md5(content));
    }

    /** The payload of an aws-chunked body: chunks "<hex size>;chunk-signature=..\r\n<data>\r\n", the last of size 0. */
    static byte[] unchunk(byte[] body) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (pos < body.length) {
            int eol = pos;
            while (eol + 1 < body.length && !(body[eol] == '\r' && body[eol + 1] == '\n')) eol++;
            if (eol + 1 >= body.length) throw new IOException("bad aws-chunked body");
            String header = new String(body, pos, eol - pos, StandardCharsets.US_ASCII);
            int semi = header.indexOf(';');
            int size = Integer.parseInt((semi < 0 ? header : header.substring(0, semi)).trim(), 16);
            pos = eol + 2;
            if (size == 0) break;
            if (pos + size > body.length) throw new IOException("aws-chunked body cut short");
            out.write(body, pos, size);
            pos += size + 2;
        }
        return out.toByteArray();
    }

    private static byte[] error(String code) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + code
                + "</Message></Error>").getBytes(StandardCharsets.UTF_8);
    }

    private static String md5(byte[] content) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String reply(HttpExchange ex, int status, String type, byte[] body, String etag) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (etag != null) ex.getResponseHeaders().set("ETag", "\"" + etag + "\"");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
        return Integer.toString(status);
    }
}
