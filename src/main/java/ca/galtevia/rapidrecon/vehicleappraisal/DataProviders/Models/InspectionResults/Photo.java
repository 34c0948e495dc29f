/*
 * Holds one row of photos_inspected: the photo's own id, its vehicle and photo type ids, a path,
 * and created and updated text. It can be built from plain values or from a cursor positioned on a
 * row. delete removes its row through a PhotosDbHelper built on the application context.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults;

import android.database.Cursor;

import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;

public class Photo {
    private int id, vehicle_id, photo_type_id;
    private String path, created, updated;

    /**
     * Constructor for a photo not yet stored. The id stays 0 until it is set.
     */
    public Photo(int vehicle_id, int photo_type_id, String path, String created, String updated) {
        this.vehicle_id = vehicle_id;
        this.photo_type_id = photo_type_id;
        this.path = path;
        this.created = created;
        this.updated = updated;
    }

    public Photo(int id, int vehicle_id, int photo_type_id, String path, String created, String updated) {
        this.id = id;
        this.vehicle_id = vehicle_id;
        this.photo_type_id = photo_type_id;
        this.path = path;
        this.created = created;
        this.updated = updated;
    }

    /**
     * Reads the cursor's current row by the PhotosDbHelper column names. The cursor must already
     * be on a row, for example after moveToFirst.
     */
    public Photo(Cursor c) {
        this.setId(c.getInt(c.getColumnIndex(PhotosDbHelper.ID)));
        this.setVehicle_id(c.getInt(c.getColumnIndex(PhotosDbHelper.VEHICLE_ID)));
        this.setPhoto_type_id(c.getInt(c.getColumnIndex(PhotosDbHelper.PHOTO_TYPE_ID)));
        this.setPath(c.getString(c.getColumnIndex(PhotosDbHelper.PATH)));
        this.setUpdated(c.getString(c.getColumnIndex(PhotosDbHelper.UPDATED)));
        this.setCreated(c.getString(c.getColumnIndex(PhotosDbHelper.CREATED)));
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

    public int getPhoto_type_id() {
        return photo_type_id;
    }

    public void setPhoto_type_id(int photo_type_id) {
        this.photo_type_id = photo_type_id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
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
     * Deletes by this object's id, so a Photo whose id was never set deletes with id 0. Each call
     * creates a new helper.
     */
    public void delete() {
        PhotosDbHelper photosDbHelper = new PhotosDbHelper(MainApplication.getAppContext());

        photosDbHelper.delete(this.id);
    }
}
