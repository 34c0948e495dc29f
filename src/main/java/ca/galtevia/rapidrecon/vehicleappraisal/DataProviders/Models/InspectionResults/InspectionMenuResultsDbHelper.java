/*
 * Reads and writes per-vehicle, per-menu progress rows in inspection_menu_results and decides when
 * a menu counts as finished. Lookups turn each cursor row into an InspectionMenuResult.
 * getOrCreateByVehicleIdAndMenuId inserts an in-progress row when none exists, taking the user
 * token and id from VehicleSessionSingleton. isCompleted gets the menu's mandatory section ids
 * from SectionsDbHelper and counts the finished ones in section_results. When all are finished, it
 * fetches or creates the menu row, sets it to completed and writes it back through update.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.SectionsDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionSingleton;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class InspectionMenuResultsDbHelper extends InspectionsResultsDbHelper {

    /**
     * Codes stored in the status column. checkCompleted treats anything above STATUS_PROGRESS as
     * finished, so STATUS_COMPLETED (2) counts and 0 and 1 do not.
     */
    public static final int STATUS_CLOSED = 0;
    public static final int STATUS_PROGRESS = 1;
    public static final int STATUS_COMPLETED = 2;
    /**
     * Values written to is_first_time: IS_FALSE stores 1 and IS_TRUE stores 0. New rows start with
     * IS_FALSE.
     */
    public static final int IS_FALSE = 1;
    public static final int IS_TRUE = 0;
    /**
     * Table and column names used to build the SQL strings and ContentValues below.
     */
    public static final String TABLE_NAME = "inspection_menu_results";
    public static final String ID = "_id";
    public static final String VEHICLE_ID = "vehicle_id";
    public static final String INSPECTION_MENU_ID = "inspection_menu_id";
    public static final String USER = "user";
    public static final String USER_ID = "user_id";
    public static final String STATUS = "status";
    public static final String CREATED = "created";
    public static final String UPDATED = "updated";
    public static final String IS_FIRST_TIME = "is_first_time";

    public InspectionMenuResultsDbHelper(Context context) {
        super(context);
    }

    /**
     * Returns every menu row for one vehicle, keyed by its inspection_menu_id as a string, so menu
     * 7 sits under "7". If two rows share a menu id, the later row in cursor order replaces the
     * earlier one. A vehicle with no rows gives an empty map.
     */
    public HashMap<String, InspectionMenuResult> getAllByVehicleId(int vehicle_id) {
        HashMap<String, InspectionMenuResult> menuSections = new HashMap<String, InspectionMenuResult>();

        InspectionMenuResult inspectionMenuResult;

        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT * from "+ InspectionMenuResultsDbHelper.TABLE_NAME + " WHERE " + "vehicle_id" + " = " + vehicle_id;

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                do {
                    inspectionMenuResult = new InspectionMenuResult(c);
                    menuSections.put(String.valueOf(c.getInt(c.getColumnIndex("inspection_menu_id"))), inspectionMenuResult);
                } while(c.moveToNext());
            }
        }

        c.close();
        db.close();

        return menuSections;
    }

    /**
     * Returns the row whose _id matches, or null when none does. Only the first row of the cursor
     * is read.
     */
    public synchronized  InspectionMenuResult getById(Long id) {
        InspectionMenuResult inspectionMenuResult = null;
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT * from "+ InspectionMenuResultsDbHelper.TABLE_NAME + " WHERE " + InspectionMenuResultsDbHelper.ID + " = " + id;

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.getCount() > 0) {
            c.moveToFirst();
            inspectionMenuResult = new InspectionMenuResult(c);
        }

        c.close();
        db.close();

        return inspectionMenuResult;
    }

    /**
     * Finds the row for one vehicle and menu pair, creating it when absent, so a first call for a
     * new pair writes to the database. If several rows match, the first one in cursor order is
     * used.
     */
    public synchronized InspectionMenuResult getOrCreateByVehicleIdAndMenuId(int vehicle_id, int inspection_menu_id) {
        InspectionMenuResult inspectionMenuResult;
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT * from "+InspectionMenuResultsDbHelper.TABLE_NAME + " WHERE " + InspectionMenuResultsDbHelper.VEHICLE_ID + " = " + vehicle_id + " AND " + InspectionMenuResultsDbHelper.INSPECTION_MENU_ID + " = " + inspection_menu_id;

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.getCount() > 0) {
            // Get the existing inspection_menu_results row
            c.moveToFirst();

            inspectionMenuResult = new InspectionMenuResult(c);
        } else {
            // Get user info from session
            String user;
            int userId;
            // The owner of a new row comes from the current session, not from a parameter, so it
            // records whoever is logged in when the row is first requested.
            user = VehicleSessionSingleton.getsInstance().getUserToken();
            userId = VehicleSessionSingleton.getsInstance().getUserId();

            // If it doesn't exist, create a new row
            ContentValues values = new ContentValues();

            values.put(InspectionMenuResultsDbHelper.VEHICLE_ID, vehicle_id);
            values.put(InspectionMenuResultsDbHelper.INSPECTION_MENU_ID, inspection_menu_id);
            values.put(InspectionMenuResultsDbHelper.USER_ID, userId);
            values.put(InspectionMenuResultsDbHelper.USER, user);
            // New rows start in progress, and both timestamps are stored as Date.toString() text
            // rather than as a numeric time.
            values.put(InspectionMenuResultsDbHelper.STATUS, STATUS_PROGRESS);
            values.put(InspectionMenuResultsDbHelper.CREATED, new Date().toString());
            values.put(InspectionMenuResultsDbHelper.UPDATED, new Date().toString());
            values.put(InspectionMenuResultsDbHelper.IS_FIRST_TIME, IS_FALSE);

            // insert row
            Long id = db.insert(InspectionMenuResultsDbHelper.TABLE_NAME, null, values);
            // The write handle is closed before getById, which opens its own handle to read the
            // new row back. getById is synchronized on this same helper, and Java monitors are
            // reentrant, so the call does not block on the lock this method already holds.
            db.close();

            // Then get this created inspection_menu_results using the last inserted id
            inspectionMenuResult = getById(id);

        }

        // Reached on both branches, so the cursor from the initial lookup is closed whether or not
        // a row was inserted.
        c.close();
        db.close();

        return inspectionMenuResult;
    }

    /**
     * Writes every field except created back to the row with the object's id and stamps updated
     * with the current time. Returns the number of rows changed, which is 0 when the id matches
     * nothing.
     */
    public synchronized int update(InspectionMenuResult inspectionMenuResult) {
        SQLiteDatabase db = this.getReadableDatabase();

        // create ContentValues to add key "column"/value
        ContentValues values = new ContentValues();
        values.put(InspectionMenuResultsDbHelper.VEHICLE_ID, inspectionMenuResult.getVehicle_id());
        values.put(InspectionMenuResultsDbHelper.INSPECTION_MENU_ID, inspectionMenuResult.getInspection_menu_id());
        values.put(InspectionMenuResultsDbHelper.USER_ID, inspectionMenuResult.getUser_id());
        values.put(InspectionMenuResultsDbHelper.USER, inspectionMenuResult.getUser());
        values.put(InspectionMenuResultsDbHelper.STATUS, inspectionMenuResult.getStatus());
        values.put(InspectionMenuResultsDbHelper.UPDATED, new Date().toString());
        values.put(InspectionMenuResultsDbHelper.IS_FIRST_TIME, inspectionMenuResult.getIs_first_time());

        // update row
        int result = db.update(InspectionMenuResultsDbHelper.TABLE_NAME, values, InspectionMenuResultsDbHelper.ID + " = ?",
                new String[] { String.valueOf(inspectionMenuResult.getId()) });

        db.close();

        return result;
    }

    /**
     * Removes the row with this _id. Nothing happens when no row matches.
     */
    public synchronized void delete(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        db.delete(InspectionMenuResultsDbHelper.TABLE_NAME, ID + " = ?",
                new String[] { String.valueOf(id) });

        db.close();
    }

    /**
     * Here id is the inspection menu id. The status is read through
     * getOrCreateByVehicleIdAndMenuId, so asking about an unseen vehicle and menu pair inserts an
     * in-progress row and returns false.
     */
    public Boolean checkCompleted(int id, int vehicle_id) {
        Boolean status = false;
        InspectionMenuResult inspectionMenuResult;

        inspectionMenuResult = getOrCreateByVehicleIdAndMenuId(vehicle_id, id);

        // Status 2 gives true; 0 or 1 gives false.
        if (inspectionMenuResult.getStatus() > STATUS_PROGRESS) {
            status = true;
        }

        return status;
    }

    /**
     * Marks a menu completed when each of its mandatory non-tech sections has a finished
     * section_results row for this vehicle. In that case it returns the updated menu row;
     * otherwise it returns null and leaves the row untouched. A menu with no mandatory sections is
     * completed at once. Nothing here moves a status back down.
     */
    public InspectionMenuResult isCompleted(int id, int vehicle_id) {
        SectionsDbHelper sectionsDbHelper = new SectionsDbHelper(_context, MainApplication.getInspectionTypeDb());
        InspectionMenuResult inspectionMenuResult = null;
        int completedStatus = STATUS_PROGRESS;
        List<Integer> mandatorySectionIds = sectionsDbHelper.getNonTechSectionMandatoryIdsByMenuId(id);
        String mandatorySectionIdsCondition;

        if (mandatorySectionIds.size() > 0) {
            // Builds an SQL IN list. For ids [4, 9, 12], the loop gives "(4,9,12,", the substring
            // drops the trailing comma, and the closing bracket gives "(4,9,12)". The size check
            // above guarantees there is a comma to drop.
            mandatorySectionIdsCondition = "(";

            for (int i=0; i < mandatorySectionIds.size(); i++) {
                mandatorySectionIdsCondition  += String.valueOf(mandatorySectionIds.get(i)) + ",";
            }

            mandatorySectionIdsCondition = mandatorySectionIdsCondition.substring(0, mandatorySectionIdsCondition.length() - 1);
            mandatorySectionIdsCondition += ")";

            // Counts this vehicle's section_results rows among the mandatory sections whose status
            // is above 1.
            String selectQuery = "SELECT count(*) as count from " + "section_results" + " where section_id" + " IN " +
                    mandatorySectionIdsCondition + " AND " + "status" + " > " + 1 +
                    " AND " + "vehicle_id" + " = " + vehicle_id;

            SQLiteDatabase db = this.getReadableDatabase();

            Cursor c = db.rawQuery(selectQuery, null);

            int countStatus = 0;

            if (c.getCount() > 0) {
                c.moveToFirst();

                // If the query somehow returned no row, countStatus stays 0, which only matches an
                // empty id list, and that case is handled by the outer else.
                countStatus = c.getInt(c.getColumnIndex("count"));
            }

            // Completion requires the row count to equal the number of mandatory ids. For 3
            // mandatory sections, a count of 3 completes the menu and a count of 2 does not.
            if (mandatorySectionIds.size() == countStatus) {
                completedStatus = STATUS_COMPLETED;
            } else {
                String completedSectionIdsQuery = "SELECT section_id from " + "section_results" + " where section_id" + " IN " +
                        mandatorySectionIdsCondition + " AND " + "status" + " > " + 1 +
                        " AND " + "vehicle_id" + " = " + vehicle_id;

                c.close();
                c = db.rawQuery(completedSectionIdsQuery, null);

                List<Integer> completedMandatorySectionIds = new ArrayList<Integer>();

                if (c.getCount() > 0) {
                    if (c.moveToFirst()) {
                        do {
                            completedMandatorySectionIds.add(c.getInt(c.getColumnIndex("section_id")));
                        } while(c.moveToNext());
                    }
                }

                Log.e("test", "" + completedMandatorySectionIds.size());
            }

            // Closes whichever cursor c holds at this point, either the count query or the section
            // id query.
            c.close();
            db.close();

        } else {
            completedStatus = STATUS_COMPLETED;
        }

        if (completedStatus == STATUS_COMPLETED) {
            // Only the completed path loads the menu row. The update that follows writes status 2
            // and refreshes updated.
            inspectionMenuResult = getOrCreateByVehicleIdAndMenuId(vehicle_id, id);

            inspectionMenuResult.setStatus(STATUS_COMPLETED);

            update(inspectionMenuResult);
        }


        return inspectionMenuResult;
    }
}
