/*
 * Follows a dashboard photo from device to backend and back. A small JPEG is written and attached
 * to the opened vehicle 42, then uploaded by DashboardPhotoSaveService, and the backend's stored
 * copy must match it byte for byte. DashboardPhotoGet then replaces the photo's path with the
 * backend's URL, and its image must load. A second upload under a token the backend refuses must
 * leave a retry alarm and start no service.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Services;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import ca.galtevia.rapidrecon.vehicleappraisal.Apis.DashboardPhotoGet;
import ca.galtevia.rapidrecon.vehicleappraisal.BackendTestRunner;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.ApiModels.Vehicle;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.ApiModels.VehicleDashBoardPhoto;
import ca.galtevia.rapidrecon.vehicleappraisal.Interfaces.DashboardPhotoGetAble;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionParser;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.ReplacementBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(BackendTestRunner.class)
public class DashboardPhotoSaveServiceTest {

    @Test
    public void theDashboardPhotoIsStoredAndComesBackAsAUrlWhoseImageLoads() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Opening v-91ab puts vehicle 42 into the session; the returned intent isn't needed.
        BackendTestRunner.openVehicle("v-91ab");
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "dashboard.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Any valid image serves; an 8 by 8 bitmap compressed as JPEG at quality 90 keeps the
            // file small.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        final Vehicle vehicle = VehicleSessionParser.getsInstance().getVehicle();
        vehicle.setVehicleDashBoardPhoto(new VehicleDashBoardPhoto(file.getPath(), false));

        // Robolectric doesn't run started services, so the service is built and given a start
        // command by hand.
        Robolectric.buildService(DashboardPhotoSaveService.class).create().startCommand(0, 1);
        final byte[] photo = Files.readAllBytes(file.toPath());
        // The upload is awaited by comparing the backend's stored bytes for vehicle 42 with the
        // file's.
        assertTrue(BackendTestRunner.idleUntil(() -> Arrays.equals(photo, ReplacementBackend.dashboardPhoto(42))));

        final List<String> replies = new ArrayList<>();
        // Asks with the session's token and the vehicle's id, both those of vehicle 42.
        new DashboardPhotoGet(VehicleSessionSingleton.getsInstance().getVehicleToken(), context, vehicle.getId(), new DashboardPhotoGetAble() {
            @Override
            public void processSuccessJsonString(String jsonString) {
                replies.add(jsonString);
            }

            @Override
            public void processFailedJsonString(String jsonString) {
            }

            @Override
            public void processFailedInternetConnection() {
            }
        }).execute();
        // The failure callbacks do nothing, so a failed request shows up only as this wait timing
        // out.
        assertTrue(BackendTestRunner.idleUntil(() -> !replies.isEmpty()));
        // After the reply, the image path is the backend's URL, no longer the local file.
        assertEquals("https://inspections.example/files/42/dashboard.jpg", vehicle.getVehicleDashBoardPhoto().getImagePath());
        // The image is loaded from that URL asynchronously, so it is awaited.
        assertTrue(BackendTestRunner.idleUntil(() -> vehicle.getVehicleDashBoardPhoto().getImage() != null));

        // A refused upload is tried again by an alarm a minute later, not by a new start at once.
        vehicle.setVehicleDashBoardPhoto(new VehicleDashBoardPhoto(file.getPath(), false));
        // A new unsent photo and a token the backend refuses set up the retry case.
        VehicleSessionSingleton.getsInstance().setToken("v-0000");
        // A distinct start id, so this is a second start of the service.
        Robolectric.buildService(DashboardPhotoSaveService.class).create().startCommand(0, 2);
        assertTrue(BackendTestRunner.idleUntil(() -> BackendTestRunner.retryScheduled(DashboardPhotoSaveService.class)));
        // No service start is recorded, so the retry rests on the alarm alone.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
