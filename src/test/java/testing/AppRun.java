package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bratenix.ui.activity.LauncherActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import surveyserver.SurveyServer;

/**
 * Runs the app the way a user would under Robolectric: starts it from LauncherActivity, follows the
 * activities it starts, types and taps by view id, and serves it the survey server stand-in (on
 * port 80 of SurveyServer.host(), as the app's host field takes no port) over a copy of the
 * sample data that a test may change.
 */
public final class AppRun {

    public Activity current;
    private ActivityController<? extends Activity> controller;
    public SurveyServer server;
    public Path data;
    public Path out;

    /** Starts the server stand-in over a fresh copy of stubs/server/data. */
    public AppRun serve() throws IOException {
        Path root = Files.createTempDirectory("surveyserver");
        data = root.resolve("data");
        out = root.resolve("out");
        Path sample = Path.of(System.getProperty("surveyserver.data"));
        try (Stream<Path> files = Files.walk(sample)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, data.resolve(sample.relativize(file).toString()));
            }
        }
        server = SurveyServer.start(80, data, out);
        return this;
    }

    public void stop() {
        if (server != null) server.stop();
    }

    public static String host() {
        return SurveyServer.host();
    }

    /** Realm's stand-in keeps its records for the life of the JVM: tests start from an empty one. */
    public static void clearRealm() {
        io.realm.RealmConfiguration config = io.realm.Realm.getDefaultConfiguration();
        if (config != null) io.realm.Realm.deleteRealm(config);
    }

    public AppRun launch() throws InterruptedException {
        controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        current = controller.get();
        return settle();
    }

    /** Signs in through the sign-in screen (it must be showing). */
    public AppRun signIn(String user, String password) throws InterruptedException {
        type("userNameInput", user);
        type("passwordInput", password);
        type("urlInput", host());
        return click("secondaryButton");
    }

    public View view(String id) {
        return current.findViewById(current.getResources().getIdentifier(id, "id", current.getPackageName()));
    }

    public AppRun type(String id, String text) {
        ((EditText) view(id)).setText(text);
        return this;
    }

    public AppRun click(String id) throws InterruptedException {
        view(id).performClick();
        return settle();
    }

    /** Runs the main looper until the app has been quiet for a while, following started activities. */
    public AppRun settle() throws InterruptedException {
        return settle(1500);
    }

    public AppRun settle(long quietMillis) throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 30000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < quietMillis) {
            if (!shadowOf(android.os.Looper.getMainLooper()).isIdle()) {
                quietSince = System.currentTimeMillis();
            }
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                ActivityController<? extends Activity> below = controller;
                controller = Robolectric.buildActivity(activityClass(next), next).setup();
                current = controller.get();
                // As on a device, the screen underneath stops (and ends if it finished).
                if (below.get().isFinishing()) below.pause().stop().destroy(); else below.pause().stop();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
        return this;
    }

    /** Runs the main looper, following started activities, until the condition holds (or fails after 30 s). */
    public AppRun await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in 30 s");
            settle(100);
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the server stand-in's FTPS and AWS (S3, Cognito) endpoints and points the app's clients
     * at them: the JVM trusts the stand-in's self-signed key (the FTPS upload's trust manager reads
     * the default trust store; the AWS SDK's connections take the default socket factory) and the AWS
     * SDK reads its endpoints from the stand-in's regions file (the SDK's own override setting).
     */
    public AppRun secure() throws IOException {
        server.startSecure();
        System.setProperty("javax.net.ssl.trustStore", surveyserver.Tls.keyStore().toString());
        System.setProperty("javax.net.ssl.trustStorePassword", surveyserver.Tls.PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", surveyserver.Tls.TYPE);
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(surveyserver.Tls.clientContext().getSocketFactory());
        System.setProperty("com.amazonaws.regions.RegionUtils.fileOverride", server.awsRegionsFile().toString());
        return this;
    }

    /** An object of the app's graph, by the generated component's provider field (e.g. "providesDatabaseProvider"). */
    @SuppressWarnings("unchecked")
    public static <T> T graph(String providerField) throws ReflectiveOperationException {
        Object component = ((dagger.hilt.internal.GeneratedComponentManager<?>) RuntimeEnvironment.getApplication())
                .generatedComponent();
        java.lang.reflect.Field field = component.getClass().getDeclaredField(providerField);
        field.setAccessible(true);
        return (T) ((javax.inject.Provider<?>) field.get(component)).get();
    }

    /** Runs a suspend function of the app (e.g. a Database call) to its end. */
    public static <T> T block(kotlin.jvm.functions.Function2<kotlinx.coroutines.CoroutineScope,
            kotlin.coroutines.Continuation<? super T>, Object> call) throws InterruptedException {
        return kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, call);
    }
}
