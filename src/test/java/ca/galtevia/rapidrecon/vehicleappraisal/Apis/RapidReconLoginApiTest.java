package ca.galtevia.rapidrecon.vehicleappraisal.Apis;

import ca.galtevia.rapidrecon.vehicleappraisal.Apis.Parsers.RapidReconLoginParser;
import ca.galtevia.rapidrecon.vehicleappraisal.BackendTestRunner;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.RapidReconLoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(BackendTestRunner.class)
public class RapidReconLoginApiTest {

    private final List<String> succeeded = new ArrayList<>();
    private final List<String> failed = new ArrayList<>();

    @Before
    public void setUp() {
        // The login prefs are held in a static field that outlives each test's application.
        RapidReconLoginManager.logout();
    }

    @Test
    public void aUserLogsInAndTheSessionIsStored() throws Exception {
        logIn("ann", "tyre-check-12");

        assertEquals(1, succeeded.size());
        assertTrue(new RapidReconLoginManager(new RapidReconLoginParser(succeeded.get(0))).doLogin());
        assertEquals("u-ann-7f3c", RapidReconLoginManager.getUserToken());
        assertEquals("ann", RapidReconLoginManager.getUsername());
        assertEquals(Integer.valueOf(12), RapidReconLoginManager.getUserId());
        assertEquals("Galtevia Motors", RapidReconLoginManager.getOrganization());
    }

    @Test
    public void aWrongPasswordReachesTheFailureAndStoresNothing() throws Exception {
        logIn("ann", "tyre-check-13");

        assertEquals(0, succeeded.size());
        assertEquals(1, failed.size());
        assertFalse(new RapidReconLoginParser(failed.get(0)).isValidToken());
        assertFalse(RapidReconLoginManager.isLoggedIn());
    }

    private void logIn(String username, String password) throws InterruptedException {
        new RapidReconLoginApi(username, password, RuntimeEnvironment.getApplication(), new RapidReconLoginApi.RapidReconLoginApiListener() {
            @Override
            public void processSuccessJsonString(String response) {
                succeeded.add(response);
            }

            @Override
            public void processFailedJsonString(String response) {
                failed.add(response);
            }

            @Override
            public void processFailedInternetConnection() {
                failed.add(null);
            }
        }).execute();
        assertTrue(BackendTestRunner.idleUntil(() -> succeeded.size() + failed.size() > 0));
    }
}
