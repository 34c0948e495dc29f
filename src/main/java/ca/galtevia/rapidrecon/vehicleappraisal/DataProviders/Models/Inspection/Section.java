/*
 * Section models one inspection section, built from the current row of a Cursor. After copying
 * every column, the constructor loads the section's related data. It first loads the section's
 * photo types. Only when there are none does it load the top-level section items, whose child,
 * mandatory-child and additional-option ids it flattens into id lists. A section whose
 * trigger_finish_inspection is 1 is stored in the shared static
 * MainApplication.triggerFinishInspection as it is built. Mandatory state is read from the global
 * MainApplication.inspectionType each time isMandatory is called, not fixed at construction.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection;

import android.database.Cursor;

import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;

import java.util.ArrayList;
import java.util.List;

public class Section {
    private final int id;
    private final String title;
    private final int type;
    private final int is_tech;
    private final int is_non_tech;
    private final int order;
    private final String created;
    private final String updated;
    private final int is_special;
    private final String image;
    private final int dependent_on;
    private final int is_mandatory;
    private final int is_repeated;
    private final int next_repeated_item;
    private final int inspection_menu_id;
    private final int is_flipped;
    private final int is_type_a_mandatory;
    private final int is_type_c_mandatory;
    private final int is_type_d_mandatory;
    private final int photo_type_id;
    private final int trigger_finish_inspection;

    /**
     * Stays empty for a section that has photo types, because items are loaded only when the photo
     * type list is empty.
     */
    protected List<SectionItem> sectionItems = new ArrayList<>();
    protected List<PhotoType> photoTypes = new ArrayList<>();


    /**
     * Child ids of those top items that have children, no additional options and are mandatory for
     * the inspection type current at construction time.
     */
    protected List<Integer> mandatorySectionItemIds = new ArrayList<>();
    protected List<Integer> mandatoryTopSectionItemIds = new ArrayList<>();
    /**
     * Child ids of every top item, mandatory or not, in item order; a child that appears under two
     * top items is added twice.
     */
    protected List<Integer> sectionItemIds = new ArrayList<>();
    protected List<Integer> topSectionItemIds = new ArrayList<>();
    protected List<Integer> additionalOptionIds = new ArrayList<>();

    /**
     * Reads the cursor's current row without moving or closing it, so the caller must position it
     * first and close it afterwards. The column reads come first because setHasManyItems queries
     * by this.id.
     */
    public Section(Cursor c) {
        this.id = c.getInt(c.getColumnIndex("_id"));
        this.title = c.getString(c.getColumnIndex("title"));
        this.type = c.getInt(c.getColumnIndex("type"));
        this.is_tech = c.getInt(c.getColumnIndex("is_tech"));
        this.is_non_tech = c.getInt(c.getColumnIndex("is_non_tech"));
        this.order = c.getInt(c.getColumnIndex("order"));
        this.created = c.getString(c.getColumnIndex("created"));
        this.updated = c.getString(c.getColumnIndex("updated"));
        this.is_special = c.getInt(c.getColumnIndex("is_special"));
        this.image = c.getString(c.getColumnIndex("image"));
        this.dependent_on = c.getInt(c.getColumnIndex("dependent_on"));
        this.is_mandatory = c.getInt(c.getColumnIndex("is_mandatory"));
        this.is_repeated = c.getInt(c.getColumnIndex("is_repeated"));
        this.next_repeated_item = c.getInt(c.getColumnIndex("next_repeated_item"));
        this.inspection_menu_id = c.getInt(c.getColumnIndex("inspection_menu_id"));
        this.is_flipped = c.getInt(c.getColumnIndex("is_flipped"));
        this.is_type_a_mandatory = c.getInt(c.getColumnIndex("is_type_a_mandatory"));
        this.is_type_c_mandatory = c.getInt(c.getColumnIndex("is_type_c_mandatory"));
        this.is_type_d_mandatory = c.getInt(c.getColumnIndex("is_type_d_mandatory"));
        this.photo_type_id = c.getInt(c.getColumnIndex("photo_type_id"));
        this.trigger_finish_inspection = c.getInt(c.getColumnIndex("trigger_finish_inspection"));
        setHasManyItems();
        // Runs after the related data has loaded, so the section published to MainApplication is
        // already complete.
        checkFinishInspection();
    }

    /**
     * Each section built with the flag set overwrites the shared reference, so the last one
     * constructed is the one MainApplication holds. A section without the flag leaves any earlier
     * value in place.
     */
    private void checkFinishInspection() {
        if (this.trigger_finish_inspection == 1) {
            MainApplication.triggerFinishInspection = this;
        }
    }

    /**
     * Photo types and section items are mutually exclusive here. Building one section can cause
     * many queries, since each SectionItem runs its own database lookups when it is created.
     */
    private void setHasManyItems() {
        PhotoTypesDbHelper photoTypesDbHelper
                = new PhotoTypesDbHelper(MainApplication.getAppContext());
        this.photoTypes = photoTypesDbHelper.getPhotoTypesBySectionId(this.id);
        // A section with at least one photo type is treated as a photo section, and all of its
        // item id lists stay empty.
        if (this.photoTypes.size() < 1){

            SectionItemsDbHelper sectionItemsDbHelper
                    = new SectionItemsDbHelper(MainApplication.getAppContext(), MainApplication.getInspectionTypeDb());
            this.sectionItems = sectionItemsDbHelper.getTopSectionItemsBySectionId(this.id);

            if (this.sectionItems.size() > 0) {
                for (SectionItem sectionItem: this.sectionItems) {
                    this.topSectionItemIds.add(sectionItem.getId());
                    // getChildSectionItemIds holds every child id of the item, so this
                    // list takes the children of all top items, mandatory or not.
                    this.sectionItemIds.addAll(sectionItem.getChildSectionItemIds());
                    // handling items with childs and no additional options
                    if (sectionItem.getChildSectionItems().size() > 0 && !sectionItem.getHaveAdditionalOptions() && sectionItem.isMandatory()) {
                        // For example, a mandatory top item with three children and no additional
                        // options adds its own id here and its three child ids on the next line.
                        this.mandatoryTopSectionItemIds.add(sectionItem.getId());
                        this.mandatorySectionItemIds.addAll(sectionItem.getChildSectionItemIds());
                    }
                    // The guard is needed because SectionItem leaves its additional option id list
                    // null when it has no options.
                    if (sectionItem.getHaveAdditionalOptions()){
                        this.additionalOptionIds.addAll(sectionItem.getAdditionalOptionIds());

                    }
                }
            }
        }
    }

    public int getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public int getType() {
        return type;
    }

    public int getIs_tech() {
        return is_tech;
    }

    public int getIs_non_tech() {
        return is_non_tech;
    }

    public int getOrder() {
        return order;
    }

    public String getCreated() {
        return created;
    }

    public String getUpdated() {
        return updated;
    }

    public int getIs_special() {
        return is_special;
    }

    public String getImage() {
        return image;
    }

    public int getDependent_on() {
        return dependent_on;
    }

    public int getIs_repeated() {
        return is_repeated;
    }

    public int getNext_repeated_item() {
        return next_repeated_item;
    }

    public int getInspection_menu_id() {
        return inspection_menu_id;
    }

    public int getIs_flipped() {
        return is_flipped;
    }

    /**
     * Picks the flag column that matches the current global inspection type. Type B uses the plain
     * is_mandatory column, and any unlisted type gives false.
     */
    public Boolean isMandatory() {
        Boolean isMandatory;
        switch (MainApplication.inspectionType){
            case A:
                isMandatory = this.is_type_a_mandatory == 1;
                break;
            case B:
                isMandatory = this.is_mandatory == 1;
                break;
            case C:
                isMandatory = this.is_type_c_mandatory == 1;
                break;
            case D:
                isMandatory = this.is_type_d_mandatory == 1;
                break;
            default:
                isMandatory = false;
                break;
        }
        return isMandatory;
    }

    /**
     * Returns the live list rather than a copy, so changes a caller makes show up in this section.
     */
    public List<SectionItem> getSectionItems(){
        return this.sectionItems;
    }

    public List<PhotoType> getPhotoTypes(){
        return this.photoTypes;
    }

    public List<Integer> getMandatorySectionItemIds(){
        return this.mandatorySectionItemIds;
    }

    public List<Integer> getMandatoryTopSectionItemIds(){
        return this.mandatoryTopSectionItemIds;
    }

    public List<Integer> getAdditionalOptionIds(){ return this.additionalOptionIds; }

    public List<Integer> getSectionItemIds(){
        return this.sectionItemIds;
    }
    public List<Integer> getTopSectionItemIds(){
        return this.topSectionItemIds;
    }

    public int getPhoto_type_id() {
        return this.photo_type_id;
    }

    /**
     * True only when the stored column value is exactly 1.
     */
    public Boolean isTriggerFinishInspection() {
         return this.trigger_finish_inspection == 1;
    }
}
