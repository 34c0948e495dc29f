/*
 * Reads the additional_options table and declares its column names and the type strings an option
 * can carry. The query returns only options that belong to one section item and are switched on
 * for the inspection type given at construction, ordered by their order column. Each row becomes
 * an AdditionalOption, and building one runs its own values query while this method's cursor is
 * still open.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class AdditionalOptionsDbHelper extends InspectionsDbHelper {
    /**
     * String values for the type column. AdditionalOption keeps type as a raw string, so
     * comparisons against these constants must match exactly.
     */
    public static final String TYPE_MULTI = "multi_choice";
    public static final String TYPE_BOOLEAN = "boolean";
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_SPINNER = "spinner";
    public static final String TYPE_PICKER = "picker";


    /** Table name */
    public static final String TABLE_NAME = "additional_options";

    /** Additional options Column names */
    public static final String ID = "_id";
    public static final String SECTION_ITEM_ID = "section_item_id";
    public static final String NAME = "name";
    public static final String TYPE = "type";
    public static final String LABEL = "label";
    public static final String ORDER = "order";
    public static final String IS_TYPE_C_VERSION = "is_type_c_version";

    /**
     * Used as a column name in the query, not as a value.
     */
    private final String inspection_type;
    AdditionalOptionsDbHelper(Context context, String inspection_type) {
        super(context);
        this.inspection_type = inspection_type;
    }

    List<AdditionalOption> getAdditionalOptionsBySectionItemId(int section_item_id) {
        List<AdditionalOption> additionalOptions = new ArrayList<>();
        // The inspection type names the flag column to filter on
        String selectQuery = "SELECT * from additional_options WHERE section_item_id = "+section_item_id+" AND `"+this.inspection_type+"` = '1' ORDER BY \"order\"";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);
        // No matching rows skips the loop and yields an empty list.
        if (c.moveToFirst()) {
            do {
                AdditionalOption additionalOption = new AdditionalOption(c);
                // Adding additional option to list
                additionalOptions.add(additionalOption);
            } while (c.moveToNext());
        }

        c.close();
        db.close();

        // return additional options list
        return additionalOptions;
    }
}
