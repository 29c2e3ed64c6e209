/*
 * Survey server stand-in written for this project (see SurveyServer): the FTPS server that media
 * answers of upload type 2 go to. Apache FtpServer (org.apache.ftpserver:ftpserver-core, test
 * scope), implicit TLS with the Tls key, on SurveyServer.host():port, default 990
 * (-Dsurveyserver.ftpsPort); passive data connections, protected (PROT P) as the app asks.
 * Users come from the data folder's ftps.properties (user=password; "folders" lists the folders
 * to create, comma-separated); all users share the home folder <out>/ftps, where what they store
 * stays.
 */
package surveyserver;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Consumer;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

final class FtpsEndpoint {
    private final FtpServer server;
    private final int port;

    FtpsEndpoint(int port, Path dataDir, Path out, Consumer<String> log) throws IOException {
        this.port = port;
        Path home = out.resolve("ftps");
        Files.createDirectories(home);
        Properties users = new Properties();
        Path file = dataDir.resolve("ftps.properties");
        if (Files.exists(file)) {
            try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                users.load(r);
            }
        }
        for (String folder : users.getProperty("folders", "").split(",")) {
            if (!folder.isBlank()) Files.createDirectories(home.resolve(folder.trim()).normalize());
        }
        users.remove("folders");

        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress(SurveyServer.host());
        listener.setPort(port);
        SslConfigurationFactory ssl = new SslConfigurationFactory();
        ssl.setKeystoreFile(Tls.keyStore().toFile());
        ssl.setKeystoreType(Tls.TYPE);
        ssl.setKeystorePassword(Tls.PASSWORD);
        ssl.setKeyPassword(Tls.PASSWORD);
        listener.setSslConfiguration(ssl.createSslConfiguration());
        listener.setImplicitSsl(true);
        factory.addListener("default", listener.createListener());

        UserManager manager = new PropertiesUserManagerFactory().createUserManager();
        List<Authority> write = Collections.singletonList(new WritePermission());
        try {
            for (String name : users.stringPropertyNames()) {
                BaseUser user = new BaseUser();
                user.setName(name);
                user.setPassword(users.getProperty(name));
                user.setHomeDirectory(home.toString());
                user.setAuthorities(write);
                manager.save(user);
            }
        } catch (FtpException e) {
            throw new IOException(e);
        }
        factory.setUserManager(manager);
        Map<String, Ftplet> ftplets = new HashMap<>(); // the server clears it on stop
        ftplets.put("log", new DefaultFtplet() {
            @Override
            public FtpletResult onUploadEnd(FtpSession session, FtpRequest request) throws FtpException {
                log.accept("FTPS STOR user=" + session.getUser().getName() + " "
                        + session.getFileSystemView().getWorkingDirectory().getAbsolutePath() + " "
                        + request.getArgument() + " -> stored");
                return FtpletResult.DEFAULT;
            }
        });
        factory.setFtplets(ftplets);
        server = factory.createServer();
        try {
            server.start();
        } catch (FtpException e) {
            throw new IOException("FTPS endpoint did not start on " + SurveyServer.host() + ":" + port, e);
        }
    }

    int port() {
        return port;
    }

    void stop() {
        server.stop();
    }
}
