/*
 * Signs in as demo on a served run, changes the data that run serves, taps the toolbar icon to
 * sync all servers and waits for the result. The change assigns survey 104 to the user and raises
 * survey 101's revision while removing its resources. After the sync, the list must show the new
 * survey and the stored logo must be gone. The sync button's label is read before and after and
 * must differ.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import testing.AppRun;

/** Job 5: synchronise all servers from the main screen against the survey server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SyncAllTest {

    private final AppRun app = new AppRun();

    @Before
    public void setUp() throws IOException {
        AppRun.clearRealm();
        app.serve();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void syncPicksUpNewSurveyAndRemovesFileOfUnusedResource() throws Exception {
        app.launch().signIn("demo", "DEMO_PASSWORD");
        // Waiting for the list to show the survey also waits for the first sync to store the logo
        // counted next.
        app.await(() -> app.view("contentList") != null && Rows.texts(app.view("contentList")).contains("Store visit"));
        assertEquals(1, files("logo.png").size());
        String label = syncLabel();

        // On the server: survey 104 is assigned to the user, and survey 101's new revision drops its resource.
        Files.writeString(app.data.resolve("assignments.properties"), "demo=101,102,104\n");
        Path definition = app.data.resolve("surveys/101/definition.xml");
        // Three edits: revision 2 becomes 3 so the app takes the definition as new, the Resources
        // block is emptied by a regex whose (?s) lets .* span lines, and the Resource attribute
        // that used the logo is dropped.
        Files.writeString(definition, Files.readString(definition).replace("Revision=\"2\"", "Revision=\"3\"")
                .replaceAll("(?s)<Resources>.*</Resources>", "<Resources/>").replace(" Resource=\"logo.png\"", ""));

        app.click("icon");
        app.await(() -> Rows.texts(app.view("contentList")).contains("Receipt photo") && files("logo.png").isEmpty());
        assertNotEquals(label, syncLabel());
    }

    private String syncLabel() {
        return ((TextView) app.view("syncButton").findViewById(app.current.getResources()
                .getIdentifier("label", "id", app.current.getPackageName()))).getText().toString();
    }

    /** The app's stored files of that name (surveys keep theirs under the external files folder). */
    private List<Path> files(String name) {
        // The stream from Files.walk holds open directories, so it is closed by
        // try-with-resources; an IOException is rethrown unchecked.
        try (Stream<Path> files = Files.walk(app.current.getExternalFilesDir(null).toPath())) {
            return files.filter(f -> f.getFileName().toString().equals(name)).collect(Collectors.toList());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
