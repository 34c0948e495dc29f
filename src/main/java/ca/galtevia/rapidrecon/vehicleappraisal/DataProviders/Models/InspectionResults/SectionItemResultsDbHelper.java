/*
 * Stores and reads each vehicle's inspection results for single section items in the
 * section_item_result table, and decides whether items and whole sections count as finished.
 * Lookups go through getByVehicleIdAndSectionItemId. getOrCreateByVehicleIdAndSectionItemId
 * inserts an undecided default row when none exists, reads it back, and hands it to queue. queue
 * either stamps the session user onto a row that has no user, or marks an upload-status record for
 * a row rated good or bad. The completion checks count rated rows and answered additional options
 * with SQL count queries, and they recurse through child section items. Every method except
 * getAllByVehicleId is synchronized on the helper instance.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Constants.VehicleConstants;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.AdditionalOption;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.PhotoType;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.Section;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.SectionItem;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.SectionItemOptionsDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionSingleton;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SectionItemResultsDbHelper extends InspectionsResultsDbHelper {

    public static final String TABLE_NAME = "section_item_result";

    /**
     * Column names of section_item_result, shared by the raw SELECT strings and the ContentValues
     * maps below.
     */
    public static final String ID = "_id";
    public static final String VEHICLE_ID = "vehicle_id";
    public static final String SECTION_ITEM_ID = "section_item_id";
    public static final String USER_ID = "user_id";
    public static final String USER = "user";
    public static final String CONDITION_TYPE = "condition_type";
    public static final String SECTION_ITEM_OPTION_ID = "section_item_option_id";
    public static final String CREATED = "created";
    public static final String HAVE_PHOTO = "have_photo";
    public static final String COMMENTS = "comments";
    public static final String CUSTOM_VALUE  = "custom_value";
    public static final String OPTION_ID_TWO = "option_id_two";
    public static final String IS_MULTIPLE = "is_multiple";

    /**
     * Only 0 (bad) and 1 (good) count as decided in the completion checks, in markRestAsGood and
     * in queue; rows start at 100 until rated.
     */
    public static final int CONDITION_TYPE_BAD = 0;
    public static final int CONDITION_TYPE_GOOD = 1;
    public static final int CONDITION_TYPE_UNDECIDED = 100;

    public SectionItemResultsDbHelper(Context context) {
        super(context);
    }

    /**
     * Throws before touching the database when vehicle_id is 0. Returns the first matching row, or
     * null when no row matches or when anything inside the try throws, because the catch leaves
     * the result at null.
     */
    public synchronized SectionItemResult getByVehicleIdAndSectionItemId(int vehicle_id, int section_item_id) {

        if (vehicle_id == 0) {
            throw new InvalidParameterException("Not Valid vehicle id");
        }

        SectionItemResult sectionItemResult = null;

        SQLiteDatabase db = null;

        try {

            db = getReadableDatabase();

            // Holds the monitor of the database object while the query runs and the cursor stays
            // open.
            synchronized (db) {
                String selectQuery = "SELECT * from " + TABLE_NAME + " WHERE " + SectionItemResultsDbHelper.VEHICLE_ID + " = " + vehicle_id + " AND " + SectionItemResultsDbHelper.SECTION_ITEM_ID + " = " + section_item_id;

                Cursor c = db.rawQuery(selectQuery, null);

                // If several rows share this vehicle and section item, only the first one the
                // cursor yields is returned.
                if (c.getCount() > 0) {
                    c.moveToFirst();

                    sectionItemResult = new SectionItemResult(c);
                }

                c.close();
            }

        } catch (Exception e) {

        } finally {
            // Closing in finally releases the handle even when the query throws; db stays null if
            // opening it failed.
            if(db != null) {
                db.close();
            }
        }

        return sectionItemResult;
    }

    /**
     * Returns the existing row or a newly inserted default row, and in both cases passes it
     * through queue. After inserting, the row is read back through the lookup so that the returned
     * object carries the generated _id from the database.
     */
    public synchronized SectionItemResult getOrCreateByVehicleIdAndSectionItemId(int vehicle_id, int section_item_id) {

        if (vehicle_id == 0) {
            throw new InvalidParameterException("Vehicle ID is zero");
        }

        SectionItemResult sectionItemResult = getByVehicleIdAndSectionItemId(vehicle_id, section_item_id);

        if (sectionItemResult == null) {

            SQLiteDatabase db = null;

            try {

                db = getWritableDatabase();

                synchronized (db) {

                    // The new row is stamped with the user token and user id held by the session
                    // at creation time.
                    String user = VehicleSessionSingleton.getsInstance().getUserToken();
                    int userId = VehicleSessionSingleton.getsInstance().getUserId();

                    ContentValues values = new ContentValues();
                    values.put(SectionItemResultsDbHelper.VEHICLE_ID, vehicle_id);
                    values.put(SectionItemResultsDbHelper.SECTION_ITEM_ID, section_item_id);
                    values.put(SectionItemResultsDbHelper.USER_ID, userId);
                    values.put(SectionItemResultsDbHelper.USER, user);

                    // Defaults are condition undecided (100), option ids 0, have_photo 0 and empty
                    // text. As a result, checkSectionItemStatus and resultStatusForSection treat a
                    // fresh row as unanswered.
                    values.put(SectionItemResultsDbHelper.CONDITION_TYPE, CONDITION_TYPE_UNDECIDED);
                    values.put(SectionItemResultsDbHelper.SECTION_ITEM_OPTION_ID, 0);
                    // The creation time is stored as the text from Date.toString(), not as a
                    // number.
                    values.put(SectionItemResultsDbHelper.CREATED, new Date().toString());
                    values.put(SectionItemResultsDbHelper.HAVE_PHOTO, 0);
                    values.put(SectionItemResultsDbHelper.COMMENTS, "");
                    values.put(SectionItemResultsDbHelper.CUSTOM_VALUE, "");

                    values.put(SectionItemResultsDbHelper.OPTION_ID_TWO, 0);
                    values.put(SectionItemResultsDbHelper.IS_MULTIPLE, 0);
                    // Inserting Row

                    db.insert(TABLE_NAME, null, values);
                }

            } catch (Exception e) {
            } finally {
                if(db != null) {
                    db.close();
                }
            }

            // Reads the row back so the object holds the database id that update and queue use.
            sectionItemResult = getByVehicleIdAndSectionItemId(vehicle_id, section_item_id);
        }

        // Runs for existing rows too: a good or bad row found here is flagged for upload again.
        queue(sectionItemResult);

        return sectionItemResult;
    }

    /**
     * Returns every row for the vehicle in cursor order. moveToFirst returns false on an empty
     * cursor, so no rows gives an empty list rather than null.
     */
    public List<SectionItemResult> getAllByVehicleId(int vehicle_id) {

        List<SectionItemResult> sectionItemResults = new ArrayList<SectionItemResult>();

        String selectQuery = "SELECT * from " + TABLE_NAME + " WHERE " + SectionItemResultsDbHelper.VEHICLE_ID + " = " + vehicle_id;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                SectionItemResult sectionItemResult = new SectionItemResult(c);

                sectionItemResults.add(sectionItemResult);
            } while (c.moveToNext());
        }

        c.close();
        db.close();

        return sectionItemResults;
    }

    /**
     * Looks up a row by its _id and returns the first match, or null when no row has that id.
     */
    public synchronized SectionItemResult getById(int id) {

        SectionItemResult sectionItemResult = null;

        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT * from " + TABLE_NAME + " WHERE " + SectionItemResultsDbHelper.ID + " = " + id;

        Cursor c = db.rawQuery(selectQuery, null);

        if(c.getCount() > 0) {

            c.moveToFirst();

            sectionItemResult = new SectionItemResult(c);
        }

        c.close();
        db.close();

        return sectionItemResult;
    }

    /**
     * Rewrites every column except _id and created, matching on the object's id. It returns the
     * number of rows changed, which is 0 when the id is unknown. Afterwards it calls queue, so a
     * rated row is flagged for upload after each update.
     */
    public synchronized int update(SectionItemResult sectionItemResult) {

        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put(SectionItemResultsDbHelper.VEHICLE_ID, sectionItemResult.getVehicle_id());
        values.put(SectionItemResultsDbHelper.SECTION_ITEM_ID, sectionItemResult.getSection_item_id());
        values.put(SectionItemResultsDbHelper.USER_ID, sectionItemResult.getUser_id());
        values.put(SectionItemResultsDbHelper.USER, sectionItemResult.getUser());

        values.put(SectionItemResultsDbHelper.CONDITION_TYPE, sectionItemResult.getCondition_type());
        values.put(SectionItemResultsDbHelper.SECTION_ITEM_OPTION_ID, sectionItemResult.getSection_item_option_id());
        values.put(SectionItemResultsDbHelper.HAVE_PHOTO, sectionItemResult.getHave_photo());
        values.put(SectionItemResultsDbHelper.COMMENTS, sectionItemResult.getComments());
        values.put(SectionItemResultsDbHelper.CUSTOM_VALUE, sectionItemResult.getCustom_value());

        values.put(SectionItemResultsDbHelper.OPTION_ID_TWO, sectionItemResult.getOption_id_two());
        values.put(SectionItemResultsDbHelper.IS_MULTIPLE, sectionItemResult.getIs_multiple());
        // updating row

        int result = db.update(TABLE_NAME, values, SectionItemResultsDbHelper.ID + " = ?",
                new String[]{String.valueOf(sectionItemResult.getId())});

        db.close(); // Closing database connection

        queue(sectionItemResult);

        return result;
    }

    /**
     * Returns true without a query when either list is empty. Otherwise it counts this vehicle's
     * rows whose item id is in sectionItemIds and whose condition is good or bad. Example: ids
     * [4,7,9] become "(4,7,9)", and if only items 4 and 9 are rated, the count is 2, which is less
     * than 3, so the result is false. topSectionItemIds is only checked for emptiness.
     */
    private synchronized boolean resultStatusForSection(List<Integer> topSectionItemIds, List<Integer> sectionItemIds, int vehicleId) {

        Boolean resultStatus = true;

        if(topSectionItemIds.size() > 0 && sectionItemIds.size() > 0) {

            // Builds a parenthesised, comma-separated list for the IN clause; the comma is skipped
            // after the last id.
            String mandatorySectionItemIdsCondition = "(";

            for (int i=0; i < sectionItemIds.size() ;i++) {
                mandatorySectionItemIdsCondition += String.valueOf(sectionItemIds.get(i));
                if((i+1) < sectionItemIds.size()) {
                    mandatorySectionItemIdsCondition += ",";
                }
            }

            mandatorySectionItemIdsCondition += ")";

            String selectQuery = "SELECT count(*) as count from " + TABLE_NAME + " where " + SectionItemResultsDbHelper.SECTION_ITEM_ID + " IN " + mandatorySectionItemIdsCondition + " AND ( " + SectionItemResultsDbHelper.CONDITION_TYPE + " = " + CONDITION_TYPE_BAD + " OR " + SectionItemResultsDbHelper.CONDITION_TYPE + " = " + CONDITION_TYPE_GOOD + " ) AND " + SectionItemResultsDbHelper.VEHICLE_ID + " = " + vehicleId;

            SQLiteDatabase db = getReadableDatabase();
            Cursor c = db.rawQuery(selectQuery, null);

            int countStatus = 0;

            if (c.getCount() > 0) {
                c.moveToFirst();
                countStatus = c.getInt(c.getColumnIndex("count"));
            }

            c.close();
            db.close();

            // The section passes only when the rated count reaches the number of required ids.
            if (countStatus < sectionItemIds.size())
                resultStatus = false;
        }

        return resultStatus;
    }

    /**
     * Counts this vehicle's additional_option_results rows for the given option ids whose value id
     * is above 0. It can only turn the incoming status from true to false, and returns it
     * unchanged when the count reaches the list size. Its one caller passes a non-empty list only.
     */
    private synchronized Boolean resultForSectionWithAdditionalItems(List<Integer> additionalOptionIds, Boolean resultStatus, int vehicleId) {
        String additionalOptionIdsCondition = "(";

        for (int i=0; i < additionalOptionIds.size() ;i++) {
            additionalOptionIdsCondition += String.valueOf(additionalOptionIds.get(i));
            if((i+1) < additionalOptionIds.size()) {
                additionalOptionIdsCondition += ",";
            }
        }

        additionalOptionIdsCondition += ")";

        String selectQuery = "SELECT count(*) as count from additional_option_results where additional_option_id IN " + additionalOptionIdsCondition + " AND additional_option_value_id > 0 AND vehicle_id = " + vehicleId;

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        int countStatus = 0;

        if (c.getCount() > 0) {
            c.moveToFirst();
            countStatus = c.getInt(c.getColumnIndex("count"));
        }

        c.close();
        db.close();

        if (countStatus < additionalOptionIds.size())
            resultStatus = false;

        return resultStatus;
    }

    /**
     * Returns two flags. NO is completion without photos. YES adds the requirement that every
     * photo type of the section has at least one photo. A section with no items starts as true.
     * Mandatory sections with items also need all their additional options answered, while
     * non-mandatory ones only need their mandatory items rated.
     */
    public synchronized HashMap<VehicleConstants.SectionPhotoTypes, Boolean> checkSectionStatus(Section section, int vehicleId) {

        HashMap<VehicleConstants.SectionPhotoTypes, Boolean> resultStatusMap = new HashMap<VehicleConstants.SectionPhotoTypes, Boolean>();
        resultStatusMap.put(VehicleConstants.SectionPhotoTypes.NO, true);
        resultStatusMap.put(VehicleConstants.SectionPhotoTypes.YES, true);

        boolean resultStatus = true;

        if (section.getSectionItems().size() > 0 && section.isMandatory()) {

            resultStatus = resultStatusForSection(section.getMandatoryTopSectionItemIds(), section.getMandatorySectionItemIds(), vehicleId);

            if (section.getAdditionalOptionIds().size() > 0) {

                resultStatus = resultForSectionWithAdditionalItems(section.getAdditionalOptionIds(), resultStatus, vehicleId);
            }

        } else if (section.getSectionItems().size() > 0) {

            resultStatus = resultStatusForSection(section.getMandatoryTopSectionItemIds(), section.getMandatorySectionItemIds(), vehicleId);
        }

        resultStatusMap.put(VehicleConstants.SectionPhotoTypes.NO, resultStatus);

        // Check if section also has photos associated with it
        List<PhotoType> photoTypes = section.getPhotoTypes();

        // resultStatus carries over from the item check, so YES is false whenever NO is false, and
        // it is also false when any photo type has no photo for this vehicle.
        if(photoTypes.size() > 0) {
            for(int i = 0;i < photoTypes.size();i++) {
                List<Photo> hasPhotos = new PhotosDbHelper(_context).getPhotosByVehicleIdPhotoTypeId(vehicleId, photoTypes.get(i).getId());
                if(hasPhotos.size() < 1) {
                    resultStatus = false;
                }

                // MainApplication.inspectionCompleted is overwritten on each pass, so the last
                // photo type decides it. Example: types A (2 photos) then B (0 photos) leave it
                // false.
                if(section.isTriggerFinishInspection()) {
                    MainApplication.inspectionCompleted = hasPhotos.size() > 0 ? true : false;
                }
            }
        }

        resultStatusMap.put(VehicleConstants.SectionPhotoTypes.YES, resultStatus);

        return resultStatusMap;
    }

    /**
     * A leaf item is finished when its row is rated good or bad. Reading that row through
     * getOrCreate inserts an undecided row if none exists yet, and queues it. A parent is finished
     * only when every child is finished, checked recursively.
     */
    public synchronized boolean checkSectionItemStatus(SectionItem sectionItem, int vehicleId) {

        boolean resultStatus = true;

        if (sectionItem.getChildSectionItems().size() > 0) {

            for (int i=0; i < sectionItem.getChildSectionItems().size();i++) {

                SectionItem childSectionItem = sectionItem.getChildSectionItems().get(i);

                // Every child is checked, and any undecided one leaves the parent incomplete.
                resultStatus = checkSectionItemStatus(childSectionItem, vehicleId) && resultStatus;
            }

        } else {

            SectionItemResult sectionClickedItemResult = getOrCreateByVehicleIdAndSectionItemId(vehicleId, sectionItem.getId());

            if (sectionClickedItemResult.getCondition_type() != CONDITION_TYPE_GOOD && sectionClickedItemResult.getCondition_type() != CONDITION_TYPE_BAD) {

                resultStatus = false;

            } else {
                resultStatus = true;
            }
        }

        // For items with additional options, the result from the children and the condition is
        // discarded. The status then depends only on every option having a non-blank saved value
        // for this item's result row.
        if (sectionItem.getHaveAdditionalOptions()) {
            // Reset the result status
            resultStatus = true;

            // Uses a separate helper instance on the same table to fetch the item's row, whose id
            // keys the additional option results.
            SectionItemResult sectionClickedItemResult = new SectionItemResultsDbHelper(this._context).getOrCreateByVehicleIdAndSectionItemId(vehicleId, sectionItem.getId());

            for (int i=0; i < sectionItem.getAdditionalOptions().size();i++) {

                AdditionalOption additionalOption = sectionItem.getAdditionalOptions().get(i);

                AdditionalOptionResultsDbHelper additionalOptionResultsDbHelper = new AdditionalOptionResultsDbHelper(this._context);

                List<AdditionalOptionResult> additionalOptionResults = additionalOptionResultsDbHelper.getBySectionItemResultId(sectionClickedItemResult.getId(), additionalOption.getId());

                // Only the first stored result for each option is looked at. A missing result, or
                // a value that is empty after trim (for example "  "), marks the item unfinished.
                if (additionalOptionResults.size() > 0) {

                    AdditionalOptionResult additionalOptionResult = additionalOptionResults.get(0);

                    if (additionalOptionResult.getAdditional_option_value().trim().length() < 1) {
                        resultStatus = false;
                    }

                } else {
                    resultStatus = false;
                }
            }
        }

        return resultStatus;
    }

    /**
     * Deletes the row with this _id; an unknown id changes nothing.
     */
    public synchronized void delete(Long id) {
        SQLiteDatabase db = this.getReadableDatabase();

        db.delete(TABLE_NAME, SectionItemResultsDbHelper.ID + " = ?",
                new String[]{String.valueOf(id)});

        db.close();
    }

    /**
     * Walks the item tree recursively and changes only leaves that are still undecided. Rows
     * created on the way by getOrCreate are also treated as undecided. Leaves already rated good
     * or bad keep their rating.
     */
    public synchronized void markRestAsGood(SectionItem sectionItem, int vehicleId) {

        Boolean resultStatus = true;

        if (sectionItem.getChildSectionItems().size() > 0) {

            for (int i=0; i < sectionItem.getChildSectionItems().size();i++) {

                SectionItem childSectionItem = sectionItem.getChildSectionItems().get(i);

                markRestAsGood(childSectionItem, vehicleId);
            }

        } else {

            SectionItemResult sectionClickedItemResult = getOrCreateByVehicleIdAndSectionItemId(vehicleId, sectionItem.getId());

            if (sectionClickedItemResult.getCondition_type() != CONDITION_TYPE_GOOD && sectionClickedItemResult.getCondition_type() != CONDITION_TYPE_BAD) {

                resultStatus = false;

            } else {
                resultStatus = true;
            }

            if(!resultStatus) {
                // Sets the condition to good and takes the option id from the first good option of
                // this section item. The session's current user is recorded before saving.
                SectionItemOptionsDbHelper sectionItemOptionsDbHelper = new SectionItemOptionsDbHelper(this._context, MainApplication.getInspectionTypeDb());

                Integer sectionItemOptionId = sectionItemOptionsDbHelper.getFirstGoodOptionsBySectionItemId(sectionItem.getId());

                sectionClickedItemResult.setCondition_type(SectionItemResultsDbHelper.CONDITION_TYPE_GOOD);
                sectionClickedItemResult.setSection_item_option_id(sectionItemOptionId);

                String user = VehicleSessionSingleton.getsInstance().getUserToken();
                int userId = VehicleSessionSingleton.getsInstance().getUserId();
                sectionClickedItemResult.setUser(user);
                sectionClickedItemResult.setUser_id(userId);

                sectionClickedItemResult.save();
            }
        }

    }

    /**
     * Has two exclusive branches. A row with an empty user string gets the session user and is
     * saved, and is not flagged in this call. A row that has a user and is rated good or bad gets
     * its upload-status record, keyed by vehicle, section-items type and row id, created if needed
     * and reset for upload. Undecided rows that have a user are left alone.
     */
    private synchronized void queue(SectionItemResult sectionItemResult) {

        // If user token not present then set it
        if(sectionItemResult.getUser().length() <= 0) {
            String user = VehicleSessionSingleton.getsInstance().getUserToken();
            int userId = VehicleSessionSingleton.getsInstance().getUserId();
            sectionItemResult.setUser(user);
            sectionItemResult.setUser_id(userId);

            sectionItemResult.save();
        } else {
            // If condition type is good or bad put it in an upload queue
            if(sectionItemResult.getCondition_type() == SectionItemResultsDbHelper.CONDITION_TYPE_BAD
                    || sectionItemResult.getCondition_type() == SectionItemResultsDbHelper.CONDITION_TYPE_GOOD) {

                UploadStatusDbHelper uploadStatusDbHelper = new UploadStatusDbHelper(this._context);
                UploadStatus uploadStatus = uploadStatusDbHelper.getOneOrCreate(sectionItemResult.getVehicle_id(), UploadStatusDbHelper.UPLOAD_TYPE_SECTION_ITEMS, sectionItemResult.getId());

                uploadStatus.resetForUpload();
                uploadStatus.save();
            }
        }
    }
}
