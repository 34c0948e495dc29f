/*
 * Adds no behaviour to GenericDamageModal: its package-private constructor passes the fragment and
 * section item straight to the parent, so all layout and saving come from there.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Inspection.Modals;

import ca.galtevia.rapidrecon.vehicleappraisal.Activities.Fragments.InspectionMainFragment;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.SectionItem;

class WornDiscolouredDamageModal extends GenericDamageModal {

    WornDiscolouredDamageModal(InspectionMainFragment inspectionMainFragment, SectionItem sectionItem) {
        super(inspectionMainFragment, sectionItem);
    }
}
