package ca.galtevia.rapidrecon.vehicleappraisal.Activities;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import ca.galtevia.rapidrecon.vehicleappraisal.Activities.Fragments.ExteriorPhotosFragment;
import ca.galtevia.rapidrecon.vehicleappraisal.Activities.Fragments.InspectionMainFragment;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.InspectionMenu;
import ca.galtevia.rapidrecon.vehicleappraisal.Extensions.BaseFullScreenActivity;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.InspectionMainMenu;
import ca.galtevia.rapidrecon.vehicleappraisal.R;

/**
 * The inspection: a top menu bar over the three panes (menus 1 to 5) or the exterior photos (the
 * photos menu). InspectionMainMenu must be booted first. Each fragment is created the first time
 * it is shown and is only shown or hidden after that; fragments restored with the state register
 * themselves in the fields below as they attach.
 */
public class InspectionFlowActivity extends BaseFullScreenActivity {

    public InspectionMainFragment inspectionMainFragment;
    public ExteriorPhotosFragment exteriorPhotosFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection_flow);

        setUIElements();
        setInspectionMainMenu();
        showSelectedFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The photo slots change while the photo booth is open.
        if (exteriorPhotosFragment != null) {
            exteriorPhotosFragment.reloadData();
        }
    }

    private void setUIElements() {
        View.OnClickListener menuItemListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMenuItem(view.getId());
            }
        };
        for (Integer layoutId : InspectionMainMenu.getInstance().getInspectionMenuLayoutMap().values()) {
            findViewById(layoutId).setOnClickListener(menuItemListener);
        }
    }

    /**
     * Menus 6 and 7 share the photos item, so a tap selects the first enabled menu of that item
     * in menu order.
     */
    private void selectMenuItem(int layoutId) {
        InspectionMainMenu inspectionMainMenu = InspectionMainMenu.getInstance();
        for (InspectionMenu inspectionMenu : inspectionMainMenu.getInspectionMenus()) {
            if (Integer.valueOf(layoutId).equals(inspectionMainMenu.getInspectionMenuLayoutMap().get(inspectionMenu.getId()))
                    && inspectionMainMenu.getInspectionMenuEnabled().get(inspectionMenu.getId())) {
                inspectionMainMenu.setSelectedItem(inspectionMenu.getId());
                setInspectionMainMenu();
                showSelectedFragment();
                return;
            }
        }
    }

    /**
     * Redraws the top menu: the selected item is marked, a disabled one is greyed. An item that
     * two menus share is on when either of them is.
     */
    public void setInspectionMainMenu() {
        InspectionMainMenu inspectionMainMenu = InspectionMainMenu.getInstance();
        for (Integer menuId : inspectionMainMenu.getInspectionMenuLayoutMap().keySet()) {
            enableMenuItem(menuId, false);
            findViewById(inspectionMainMenu.getInspectionMenuLayoutMap().get(menuId)).setSelected(false);
        }
        for (Integer menuId : inspectionMainMenu.getInspectionMenuLayoutMap().keySet()) {
            if (inspectionMainMenu.getInspectionMenuEnabled().get(menuId)) {
                enableMenuItem(menuId, true);
            }
            if (menuId == inspectionMainMenu.getSelectedItem().getId()) {
                findViewById(inspectionMainMenu.getInspectionMenuLayoutMap().get(menuId)).setSelected(true);
            }
        }
    }

    private void enableMenuItem(int menuId, boolean enabled) {
        InspectionMainMenu inspectionMainMenu = InspectionMainMenu.getInstance();
        findViewById(inspectionMainMenu.getInspectionMenuLayoutMap().get(menuId)).setEnabled(enabled);
        findViewById(inspectionMainMenu.getInspectionMenuLayoutIconMap().get(menuId)).setAlpha(enabled ? 1f : .5f);
        findViewById(inspectionMainMenu.getInspectionMenuLayoutLabelMap().get(menuId)).setAlpha(enabled ? 1f : .5f);
    }

    public void moveToNext() {
        InspectionMainMenu.getInstance().moveNextItem();
        setInspectionMainMenu();
        showSelectedFragment();
    }

    private void showSelectedFragment() {
        InspectionMainMenu inspectionMainMenu = InspectionMainMenu.getInstance();
        Integer layoutId = inspectionMainMenu.getInspectionMenuLayoutMap().get(inspectionMainMenu.getSelectedItem().getId());
        if (Integer.valueOf(R.id.photosItem).equals(layoutId)) {
            showExteriorPhotosFragment();
        } else {
            boolean created = inspectionMainFragment == null;
            if (created) {
                inspectionMainFragment = new InspectionMainFragment();
            }
            switchFragments(inspectionMainFragment, created, exteriorPhotosFragment);
        }
    }

    /**
     * Shows the exterior photo booth in place of the panes, whichever menu is selected.
     */
    public void showExteriorPhotosFragment() {
        boolean created = exteriorPhotosFragment == null;
        if (created) {
            exteriorPhotosFragment = new ExteriorPhotosFragment();
        }
        switchFragments(exteriorPhotosFragment, created, inspectionMainFragment);
    }

    private void switchFragments(Fragment shown, boolean created, Fragment hidden) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (created) {
            transaction.add(R.id.fragmentContainer, shown);
        }
        transaction.show(shown);
        if (hidden != null) {
            transaction.hide(hidden);
        }
        transaction.commit();
    }

    /**
     * The camera permission asked for by a damage report comes back here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (inspectionMainFragment != null) {
            inspectionMainFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
