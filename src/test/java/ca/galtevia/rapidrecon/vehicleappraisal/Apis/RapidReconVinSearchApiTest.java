/*
 * Checks that a VIN search made while logged out ends in the listener's failure path with a reply
 * containing auth-not-authenticated, and never reaches its success path.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Apis;

import ca.galtevia.rapidrecon.vehicleappraisal.BackendTestRunner;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.RapidReconLoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(BackendTestRunner.class)
public class RapidReconVinSearchApiTest {

    @Test
    public void aRefusedSearchReachesTheFailureCallback() throws Exception {
        // The lists are final so the anonymous listener can fill them; the poll below stops once
        // either holds an entry.
        final List<String> succeeded = new ArrayList<>();
        final List<String> failed = new ArrayList<>();
        // The login prefs are held in a static field that outlives each test's application.
        RapidReconLoginManager.logout();

        new RapidReconVinSearchApi("2GTV", RuntimeEnvironment.getApplication(), new RapidReconVinSearchApi.RapidVinSearchApiListener() {
            @Override
            public void processSuccessString(String response) {
                succeeded.add(response);
            }

            @Override
            public void processFailedString(String response) {
                failed.add(response);
            }

            @Override
            public void processFailedInternetConnection() {
                // A lost connection is recorded as null in the failed list, so it still ends the
                // wait.
                failed.add(null);
            }
        }).execute();
        // Waits for any of the three callbacks, for up to ten seconds.
        assertTrue(BackendTestRunner.idleUntil(() -> succeeded.size() + failed.size() > 0));

        assertEquals(0, succeeded.size());
        // If the connection callback fired instead, failed.get(0) is null and contains throws, so
        // the test fails.
        assertTrue(failed.get(0).contains("auth-not-authenticated"));
    }
}
