package ca.galtevia.rapidrecon.vehicleappraisal.Inspection.Lists;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import ca.galtevia.rapidrecon.vehicleappraisal.Activities.Fragments.InspectionMainFragment;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.Section;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.SectionItem;
import ca.galtevia.rapidrecon.vehicleappraisal.Extensions.RecyclerViewAdapter.PaneThreeAdapter;
import ca.galtevia.rapidrecon.vehicleappraisal.Extensions.RecyclerViewAdapter.PaneThreeAdditionalOptionsAdapter;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.InspectionFirstPane;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.InspectionMainMenu;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.InspectionSecondPane;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.InspectionThirdPane;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * This is the list that controls the third panel of the Inspection screen.
 */
public class ThirdPaneList implements
        InspectionMainMenu.InspectionMainMenuListener,
        InspectionFirstPane.InspectionFirstPaneListener,
        InspectionSecondPane.InspectionSecondPaneListener,
        InspectionThirdPane.InspectionThirdPaneListener
{
    /**
     * The third pane.
     */
    private InspectionThirdPane inspectionThirdPane;

    /**
     * An adaptor which controls the objects displayed in the list.
     */
    protected final PaneThreeAdapter adaptor;

    /**
     * An adaptor for additional options which controls the objects displayed in the list.
     */
    private final PaneThreeAdditionalOptionsAdapter adaptorAdditionalOptions;

    /**
     * The list view that will be populated with the objects.
     */
    protected final RecyclerView list;

    /**
     * Owns the frame layout whose panes and controls this list shows and hides, and supplies the
     * activity used to post work to the main thread.
     */
    protected final InspectionMainFragment fragment;

    /**
     * @param adaptor The adaptor.
     * @param list  The list view.
     */
    public ThirdPaneList(PaneThreeAdapter adaptor, RecyclerView list, InspectionMainFragment _fragment)
    {
        //Save the adaptor.
        this.adaptor = adaptor;

        //Save the list view.
        this.list = list;

        this.fragment = _fragment;

        //Init the additional options adaptor.
        adaptorAdditionalOptions = new PaneThreeAdditionalOptionsAdapter();

        //Attach this adapter's listener to the main menu.
        InspectionMainMenu.getInstance().attachListener(ThirdPaneList.this);

        //Set this list view's adapter.
        this.list.setAdapter(ThirdPaneList.this.adaptor);

        // Called after every field is assigned, because reset reads the fragment, the list and
        // both adaptors, and it may swap the list's adaptor.
        reset();
    }

    /**
     * Get things ready for the third pane.
     */
    private void reset()
    {
        //Attach this listener to the first panel.
        InspectionFirstPane inspectionFirstPane = InspectionFirstPane.getInstance(InspectionMainMenu.getInstance().getSelectedItem().getId());
        inspectionFirstPane.attachListener(ThirdPaneList.this);

        // The second pane is resolved from the first pane's selected section, and the third pane
        // from the second pane's selected item.
        InspectionSecondPane inspectionSecondPane = InspectionSecondPane.getInstance(InspectionFirstPane.getInstance(InspectionMainMenu.getInstance().getSelectedItem().getId()).getSelectedItem());
        inspectionSecondPane.attachListener(ThirdPaneList.this);

        //Get this instance of the third pane.
        inspectionThirdPane = InspectionThirdPane.getInstance(inspectionSecondPane.getSelectedItem(), fragment);
        /**
         * Make this check here as we need to be safe and not crash.
         */
        if(inspectionThirdPane != null) {
            //Attach this listener to the third panel.
            inspectionThirdPane.attachListener(ThirdPaneList.this);

            //Check if we have additional options to display.
            if (inspectionThirdPane.getIsAdditional()) {
                //Hide the mark all good button and clear the pane title.
                fragment.inspectionFrameLayout.markAllGoodBtn.setVisibility(View.GONE);
                // For additional options the mark all good button is hidden and the pane title is
                // cleared.
                fragment.inspectionFrameLayout.damageLabel.setText("");

                //Set the third pane's adaptor.
                list.setAdapter(adaptorAdditionalOptions);

                //Reset the third pane.
                adaptorAdditionalOptions.reset(inspectionThirdPane);
            } else {

                //Show the mark all good button.
                fragment.inspectionFrameLayout.markAllGoodBtn.setVisibility(View.VISIBLE);

                // Starts empty so the lowercase checks below still work when the second pane has
                // no selected item.
                String selectedItem = "";
                if(inspectionSecondPane.getSelectedItem() != null){
                    selectedItem = inspectionSecondPane.getSelectedItem().getTitle();
                }
                // For a "condition" item (in any case), or a section with exactly one top item,
                // the label may include the menu item name. For example, menu "Left Side" with
                // item "Condition" gives "Select any damage to the Left Side Condition".
                if (Objects.equals(selectedItem.toLowerCase(), "condition") || inspectionSecondPane.section.getTopSectionItemIds().size() == 1){
                    // Only menu item names containing "side" (in any case) are prefixed; any other
                    // name keeps the bare item title.
                    if(InspectionMainMenu.getInstance().getSelectedItem().getInsp_name().toLowerCase().contains("side")){
                        selectedItem = InspectionMainMenu.getInstance().getSelectedItem().getInsp_name() +  " " + inspectionSecondPane.getSelectedItem().getTitle();
                    } else {
                        selectedItem = inspectionSecondPane.getSelectedItem().getTitle();
                    }
                }

                fragment.inspectionFrameLayout.damageLabel.setText("Select any damage to the " + selectedItem);
                // Tested after any prefix is added, so a matching menu name also triggers the
                // warning-lights label, which replaces the damage label.
                if(selectedItem.toLowerCase().contains("instrument panel")){
                    fragment.inspectionFrameLayout.damageLabel.setText("Select any warning lights that are on");
                }


                // Ensure the refreshing is performed on the UI thread
                if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                    // Set the third pane's adaptor.
                    list.setAdapter(adaptor);

                    //Reset the third pane.
                    adaptor.reset(inspectionThirdPane);
                } else {
                    // The posted runnable reads the inspectionThirdPane field when it runs, so a
                    // later reset before then changes which pane is shown.
                    fragment.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Set the third pane's adaptor.
                            list.setAdapter(adaptor);

                            //Reset the third pane.
                            adaptor.reset(inspectionThirdPane);
                        }
                    });
                }

            }
        } else {
            //Hide the pane three.
            fragment.inspectionFrameLayout.hidePaneThree();
        }
    }

    /**
     * Update the third list when a new item was selected from the main menu.
     */
    @Override
    public void changeSelectedItem(int itemId)
    {
        //If we changed the menu then we need to reinitialise the third panel.
        ThirdPaneList.this.reset();
    }

    /**
     * Updates the sections that have been opened in the list.
     */
    @Override
    public void changeEnabledItems(HashMap<Integer, Boolean> enabledList)
    {

    }

    /**
     * Updates third panel when the selected section has been changed.
     *
     * @param section The currently selected section.
     */
    @Override
    public void changeSelectedSection(Section section)
    {
        //If we made a selection in the first panel then we need to reinitialise the third panel.
        ThirdPaneList.this.reset();
    }

    /**
     * Update the sections that have been opened or completely marked good.
     *
     * @param completedList A list of the completed sections.
     */
    @Override
    public void changeCompletedItems(ArrayList<Integer> completedList)
    {
    }

    /**
     * Updates the sections that have been opened in the list.
     *
     * @param enabledList The updated list of enabled sections.
     */
    @Override
    public void changeEnabledItems(ArrayList<Integer> enabledList)
    {
    }

    /**
     * Updates third panel when the selected item has been changed.
     *
     * @param sectionItem The currently selected sectionItem.
     */
    @Override
    public void changeSelectedSectionItem(SectionItem sectionItem) {
        //Reset the third pane on the UI thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            // reset changes adaptors and views, so it runs directly only on the main thread.
            ThirdPaneList.this.reset();
        } else {
            // With no fragment or no attached activity, the reset is dropped rather than posted.
            Activity activity = fragment != null ? fragment.getActivity() : null;
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ThirdPaneList.this.reset();
                    }
                });
            }
        }
    }


    /**
     * Opens the damage modal for the selected item of the third panel.
     *
     * @param sectionItem The currently selected sectionItem.
     */
    @Override
    public void changeSelectedSectionItemThirdPane(SectionItem sectionItem)
    {
        //Open the damage modal.
        fragment.openDamageModal(sectionItem);
    }


    /**
     * Updates third panel when the additional options has been changed.
     *
     * @param optionId The currently selected option id.
     */
    @Override
    public void changeSelectedAdditionalOptionIdThirdPane(Integer optionId) {
        //Get this listener attached to the first panel.
        InspectionFirstPane.getInstance(InspectionMainMenu.getInstance().getSelectedItem().getId()).attachListener(ThirdPaneList.this);

        //Get this instance of the second pane.
        InspectionSecondPane inspectionSecondPane = InspectionSecondPane.getInstance(InspectionFirstPane.getInstance(InspectionMainMenu.getInstance().getSelectedItem().getId()).getSelectedItem());

        //Get the current section options.
        inspectionThirdPane = InspectionThirdPane.getInstance(inspectionSecondPane.getSelectedItem(), fragment);

        //Open the modal.
        fragment.openAdditionalOptionModal(inspectionThirdPane);
    }

    /**
     * The third pane is looked up again from the current selection each time, and the adaptor is
     * refreshed only when checkCurrentCompleted reports true. With no third pane for the selected
     * item, there is nothing to check.
     */
    public void checkModified()
    {
        InspectionSecondPane inspectionSecondPane = InspectionSecondPane.getInstance(InspectionFirstPane.getInstance(InspectionMainMenu.getInstance().getSelectedItem().getId()).getSelectedItem());
        inspectionThirdPane = InspectionThirdPane.getInstance(inspectionSecondPane.getSelectedItem(), fragment);
        //Check for any updated state.
        if (inspectionThirdPane != null && inspectionThirdPane.checkCurrentCompleted())
        {
            //Reset the adaptor.
            adaptor.reset(inspectionThirdPane);
        }
    }

    /**
     * Checks all items of the third pane for completion and refreshes the list.
     */
    public void checkAllModified()
    {
        // The field is null when reset found no third pane for the selected item; in that case
        // there is nothing to check or refresh.
        if(null != inspectionThirdPane) {
            //Update all the completed.
            inspectionThirdPane.checkAllCompleted();

            //Refresh the list.
            adaptor.reset(inspectionThirdPane);
        }
    }

}
