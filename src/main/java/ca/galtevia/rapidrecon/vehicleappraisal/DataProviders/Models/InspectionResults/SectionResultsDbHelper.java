/*
 * Keeps one row per vehicle and section in section_results, recording a status (closed 0, in
 * progress 1, completed 2), the user, and created and updated times.
 * getOrCreateByVehicleIdAndSectionId returns the existing row, or inserts an in-progress row with
 * is_first_time set to 1 and reads it back. getAllByVehicleId returns every row for a vehicle
 * keyed by section id. update rewrites a row by _id and refreshes updated.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionSingleton;

import java.util.Date;
import java.util.HashMap;

public class SectionResultsDbHelper extends InspectionsResultsDbHelper {

    public static final String TABLE_NAME = "section_results";

    public static final String ID = "_id";
    public static final String VEHICLE_ID = "vehicle_id";
    public static final String SECTION_ID = "section_id";
    public static final String USER_ID = "user_id";
    public static final String USER = "user";
    public static final String STATUS = "status";
    public static final String CREATED = "created";
    public static final String UPDATED = "updated";

    public static final String IS_FIRST_TIME = "is_first_time";

    public static final int STATUS_CLOSED = 0;
    public static final int STATUS_PROGRESS = 1;
    public static final int STATUS_COMPLETED = 2;

    /**
     * IS_FALSE is 1 and IS_TRUE is 0. The insert below writes the literal 1 to is_first_time,
     * which is the same value as IS_FALSE.
     */
    public static final int IS_FALSE	 = 1;
    public static final int IS_TRUE = 0;

    public SectionResultsDbHelper(Context context) {
        super(context);
    }

    /**
     * Keys each row by its section id written as a decimal string, for example section 12 becomes
     * "12". If two rows share a section id, the later row in the cursor replaces the earlier one.
     * No rows gives an empty map.
     */
    public HashMap<String, SectionResult> getAllByVehicleId(int vehicle_id) {
        HashMap<String, SectionResult> menuSections = new HashMap<String, SectionResult>();

        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT * from " + TABLE_NAME + " WHERE " + SectionResultsDbHelper.VEHICLE_ID + " = " + vehicle_id;

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                do {
                    SectionResult sectionResult = new SectionResult(c);

                    menuSections.put(String.valueOf(c.getInt(c.getColumnIndex(SectionResultsDbHelper.SECTION_ID))), sectionResult);
                } while (c.moveToNext());
            }
        }

        c.close();
        db.close();

        return menuSections;
    }

    /**
     * Returns the first row for this vehicle and section, or inserts one and reads it back on the
     * same open handle. The result is null only when that second read finds nothing.
     */
    public synchronized SectionResult getOrCreateByVehicleIdAndSectionId(int vehicle_id, int section_id) {

        SectionResult sectionResult = null;

        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT * from " + TABLE_NAME + " WHERE " + SectionResultsDbHelper.VEHICLE_ID + " = " + vehicle_id + " AND " + SectionResultsDbHelper.SECTION_ID + " = " + section_id;

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.getCount() > 0) {
            c.moveToFirst();

            sectionResult = new SectionResult(c);

        } else {

            // The new row records the session's current user token and user id.
            String user = VehicleSessionSingleton.getsInstance().getUserToken();
            int userId = VehicleSessionSingleton.getsInstance().getUserId();

            ContentValues values = new ContentValues();
            values.put(SectionResultsDbHelper.VEHICLE_ID, vehicle_id);
            values.put(SectionResultsDbHelper.SECTION_ID, section_id);
            values.put(SectionResultsDbHelper.USER_ID, userId);
            values.put(SectionResultsDbHelper.USER, user);

            values.put(SectionResultsDbHelper.STATUS, STATUS_PROGRESS);

            // created and updated get the same Date.toString() text when the row is first made.
            values.put(SectionResultsDbHelper.CREATED, new Date().toString());
            values.put(SectionResultsDbHelper.UPDATED, new Date().toString());

            values.put(SectionResultsDbHelper.IS_FIRST_TIME, 1);

            // Inserting Row
            db.insert(SectionResultsDbHelper.TABLE_NAME, null, values);

            selectQuery = "SELECT * from " + TABLE_NAME + " WHERE " + SectionResultsDbHelper.VEHICLE_ID + " = " + vehicle_id + " AND " + SectionResultsDbHelper.SECTION_ID + " = " + section_id;

            // The first cursor is closed before the variable is reused, so the final close at the
            // end only releases the second cursor.
            c.close();
            c = db.rawQuery(selectQuery, null);

            if (c.getCount() > 0) {
                c.moveToFirst();

                sectionResult = new SectionResult(c);
            }
        }

        c.close();
        db.close(); // Closing database connection

        return sectionResult;
    }

    /**
     * Writes every column except _id and created, so the creation time is kept while updated is
     * set to the current time. Returns the number of rows changed, which is 0 when no row has the
     * object's id.
     */
    public synchronized int update(SectionResult sectionResult) {

        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put(SectionResultsDbHelper.VEHICLE_ID, sectionResult.getVehicle_id());
        values.put(SectionResultsDbHelper.SECTION_ID, sectionResult.getSection_id());
        values.put(SectionResultsDbHelper.USER_ID, sectionResult.getUser_id());
        values.put(SectionResultsDbHelper.USER, sectionResult.getUser());
        values.put(SectionResultsDbHelper.STATUS, sectionResult.getStatus());
        values.put(SectionResultsDbHelper.UPDATED, new Date().toString());
        values.put(SectionResultsDbHelper.IS_FIRST_TIME, sectionResult.getIs_first_time());
        // updating row

        int result = db.update(TABLE_NAME, values, SectionResultsDbHelper.ID + " = ?",
                new String[]{String.valueOf(sectionResult.getId())});

        db.close(); // Closing database connection

        return result;
    }

    /**
     * Deletes the row with this _id; an unknown id changes nothing.
     */
    public synchronized void delete(Long id) {
        SQLiteDatabase db = this.getReadableDatabase();

        db.delete(TABLE_NAME, SectionResultsDbHelper.ID + " = ?",
                new String[]{String.valueOf(id)});

        db.close();
    }
}
