/*
 * Reads and writes rows of the section_item_custom_items table through the database that
 * InspectionsResultsDbHelper supplies, and turns each cursor row into a SectionItemCustomItem.
 * Each method opens the database, runs one query or statement, and closes the cursor and the
 * database before it returns, so no connection stays open between calls.
 * getOrCreateByVehicleIdAndSectionItemId looks for a row by vehicle, section item and title. When
 * none exists it inserts a default row stamped with the current session's user, then reloads that
 * row through getById.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionSingleton;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SectionItemCustomItemsDbHelper extends InspectionsResultsDbHelper {

    public static final String TABLE_NAME = "section_item_custom_items";
    public static final String ID = "_id";
    public static final String VEHICLE_ID = "vehicle_id";
    public static final String SECTION_ITEM_ID = "section_item_id";
    public static final String USER_ID = "user_id";
    public static final String USER = "user";
    public static final String STATUS = "status";
    public static final String TITLE = "title";
    public static final String PHOTO = "photo";
    public static final String COMMENTS = "comments";
    public static final String CREATED = "created";

    /**
     * Codes stored in the status column. A row created by getOrCreateByVehicleIdAndSectionItemId
     * starts at STATUS_NOT_INSPECTED, and only update changes it afterwards.
     */
    public static final int STATUS_NOT_INSPECTED = -1;
    public static final int STATUS_PASS = 1;
    public static final int STATUS_FAIL = 0;

    public SectionItemCustomItemsDbHelper(Context applicationContext) {
        super(applicationContext);

    }

    /**
     * Returns the custom items for one vehicle and section item, in the order SQLite yields them.
     * When nothing matches it returns an empty list, not null. Both ids are ints written straight
     * into the SQL text.
     */
    public List<SectionItemCustomItem> getAllByVehicleIdAndSectionItemId(int vehicle_id, int section_item_id) {
        List<SectionItemCustomItem> sectionItemCustomItems = new ArrayList<SectionItemCustomItem>();

        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * from " + TABLE_NAME + " WHERE " + VEHICLE_ID + " = " + vehicle_id + " AND " + SECTION_ITEM_ID + " = " + section_item_id;
        Cursor c = db.rawQuery(selectQuery, null);

        // With zero rows the loop is skipped and the list stays empty. moveToFirst guards the
        // do-while so the loop never reads a row that is not there.
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                do {
                    SectionItemCustomItem sectionItemCustomItem = new SectionItemCustomItem(c);
                    sectionItemCustomItems.add(sectionItemCustomItem);
                } while(c.moveToNext());
            }
        }
        c.close();

        db.close();

        return sectionItemCustomItems;
    }

    /**
     * Same walk over the cursor as the method above, but across every section item of the vehicle.
     */
    public List<SectionItemCustomItem> getAllByVehicleId(int vehicle_id) {
        List<SectionItemCustomItem> sectionItemCustomItems = new ArrayList<SectionItemCustomItem>();

        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * from " + TABLE_NAME + " WHERE " + VEHICLE_ID + " = " + vehicle_id;
        Cursor c = db.rawQuery(selectQuery, null);


        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                do {
                    SectionItemCustomItem sectionItemCustomItem = new SectionItemCustomItem(c);
                    sectionItemCustomItems.add(sectionItemCustomItem);
                } while (c.moveToNext());
            }
        }
        c.close();

        db.close();

        return sectionItemCustomItems;
    }

    /**
     * Returns the first row matching the vehicle, the section item and the title, or creates that
     * row. The title is bound as a parameter through String.valueOf, so a null title is looked up
     * as the text "null".
     */
    public SectionItemCustomItem getOrCreateByVehicleIdAndSectionItemId(int vehicle_id, int section_item_id, String title) {

        SectionItemCustomItem sectionItemCustomItem;

        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * from " + TABLE_NAME + " WHERE " + VEHICLE_ID + " = " + vehicle_id + " AND " + SECTION_ITEM_ID + " = " + section_item_id + " AND " + TITLE + " = ?";
        Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(title) });
        // When several rows share the vehicle, the section item and the title, only the first row
        // the cursor returns is used.
        if (c.getCount() > 0) {
            c.moveToFirst();
            sectionItemCustomItem = new SectionItemCustomItem(c);
            c.close();
        } else {
            c.close();
            // The new row takes its user id and user token from the session singleton at insert
            // time, not from the caller.
            String user = VehicleSessionSingleton.getsInstance().getUserToken();
            int userId = VehicleSessionSingleton.getsInstance().getUserId();

           ContentValues contentValues = new ContentValues();

            contentValues.put(TITLE, title);
            contentValues.put(VEHICLE_ID, vehicle_id);
            contentValues.put(SECTION_ITEM_ID, section_item_id);
            contentValues.put(USER_ID, userId);
            contentValues.put(USER, user);
            // Default values for a new row: not inspected, photo 0, empty comments, and a created
            // time written as Date.toString() text in the device's default time zone.
            contentValues.put(STATUS, STATUS_NOT_INSPECTED);
            contentValues.put(CREATED, new Date().toString());
            contentValues.put(PHOTO, 0);
            contentValues.put(COMMENTS, "");

            // insert returns the new row id as a long, or -1 on failure, and the value is cast to
            // int. With -1, getById finds no row, so the method returns null.
            int id = (int) db.insert(TABLE_NAME, null, contentValues);

            // Closed here because getById opens and closes its own database handle.
            db.close();

            sectionItemCustomItem  = getById(id);
        }

        db.close();

        return sectionItemCustomItem;
    }

    /**
     * Returns null when no row has this id.
     */
    public SectionItemCustomItem getById(int id) {
        SectionItemCustomItem sectionItemCustomItem = null;

        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * from " + TABLE_NAME + " WHERE " + ID +  " = " + id;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            sectionItemCustomItem = new SectionItemCustomItem(c);
        }
        c.close();

        db.close();

        return sectionItemCustomItem;
    }

    /**
     * Writes every column except _id and created, so the original creation time is kept. Returns
     * the number of rows changed, which is 0 when the object's id matches no row.
     */
    public int update(SectionItemCustomItem sectionItemCustomItem) {
        SQLiteDatabase db = this.getReadableDatabase();


        ContentValues contentValues = new ContentValues();

        contentValues.put(VEHICLE_ID, sectionItemCustomItem.getVehicle_id());
        contentValues.put(SECTION_ITEM_ID, sectionItemCustomItem.getSection_item_id());
        contentValues.put(USER_ID, sectionItemCustomItem.getUser_id());
        contentValues.put(USER, sectionItemCustomItem.getUser());
        contentValues.put(STATUS, sectionItemCustomItem.getStatus());
        contentValues.put(TITLE, sectionItemCustomItem.getTitle());

        contentValues.put(PHOTO, sectionItemCustomItem.getPhoto());
        contentValues.put(COMMENTS, sectionItemCustomItem.getComments());


        int result = db.update(TABLE_NAME, contentValues, "_id = ?", new String[] { String.valueOf(sectionItemCustomItem.getId())});
        db.close();

        return result;
    }

    /**
     * Deletes by primary key. An id with no row changes nothing and raises no error.
     */
    public void deleteById(long id) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete(TABLE_NAME, ID + " = ?", new String[] { String.valueOf(id) });
        db.close();
    }
}
