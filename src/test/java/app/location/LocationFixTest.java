/*
 * Grants fine location and signs in. It then feeds one GPS fix to the shadowed LocationManager,
 * completes an interview and expects the fix's latitude and longitude in the finished file. The
 * order matters: the fix is simulated before the survey opens, so the interview is created after
 * the app has received it.
 */
package app.location;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.AppRun;
import testing.InterviewDriver;

/** Job 12: a fix of the platform's location provider reaches LocationHolder and the next interview. */
@RunWith(RobolectricTestRunner.class)
public class LocationFixTest {

    private AppRun run;

    @Before
    public void setUp() throws Exception {
        AppRun.clearRealm();
        run = new AppRun().serve();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void fixOnThePlatformProviderGoesIntoTheNextInterview() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before sign-in, so the app may listen for location from the
        // start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        InterviewDriver interview = new InterviewDriver(run).signIn("agent", "agent123");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.8566);
        fix.setLongitude(2.3522);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);

        interview.openSurvey("Street poll").identify().next("transport=2").next("remark=ok");

        File done = new File(interview.surveyFolder(102), "intvw_1.xml");
        // The finished file appears only after the last page is answered, so this waits for it to
        // exist before reading it.
        interview.await(done::exists);
        String xml = Files.readString(done.toPath());
        assertTrue(xml, xml.contains("Latitude=\"48.8566\"") && xml.contains("Longitude=\"2.3522\""));
    }
}
