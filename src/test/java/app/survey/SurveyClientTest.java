/*
 * Logs in over SOAP to the survey server that AppRun starts before each test and stops after it.
 * login builds and configures a fresh client on every call, sets plain HTTP, and passes a Server
 * that carries the user's credentials. The token builder and ApiError are out-parameters that the
 * client fills: a token on success, the server's error text on refusal.
 */
package app.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratenix.sdk.core.entities.Server;
import com.bratenix.sdk.core.entities.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.SurveyServiceConfig;
import app.error.ApiError;
import server.config.Protocol;
import testing.AppRun;

/** The SOAP login against the survey server stand-in, as the object graph builds the client. */
@RunWith(RobolectricTestRunner.class)
public class SurveyClientTest {

    private final AppRun run = new AppRun();

    @Before
    public void serve() throws Exception {
        run.serve();
    }

    @After
    public void stop() {
        run.stop();
    }

    /**
     * Returns the client's success flag. The caller reads the token or the error from the objects
     * it passed in.
     */
    private static boolean login(String user, String password, StringBuilder token, ApiError error) {
        SurveyClient client = SurveyClientFactory.create();
        SurveyClientUtils.setConfig(client, new SurveyServiceConfig());
        client.configureProtocol(Protocol.HTTP);
        // AppRun.host() carries no port, and AppRun serves on port 80, the default for HTTP.
        Server server = new Server(1, null, false, 0, AppRun.host(), "local", 0, 1, null, null, null, null,
                new User(1, null, user, password));
        return client.useServer(server).loginByName(server, token, error);
    }

    @Test
    public void loginGivesTokenOrTheServersError() {
        StringBuilder token = new StringBuilder();
        ApiError error = new ApiError();
        assertTrue(login("agent", "agent123", token, error));
        assertFalse(token.toString().isEmpty());

        StringBuilder none = new StringBuilder();
        // The same ApiError object is reused. Only the failed attempt's content is asserted, and
        // the fresh builder must stay empty.
        assertFalse(login("agent", "wrong", none, error));
        assertEquals("", none.toString());
        assertEquals("eERR_INVALID_PASSWORD", error.getContent());
    }
}
