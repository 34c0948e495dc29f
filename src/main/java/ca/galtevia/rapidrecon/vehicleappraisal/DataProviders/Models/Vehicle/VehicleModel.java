/*
 * Holds one row of the vehicles table in memory, built from a cursor row or from explicit values,
 * with boxed fields so a value can be left null. save sends the object to VehiclesDbHelper.update,
 * which matches on id and rewrites the row's other columns. The updated column is stamped with the
 * current time in the database, but this object's updated field is not changed by save.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Vehicle;

import android.database.Cursor;

import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;

public class VehicleModel {

    /**
     * Fields are protected, so subclasses in other packages can set them directly without the
     * setters.
     */
    protected Integer id;
    protected String token;
    protected Integer vehicle_id;
    protected String data_json;
    protected String dashboard_photo_path;
    protected Integer dashboard_photo_is_http;
    protected String vin;
    protected String created;
    protected String updated;

    public VehicleModel() {
    }

    public VehicleModel(Integer id, String token, Integer vehicle_id, String data_json, String dashboard_photo_path, Integer dashboard_photo_is_http, String vin, String created, String updated) {
        this.id = id;
        this.token = token;
        this.vehicle_id = vehicle_id;
        this.data_json = data_json;
        this.dashboard_photo_path = dashboard_photo_path;
        this.dashboard_photo_is_http = dashboard_photo_is_http;
        this.vin = vin;
        this.created = created;
        this.updated = updated;
    }

    /**
     * Reads the row the cursor currently points at; the caller must position the cursor first, and
     * column names come from VehiclesDbHelper.
     */
    public VehicleModel(Cursor c) {
        id = c.getInt(c.getColumnIndex(VehiclesDbHelper.ID));
        token = c.getString(c.getColumnIndex(VehiclesDbHelper.TOKEN));
        vehicle_id = c.getInt(c.getColumnIndex(VehiclesDbHelper.VEHICLE_ID));
        data_json = c.getString(c.getColumnIndex(VehiclesDbHelper.DATA_JSON));
        dashboard_photo_path = c.getString(c.getColumnIndex(VehiclesDbHelper.DASHBOARD_PHOTO_PATH));
        dashboard_photo_is_http = c.getInt(c.getColumnIndex(VehiclesDbHelper.DASHBOARD_PHOTO_IS_HTTP));
        vin = c.getString(c.getColumnIndex(VehiclesDbHelper.VIN));
        created = c.getString(c.getColumnIndex(VehiclesDbHelper.CREATED));
        updated = c.getString(c.getColumnIndex(VehiclesDbHelper.UPDATED));
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Integer getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(Integer vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public String getData_json() {
        return data_json;
    }

    public void setData_json(String data_json) {
        this.data_json = data_json;
    }

    public String getDashboard_photo_path() {
        return dashboard_photo_path;
    }

    public void setDashboard_photo_path(String dashboard_photo_path) {
        this.dashboard_photo_path = dashboard_photo_path;
    }

    public Integer getDashboard_photo_is_http() {
        return dashboard_photo_is_http;
    }

    public void setDashboard_photo_is_http(Integer dashboard_photo_is_http) {
        this.dashboard_photo_is_http = dashboard_photo_is_http;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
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
     * Needs id set to an existing row: with a null id the where argument becomes the text "null",
     * no row matches, and the result is 0; otherwise returns the number of rows changed, normally
     * 1.
     */
    public int save() {
        VehiclesDbHelper vehiclesDbHelper = new VehiclesDbHelper(MainApplication.getAppContext());
        return vehiclesDbHelper.update(this);
    }
}
