/*
 * Drives InspectionStartActivity, the screen a picked vehicle opens, against the replacement
 * backend. open goes through BackendTestRunner.openVehicle so the session and vehicles.db hold the
 * vehicle, builds the activity from the intent login started, and forgets any services started so
 * far. The tests check the fields shown for a stored vehicle, that the start button depends on
 * mileage, and where back navigation leads. They also check that each edit reaches the session
 * JSON and starts VehicleInformationSaveService, and that after that service runs, reopening shows
 * the edits from the backend.
 */
package ca.galtevia.rapidrecon.vehicleappraisal;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import ca.galtevia.rapidrecon.vehicleappraisal.Activities.IntroSlidesActivity;
import ca.galtevia.rapidrecon.vehicleappraisal.Services.VehicleInformationSaveService;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionParser;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionSingleton;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.ReplacementBackend;

import static ca.galtevia.rapidrecon.vehicleappraisal.BackendTestRunner.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(BackendTestRunner.class)
public class InspectionStartActivityTest {

    /**
     * Replaced by each open; every helper below reads its views from it.
     */
    private InspectionStartActivity activity;

    /** Opens the vehicle as a picked search row does. */
    private void open(String token) throws Exception {
        activity = Robolectric.buildActivity(InspectionStartActivity.class, BackendTestRunner.openVehicle(token)).setup().get();
        // Cleared so syncStarted only sees services started by the edits that follow.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean checked(int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    private void pick(int field, int index) {
        activity.findViewById(field).performClick();
        // The latest alert dialog is the list the click just opened; clickOnItem picks the row at
        // index.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    private void pickColor(int field, int grid) throws InterruptedException {
        activity.findViewById(field).performClick();
        // The colour picker is a plain Dialog, so it is fetched with ShadowDialog, not
        // ShadowAlertDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView colors = dialog.findViewById(grid);
        // The grid fills asynchronously, so it waits for at least one child before clicking the
        // first.
        assertTrue(idleUntil(() -> colors.getChildCount() > 0));
        colors.getChildAt(0).performClick();
    }

    /** True when a sync was started since the last call. */
    private boolean syncStarted() {
        // Only the next started service is examined and the rest are cleared, so each call judges
        // one edit; if an edit started several services, the save service must be the first.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        return service != null && service.getComponent().getClassName().equals(VehicleInformationSaveService.class.getName());
    }

    private static JSONObject vehicle() throws Exception {
        // Parsed anew on each call so it reflects the latest edit.
        return new JSONObject(VehicleSessionSingleton.getsInstance().getVehicle());
    }

    private static JSONObject details() throws Exception {
        return new JSONObject(VehicleSessionSingleton.getsInstance().getVehicleDetails());
    }

    @Test
    public void showsTheOpenedVehicleWithItsStoredValues() throws Exception {
        open("v-91ab");
        assertEquals("2019 Galtevia Sedan", activity.getTitle().toString());
        assertEquals("2GTV1A5C3K1000421", text(R.id.vin));
        // The VIN of an opened vehicle can't be edited.
        assertFalse(activity.findViewById(R.id.vin).isEnabled());
        assertEquals("48210", text(R.id.mileage));
        assertEquals("KMS", text(R.id.mileageUnitEdit));
        assertEquals("Automatic", text(R.id.transmissionTypeEdit));
        assertEquals("Red", text(R.id.exterior_color));
        assertEquals("Black", text(R.id.interior_color));
        assertFalse(checked(R.id.is_vehicle_smoked_in));
        assertFalse(checked(R.id.have_hail_damage));

        // A vehicle stored without its colours is still read, with no colour picked.
        VehicleSessionSingleton.getsInstance().setVehicleColors("");
        // Without the reset, getsInstance would return the parser built before the colours were
        // cleared.
        VehicleSessionParser.resetInstance();
        // No colour is null, not an empty string.
        assertNull(VehicleSessionParser.getsInstance().getVehicleDetail().getExteriorColor());
    }

    @Test
    public void startNeedsAMileageOpensTheInspectionAndBackReturnsToLogin() throws Exception {
        open("v-91ab");
        View start = activity.findViewById(R.id.startInspection);
        assertTrue(start.isEnabled());
        ((TextView) activity.findViewById(R.id.mileage)).setText("");
        // Clearing the text alone disables start, with no click needed.
        assertFalse(start.isEnabled());
        ((TextView) activity.findViewById(R.id.mileage)).setText("48210");
        assertTrue(start.isEnabled());

        start.performClick();
        // With a mileage present, start opens the intro slides.
        assertEquals(IntroSlidesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.onBackPressed();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // Back starts login with CLEAR_TASK, so nothing stays below it, and this screen finishes.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachEditIsSavedToTheSessionAndSyncedToTheBackend() throws Exception {
        // Uses v-3c07, not v-91ab, because the backend's state is shared by all tests and other
        // tests expect v-91ab unchanged.
        open("v-3c07");
        ((TextView) activity.findViewById(R.id.mileage)).setText("12345");
        // Typing the mileage stores it as a number in the vehicle JSON at once.
        assertEquals(12345, vehicle().getInt("mileage"));
        assertTrue(syncStarted());
        // Row 0 of the unit list shows KMS and is stored as k in odo_units.
        pick(R.id.mileageUnitEdit, 0);
        assertEquals("KMS", text(R.id.mileageUnitEdit));
        assertEquals("k", details().getString("odo_units"));
        assertTrue(syncStarted());
        pick(R.id.transmissionTypeEdit, 0);
        // Row 0 of the transmission list is id 1, shown later as Automatic.
        assertEquals(1, details().getInt("transmission_type_id"));
        assertTrue(syncStarted());
        pickColor(R.id.exterior_color, R.id.color_recycle_view);
        // The first chip of the specific grid sets ext_color_hash; the generic grid's pick below
        // replaces it.
        assertEquals("1F4E9A", details().getString("ext_color_hash"));
        assertTrue(syncStarted());
        pickColor(R.id.exterior_color, R.id.color_recycle_view_generic);
        assertEquals("0000FF", details().getString("ext_color_hash"));
        assertTrue(syncStarted());
        pickColor(R.id.interior_color, R.id.color_recycle_view);
        assertEquals("808080", details().getString("int_color_hash"));
        assertTrue(syncStarted());
        // The labels beside the boxes toggle them (android:onClick).
        ((ViewGroup) activity.findViewById(R.id.is_vehicle_smoked_in).getParent()).getChildAt(1).performClick();
        // A checked box is stored as 1.
        assertEquals(1, vehicle().getInt("is_smoked_in"));
        assertTrue(syncStarted());
        ((ViewGroup) activity.findViewById(R.id.have_hail_damage).getParent()).getChildAt(1).performClick();
        assertEquals(1, vehicle().getInt("is_hail_damage"));
        assertTrue(syncStarted());

        // Robolectric only records startService, so the save service is run here by hand to push
        // the edits.
        Robolectric.buildService(VehicleInformationSaveService.class).create().startCommand(0, 1);
        // The backend's record 57 is read through String.valueOf, so a mileage stored as number or
        // string matches.
        assertTrue(idleUntil(() -> "12345".equals(String.valueOf(ReplacementBackend.vehicle(57).get("mileage")))));

        // Opened again, the vehicle comes back from the backend with every edit.
        open("v-3c07");
        assertEquals("12345", text(R.id.mileage));
        assertEquals("KMS", text(R.id.mileageUnitEdit));
        assertEquals("Automatic", text(R.id.transmissionTypeEdit));
        // The exterior colour is checked by hash, the interior by the label Grey that its picked
        // hash shows.
        assertEquals("0000FF", details().getString("ext_color_hash"));
        assertEquals("Grey", text(R.id.interior_color));
        assertTrue(checked(R.id.is_vehicle_smoked_in));
        assertTrue(checked(R.id.have_hail_damage));
    }
}
