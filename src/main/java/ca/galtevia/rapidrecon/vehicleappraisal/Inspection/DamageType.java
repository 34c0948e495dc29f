/*
 * Classifies one inspection section item into a damage kind. The kind is computed once, in the
 * constructor, from the item's flags and bad options, and is only read afterwards through
 * getDamageType.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Inspection;

import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.SectionItem;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.SectionItemOption;

import java.util.List;

public class DamageType {
    protected SectionItem sectionItem;
    private DamageType.DamageTypes damageType = DamageType.DamageTypes.Generic;
    private static final String TYPE_NUMBER = "number";

    public DamageType(SectionItem sectionItem) {
        this.sectionItem = sectionItem;
        this.damageType = damageType();
    }

    /**
     * Checks run in order, so having_two or having_multiple equal to 1 gives WithMultiple even
     * when a bad option is numeric. Otherwise the first bad option whose custom field type,
     * trimmed and lowercased, equals "number" gives WithCount; a type of " Number " counts.
     */
    private DamageTypes damageType() {
        if(sectionItem.getHaving_two() == 1) {
            return DamageTypes.WithMultiple;
        } else if(sectionItem.getHaving_multiple() == 1) {
            return DamageTypes.WithMultiple;
        } else {
            List<SectionItemOption> sectionItemOptions = sectionItem.getBadOptions();
            for(SectionItemOption sectionItemOption: sectionItemOptions) {
                if(sectionItemOption.getCustom_field_type() != null && sectionItemOption.getCustom_field_type().trim().toLowerCase().equals(TYPE_NUMBER)) {
                    return DamageTypes.WithCount;
                }
            }
        }
        return DamageTypes.Generic;
    }


    /**
     * damageType() never returns TireInfo or WornDiscoloured.
     */
    public enum DamageTypes {
        WithCount,
        Generic,
        TireInfo,
        WornDiscoloured,
        WithMultiple
    }

    public DamageTypes getDamageType() {
        return damageType;
    }
}
