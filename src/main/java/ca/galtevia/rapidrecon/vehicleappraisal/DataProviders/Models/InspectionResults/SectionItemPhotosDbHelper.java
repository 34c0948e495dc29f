/*
 * Stores photo records for section item results in the section_item_photo table. Each time a photo
 * is created or updated, it also gets or makes an upload-status entry for that photo, resets it
 * for upload and saves it. Every method is synchronized on the helper instance, so calls are
 * serialized only through the same helper object, not across separate instances. Each method opens
 * and closes the database itself. create inserts the row, reloads it to learn the assigned id,
 * then queues it. update writes the row and queues the object it was given. delete removes only
 * the photo row.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SectionItemPhotosDbHelper extends InspectionsResultsDbHelper {


    public static final String TABLE_NAME = "section_item_photo";
    public static final String ID = "_id";
    public static final String SECTION_ITEM_RESULT_ID = "section_item_result_id";
    public static final String PATH = "path";
    public static final String UPLOAD_PATH = "upload_path";
    public static final String CREATED = "created";
    public static final String VEHICLE_ID = "vehicle_id";

    public SectionItemPhotosDbHelper(Context applicationContext) {
        super(applicationContext);
    }

    /**
     * Returns null when no row has this id. create uses it to reload a photo straight after
     * inserting it.
     */
    public synchronized SectionItemPhoto getById(long id) {
        SectionItemPhoto sectionItemPhoto = null;

        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * from " + TABLE_NAME + " WHERE " + ID + " = " + id;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            sectionItemPhoto = new SectionItemPhoto(c);
        }
        c.close();

        db.close();

        return sectionItemPhoto;
    }

    /**
     * Returns the first photo that SQLite yields for the result id when several exist, or null
     * when there are none.
     */
    public synchronized SectionItemPhoto getOneBySectionItemResultId(int section_item_result_id) {
        SectionItemPhoto sectionItemPhoto = null;

        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * from " + TABLE_NAME + " WHERE " + SECTION_ITEM_RESULT_ID + " = " + section_item_result_id;

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.getCount() > 0) {
            c.moveToFirst();
            sectionItemPhoto = new SectionItemPhoto(c);
        }

        c.close();

        db.close();

        return sectionItemPhoto;
    }

    /**
     * Returns every photo for the result id, or an empty list when there are none.
     */
    public synchronized  List<SectionItemPhoto> getBySectionItemResultId(int section_item_result_id) {
        List<SectionItemPhoto> sectionItemPhotos = new ArrayList<SectionItemPhoto>();

        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * from " + TABLE_NAME + " WHERE " + SECTION_ITEM_RESULT_ID + " = " + section_item_result_id;

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                do {
                    SectionItemPhoto sectionItemPhoto = new SectionItemPhoto(c);
                    sectionItemPhotos.add(sectionItemPhoto);
                } while (c.moveToNext());
            }
        }

        c.close();

        db.close();

        return sectionItemPhotos;
    }

    /**
     * Selects only the id column, because just the count of rows matters. The Boolean it returns
     * is never null.
     */
    public synchronized Boolean hasBySectionItemResultId(int section_item_result_id) {
        Boolean hasPhoto = false;

        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT " + ID + " from " + TABLE_NAME + " WHERE " + SECTION_ITEM_RESULT_ID + " = " + section_item_result_id;

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.getCount() > 0) {
            hasPhoto = true;
            c.close();
            db.close();
        } else {
            hasPhoto = false;
            c.close();
            db.close();
        }

        return hasPhoto;
    }

    /**
     * Returns the new row id, or -1 when the insert fails. The created column is set here to the
     * current time, and the object's own created value is ignored. The id of the object passed in
     * is not updated.
     */
    public synchronized long create(SectionItemPhoto sectionItemPhoto) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(SectionItemPhotosDbHelper.PATH, sectionItemPhoto.getPath());
        contentValues.put(SectionItemPhotosDbHelper.UPLOAD_PATH, sectionItemPhoto.getUpload_path());
        contentValues.put(SectionItemPhotosDbHelper.SECTION_ITEM_RESULT_ID, sectionItemPhoto.getSection_item_result_id());
        contentValues.put(SectionItemPhotosDbHelper.CREATED, new Date().toString());
        contentValues.put(SectionItemPhotosDbHelper.VEHICLE_ID, sectionItemPhoto.getVehicle_id());

        long result;
        result = db.insert(TABLE_NAME, null, contentValues);

        db.close();

        // Reloaded so that the queued upload carries the id the insert assigned. The object passed
        // in still has id 0. A failed insert has no row to queue.
        SectionItemPhoto storedPhoto = getById(result);

        if (storedPhoto != null) {
            queue(storedPhoto);
        }

        return result;
    }

    /**
     * Writes the path, the upload path, the result id and the vehicle id of the row matching the
     * object's id, and leaves created alone. Returns the number of rows changed.
     */
    public synchronized int update(SectionItemPhoto sectionItemPhoto) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
         contentValues.put(SectionItemPhotosDbHelper.PATH, sectionItemPhoto.getPath());
        contentValues.put(SectionItemPhotosDbHelper.UPLOAD_PATH, sectionItemPhoto.getUpload_path());
        contentValues.put(SectionItemPhotosDbHelper.SECTION_ITEM_RESULT_ID, sectionItemPhoto.getSection_item_result_id());
        contentValues.put(SectionItemPhotosDbHelper.VEHICLE_ID, sectionItemPhoto.getVehicle_id());

        int result;
        result = db.update(TABLE_NAME, contentValues, "_id = ?", new String[] { String.valueOf(sectionItemPhoto.getId())});

        db.close();

        // Queues the object it was given even when no row matched, so its id and vehicle id must
        // already be those of the stored photo.
        queue(sectionItemPhoto);

        return result;
    }

    /**
     * Removes only the photo row. Any upload-status entry made by queue is left in place.
     */
    public synchronized void delete(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(SectionItemPhotosDbHelper.TABLE_NAME, SectionItemPhotosDbHelper.ID + " = ?", new String[] { String.valueOf(id) });
        db.close();
    }

    /**
     * Runs while this helper's lock is still held, since the synchronized callers call it and the
     * lock is reentrant. The upload-status entry is looked up by vehicle id, the
     * section-item-photos upload type and the photo id, so the photo must already have its stored
     * id.
     */
    private synchronized void queue(SectionItemPhoto sectionItemPhoto) {
        UploadStatusDbHelper uploadStatusDbHelper = new UploadStatusDbHelper(_context);

        UploadStatus uploadStatus = uploadStatusDbHelper.getOneOrCreate(sectionItemPhoto.getVehicle_id(), UploadStatusDbHelper.UPLOAD_TYPE_SECTION_ITEMS_PHOTOS, sectionItemPhoto.getId());

        uploadStatus.resetForUpload();

        uploadStatus.save();
    }
}
