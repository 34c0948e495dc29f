/*
 * Reads the photo_types table through the database opened by InspectionsDbHelper and converts each
 * row into a PhotoType. Building each PhotoType also looks up its details. The queries return
 * every row, the rows of one section, or the rows of one section that are not dashboard rows, all
 * sorted by the quoted "order" column. A single row can also be fetched by id. Exterior photo
 * types are selected in Java from the full list rather than in SQL. Each query closes its cursor
 * and the database before returning, and list results are empty rather than null when nothing
 * matches.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class PhotoTypesDbHelper extends InspectionsDbHelper {
    /**
     * Matched against the int flag columns. getExteriorPhotoTypes compares is_photobooth with
     * IS_TRUE.
     */
    public static int IS_TRUE = 1;
    public static int IS_FALSE = 0;


    /** Table name */
    public static final String TABLE_NAME = "photo_types";

    /** Photo types Column names */
    public static final String ID = "_id";
    public static final String NAME = "name";
    public static final String SAMPLE_IMAGE = "sample_image";
    public static final String SECTION_ID = "section_id";
    public static final String IS_REQUIRED = "is_required";
    public static final String UPDATED = "updated";
    public static final String CREATED = "created";
    public static final String IS_WHOLESALE = "is_wholesale";
    public static final String ORDER = "order";
    public static final String IS_PHOTOBOOTH = "is_photobooth";
    public static final String IS_DASHBOARD = "is_dashboard";


    public PhotoTypesDbHelper(Context context) {
        super(context);
    }

    /**
     * Returns every photo type sorted by order. Each row's PhotoType constructor performs its own
     * details lookup.
     */
    public List<PhotoType> getPhotoTypes(){
        List<PhotoType> photoTypes = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT * from photo_types ORDER BY \"order\"";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                PhotoType photoType = new PhotoType(c);

                // Adding photo type to list
                photoTypes.add(photoType);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        // return photo types list
        return photoTypes;
    }
    /**
     * Loads all photo types and keeps those whose is_photobooth equals 1, preserving their sort
     * order. For example, rows with is_photobooth 1, 0, 1 keep the first and third.
     */
    public ArrayList<PhotoType> getExteriorPhotoTypes(){
        ArrayList<PhotoType> exteriorPhotoTypes = new ArrayList<>();
        List<PhotoType> photoTypes = getPhotoTypes();
        for (PhotoType photoType:photoTypes) {
            if (photoType.getIs_photobooth() == IS_TRUE){
                exteriorPhotoTypes.add(photoType);
            }
        }
        return exteriorPhotoTypes;
    }
    public List<PhotoType> getPhotoTypesBySectionId(int section_id){
        List<PhotoType> photoTypes = new ArrayList<>();
        // For example, section 3 gives: WHERE section_id = 3 ORDER BY "order".
        String selectQuery = "SELECT * from photo_types WHERE section_id = " +section_id+" ORDER BY \"order\"";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                PhotoType photoType = new PhotoType(c);
                // Adding photo type to list
                photoTypes.add(photoType);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        // return photo types list
        return photoTypes;
    }
    /**
     * Like getPhotoTypesBySectionId, but keeps only rows whose is_dashboard is exactly 0, so any
     * other value is dropped. For example, section 3 gives: WHERE section_id = 3 and is_dashboard
     * = 0 ORDER BY "order".
     */
    public List<PhotoType> getPhotoTypesBySectionIdNotDash(int section_id){
        List<PhotoType> photoTypes = new ArrayList<>();
        String selectQuery = "SELECT * from photo_types WHERE section_id = " +section_id+" and is_dashboard = 0 ORDER BY \"order\"";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                PhotoType photoType = new PhotoType(c);
                // Adding photo type to list
                photoTypes.add(photoType);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        // return photo types list
        return photoTypes;
    }
    /**
     * Returns null when no row has the id. If more than one matched, the first row is used.
     */
    public PhotoType getById(int id) {
        PhotoType photoType = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * from photo_types WHERE _id = " + id;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null && c.moveToFirst()) {
            photoType = new PhotoType(c);
        }
        // Closes the cursor only when one was returned, while the database is closed in every
        // case.
        if (c != null) {
            c.close();
        }
        db.close();
        // return photo type
        return photoType;
    }

}
