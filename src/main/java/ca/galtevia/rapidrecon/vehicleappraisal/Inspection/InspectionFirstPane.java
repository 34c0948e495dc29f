/*
 * Tracks, for one inspection menu, which of its sections is selected, which are completed and
 * which the user may open, and tells attached listeners when these lists change. A static map
 * holds one object per menu id, built lazily by getInstance or for every menu at once by
 * superInit. Construction loads the menu's sections and marks them completed from stored item
 * results. It then derives the enabled list from dependencies on mandatory sections, and restores
 * or picks the selection, saving it through InspectionMain. checkCurrentCompleted later re-checks
 * the selected section, stores status 2 for it and can widen the enabled list.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Inspection;

import android.util.SparseArray;

import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Constants.VehicleConstants;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.InspectionMenu;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.Section;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.SectionItemResultsDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.SectionResult;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.SectionResultsDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InspectionFirstPane {
    private int menuId;
    private Section selectedItem;
    private List<Section> sections;
    private SparseArray<Section> sectionByIds;
    /**
     * Ids of sections judged done; listeners are handed this same list object.
     */
    private ArrayList<Integer> completedList = new ArrayList<>();

    /**
     * Ids the user may open; resetEnabledList only adds to it, so it shrinks only through
     * removeFromEnabledList.
     */
    private ArrayList<Integer> enabledList = new ArrayList<>();
    private SectionItemResultsDbHelper sectionItemResultsDbHelper;

    /**
     * Keyed by each listener's hashCode, so a second listener with an equal hashCode is not
     * attached.
     */
    protected SparseArray<InspectionFirstPaneListener> listeners = new SparseArray<>();

    /**
     * One object per menu id; the constructor registers itself here, so the later put in
     * initInstance only stores it again.
     */
    private static HashMap<Integer, InspectionFirstPane> mInstances = new HashMap<>();

    public InspectionFirstPane(int menuId) {
        this.sectionByIds = new SparseArray<>();
        this.menuId = menuId;
        setSections();
        setAsListener();
        mInstances.put(menuId, this);
    }

    private void setSections() {
        if(sectionItemResultsDbHelper == null) {
            sectionItemResultsDbHelper = new SectionItemResultsDbHelper(MainApplication.getAppContext());
        }
        this.sections = MainApplication.getSections(menuId);
        assert this.sections != null;
        for (Section section: sections) {
            sectionByIds.put(section.getId(), section);
            HashMap<VehicleConstants.SectionPhotoTypes, Boolean> sectionResult = sectionItemResultsDbHelper.checkSectionStatus(section, VehicleSessionParser.getsInstance().getVehicle().getId());
            // A section with photo types counts as completed when its YES flag is true, and one
            // without photo types when its NO flag is true; checkCurrentCompleted applies the same
            // rule.
            if(section.getPhotoTypes().size() > 0) {
                if (sectionResult.get(VehicleConstants.SectionPhotoTypes.YES)) {
                    completedList.add(section.getId());
                }
                continue;
            }
            if (sectionResult.get(VehicleConstants.SectionPhotoTypes.NO)) {
                completedList.add(section.getId());
            }
        }
        // Runs before the default pick, so a saved first pane id that matches one of these
        // sections becomes the selection instead of the first section.
        resetEnabledList();

        // Only when nothing was restored is the first section selected, saved as first pane state
        // and added to the enabled list, even if resetEnabledList left it out.
        if(this.selectedItem == null && sections.iterator().hasNext()) {
            this.selectedItem = sections.iterator().next();
            InspectionMain.getInstance().firstPaneState(this.selectedItem.getId());
            enabledList.add(this.selectedItem.getId());
        }
    }

    /**
     * Walks sections in list order, and sectionSparseArray holds only sections already passed, so
     * a dependency is found only when it comes earlier in the list. Once a section depends on an
     * earlier mandatory section that is not completed, it and every later section are skipped.
     * Example: A mandatory and not completed, B dependent on A, C with no dependency gives A
     * enabled, B sets restDisabled, and C stays disabled.
     */
    private void resetEnabledList() {
        SparseArray<Section> sectionSparseArray = new SparseArray<>();
        Boolean restDisabled = false;
        for (Section section: sections) {
            sectionSparseArray.put(section.getId(), section);

            // The saved first pane id is one value per vehicle, not per menu, so it restores a
            // selection only in the menu that contains that id.
            if(InspectionMain.getInstance().firstPaneState() > 0 && section.getId() == InspectionMain.getInstance().firstPaneState()) {
                this.selectedItem = section;
            }

            Section dependentOn = sectionSparseArray.get(section.getDependent_on());
            Boolean dependentOnMandatory = false;
            if(dependentOn != null) {
                dependentOnMandatory = dependentOn.isMandatory();
            }

            if(section.getDependent_on() > 0 && dependentOnMandatory && !restDisabled) {
                if (completedList.contains(section.getDependent_on())) {
                    addToEnabledList(section.getId());
                } else {
                    restDisabled = true;
                }
            } else if(!restDisabled) {
                addToEnabledList(section.getId());
            }
        }
    }

    /**
     * Each construction attaches a new menu listener; a change of selected menu only makes sure
     * that menu's instance exists, and enabled-item changes are ignored.
     */
    private void setAsListener() {
        InspectionMainMenu.getInstance().attachListener(new InspectionMainMenu.InspectionMainMenuListener() {
            @Override
            public void changeEnabledItems(HashMap<Integer, Boolean> enabledItems) {
            }

            @Override
            public void changeSelectedItem(int selectedItem) {
                InspectionFirstPane.getInstance(selectedItem);
            }
        });
    }

    public int getMenuId() {
        return this.menuId;
    }
    public Section getSelectedItem() {
        return this.selectedItem;
    }
    public List<Section> getSections() {
        return this.sections;
    }

    public ArrayList<Integer> getCompletedList() {
        return this.completedList;
    }

    public ArrayList<Integer> getEnabledList() {
        return enabledList;
    }

    /**
     * The section must not be null, since its id is saved before listeners are notified.
     */
    public void setSelectedItem(Section selectedItem) {
        this.selectedItem = selectedItem;
        InspectionMain.getInstance().firstPaneState(this.selectedItem.getId());
        for (int i = 0; i < listeners.size(); i++) {
            int key = listeners.keyAt(i);
            // get the object by the key.
            InspectionFirstPaneListener listener = listeners.get(key);
            if(listener == null) {
                continue;
            }
            listener.changeSelectedSection(this.selectedItem);
        }
    }

    /**
     * Listeners hear of the change only when the id is new, but the enabled list is recomputed
     * every time, which can notify them again through addToEnabledList as later sections open up.
     */
    private void addToCompletedList(Integer id) {
        if(!completedList.contains(id)) {
            completedList.add(id);
            for (int i = 0; i < listeners.size(); i++) {
                int key = listeners.keyAt(i);
                // get the object by the key.
                InspectionFirstPaneListener listener = listeners.get(key);
                if(listener == null) {
                    continue;
                }
                listener.changeCompletedItems(completedList);
            }
        }
        resetEnabledList();
    }

    /**
     * Because id is an Integer, remove(Object) takes out the value rather than an index. Listeners
     * are notified even when the id was absent, and the enabled list is not recomputed.
     */
    public void removeFromCompletedList(Integer id) {
        if(completedList.contains(id)) {
            completedList.remove(id);
        }
            for (int i=0; i < listeners.size(); i++) {
                int key = listeners.keyAt(i);
                // get the object by the key.
                InspectionFirstPaneListener listener = listeners.get(key);
                if(listener == null) {
                    continue;
                }
                listener.changeCompletedItems(completedList);
            }

    }

    private void addToEnabledList(Integer id) {
        if(!enabledList.contains(id)) {
            enabledList.add(id);
            for (int i = 0; i < listeners.size(); i++) {
                int key = listeners.keyAt(i);
                // get the object by the key.
                InspectionFirstPaneListener listener = listeners.get(key);
                if(listener == null) {
                    continue;
                }
                listener.changeEnabledItems(enabledList);
            }
        }
    }

    /**
     * Removes by value as above; listeners are notified whether or not anything changed.
     */
    public void removeFromEnabledList(Integer id) {
        if(enabledList.contains(id)) {
            enabledList.remove(id);
        }
        for (int i=0; i < listeners.size(); i++) {
            int key = listeners.keyAt(i);
            // get the object by the key.
            InspectionFirstPaneListener listener = listeners.get(key);
            if(listener == null) {
                continue;
            }
            listener.changeEnabledItems(enabledList);
        }
    }

    /**
     * An existing entry under the same hashCode is never replaced.
     */
    public void attachListener(InspectionFirstPaneListener listener) {
        if(listeners.get(listener.hashCode(), null) == null) {
            listeners.put(listener.hashCode(), listener);
        }
    }

    public void removeListener(InspectionFirstPaneListener listener) {
        if(listeners.get(listener.hashCode(), null) != null) {
            listeners.remove(listener.hashCode());
        }
    }

    public static InspectionFirstPane getInstance(int id){
        if(!mInstances.containsKey(id)) {
            initInstance(id);
        } else if(mInstances.get(id) == null){
            initInstance(id);
        }
        return mInstances.get(id);
    }

    private static void initInstance(int id){
        mInstances.put(id, new InspectionFirstPane(id));
    }


    /**
     * Drops every cached pane, so the next getInstance reloads sections and stored results.
     */
    static void resetInstance() {
        mInstances = new HashMap<>();
    }

    /**
     * Builds a fresh instance for every menu, replacing any cached one.
     */
    public static void superInit() {
        for (InspectionMenu inspectionMenu: InspectionMainMenu.getInstance().getInspectionMenus()) {
            InspectionFirstPane.initInstance(inspectionMenu.getId());
        }
    }

    /**
     * <p>
     *     Check to see if the current selected section is going to be marked as completed.
     * </p>
     * @return boolean
     */
    public boolean checkCurrentCompleted() {
        int vehicleId =VehicleSessionParser.getsInstance().getVehicle().getId();
        SectionResultsDbHelper sectionResultsDbHelper = new SectionResultsDbHelper(MainApplication.getAppContext());
        if(selectedItem != null) {
            // The result row is fetched or created before the checks, so it exists even when false
            // is returned.
            SectionResult sectionMainResult = sectionResultsDbHelper.getOrCreateByVehicleIdAndSectionId(vehicleId, selectedItem.getId());
            // An already completed section only has status 2 written again; listeners and the main
            // menu are not told.
            if (completedList.contains(selectedItem.getId())) {
                sectionMainResult.setStatus(2);
                sectionResultsDbHelper.update(sectionMainResult);
                return true;
            }
            // On success the id is added to the completed list (which recomputes the enabled
            // sections), status 2 is stored and setDefaultEnabled is called on the main menu.
            HashMap<VehicleConstants.SectionPhotoTypes, Boolean> sectionResult = sectionItemResultsDbHelper.checkSectionStatus(selectedItem, vehicleId);
            if (selectedItem.getPhotoTypes().size() > 0) {
                if (sectionResult.get(VehicleConstants.SectionPhotoTypes.YES)) {
                    addToCompletedList(selectedItem.getId());
                    sectionMainResult.setStatus(2);
                    sectionResultsDbHelper.update(sectionMainResult);
                    InspectionMainMenu.getInstance().setDefaultEnabled();
                    return true;
                }
            } else {
                if (sectionResult.get(VehicleConstants.SectionPhotoTypes.NO)) {
                    addToCompletedList(selectedItem.getId());
                    sectionMainResult.setStatus(2);
                    sectionResultsDbHelper.update(sectionMainResult);
                    InspectionMainMenu.getInstance().setDefaultEnabled();
                    return true;
                }
            }
        }
        // False when nothing is selected or the stored flags do not show completion.
        return false;
    }

    /**
     * Needs a selected section. Finds it in list order and looks only at the next one, which is
     * selected only if it has no photo types, yet true is returned either way. Example: A, B (with
     * photos), C with A selected returns true while A stays selected; false when the selection is
     * last or absent.
     */
    public boolean moveToNext() {
        Boolean hasNext = false;
        for (Section section: sections){
            if(!hasNext){
                if (section.getId() == selectedItem.getId()) {
                    hasNext = true;
                }
            } else {
                if(section.getPhotoTypes().size() <= 0) {
                    this.setSelectedItem(section);
                }
                return true;
            }
        }
        return false;
    }

    public interface InspectionFirstPaneListener {
        void changeSelectedSection(Section selectedSection);
        void changeEnabledItems(ArrayList<Integer> enabledItems);
        void changeCompletedItems(ArrayList<Integer> completedItems);
    }
}
