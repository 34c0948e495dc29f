/*
 * SectionItem models one item of an inspection section, read from a Cursor row. Its constructor
 * immediately loads the child items and the additional options. The additional options are grouped
 * by their order value. For a repeated item, the children are taken from the item it repeats
 * instead of its own. The section item options are loaded lazily on first request and then cached.
 * Later queries on options read that cached list. Mandatory state, like in Section, depends on the
 * global MainApplication.inspectionType at call time.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection;

import android.database.Cursor;
import android.util.SparseArray;

import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SectionItem {
    private final int id;
    private final String title;
    private final int parent_id;
    private final int section_id;
    private final int order;
    private final int is_special;
    private final int is_additional_options;
    private final String image;
    private final int have_custom_items;
    private final int is_mandatory;
    private final int is_repeated;
    private final int repeating_item_id;
    private final int having_two;
    private final int having_multiple;
    private final int is_type_a_mandatory;
    private final int is_type_c_mandatory;
    private final int is_type_d_mandatory;
    private final int is_mats;


    /**
     * Becomes true only when setChildSectionItems finds at least one additional option.
     */
    private Boolean haveAdditionalOptions = false;

    /**
     * Left null when the item has no additional options, so callers must check
     * getHaveAdditionalOptions before using it.
     */
    private ArrayList<Integer> additionalOptionIds;


    // nullable objects
    protected List<SectionItem> childSectionItems = null;
    protected List<SectionItemOption> sectionItemOptions = null;
    protected List<AdditionalOption> additionalOptions = null;
    /**
     * Keyed by each option's order value; options sharing an order share one list.
     */
    protected SparseArray<List<AdditionalOption>> additionalOptionGroup = new SparseArray<>();
    /**
     * Filled from the final child list, after any substitution made for a repeated item.
     */
    protected List<Integer> childSectionItemIds = new ArrayList<>();

    /**
     * Uses the cursor's current row without moving or closing it. The children and options are
     * loaded last, once section_id and id are set.
     */
    public SectionItem(Cursor c) {
        this.id = c.getInt(c.getColumnIndex("_id"));
        this.title = c.getString(c.getColumnIndex("title"));
        this.section_id = c.getInt(c.getColumnIndex("section_id"));
        this.parent_id  = c.getInt(c.getColumnIndex("parent_id"));
        this.order = c.getInt(c.getColumnIndex("order"));
        this.is_special = c.getInt(c.getColumnIndex("is_special"));
        this.is_additional_options = c.getInt(c.getColumnIndex("is_additional_options"));
        this.image = c.getString(c.getColumnIndex("image"));
        this.have_custom_items = c.getInt(c.getColumnIndex("have_custom_items"));
        this.is_mandatory = c.getInt(c.getColumnIndex("is_mandatory"));
        this.is_repeated = c.getInt(c.getColumnIndex("is_repeated"));
        this.repeating_item_id = c.getInt(c.getColumnIndex("repeating_item_id"));
        this.having_two = c.getInt(c.getColumnIndex("having_two"));
        this.having_multiple = c.getInt(c.getColumnIndex("having_multiple"));
        this.is_type_a_mandatory = c.getInt(c.getColumnIndex("is_type_a_mandatory"));
        this.is_type_c_mandatory = c.getInt(c.getColumnIndex("is_type_c_mandatory"));
        this.is_type_d_mandatory = c.getInt(c.getColumnIndex("is_type_d_mandatory"));
        this.is_mats = c.getInt(c.getColumnIndex("is_mats"));
        setChildSectionItems();
    }

    protected void setChildSectionItems() {
        this.childSectionItems = new ArrayList<>();
        SectionItemsDbHelper sectionItemsDbHelper
                = new SectionItemsDbHelper(MainApplication.getAppContext(), MainApplication.getInspectionTypeDb());

        // This replaces the empty list created just above with the query result.
        this.childSectionItems = sectionItemsDbHelper.getSectionItemsBySectionIdAndParentId(this.section_id, id);

        AdditionalOptionsDbHelper additionalOptionsDbHelper
                = new AdditionalOptionsDbHelper(MainApplication.getAppContext(), MainApplication.getInspectionTypeDb());

        this.additionalOptions = additionalOptionsDbHelper.getAdditionalOptionsBySectionItemId(this.id);
        // Example: three options a, b and c with orders 1, 1 and 2 give ids [a, b, c] and a group
        // of {1: [a, b], 2: [c]}.
        if (this.additionalOptions.size() > 0) {
            haveAdditionalOptions = true;
            this.additionalOptionIds = new ArrayList<Integer>();
            // group them by order
            for (AdditionalOption additionalOption: this.additionalOptions) {
                additionalOptionIds.add(additionalOption.getId());
                // Looking up with a null default tells a missing key apart from an existing list,
                // so each order value gets its list only once.
                if (this.additionalOptionGroup.get(additionalOption.getOrder(), null) == null){
                    this.additionalOptionGroup.put(additionalOption.getOrder(), new ArrayList<AdditionalOption>());
                }
                List<AdditionalOption> additionalOptionList = this.additionalOptionGroup.get(additionalOption.getOrder());
                additionalOptionList.add(additionalOption);
                this.additionalOptionGroup.put(additionalOption.getOrder(), additionalOptionList);
            }

        }

        // For a repeated item, the children become those of the repeating item, looked up by id
        // and possibly in another section. If that item is not found, the item's own children
        // remain. Additional options always come from this item's own id.
        if (this.is_repeated == 1) {
            SectionItem repeatingItem = sectionItemsDbHelper.getById(this.repeating_item_id);
            if (repeatingItem != null) {
                this.childSectionItems = sectionItemsDbHelper.getSectionItemsBySectionIdAndParentId(repeatingItem.getSection_id(), repeatingItem.getId());
            }
        }

        // Ids are collected only after any substitution, so they match the child list that is
        // finally kept.
        if (this.childSectionItems.size() > 0) {

            for (SectionItem sectionItem: this.childSectionItems
                 ) {
                this.childSectionItemIds.add(sectionItem.getId());
            }
        }
    }

    public int getId() {
        return this.id;
    }
    public String getTitle() {
        return this.title;
    }
    public int getParent_id() {
        return this.parent_id;
    }
    public int getSection_id() {
        return this.section_id;
    }
    public int getOrder() {
        return this.order;
    }
    public int getIs_special() {
        return this.is_special;
    }
    public int getIs_additional_options() {
        return this.is_additional_options;
    }
    public String getImage() {
        return this.image;
    }
    public int getHave_custom_items() {
        return this.have_custom_items;
    }

    public int getIs_repeated() {
        return is_repeated;
    }
    public int getRepeating_item_id() {
        return repeating_item_id;
    }
    public int getHaving_two() {
        return this.having_two;
    }
    public int getHaving_multiple() {
        return this.having_multiple;
    }

    public Boolean getHaveAdditionalOptions(){
        return haveAdditionalOptions;
    }
    /**
     * Uses the same per-type column mapping as Section.isMandatory, read on each call.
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


    public List<SectionItem> getChildSectionItems(){
        return this.childSectionItems;
    }
    public List<AdditionalOption> getAdditionalOptions(){
        return this.additionalOptions;
    }
    public List<Integer> getChildSectionItemIds(){
        return this.childSectionItemIds;
    }
    public ArrayList<Integer> getAdditionalOptionIds(){
        return this.additionalOptionIds;
    }


    /**
     * The first call queries options that are enabled for the inspection type column given at that
     * moment. Later calls return the cached list, even if the global inspection type has changed
     * since.
     */
    public List<SectionItemOption> getSectionItemOptions() {
        if(this.sectionItemOptions == null) {
            SectionItemOptionsDbHelper sectionItemOptionsDbHelper
                    = new SectionItemOptionsDbHelper(MainApplication.getAppContext(), MainApplication.getInspectionTypeDb());

            this.sectionItemOptions = sectionItemOptionsDbHelper.getBySectionItemId(this.id);
        }

        return this.sectionItemOptions;
    }

    /**
     * Calls getSectionItemOptions first so the cached field is loaded before the loop reads it
     * directly. A bad option has condition_type IS_PROBLEM, which is 0.
     */
    public List<SectionItemOption> getBadOptions() {
        List<SectionItemOption> badOptions = new ArrayList<>();
        if (getSectionItemOptions().size() > 0) {

            for (SectionItemOption sectionItemOption: this.sectionItemOptions
            ) {
                if (sectionItemOption.getCondition_type() == SectionItemOptionsDbHelper.IS_PROBLEM) {
                    badOptions.add(sectionItemOption);
                }
            }
        }
        return badOptions;
    }

    /**
     * A good option has condition_type IS_GOOD, which is 1. An option with any other condition
     * type is in neither the good list nor the bad list.
     */
    public List<SectionItemOption> getGoodOptions() {
        List<SectionItemOption> goodOptions = new ArrayList<>();
        if (getSectionItemOptions().size() > 0) {

            for (SectionItemOption sectionItemOption: this.sectionItemOptions
            ) {
                if (sectionItemOption.getCondition_type() == SectionItemOptionsDbHelper.IS_GOOD) {
                    goodOptions.add(sectionItemOption);
                }
            }
        }
        return goodOptions;
    }

    public Boolean isMats() {
        return this.is_mats == 1;
    }

    /**
     * True if any option's custom_field_type equals "number", ignoring case. Options with a null
     * type are skipped, and the loop checks every option instead of stopping at the first match.
     */
    public Boolean isHavingCountDamageType() {
        Boolean isHavingCountDamageType = false;
        this.getSectionItemOptions();
        if (this.sectionItemOptions != null) {
            for (SectionItemOption sectionItemOption: this.sectionItemOptions) {
                if (sectionItemOption.getCustom_field_type() != null) {
                    if (Objects.equals(sectionItemOption.getCustom_field_type().toLowerCase(), "number")) {
                        isHavingCountDamageType = true;
                    }
                }
            }
        }
        return isHavingCountDamageType;
    }

    /**
     * True only when there are at most two options and one of their titles, trimmed and
     * lowercased, is "on" or "yes". For example, Yes and No gives true, but Yes, No and N/A gives
     * false because there are three options.
     */
    public Boolean isHavingToggleDamageType() {
        Boolean isHavingToggleDamageType = false;
        this.getSectionItemOptions();
        if (this.sectionItemOptions != null && this.sectionItemOptions.size() <= 2) {
            for (SectionItemOption sectionItemOption: this.sectionItemOptions) {


                if (sectionItemOption.getTitle().trim().toLowerCase().equals("on") || sectionItemOption.getTitle().trim().toLowerCase().equals("yes")){
                    isHavingToggleDamageType = true;
                }
            }
        }
        return isHavingToggleDamageType;
    }
}
