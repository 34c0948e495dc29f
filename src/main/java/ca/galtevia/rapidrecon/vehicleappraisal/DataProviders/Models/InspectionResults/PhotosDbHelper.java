/*
 * Stores and reads inspection photos in photos_inspected and queues each newly stored photo for
 * upload. Read methods run a SELECT, turn each cursor row into a Photo, and close the cursor and
 * database before returning. create inserts the row, reads it back by the new id and hands that
 * Photo to queue. queue gets or creates the matching photo-type UploadStatus entry and resets it
 * for upload. Rows are deleted either by id or by vehicle plus photo type.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhotosDbHelper extends InspectionsResultsDbHelper {
    public static final String TABLE_NAME = "photos_inspected";
    public static final String ID = "_id";
    public static final String PATH = "path";
    public static final String VEHICLE_ID = "vehicle_id";
    public static final String PHOTO_TYPE_ID = "photo_type_id";
    public static final String CREATED = "created";
    public static final String UPDATED = "updated";

    public PhotosDbHelper(Context context) {
        super(context);
    }

    /**
     * Returns the photo with this _id, or null when there is none. The null check on c comes
     * before moveToFirst so a missing cursor also yields null.
     */
    public synchronized Photo getById(long id) {
        Photo photo = null;

        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT * from "+ PhotosDbHelper.TABLE_NAME + " WHERE " + PhotosDbHelper.ID + " = " + id;

        Cursor c = db.rawQuery(selectQuery, null);

        if (c != null && c.moveToFirst()) {
            photo = new Photo(c);
        }

        c.close();
        db.close();

        return photo;
    }

    /**
     * Every stored photo across all vehicles, in cursor order. An empty table gives an empty list.
     */
    public List<Photo> getPhotos() {
        List<Photo> photos = new ArrayList<Photo>();

        String selectQuery = "SELECT * from " + PhotosDbHelper.TABLE_NAME;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);


        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                Photo photo = new Photo(
                        c);

                // adding to list
                photos.add(photo);
            } while (c.moveToNext());
        }

        c.close();
        db.close();

        return photos;
    }

    /**
     * All photos for one vehicle, or an empty list when it has none.
     */
    public List<Photo> getPhotosByVehicleId(int vehicle_id) {
        List<Photo> photos = new ArrayList<Photo>();

        String selectQuery = "SELECT * from "+ PhotosDbHelper.TABLE_NAME + " WHERE " + PhotosDbHelper.VEHICLE_ID + " = " + vehicle_id;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);


        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                Photo photo = new Photo(
                        c);

                // adding to list
                photos.add(photo);
            } while (c.moveToNext());
        }

        c.close();
        db.close();

        return photos;
    }

    /**
     * Package-private. Uses the same filter as getPhotoByVehicleIdPhotoTypeId but keeps every
     * matching row instead of the first.
     */
    synchronized List<Photo> getPhotosByVehicleIdPhotoTypeId(int vehicle_id, int photo_type_id) {
        List<Photo> photos = new ArrayList<Photo>();

        String selectQuery = "SELECT * from "+ PhotosDbHelper.TABLE_NAME + " WHERE " + PhotosDbHelper.VEHICLE_ID + " = " + vehicle_id + " AND " + PhotosDbHelper.PHOTO_TYPE_ID + " = " + photo_type_id;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);


        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                Photo photo = new Photo(
                        c);

                // adding to list
                photos.add(photo);
            } while (c.moveToNext());
        }

        c.close();
        db.close();

        return photos;
    }

    /**
     * Returns only the first matching row, or null when none matches. With no ORDER BY, "first" is
     * whatever order the query yields.
     */
    public synchronized Photo getPhotoByVehicleIdPhotoTypeId(int vehicle_id, int photo_type_id) {
        Photo photo = null;

        String selectQuery = "SELECT * from "+ PhotosDbHelper.TABLE_NAME + " WHERE " + PhotosDbHelper.VEHICLE_ID + " = " + vehicle_id + " AND " + PhotosDbHelper.PHOTO_TYPE_ID + " = " + photo_type_id;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);


        // take the first matching row
        if (c.moveToFirst()) {
            photo = new Photo(
                    c);
        }

        c.close();
        db.close();

        return photo;
    }

    /**
     * Inserts the path, type and vehicle, and stamps created and updated with the current time.
     * The Photo passed in is returned as given, so its id and timestamps are not filled in from
     * the insert.
     */
    public synchronized Photo create(Photo photo) {

        SQLiteDatabase db = this.getReadableDatabase();

        // create ContentValues to add key "column"/value
        ContentValues values = new ContentValues();
        values.put(PhotosDbHelper.PATH, photo.getPath());
        values.put(PhotosDbHelper.PHOTO_TYPE_ID, photo.getPhoto_type_id());
        values.put(PhotosDbHelper.VEHICLE_ID, photo.getVehicle_id());
        values.put(PhotosDbHelper.CREATED, new Date().toString());
        values.put(PhotosDbHelper.UPDATED, new Date().toString());

        // insert row
        long result = db.insert(PhotosDbHelper.TABLE_NAME, null, values);
        db.close();

        // Reads the row back so the upload entry gets the id assigned by the insert. A failed
        // insert has no row to queue.
        if (result != -1) {
            queue(this.getById(result));
        }

        return photo;
    }


    /**
     * Removes the photo with this _id. Nothing happens when no row matches.
     */
    public synchronized void delete(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        db.delete(PhotosDbHelper.TABLE_NAME, ID + " = ?",
                new String[] { String.valueOf(id) });

        db.close();
    }

    /**
     * Removes every photo of one type for one vehicle. Upload entries made by queue for those
     * photos are not touched here.
     */
    public void deletePrevious(int photoTypeId, int vehicleID) {
        SQLiteDatabase db = this.getReadableDatabase();

        String whereClause = PHOTO_TYPE_ID + " = ? AND " + VEHICLE_ID + " = ?";
        String[] whereArgs = new String[]{String.valueOf(photoTypeId), String.valueOf(vehicleID)};

        db.delete(TABLE_NAME, whereClause, whereArgs);

        db.close();
    }

    /**
     * Looks up the upload entry by the photo's vehicle, the photo upload type and the photo's id,
     * then resets it and saves it. A Photo read back without a real id would key the entry on 0.
     */
    private synchronized void queue(Photo photo) {
        UploadStatusDbHelper uploadStatusDbHelper = new UploadStatusDbHelper(_context);

        UploadStatus uploadStatus = uploadStatusDbHelper.getOneOrCreate(photo.getVehicle_id(), UploadStatusDbHelper.UPLOAD_TYPE_PHOTOS, photo.getId());

        uploadStatus.resetForUpload();
        uploadStatus.save();
    }
}
