/*
 * SectionItemOptionsDbHelper reads rows from section_item_options by building raw SQL strings.
 * Each method opens a readable database, runs one query, and closes both the cursor and the
 * database before it returns. Most queries keep only rows where the column named by the
 * inspection_type passed to the constructor equals '1'. The damage and first-good lookups do not
 * apply this filter. Option lists are sorted by the "order" column, and the first-option lookups
 * return 0 when no row matches.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SectionItemOptionsDbHelper extends InspectionsDbHelper{
    public static final String TABLE_NAME = "section_item_options";
    public static final String ID = "_id";
    public static final String TITLE = "title";
    public static final String SECTION_ITEM_ID = "section_item_id";
    public static final String PHOTO_REQUIRED = "photo_required";
    public static final String ORDER = "order";
    public static final String CONDITION_TYPE = "condition_type";
    public static final String CUSTOM_FIELD_TYPE = "custom_field_type";
    public static final String CUSTOM_FIELD_LABEL = "custom_field_label";
    /**
     * IS_GOOD and IS_PROBLEM are the stored values of condition_type that SectionItem uses to
     * split options into good and bad.
     */
    public static final int IS_TRUE = 1;
    public static final int IS_FALSE = 0;
    public static final int IS_GOOD = 1;
    public static final int IS_PROBLEM = 0;
    public static final String FIELD_TYPE_TEXT = "text";
    public static final String FIELD_TYPE_NUMBER = "number";
    public static final String NULL_VALUE_TITLE = "-";

    public static final String PHOTO_REQUIRED_B_VERSION = "photo_required_b_version";
    public static final String PHOTO_REQUIRED_C_VERSION = "photo_required_c_version";
    public static final String PHOTO_REQUIRED_D_VERSION = "photo_required_d_version";

    /**
     * This is a column name that is pasted directly into the WHERE clause, so it must match one of
     * the per-type version columns.
     */
    private String inspection_type;

    public SectionItemOptionsDbHelper(Context context, String inspection_type) {
        super(context);
        this.inspection_type = inspection_type;
    }

    /**
     * Returns the options with condition_type 0 for the item, sorted by order and for every
     * inspection type. It returns an empty list when there are none.
     */
    public List<SectionItemOption> getDamageBySectionItemId(int section_item_id) {
        List<SectionItemOption> sectionItemOptions = new ArrayList<SectionItemOption>();

        // "order" is double-quoted because ORDER is an SQL keyword.
        String selectQuery = "SELECT * from " + SectionItemOptionsDbHelper.TABLE_NAME + " WHERE " + SectionItemOptionsDbHelper.SECTION_ITEM_ID + " = " + section_item_id + " AND " + SectionItemOptionsDbHelper.CONDITION_TYPE + " = 0" + " ORDER BY \"order\"";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);

        // moveToFirst is false on an empty result, so nothing is added and an empty list is
        // returned.
        if (c.moveToFirst()) {
            do {
                SectionItemOption sectionItemOption = new SectionItemOption(c);
                sectionItemOptions.add(sectionItemOption);
            } while (c.moveToNext());
        }
        c.close();
        db.close();

        return sectionItemOptions;
    }

    public List<SectionItemOption> getBySectionItemId(int section_item_id) {

        List<SectionItemOption> sectionItemOptions = new ArrayList<SectionItemOption>();

        // Example: with inspection_type is_type_a_version and item 7, this builds SELECT * from
        // section_item_options WHERE is_type_a_version = '1' AND section_item_id = 7 ORDER BY
        // "order".
        String selectQuery = "SELECT * from "
                + SectionItemOptionsDbHelper.TABLE_NAME
                + " WHERE " + this.inspection_type + " = '1' AND "
                + SectionItemOptionsDbHelper.SECTION_ITEM_ID
                + " = " + section_item_id
                + " ORDER BY \"order\"";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                SectionItemOption sectionItemOption = new SectionItemOption(c);
                sectionItemOptions.add(sectionItemOption);
            } while (c.moveToNext());
        }
        c.close();
        db.close();

        return sectionItemOptions;
    }

    /**
     * Returns null when no row has this id, or when the row is not enabled for the inspection
     * type.
     */
    public SectionItemOption getById(int id) {
        SectionItemOption sectionItemOption = null;

        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT * from " + SectionItemOptionsDbHelper.TABLE_NAME
                + " WHERE "
                + this.inspection_type + " = '1' AND "
                + SectionItemOptionsDbHelper.ID + " = " + id;

        Cursor c = db.rawQuery(selectQuery, null);

        if(c != null && c.moveToFirst()) {
            sectionItemOption = new SectionItemOption(c);
        }

        c.close();
        db.close();

        return sectionItemOption;
    }

    /**
     * Checks only the row count under the same type filter as getBySectionItemId, so it is true
     * exactly when that method would return a non-empty list.
     */
    public boolean hasOptionsBySectionItemId(int section_item_id) {
        String selectQuery = "SELECT " + SectionItemOptionsDbHelper.ID + " from "
                + SectionItemOptionsDbHelper.TABLE_NAME
                + " WHERE "
                + this.inspection_type + " = '1' AND "
                + SectionItemOptionsDbHelper.SECTION_ITEM_ID
                + " = " + section_item_id
                + " ORDER BY \"order\"";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);

        boolean hasOptions = false;
        if (c.getCount() > 0) {
            hasOptions = true;
            c.close();
            db.close();
        } else {
            c.close();
            db.close();
        }

        return hasOptions;
    }

    /**
     * Returns the id of the lowest-ordered option with condition_type 1, or 0 when there is none.
     * This lookup ignores the inspection type filter.
     */
    public int getFirstGoodOptionsBySectionItemId(int section_item_id) {
        String selectQuery = "SELECT " + SectionItemOptionsDbHelper.ID + " from "
                + SectionItemOptionsDbHelper.TABLE_NAME
                + " WHERE "
                + SectionItemOptionsDbHelper.SECTION_ITEM_ID
                + " = " + section_item_id
                + " AND "
                + SectionItemOptionsDbHelper.CONDITION_TYPE + " = 1"
                + " ORDER BY \"order\"";

        SQLiteDatabase db = this.getReadableDatabase();

        int optionId = 0;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.getCount() > 0 && c.moveToFirst()) {
            optionId = c.getInt(c.getColumnIndex(SectionItemOptionsDbHelper.ID));
            c.close();
            db.close();
        } else {
            c.close();
            db.close();
        }
        return optionId;
    }

    /**
     * Returns the id of the lowest-ordered option with condition_type 0 that is enabled for the
     * inspection type, or 0 when there is none.
     */
    public int getFirstBadOptionsBySectionItemId(long section_item_id) {
        String selectQuery = "SELECT " + SectionItemOptionsDbHelper.ID + " from "
                + SectionItemOptionsDbHelper.TABLE_NAME
                + " WHERE "
                + this.inspection_type + " = '1' AND "
                + SectionItemOptionsDbHelper.SECTION_ITEM_ID
                + " = " + section_item_id
                + " AND "
                + SectionItemOptionsDbHelper.CONDITION_TYPE + " = 0"
                + " ORDER BY \"order\"";

        SQLiteDatabase db = this.getReadableDatabase();

        int optionId = 0;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.getCount() > 0 && c.moveToFirst()) {
            optionId = c.getInt(c.getColumnIndex(SectionItemOptionsDbHelper.ID));
            c.close();
            db.close();
        } else {
            c.close();
            db.close();
        }
        return optionId;
    }
}
