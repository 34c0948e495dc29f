/*
 * Holds one row of the additional_options table, copied column by column from a cursor that
 * AdditionalOptionsDbHelper has positioned. It also loads the option's child rows from
 * additional_option_values while it is being built. Those rows come from a new
 * AdditionalOptionValuesDbHelper, which is given the application context and the inspection-type
 * database name from MainApplication. Building an option therefore runs a second query while the
 * caller's cursor is still open.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection;

import android.database.Cursor;

import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;

import java.util.ArrayList;
import java.util.List;

public class AdditionalOption {
    private final int id;
    private final int section_item_id;
    private final String name;
    private final String type;
    private final String label;
    private final int order;
    private final int is_type_c_version;
    /**
     * Starts empty and is replaced by the query result. An empty list is read as "not loaded yet",
     * so an option with no value rows queries again on every getOptionValues call.
     */
    private List<AdditionalOptionValue> additionalOptionValues = new ArrayList<>();

    /**
     * Reads only the cursor's current row. Every column named in AdditionalOptionsDbHelper must be
     * present, because getColumnIndex gives -1 for a missing column and the getter then throws.
     */
    AdditionalOption(Cursor c){
        id = c.getInt(c.getColumnIndex(AdditionalOptionsDbHelper.ID));
        section_item_id = c.getInt(c.getColumnIndex(AdditionalOptionsDbHelper.SECTION_ITEM_ID));
        name = c.getString(c.getColumnIndex(AdditionalOptionsDbHelper.NAME));
        type = c.getString(c.getColumnIndex(AdditionalOptionsDbHelper.TYPE));
        label = c.getString(c.getColumnIndex(AdditionalOptionsDbHelper.LABEL));
        order = c.getInt(c.getColumnIndex(AdditionalOptionsDbHelper.ORDER));
        is_type_c_version = c.getInt(c.getColumnIndex(AdditionalOptionsDbHelper.IS_TYPE_C_VERSION));

        // Loads the values at construction so the list is already filled when the option is first
        // used.
        getOptionValues();
    }

    /**
     * Returns the cached list when it holds at least one value. Otherwise it fetches this option's
     * values, sorted by their order column, and keeps them.
     */
    public List<AdditionalOptionValue> getOptionValues() {

        if(additionalOptionValues.size()<1) {
            AdditionalOptionValuesDbHelper additionalOptionValuesDbHelper = new AdditionalOptionValuesDbHelper(MainApplication.getAppContext(), MainApplication.getInspectionTypeDb());
            additionalOptionValues = additionalOptionValuesDbHelper.getAdditionalOptionValuesByAdditionalOptionId(this.id);
        }
        return additionalOptionValues;
    }

    public int getId() {
        return id;
    }

    public int getSection_item_id() {
        return section_item_id;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getType() {
        return type;
    }

    public int getOrder() {
        return order;
    }

    public int getIs_type_c_version() {
        return is_type_c_version;
    }

}
