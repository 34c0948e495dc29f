/*
 * Holds one stored answer to an additional option for a section item result of a vehicle,
 * mirroring one row of additional_option_results. It is filled either from field values or from a
 * cursor row, using the column names of AdditionalOptionResultsDbHelper. save() writes it back
 * through a new helper built on the application context. An id of 0 marks an object not yet
 * stored, and save() uses it to choose between insert and update.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults;

import android.database.Cursor;

import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;

public class AdditionalOptionResult {
    /**
     * 0 means not yet inserted; save() replaces it with the new row id.
     */
    private int id = 0;
    private int section_item_result_id;
    private int additional_option_id;
    private int additional_option_value_id;
    private String additional_option_value;
    private int vehicle_id;

    public AdditionalOptionResult(){

    }

     /**
      * Package-private and leaves id at 0, so the object counts as unsaved until save() runs.
      */
     AdditionalOptionResult(int section_item_result_id, int additional_option_id, int additional_option_value_id, String additional_option_value, int vehicle_id) {
         this.section_item_result_id = section_item_result_id;
         this.additional_option_id = additional_option_id;
         this.additional_option_value_id = additional_option_value_id;
         this.additional_option_value = additional_option_value;
         this.vehicle_id = vehicle_id;
    }

    /**
     * Reads the cursor's current row, so the caller must have moved the cursor onto a row first.
     */
    AdditionalOptionResult(Cursor c)
    {
        setId(c.getInt(c.getColumnIndex(AdditionalOptionResultsDbHelper.ID)));
        setAdditional_option_id(c.getInt(c.getColumnIndex(AdditionalOptionResultsDbHelper.ADDITIONAL_OPTION_ID)));
        setAdditional_option_value(c.getString(c.getColumnIndex(AdditionalOptionResultsDbHelper.ADDITIONAL_OPTION_VALUE)));
        setSection_item_result_id(c.getInt(c.getColumnIndex(AdditionalOptionResultsDbHelper.SECTION_ITEM_RESULT_ID)));
        setAdditional_option_value_id(c.getInt(c.getColumnIndex(AdditionalOptionResultsDbHelper.ADDITIONAL_OPTION_VALUE_ID)));
        setVehicle_id(c.getInt(c.getColumnIndex(AdditionalOptionResultsDbHelper.VEHICLE_ID)));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSection_item_result_id() {
        return section_item_result_id;
    }

    public void setSection_item_result_id(int section_item_result_id) {
        this.section_item_result_id = section_item_result_id;
    }

    public int getAdditional_option_id() {
        return additional_option_id;
    }

    public void setAdditional_option_id(int additional_option_id) {
        this.additional_option_id = additional_option_id;
    }

    public int getAdditional_option_value_id() {
        return additional_option_value_id;
    }

    public void setAdditional_option_value_id(int additional_option_value_id) {
        this.additional_option_value_id = additional_option_value_id;
    }

    public String getAdditional_option_value() {
        return additional_option_value;
    }

    public void setAdditional_option_value(String additional_option_value) {
        this.additional_option_value = additional_option_value;
    }

    public int getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(int vehicle_id) {
        this.vehicle_id = vehicle_id;
    }


    /**
     * The helper's create and update both pass the row to its upload queue, so each save marks it
     * for upload again.
     */
    public void save()
    {
        AdditionalOptionResultsDbHelper additionalOptionResultsDbHelper = new AdditionalOptionResultsDbHelper(MainApplication.getAppContext());
        if(this.id==0)
        {
            // create returns a long row id, converted through a string into an int: an id beyond
            // the int range would throw NumberFormatException, and a failed insert's -1 would be
            // kept as the id, sending the next save to update.
            this.id = Integer.valueOf(String.valueOf(additionalOptionResultsDbHelper.create(this)));
        }
        else
        {
           additionalOptionResultsDbHelper.update(this);
        }
    }
}
