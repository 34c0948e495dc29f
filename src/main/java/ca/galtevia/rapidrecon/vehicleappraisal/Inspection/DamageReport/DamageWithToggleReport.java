/*
 * Asks yes/no style damage questions for toggle items: it rewrites both dialog titles and marks
 * the adapter as the Toggle modal type, leaving option lists, saving and photos to the base class.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Inspection.DamageReport;

import android.support.annotation.NonNull;

import ca.galtevia.rapidrecon.vehicleappraisal.Activities.Fragments.InspectionMainFragment;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.Section;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.SectionItem;
import ca.galtevia.rapidrecon.vehicleappraisal.Extensions.ArrayAdapters.DamageAdaptor;

import java.util.Objects;

class DamageWithToggleReport extends BaseDamageReport {

    DamageWithToggleReport(SectionItem sectionItem, SectionItem parentSectionItem, Section section, InspectionMainFragment fragment) {
        super(sectionItem, parentSectionItem, section, fragment);
    }

    @Override
    protected String damageTitle() {

        String itemName = this.parentSectionItem.getTitle();
        if(itemName.toLowerCase().contains("condition")){
            itemName = this.section.getTitle();
        }

        // The verb follows the item name: are when it ends in a lowercase s, and has for moisture
        // or paint items, which overrides are; e.g. Headlights with Cracked gives The Headlights
        // are Cracked?
        String is_are = "is";

        // An empty item name makes substring throw, since length minus 1 is -1.
        if(Objects.equals(itemName.substring(itemName.length() - 1), "s")){
            is_are = "are";
        }

        if(checkHasInDamageTitle()){
            is_are = "has";
        }

        // Instrument panel items skip the verb and item name entirely.
        if (itemName.toLowerCase().contains("instrument panel"))
            return "The " + this.sectionItem.getTitle() + " is On?";

        // Example: parent Trunk with item Moisture gives The Trunk has Moisture in it?
        if (this.sectionItem.getTitle().toLowerCase().contains("moisture")) {
            return "The " + itemName + " " + is_are + " " + this.sectionItem.getTitle() + " in it?";
        } else {
            return "The " + itemName + " " + is_are + " " + this.sectionItem.getTitle() + "?";
        }

    }

    @Override
    protected String removeDamageTitle() {
        String itemName = this.parentSectionItem.getTitle();
        if(itemName.toLowerCase().contains("condition")){
            itemName = this.section.getTitle();
        }
        String damage = this.sectionItem.getTitle();
        return "Remove "+damage+" from  "+itemName+"?";
    }

    @Override
    protected DamageAdaptor.DamageModalType damageModalType() {
        return DamageAdaptor.DamageModalType.Toggle;
    }

    /**
     * Case-insensitive match on the item title; the same moisture check also selects the in it
     * wording.
     */
    @NonNull
    private Boolean checkHasInDamageTitle() {
        return this.sectionItem.getTitle().toLowerCase().contains("moisture") || this.sectionItem.getTitle().toLowerCase().contains("peeling paint") || this.sectionItem.getTitle().toLowerCase().contains("previous paint");
    }
}
