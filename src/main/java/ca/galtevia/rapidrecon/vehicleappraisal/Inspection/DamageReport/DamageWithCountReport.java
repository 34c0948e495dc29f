/*
 * Replaces the add-damage list with a count slider from 0 to 30 and a Save/Cancel pair, while
 * removal still uses the inherited list dialog. Save finds the first condition-0 option and
 * reports it through the base flow only when the slider is above 0; the count itself is not passed
 * to reportDamage. The slider is built while the base constructor runs setup, before this class's
 * constructor body.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Inspection.DamageReport;

import android.app.AlertDialog;
import android.content.DialogInterface;

import ca.galtevia.rapidrecon.vehicleappraisal.Activities.Fragments.InspectionMainFragment;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.Section;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.SectionItem;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.SectionItemOption;
import ca.galtevia.rapidrecon.vehicleappraisal.Extensions.Slider.DamageSlider;
import ca.galtevia.rapidrecon.vehicleappraisal.R;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Predicate;

class DamageWithCountReport extends BaseDamageReport {

    /**
     * Has no initializer, so the value assigned during the super constructor's setup is kept;
     * adding one would reset it to null after setup.
     */
    private DamageSlider damageSlider;

    DamageWithCountReport(SectionItem sectionItem, SectionItem parentSectionItem, Section section, InspectionMainFragment fragment) {
        super(sectionItem, parentSectionItem, section, fragment);
    }

    @Override
    protected String damageTitle() {
        String itemName = this.parentSectionItem.getTitle();
        if(itemName.toLowerCase().contains("condition")){
            itemName = this.section.getTitle();
        }
        String damage = this.sectionItem.getTitle();
        if(!damage.toLowerCase().contains("rust")){
            damage = damage+"s";
        }
        // Example: item Dent on parent Hood gives How many Dents are on the Hood?
        return "How many "+damage+" are on the "+itemName+"?";
    }

    @Override
    protected void setAddDamageAlert(){
        this.dialogBuilder = new AlertDialog.Builder(this.fragment.getActivity(), R.style.DamageAlert);
        this.titleTextView.setText(this.damageTitle());
        this.dialogBuilder.setCustomTitle(this.titleView);

        this.damageSlider = new DamageSlider(this.fragment.getMainActivity());
        this.damageSlider.setMax(30);
        this.damageSlider.setMin(0);
        this.dialogBuilder.setView(this.damageSlider);

        this.dialogBuilder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                saveCountDamage();
            }
        });
        this.dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancel closes the modal without saving anything.
                fragment.closeDamageModal();
                alertDialogObject.dismiss();
            }
        });

        this.alertDialogObject = dialogBuilder.create();
    }

    private void saveCountDamage(){
        final SectionItemOption damageItemOption = Stream.of(sectionItem.getSectionItemOptions())
                .filter(new Predicate<SectionItemOption>() {
                    @Override
                    public boolean test(SectionItemOption sectionItemOption) {
                        return (sectionItemOption.getCondition_type() == 0 && addAlertDamageActions());
                    }
                }).findFirst().orElse(null);

        // A count of 0, or an item without a condition-0 option, saves nothing.
        if(damageSlider.getProgress() > 0 && damageItemOption != null){
            this.reportDamage(damageItemOption);
        }
    }




}
