package ca.galtevia.rapidrecon.vehicleappraisal.Services;

import android.content.Context;
import android.content.Intent;

import ca.galtevia.rapidrecon.vehicleappraisal.BackendTestRunner;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Constants.PhotoSaveConstants;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.AdditionalOptionResult;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.AdditionalOptionResultsDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.Photo;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.PhotosDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.SectionItemPhoto;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.SectionItemPhotosDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.SectionItemResult;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.SectionItemResultsDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.UploadStatus;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.UploadStatusDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Vehicle.VehiclesDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubs.ReplacementBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(BackendTestRunner.class)
public class QueueServiceTest {

    @Test
    public void theAlarmsPassPostsEveryQueuedKindAndResetsARefusedPostForTheNextPass() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BackendTestRunner.openVehicle("v-91ab");
        // Vehicle 57's row holds a token the backend doesn't take.
        new VehiclesDbHelper(context).getOrCreateOne(57, "v-0000", "2GTV1A5C3K1000587", "{}");

        SectionItemResultsDbHelper results = new SectionItemResultsDbHelper(context);
        SectionItemResult tyre = results.getOrCreateByVehicleIdAndSectionItemId(42, 6);
        tyre.setCondition_type(SectionItemResultsDbHelper.CONDITION_TYPE_BAD);
        tyre.setSection_item_option_id(4);
        tyre.save();
        AdditionalOptionResult brand = new AdditionalOptionResultsDbHelper(context).getOrCreateBySectionItemResultId(tyre.getId(), 1, 42);
        brand.setAdditional_option_value_id(2);
        brand.setAdditional_option_value("Brand B");
        brand.save();
        File damage = new File(PhotoSaveConstants.vehicleDamagePhotoPath(42) + "6.jpg");
        Files.write(damage.toPath(), new byte[]{1, 2, 3});
        new SectionItemPhotosDbHelper(context).create(new SectionItemPhoto(tyre.getId(), damage.getPath(), "", "", 42));
        File front = new File(PhotoSaveConstants.vehicleDamagePhotoPath(42) + "front.jpg");
        Files.write(front.toPath(), new byte[]{4, 5, 6});
        new PhotosDbHelper(context).create(new Photo(42, 1, front.getPath(), "", ""));
        SectionItemResult refused = results.getOrCreateByVehicleIdAndSectionItemId(57, 6);
        refused.setCondition_type(SectionItemResultsDbHelper.CONDITION_TYPE_GOOD);
        refused.save();
        // A queued row whose log lost its result id counts as invalid data and waits for the next pass.
        new VehiclesDbHelper(context).getOrCreateOne(58, "v-0000", "2GTV1A5C3K1000594", "{}");
        SectionItemResult lostResult = results.getOrCreateByVehicleIdAndSectionItemId(58, 6);
        lostResult.setCondition_type(SectionItemResultsDbHelper.CONDITION_TYPE_GOOD);
        lostResult.save();
        UploadStatus lost = new UploadStatusDbHelper(context).getAll(58).get(0);
        lost.setMessage_log("");
        lost.save();

        runTheAlarmsService(context);

        Map<String, Map<String, Object>> posts = ReplacementBackend.syncPosts();
        assertEquals("0", posts.get("42:2:6").get("condition_type"));
        assertEquals("2", posts.get("42:3:6:1").get("additional_option_value_id"));
        assertTrue(Arrays.equals(new byte[]{1, 2, 3}, (byte[]) posts.get("42:4:6").get("photo")));
        assertTrue(Arrays.equals(new byte[]{4, 5, 6}, (byte[]) posts.get("42:5:1").get("photo")));
        List<UploadStatus> done = new UploadStatusDbHelper(context).getAll(42);
        assertEquals(4, done.size());
        for (UploadStatus status : done) {
            assertEquals(1, status.getIs_ready_to_delete());
        }
        assertRefusedAndReady(context, 1);
        assertEquals(1, new UploadStatusDbHelper(context).getAll(58).get(0).getFail_attempts());

        runTheAlarmsService(context);

        assertRefusedAndReady(context, 2);
        assertEquals(1, new UploadStatusDbHelper(context).getAll(42).get(0).getSuccess_attempts());
    }

    /** Fires the repeating alarm UploadQueueManager set at boot and runs the service it starts. */
    private static void runTheAlarmsService(Context context) {
        ShadowAlarmManager alarms = shadowOf(MainApplication.alarmManager);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(QueueService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(QueueService.class, started).create().get().onHandleIntent(started);
    }

    private static void assertRefusedAndReady(Context context, int failures) {
        List<UploadStatus> refused = new UploadStatusDbHelper(context).getAll(57);
        assertEquals(1, refused.size());
        assertEquals(failures, refused.get(0).getFail_attempts());
        assertTrue(refused.get(0).readyForUpload());
    }
}
