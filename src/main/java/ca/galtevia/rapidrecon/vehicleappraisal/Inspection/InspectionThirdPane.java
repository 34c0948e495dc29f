/*
 * Holds the third-pane state for one parent section item: its child items, which of them count as
 * completed, and the current selection. The selection is either a child item or an index into the
 * parent's additional options. Instances are cached in a static map keyed by the parent's id. The
 * constructor loads the children, checks each one against its stored result, and restores the
 * selection that InspectionMain keeps. Setters write the selection and notify the attached
 * listeners, one per listener class. Completion is re-read from the database on request, and each
 * check refreshes the fragment's mark-all button with the completed count.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Inspection;

import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import ca.galtevia.rapidrecon.vehicleappraisal.Activities.Fragments.InspectionMainFragment;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.AdditionalOption;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.SectionItem;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.SectionItemResult;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.SectionItemResultsDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InspectionThirdPane  {
    private String inspectionType = InspectionMainMenu.getInstance().getInspectionType();

    //Static Instances
    protected static SparseArray<InspectionThirdPane> mInstances = new SparseArray<>();

    //Class
    protected final SectionItem parentSectionItem;
    protected final InspectionMainFragment fragment;
    private SectionItemResultsDbHelper sectionItemResultsDbHelper;

    //Items
    protected List<SectionItem> sectionItems;
    protected List<AdditionalOption> additionalOptions = new ArrayList<>();
    protected SectionItem selectedItem;
    protected Integer selectedAdditionalOptionId;
    /**
     * Ids of child items whose stored condition type is 0; the add paths skip ids that are already
     * in the list.
     */
    protected ArrayList<Integer> completedList = new ArrayList<>();
    /**
     * Ids of enabled items; the constructor adds only the first item, and only when it falls back
     * to that item.
     */
    protected ArrayList<Integer> enabledList = new ArrayList<>();

    //Listeners
    protected Map<String, InspectionThirdPaneListener> listeners = new HashMap<>();

    //State
    protected Boolean isAdditional = false;

    /**
     * Child items by id, filled while the children are loaded.
     */
    private SparseArray<SectionItem> sectionItemsByIds = new SparseArray<>();

    /**
     * Children are loaded and checked before the instance registers itself under the parent's id.
     */
    public InspectionThirdPane(final SectionItem parentSectionItem, InspectionMainFragment fragment){
        this.parentSectionItem = parentSectionItem;
        this.fragment = fragment;

        setSectionItems();

        mInstances.put(this.parentSectionItem.getId(), this);
    }

    /**
     * The database helper is created before the loop because sectionItemCompleted reads from it
     * for each child.
     */
    private void setSectionItems(){
        if(sectionItemResultsDbHelper == null){
            sectionItemResultsDbHelper = new SectionItemResultsDbHelper(MainApplication.getAppContext());
        }
        sectionItems = this.parentSectionItem.getChildSectionItems();
        for (final SectionItem si : sectionItems) {
            sectionItemsByIds.put(si.getId(), si);
            sectionItemCompleted(si);
        }

        // A parent without additional options selects a child item; a parent with them selects an
        // option index instead.
        if(!this.parentSectionItem.getHaveAdditionalOptions()) {

            isAdditional = false;

            // A stored state above 0 is taken as a child item id; if several children match, the
            // last one wins.
            if(InspectionMain.getInstance().thirdPaneState() > 0){
                for (final SectionItem si : sectionItems){
                    if(si.getId() == InspectionMain.getInstance().thirdPaneState()){
                        selectedItem = si;
                    }
                }
            }
            // Falls back to the first child and stores its id as the new state. With no children,
            // selectedItem stays null.
            if(selectedItem == null && sectionItems.iterator().hasNext()) {
                selectedItem = sectionItems.iterator().next();
                InspectionMain.getInstance().thirdPaneState(this.selectedItem.getId());
                enabledList.add(this.selectedItem.getId());
            }
        }else {

            isAdditional = true;
            additionalOptions = this.parentSectionItem.getAdditionalOptions();

            Integer thirdPaneAdditionalState = InspectionMain.getInstance().thirdPaneAdditionalOptionState();

            // The stored state is used as an index into additionalOptions. When it is 0 or below,
            // or past the end of this item's options, the first option (index 0) is chosen.
            if(thirdPaneAdditionalState > 0 && thirdPaneAdditionalState < additionalOptions.size() && additionalOptions.get(thirdPaneAdditionalState) != null){
                selectedAdditionalOptionId = thirdPaneAdditionalState;
            }else {
                selectedAdditionalOptionId = 0;
            }
        }

    }
    /**
     * Loads or creates the result for the current vehicle and this item. Condition type 0 adds the
     * id to completedList and any other type removes it. The count is then pushed to the mark-all
     * button.
     */
    private void sectionItemCompleted(SectionItem sectionItem) {
        SectionItemResult sectionItemResult = sectionItemResultsDbHelper.getOrCreateByVehicleIdAndSectionItemId(VehicleSessionParser.getsInstance().getVehicle().getId(), sectionItem.getId());

        if(sectionItemResult.getCondition_type() == 0 ){
            if(!completedList.contains(sectionItem.getId())){
                completedList.add(sectionItem.getId());
            }

        }else{
            if(completedList.contains(sectionItem.getId())){
                completedList.remove(completedList.indexOf(sectionItem.getId()));
            }
        }

        // View updates must run on the main thread, so when called from another thread the update
        // is posted with runOnUiThread.
        if(Looper.getMainLooper().getThread() == Thread.currentThread()){
            fragment.inspectionFrameLayout.setMarkAllButtonText(completedList.size());
        }else {
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fragment.inspectionFrameLayout.setMarkAllButtonText(completedList.size());
                }
            });
        }
    }

    public SectionItem getSelectedItem() {
        return selectedItem;
    }

    public List<SectionItem> getSectionItems() {
        return sectionItems;
    }

    public List<AdditionalOption> getAdditionalOptions() {
        return additionalOptions;
    }

    public Boolean getIsAdditional() {
        return isAdditional;
    }

    public Integer getSelectedAdditionalId() {
        return selectedAdditionalOptionId;
    }

    public ArrayList<Integer> getCompletedList() {
        return completedList;
    }

    public ArrayList<Integer> getEnabledList() {
        return enabledList;
    }

    public SectionItem getParentSectionItem() {
        return parentSectionItem;
    }

    /**
     * Stores the item id in InspectionMain so a rebuilt pane can restore it, then notifies each
     * listener.
     */
    public void setSelectedItem(SectionItem selectedItem){
        this.selectedItem = selectedItem;
        InspectionMain.getInstance().thirdPaneState(this.selectedItem.getId());

        for (final String listenerKey : listeners.keySet()) {
            InspectionThirdPaneListener l = listeners.get(listenerKey);

            if(l != null) {
                l.changeSelectedSectionItemThirdPane(this.selectedItem);
            }
        }
    }

    /**
     * Unlike setSelectedItem, this only sets the field and notifies listeners; InspectionMain is
     * not updated here.
     */
    public void setSelectedAdditionalId(Integer selectedAdditionalOptionId){
        this.selectedAdditionalOptionId = selectedAdditionalOptionId;
        for (final String listenerKey : listeners.keySet()) {
            InspectionThirdPaneListener l = listeners.get(listenerKey);

            if(l != null) {
                l.changeSelectedAdditionalOptionIdThirdPane(selectedAdditionalOptionId);
            }
        }
    }
    public void addToCompletedList(Integer id){
        if(!completedList.contains(id)) {
            completedList.add(id);
        }
    }
    public void removeFromCompletedList(Integer id){
        if(completedList.contains(id)) {
            // The argument is an Integer, so remove(Object) runs and removes the value, not the
            // position.
            completedList.remove(id);
        }
    }
    public void addToEnabledList(Integer id){
        if(!enabledList.contains(id)) {
            enabledList.add(id);
        }
    }
    public void removeFromEnabledList(Integer id){
        if(enabledList.contains(id)) {
            enabledList.remove(id);
        }
    }

    /**
     * Listeners are keyed by class name.
     */
    public void attachListener(InspectionThirdPaneListener listener){
        //One listener per class; a newer one replaces the older.
        listeners.put(listener.getClass().getName(), listener);    }
    /**
     * Removes whatever listener is stored under the class name, even if it is another instance of
     * that class.
     */
    public void removeListener(InspectionThirdPaneListener listener){
        if(listeners.containsKey(listener.getClass().getName()))
            listeners.remove(listener.getClass().getName());
    }

    //Static Prep for Instances
    public static InspectionThirdPane getInstance(final SectionItem parentSectionItem, @NonNull final InspectionMainFragment fragment) {
        // A null parent gives null instead of a pane.
        if(parentSectionItem == null) return null;

        // Builds and caches a pane only on the first request for this parent id; later calls
        // return the same instance.
        if(mInstances.get(parentSectionItem.getId(), null) == null){
            initInstance(parentSectionItem, fragment);
        }

        return mInstances.get(parentSectionItem.getId());
    }
    public static void initInstance(final SectionItem parentSectionItem, InspectionMainFragment fragment){
        mInstances.put(parentSectionItem.getId(), new InspectionThirdPane(parentSectionItem, fragment));
    }

    /**
     * Swaps in an empty cache, so the next getInstance builds every pane again from stored
     * results.
     */
    public static void resetInstance() {
        mInstances = new SparseArray<>();
    }


    /**
     * Re-checks only the selected item and returns true when one existed, false when nothing is
     * selected.
     */
    public boolean checkCurrentCompleted() {
        boolean retVal = false;
        if(selectedItem != null){
            sectionItemCompleted(selectedItem);
            retVal = true;
        }

        return retVal;
    }

    /**
     * Re-reads every child's result, which also refreshes the mark-all count once for each child.
     */
    public void checkAllCompleted() {
        for (final SectionItem si : sectionItems) {
            sectionItemCompleted(si);
        }
    }

    ///////////////
    // Interface
    ///////////////
    public interface InspectionThirdPaneListener {
        void changeSelectedSectionItemThirdPane(final SectionItem sectionItem);
        void changeSelectedAdditionalOptionIdThirdPane(final Integer additionalId);
    }

}
