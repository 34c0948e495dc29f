/*
 * Checks that the inspection catalogue update reaches the device in two ways. First, during the
 * application's boot, the stored version must reach 2 and additional option 5 must then read H, V,
 * W. Second, a CheckDatabase run with the stored version reset to zero starts offline, retries a
 * minute later once the networks are back, and must leave a device database byte-equal to the
 * backend's full file.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Apis;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import ca.galtevia.rapidrecon.vehicleappraisal.BackendTestRunner;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Constants.DBConstants;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.AdditionalOptionValue;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.AdditionalOptionValuesDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(BackendTestRunner.class)
public class CheckDatabaseTest {

    @Test
    public void theBootGetsTheNewerCatalogueAsAPatchAndAClientWithoutOneGetsTheFullFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The boot copied the bundled catalogue (version 1) and asked the backend for a newer one.
        assertTrue(BackendTestRunner.idleUntil(() -> DBConstants.getDBVersion(DBConstants.INSPECTION_DB_TYPE) == 2));
        // Option 5's values are compared as a list, so both their text and the order the helper
        // returns them must match.
        assertEquals(Arrays.asList("H", "V", "W"), speedRatings(context));

        // With version 0 the device looks as if it has no catalogue, so the next check must bring
        // the whole file.
        DBConstants.updateDBVersion(DBConstants.INSPECTION_DB_TYPE, 0);
        // Started offline, the check is tried again a minute later, by when the device is back.
        final int[] runs = {0};
        connect(context, NetworkInfo.State.DISCONNECTED);
        new CheckDatabase() {
            @Override
            public void execute() {
                // Stops a check that calls itself at once, which would run without end.
                if (++runs[0] < 3) {
                    super.execute();
                }
            }
        }.execute();
        // One run means the offline check did not call execute again itself; any retry has to come
        // from something posted to the main looper.
        assertEquals(1, runs[0]);
        connect(context, NetworkInfo.State.CONNECTED);
        // Advancing the main looper's clock by a minute runs what the check posted for later, now
        // that every network reports connected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));

        assertTrue(BackendTestRunner.idleUntil(() -> DBConstants.getDBVersion(DBConstants.INSPECTION_DB_TYPE) == 2));
        // Both files are read whole, so the device database must equal stubs/data/inspections-2.db
        // byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs", "data", "inspections-2.db")),
                Files.readAllBytes(context.getDatabasePath(DBConstants.INSPECTION_DATABASE_NAME).toPath()));
    }

    /**
     * Every network the connectivity service reports gets the state, so whichever one the app
     * queries sees it.
     */
    private static void connect(Context context, NetworkInfo.State state) {
        for (NetworkInfo network : ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(state);
        }
    }

    /**
     * Reads option 5's values through the app's own helper on the inspection database
     * MainApplication names, keeping only each value's text.
     */
    private static List<String> speedRatings(Context context) {
        List<String> values = new ArrayList<>();
        for (AdditionalOptionValue value : new AdditionalOptionValuesDbHelper(context, MainApplication.getInspectionTypeDb()).getAdditionalOptionValuesByAdditionalOptionId(5)) {
            values.add(value.getValue());
        }
        return values;
    }
}
