/*
 * Holds one section item result for a vehicle: the chosen option and a second option id, a
 * condition type, a photo flag, comments, a free-text value, and who recorded it and when. It is
 * built from plain values or from a cursor row read by literal column names. save() sends the
 * object to a new SectionItemResultsDbHelper made from the application context, so a result can be
 * saved without a Context being passed around.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults;

import android.database.Cursor;

import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;

public class SectionItemResult {
    private int id;
    private int section_item_id;
    private int vehicle_id;
    private int condition_type;
    private int section_item_option_id;
    private int user_id;
    private String user;
    private String created;
    /**
     * Stored as an int, matching the have_photo column, and not as a boolean.
     */
    private int have_photo;
    private String comments;
    private String custom_value;
    private int option_id_two;
    /**
     * Also an int copy of its column, not a boolean.
     */
    private int is_multiple;

    /**
     * Builds a new helper from MainApplication's context on every call and returns the helper's
     * update result boxed as an Integer.
     */
    public Integer save() {
        SectionItemResultsDbHelper sectionItemResultsDbHelper = new SectionItemResultsDbHelper(MainApplication.getAppContext());
        return sectionItemResultsDbHelper.update(this);
    }

    /**
     * Leaves id at 0, for a result that has no stored row yet.
     */
    public SectionItemResult(int section_item_id, int vehicle_id, int condition_type, int section_item_option_id, int user_id, String user, String created, int have_photo, String comments, String custom_value, int option_id_two, int is_multiple) {
        this.section_item_id = section_item_id;
        this.vehicle_id = vehicle_id;
        this.condition_type = condition_type;
        this.section_item_option_id = section_item_option_id;
        this.user_id = user_id;
        this.user = user;
        this.created = created;
        this.have_photo = have_photo;
        this.comments = comments;
        this.custom_value = custom_value;
        this.option_id_two = option_id_two;
        this.is_multiple = is_multiple;
    }

    /**
     * For a result whose row id is known, which save() needs so that it can write back to that
     * row.
     */
    public SectionItemResult(int id, int section_item_id, int vehicle_id, int condition_type, int section_item_option_id, int user_id, String user, String created, int have_photo, String comments, String custom_value, int option_id_two, int is_multiple) {
        this.id = id;
        this.section_item_id = section_item_id;
        this.vehicle_id = vehicle_id;
        this.condition_type = condition_type;
        this.section_item_option_id = section_item_option_id;
        this.user_id = user_id;
        this.user = user;
        this.created = created;
        this.have_photo = have_photo;
        this.comments = comments;
        this.custom_value = custom_value;
        this.option_id_two = option_id_two;
        this.is_multiple = is_multiple;
    }

    /**
     * Reads the cursor's current row by literal column names rather than helper constants, so the
     * query must include all thirteen columns. The cursor must already be positioned on a row, and
     * it is neither moved nor closed here.
     */
    public SectionItemResult(Cursor c){
        this.setId(c.getInt(c.getColumnIndex("_id")));
        this.setVehicle_id(c.getInt(c.getColumnIndex("vehicle_id")));
        this.setSection_item_id(c.getInt(c.getColumnIndex("section_item_id")));
        this.setUser_id(c.getInt(c.getColumnIndex("user_id")));
        this.setUser(c.getString(c.getColumnIndex("user")));
        this.setCondition_type(c.getInt(c.getColumnIndex("condition_type")));
        this.setSection_item_option_id(c.getInt(c.getColumnIndex("section_item_option_id")));
        this.setCreated(c.getString(c.getColumnIndex("created")));
        this.setHave_photo(c.getInt(c.getColumnIndex("have_photo")));
        this.setComments(c.getString(c.getColumnIndex("comments")));
        this.setCustom_value(c.getString(c.getColumnIndex("custom_value")));
        this.setOption_id_two(c.getInt(c.getColumnIndex("option_id_two")));
        this.setIs_multiple(c.getInt(c.getColumnIndex("is_multiple")));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSection_item_id() {
        return section_item_id;
    }

    public void setSection_item_id(int section_item_id) {
        this.section_item_id = section_item_id;
    }

    public int getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(int vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public int getCondition_type() {
        return condition_type;
    }

    public void setCondition_type(int condition_type) {
        this.condition_type = condition_type;
    }

    public int getSection_item_option_id() {
        return section_item_option_id;
    }

    public void setSection_item_option_id(int section_item_option_id) {
        this.section_item_option_id = section_item_option_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public int getHave_photo() {
        return have_photo;
    }

    public void setHave_photo(int have_photo) {
        this.have_photo = have_photo;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getCustom_value() {
        return custom_value;
    }

    public void setCustom_value(String custom_value) {
        this.custom_value = custom_value;
    }

    public int getOption_id_two() {
        return option_id_two;
    }

    public void setOption_id_two(int option_id_two) {
        this.option_id_two = option_id_two;
    }

    public int getIs_multiple() {
        return is_multiple;
    }

    public void setIs_multiple(int is_multiple) {
        this.is_multiple = is_multiple;
    }
}
