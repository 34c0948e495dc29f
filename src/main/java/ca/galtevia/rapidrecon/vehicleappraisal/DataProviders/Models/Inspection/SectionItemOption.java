/*
 * SectionItemOption holds one read-only row of the section_item_options table, copied from a
 * Cursor. It also decides whether a photo is required, based on the global inspection type at call
 * time. SectionItem sorts these options into good and bad groups by their condition type, and
 * SectionItemOptionsDbHelper chooses which rows are loaded for the current inspection type.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection;

import android.database.Cursor;

import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;

public class SectionItemOption {

    private final int id;
    private final String title;
    private final int section_item_id;
    private final int photo_required;
    private final int order;
    /**
     * This value is compared with SectionItemOptionsDbHelper.IS_GOOD (1) and IS_PROBLEM (0).
     */
    private final int condition_type;
    /**
     * This can be null. SectionItem checks it for null before comparing it with "number".
     */
    private final String custom_field_type;
    private final String custom_field_label;
    /**
     * These per-type flag columns are the ones SectionItemOptionsDbHelper filters on with = '1',
     * using the column name passed as its inspection type.
     */
    private final int is_type_b_version;
    private final int is_type_a_version;
    private final int is_type_c_version;
    private final int is_type_d_version;
    private final int photo_required_b_version;
    private final int photo_required_c_version;
    private final int photo_required_d_version;


    /**
     * Reads the cursor's current row without moving or closing it. The cursor needs every named
     * column, which SELECT * supplies.
     */
    public SectionItemOption(Cursor c) {
        this.id = c.getInt(c.getColumnIndex("_id"));
        this.title = c.getString(c.getColumnIndex("title"));
        this.section_item_id = c.getInt(c.getColumnIndex("section_item_id"));
        this.photo_required = c.getInt(c.getColumnIndex("photo_required"));
        this.order = c.getInt(c.getColumnIndex("order"));
        this.condition_type = c.getInt(c.getColumnIndex("condition_type"));
        this.custom_field_type = c.getString(c.getColumnIndex("custom_field_type"));
        this.custom_field_label = c.getString(c.getColumnIndex("custom_field_label"));
        this.is_type_b_version = c.getInt(c.getColumnIndex("is_type_b_version"));
        this.is_type_a_version = c.getInt(c.getColumnIndex("is_type_a_version"));
        this.is_type_c_version = c.getInt(c.getColumnIndex("is_type_c_version"));
        this.is_type_d_version = c.getInt(c.getColumnIndex("is_type_d_version"));
        this.photo_required_b_version = c.getInt(c.getColumnIndex("photo_required_b_version"));
        this.photo_required_c_version = c.getInt(c.getColumnIndex("photo_required_c_version"));
        this.photo_required_d_version = c.getInt(c.getColumnIndex("photo_required_d_version"));
    }

    public int getId() {
        return this.id;
    }
    public String getTitle() {
        return this.title;
    }
    public int getSection_item_id() {
        return this.section_item_id;
    }



    /**
     * Type A reads photo_required and type D reads photo_required_d_version. Types B and C return
     * false whatever their own photo columns hold, and any other type also gives false.
     */
    public Boolean isPhotoRequired() {
        Boolean isPhotoRequired;
        switch (MainApplication.inspectionType){
            case A:
                isPhotoRequired = this.photo_required == 1;
                break;
            case B:
                isPhotoRequired = false;
                break;
            case C:
                isPhotoRequired = false;
                break;
            case D:
                isPhotoRequired = this.photo_required_d_version == 1;
                break;
            default:
                isPhotoRequired = false;
                break;
        }
        return isPhotoRequired;
    }
    public int getOrder() {
        return this.order;
    }
    public int getCondition_type() {
        return this.condition_type;
    }
    public String getCustom_field_type() {
        return this.custom_field_type;
    }
    public String getCustom_field_label() {
        return this.custom_field_label;
    }
    public int getIs_type_b_version() {
        return this.is_type_b_version;
    }
    public int getIs_type_a_version() {
        return this.is_type_a_version;
    }
    public int getIs_type_c_version() {
        return this.is_type_c_version;
    }
    public int getIs_type_d_version() {
        return this.is_type_d_version;
    }

    public int getPhoto_required_b_version() {
        return photo_required_b_version;
    }
}
