/*
 * Checks the inspection data layer against the databases copied at boot. The tests cover both
 * database files and their versions, menus and sections loaded for type B in their listed order
 * without a type A only section, and item selection by type flag. They also check that an item is
 * done only when all its damages are decided, that saving a result queues an upload, and that
 * executeSql runs a text of several statements. setUp fixes the inspection type and empties
 * SectionsDbHelper.nonTechMenu, both static, so no test depends on what an earlier one left
 * behind.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Constants.DBConstants;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Constants.VehicleConstants;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.InspectionMenu;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.InspectionsDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.Section;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.SectionItem;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.SectionItemsDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.SectionsDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.SectionItemResult;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.SectionItemResultsDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.UploadStatus;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.UploadStatusDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.BackendTestRunner;
import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionSingleton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(BackendTestRunner.class)
public class DataLayerTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // inspectionType is static, and other tests set type A when they open a vehicle, so every
        // test here starts from type B.
        MainApplication.inspectionType = VehicleConstants.InspectionTypes.B;
        // Emptied so the sections each test reads come from the database and not from what an
        // earlier test loaded.
        SectionsDbHelper.nonTechMenu.clear();
    }

    @Test
    public void bootCopiesTheBundledDatabases() {
        assertTrue(context instanceof MainApplication);
        assertTrue(context.getDatabasePath(DBConstants.INSPECTION_DATABASE_NAME).exists());
        assertTrue(context.getDatabasePath(DBConstants.INSPECTION_RESULTS_DATABASE_NAME).exists());
        // At least 1 rather than exactly 1, since the boot's catalogue check may already have
        // raised it to 2.
        assertTrue(DBConstants.getDBVersion(DBConstants.INSPECTION_DB_TYPE) >= 1);
        // The results database is never updated by the boot, so it stays at the bundled version 1.
        assertEquals(1, DBConstants.getDBVersion(DBConstants.INSPECTION_RESULTS_DB_TYPE));
    }

    @Test
    public void typeBLoadsItsMenusAndSectionsInOrderButNotATypeAOnlySection() {
        List<Integer> menuIds = new ArrayList<>();
        for (InspectionMenu menu : MainApplication.getMenuItems()) {
            menuIds.add(menu.getId());
        }
        // containsAll rather than equality, so extra menus in the data don't fail the test.
        assertTrue(menuIds.containsAll(java.util.Arrays.asList(1, 2, 3, 4, 5, 6)));

        // Menu 1's sections come back as 2, 1, 3, not in id order, so the stored order is what
        // counts.
        assertEquals(java.util.Arrays.asList(2, 1, 3), sectionIds(MainApplication.getSections(1)));
        // Section 6 (Information Label) is in menu 2 for type A only, also once type A has read it.
        new SectionsDbHelper(context, SectionsDbHelper.IS_TYPE_A_VERSION).getNonTechSectionsByMenuId(2);
        assertEquals(java.util.Arrays.asList(5, 4), sectionIds(MainApplication.getSections(2)));
    }

    @Test
    public void anItemOfTypeCAloneIsNoTypeDItem() {
        // Marks item 3 as type C by editing the copied database through the helper's executeSql.
        new InspectionsDbHelper(context) { }.executeSql("UPDATE section_items SET is_type_c_version = 1 WHERE _id = 3;");
        assertEquals(1, new SectionItemsDbHelper(context, SectionItemsDbHelper.IS_TYPE_C_VERSION).getSectionItems().size());
        // The type D helper still finds nothing, so an item flagged only for type C is not counted
        // as type D.
        assertEquals(0, new SectionItemsDbHelper(context, SectionItemsDbHelper.IS_TYPE_D_VERSION).getSectionItems().size());
    }

    @Test
    public void anItemIsDoneOnlyWhenEachOfItsDamagesIsDecided() {
        VehicleSessionSingleton.getsInstance().setToken("vehicle-token");
        // getSections(1) returns sections 2, 1, 3, so this is the first item of section 2.
        SectionItem seats = MainApplication.getSections(1).get(0).getSectionItems().get(0);
        SectionItemResultsDbHelper results = new SectionItemResultsDbHelper(context);
        // The Tear is left undecided; the Stain, the last damage, is decided.
        SectionItemResult stain = results.getOrCreateByVehicleIdAndSectionItemId(42, 4);
        stain.setCondition_type(SectionItemResultsDbHelper.CONDITION_TYPE_GOOD);
        stain.save();
        // The check must look at every damage of the item, not only the last one.
        assertFalse(results.checkSectionItemStatus(seats, 42));
    }

    @Test
    public void aSavedItemResultIsQueuedForUpload() {
        VehicleSessionSingleton.getsInstance().setToken("vehicle-token");
        SectionItemResultsDbHelper results = new SectionItemResultsDbHelper(context);
        SectionItemResult result = results.getOrCreateByVehicleIdAndSectionItemId(42, 3);
        // Creating the result alone queues nothing for vehicle 42.
        assertEquals(0, new UploadStatusDbHelper(context).getAll(42).size());

        result.setCondition_type(SectionItemResultsDbHelper.CONDITION_TYPE_BAD);
        result.setSection_item_option_id(2);
        // Saving is the step that queues the upload.
        result.save();

        List<UploadStatus> queued = new UploadStatusDbHelper(context).getAll(42);
        assertEquals(1, queued.size());
        assertEquals(UploadStatusDbHelper.UPLOAD_TYPE_SECTION_ITEMS, queued.get(0).getUpload_type());
        // The queued row's message_log holds the saved result's id as text, which links the upload
        // back to that result.
        assertEquals(String.valueOf(result.getId()), queued.get(0).getMessage_log());
        // The new entry must be ready to go as soon as it is queued.
        assertTrue(queued.get(0).readyForUpload());
    }

    @Test
    public void executeSqlAppliesEveryStatementOfAText() {
        // The comment line and the quoted title both hold a semicolon, so the statements can't be
        // told apart by every semicolon alone.
        new InspectionsDbHelper(context) { }.executeSql(
                "-- a patch; with a comment\n"
                + "UPDATE sections SET title = 'Cabin; front' WHERE _id = 2;\n"
                + "INSERT INTO additional_option_values (_id, additional_option_id, value, label, \"order\") VALUES (900, 1, 'x', 'X', 0);\n");

        // A separate read-only connection reads what executeSql left in the database file.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(DBConstants.INSPECTION_DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor title = db.rawQuery("SELECT title FROM sections WHERE _id = 2", null);
        title.moveToFirst();
        assertEquals("Cabin; front", title.getString(0));
        title.close();
        Cursor value = db.rawQuery("SELECT count(*) FROM additional_option_values WHERE _id = 900", null);
        value.moveToFirst();
        // A count of 1 shows the insert after the quoted semicolon also ran.
        assertEquals(1, value.getInt(0));
        value.close();
        db.close();
    }

    private static List<Integer> sectionIds(List<Section> sections) {
        List<Integer> ids = new ArrayList<>();
        for (Section section : sections) {
            ids.add(section.getId());
        }
        return ids;
    }
}
