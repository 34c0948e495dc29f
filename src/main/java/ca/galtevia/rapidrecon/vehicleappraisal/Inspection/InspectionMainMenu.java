/*
 * Holds the top-level inspection menu as a single static instance. The menu list and inspection
 * type come from MainApplication, and each menu id gets an enabled flag plus view ids for its
 * layout, icon and label. An item with a dependency is enabled only when the results database
 * reports that dependency completed for the current vehicle. The selected item is mirrored into
 * InspectionMain's top menu state, so a rebuilt menu restores it. Listeners are told when the
 * selection or the enabled flags change.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Inspection;

import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.InspectionMenu;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.InspectionMenuResult;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.InspectionMenuResultsDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;
import ca.galtevia.rapidrecon.vehicleappraisal.R;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionParser;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InspectionMainMenu {
    /**
     * Stays null until initInstance runs; getInstance and isBooted read it, and resetInstance
     * clears it without touching the panes.
     */
    private static InspectionMainMenu mInstance = null;

    /**
     * Keyed by menu id. Every menu item gets an entry here, including ids outside 1 to 7, while
     * the three layout maps below only hold ids 1 to 7.
     */
    private HashMap<Integer, Boolean> inspectionMenuEnabled = new HashMap<>();
    private HashMap<Integer, Integer> inspectionMenuLayoutMap = new HashMap<>();
    private HashMap<Integer, Integer> inspectionMenuLayoutIconMap = new HashMap<>();
    private HashMap<Integer, Integer> inspectionMenuLayoutLabelMap = new HashMap<>();

    private List<InspectionMenu> inspectionMenus;
    private InspectionMenu selectedItem;
    private String inspectionType = null;

    /**
     * Notified in insertion order; attachListener does no duplicate check, so the same listener
     * added twice is called twice.
     */
    private List<InspectionMainMenuListener> listeners = new ArrayList<>();

    /**
     * Order matters: the menu list must be loaded before setDefaultEnabled walks it.
     */
    public InspectionMainMenu() {
        this.inspectionType = MainApplication.getInspectionTypeDb();
        this.setMenuItems();
        this.setDefaultEnabled();
    }

    private void setMenuItems() {
        this.inspectionMenus = MainApplication.getMenuItems();
    }

    /**
     * Fills the enabled and layout maps for the current menu list without clearing them first, and
     * reads the vehicle from VehicleSessionParser, so a vehicle session must exist.
     */
    void setDefaultEnabled() {
        // No match leaves selectedItem null so the first menu item is picked below
        this.selectedItem = Stream.of(this.inspectionMenus).filter(new Predicate<InspectionMenu>() {
            @Override
            public boolean test(InspectionMenu value) {
                return value.getId() == InspectionMain.getInstance().topMenuState();
            }
        }).findFirst().orElse(null);

        InspectionMenuResultsDbHelper inspectionMenuResultsDbHelper = new InspectionMenuResultsDbHelper(MainApplication.getAppContext());
        for (InspectionMenu inspectionMenu : inspectionMenus) {
            Boolean enabled = false;

            // A positive depend_on names the menu id that must be completed first. For example, an
            // item with depend_on 2 stays disabled until isCompleted(2, vehicleId) returns a row.
            // Zero or a negative value means no dependency, so the item is enabled.
            if (inspectionMenu.getDepend_on() > 0) {
                InspectionMenuResult inspectionMenuResult = inspectionMenuResultsDbHelper.isCompleted(inspectionMenu.getDepend_on(), VehicleSessionParser.getsInstance().getVehicle().getId());

                if (inspectionMenuResult != null) {
                    enabled = true;
                }
            } else {
                enabled = true;
            }

            // Ids 6 and 7 both map to the photos views. Any other id only gets an enabled flag, so
            // looking it up in the layout maps returns null.
            switch (inspectionMenu.getId()) {
                case 1:
                    this.inspectionMenuEnabled.put(inspectionMenu.getId(), enabled);
                    this.inspectionMenuLayoutMap.put(inspectionMenu.getId(), R.id.consoleItem);
                    this.inspectionMenuLayoutIconMap.put(inspectionMenu.getId(), R.id.consoleItemIcon);
                    this.inspectionMenuLayoutLabelMap.put(inspectionMenu.getId(), R.id.consoleItemLabel);

                    // The fallback is menu id 1, not the first list entry, and it is written back
                    // so InspectionMain agrees. If no item has id 1 and the saved state matched
                    // nothing, selectedItem stays null.
                    if(this.selectedItem == null) {
                        this.selectedItem = inspectionMenu;
                        InspectionMain.getInstance().topMenuState(this.selectedItem.getId());
                    }
                    break;
                case 2:
                    this.inspectionMenuEnabled.put(inspectionMenu.getId(), enabled);
                    this.inspectionMenuLayoutMap.put(inspectionMenu.getId(), R.id.driverSideItem);
                    this.inspectionMenuLayoutIconMap.put(inspectionMenu.getId(), R.id.driverSideItemIcon);
                    this.inspectionMenuLayoutLabelMap.put(inspectionMenu.getId(), R.id.driverSideItemLabel);
                    break;
                case 3:
                    this.inspectionMenuEnabled.put(inspectionMenu.getId(), enabled);
                    this.inspectionMenuLayoutMap.put(inspectionMenu.getId(), R.id.roofAndBackItem);
                    this.inspectionMenuLayoutIconMap.put(inspectionMenu.getId(), R.id.roofAndBackIcon);
                    this.inspectionMenuLayoutLabelMap.put(inspectionMenu.getId(), R.id.roofAndBackLabel);
                    break;
                case 4:
                    this.inspectionMenuEnabled.put(inspectionMenu.getId(), enabled);
                    this.inspectionMenuLayoutMap.put(inspectionMenu.getId(), R.id.passengerSideItem);
                    this.inspectionMenuLayoutIconMap.put(inspectionMenu.getId(), R.id.passengerSideItemIcon);
                    this.inspectionMenuLayoutLabelMap.put(inspectionMenu.getId(), R.id.passengerSideItemLabel);
                    break;
                case 5:
                    this.inspectionMenuEnabled.put(inspectionMenu.getId(), enabled);
                    this.inspectionMenuLayoutMap.put(inspectionMenu.getId(), R.id.carFrontItem);
                    this.inspectionMenuLayoutIconMap.put(inspectionMenu.getId(), R.id.carFrontItemIcon);
                    this.inspectionMenuLayoutLabelMap.put(inspectionMenu.getId(), R.id.carFrontItemLabel);
                    break;
                case 6:
                    this.inspectionMenuEnabled.put(inspectionMenu.getId(), enabled);
                    this.inspectionMenuLayoutMap.put(inspectionMenu.getId(), R.id.photosItem);
                    this.inspectionMenuLayoutIconMap.put(inspectionMenu.getId(), R.id.photosItemIcon);
                    this.inspectionMenuLayoutLabelMap.put(inspectionMenu.getId(), R.id.photosItemLabel);
                    break;
                case 7:
                    this.inspectionMenuEnabled.put(inspectionMenu.getId(), enabled);
                    this.inspectionMenuLayoutMap.put(inspectionMenu.getId(), R.id.photosItem);
                    this.inspectionMenuLayoutIconMap.put(inspectionMenu.getId(), R.id.photosItemIcon);
                    this.inspectionMenuLayoutLabelMap.put(inspectionMenu.getId(), R.id.photosItemLabel);
                    break;
                default:
                    this.inspectionMenuEnabled.put(inspectionMenu.getId(), enabled);
                    break;
            }
        }
    }

    /**
     * Returns the live map rather than a copy, as the other map getters do, so a caller's changes
     * are seen by this menu and by later listener calls.
     */
    public HashMap<Integer, Boolean> getInspectionMenuEnabled() {
        return this.inspectionMenuEnabled;
    }

    public HashMap<Integer, Integer> getInspectionMenuLayoutMap() {
        return this.inspectionMenuLayoutMap;
    }
    public HashMap<Integer, Integer> getInspectionMenuLayoutIconMap() {
        return this.inspectionMenuLayoutIconMap;
    }

    public HashMap<Integer, Integer> getInspectionMenuLayoutLabelMap() {
        return this.inspectionMenuLayoutLabelMap;
    }

    public InspectionMenu getSelectedItem() {
        return selectedItem;
    }

    public List<InspectionMenu> getInspectionMenus() { return this.inspectionMenus; }
    public String getInspectionType() {
        return this.inspectionType;
    }

    public void attachListener(InspectionMainMenuListener inspectionMainMenuListener) {
        this.listeners.add(inspectionMainMenuListener);
    }

    public void resetListeners() {
        this.listeners = new ArrayList<>();
    }

    /**
     * Requires an id present in the menu list, because findFirst().get() throws when nothing
     * matches. The top menu state is updated before listeners run, so it holds the new id even if
     * a listener fails.
     */
    public Boolean setSelectedItem(final int selectedItemId) {
        this.selectedItem = Stream.of(this.inspectionMenus).filter(new Predicate<InspectionMenu>() {
            @Override
            public boolean test(InspectionMenu value) {
                return value.getId() == selectedItemId;
            }
        }).findFirst().get();

        InspectionMain.getInstance().topMenuState(selectedItemId);

        // A listener that throws stops the loop, drops all listeners and makes the method return
        // false. Listeners after the failing one are not told of the change.
        try {
            for (InspectionMainMenuListener listener :
                    this.listeners) {
                listener.changeSelectedItem(selectedItemId);
            }
        } catch (Exception e) {
            this.resetListeners();

            return false;
        }

        return true;
    }

    /**
     * Both enableItem and disableItem send the whole map, not just the changed id, to every
     * listener.
     */
    public void enableItem(int itemId) {
        this.inspectionMenuEnabled.put(itemId, true);
        this.notifyEnableStatus();
    }

    public void disableItem(int itemId) {
        this.inspectionMenuEnabled.put(itemId, false);
        this.notifyEnableStatus();
    }

    private void notifyEnableStatus() {
        for (InspectionMainMenuListener listener :
                this.listeners) {
            listener.changeEnabledItems(this.inspectionMenuEnabled);
        }
    }

    public static InspectionMainMenu getInstance() {
        return mInstance;
    }

    /**
     * Clears this instance, the three pane caches and InspectionMain before building the new menu,
     * so the constructor reads InspectionMain's top menu state after that reset.
     */
    public static void initInstance() {
        resetAll();
        mInstance = new InspectionMainMenu();
    }

    private static void resetAll() {
        mInstance = null;
        InspectionFirstPane.resetInstance();
        InspectionSecondPane.resetInstance();
        InspectionThirdPane.resetInstance();
        InspectionMain.resetAll();
    }

    public static Boolean isBooted() {
        return mInstance != null;
    }

    public static void resetInstance() {
        mInstance = null;
    }

    /**
     * Advances by id arithmetic, so menu ids must be consecutive. From id 3 it selects id 4, and
     * at id 6 it does nothing. If the next id is missing, setSelectedItem throws.
     */
    public void moveNextItem() {
        if (this.selectedItem.getId() != 6) {
            this.setSelectedItem(this.selectedItem.getId() + 1);
            InspectionMain.getInstance().topMenuState(this.selectedItem.getId());
        }
    }

    /**
     * changeEnabledItems receives the live enabled map, not a copy.
     */
    public interface InspectionMainMenuListener {
        void changeEnabledItems(HashMap<Integer, Boolean> enabledItems);
        void changeSelectedItem(int selectedItemId);
    }
}
