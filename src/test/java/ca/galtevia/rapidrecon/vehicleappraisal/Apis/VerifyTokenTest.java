package ca.galtevia.rapidrecon.vehicleappraisal.Apis;

import ca.galtevia.rapidrecon.vehicleappraisal.BackendTestRunner;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.ApiModels.Vehicle;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.ApiModels.VehicleDetail;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Constants.VehicleConstants;
import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(BackendTestRunner.class)
public class VerifyTokenTest {

    @After
    public void tearDown() {
        // The inspection type is a static field that outlives each test's application.
        MainApplication.inspectionType = VehicleConstants.defaultInspectionType;
    }

    @Test
    public void aVehicleTokenOpensTheVehicleWithItsDetailsColoursAndInspectionType() throws Exception {
        BackendTestRunner.openVehicle("v-91ab");

        assertEquals(VehicleConstants.InspectionTypes.A, MainApplication.inspectionType);
        Vehicle vehicle = VehicleSessionParser.getsInstance().getVehicle();
        assertEquals(42, vehicle.getId());
        assertEquals(48210, vehicle.getMileage());
        VehicleDetail details = VehicleSessionParser.getsInstance().getVehicleDetail();
        assertEquals("Sedan", details.getModel());
        assertEquals(2, VehicleSessionParser.getsInstance().getVehicleColor().getExterior().size());
        assertEquals("Brick Red", details.getExteriorColor().getColorName());
        assertEquals("Black", details.getInteriorColor().getColorName());
        assertTrue(details.isValid());
    }
}
