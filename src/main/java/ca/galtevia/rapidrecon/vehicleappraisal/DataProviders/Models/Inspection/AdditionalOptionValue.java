/*
 * Immutable holder for one row of additional_option_values: the value's id, its parent option id,
 * the stored value, a display label and a sort order. It can be filled from fields already in hand
 * or from a cursor row produced by AdditionalOptionValuesDbHelper.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection;

import android.database.Cursor;

public class AdditionalOptionValue {
    private final int id;
    private final int additional_option_id;
    private final String value;
    private final String label;
    private final int order;

    /**
     * Builds a value directly from arguments, without reading a cursor.
     */
    public AdditionalOptionValue(int id, int additional_option_id, String value, String label, int order) {
        this.id = id;
        this.additional_option_id = additional_option_id;
        this.value = value;
        this.label = label;
        this.order = order;
    }

    /**
     * Copies the cursor's current row by column name. The names come from
     * AdditionalOptionValuesDbHelper, so they must match the table's actual columns.
     */
    public AdditionalOptionValue(Cursor c){
        id = c.getInt(c.getColumnIndex(AdditionalOptionValuesDbHelper.ID));
        additional_option_id = c.getInt(c.getColumnIndex(AdditionalOptionValuesDbHelper.ADDITIONAL_OPTION_ID));
        value = c.getString(c.getColumnIndex(AdditionalOptionValuesDbHelper.VALUE));
        label = c.getString(c.getColumnIndex(AdditionalOptionValuesDbHelper.LABEL));
        order = c.getInt(c.getColumnIndex(AdditionalOptionValuesDbHelper.ORDER));

    }

    public int getId() {
        return id;
    }

    public int getAdditional_option_id() {
        return additional_option_id;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public int getOrder() {
        return order;
    }

}
