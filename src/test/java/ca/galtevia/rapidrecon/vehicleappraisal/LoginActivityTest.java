/*
 * Drives LoginActivity against the replacement backend: login with a missing, a wrong and the
 * right password, logout, a VIN fragment search whose rows open a vehicle, and switching between
 * vehicles. setUp logs out and builds a fresh activity for each test. Opening a vehicle starts
 * InspectionStartActivity and fills the session, vehicles.db and MainApplication's inspection
 * type. The last test checks that singletons keyed to a vehicle follow the newer one.
 */
package ca.galtevia.rapidrecon.vehicleappraisal;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ca.galtevia.rapidrecon.vehicleappraisal.Apis.Parsers.RapidReconVinSearchParser;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Constants.VehicleConstants;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.Section;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.SideMenuModel;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Vehicle.VehiclesDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.InspectionMain;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.InspectionMainMenu;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.RapidReconLoginManager;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionSingleton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static ca.galtevia.rapidrecon.vehicleappraisal.BackendTestRunner.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(BackendTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;

    @Before
    public void setUp() {
        // The login prefs are held in a static field, so an earlier test's login would remain.
        RapidReconLoginManager.logout();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Fills both fields and clicks, leaving any validation and request to the activity.
     */
    private void logIn(String username, String password) {
        ((EditText) activity.findViewById(R.id.username)).setText(username);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.loginButton).performClick();
    }

    private boolean told(int message) {
        // False when no toast has been shown or its text differs from the string resource.
        return activity.getString(message).equals(ShadowToast.getTextOfLatestToast());
    }

    /** Picks a vehicle as a search row does and returns the screen it starts. */
    private Intent open(String token) throws InterruptedException {
        // Unlike BackendTestRunner.openVehicle, this uses the test's own activity and does not
        // reset the session.
        activity.selectedItem(new RapidReconVinSearchParser.RapidReconVinSearchData("", token, ""));
        assertTrue(idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aWrongPasswordIsToldAndStoresNothingTheRightOneLogsInAndLogoutEndsIt() throws Exception {
        // An empty password is refused before any request, so the toast is checked without
        // waiting.
        logIn("ann", "");
        assertTrue(told(R.string.login_missing));

        logIn("ann", "wrong");
        // The wrong password's toast only comes after the backend replies, so it is awaited.
        assertTrue(idleUntil(() -> told(R.string.login_failed)));
        assertNull(RapidReconLoginManager.getUserToken());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginForm).getVisibility());

        logIn("ann", "tyre-check-12");
        // The username and user id 12 are then read from what the login stored.
        assertTrue(idleUntil(RapidReconLoginManager::isLoggedIn));
        assertEquals("ann", RapidReconLoginManager.getUsername());
        assertEquals(12, (int) RapidReconLoginManager.getUserId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.searchForm).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loginForm).getVisibility());

        // Logout from the options menu takes effect at once, with no wait.
        shadowOf(activity).clickMenuItem(R.id.logout);
        assertFalse(RapidReconLoginManager.isLoggedIn());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginForm).getVisibility());
    }

    @Test
    public void aVinFragmentListsTheMatchingVehiclesAndPickingOneOpensIt() throws Exception {
        logIn("ann", "tyre-check-12");
        assertTrue(idleUntil(RapidReconLoginManager::isLoggedIn));
        ((EditText) activity.findViewById(R.id.keyword)).setText("c3k1000");
        activity.findViewById(R.id.searchButton).performClick();

        RecyclerView list = activity.findViewById(R.id.vinSearchList);
        // Waits for exactly two rows, the two matching VINs.
        assertTrue(idleUntil(() -> list.getChildCount() == 2));
        View row = list.getChildAt(0);
        assertEquals("2GTV1A5C3K1000421", ((TextView) row.findViewById(R.id.vinSearchItemLabel)).getText().toString());
        assertEquals("2019 Galtevia Sedan", ((TextView) row.findViewById(R.id.vinSearchItemDescLabel)).getText().toString());
        assertEquals("2GTV1A5C3K1000587", ((TextView) list.getChildAt(1).findViewById(R.id.vinSearchItemLabel)).getText().toString());

        // Clicking the first row opens v-91ab, which is vehicle 42 with type A.
        row.performClick();
        assertTrue(idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals(InspectionStartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("v-91ab", VehicleSessionSingleton.getsInstance().getVehicleToken());
        assertEquals(VehicleConstants.InspectionTypes.A, MainApplication.inspectionType);
        // Opening stores the vehicle in vehicles.db as well as in the session.
        assertNotNull(new VehiclesDbHelper(activity).getOne(42));
    }

    @Test
    public void openingAnotherVehicleKeepsNothingOfThePreviousOne() throws Exception {
        open("v-3c07");
        InspectionMainMenu.initInstance();
        // Section 6 is missing for v-3c07, so its inspection type is not A.
        assertFalse(sectionIds(MainApplication.getSections(2)).contains(6));
        // Creates the side menu singleton for the first vehicle, so the check below can tell
        // whether it was replaced.
        SideMenuModel.getsInstance();

        open("v-91ab");
        InspectionMainMenu.initInstance();
        // Section 6 is in menu 2 for type A only.
        assertTrue(sectionIds(MainApplication.getSections(2)).contains(6));
        // topMenuState writes to preferences named from the vehicle id, so 42 in the names shows
        // InspectionMain follows the newer vehicle.
        InspectionMain.getInstance().topMenuState(3);
        assertEquals(3, activity.getSharedPreferences("42_INSPECTION_STATUS", 0).getInt("42_TOP_MENU", 0));
        // vehicleId 42 shows the side menu singleton was rebuilt and does not hold the first
        // vehicle.
        assertEquals(42, (int) SideMenuModel.getsInstance().vehicleId);
    }

    private static List<Integer> sectionIds(List<Section> sections) {
        List<Integer> ids = new ArrayList<>();
        for (Section section : sections) {
            ids.add(section.getId());
        }
        return ids;
    }
}
