/*
 * Opens the SQLite file vehicles.db at version 1 and creates the vehicles table the first time it
 * is opened. On a version change it drops the table and recreates it, so every stored row is lost.
 * Subclasses keep their last opened handle in db so that close shuts it before closing the helper.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Vehicle;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

abstract public class VehicleBaseDbHelper extends SQLiteOpenHelper {

    protected Context _context;
    protected SQLiteDatabase db;

    public static final int DATABASE_VERSION = 1;

    public static final String TABLE_VEHICLES = "vehicles";

    /**
     * _id is assigned by the database, and dashboard_photo_is_http defaults to 0 when an insert
     * omits it.
     */
    protected static final String DATABASE_CREATE = "CREATE TABLE \"vehicles\" (\n" +
            "\"_id\"  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +
            "\"token\"  TEXT,\n" +
            "\"vehicle_id\"  INTEGER,\n" +
            "\"data_json\"  TEXT,\n" +
            "\"dashboard_photo_path\"  TEXT,\n" +
            "\"dashboard_photo_is_http\"  INTEGER DEFAULT 0,\n" +
            "\"vin\"  TEXT,\n" +
            "\"created\"  TEXT,\n" +
            "\"updated\"  TEXT\n" +
            ");";

    public VehicleBaseDbHelper(Context context) {
        super(context, "vehicles.db", null, DATABASE_VERSION);
        _context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the whole table and its rows before recreating it; no data is carried over.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VEHICLES);
        onCreate(db);
    }

    @Override
    public synchronized void close() {
        // db stays null until a subclass assigns it, so the check lets close run before any read
        // or write.
        if (db != null) {
            db.close();
        }
        super.close();
    }

}
