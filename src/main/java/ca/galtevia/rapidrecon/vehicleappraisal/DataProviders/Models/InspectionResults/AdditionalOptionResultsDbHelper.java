/*
 * Stores additional option results in the additional_option_results table and marks each created
 * or updated row for upload. Reads build AdditionalOptionResult objects from cursor rows. create
 * and update write the object's fields as ContentValues, then pass the stored result to queue,
 * which gets or creates an UploadStatus for the vehicle, upload type and row id.
 * getOrCreateBySectionItemResultId looks a row up, inserts one through AdditionalOptionResult.save
 * if none exists, then looks it up again so the caller receives the row with its id set. Each
 * method opens the database, runs one statement and closes it before returning.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class AdditionalOptionResultsDbHelper extends InspectionsResultsDbHelper {

    public static final String TABLE_NAME = "additional_option_results";

    public static final String ID = "_id";
    public static final String SECTION_ITEM_RESULT_ID ="section_item_result_id";
    public static final String ADDITIONAL_OPTION_ID = "additional_option_id";
    public static final String ADDITIONAL_OPTION_VALUE_ID = "additional_option_value_id";
    public static final String ADDITIONAL_OPTION_VALUE = "additional_option_value";
    public static final String VEHICLE_ID = "vehicle_id";

    public AdditionalOptionResultsDbHelper(Context context) {
        super(context);
    }

    /**
     * Returns null when no row has this id. The synchronized methods lock on this helper instance,
     * so calls through one helper run one at a time.
     */
    public synchronized AdditionalOptionResult getById(long id)
    {
        AdditionalOptionResult additionalOptionResult = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * from " + TABLE_NAME + " WHERE " + ID + " = " + id;
        Cursor c = db.rawQuery(selectQuery, null);
        // The getCount check guards against an empty result before moving to the first row.
        if (c.getCount() > 0) {
            c.moveToFirst();
            additionalOptionResult = new AdditionalOptionResult(c);
        }
        c.close();
        db.close();
        return additionalOptionResult;
    }


    /**
     * Finds the result for one option on one section item result; if several rows match, only the
     * first is returned. It is private, so callers reach it through
     * getOrCreateBySectionItemResultId.
     */
    private synchronized AdditionalOptionResult getOneBySectionItemResultId(int section_item_result_id, int additional_option_id) {
        String selectQuery = "SELECT * from " + TABLE_NAME + " WHERE " + SECTION_ITEM_RESULT_ID + " = " + section_item_result_id;
        selectQuery += " AND " + ADDITIONAL_OPTION_ID + " = " + additional_option_id;
        SQLiteDatabase db = this.getReadableDatabase();
        AdditionalOptionResult additionalOptionResult = null;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                additionalOptionResult = new AdditionalOptionResult(c);
            }
        }
        c.close();
        db.close();
        return additionalOptionResult;
    }

    public synchronized AdditionalOptionResult getOrCreateBySectionItemResultId(int section_item_result_id, int additional_option_id, int vehicle_id) {
        AdditionalOptionResult additionalOptionResult = getOneBySectionItemResultId(section_item_result_id, additional_option_id);
        if (additionalOptionResult == null) {
            // A new row starts with value id 0 and an empty value string.
            additionalOptionResult = new AdditionalOptionResult(section_item_result_id, additional_option_id, 0, "", vehicle_id);
            // save() inserts through a separate helper instance on the application context, and
            // that insert also queues the row for upload.
            additionalOptionResult.save();
            // Re-reading gives back the row as stored, with the id assigned by the insert; it
            // yields null if the insert produced no matching row.
            additionalOptionResult = getOneBySectionItemResultId(section_item_result_id, additional_option_id);
        }
        return additionalOptionResult;
    }

    /**
     * Returns every row for this pair, unlike getOneBySectionItemResultId, which returns only the
     * first; gives an empty list when none match.
     */
    public synchronized List<AdditionalOptionResult> getBySectionItemResultId(int section_item_result_id, int additional_option_id) {
        List<AdditionalOptionResult> additionalOptionResults = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * from " + TABLE_NAME + " WHERE " + SECTION_ITEM_RESULT_ID + " = " + section_item_result_id;
        selectQuery += " AND " + ADDITIONAL_OPTION_ID + " = " + additional_option_id;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                do {
                    AdditionalOptionResult additionalOptionResult = new AdditionalOptionResult(c);
                    additionalOptionResults.add(additionalOptionResult);
                }
                while (c.moveToNext());
            }
        }
        c.close();
        db.close();
        return additionalOptionResults;
    }

    /**
     * Same as the overload above but across all option ids of the section item result.
     */
    public synchronized List<AdditionalOptionResult> getBySectionItemResultId(int section_item_result_id) {
        List<AdditionalOptionResult> additionalOptionResults = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * from " + TABLE_NAME + " WHERE " + SECTION_ITEM_RESULT_ID + " = " + section_item_result_id;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                do {
                    AdditionalOptionResult additionalOptionResult = new AdditionalOptionResult(c);
                    additionalOptionResults.add(additionalOptionResult);
                }
                while (c.moveToNext());
            }
        }
        c.close();
        db.close();
        return additionalOptionResults;
    }

    public synchronized long create(AdditionalOptionResult additionalOptionResult) {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(SECTION_ITEM_RESULT_ID, additionalOptionResult.getSection_item_result_id());
        values.put(ADDITIONAL_OPTION_ID, additionalOptionResult.getAdditional_option_id());
        values.put(ADDITIONAL_OPTION_VALUE_ID, additionalOptionResult.getAdditional_option_value_id());
        values.put(ADDITIONAL_OPTION_VALUE, additionalOptionResult.getAdditional_option_value());
        values.put(VEHICLE_ID, additionalOptionResult.getVehicle_id());
        // insert returns the new row id, or -1 on failure; on -1 nothing is queued and -1 goes
        // back to the caller.
        long result = db.insert(TABLE_NAME, null, values);
        db.close();
        if (result != -1) {
            // The passed object still has id 0, so the row is read back to give queue the real id
            // for the UploadStatus key. getById is also synchronized, and Java monitors are
            // reentrant, so the nested call does not block.
            queue(getById(result));
        }
        return result;
    }

    public synchronized int update(AdditionalOptionResult additionalOptionResult) {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(SECTION_ITEM_RESULT_ID, additionalOptionResult.getSection_item_result_id());
        values.put(ADDITIONAL_OPTION_ID, additionalOptionResult.getAdditional_option_id());
        values.put(ADDITIONAL_OPTION_VALUE_ID, additionalOptionResult.getAdditional_option_value_id());
        values.put(ADDITIONAL_OPTION_VALUE, additionalOptionResult.getAdditional_option_value());
        values.put(VEHICLE_ID, additionalOptionResult.getVehicle_id());
        // Matches by the object's id; an id of 0 or of a deleted row matches nothing and the
        // result is 0.
        int result = db.update(TABLE_NAME, values, ID + " = ?", new String[]{String.valueOf(additionalOptionResult.getId())});
        db.close();
        // Queued even when no row was updated, since the result count is not checked.
        queue(additionalOptionResult);
        return result;
    }

    /**
     * Only removes the row: unlike create and update it queues nothing, and it is not
     * synchronized.
     */
    public void deleteById(Long id) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete(TABLE_NAME, ID + " = ?", new String[]{String.valueOf(id)});
        db.close();
    }

    private synchronized void queue(AdditionalOptionResult additionalOptionResult) {
        UploadStatusDbHelper uploadStatusDbHelper = new UploadStatusDbHelper(_context);
        // The status is found or created by vehicle id, the additional-options upload type and the
        // row id, then reset and saved, so every create or update goes through this one status
        // row.
        UploadStatus uploadStatus = uploadStatusDbHelper.getOneOrCreate(additionalOptionResult.getVehicle_id(), UploadStatusDbHelper.UPLOAD_TYPE_ADDITIONAL_OPTIONS, additionalOptionResult.getId());
        uploadStatus.resetForUpload();
        uploadStatus.save();
    }


}
