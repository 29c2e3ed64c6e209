/*
 * Survey server stand-in written for this project (see SurveyServer): the self-signed key of its
 * TLS endpoints (AwsEndpoint, FtpsEndpoint). The key is made at run time, once per JVM, by the JDK's
 * keytool, for the address the server listens on (CN and an IP subject alternative name), into a
 * PKCS12 file in the temp folder; nothing secret is kept in the tree. A client trusts the stand-in
 * by taking that file as its trust store (see clientContext()).
 */
package surveyserver;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class Tls {
    public static final String PASSWORD = "changeit";
    public static final String TYPE = "PKCS12";
    private static Path keyStore;

    private Tls() {
    }

    /** The PKCS12 file holding the stand-in's key and self-signed certificate for SurveyServer.host(). */
    public static synchronized Path keyStore() throws IOException {
        if (keyStore != null) return keyStore;
        Path dir = Files.createTempDirectory("surveyserver-tls");
        Path file = dir.resolve("server.p12");
        String host = SurveyServer.host();
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        ProcessBuilder pb = new ProcessBuilder(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "30", "-dname", "CN=" + host,
                "-ext", "san=ip:" + host + ",dns:localhost", "-storetype", TYPE, "-keystore", file.toString(),
                "-storepass", PASSWORD, "-keypass", PASSWORD).redirectErrorStream(true);
        pb.redirectOutput(dir.resolve("keytool.log").toFile());
        try {
            Process p = pb.start();
            if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0 || !Files.exists(file)) {
                p.destroy();
                throw new IOException("keytool failed: " + Files.readString(dir.resolve("keytool.log")));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while making the key", e);
        }
        keyStore = file;
        return file;
    }

    private static KeyStore load() throws IOException, GeneralSecurityException {
        KeyStore ks = KeyStore.getInstance(TYPE);
        try (InputStream in = Files.newInputStream(keyStore())) {
            ks.load(in, PASSWORD.toCharArray());
        }
        return ks;
    }

    /** The server side: the stand-in's key. */
    static SSLContext serverContext() throws IOException {
        try {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(load(), PASSWORD.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** A client side that trusts the stand-in's certificate (and nothing else). */
    public static SSLContext clientContext() throws IOException {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(load());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, tmf.getTrustManagers(), null);
            return ctx;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
