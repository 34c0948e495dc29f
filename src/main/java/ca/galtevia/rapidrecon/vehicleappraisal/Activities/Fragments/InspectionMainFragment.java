/*
 * Drives the three-pane inspection screen. It keeps one adapter per pane, wraps the layout root as
 * an InspectionFrameLayout, and builds the three pane lists, which receive this fragment. Damage
 * entry goes one of two ways: BaseDamageReport.getInstance may return a report whose options are
 * presented, or, when it returns null, a modal is shown and tracked through dialogDamage and
 * isDamageModalVisible. Results from other activities come back through onActivityResult and are
 * routed by request codes 101, 102 and 103. Closing a modal or marking all good refreshes the pane
 * lists and the top menu, and the host must be an InspectionFlowActivity.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Activities.Fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ca.galtevia.rapidrecon.vehicleappraisal.Activities.InspectionFlowActivity;
import ca.galtevia.rapidrecon.vehicleappraisal.Activities.PhotoBoothActivity;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.Section;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.SectionItem;
import ca.galtevia.rapidrecon.vehicleappraisal.Extensions.FrameLayouts.InspectionFrameLayout;
import ca.galtevia.rapidrecon.vehicleappraisal.Extensions.RecyclerViewAdapter.PaneOneAdapter;
import ca.galtevia.rapidrecon.vehicleappraisal.Extensions.RecyclerViewAdapter.PaneThreeAdapter;
import ca.galtevia.rapidrecon.vehicleappraisal.Extensions.RecyclerViewAdapter.PaneTwoAdapter;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.DamageReport.BaseDamageReport;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.InspectionFirstPane;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.InspectionMainMenu;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.InspectionSecondPane;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.InspectionThirdPane;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.Lists.FirstPaneList;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.Lists.SecondPaneList;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.Lists.ThirdPaneList;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.Modals.BaseDamageModal;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.Modals.TireInfoDamageModal;
import ca.galtevia.rapidrecon.vehicleappraisal.R;

public final class InspectionMainFragment extends Fragment {
    /**
     * Host activity as a Context, set by getMainActivity and refreshed on every resume.
     */
    private Context mainActivity = null;

    private PaneOneAdapter paneOneAdaptor;
    private PaneTwoAdapter paneTwoAdapter;
    private PaneThreeAdapter paneThreeAdapter;
    private FirstPaneList firstPaneList;
    private SecondPaneList secondPaneList;
    private ThirdPaneList thirdPaneList;

    private BaseDamageReport damageReport;
    private BaseDamageModal dialogDamage;
    /**
     * Set when a modal opens and cleared when it closes, when mark-all-good runs, or when a result
     * finds no modal in play; onActivityResult uses it to reopen a modal after the camera returns.
     */
    private boolean isDamageModalVisible = false;

    /**
     * Null until setViews captures the layout root.
     */
    public InspectionFrameLayout inspectionFrameLayout;
    Panes currentVisible = Panes.PaneThree;
    private enum Panes {
        PaneOne,PaneTwo,PaneThree
    }
    /**
     * Rebuilds the host's main menu. With endPaneOne true, it also hides panes three and two
     * without animation and moves the host to the next step; the calls in this class pass false.
     */
    public void resetTopMenu (Boolean endPaneOne) {
        // Must run while attached, since it casts getActivity() to InspectionFlowActivity.
        InspectionFlowActivity inspectionMainActivity = (InspectionFlowActivity) getActivity();
        inspectionMainActivity.setInspectionMainMenu();
        if (endPaneOne) {
            inspectionFrameLayout.hidePaneThreeNoAnimate();
            inspectionFrameLayout.hidePaneTwoNoAnimate();
            inspectionMainActivity.moveToNext();
        }
    }

    public Context getMainActivity () {
        if (mainActivity == null) {
            mainActivity = getActivity();
            if (getActivity() != null) {
                InspectionFlowActivity inspectionFlowActivity = (InspectionFlowActivity) getActivity();
                if (inspectionFlowActivity != null) {
                    inspectionFlowActivity.inspectionMainFragment = this;
                }
            }
        }

        return mainActivity;
    }


    @Override
    public void onCreate (Bundle savedinstancestate) {
        super.onCreate(savedinstancestate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_inspection_main, container, false);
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
        getMainActivity();
    }
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        getMainActivity();
    }

    @Override
    public void onResume() {
        // firstPaneList exists here because onViewCreated, which builds it, runs before onResume.
        super.onResume();

        // Returning activity results arrive before onResume. onActivityResult therefore still sees
        // the modal flag set, and the flag is cleared only after that, and only once no modal is
        // showing, so the next result still reaches a modal that stays open.
        firstPaneList.checkModified(true);
        if (dialogDamage == null || !dialogDamage.isShowing()) {
            isDamageModalVisible = false;
        }

        mainActivity = getActivity();
    }

    @Override
    public void onDetach() {

        super.onDetach();
    }

    private void setFields () {
        // The adapters are made once per fragment instance and survive a new view; the lists
        // rebuilt for that view reuse them.
        if(paneOneAdaptor == null) paneOneAdaptor = new PaneOneAdapter();
        if(paneTwoAdapter == null) paneTwoAdapter = new PaneTwoAdapter();
        if(paneThreeAdapter == null) paneThreeAdapter = new PaneThreeAdapter();
    }

    private void setViews () {
        // The stored layout differs from the root on the first call, when it is still null, and
        // whenever the view has been made again.
        if(inspectionFrameLayout != getView()) {
            View rootView = getView();
            if (rootView != null) {
                // The layout's root view must be an InspectionFrameLayout. A view made again
                // replaces the old one, and the lists below are built anew for it.
                inspectionFrameLayout = (InspectionFrameLayout) rootView;
                firstPaneList = null;
                secondPaneList = null;
                thirdPaneList = null;
                // setUpViews runs before markAllGoodBtn and the pane list fields are read from the
                // layout.
                inspectionFrameLayout.setUpViews();
                inspectionFrameLayout.markAllGoodBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        markAllGood();
                    }
                });
            }
        }

        // These lists depend on the frame layout captured above. Each is created once per view.
        if(firstPaneList == null) firstPaneList = new FirstPaneList(paneOneAdaptor,inspectionFrameLayout.paneOneList,this);
        if(secondPaneList == null) secondPaneList = new SecondPaneList(paneTwoAdapter,inspectionFrameLayout.paneTwoList,this);
        if(thirdPaneList == null) thirdPaneList = new ThirdPaneList(paneThreeAdapter,inspectionFrameLayout.paneThreeList,this);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routing by request code: 103 goes to a damage report, 102 goes to the open modal, and
        // 101 marks the first pane modified. For example, 102 with RESULT_OK while a modal is
        // tracked shows the modal if it is hidden and calls afterPicture(true, data); a cancelled
        // result calls afterPicture(false, data) instead.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 103 &&
                resultCode == Activity.RESULT_OK && damageReport != null) {
            damageReport.afterPicture(true, data);
        }
        // The modal may be hidden while the camera activity is in front, so it is shown again
        // before it receives the picture.
        if (isDamageModalVisible && dialogDamage != null) {
            if (!dialogDamage.isShowing()) {
                dialogDamage.show();
            }
            if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
                dialogDamage.afterPicture(true, data);
            } else {
                dialogDamage.afterPicture(false, data);
            }
        } else {
            // With no modal in play, the held reference is dropped so that the next
            // openDamageModal can create one.
            isDamageModalVisible = false;
            dialogDamage = null;
        }

        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            firstPaneList.checkModified(true);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A damage report or modal that asked for the camera resumes its photo from here.
        if (damageReport != null)
        damageReport.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When both a report and a modal are held, both get the same permission result.
        if (dialogDamage != null)
        dialogDamage.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void openDamageModal (SectionItem sectionItem) {

        // The section comes from the first pane's selection for the current main menu item, and
        // the parent item from the second pane's selection for that section; both selections must
        // already exist.
        Section section = InspectionFirstPane.getInstance(InspectionMainMenu.getInstance().getSelectedItem().getId()).getSelectedItem();
        SectionItem parentSectionItem = InspectionSecondPane.getInstance(section).getSelectedItem();
        damageReport = BaseDamageReport.getInstance(sectionItem,
                parentSectionItem, section, this);
        if (damageReport != null) {
            damageReport.presentOptions();
        } else {
            // Keeps to one modal at a time: while a modal is open or its reference is still held,
            // another request does nothing.
            if (!isDamageModalVisible && dialogDamage == null) {
                isDamageModalVisible = true;
                dialogDamage = BaseDamageModal.getModal(this, sectionItem);
                dialogDamage.show();
            }
        }
    }
    public void openAdditionalOptionModal (InspectionThirdPane inspectionThirdPane){
        Section section = InspectionFirstPane.getInstance(InspectionMainMenu.getInstance().getSelectedItem().getId()).getSelectedItem();
        SectionItem parentSectionItem = InspectionSecondPane.getInstance(section).getSelectedItem();
        // parentSectionItem is passed as both the item and its parent, so the report is chosen for
        // the second pane's item rather than for a third pane entry.
        damageReport = BaseDamageReport.getInstance(parentSectionItem,
                parentSectionItem, section, this);
        if (damageReport != null) {
            damageReport.presentOptions();
        } else {
            if (!isDamageModalVisible && dialogDamage == null) {
                isDamageModalVisible = true;
                // When no report applies, this path always falls back to the tire info modal,
                // built from the given third pane.
                dialogDamage = new TireInfoDamageModal(this,inspectionThirdPane);
                dialogDamage.show();
            }
        }
    }

    /**
     * Clears the modal state first so that a later open is allowed, then refreshes panes three,
     * two and one, and then the top menu.
     */
    public void closeDamageModal () {
            isDamageModalVisible = false;
            dialogDamage = null;

        thirdPaneList.checkModified();
        secondPaneList.checkModified();
            firstPaneList.checkModified(false);
        resetTopMenu(false);
    }

    public void markAllGood () {
        // Each tap starts a new task; onPreExecute disables the button until onPostExecute enables
        // it again.
        MarkAllGoodTask markAllGoodTask = new MarkAllGoodTask();
        markAllGoodTask.execute();
    }
    private class MarkAllGoodTask extends AsyncTask {
        private Boolean endPaneTwo;
        @Override
        protected void onPreExecute() {
            inspectionFrameLayout.disableMarkAllGood();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Drops any modal reference, which would otherwise block the next openDamageModal.
            isDamageModalVisible = false;
            dialogDamage = null;
            endPaneTwo = secondPaneList.markAllGood();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the UI thread after the background marking: the third pane is rechecked in
            // full, then the first pane, then the top menu, and the button is enabled last.
            thirdPaneList.checkAllModified();
            firstPaneList.checkModified(false);
            resetTopMenu(false);
            inspectionFrameLayout.enableMarkAllGood();
            super.onPostExecute(o);
        }
    }

    /**
     * Hands off to the host, which shows the exterior photos fragment instead of starting an
     * activity.
     */
    public void openPhotoBoothActivity () {
        ((InspectionFlowActivity) getActivity()).showExteriorPhotosFragment();
    }

    public void openPhotoActivity (Section section) {
        Intent inspectionPhotoActivity = new Intent(getActivity(), PhotoBoothActivity.class);

        // Only the section's first photo type is sent, so the section needs at least one photo
        // type, or get(0) throws.
        inspectionPhotoActivity.putExtra("PHOTO_TYPE_ID", section.getPhotoTypes().get(0).getId());

        startActivity(inspectionPhotoActivity);
    }
}
