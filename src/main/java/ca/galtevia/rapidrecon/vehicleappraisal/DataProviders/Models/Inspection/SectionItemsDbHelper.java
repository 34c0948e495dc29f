/*
 * Reads section item rows from the section_items table, keeping only rows whose column named by
 * inspection_type holds 1, so one helper instance sees just the items enabled for one inspection
 * type. getTopSectionItemsBySectionId passes parent 0 to the section-and-parent query. That query
 * records each result in one of two static SparseArrays shared by all instances, keyed by parent
 * id or by section id. Every query opens a readable database, walks the cursor from the first row,
 * builds a SectionItem per row, and closes both cursor and database before returning.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class SectionItemsDbHelper extends InspectionsDbHelper {

    public static final String TABLE_NAME = "section_items";

    //	-- Columns names
    public static final String ID = "_id";
    public static final String ORDER = "order";
    public static final String TITLE = "title";
    public static final String SECTION_ID = "section_id";
    public static final String REPEATING_ITEM_ID = "repeating_item_id";
    public static final String PARENT_ID = "parent_id";
    public static final String IMAGE = "image";
    public static final String IS_MANDATORY = "is_mandatory";
    public static final String IS_REPEATED = "is_repeated";
    public static final String HAVING_TWO ="having_two";
    public static final String HAVING_MULTIPLE ="having_multiple";
    public static final String IS_ADDITIONAL_OPTIONS ="is_additional_options";
    public static final String IS_MATS ="is_mats";
    public static final String IS_SPECIAL = "is_special";

    public static final String IS_TYPE_A_VERSION ="is_type_a_version";
    public static final String IS_TYPE_A_MANDATORY ="is_type_a_mandatory";
    public static final String IS_TYPE_B_VERSION ="is_type_b_version";
    public static final String IS_TYPE_C_VERSION ="is_type_c_version";
    public static final String IS_TYPE_C_MANDATORY ="is_type_c_mandatory";
    public static final String IS_TYPE_D_VERSION ="is_type_d_version";
    public static final String IS_TYPE_D_MANDATORY ="is_type_d_mandatory";

    public static final int IS_TRUE = 1;
    public static final int IS_FALSE = 0;

    public static final String HAVE_CUSTOM_ITEMS = "have_custom_items";

    /**
     * Written by getSectionItemsBySectionIdAndParentId whenever parent_id is 0; a later call for
     * the same section replaces the earlier list, and nothing in this class reads it back.
     */
    public static SparseArray<List<SectionItem>> itemsBySectionId = new SparseArray<>();
    /**
     * Written by the same method when parent_id is not 0, keyed by that parent id only, so two
     * sections sharing a parent id overwrite each other's entry.
     */
    public static SparseArray<List<SectionItem>> itemsByParentId = new SparseArray<>();
    /**
     * Used as a column name in every WHERE clause, not as a value, so it must match one of the
     * version column names such as IS_TYPE_A_VERSION.
     */
    private String inspection_type;

    public SectionItemsDbHelper(Context context, String inspection_type) {
        super(context);
        this.inspection_type = inspection_type;
    }

    /**
     * Returns every enabled item regardless of section, parent or custom flag, in whatever order
     * SQLite yields, since no ORDER BY is added; an empty table gives an empty list, never null.
     */
    public List<SectionItem> getSectionItems()
    {
        List<SectionItem> sectionItems = new ArrayList<>();
        String selectQuery = "SELECT * from " + TABLE_NAME + " WHERE " + inspection_type + " = '1' ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        // moveToFirst is false on an empty result, which skips the do-while; without this check
        // the loop body would read from a cursor with no current row.
        if (c.moveToFirst())
        {
            do
            {
                SectionItem sectionItem = new SectionItem(c);
                sectionItems.add(sectionItem);
            }
            while (c.moveToNext());
        }
        c.close();
        db.close();
        return sectionItems;
    }

    public List<SectionItem> getTopSectionItemsBySectionId(int section_id)
    {
        // Parent id 0 marks an item with no parent, so this returns only the first level of the
        // section's items.
        return getSectionItemsBySectionIdAndParentId(section_id, 0);
    }

    public List<SectionItem> getSectionItemsBySectionIdAndParentId(int section_id, int parent_id)
    {
        List<SectionItem> sectionItems = new ArrayList<>();
        String selectQuery = "SELECT * from " + TABLE_NAME + " WHERE " + inspection_type + " = '1' ";
        selectQuery += "AND " + HAVE_CUSTOM_ITEMS + " = '0' ";
        selectQuery += "AND " + SECTION_ID + " = " + section_id + " ";
        // With this clause a section_id of 0 or below matches nothing, so the result is an empty
        // list, which is still cached under that key.
        selectQuery += "AND " + SECTION_ID + " > 0  ";
        selectQuery += "AND " + PARENT_ID + " = " + parent_id + " ";
        // order is an SQL keyword, so the column must be double-quoted here to sort by it.
        selectQuery += "ORDER BY \"order\"";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst())
        {
            do
            {
                SectionItem sectionItem = new SectionItem(c);
                sectionItems.add(sectionItem);
            }
            while (c.moveToNext());
        }
        c.close();
        db.close();
        // Example: section 7 with parent 0 is stored under itemsBySectionId key 7, while section 7
        // with parent 12 is stored under itemsByParentId key 12.
        if (parent_id != 0)
        {
            itemsByParentId.put(parent_id, sectionItems);
        }
        else
            itemsBySectionId.put(section_id, sectionItems);

        return sectionItems;
    }

    /**
     * Returns null when no row has that id or when the row is not enabled for this helper's
     * inspection type; only the first matching row is used.
     */
    public SectionItem getById(int id)
    {
        SectionItem sectionItem = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * from " + TABLE_NAME + " WHERE " + inspection_type + " = '1' ";
        selectQuery += "AND " + ID + " = " + id ;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null)
            if (c.moveToFirst()) {
                sectionItem = new SectionItem(c);
            }
        c.close();
        db.close();
        return sectionItem;
    }

}
