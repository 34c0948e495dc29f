/*
 * Holds one row of the upload_status table in memory as plain fields, either built from a cursor
 * row or from explicit values. Callers change its counters and flags in memory and then call save,
 * which writes every column back to the row with the same id through UploadStatusDbHelper.
 * resetForUpload and removeForUpload set the fields that readyForUpload tests, so those three
 * methods decide whether the record counts as pending. None of the setters or state methods touch
 * the database until save is called.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults;

import android.database.Cursor;

import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;

public class UploadStatus {
    private int id;
    private int vehicle_id;
    private int attempts;
    private int success_attempts;
    private int fail_attempts;
    private int upload_type;
    private String message_log;
    private String error_log;
    /**
     * Flags are stored as int 0 or 1 to match the integer columns; the methods below only ever set
     * them to 0 or 1.
     */
    private int is_interrupted;
    private int is_ready_to_delete;
    private int is_deleted;
    private String created;
    private String updated;

    /**
     * Takes every column value, the row id included, without touching the database.
     */
    public UploadStatus(int id, int vehicle_id, int attempts, int success_attempts, int fail_attempts, int upload_type,
                        String message_log, String error_log, int is_interrupted, int is_ready_to_delete, int is_deleted, String created, String updated) {
        this.id = id;
        this.vehicle_id = vehicle_id;
        this.attempts = attempts;
        this.success_attempts = success_attempts;
        this.fail_attempts = fail_attempts;
        this.upload_type = upload_type;
        this.message_log = message_log;
        this.error_log = error_log;
        this.is_interrupted = is_interrupted;
        this.is_ready_to_delete = is_ready_to_delete;
        this.is_deleted = is_deleted;
        this.created = created;
        this.updated = updated;
    }

    public UploadStatus() {
    }

    /**
     * Reads the row the cursor currently points at, so the caller must move the cursor to a row
     * first; column names come from UploadStatusDbHelper and must match the table's.
     */
    public UploadStatus(Cursor c) {
        id = c.getInt(c.getColumnIndex(UploadStatusDbHelper.ID));
        vehicle_id = c.getInt(c.getColumnIndex(UploadStatusDbHelper.VEHICLE_ID));
        attempts = c.getInt(c.getColumnIndex(UploadStatusDbHelper.ATTEMPTS));
        success_attempts = c.getInt(c.getColumnIndex(UploadStatusDbHelper.SUCCESS_ATTEMPTS));
        fail_attempts = c.getInt(c.getColumnIndex(UploadStatusDbHelper.FAIL_ATTEMPTS));
        upload_type = c.getInt(c.getColumnIndex(UploadStatusDbHelper.UPLOAD_TYPE));
        message_log = c.getString(c.getColumnIndex(UploadStatusDbHelper.MESSAGE_LOG));
        error_log = c.getString(c.getColumnIndex(UploadStatusDbHelper.ERROR_LOG));
        is_interrupted = c.getInt(c.getColumnIndex(UploadStatusDbHelper.IS_INTERRUPTED));
        is_ready_to_delete = c.getInt(c.getColumnIndex(UploadStatusDbHelper.IS_READY_TO_DELETE));
        is_deleted = c.getInt(c.getColumnIndex(UploadStatusDbHelper.IS_DELETE));
        created = c.getString(c.getColumnIndex(UploadStatusDbHelper.CREATED));
        updated = c.getString(c.getColumnIndex(UploadStatusDbHelper.UPDATED));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(int vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public int getAttempts() {
        return attempts;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public int getSuccess_attempts() {
        return success_attempts;
    }

    public void setSuccess_attempts(int success_attempts) {
        this.success_attempts = success_attempts;
    }

    public int getFail_attempts() {
        return fail_attempts;
    }

    public void setFail_attempts(int fail_attempts) {
        this.fail_attempts = fail_attempts;
    }

    /**
     * Returns a boxed Integer built from the int field, so it is never null.
     */
    public Integer getUpload_type() {
        return upload_type;
    }

    public void setUpload_type(int upload_type) {
        this.upload_type = upload_type;
    }

    public String getMessage_log() {
        return message_log;
    }

    public void setMessage_log(String message_log) {
        this.message_log = message_log;
    }

    public String getError_log() {
        return error_log;
    }

    public void setError_log(String error_log) {
        this.error_log = error_log;
    }

    public int getIs_interrupted() {
        return is_interrupted;
    }

    public void setIs_interrupted(int is_interrupted) {
        this.is_interrupted = is_interrupted;
    }

    public int getIs_ready_to_delete() {
        return is_ready_to_delete;
    }

    public void setIs_ready_to_delete(int is_ready_to_delete) {
        this.is_ready_to_delete = is_ready_to_delete;
    }

    public int getIs_deleted() {
        return is_deleted;
    }

    public void setIs_deleted(int is_deleted) {
        this.is_deleted = is_deleted;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    /**
     * Clears attempts and the three flags so readyForUpload returns true and the row matches the
     * attempts = 0 query in getReadyForUpload; success and fail counts and both logs are left as
     * they were, and nothing is stored until save.
     */
    public void resetForUpload() {
        attempts = 0;
        is_deleted = 0;
        is_ready_to_delete = 0;
        is_interrupted = 0;
    }

    /**
     * Sets attempts to 1 and is_ready_to_delete to 1, so readyForUpload returns false and, once
     * saved, the row no longer matches getReadyForUpload's attempts = 0 query.
     */
    public void removeForUpload() {
        attempts = 1;
        is_deleted = 0;
        is_ready_to_delete = 1;
        is_interrupted = 0;
    }

    /**
     * is_interrupted is not tested, so a row with attempts 0, is_deleted 0, is_ready_to_delete 0
     * and is_interrupted 1 still returns true.
     */
    public Boolean readyForUpload() {
        return (attempts == 0 && is_deleted == 0 && is_ready_to_delete == 0);
    }

    /**
     * Opens a new helper with the application context and updates the row whose _id equals id;
     * returns the number of rows changed, which is 0 when no row has that id.
     */
    public int save() {
        UploadStatusDbHelper uploadStatusDbHelper = new UploadStatusDbHelper(MainApplication.getAppContext());
        return uploadStatusDbHelper.update(this);
    }
}
