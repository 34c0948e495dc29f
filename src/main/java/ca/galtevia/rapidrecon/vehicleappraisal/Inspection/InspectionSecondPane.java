/*
 * Keeps per-section state for the second inspection pane: the section's items, which of them are
 * completed and enabled, and which one is selected. One instance is cached per section id.
 * Completion is first read from the section item results database for the current vehicle, then
 * kept in completedList as ids are added or removed. The selection is mirrored into
 * InspectionMain's second pane state so it can be restored, and each change is pushed to listeners
 * keyed by hash code. InspectionMainMenu must be initialized first, because a field initializer
 * reads its inspection type.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Inspection;

import android.util.SparseArray;

import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.Section;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.SectionItem;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.SectionItemResultsDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionParser;

import java.util.ArrayList;
import java.util.List;

public class InspectionSecondPane {
    /**
     * Keyed by section id. getInstance fills it lazily, and resetInstance swaps in an empty array.
     */
    protected static SparseArray<InspectionSecondPane> mInstances = new SparseArray<>();

    protected List<SectionItem> sectionItems;
    protected SectionItem selectedItem;
    public final Section section;
    /**
     * Runs before the constructor body and needs InspectionMainMenu.getInstance() to be non-null.
     */
    private String inspectionType = InspectionMainMenu.getInstance().getInspectionType();
    private SectionItemResultsDbHelper sectionItemResultsDbHelper;

    /**
     * Both lists hold section item ids. enabledList starts with only the default-selected item,
     * and only when no saved selection was restored.
     */
    protected ArrayList<Integer> completedList = new ArrayList<>();
    protected ArrayList<Integer> enabledList = new ArrayList<>();
    private SparseArray<SectionItem> sectionItemsByIds = new SparseArray();
    /**
     * Keyed by each listener's hashCode, which attachListener and removeListener both use to find
     * it.
     */
    protected SparseArray<InspectionSecondPaneListener> listeners = new SparseArray<>();

    public InspectionSecondPane(Section section) {
        this.section = section;
        this.setSections();

        // Registering here means any construction, not only initInstance, replaces the cached
        // instance for this section id.
        mInstances.put(this.section.getId(), this);
    }

    private void setSections() {
        // Initiate the Results DB
        if (this.sectionItemResultsDbHelper == null) {
            this.sectionItemResultsDbHelper = new SectionItemResultsDbHelper(MainApplication.getAppContext());
        }

        this.sectionItems = this.section.getSectionItems();
        for (SectionItem sectionItem : this.sectionItems) {
            this.sectionItemsByIds.put(sectionItem.getId(), sectionItem);

            // Completion is read per item from the database for the current vehicle, so building a
            // pane makes one status query per section item.
            if (this.sectionItemResultsDbHelper.checkSectionItemStatus(sectionItem, VehicleSessionParser.getsInstance().getVehicle().getId())) {
                this.completedList.add(sectionItem.getId());
            }
        }

        // A saved second pane state is restored only when it names an item of this section. The
        // loop does not break, so with duplicate ids the last match wins.
        if (InspectionMain.getInstance().secondPaneState() > 0) {
            for(SectionItem sectionItem : this.sectionItems){
                if (sectionItem.getId() == InspectionMain.getInstance().secondPaneState()) {
                    this.selectedItem = sectionItem;
                }
            }
        }

        // Also reached when the saved state named no item here. It selects the first item, saves
        // it as the second pane state and enables it; an empty section leaves selectedItem null.
        if (this.selectedItem == null && this.sectionItems.iterator().hasNext()) {
            this.selectedItem = this.sectionItems.iterator().next();
            InspectionMain.getInstance().secondPaneState(this.selectedItem.getId());

            this.enabledList.add(this.selectedItem.getId());
        }
    }

    /**
     * Repeats the fallback from setSections, so a null selection on a non-empty section is
     * replaced on first read.
     */
    public SectionItem getSelectedItem() {
        if (this.selectedItem == null && this.sectionItems.iterator().hasNext()) {
            this.selectedItem = this.sectionItems.iterator().next();
            InspectionMain.getInstance().secondPaneState(this.selectedItem.getId());

            this.enabledList.add(this.selectedItem.getId());
        }

        return selectedItem;
    }

    public List<SectionItem> getSectionItems() {
        return sectionItems;
    }
    public ArrayList<Integer> getCompletedList() {
        return completedList;
    }

    public ArrayList<Integer> getEnabledList() {
        return enabledList;
    }

    /**
     * Saves the id to InspectionMain before notifying, so the stored state is already current when
     * listeners react.
     */
    public void setSelectedItem(SectionItem selectedItem) {
        this.selectedItem = selectedItem;

        InspectionMain.getInstance().secondPaneState(this.selectedItem.getId());

        for (int i = 0; i < this.listeners.size(); i++) {
            // get the object by the key.
            int key = this.listeners.keyAt(i);
            InspectionSecondPaneListener listener = this.listeners.get(key);

            if (listener != null) {
                listener.changeSelectedSectionItem(this.selectedItem);
            }
        }
    }

    /**
     * Listeners hear only about a new id; adding an id that is already present does nothing.
     */
    public void addToCompletedList(Integer sectionId) {
        if (!this.completedList.contains(sectionId)) {
            this.completedList.add(sectionId);
            for (int i = 0; i < this.listeners.size(); i++) {
                // get the object by the key.
                int key = this.listeners.keyAt(i);
                InspectionSecondPaneListener listener = this.listeners.get(key);

                if (listener != null) {
                    listener.changeCompletedItems(this.completedList);
                }
            }
        }
    }

    public void removeFromCompletedList(Integer sectionId) {
        if (this.completedList.contains(sectionId)) {
            // Passing an Integer selects List.remove(Object), so the id itself is removed, not the
            // element at that index.
            this.completedList.remove(sectionId);
        }

        // Unlike addToCompletedList, this notifies listeners even when the id was absent.
        for (int i = 0; i < this.listeners.size(); i++) {
            // get the object by the key.
            int key = this.listeners.keyAt(i);
            InspectionSecondPaneListener listener = this.listeners.get(key);

            if (listener != null) {
                listener.changeCompletedItems(this.completedList);
            }
        }
    }

    public void addToEnabledList(Integer sectionId) {
        if (!this.enabledList.contains(sectionId)) {
            this.enabledList.add(sectionId);
            for (int i = 0; i < this.listeners.size(); i++) {
                // get the object by the key.
                int key = this.listeners.keyAt(i);
                InspectionSecondPaneListener listener = this.listeners.get(key);

                if (listener != null) {
                    listener.changeEnabledItems(this.enabledList);
                }
            }
        }
    }

    /**
     * Follows the same rules as removeFromCompletedList: removal is by value, and listeners are
     * notified whether or not the id was present.
     */
    public void removeFromEnabledList(Integer sectionId) {
        if (this.enabledList.contains(sectionId)) {
            this.enabledList.remove(sectionId);
        }

        for (int i = 0; i < this.listeners.size(); i++) {
            // get the object by the key.
            int key = this.listeners.keyAt(i);
            InspectionSecondPaneListener listener = this.listeners.get(key);

            if (listener != null) {
                listener.changeEnabledItems(this.enabledList);
            }
        }
    }

    public void attachListener(InspectionSecondPaneListener inspectionSecondPaneListener) {
        // A second listener whose hashCode matches a registered one is ignored, not added.
        if (this.listeners.get(inspectionSecondPaneListener.hashCode(), null) == null) {
            this.listeners.put(inspectionSecondPaneListener.hashCode(), inspectionSecondPaneListener);
        }
    }

    public void removeListener(InspectionSecondPaneListener inspectionSecondPaneListener) {
        if (this.listeners.get(inspectionSecondPaneListener.hashCode(), null) != null) {
            this.listeners.remove(inspectionSecondPaneListener.hashCode());
        }
    }

    /**
     * Builds and caches the instance on the first request for a section id. Later calls return the
     * cached one even when a different Section object with that id is passed.
     */
    public static InspectionSecondPane getInstance(Section section) {
        if (mInstances.get(section.getId(), null) == null) {
            initInstance(section);
        }

        return mInstances.get(section.getId());
    }

    public static void initInstance(Section section) {
        mInstances.put(section.getId(), new InspectionSecondPane(section));
    }

    public static void resetInstance() {
        mInstances = new SparseArray<>();
    }

    /**
     * Returns true only when the selected item is newly found completed in the database, after
     * adding it to completedList and notifying listeners. An item already listed gives false
     * without a query.
     */
    public Boolean checkCurrentCompleted() {
        Boolean status = false;
        if (
            this.selectedItem != null &&
            !this.completedList.contains(this.selectedItem.getId()) &&
            this.sectionItemResultsDbHelper.checkSectionItemStatus(this.selectedItem, VehicleSessionParser.getsInstance().getVehicle().getId())
        ) {
            this.addToCompletedList(this.selectedItem.getId());

            status = true;
        }

        return status;
    }

    /**
     * Finds the selected item by id and selects the one after it. For items 10, 11 and 12 with 11
     * selected, it selects 12 and returns true; with 12 selected, it returns false and keeps the
     * selection.
     */
    public boolean moveToNext() {
        Boolean flag = false;
        for (SectionItem sectionItem:
                sectionItems) {
            if(flag) {
                this.setSelectedItem(sectionItem);

                return true;
            }

            if(sectionItem.getId() == this.selectedItem.getId()) {
                flag = true;
            }
        }

        return false;
    }

    /**
     * Writes results through the database helper only; completedList and the listeners are left
     * unchanged here.
     */
    public void markCurrentAllGood() {
        if(this.selectedItem != null) {
            this.sectionItemResultsDbHelper.markRestAsGood(this.selectedItem, VehicleSessionParser.getsInstance().getVehicle().getId());
        }
    }

    public interface InspectionSecondPaneListener {
        void changeCompletedItems(ArrayList<Integer> completedItems);
        void changeEnabledItems(ArrayList<Integer> enabledItems);
        void changeSelectedSectionItem(SectionItem sectionItem);
    }
}
