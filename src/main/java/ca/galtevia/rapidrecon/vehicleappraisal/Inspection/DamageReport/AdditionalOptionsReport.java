/*
 * Shows a dialog that lets the user pick a value for one additional option of a section item and
 * saves the pick to that item's stored result. The constructor finds the option by using the third
 * pane's selected index into that pane's option list, then runs setup. Setup loads or creates the
 * stored result. If no value is chosen yet, it copies in a matching value that TireInformation
 * proposes. It then builds the list dialog. A tap saves the value, passes it to TireInformation so
 * related options can be prefilled later, and closes the dialog.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Inspection.DamageReport;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.Nullable;

import ca.galtevia.rapidrecon.vehicleappraisal.Activities.Fragments.InspectionMainFragment;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.AdditionalOption;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.AdditionalOptionValue;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.Section;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.SectionItem;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.AdditionalOptionResult;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.AdditionalOptionResultsDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.Extensions.ArrayAdapters.AdditionalOptionAdaptor;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.InspectionThirdPane;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.TireInformation;
import ca.galtevia.rapidrecon.vehicleappraisal.R;

import java.util.List;

/**
 * Dialog that picks a value for the additional option selected in the item's third pane. When no
 * value is chosen yet, it prefills one from the tire information already entered.
 */
class AdditionalOptionsReport extends BaseDamageReport {
    /**
     * The option whose values are listed; it is fixed once the constructor has looked it up.
     */
    private final AdditionalOption additionalOptionSelected;
    /**
     * The stored result for this item and option; setup loads or creates it, and a tap writes to
     * it.
     */
    private AdditionalOptionResult additionalOptionResult;

    AdditionalOptionsReport(final SectionItem sectionItem, final SectionItem parentSectionItem, final Section section, InspectionMainFragment fragment) {
        super(sectionItem, parentSectionItem, section, fragment);
        List<AdditionalOption> additionalOptions = InspectionThirdPane.getInstance(sectionItem, fragment).getAdditionalOptions();
        // The selected additional id is used as a list position, not as an option id. Both
        // getInstance calls return the same cached pane, the one of the item that has the options.
        this.additionalOptionSelected = additionalOptions.get(InspectionThirdPane.getInstance(sectionItem, fragment).getSelectedAdditionalId());

        // Setup is called here, after the option field is assigned, because setup reads that
        // field.
        setup();
    }

    /**
     * Returns null when no result exists, when the value id is 0 or below, or when no value of
     * this option has the stored id; the adapter gets this value as its current pick.
     */
    @Nullable
    private AdditionalOptionValue getSelected() {
        if(additionalOptionResult != null && additionalOptionResult.getAdditional_option_value_id() > 0) {
            for (AdditionalOptionValue aov : additionalOptionSelected.getOptionValues()) {
                if (aov.getId() == additionalOptionResult.getAdditional_option_value_id()) {
                    return aov;
                }
            }
        }
        return null;
    }

    @Override
    protected String damageTitle() {
        // Builds the title from the option name and the section title.
        return "Select " + additionalOptionSelected.getName() + " for " + this.section.getTitle();
    }
    @Override
    protected void setup() {
        // Nothing is loaded or built when no option was found.
        if(additionalOptionSelected != null) {
            setSectionItemResult();
            AdditionalOptionResultsDbHelper additionalOptionResultsDbHelper = new AdditionalOptionResultsDbHelper(fragment.getMainActivity());

            // Gets the row for this item's result and this option for the current vehicle,
            // creating it when missing.
            additionalOptionResult = additionalOptionResultsDbHelper.getOrCreateBySectionItemResultId(sectionItemResult.getId(), additionalOptionSelected.getId(), VEHICLE_ID);
            // A value id below 1 means nothing has been chosen yet, so a proposed value is tried.
            if(additionalOptionResult == null || additionalOptionResult.getAdditional_option_value_id() < 1){
                AdditionalOptionResult proposedOptionValue = TireInformation.getInstance(VEHICLE_ID).getApproxValue(additionalOptionSelected.getId());
                if(proposedOptionValue != null && proposedOptionValue.getAdditional_option_value_id() > 0) {
                    for (AdditionalOptionValue aov : additionalOptionSelected.getOptionValues()) {

                        // The texts are compared after trimming and lower-casing, so " Yes"
                        // matches "yes". If several values match, each one is saved in turn and
                        // the last one stays.
                        if (aov.getValue().trim().toLowerCase().equals(proposedOptionValue.getAdditional_option_value().trim().toLowerCase())) {
                            additionalOptionResult.setAdditional_option_value(aov.getValue());
                            additionalOptionResult.setAdditional_option_value_id(aov.getId());
                            additionalOptionResult.save();
                        }
                    }
                }
            }
            // Only builds the dialog and its listeners; nothing in this method shows it.
            setAdditionalOptionsAlert();
        }
    }

    private void setAdditionalOptionsAlert() {
        dialogBuilder = new AlertDialog.Builder(fragment.getActivity(), R.style.DamageAlert);
        titleTextView.setText(damageTitle());
        dialogBuilder.setCustomTitle(titleView);
        // The adapter gets the same value list that the click handler indexes, so a row position
        // maps straight to a value.
        dialogBuilderItemsAdapter = new AdditionalOptionAdaptor(
                fragment.getMainActivity()
                , R.layout.damage_row_layout
                , additionalOptionSelected.getOptionValues()
                , damageModalType()
                , removeDamageType()
                , getSelected()
        );
        final AdditionalOptionAdaptor additionalOptionAdaptor = (AdditionalOptionAdaptor) dialogBuilderItemsAdapter;

        dialogBuilder.setAdapter(dialogBuilderItemsAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The tapped position indexes the option's values in adapter order.
                AdditionalOptionValue additionalOptionValue = additionalOptionSelected.getOptionValues().get(item);

                saveAdditionalOptionValue(additionalOptionValue);
            }
        });

        alertDialogObject = dialogBuilder.create();
        // Any way the dialog closes, including a tap, tells the fragment to close its damage
        // modal.
        alertDialogObject.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                fragment.closeDamageModal();
            }
        });
        alertDialogObject.getListView().setFastScrollEnabled(true);
        // Scrolls the list to the adapter's selected position so the current pick is in view.
        alertDialogObject.getListView().smoothScrollToPosition(additionalOptionAdaptor.getSelectedPos());
    }

    /**
     * Saves the value id and text together so both stay in step.
     */
    private void saveAdditionalOptionValue(AdditionalOptionValue aov) {
        if(additionalOptionResult != null) {
            additionalOptionResult.setAdditional_option_value_id(aov.getId());
            additionalOptionResult.setAdditional_option_value(aov.getValue());
            additionalOptionResult.save();

            // Stores the saved result under this option's id; TireInformation then offers it as
            // the proposal for options mapped to this id.
            TireInformation.getInstance(VEHICLE_ID).updateTireInformationResults(additionalOptionSelected.getId(), additionalOptionResult);
        }
        // Dismisses even when there is no result row, which runs the dismiss listener.
        alertDialogObject.dismiss();
    }
}
