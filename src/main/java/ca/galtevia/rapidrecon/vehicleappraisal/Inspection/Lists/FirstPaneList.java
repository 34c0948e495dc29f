package ca.galtevia.rapidrecon.vehicleappraisal.Inspection.Lists;

import android.support.v7.widget.RecyclerView;

import ca.galtevia.rapidrecon.vehicleappraisal.Activities.Fragments.InspectionMainFragment;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.Section;
import ca.galtevia.rapidrecon.vehicleappraisal.Extensions.RecyclerViewAdapter.PaneOneAdapter;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.InspectionFirstPane;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.InspectionMainMenu;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This is the list that controls the first panel of the Inspection screen.
 */
public class FirstPaneList implements
InspectionMainMenu.InspectionMainMenuListener,
InspectionFirstPane.InspectionFirstPaneListener
{

    /**
     * An adaptor which controls the objects displayed in the list.
     */
    protected final PaneOneAdapter adaptor;

    /**
     * The list view that will be populated with the objects.
     */
    protected final RecyclerView list;

    protected final InspectionMainFragment fragment;

    /**
     * @param adaptor The adaptor.
     * @param list  The list view.
     */
    public FirstPaneList(PaneOneAdapter adaptor, RecyclerView list, InspectionMainFragment _fragment)
    {
        //Save the adaptor.
        this.adaptor = adaptor;

        //Save the list view.
        this.list = list;

        // Set before the helper calls below, because hidePanesIfPhotoBooth reads the fragment.
        this.fragment = _fragment;

        //Attach this adapter's listener to the main menu.
        InspectionMainMenu.getInstance().attachListener(FirstPaneList.this);

        //Attach this adapter's listener to the current section.
        InspectionFirstPane.getInstance(InspectionMainMenu.getInstance().getSelectedItem().getId()).attachListener(FirstPaneList.this);


        //Set this list view's adapter.
        this.list.setAdapter(FirstPaneList.this.adaptor);

        //Reset the adaptor.
        FirstPaneList.this.adaptor.reset(InspectionFirstPane.getInstance(InspectionMainMenu.getInstance().getSelectedItem().getId()));

        // A section that has photo types never shows the second pane, so this is checked as soon
        // as the first list is set up.
        hidePanesIfPhotoBooth();
    }

    /**
     * Change the selected item.
     *
     * @param itemId The selected item id.
     */
    @Override
    public void changeSelectedItem(int itemId)
    {
        //Reset the adaptor.
        FirstPaneList.this.adaptor.reset(InspectionFirstPane.getInstance(InspectionMainMenu.getInstance().getSelectedItem().getId()));

        //Attach this adapter's listener to the current section.
        InspectionFirstPane.getInstance(InspectionMainMenu.getInstance().getSelectedItem().getId()).attachListener(FirstPaneList.this);



        //Check to see if we can hide the other panes.
        hidePanesIfPhotoBooth();
    }

    /**
     * Updates selected section in the list.
     *
     * @param section The currently selected section.
     */
    @Override
    public void changeSelectedSection(Section section)
    {
        // A section with any photo types skips the second pane. More than one type opens the photo
        // booth, exactly one opens the photo activity for that section, and none shows the second
        // pane.
        if (section.getPhotoTypes().size() > 0) {
            //Hide the second pane.
            fragment.inspectionFrameLayout.hidePaneTwo();
            //Check how many photo types we have to handle.
            if (section.getPhotoTypes().size()>1){
                //If there's more than 1 open the photo booth.
                fragment.openPhotoBoothActivity();
            } else {
                //Open our photo activity.
                fragment.openPhotoActivity(section);
            }
            //Hide the second pane.
            fragment.inspectionFrameLayout.hidePaneTwo();
        } else 
            //Show the second pane.
            fragment.inspectionFrameLayout.showPaneTwo(true);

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
     * Updates the sections that have been opened in the list.
     *
     * @param enabledList The updated list of enabled sections.
     */
    @Override
    public void changeEnabledItems(HashMap<Integer, Boolean> enabledList)
    {
        //Update the adapter.
        FirstPaneList.this.adaptor.reset(InspectionFirstPane.getInstance(InspectionMainMenu.getInstance().getSelectedItem().getId()));

        // The adaptor has just been rebuilt, so the photo check runs again to keep a photo section
        // without a second pane.
        hidePanesIfPhotoBooth();
    }

    /**
     * Returns true only when three things hold: the selected section is complete, endPaneTwo is
     * true, and moveToNext finds no further section. In every other case it returns false.
     */
    public Boolean checkModified(Boolean endPaneTwo)
    {
        Boolean endPaneOne = false;
        //Check to see if the current section is complete.
        InspectionFirstPane inspectionFirstPane = InspectionFirstPane.getInstance(InspectionMainMenu.getInstance().getSelectedItem().getId());
        // If the section is not complete, nothing is refreshed and the method returns false.
        boolean isCompleted = inspectionFirstPane.checkCurrentCompleted();

        /**
         * If there was a change in the completion status then we should update to make that record.
         */
        if (isCompleted)
        {
            //Reset the top menu.
            fragment.resetTopMenu(false);

            //If we need to move to the next selection.
            if (endPaneTwo)
            {
                //Move to the next selection.
                if (inspectionFirstPane.moveToNext())
                {
                    //Hide the second pane.
                    fragment.inspectionFrameLayout.hidePaneTwo();
                }
                else //At the end of the list
                {
                    // Tells the caller that the last section of this menu item has been finished.
                    endPaneOne = true;
                }
            }

            //Refresh the adaptor.
            FirstPaneList.this.adaptor.reset(inspectionFirstPane);
        }
        return endPaneOne;
    }

    /**
     * Hides pane two when the selected section has photo types. If no section is selected, the
     * panes are left as they are.
     */
    private void hidePanesIfPhotoBooth(){
        Section currentSection = InspectionFirstPane.getInstance(InspectionMainMenu.getInstance().getSelectedItem().getId()).getSelectedItem();
        if (currentSection != null && currentSection.getPhotoTypes().size() > 0){
                //Hide the second pane.
                fragment.inspectionFrameLayout.hidePaneTwo();
        }
    }

}
