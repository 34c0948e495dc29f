/*
 * Checks that the photo descriptions the backend serves during the application's boot are cached
 * and read back by a fresh PhotoDetailsMap. The wait targets photo type 10's description, and then
 * the set of cached photo type ids must match exactly.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models;

import ca.galtevia.rapidrecon.vehicleappraisal.BackendTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(BackendTestRunner.class)
public class PhotoDetailsMapTest {

    @Test
    public void theBootCachesThePhotoDescriptionsTheBackendServes() throws Exception {
        // MainApplication's boot asked the backend through PhotoDetailsMap.boot(); a new map reads the cache.
        assertTrue(BackendTestRunner.idleUntil(() -> "Start the engine and shoot the dashboard with the gauges lit."
                .equals(description(10))));

        // Sets are compared, so key order doesn't matter; ids 2, 5 and 7 must be absent.
        assertEquals(new HashSet<>(Arrays.asList(1, 3, 4, 6, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17)),
                new HashSet<>(new PhotoTypeDetails.PhotoDetailsMap().getPhotosArray().keySet()));
    }

    private static String description(int photoTypeId) {
        // A new map on every poll reads the cache again; if id 10 is still missing, get returns
        // null and the chained call throws out of idleUntil.
        return new PhotoTypeDetails.PhotoDetailsMap().getPhotosArray().get(photoTypeId).getPhotoTypeDetailItem().getDescription();
    }
}
