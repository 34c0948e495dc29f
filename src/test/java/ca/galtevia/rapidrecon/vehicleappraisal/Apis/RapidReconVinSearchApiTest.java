package ca.galtevia.rapidrecon.vehicleappraisal.Apis;

import ca.galtevia.rapidrecon.vehicleappraisal.Apis.Parsers.RapidReconLoginParser;
import ca.galtevia.rapidrecon.vehicleappraisal.Apis.Parsers.RapidReconVinSearchParser;
import ca.galtevia.rapidrecon.vehicleappraisal.BackendTestRunner;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.RapidReconLoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(BackendTestRunner.class)
public class RapidReconVinSearchApiTest {

    private final List<String> succeeded = new ArrayList<>();
    private final List<String> failed = new ArrayList<>();

    @Before
    public void setUp() {
        RapidReconLoginManager.logout();
    }

    @Test
    public void aLoggedInUserFindsTheVehiclesWhoseVinHoldsTheFragment() throws Exception {
        final List<String> login = new ArrayList<>();
        new RapidReconLoginApi("omar", "walk-around-31", RuntimeEnvironment.getApplication(), new RapidReconLoginApi.RapidReconLoginApiListener() {
            @Override
            public void processSuccessJsonString(String response) {
                login.add(response);
            }

            @Override
            public void processFailedJsonString(String response) {
            }

            @Override
            public void processFailedInternetConnection() {
            }
        }).execute();
        assertTrue(BackendTestRunner.idleUntil(() -> !login.isEmpty()));
        assertTrue(new RapidReconLoginManager(new RapidReconLoginParser(login.get(0))).doLogin());

        search("k1000587");

        assertEquals(1, succeeded.size());
        RapidReconVinSearchParser parser = new RapidReconVinSearchParser(succeeded.get(0));
        assertTrue(parser.isValidData());
        assertEquals(1, parser.getVinSearchResults().size());
        assertEquals("2GTV1A5C3K1000587", parser.getVinSearchResults().get(0).vin);
        assertEquals("v-3c07", parser.getVinSearchResults().get(0).token);
        assertEquals("2017 Galtevia Wagon", parser.getVinSearchResults().get(0).yearMakeModel);
    }

    @Test
    public void aRefusedSearchReachesTheFailureCallback() throws Exception {
        search("2GTV");

        assertEquals(0, succeeded.size());
        assertEquals(1, failed.size());
        assertTrue(failed.get(0).contains("auth-not-authenticated"));
    }

    private void search(String keyword) throws InterruptedException {
        new RapidReconVinSearchApi(keyword, RuntimeEnvironment.getApplication(), new RapidReconVinSearchApi.RapidVinSearchApiListener() {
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
                failed.add(null);
            }
        }).execute();
        assertTrue(BackendTestRunner.idleUntil(() -> succeeded.size() + failed.size() > 0));
    }
}
