/*
 * Reads rows from the sections table, filtered by the column named in inspection_type, for the
 * non-tech part of an inspection menu. getNonTechSectionsByMenuId builds Section objects and drops
 * those with neither photo types nor section items. It keeps the list in the static nonTechMenu
 * map, so later calls for the same type and menu skip the database.
 * getNonTechSectionMandatoryIdsByMenuId runs a similar query without caching and returns only the
 * ids of sections flagged mandatory, choosing the mandatory column from the inspection type. The
 * column names and type constants are public, so other code can read cursors against the same
 * schema.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SectionsDbHelper extends InspectionsDbHelper {

    public static final String TABLE_NAME = "sections";

    public static final String ID = "_id";
    public static final String ORDER = "order";
    public static final String TITLE = "title";
    public static final String INSPECTION_MENU_ID = "inspection_menu_id";
    public static final String DEPENDENT_ON = "dependent_on";
    public static final String IMAGE = "image";
    public static final String IS_MANDATORY = "is_mandatory";
    public static final String IS_REPEATED = "is_repeated";
    public static final String IS_SPECIAL = "is_special";
    public static final String TYPE = "type";
    public static final String IS_FLIPPED = "is_flipped";
    public static final String IS_TECH = "is_tech";
    public static final String IS_NON_TECH = "is_non_tech";
    public static final String PHOTO_TYPE_ID = "photo_type_id";
    public static final String NEXT_REPEATED_ITEM = "next_repeated_item";
    public static final String CREATED = "created";
    public static final String UPDATED = "updated";
    public static final String TRIGGER_FINISH_INSPECTION = "trigger_finish_inspection";

    public static final String IS_TYPE_A_VERSION ="is_type_a_version";
    public static final String IS_TYPE_A_MANDATORY ="is_type_a_mandatory";
    public static final String IS_TYPE_B_VERSION ="is_type_b_version";
    public static final String IS_TYPE_C_VERSION ="is_type_c_version";
    public static final String IS_TYPE_C_MANDATORY ="is_type_c_mandatory";
    public static final String IS_TYPE_D_VERSION ="is_type_d_version";
    public static final String IS_TYPE_D_MANDATORY ="is_type_d_mandatory";

    public static final int IS_TRUE = 1;
    public static final int IS_FALSE = 0;

    //    -- Types
    public static final int TYPE_TOP = 0;
    public static final int TYPE_EXT = 1;
    public static final int TYPE_INT = 2;
    public static final int TYPE_TIRE = 3;

    /**
     * Static, so the cache outlives each helper. Its keys are built from inspection_type and the
     * menu id, so helpers of different inspection types never share an entry.
     */
    public static Map<String, List<Section>> nonTechMenu = new HashMap<>();

    /**
     * Column name used directly in WHERE clauses; the switch in
     * getNonTechSectionMandatoryIdsByMenuId expects it to equal one of the *_VERSION column names.
     */
    private String inspection_type;

    public SectionsDbHelper(Context context, String inspection_type) {
        super(context);
        this.inspection_type = inspection_type;
    }

    public List<Section> getNonTechSectionsByMenuId(int inspection_menu_id)
    {
        List<Section> sections = new ArrayList<>();
        // offset cache key for this menu's non-tech sections of this inspection type
        String cache_menu_id = inspection_type + (inspection_menu_id + 19900);
        // An entry holding an empty list fails the size check, so a menu that produced no sections
        // is queried again on every call rather than served from the cache.
        if (this.nonTechMenu.get(cache_menu_id) != null && this.nonTechMenu.get(cache_menu_id).size() > 0)
        {
            // The cached list instance itself is returned, so a caller that changes it also
            // changes what later callers receive for this key.
            sections =  this.nonTechMenu.get(cache_menu_id);
        }
        else {
            String selectQuery = "SELECT * from " + TABLE_NAME + " WHERE " + inspection_type + " = '1' ";
            selectQuery += "AND " + IS_NON_TECH + " = 1 ";
            selectQuery += "AND " + INSPECTION_MENU_ID + " = " + inspection_menu_id + " ";
            // Quoted because order is an SQL keyword; the sections come back sorted by their order
            // column.
            selectQuery += "ORDER BY \"order\"";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery(selectQuery, null);
            if (c.moveToFirst()) {
                do {
                    Section s = new Section(c);
                    // Sections with no photo types and no section items are left out of both the
                    // result and the cache.
                    if (s.getPhotoTypes().size() > 0 || s.getSectionItems().size() > 0) {
                        sections.add(s);
                    }
                }
                while (c.moveToNext());
            }
            c.close();
            db.close();
            nonTechMenu.put(cache_menu_id, sections);
        }
        return sections;
    }

    /**
     * Returns ids in section order, or an empty list when no section qualifies. It neither reads
     * nor fills nonTechMenu and skips the photo-type and item filter, so it can return the id of a
     * section that getNonTechSectionsByMenuId leaves out.
     */
    public List<Integer> getNonTechSectionMandatoryIdsByMenuId(int inspection_menu_id)
    {
        List<Integer> sections = new ArrayList<>();
        String isMandatoryType;
        switch (inspection_type) {
            case "is_type_a_version":
                isMandatoryType = IS_TYPE_A_MANDATORY;
                break;
            case "is_type_b_version":
                // No type B mandatory constant exists among the columns, so type B uses the
                // general is_mandatory column.
                isMandatoryType = IS_MANDATORY;
                break;
            case "is_type_c_version":
                isMandatoryType = IS_TYPE_C_MANDATORY;
                break;
            case "is_type_d_version":
                isMandatoryType = IS_TYPE_D_MANDATORY;
                break;
            // Any unrecognised inspection type falls back to the type A mandatory column, while
            // the WHERE clause still filters on the unrecognised column name itself.
            default:
                isMandatoryType = IS_TYPE_A_MANDATORY;
                break;
        }
        String selectQuery = "SELECT " + ID + " from " + TABLE_NAME + " WHERE " + inspection_type + " = '1' ";
        selectQuery += "AND " + IS_NON_TECH + " = 1 ";
        selectQuery += "AND " + isMandatoryType + " = 1 ";
        selectQuery += "AND " + INSPECTION_MENU_ID + " = " + inspection_menu_id + " ";
        selectQuery += "ORDER BY \"order\"";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                sections.add(c.getInt(c.getColumnIndex(ID)));
            }
            while (c.moveToNext());
        }
        c.close();
        db.close();
        return sections;
    }

}
