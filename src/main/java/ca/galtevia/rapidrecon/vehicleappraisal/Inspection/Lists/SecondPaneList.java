package ca.galtevia.rapidrecon.vehicleappraisal.Inspection.Lists;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import ca.galtevia.rapidrecon.vehicleappraisal.Activities.Fragments.InspectionMainFragment;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.Section;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.SectionItem;
import ca.galtevia.rapidrecon.vehicleappraisal.Extensions.RecyclerViewAdapter.PaneTwoAdapter;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.InspectionFirstPane;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.InspectionMainMenu;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.InspectionSecondPane;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This is the list that controls the second panel of the Inspection screen.
 */
public class SecondPaneList implements
        InspectionMainMenu.InspectionMainMenuListener,
        InspectionFirstPane.InspectionFirstPaneListener,
        InspectionSecondPane.InspectionSecondPaneListener
{
    /**
     * The second pane.
     */
    private InspectionSecondPane inspectionSecondPane;

    /**
     * An adaptor which controls the objects displayed in the list.
     */
    protected final PaneTwoAdapter adaptor;

    /**
     * The list view that will be populated with the objects.
     */
    protected final RecyclerView list;

    protected final InspectionMainFragment fragment;

    /**
     * @param adaptor The adaptor.
     * @param list  The list view.
     */
    public SecondPaneList(PaneTwoAdapter adaptor, RecyclerView list, InspectionMainFragment _fragment)
    {
        //Save the adaptor.
        this.adaptor = adaptor;

        //Save the list view.
        this.list = list;

        this.fragment = _fragment;

        //Attach this adapter's listener to the main menu.
        InspectionMainMenu.getInstance().attachListener(SecondPaneList.this);

        //Set this list view's adapter.
        this.list.setAdapter(SecondPaneList.this.adaptor);

        // Called last so that the first and second pane listeners are attached for the current
        // selection once the adaptor is on the list.
        reset();
    }

    /**
     * Get things ready for the second pane.
     */
    private void reset()
    {
        //Attach this listener to the first panel.
        InspectionFirstPane.getInstance(InspectionMainMenu.getInstance().getSelectedItem().getId()).attachListener(SecondPaneList.this);

        //Get this instance of the second pane.
        inspectionSecondPane = InspectionSecondPane.getInstance(InspectionFirstPane.getInstance(InspectionMainMenu.getInstance().getSelectedItem().getId()).getSelectedItem());

        //Attach this listener to the second panel.
        inspectionSecondPane.attachListener(SecondPaneList.this);

        //Reset the second panel.
        SecondPaneList.this.adaptor.reset(inspectionSecondPane);
    }

    /**
     * This function call back allows us to process interactions between the user and the Mark all good button.
     */
    public Boolean markAllGood() {
        // Stays true unless moveToNext advances, so true means there is no next item in this
        // section.
        Boolean endPaneTwo = true;

        //Get the current second pane.
        inspectionSecondPane = InspectionSecondPane.getInstance(InspectionFirstPane.getInstance(InspectionMainMenu.getInstance().getSelectedItem().getId()).getSelectedItem());

        //Record the good mark.
        inspectionSecondPane.markCurrentAllGood();
        // The pane is looked up again after marking, so the calls below act on whichever section
        // is selected at this point.
        inspectionSecondPane = InspectionSecondPane.getInstance(InspectionFirstPane.getInstance(InspectionMainMenu.getInstance().getSelectedItem().getId()).getSelectedItem());
        inspectionSecondPane.checkCurrentCompleted();

        //If we need to move to the next selection.
        if (inspectionSecondPane.moveToNext())
        {
            endPaneTwo = false;
        }
        // Ensure the refreshing is performed on the UI thread
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            // Code for UI update
            fragment.inspectionFrameLayout.hidePaneThree();
            // Views may only be changed on the main thread, so the refresh runs here directly when
            // already on it.
            SecondPaneList.this.adaptor.reset(inspectionSecondPane, true);
        } else {
            // When called from another thread, the refresh is posted and runs after this method
            // has already returned its result.
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Code for UI update
                    fragment.inspectionFrameLayout.hidePaneThree();
                    // The runnable reads the inspectionSecondPane field when it runs, not when it
                    // is posted, so a reassignment in between changes which pane is refreshed.
                    SecondPaneList.this.adaptor.reset(inspectionSecondPane, true);
                }
            });
        }
        // True when the current section has no next item after marking everything good.
        return endPaneTwo;
    }


    /**
     * Returns true only when the current item is complete and moveToNext finds no next item. When
     * it does advance, pane three is hidden, and an incomplete item changes nothing.
     */
    public Boolean checkModified()
    {
        Boolean endPaneTwo = false;
        //Get the current pane.
        inspectionSecondPane = InspectionSecondPane.getInstance(InspectionFirstPane.getInstance(InspectionMainMenu.getInstance().getSelectedItem().getId()).getSelectedItem());


        //Check to see if the current section is complete.
        if (inspectionSecondPane.checkCurrentCompleted()) {
            if (inspectionSecondPane.moveToNext())
            {
                fragment.inspectionFrameLayout.hidePaneThree();
            }
            else //Reached the end of the list
            {
                endPaneTwo = true;
            }

            //Reset the second panel.
            SecondPaneList.this.adaptor.reset(inspectionSecondPane);
        }
        return endPaneTwo;
    }

    /**
     * Update the second list when a new item was selected from the main menu.
     */
    @Override
    public void changeSelectedItem(int itemId)
    {
        //If we changed the menu then we need to reinitialise the second panel.
        SecondPaneList.this.reset();
    }

    /**
     * Updates the sections that have been opened in the list.
     */
    @Override
    public void changeEnabledItems(HashMap<Integer, Boolean> enabledList)
    {

    }

    /**
     * Updates second panel when the selected section has been changed.
     *
     * @param section The currently selected section.
     */
    @Override
    public void changeSelectedSection(Section section)
    {
        //If we made a selection in the first panel then we need to reinitialise the second panel.
        SecondPaneList.this.reset();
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
    public void changeSelectedSectionItem(SectionItem sectionItem)
    {
        //Show the third pane on the UI thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            // Showing a pane touches views, so it must run on the main thread; from any other
            // thread it is posted there.
            fragment.inspectionFrameLayout.showPaneThree();
        } else {
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fragment.inspectionFrameLayout.showPaneThree();
                }
            });
        }
    }

}
