/*
 * Reads and writes vehicles rows looked up by the vehicle_id column rather than by _id.
 * getOrCreateOne fetches the row, inserts one with an empty dashboard photo path when it is
 * missing, then on both paths overwrites token, vin and data_json and saves through update. getOne
 * and update store their handle in the inherited db field and end with close, which shuts that
 * handle and the helper.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Vehicle;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

public class VehiclesDbHelper extends VehicleBaseDbHelper {

    public static final String ID = "_id";
    public static final String TOKEN = "token";
    public static final String VEHICLE_ID = "vehicle_id";
    public static final String DATA_JSON = "data_json";
    public static final String DASHBOARD_PHOTO_PATH = "dashboard_photo_path";
    public static final String DASHBOARD_PHOTO_IS_HTTP = "dashboard_photo_is_http";
    public static final String VIN = "vin";
    public static final String CREATED = "created";
    public static final String UPDATED = "updated";

    public VehiclesDbHelper(Context context) {
        super(context);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        super.onCreate(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Returns null when no row has this vehicle_id and the first row when several do; close here
     * shuts both the handle and the helper.
     */
    public VehicleModel getOne(int vehicle_id) {
        String selectQuery = "SELECT * from vehicles WHERE vehicle_id = " + vehicle_id;
        db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        VehicleModel vehicleModel = null;
        if (c != null && c.moveToFirst()) {
            vehicleModel = new VehicleModel(c);
        }
        c.close();
        close();
        return vehicleModel;
    }

    /**
     * Example: called for an existing vehicle with a new token, the row keeps its _id and created
     * value, while token, vin, data_json and updated are replaced by the save below.
     */
    public VehicleModel getOrCreateOne(int vehicle_id, String token, String vin, String data_json) {
        VehicleModel vehicleModel = getOne(vehicle_id);
        if (vehicleModel == null) {
            // This local handle hides the inherited db field, so it is closed directly rather than
            // through close.
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(VEHICLE_ID, vehicle_id);
            values.put(TOKEN, token);
            values.put(VIN, vin);
            values.put(DATA_JSON, data_json);
            values.put(DASHBOARD_PHOTO_PATH, "");
            values.put(DASHBOARD_PHOTO_IS_HTTP, 0);
            values.put(CREATED, new Date().toString());
            values.put(UPDATED, new Date().toString());
            db.insert(TABLE_VEHICLES, null, values);
            db.close();
            // Re-reads the row so the model carries the _id the database assigned, which save
            // needs to match it.
            vehicleModel = getOne(vehicle_id);
        }
        vehicleModel.setToken(token);
        vehicleModel.setVin(vin);
        vehicleModel.setData_json(data_json);
        vehicleModel.save();
        return vehicleModel;
    }

    /**
     * created is copied from the model while updated is set to the current time; the match is on
     * _id, and the result is the number of rows changed.
     */
    public int update(VehicleModel vehicleModel) {
        db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(VEHICLE_ID, vehicleModel.getVehicle_id());
        values.put(TOKEN, vehicleModel.getToken());
        values.put(VIN, vehicleModel.getVin());
        values.put(DATA_JSON, vehicleModel.getData_json());
        values.put(DASHBOARD_PHOTO_PATH, vehicleModel.getDashboard_photo_path());
        values.put(DASHBOARD_PHOTO_IS_HTTP, vehicleModel.getDashboard_photo_is_http());
        values.put(CREATED, vehicleModel.getCreated());
        values.put(UPDATED, new Date().toString());
        int result = db.update(TABLE_VEHICLES, values, "_id = ?", new String[]{String.valueOf(vehicleModel.getId())});
        close();
        return result;
    }
}
