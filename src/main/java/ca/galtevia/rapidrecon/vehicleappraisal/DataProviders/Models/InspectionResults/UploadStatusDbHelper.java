/*
 * Stores and reads UploadStatus rows in the upload_status table, one per combination of vehicle
 * id, upload type and a numeric key kept in the message_log column. getOneOrCreate looks that
 * combination up, inserts a row with zeroed counters and flags when it is missing, then reads it
 * back so the returned object carries the database's _id. getAll and getReadyForUpload return
 * lists, and update writes an object back by _id. Each method opens its own database handle and
 * closes it before returning; the synchronized methods lock only this helper instance.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UploadStatusDbHelper extends InspectionsResultsDbHelper {

    public static final String ID = "_id";
    public static final String VEHICLE_ID = "vehicle_id";
    public static final String ATTEMPTS = "attempts";
    public static final String SUCCESS_ATTEMPTS = "success_attempts";
    public static final String FAIL_ATTEMPTS = "fail_attempts";
    public static final String UPLOAD_TYPE = "upload_type";
    public static final String MESSAGE_LOG = "message_log";
    public static final String ERROR_LOG = "error_log";
    public static final String IS_INTERRUPTED = "is_interrupted";
    public static final String IS_READY_TO_DELETE = "is_ready_to_delete";
    public static final String IS_DELETE = "is_deleted";
    public static final String CREATED = "created";
    public static final String UPDATED = "updated";
    public static final String TABLE_NAME = "upload_status";

    /**
     * Codes stored in the upload_type column to tell the kinds of upload apart.
     */
    public static final Integer UPLOAD_TYPE_SECTIONS = 1;
    public static final Integer UPLOAD_TYPE_SECTION_ITEMS = 2;
    public static final Integer UPLOAD_TYPE_ADDITIONAL_OPTIONS = 3;
    public static final Integer UPLOAD_TYPE_SECTION_ITEMS_PHOTOS = 4;
    public static final Integer UPLOAD_TYPE_PHOTOS = 5;

    public UploadStatusDbHelper(Context context) {
        super(context);
    }

    /**
     * Returns null when no row matches and only the first row when several do; the three int
     * values are concatenated straight into the SQL.
     */
    private synchronized UploadStatus getOne(int vehicle_id, int upload_type, int foreign_key) {
        UploadStatus uploadStatus = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * from " + TABLE_NAME + " WHERE " +
                VEHICLE_ID + " = " + vehicle_id + " AND " +
                UPLOAD_TYPE + " = " + upload_type + " AND " +
                MESSAGE_LOG + " = " + foreign_key;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            uploadStatus = new UploadStatus(c);
        }
        c.close();
        db.close();
        return uploadStatus;
    }

    /**
     * The insert stores the key as text in message_log and stamps created and updated with
     * Date.toString(); the second getOne is needed because insert does not fill an UploadStatus,
     * and only the re-read row has the assigned _id.
     */
    synchronized UploadStatus getOneOrCreate(int vehicle_id, int upload_type, int foreignKey) {
        UploadStatus uploadStatus = getOne(vehicle_id, upload_type, foreignKey);
        if (uploadStatus == null) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(VEHICLE_ID, vehicle_id);
            values.put(UPLOAD_TYPE, upload_type);
            values.put(MESSAGE_LOG, String.valueOf(foreignKey));
            values.put(CREATED, new Date().toString());
            values.put(UPDATED, new Date().toString());
            values.put(ATTEMPTS, 0);
            values.put(SUCCESS_ATTEMPTS, 0);
            values.put(FAIL_ATTEMPTS, 0);
            values.put(ERROR_LOG, "");
            values.put(IS_INTERRUPTED, 0);
            values.put(IS_READY_TO_DELETE, 0);
            values.put(IS_DELETE, 0);
            db.insert(TABLE_NAME, null, values);
            db.close();
            uploadStatus = getOne(vehicle_id, upload_type, foreignKey);
        }
        return uploadStatus;
    }

    /**
     * Returns every row for the vehicle regardless of type or flags, or an empty list when there
     * are none.
     */
    public List<UploadStatus> getAll(int vehicle_id) {
        List<UploadStatus> uploadStatuses = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * from " + TABLE_NAME + " WHERE " + VEHICLE_ID + " = " + vehicle_id;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                UploadStatus uploadStatus = new UploadStatus(c);
                uploadStatuses.add(uploadStatus);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return uploadStatuses;
    }

    /**
     * Filters only on attempts = 0 across all vehicles; is_deleted and is_ready_to_delete are not
     * checked here, unlike UploadStatus.readyForUpload.
     */
    public synchronized List<UploadStatus> getReadyForUpload() {
        List<UploadStatus> uploadStatuses = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * from " + TABLE_NAME + " WHERE " +
                ATTEMPTS + " = 0";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                UploadStatus uploadStatus = new UploadStatus(c);
                uploadStatuses.add(uploadStatus);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return uploadStatuses;
    }

    /**
     * Writes every column except _id from the object, including the created and updated strings
     * exactly as held, so updated is not refreshed here; returns the count of rows changed, 0 if
     * the id is absent.
     */
    public synchronized Integer update(UploadStatus uploadStatus) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(VEHICLE_ID, uploadStatus.getVehicle_id());
        values.put(UPLOAD_TYPE, uploadStatus.getUpload_type());
        values.put(MESSAGE_LOG, uploadStatus.getMessage_log());
        values.put(CREATED, uploadStatus.getCreated());
        values.put(UPDATED, uploadStatus.getUpdated());
        values.put(ATTEMPTS, uploadStatus.getAttempts());
        values.put(SUCCESS_ATTEMPTS, uploadStatus.getSuccess_attempts());
        values.put(FAIL_ATTEMPTS, uploadStatus.getFail_attempts());
        values.put(ERROR_LOG, uploadStatus.getError_log());
        values.put(IS_INTERRUPTED, uploadStatus.getIs_interrupted());
        values.put(IS_READY_TO_DELETE, uploadStatus.getIs_ready_to_delete());
        values.put(IS_DELETE, uploadStatus.getIs_deleted());
        int result = db.update(TABLE_NAME, values, "_id = ?", new String[]{String.valueOf(uploadStatus.getId())});
        db.close();
        return result;
    }
}
