/*
 * Reads the additional_option_values table through the database that InspectionsDbHelper opens,
 * and turns each cursor row into an AdditionalOptionValue. Every query method follows the same
 * steps: build raw SQL, get a readable database, walk the cursor from its first row, then close
 * the cursor and the database before returning. The list queries return an empty list when nothing
 * matches, while the single-row lookup returns null. AdditionalOption uses the by-option-id query
 * to fill its value list.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class AdditionalOptionValuesDbHelper extends InspectionsDbHelper {
    /** Table name */
    public static final String TABLE_NAME = "additional_option_values";

    /** Additional option values Column names */
    public static final String ID = "_id";
    public static final String ADDITIONAL_OPTION_ID = "additional_option_id";
    public static final String VALUE = "value";
    public static final String LABEL = "label";
    public static final String ORDER = "order";

    private String inspection_type;
    public AdditionalOptionValuesDbHelper(Context context, String inspectionType) {
        super(context);
        inspection_type = inspectionType;
    }

    /**
     * Returns every row with no ORDER BY, so the order of the list is whatever SQLite yields.
     */
    public List<AdditionalOptionValue> getAdditionalOptionValues() {
        List<AdditionalOptionValue> additionalOptionValues = new ArrayList<AdditionalOptionValue>();
        // Select All Query
        String selectQuery = "SELECT * from additional_option_values";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                AdditionalOptionValue additionalOptionValue = new AdditionalOptionValue(c);
                // Adding additionalOptionValue to list
                additionalOptionValues.add(additionalOptionValue);
            } while (c.moveToNext());
        }

        c.close();
        db.close();

        // return additionalOptionValues list
        return additionalOptionValues;
    }

    public List<AdditionalOptionValue> getAdditionalOptionValuesByAdditionalOptionId(int additional_option_id) {
        List<AdditionalOptionValue> additionalOptionValues = new ArrayList<AdditionalOptionValue>();
        // The option id is an int, so it is spliced in as digits. "order" is double-quoted because
        // ORDER is an SQL keyword; left bare, the statement would not parse. For example, id 7
        // gives: WHERE additional_option_id = 7 ORDER BY "order".
        String selectQuery = "SELECT * from additional_option_values WHERE additional_option_id = "+additional_option_id+" ORDER BY \"order\"";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                AdditionalOptionValue additionalOption = new AdditionalOptionValue(c);
                // Adding additionalOption to list
                additionalOptionValues.add(additionalOption);
            } while (c.moveToNext());
        }

        // Both are closed before returning. The AdditionalOptionValue objects already hold copies
        // of the row data, so they do not depend on the cursor afterwards.
        c.close();
        db.close();

        // return additionalOption list
        return additionalOptionValues;
    }

    /**
     * Returns null when no row has this id. If several rows matched, only the first would be used.
     */
    public AdditionalOptionValue getById(long id) {
        AdditionalOptionValue additionalOptionValue = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * from additional_option_values WHERE _id = " + id;
        Cursor c = db.rawQuery(selectQuery, null);
        // The null check covers a null cursor before moveToFirst is called.
        if (c != null && c.moveToFirst()) {
            additionalOptionValue = new AdditionalOptionValue(c);
        }

        c.close();
        db.close();
        return additionalOptionValue;
    }

    /**
     * Selects only _id because only the row count matters. Returns true when at least one value
     * row exists for the option, and false for zero rows.
     */
    public boolean hasAdditionalOptionValues(int additional_option_id){
        String selectQuery = "SELECT _id from additional_option_values WHERE additional_option_id = " + additional_option_id;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.getCount() > 0){
            c.close();
            db.close();
            return true;
        }
        else {
            c.close();
            db.close();
            return false;
        }

    }
}
