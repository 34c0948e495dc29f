/*
 * Shows a modal with up to three spinners for the additional options of a tire-info item,
 * pre-selects each spinner from stored results, and writes the chosen values back on save. The
 * constructor picks one option of the parent item by the third pane's selected index. It then
 * resolves the section, item and item result, and caches existing option results in a SparseArray
 * keyed by option id before calling setUp. setupHeader and setUpContent build the title, icon and
 * spinners from those fields. saveModal reads each spinner through its adapter, creates or updates
 * the matching result, saves it and dismisses.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Inspection.Modals;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import ca.galtevia.rapidrecon.vehicleappraisal.Activities.Fragments.InspectionMainFragment;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.AdditionalOption;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.AdditionalOptionValue;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.AdditionalOptionResult;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.AdditionalOptionResultsDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.SectionItemResult;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.SectionItemResultsDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.Extensions.ArrayAdapters.AdditionalOptionsArrayAdapter;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.InspectionFirstPane;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.InspectionMainMenu;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.InspectionThirdPane;
import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;
import ca.galtevia.rapidrecon.vehicleappraisal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Works on a second-pane item with additional options instead of a third-pane item, so the base
 * fields for third pane and section options are cleared.
 */
public class TireInfoDamageModal extends BaseDamageModal
{
    private TextView damageSectionName;
    private TextView damageSectionItemName;

    private Spinner damageTireFirstSpinner;
    private Spinner damageTireSecondSpinner;
    private Spinner damageTireThirdSpinner;

    private AdditionalOptionsArrayAdapter additionalOptionsArrayFirstAdapter;
    private AdditionalOptionsArrayAdapter additionalOptionsArraySecondAdapter;
    private AdditionalOptionsArrayAdapter additionalOptionsArrayThirdAdapter;

    /**
     * Cache of the stored result per additional option id, filled in the constructor; an entry is
     * null when nothing was saved for that option yet.
     */
    private SparseArray<AdditionalOptionResult> additionalOptionResults =
            new SparseArray<AdditionalOptionResult>();

    /**
     * Built in the constructor with exactly one element, the selected option, so the spinner and
     * save switches below take their one-option path.
     */
    private final List<AdditionalOption> additionalOptions;
    final AdditionalOption additionalOption;
    private final SectionItemResultsDbHelper sectionItemResultsDbHelper;
    private final SectionItemResult sectionItemResult;
    private final AdditionalOptionResultsDbHelper additionalOptionResultsDbHelper;

    public TireInfoDamageModal(InspectionMainFragment inspectionMainFragment,
                               InspectionThirdPane inspectionThirdPane)
    {
        super(inspectionMainFragment);

        // This local list shadows the field and holds every additional option of the parent item.
        List<AdditionalOption> additionalOptions = inspectionThirdPane
                .getParentSectionItem()
                .getAdditionalOptions();

        // The selected additional id is used as a list position, not matched against option ids.
        this.additionalOption = additionalOptions
                .get(inspectionThirdPane.getSelectedAdditionalId());

        this.additionalOptions = new ArrayList<>();
        this.additionalOptions.add(this.additionalOption);

        // Get current active menu -> section by selected menu item -> section first pane
        menuId = InspectionMainMenu.getInstance().getSelectedItem().getId();
        // Section is taken from the first pane belonging to the active menu; setupHeader shows its
        // title and icon.
        section = InspectionFirstPane.getInstance(menuId).getSelectedItem();
        secondPane = inspectionThirdPane.getParentSectionItem();
        // No third-pane item or item options exist for this modal, so these inherited fields are
        // set to null.
        thirdPane = null;

        sectionOptions = null;
        sectionBadOptions = null;
        sectionGoodOptions = null;

        sectionItemResultsDbHelper = new SectionItemResultsDbHelper(
                MainApplication.getAppContext());

        // The item result is keyed by vehicle and second-pane item id; its id links every option
        // result read or written here.
        sectionItemResult = sectionItemResultsDbHelper.getOrCreateByVehicleIdAndSectionItemId(
                this.vehicleId,
                secondPane.getId()
        );

        additionalOptionResultsDbHelper = new AdditionalOptionResultsDbHelper(
                MainApplication.getAppContext());

        // Iterates the local list, so results are cached for every option of the parent item,
        // although only the selected option's entry is read later.
        for(AdditionalOption option : additionalOptions)
        {
            List<AdditionalOptionResult> optionResults = additionalOptionResultsDbHelper
                    .getBySectionItemResultId(
                        sectionItemResult.getId(), option.getId()
                );

            // Only the first stored result per option is used; for example, if two rows exist for
            // option 5, the second is ignored.
            if(optionResults.size() > 0)
            {
                additionalOptionResults.put(option.getId(), optionResults.get(0));
            }
            else
            {
                // Stores null explicitly; get(id, null) later gives the same answer for a missing
                // key.
                additionalOptionResults.put(option.getId(), null);
            }
        }

        // Called last because the header and content overrides below read section, secondPane and
        // the cached results set above.
        setUp();
    }

    private void setUp()
    {
        // Initialize components and options
        super.setUp(BaseDamageModal.LayoutType.TireInfo);
    }

    @Override
    protected void setupHeader()
    {
        damageSectionName = (TextView) findViewById(R.id.damageSectionName);
        damageSectionItemName = (TextView) findViewById(R.id.damageSectionItemName);
        damageSectionPic = (ImageView) findViewById(R.id.damageSectionPic);

        damageSectionName.setText(section.getTitle());
        damageSectionItemName.setText(secondPane.getTitle());
        // Hidden by default; INVISIBLE keeps the picture's layout space so the header does not
        // shift.
        damageSectionPic.setVisibility(View.INVISIBLE);

        // The icon is only looked up when the image name is longer than two characters, and is
        // shown only if a drawable resolves.
        if(section.getImage() != null && section.getImage().length() > 2)
        {
            Drawable icon = getDrawableMipMap(section.getImage());

            if(icon != null)
            {
                damageSectionPic.setImageDrawable(icon);
                damageSectionPic.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void setUpContent()
    {
        // Show one spinner per additional option
        damageTireFirstSpinner = (Spinner) findViewById(R.id.damageTireFirstSpinner);
        damageTireSecondSpinner = (Spinner) findViewById(R.id.damageTireSecondSpinner);
        damageTireThirdSpinner = (Spinner) findViewById(R.id.damageTireThirdSpinner);

        // The spinner count follows the option count; with the one-element list built in the
        // constructor, case 1 runs and the other two spinners are hidden.
        switch (additionalOptions.size())
        {
            case 1:
                damageTireSecondSpinner.setVisibility(View.GONE);
                damageTireThirdSpinner.setVisibility(View.GONE);
                setFirstSpinner();
                break;

            case 2:
                damageTireThirdSpinner.setVisibility(View.GONE);
                setFirstSpinner();
                setSecondSpinner();
                break;

            case 3:
                setFirstSpinner();
                setSecondSpinner();
                setThirdSpinner();
                break;

            // Any other size is handled like a single option.
            default:
                damageTireSecondSpinner.setVisibility(View.GONE);
                damageTireThirdSpinner.setVisibility(View.GONE);
                setFirstSpinner();
                break;
        }
    }

    /**
     * Binds the third option's values to the third spinner and restores its saved value; it
     * mirrors setFirstSpinner for index 2.
     */
    private void setThirdSpinner()
    {
        AdditionalOption additionalOption = additionalOptions.get(2);
        AdditionalOptionResult additionalOptionResult = additionalOptionResults
                .get(additionalOption.getId(), null);

        additionalOptionsArrayThirdAdapter = new AdditionalOptionsArrayAdapter(
                this.inspectionMainFragment.getMainActivity(),
                R.layout.damage_row_layout,
                additionalOption.getOptionValues()
        );

        damageTireThirdSpinner.setAdapter(this.additionalOptionsArrayThirdAdapter);
        damageTireThirdSpinner.setPrompt(
                this.inspectionMainFragment.getMainActivity().getResources()
                        .getString(R.string.select)
        );

        if(additionalOptionResult != null)
        {
            Integer position = this.additionalOptionsArrayThirdAdapter
                    .getPosition(additionalOptionResult.getAdditional_option_value_id());

            if(position != null)
            {
                damageTireThirdSpinner.setSelection(position, true);
            }
        }
    }

    /**
     * Same as setFirstSpinner for the option at index 1 and the second spinner.
     */
    private void setSecondSpinner()
    {
        AdditionalOption additionalOption = additionalOptions.get(1);
        AdditionalOptionResult additionalOptionResult = additionalOptionResults
                .get(additionalOption.getId(), null);

        additionalOptionsArraySecondAdapter = new AdditionalOptionsArrayAdapter(
                this.inspectionMainFragment.getMainActivity(),
                R.layout.damage_row_layout,
                additionalOption.getOptionValues()
        );

        damageTireSecondSpinner.setAdapter(this.additionalOptionsArraySecondAdapter);
        damageTireSecondSpinner.setPrompt(
                this.inspectionMainFragment.getMainActivity().getResources()
                        .getString(R.string.select)
        );

        if(additionalOptionResult != null)
        {
            Integer position = this.additionalOptionsArraySecondAdapter
                    .getPosition(additionalOptionResult.getAdditional_option_value_id());

            if(position != null)
            {
                damageTireSecondSpinner.setSelection(position, true);
            }
        }
    }

    /**
     * Builds an adapter over the first option's values, sets the select prompt, and re-selects the
     * stored value if the cache holds a result for this option.
     */
    private void setFirstSpinner()
    {
        AdditionalOption additionalOption = additionalOptions.get(0);
        AdditionalOptionResult additionalOptionResult = additionalOptionResults
                .get(additionalOption.getId(), null);

        additionalOptionsArrayFirstAdapter = new AdditionalOptionsArrayAdapter(
                this.inspectionMainFragment.getMainActivity(),
                R.layout.damage_row_layout,
                additionalOption.getOptionValues()
        );

        damageTireFirstSpinner.setAdapter(this.additionalOptionsArrayFirstAdapter);
        damageTireFirstSpinner.setPrompt(
                this.inspectionMainFragment.getMainActivity().getResources()
                        .getString(R.string.select)
        );

        if(additionalOptionResult != null)
        {
            // The adapter maps a stored value id to its row; for example, if value id 7 is the
            // third entry, position is 2 and the spinner opens on that row.
            Integer position = this.additionalOptionsArrayFirstAdapter
                    .getPosition(additionalOptionResult.getAdditional_option_value_id());

            // A null position means the stored value id is no longer among the option values, so
            // the spinner keeps its default row.
            if(position != null)
            {
                damageTireFirstSpinner.setSelection(position, true);
            }
        }
    }

    @Override
    protected void saveModal()
    {
        // Saves one result per visible spinner, using the same size cases as setUpContent so each
        // save reads a spinner that was set up.
        switch (additionalOptions.size())
        {
            case 1:
                saveFirst();
                break;

            case 2:
                saveFirst();
                saveSecond();
                break;

            case 3:
                saveFirst();
                saveSecond();
                saveThird();
                break;

            default:
                saveFirst();
                break;
        }

        // Dismisses only after every result has been saved.
        dismiss();
    }

    /**
     * Same as saveFirst for the option at index 2 and the third spinner.
     */
    private void saveThird()
    {
        AdditionalOption additionalOption = additionalOptions.get(2);
        AdditionalOptionResult additionalOptionResult = additionalOptionResults
                .get(additionalOption.getId(), null);

        int position = damageTireThirdSpinner.getSelectedItemPosition();
        AdditionalOptionValue additionalOptionValue = additionalOptionsArrayThirdAdapter
                .getOptionValue(position);

        if(additionalOptionValue != null)
        {
            if (additionalOptionResult == null)
            {
                additionalOptionResult = new AdditionalOptionResult();
            }

            additionalOptionResult.setSection_item_result_id(sectionItemResult.getId());
            additionalOptionResult.setVehicle_id(vehicleId);
            additionalOptionResult.setAdditional_option_id(additionalOption.getId());
            additionalOptionResult.setAdditional_option_value_id(additionalOptionValue.getId());
            additionalOptionResult.setAdditional_option_value(additionalOptionValue.getValue());
        }

        if (additionalOptionResult != null)
        {
            additionalOptionResult.save();
        }
    }

    /**
     * Same as saveFirst for the option at index 1 and the second spinner.
     */
    private void saveSecond()
    {
        AdditionalOption additionalOption = additionalOptions.get(1);
        AdditionalOptionResult additionalOptionResult = additionalOptionResults
                .get(additionalOption.getId(), null);

        int position = damageTireSecondSpinner.getSelectedItemPosition();
        AdditionalOptionValue additionalOptionValue = additionalOptionsArraySecondAdapter
                .getOptionValue(position);

        if(additionalOptionValue != null)
        {
            if (additionalOptionResult == null)
            {
                additionalOptionResult = new AdditionalOptionResult();
            }

            additionalOptionResult.setSection_item_result_id(sectionItemResult.getId());
            additionalOptionResult.setVehicle_id(vehicleId);
            additionalOptionResult.setAdditional_option_id(additionalOption.getId());
            additionalOptionResult.setAdditional_option_value_id(additionalOptionValue.getId());
            additionalOptionResult.setAdditional_option_value(additionalOptionValue.getValue());
        }

        if (additionalOptionResult != null)
        {
            additionalOptionResult.save();
        }
    }

    /**
     * Writes the first spinner's choice into the cached result for the first option, creating a
     * result only when a value is chosen.
     */
    private void saveFirst()
    {
        AdditionalOption additionalOption = additionalOptions.get(0);
        AdditionalOptionResult additionalOptionResult = additionalOptionResults
                .get(additionalOption.getId(), null);

        int position = damageTireFirstSpinner.getSelectedItemPosition();
        // The adapter turns the spinner position into the option value; a null value leaves any
        // cached result unchanged.
        AdditionalOptionValue additionalOptionValue = additionalOptionsArrayFirstAdapter
                .getOptionValue(position);

        if(additionalOptionValue != null)
        {
            if (additionalOptionResult == null)
            {
                additionalOptionResult = new AdditionalOptionResult();
            }

            // All keys and both the value id and its text are rewritten, so an existing result is
            // moved to the newly chosen value.
            additionalOptionResult.setSection_item_result_id(sectionItemResult.getId());
            additionalOptionResult.setVehicle_id(vehicleId);
            additionalOptionResult.setAdditional_option_id(additionalOption.getId());
            additionalOptionResult.setAdditional_option_value_id(additionalOptionValue.getId());
            additionalOptionResult.setAdditional_option_value(additionalOptionValue.getValue());
        }

        // A cached result is saved even when no value was chosen; a new result exists only when a
        // value was picked.
        if (additionalOptionResult != null)
        {
            additionalOptionResult.save();
        }
    }
}
