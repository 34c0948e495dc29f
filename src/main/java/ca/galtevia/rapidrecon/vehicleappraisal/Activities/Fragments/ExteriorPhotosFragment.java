/*
 * Shows a two-column grid of exterior photo slots and opens the photo booth activity for the slot
 * that is tapped. When attached, the fragment registers itself with the host
 * InspectionFlowActivity and refreshes the side menu items and the grid. The grid and its adapter
 * are built once the view exists, in onViewCreated. A tap records the item's section as the first
 * pane's selection for the current main menu item, then starts PhotoBoothActivity with the item's
 * photo type id.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Activities.Fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ca.galtevia.rapidrecon.vehicleappraisal.Activities.InspectionFlowActivity;
import ca.galtevia.rapidrecon.vehicleappraisal.Activities.PhotoBoothActivity;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.PhotoType;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.SideMenuModel;
import ca.galtevia.rapidrecon.vehicleappraisal.Extensions.RecyclerViewAdapter.ExteriorPhotoBoothAdaptor;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.InspectionFirstPane;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.InspectionMainMenu;
import ca.galtevia.rapidrecon.vehicleappraisal.R;

public class ExteriorPhotosFragment extends Fragment {
    /**
     * Host activity as a Context, set by getMainActivity and again by each onAttach.
     */
    private Context mainActivity = null;
    private RecyclerView exteriorPhotosGrid;
    private ExteriorPhotoBoothAdaptor exteriorPhotosGridAdapter;
    private SideMenuModel sideMenuModel;
    private RecyclerView.LayoutManager exteriorPhotosGridLayoutManager;

    public ExteriorPhotosFragment() {
        sideMenuModel = SideMenuModel.getsInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_exterior_photos, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setFields();
        setViews();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getMainActivity runs while mainActivity may still be null, so the host gets its
        // reference to this fragment; its cast requires the host to be an InspectionFlowActivity.
        getMainActivity();
        mainActivity = getActivity();
        // reloadData does nothing until setViews has built the adapter, so on a first attach the
        // grid is filled only when that adapter is created later.
        reloadData();
    }
    /**
     * Either attach overload may run, and they take the same steps. Once mainActivity is set,
     * getMainActivity's null check keeps registration from repeating.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        getMainActivity();
        mainActivity = getActivity();
        reloadData();
    }


    /**
     * Registers this fragment on the host only while mainActivity is null, and returns the cached
     * Context afterwards.
     */
    public Context getMainActivity () {
        if (mainActivity == null) {
            mainActivity = getActivity();
            if (getActivity() != null) {
                InspectionFlowActivity inspectionFlowActivity = (InspectionFlowActivity) getActivity();
                if (inspectionFlowActivity != null) {
                    inspectionFlowActivity.exteriorPhotosFragment = this;
                }
            }
        }

        return mainActivity;
    }

    public void reloadData() {
        if (exteriorPhotosGridAdapter != null) {
            // The callback only logs, and the adapter reload below runs as soon as this call
            // returns, not from the callback.
            SideMenuModel.getsInstance().reloadEnabledItems(new SideMenuModel.SideMenuReloadItems() {
                @Override
                public void onReload() {
                    Log.e("reloaded","reloaded menu");
                }
            });
            exteriorPhotosGridAdapter.reloadData();
            exteriorPhotosGridAdapter.notifyDataSetChanged();
        }
    }

    private void setFields() {

    }

    /**
     * Builds the grid at most once per fragment; getView is null until onCreateView has returned.
     */
    private void setViews() {
        if (exteriorPhotosGrid == null && getView() != null) {
            exteriorPhotosGrid = (RecyclerView) getView().findViewById(R.id.exteriorPhotosGrid);
            exteriorPhotosGrid.setHasFixedSize(true);
            exteriorPhotosGridLayoutManager = new GridLayoutManager(getActivity(),2);
            exteriorPhotosGrid.setLayoutManager(exteriorPhotosGridLayoutManager);
            exteriorPhotosGridAdapter = new ExteriorPhotoBoothAdaptor(new ExteriorPhotoBoothAdaptor.ExteriorPhotoBoothClickListener() {
                @Override
                public void itemSelected(SideMenuModel.MenuItem menuItem) {
                    // The section is stored in the first pane singleton, keyed by the selected
                    // main menu item's id, before the booth opens.
                    InspectionFirstPane.getInstance(InspectionMainMenu.getInstance().getSelectedItem().getId()).setSelectedItem(menuItem.section);
                    openPhotoBoothActivity(menuItem.photoType);
                }
            });
            exteriorPhotosGrid.setAdapter(exteriorPhotosGridAdapter);
        }
    }

    public void openPhotoBoothActivity (PhotoType photoType) {
        Intent inspectionPhotoActivity = new Intent(getActivity(), PhotoBoothActivity.class);
        // Only the id crosses to the activity, under the key PHOTO_TYPE_ID;
        // InspectionMainFragment.openPhotoActivity uses the same key.
        inspectionPhotoActivity.putExtra("PHOTO_TYPE_ID", photoType.getId());
        startActivity(inspectionPhotoActivity);
    }
}
