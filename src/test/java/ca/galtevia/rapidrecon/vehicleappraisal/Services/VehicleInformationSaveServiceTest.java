package ca.galtevia.rapidrecon.vehicleappraisal.Services;

import ca.galtevia.rapidrecon.vehicleappraisal.BackendTestRunner;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.ApiModels.Vehicle;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionParser;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.ReplacementBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(BackendTestRunner.class)
public class VehicleInformationSaveServiceTest {

    @Test
    public void aSavedMileageIsSyncedAndTheTokenCheckAnswersIt() throws Exception {
        BackendTestRunner.openVehicle("v-3c07");
        Vehicle vehicle = VehicleSessionParser.getsInstance().getVehicle();
        final int mileage = vehicle.getMileage() + 1250;
        vehicle.setMileage(mileage);
        vehicle.save();

        Robolectric.buildService(VehicleInformationSaveService.class).create().startCommand(0, 1);

        assertTrue(BackendTestRunner.idleUntil(() -> ((Number) ReplacementBackend.vehicle(57).get("mileage")).intValue() == mileage));
        BackendTestRunner.openVehicle("v-3c07");
        assertEquals(mileage, VehicleSessionParser.getsInstance().getVehicle().getMileage());

        // A refused sync is tried again by an alarm a minute later, not by a new start at once.
        VehicleSessionSingleton.getsInstance().setToken("v-0000");
        Robolectric.buildService(VehicleInformationSaveService.class).create().startCommand(0, 2);
        assertTrue(BackendTestRunner.idleUntil(() -> BackendTestRunner.retryScheduled(VehicleInformationSaveService.class)));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
