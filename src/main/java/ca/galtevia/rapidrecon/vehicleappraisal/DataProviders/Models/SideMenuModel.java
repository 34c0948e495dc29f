/*
 * Builds and serves the inspection side menu for the current vehicle as a lazily created
 * singleton. Construction reads the vehicle id and turns each inspection menu's mandatory section
 * items and single-photo sections into a TopMenuItem. The top menus are numbered 1..n by their
 * order. Sections with several photo types go into a shared static photo booth list, which stands
 * in for menu 1. reloadEnabledItems decides which top menus are enabled and has every MenuItem
 * recompute its done and enabled flags, summing mandatory progress. Count and index lookups apply
 * the current search text and refresh the returned item before handing it out.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models;

import android.util.Log;

import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.InspectionMenu;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.PhotoType;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.Section;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.SectionItem;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.Photo;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.PhotosDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.InspectionMainMenu;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.InspectionSecondPane;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.InspectionThirdPane;
import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionParser;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Consumer;
import com.annimon.stream.function.Predicate;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SideMenuModel {
    /**
     * Kept until reset clears it, so the model stays tied to the vehicle that was current when it
     * was first built.
     */
    private static SideMenuModel sInstance = null;

    private static Boolean isLoaded = false;
    /**
     * Static, so it is shared across instances and replaced only by setupItems,
     * setPhotoBoothPhotos or reset; menu 1 reads from here instead of its own item list.
     */
    private static ArrayList<MenuItem> photoBoothPhotos = new ArrayList<>();
    private ArrayList<TopMenuItem> topMenuItems = new ArrayList<>();
    private String searchText = ""; // Used to filter side menu items by name
    private ArrayList<Integer> visibleMenuItems = new ArrayList<>(); // Top menu item IDs
    /**
     * Ids of top menus whose items may be completed; MenuItem.reloadData receives membership in
     * this list as its topMenuEnabled flag.
     */
    private ArrayList<Integer> enabledMenuItems = new ArrayList<>();
    /**
     * Rebuilt from zero on each reloadEnabledItems call, counting every item regardless of the
     * search text.
     */
    private Integer mandatoryItemsCount = 0;
    private Integer mandatoryItemsCompleted = 0;
    /**
     * Read by MenuItem.checkIfPhotoItemCompleted to look up photos for this vehicle.
     */
    public final Integer vehicleId;

    public static Boolean getIsLoaded() {
        return isLoaded;
    }

    public static ArrayList<MenuItem> getPhotoBoothPhotos() {
        return photoBoothPhotos;
    }

    /**
     * Replaces the shared list for every instance without recomputing the counters, which only
     * change on the next reloadEnabledItems call.
     */
    static void setPhotoBoothPhotos(ArrayList<MenuItem> boothPhotos) {
        photoBoothPhotos = boothPhotos;
    }

    /**
     * Drops the singleton and the shared booth photos so the next getsInstance call rebuilds
     * everything from the current session.
     */
    public static void reset() {
        sInstance = null;
        isLoaded = false;
        photoBoothPhotos = new ArrayList<>();
    }

    /**
     * Not synchronized; the first call needs VehicleSessionParser to already hold a vehicle, since
     * the constructor reads its id.
     */
    public static SideMenuModel getsInstance() {
        if (sInstance == null) {
            sInstance = new SideMenuModel();
        }
        return sInstance;
    }

    private SideMenuModel() {
        this.vehicleId = VehicleSessionParser.getsInstance().getVehicle().getId();
        // Build the predefined list of top menu items IDs
        buildVisibleMenuData();
        // Build ArrayList of menu items
        setupItems();
        // Order matters here: setupItems must fill topMenuItems before this walks them, and
        // vehicleId must already be set for photo items to check completion.
        reloadEnabledItems(null);
    }

    /**
     * Recomputes which top menus are enabled and the progress counters. Each top menu's entry is
     * updated before its items are reloaded against it, so a menu enabled in this pass, as on
     * the first build, counts its items at once.
     */
    public void reloadEnabledItems(final SideMenuReloadItems sideMenuReloadItems) {
        // Counters restart at zero each pass so repeated reloads do not accumulate.
        mandatoryItemsCount = 0;
        mandatoryItemsCompleted = 0;

        for (final TopMenuItem topMenuItem : topMenuItems) {
            // skipSearch is true so progress reflects all items, not just those matching the
            // current search.
            Integer innerItemCount = getMenuItemsCount(topMenuItem.getNumber(), true);
            // Menus with no items are skipped entirely, leaving their enabled state as it was
            // before this pass.
            if (innerItemCount != null && innerItemCount > 0) {
                // The currently selected top menu is enabled even if the enabled map says
                // otherwise.
                if (topMenuItem.getId().intValue() == InspectionMainMenu.getInstance().getSelectedItem().getId()) {
                    if (!enabledMenuItems.contains(topMenuItem.getId())) {
                        enabledMenuItems.add(topMenuItem.getId());
                    }
                }
                else if (InspectionMainMenu.getInstance().getInspectionMenuEnabled().containsKey(topMenuItem.getId()) &&
                         InspectionMainMenu.getInstance().getInspectionMenuEnabled().get(topMenuItem.getId())) {
                    if (!enabledMenuItems.contains(topMenuItem.getId())) {
                        enabledMenuItems.add(topMenuItem.getId());
                    }
                } else {
                    if (enabledMenuItems.contains(topMenuItem.getId())) {
                        // getId returns an Integer, so this calls remove(Object) and removes the
                        // id value rather than the element at that position.
                        enabledMenuItems.remove(topMenuItem.getId());
                    }
                }

                mandatoryItemsCount += innerItemCount;
                // Each item is fetched unfiltered by index, so position i here follows the same
                // order-sorted sequence the side menu uses.
                Stream.range(0, innerItemCount).forEach(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer index) {
                        MenuItem item = getMenuItemsAtIndex(topMenuItem.getNumber(), index, true);
                        item.reloadData(enabledMenuItems.contains(topMenuItem.getId()));
                        // done is read after reloadData, so it reflects the current database and
                        // second pane state.
                        if (item.getDone()) {
                            mandatoryItemsCompleted++;
                        }
                    }
                });
            }
        }

        // The callback runs only after both counters are final; passing null, as the constructor
        // does, skips it.
        if (sideMenuReloadItems != null) {
            sideMenuReloadItems.onReload();
        }
    }

    /**
     * Applies the current search text.
     */
    public Integer getMenuItemsCount(Integer menuNumber) {
        return this.getMenuItemsCount(menuNumber, false);
    }

    /**
     * menuNumber is the 1-based position set by setNumber after sorting, so it must be between 1 and
     * the number of top menus. Menu 1 counts the shared photo booth list rather than its own
     * items. Search is a case-insensitive substring match, an empty search text matches
     * everything, and searchText must not be null.
     */
    public Integer getMenuItemsCount(Integer menuNumber, final Boolean skipSearch) {
        Integer count = 0;
        // Fetched before the menu 1 branch, so an out-of-range number fails here even though menu
        // 1 never uses this entry.
        TopMenuItem topMenuItem = topMenuItems.get(menuNumber - 1);

        // Example: with searchText "door", an item named "Front Door" passes because both sides
        // are lowercased; with skipSearch true every item passes.
        if (menuNumber == 1) {
            Long matchCount = Stream.of(photoBoothPhotos).filter(new Predicate<MenuItem>() {
                @Override
                public boolean test(MenuItem photo) {
                    return skipSearch || searchText.length() < 1
                            || photo.getName().toLowerCase().contains(searchText.toLowerCase());
                }
            }).count();
            // count() returns a Long; with no matches count stays at its initial 0.
            if (matchCount > 0) {
                count = matchCount.intValue();
            }
        }
        else {
            Long matchCount = Stream.of(topMenuItem.getMenuItems()).filter(new Predicate<MenuItem>() {
                @Override
                public boolean test(MenuItem item) {
                    return skipSearch || searchText.length() < 1
                            || item.getName().toLowerCase().contains(searchText.toLowerCase());
                }
            }).count();
            if (matchCount > 0) {
                count = matchCount.intValue();
            }
        }

        return count;
    }

    /**
     * Applies the current search text.
     */
    public MenuItem getMenuItemsAtIndex(Integer menuNumber, Integer index) {
        return getMenuItemsAtIndex(menuNumber, index, false);
    }

    /**
     * Filters with the same rule as getMenuItemsCount and then sorts by order. index must
     * therefore be below the count that method returns for the same menu, search text and
     * skipSearch, or the array access throws.
     */
    public MenuItem getMenuItemsAtIndex(Integer menuNumber, Integer index, final Boolean skipSearch) {
        MenuItem menuItem = null;
        TopMenuItem topMenuItem = topMenuItems.get(menuNumber - 1);

        if (menuNumber == 1) {
            Object itemAtIndex = Stream.of(photoBoothPhotos).filter(new Predicate<MenuItem>() {
                @Override
                public boolean test(MenuItem photo) {
                    return skipSearch || searchText.length() < 1
                            || photo.getName().toLowerCase().contains(searchText.toLowerCase());
                }
            }).sorted(new Comparator<MenuItem>() {
                // Ascending by order with ties compared as 0; items from one mandatory section all
                // share that section's order.
                @Override
                public int compare(MenuItem photo1, MenuItem photo2) {
                    return photo1.getOrder().equals(photo2.getOrder()) ? 0 :
                           photo1.getOrder() > photo2.getOrder() ? 1 : -1;
                }
            }).toArray()[index];
            if (itemAtIndex != null && itemAtIndex instanceof MenuItem) {
                menuItem = (MenuItem) itemAtIndex;
            }
        }
        else {
            Object itemAtIndex = Stream.of(topMenuItem.getMenuItems()).filter(new Predicate<MenuItem>() {
                @Override
                public boolean test(MenuItem item) {
                    return skipSearch || searchText.length() < 1
                            || item.getName().toLowerCase().contains(searchText.toLowerCase());
                }
            }).sorted(new Comparator<MenuItem>() {
                @Override
                public int compare(MenuItem item1, MenuItem item2) {
                    return item1.getOrder().equals(item2.getOrder()) ? 0 :
                           item1.getOrder() > item2.getOrder() ? 1 : -1;
                }
            }).toArray()[index];
            if (itemAtIndex != null && itemAtIndex instanceof MenuItem) {
                menuItem = (MenuItem) itemAtIndex;
            }
        }

        // Refreshes done and enabled against whether this item's top menu is enabled, so the
        // caller sees current state rather than what the last reload left.
        if (menuItem != null) {
            menuItem.reloadData(enabledMenuItems.contains(topMenuItem.getId()));
        }

        return menuItem;
    }

    /**
     * Fixed ids 1 through 8, set regardless of which inspection menus exist.
     */
    private void buildVisibleMenuData() {
        this.visibleMenuItems.add(1);
        this.visibleMenuItems.add(2);
        this.visibleMenuItems.add(3);
        this.visibleMenuItems.add(4);
        this.visibleMenuItems.add(5);
        this.visibleMenuItems.add(6);
        this.visibleMenuItems.add(7);
        this.visibleMenuItems.add(8);
    }

    /**
     * Replaces topMenuItems outright, so calling it again discards earlier items and their state.
     */
    private void setupItems() {
        topMenuItems = new ArrayList<>();

        ArrayList<TopMenuItem> unsortedTopMenuItems = new ArrayList<>();
        InspectionMainMenu inspectionMainMenu = InspectionMainMenu.getInstance();
        for (InspectionMenu inspectionMenu : inspectionMainMenu.getInspectionMenus()) {
            List<MenuItem> menuItems = new ArrayList<>();

            for (final Section section : MainApplication.getSections(inspectionMenu.getId())) {
                // Read through all Mandatory Sections: Section Items
                if (section.isMandatory())
                {
                    Stream.of(section.getSectionItems()).filter(new Predicate<SectionItem>() {
                        @Override
                        public boolean test(SectionItem sectionItem) {
                            return sectionItem.isMandatory() && sectionItem.isMandatory();
                        }
                    }).forEach(new Consumer<SectionItem>() {
                        @Override
                        public void accept(SectionItem sectionItem) {
                            String itemName = section.getTitle() + " " + sectionItem.getTitle();
                            MenuItem menuItem = new MenuItem(section.getOrder(),
                                                             section.getId(),
                                                             itemName,
                                                             MenuItemType.SectionItem,
                                                             sectionItem,
                                                             null,
                                                             section,
                                                             false,
                                                             sectionItem.isMats());
                            menuItems.add(menuItem);
                        }
                    });
                }

                // Photo types are handled for every section, mandatory or not.
                if (section.getPhotoTypes().size() > 0) {
                    // A single photo type becomes one item in this menu, titled with the section
                    // title and using the section's order.
                    if (section.getPhotoTypes().size() == 1) {
                        MenuItem menuItem = new MenuItem(section.getOrder(),
                                                         section.getId(),
                                                         section.getTitle(),
                                                         MenuItemType.PhotoTypeItem,
                                                         null,
                                                         section.getPhotoTypes().get(0),
                                                         section,
                                                         false,
                                                         false);
                        menuItems.add(menuItem);
                    } else {
                        // Several photo types go to the shared booth list instead of this menu.
                        // When more than one section has several photo types, the last one
                        // processed replaces the list built from earlier ones.
                        ArrayList<MenuItem> boothPhotos = new ArrayList<>();

                        for (PhotoType photoType : section.getPhotoTypes()) {
                            MenuItem menuItem = new MenuItem(photoType.getOrder(),
                                                             section.getId(),
                                                             photoType.getPhotoDetails().getTitle(),
                                                             MenuItemType.PhotoTypeItem,
                                                             null,
                                                             photoType,
                                                             section,
                                                             false,
                                                             false);
                            boothPhotos.add(menuItem);
                        }
                        photoBoothPhotos = boothPhotos;
                    }
                }
            }

            TopMenuItem topMenuItem = new TopMenuItem(inspectionMenu.getId(), inspectionMenu.getInsp_name(), inspectionMenu.getOrder(), menuItems);
            unsortedTopMenuItems.add(topMenuItem);
        }

        // Running 1-based position of each top menu item after sorting
        final int[] nextNumber = {1};
        Stream.of(unsortedTopMenuItems).sorted(new Comparator<TopMenuItem>() {
            @Override
            public int compare(TopMenuItem item1, TopMenuItem item2) {
                return item1.getOrder().equals(item2.getOrder()) ? 0 :
                        item1.getOrder() > item2.getOrder() ? 1 : -1;
            }
        }).forEach(new Consumer<TopMenuItem>() {
            @Override
            public void accept(TopMenuItem item) {
                // getMenuItemsCount and getMenuItemsAtIndex turn this number back into a list
                // position with menuNumber - 1.
                item.setNumber(nextNumber[0]++);
                topMenuItems.add(item);
            }
        });

        for (TopMenuItem topMenuItem : topMenuItems) {
            Log.d("dd", topMenuItem.getName());
        }
    }

    public ArrayList<TopMenuItem> getTopMenuItems() {
        return topMenuItems;
    }

    public String getSearchText() {
        return searchText;
    }

    public ArrayList<Integer> getVisibleMenuItems() {
        return visibleMenuItems;
    }

    public ArrayList<Integer> getEnabledMenuItems() {
        return enabledMenuItems;
    }

    public Integer getMandatoryItemsCount() {
        return mandatoryItemsCount;
    }

    public Integer getMandatoryItemsCompleted() {
        return mandatoryItemsCompleted;
    }

    /**
     * Counters are not recomputed here; lookups pick up the new text on their next call.
     */
    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public enum MenuItemType {
        SectionItem,
        PhotoTypeItem
    }

    @com.annimon.stream.function.FunctionalInterface
    public interface SideMenuReloadItems {
        void onReload();
    }

    /**
     * Inner class, so each item can read the outer vehicleId when checking photo completion; done
     * and enabled stay false until reloadData runs.
     */
    public class MenuItem {
        public final Integer order;
        public final Integer id;
        public final String name;
        public final MenuItemType type;
        public final SectionItem sectionItem;
        public final PhotoType photoType;
        public final Section section;
        public final Boolean isDamage;
        public final Boolean isMats;

        protected Boolean done;
        protected Boolean enabled;

        protected Boolean topMenuEnabled;

        protected InspectionThirdPane inspectionThirdPane;

        public MenuItem(Integer order, Integer id, String name, final MenuItemType type, SectionItem sectionItem, PhotoType photoType, Section section, Boolean isDamage, Boolean isMats) {
            this.done = false;
            this.enabled = false;
            this.topMenuEnabled = false;
            this.order = order;
            this.id = id;
            this.name = name;
            this.type = type;
            this.sectionItem = sectionItem;
            this.photoType = photoType;
            this.section = section;
            this.isDamage = isDamage;
            this.isMats = isMats;
        }

        public Integer getOrder() {
            return order;
        }

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public MenuItemType getType() {
            return type;
        }

        public SectionItem getSectionItem() {
            return sectionItem;
        }

        public PhotoType getPhotoType() {
            return photoType;
        }

        public Section getSection() {
            return section;
        }

        public Boolean getDamage() {
            return isDamage;
        }

        public Boolean getMats() {
            return isMats;
        }

        public Boolean getDone() {
            return done;
        }

        public Boolean isEnabled() {
            return enabled;
        }

        public Boolean getTopMenuEnabled() {
            return topMenuEnabled;
        }

        /**
         * The top menu flag is stored first because both completion checks read it.
         */
        public void reloadData(Boolean topMenuEnabled) {
            this.topMenuEnabled = topMenuEnabled;

            if (type == MenuItemType.PhotoTypeItem) {
                checkIfPhotoItemCompleted();
            } else {
                checkIfSectionItemCompleted();
            }
        }

        void checkIfSectionItemCompleted() {
            done = false;
            enabled = false;

            // Damage and mats items count as done and enabled whether or not their top menu is
            // enabled.
            if (isDamage || isMats) {
                done = true;
                enabled = true;
                return;
            }

            // Otherwise the item stays not done and disabled unless its top menu is enabled. In
            // that case done comes from the section's completed list, and enabled also holds for
            // ids on its enabled list. Example: an id on the enabled list but not the completed
            // list gives done false and enabled true.
            if (this.topMenuEnabled) {
                InspectionSecondPane inspectionSecondPane = InspectionSecondPane.getInstance(section);
                done = inspectionSecondPane.getCompletedList().contains(sectionItem.getId());
                enabled = (done || inspectionSecondPane.getEnabledList().contains(sectionItem.getId()));
            }
        }

        void checkIfPhotoItemCompleted() {
            done = false;
            enabled = false;

            if (this.topMenuEnabled) {
                // A new helper is created on each check, and reloadEnabledItems runs this check
                // for every photo item.
                PhotosDbHelper photosDbHelper = new PhotosDbHelper(MainApplication.getAppContext());
                Photo photoResult = photosDbHelper.getPhotoByVehicleIdPhotoTypeId(vehicleId, photoType.getId());

                if (photoResult != null) {
                    // A database row is not enough: the image file must still exist at the stored
                    // path, otherwise the item stays not done.
                    File imageFile = new File(photoResult.getPath());
                    if (imageFile.exists()) {
                        done = true;
                        enabled = true;
                    }
                }
            }
        }
    }

    /**
     * Static, so it holds no link to a SideMenuModel. number stays 0 until setupItems assigns it,
     * and 0 is not a valid menuNumber for the lookups.
     */
    public static class TopMenuItem {
        private Integer number = 0;
        public final Integer id;
        public final String name;
        /**
         * For menu 1 this list is not read by the count and index lookups, which use the shared
         * booth photos instead.
         */
        private final List<MenuItem> menuItems;
        public final Integer order;

        public TopMenuItem(Integer id, String name, Integer order, List<MenuItem> menuItems) {
            this.id = id;
            this.name = name;
            this.menuItems = menuItems;
            this.order = order;
        }

        void setNumber(Integer number) {
            this.number = number;
        }

        public Integer getNumber() {
            return number;
        }

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public Integer getOrder() {
            return order;
        }

        public List<MenuItem> getMenuItems() {
            return menuItems;
        }
    }
}
