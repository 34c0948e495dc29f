/*
 * Reads the inspection_menu rows that are enabled for one inspection type and returns them as
 * InspectionMenu objects sorted by their order column. The inspection type given at construction
 * is placed into the WHERE clause as a column name. It must therefore name a flag column of the
 * table, or the query fails.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class InspectionMenuDbHelper extends InspectionsDbHelper {
    /** Table name */
    public static final String TABLE_NAME = "inspection_menu";

    /** Inspection menu Column names */
    public static final String ID = "_id";
    public static final String INSP_NAME = "insp_name";
    public static final String IS_REQUIRED = "is_required";
    public static final String DEPEND_ON = "depend_on";
    public static final String IS_TYPE_B_VERSION = "is_type_b_version";
    public static final String IS_TYPE_A_VERSION = "is_type_a_version";
    public static final String IS_TYPE_C_VERSION = "is_type_c_version";
    public static final String IS_TYPE_D_VERSION = "is_type_d_version";
    public static final String ORDER = "order";
    /**
     * Holds a column name, used as the filter in getMenuItems.
     */
    private String inspection_type;
    public InspectionMenuDbHelper(Context context, String inspectionType) {
        super(context);
        inspection_type = inspectionType;
    }

    public List<InspectionMenu> getMenuItems(){
        List<InspectionMenu> inspectionMenus = new ArrayList<>();
        // The type is inserted unquoted, as a bare identifier, and compared with '1'. For example,
        // a type T gives: WHERE T = '1' ORDER BY "order".
        String selectQuery = "SELECT * from inspection_menu WHERE "+inspection_type+" = '1'  ORDER BY \"order\"";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                // Columns are looked up by name, so the table's column order does not matter. The
                // arguments must still follow the constructor's parameter order: b before a, then
                // c, order and d.
                InspectionMenu inspectionMenu = new InspectionMenu(
                        c.getInt(c.getColumnIndex(ID)),
                        c.getString(c.getColumnIndex(INSP_NAME)),
                        c.getInt(c.getColumnIndex(IS_REQUIRED)),
                        c.getInt(c.getColumnIndex(DEPEND_ON)),
                        c.getInt(c.getColumnIndex(IS_TYPE_B_VERSION)),
                        c.getInt(c.getColumnIndex(IS_TYPE_A_VERSION)),
                        c.getInt(c.getColumnIndex(IS_TYPE_C_VERSION)),
                        c.getInt(c.getColumnIndex(ORDER)),
                        c.getInt(c.getColumnIndex(IS_TYPE_D_VERSION))
                );

                inspectionMenus.add(inspectionMenu);
            } while (c.moveToNext());
        }
        // Closed only after every row is copied, since the InspectionMenu objects keep plain
        // values rather than the cursor.
        c.close();
        db.close();
        return inspectionMenus;
    }

}
