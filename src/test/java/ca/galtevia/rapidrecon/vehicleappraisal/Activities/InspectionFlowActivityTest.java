/*
 * Drives the inspection flow screen end to end on a landscape tablet size. Each test opens the
 * same vehicle through OpenedVehicle.inspect, then taps the three panes and their dialogs as a
 * user would: the sections of a menu, the items of a section and the damages of an item. Saved
 * results are read back for vehicle 42 by section item id, which ties each screen action to a
 * stored row. After a damage or "No damage", a test waits until the No damage button is enabled
 * again before reading, because marking the rest of the item good runs in the background.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Activities;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ca.galtevia.rapidrecon.vehicleappraisal.BackendTestRunner;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.Photo;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.PhotosDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.AdditionalOptionResultsDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.SectionItemResult;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.SectionItemResultsDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.SideMenuModel;
import ca.galtevia.rapidrecon.vehicleappraisal.Extensions.Slider.DamageSlider;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.InspectionMain;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.InspectionMainMenu;
import ca.galtevia.rapidrecon.vehicleappraisal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import static ca.galtevia.rapidrecon.vehicleappraisal.Activities.OpenedVehicle.labels;
import static ca.galtevia.rapidrecon.vehicleappraisal.Activities.OpenedVehicle.row;
import static ca.galtevia.rapidrecon.vehicleappraisal.Activities.OpenedVehicle.settle;
import static ca.galtevia.rapidrecon.vehicleappraisal.Activities.OpenedVehicle.settleUntil;
import static ca.galtevia.rapidrecon.vehicleappraisal.Activities.OpenedVehicle.tap;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The runner supplies the vehicle that inspect opens. The qualifiers set a 1280x800 dp landscape
 * size, which the rotation test later turns to portrait.
 */
@RunWith(BackendTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class InspectionFlowActivityTest {

    /**
     * The three pane lists, in order: sections of the selected menu, items of the chosen section,
     * damages of the chosen item.
     */
    private static final int SECTIONS = R.id.pane_one_recycle_view;
    private static final int ITEMS = R.id.pane_two_recycle_view;
    private static final int DAMAGES = R.id.pane_three_recycle_view;

    /**
     * Kept so the rotation test can drive a configuration change; flow must be read again after it
     * because the activity is recreated.
     */
    private ActivityController<InspectionFlowActivity> controller;
    private InspectionFlowActivity flow;

    private void inspect() throws Exception {
        // The tests read results for vehicle 42, so they expect this token to open that vehicle.
        controller = OpenedVehicle.inspect("v-91ab");
        flow = controller.get();
    }

    private boolean done(int list, int position) {
        // Sections and items use different row layouts, each with its own completed tick; any list
        // other than SECTIONS uses the item tick.
        int tick = list == SECTIONS ? R.id.paneOneItemCompleted : R.id.paneTwoItemCompleted;
        return row(flow, list, position).findViewById(tick).getVisibility() == View.VISIBLE;
    }

    private void noDamage() throws InterruptedException {
        // Pane three's child button is the "No damage" action.
        flow.findViewById(R.id.PaneThreeChildButton).performClick();
        awaitMarkAllGood();
    }

    /** A damage or "No damage" marks the rest of the item good in the background; "No damage" is enabled again after. */
    private void awaitMarkAllGood() throws InterruptedException {
        // Fails the test if the button is not enabled again within settleUntil's 100 rounds.
        assertTrue(settleUntil(flow.findViewById(R.id.PaneThreeChildButton)::isEnabled));
        // A few more rounds let the list updates that follow the background work be drawn.
        settle();
    }

    private static AlertDialog dialog(String title) {
        // Robolectric keeps the latest shown dialog; the title check fails if a different dialog
        // is on top.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        return dialog;
    }

    private void choose(AlertDialog dialog, int option) throws InterruptedException {
        // Clicking a list item picks that option, which starts the same background marking that
        // "No damage" does.
        shadowOf(dialog).clickOnItem(option);
        awaitMarkAllGood();
    }

    private SectionItemResult result(int sectionItemId) {
        // In these tests id 3 is the Seats' Tear, 4 the Stain, 5 the Check Engine Light and 7 the
        // rear tyre.
        return new SectionItemResultsDbHelper(flow).getByVehicleIdAndSectionItemId(42, sectionItemId);
    }

    @Test
    public void theIntroLeadsToTheFlowWithMenuOneSelected() throws Exception {
        inspect();
        // Menu id 1 is the console item, selected when the flow opens.
        assertEquals(1, InspectionMainMenu.getInstance().getSelectedItem().getId());
        assertTrue(flow.findViewById(R.id.consoleItem).isSelected());
        // Driver side depends on the console.
        assertFalse(flow.findViewById(R.id.driverSideItem).isEnabled());
        // The inspection pane is shown, and the photos fragment has not been made yet.
        assertTrue(flow.inspectionMainFragment.isVisible());
        assertNull(flow.exteriorPhotosFragment);
        assertEquals(asList("Interior", "Dashboard", "Front Interior"), labels(flow, SECTIONS, R.id.paneOneItemLabel));
    }

    @Test
    public void pickingASectionAndAnItemFillsPanesTwoAndThree() throws Exception {
        inspect();
        // Section 1, Dashboard, opens the photo booth in place of an item list, so pane two stays
        // hidden.
        tap(flow, SECTIONS, 1);
        assertEquals(View.GONE, flow.findViewById(R.id.PaneTwo).getVisibility());

        tap(flow, SECTIONS, 0);
        assertEquals(View.VISIBLE, flow.findViewById(R.id.PaneTwo).getVisibility());
        assertEquals(asList("Seats", "Instrument Panel"), labels(flow, ITEMS, R.id.paneTwoItemLabel));

        tap(flow, ITEMS, 0);
        assertEquals(View.VISIBLE, flow.findViewById(R.id.PaneThree).getVisibility());
        assertEquals(asList("Tear", "Stain"), labels(flow, DAMAGES, R.id.paneThreeItemLabel));
        // The damage pane's label names the chosen item.
        assertEquals("Select any damage to the Seats", ((TextView) flow.findViewById(R.id.damageLabel)).getText().toString());
    }

    @Test
    public void aListDamageAndACountAreSavedAndTheItemShowsDone() throws Exception {
        inspect();
        // The flow opens with the Seats' damages already in pane three, so no section or item tap
        // is needed first.
        tap(flow, DAMAGES, 0);
        // Length option 0 is saved as option id 2 on the Tear's result.
        choose(dialog("How long do all the Tears on the Seats cover?"), 0);
        assertTrue(done(ITEMS, 0));
        assertEquals(2, result(3).getSection_item_option_id());
        // The rest of the item was marked good.
        assertEquals(1, result(4).getCondition_type());

        // Opens the Seats again so their damages are back in pane three.
        tap(flow, ITEMS, 0);
        tap(flow, DAMAGES, 1);
        AlertDialog count = dialog("How many Stains are on the Seats?");
        // The Stain count comes from a slider in the dialog; progress 3 is saved as option id 5
        // and changes the Stain's condition type from 1 to 0.
        findSlider(count.getWindow().getDecorView()).setProgress(3);
        count.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitMarkAllGood();
        assertEquals(5, result(4).getSection_item_option_id());
        assertEquals(0, result(4).getCondition_type());
        assertTrue(done(ITEMS, 0));
    }

    @Test
    public void aRowBoundAgainAloneKeepsItsStateAndAViewMadeAgainIsSetUp() throws Exception {
        inspect();
        tap(flow, DAMAGES, 0);
        choose(dialog("How long do all the Tears on the Seats cover?"), 0);
        tap(flow, ITEMS, 0);
        // The Seats are done, and the Tear carries a damage: the rows after them stay enabled.
        for (int list : new int[] {ITEMS, DAMAGES}) {
            ((RecyclerView) flow.findViewById(list)).getAdapter().notifyItemChanged(1);
            settle();
            assertTrue(row(flow, list, 1).isEnabled());
        }

        // Detaching and attaching the fragment destroys and recreates its views, so every list is
        // set up again from scratch.
        flow.getFragmentManager().beginTransaction().detach(flow.inspectionMainFragment).commitNow();
        flow.getFragmentManager().beginTransaction().attach(flow.inspectionMainFragment).commitNow();
        settle();
        assertEquals(asList("Interior", "Dashboard", "Front Interior"), labels(flow, SECTIONS, R.id.paneOneItemLabel));
        // The Stain dialog still opens, so the rebuilt damage list still belongs to the Seats.
        tap(flow, DAMAGES, 1);
        dialog("How many Stains are on the Seats?");
    }

    /**
     * Depth-first search of the dialog's view tree; returns null when no DamageSlider is in it.
     */
    private static DamageSlider findSlider(View view) {
        if (view instanceof DamageSlider) {
            return (DamageSlider) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DamageSlider slider = findSlider(((ViewGroup) view).getChildAt(i));
                if (slider != null) {
                    return slider;
                }
            }
        }
        return null;
    }

    @Test
    public void noDamageMarksTheRestOfTheItemGoodAndMovesOn() throws Exception {
        inspect();
        // With no damage, both of the Seats' rows are marked good, and pane three moves on to the
        // next item, the Instrument Panel.
        noDamage();
        assertEquals(1, result(3).getCondition_type());
        assertEquals(1, result(4).getCondition_type());
        assertTrue(done(ITEMS, 0));
        assertEquals(asList("Check Engine Light"), labels(flow, DAMAGES, R.id.paneThreeItemLabel));
    }

    @Test
    public void aYesNoDamageCompletesTheSectionAndEnablesTheMenuDependingOnIt() throws Exception {
        inspect();
        noDamage();
        // Row 0 is now the Check Engine Light, shown after "No damage" moved on.
        tap(flow, DAMAGES, 0);
        AlertDialog toggle = dialog("The Check Engine Light is On?");
        // Row 0 of the toggle's list is labelled Yes.
        assertEquals("Yes", ((TextView) toggle.getListView().getAdapter().getView(0, null, toggle.getListView()).findViewById(R.id.damage_label)).getText().toString());
        choose(toggle, 0);
        // Answering finishes the Instrument Panel, the last item of the console's first section,
        // which enables the driver side menu that depends on it.
        assertTrue(flow.findViewById(R.id.driverSideItem).isEnabled());
        // Yes is saved as option id 7 on the Check Engine Light's result.
        assertEquals(7, result(5).getSection_item_option_id());
        assertTrue(done(ITEMS, 1));
        assertTrue(done(SECTIONS, 0));
    }

    @Test
    public void tyreOptionsAreSavedAndTheNextTyreTakesThemOver() throws Exception {
        inspect();
        // Two "No damage" calls finish the Seats and the Instrument Panel, and so the section the
        // driver side depends on.
        noDamage();
        noDamage();
        flow.findViewById(R.id.driverSideItem).performClick();
        settle();
        assertTrue(flow.findViewById(R.id.driverSideItem).isSelected());
        // A stored option position past this tyre's options falls back to the first option.
        InspectionMain.getInstance().thirdPaneAdditionalOptionState(5);
        tap(flow, SECTIONS, 1);
        // Section 1 of the driver side menu lists its two tyres.
        assertEquals(asList("Front Driver Tire", "Rear Driver Tire"), labels(flow, ITEMS, R.id.paneTwoItemLabel));
        tap(flow, ITEMS, 0);
        assertEquals(asList("Brand", "Size", "Season", "Rim", "Speed Rating"), labels(flow, DAMAGES, R.id.paneThreeItemLabel));

        // Each of the five options must lie fully inside pane three before it is tapped, and each
        // is then given its second entry, index 1.
        for (int option = 0; option < 5; option++) {
            assertShownInPaneThree(row(flow, DAMAGES, option));
            tap(flow, DAMAGES, option);
            choose((AlertDialog) ShadowAlertDialog.getLatestDialog(), 1);
        }
        assertTrue(done(ITEMS, 0));

        // The rear tyre's values come from the front one's as each is opened.
        tap(flow, ITEMS, 1);
        tap(flow, DAMAGES, 0);
        // Dismissing without a choice leaves the copied Brand value in place.
        dialog("Select Brand for Tires").dismiss();
        settle();
        int rearTyre = result(7).getId();
        // Brand B was the front tyre's second Brand entry, chosen in the loop above.
        assertEquals("Brand B", new AdditionalOptionResultsDbHelper(flow).getBySectionItemResultId(rearTyre, 6).get(0).getAdditional_option_value());
        for (int option = 1; option < 5; option++) {
            tap(flow, DAMAGES, option);
            ShadowAlertDialog.getLatestDialog().dismiss();
            settle();
        }
        // Opening each remaining option and dismissing it is enough for the rear tyre to count as
        // done.
        assertTrue(done(ITEMS, 1));
    }

    /**
     * The row must be drawn with a height above zero and lie wholly inside pane three's visible
     * rect, so it is not clipped off the pane.
     */
    private void assertShownInPaneThree(View row) {
        Rect shown = new Rect();
        Rect pane = new Rect();
        assertTrue(row.isShown() && row.getGlobalVisibleRect(shown) && shown.height() > 0);
        flow.findViewById(R.id.PaneThreeChild).getGlobalVisibleRect(pane);
        assertTrue(pane.contains(shown));
    }

    @Test
    public void aTurnOfTheTabletKeepsTheSelectionAndTheTapsWorking() throws Exception {
        inspect();
        noDamage();
        flow.findViewById(R.id.photosItem).performClick();
        settle();
        // Copies the current configuration and swaps the dp sizes, as a device turned to portrait
        // would report.
        Configuration portrait = new Configuration(flow.getResources().getConfiguration());
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        portrait.screenWidthDp = 800;
        portrait.screenHeightDp = 1280;
        controller.configurationChange(portrait);
        // configurationChange recreates the activity, so the old reference is stale.
        flow = controller.get();
        settle();
        assertTrue(flow.findViewById(R.id.photosItem).isSelected());
        assertTrue(flow.exteriorPhotosFragment.isVisible());
        // The photos grid still starts the photo booth after the rotation.
        tap(flow, R.id.exteriorPhotosGrid, 0);
        assertEquals(PhotoBoothActivity.class.getName(), shadowOf(flow).getNextStartedActivity().getComponent().getClassName());

        flow.findViewById(R.id.consoleItem).performClick();
        settle();
        assertTrue(flow.inspectionMainFragment.isVisible());
        // "No damage" had moved on to the Instrument Panel.
        assertEquals("Select any warning lights that are on", ((TextView) flow.findViewById(R.id.damageLabel)).getText().toString());
        tap(flow, SECTIONS, 0);
        tap(flow, ITEMS, 1);
        tap(flow, DAMAGES, 0);
        dialog("The Check Engine Light is On?");
    }

    @Test
    public void theChecklistCountsTheItemsThatAreDone() throws Exception {
        inspect();
        SideMenuModel checklist = SideMenuModel.getsInstance();
        // Taken before any work and compared at the end, showing that saving results changes only
        // the completed count.
        int items = checklist.getMandatoryItemsCount();
        // Runs before each read so the count reflects the rows saved so far.
        checklist.reloadEnabledItems(null);
        assertEquals(0, (int) checklist.getMandatoryItemsCompleted());

        noDamage();
        checklist.reloadEnabledItems(null);
        assertEquals(1, (int) checklist.getMandatoryItemsCompleted());

        File picture = new File(flow.getFilesDir(), "dashboard.jpg");
        // A one-byte file stands at the path the photo row records.
        Files.write(picture.toPath(), new byte[] {1});
        // Photo type 10 is the dashboard photo, as the photo tests show, so the Dashboard section
        // now counts as done.
        new PhotosDbHelper(flow).create(new Photo(42, 10, picture.getPath(), "", ""));
        checklist.reloadEnabledItems(null);
        assertEquals(2, (int) checklist.getMandatoryItemsCompleted());
        assertEquals(items, (int) checklist.getMandatoryItemsCount());
    }
}
