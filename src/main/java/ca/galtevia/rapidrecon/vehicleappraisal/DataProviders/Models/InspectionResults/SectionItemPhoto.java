/*
 * Holds one row of the section_item_photo table, linking a local photo path and its upload path to
 * a section item result and a vehicle. It is built either from plain values, where the id stays 0
 * until the row is stored, or from a cursor row, reading columns by the names
 * SectionItemPhotosDbHelper defines.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults;

import android.database.Cursor;

public class SectionItemPhoto {
    private int id;
    private int section_item_result_id;
    private String path;
    private String upload_path;
    /**
     * Timestamp text exactly as stored. SectionItemPhotosDbHelper.create writes it from
     * Date.toString(), and nothing here parses it.
     */
    private String created;
    private int vehicle_id;

    public SectionItemPhoto(){}

    /**
     * For a photo not yet stored, so the id stays 0. SectionItemPhotosDbHelper.create ignores both
     * this id and the created value, and sets its own.
     */
    public SectionItemPhoto(int section_item_result_id, String path, String upload_path, String created, int vehicle_id){
        this.section_item_result_id = section_item_result_id;
        this.path = path;
        this.upload_path = upload_path;
        this.created = created;
        this.vehicle_id = vehicle_id;
    }

    /**
     * For a photo whose row id is already known, so that update and queue in the helper can target
     * that row.
     */
    public SectionItemPhoto(int id, int section_item_result_id, String path, String upload_path, String created, int vehicle_id){
        this.id = id;
        this.section_item_result_id = section_item_result_id;
        this.path = path;
        this.upload_path = upload_path;
        this.created = created;
        this.vehicle_id = vehicle_id;
    }

    /**
     * Reads the cursor's current row without moving or closing the cursor, so the caller must
     * already have positioned it on a row. Every column named here must be in the query result,
     * which the helper's SELECT * queries provide.
     */
    public SectionItemPhoto(Cursor c){
        this.setId(c.getInt(c.getColumnIndex(SectionItemPhotosDbHelper.ID)));
        this.setPath(c.getString(c.getColumnIndex(SectionItemPhotosDbHelper.PATH)));
        this.setUpload_path(c.getString(c.getColumnIndex(SectionItemPhotosDbHelper.UPLOAD_PATH)));
        this.setSection_item_result_id(c.getInt(c.getColumnIndex(SectionItemPhotosDbHelper.SECTION_ITEM_RESULT_ID)));
        this.setCreated(c.getString(c.getColumnIndex(SectionItemPhotosDbHelper.CREATED)));
        this.setVehicle_id(c.getInt(c.getColumnIndex(SectionItemPhotosDbHelper.VEHICLE_ID)));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSection_item_result_id() {
        return section_item_result_id;
    }

    public void setSection_item_result_id(int section_item_result_id) {
        this.section_item_result_id = section_item_result_id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUpload_path() {
        return upload_path;
    }

    public void setUpload_path(String upload_path) {
        this.upload_path = upload_path;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public int getVehicle_id() { return vehicle_id; }

    public void setVehicle_id(int vehicle_id) { this.vehicle_id = vehicle_id; }
}
