/*
 * Test helpers shared by the inspection tests. inspect opens a vehicle, builds the intro slides,
 * waits until the intro records the next activity start and finishes, then builds the flow
 * activity from that intent. The settle helpers move the main looper forward in 500 ms steps with
 * a short real sleep between them, so background threads get time to post back. row, tap and
 * labels read the lists through view holders, so they need the rows to be laid out.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ca.galtevia.rapidrecon.vehicleappraisal.BackendTestRunner;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static ca.galtevia.rapidrecon.vehicleappraisal.BackendTestRunner.idleUntil;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opens a vehicle of the replacement backend through the login screen, starts the inspection from
 * the intro as the start screen does, and taps and reads the inspection's lists.
 */
final class OpenedVehicle {

    /** Opens the vehicle and returns the inspection flow the intro leads to, started and shown. */
    static ActivityController<InspectionFlowActivity> inspect(String token) throws Exception {
        BackendTestRunner.openVehicle(token);
        IntroSlidesActivity intro = Robolectric.buildActivity(IntroSlidesActivity.class).setup().get();
        // Waits through idleUntil until the intro has recorded an activity start.
        assertTrue(idleUntil(() -> shadowOf(intro).peekNextStartedActivity() != null));
        Intent flow = shadowOf(intro).getNextStartedActivity();
        assertTrue(intro.isFinishing());
        assertNotNull(flow);
        // setup takes the activity through create, start and resume and makes it visible.
        ActivityController<InspectionFlowActivity> controller = Robolectric.buildActivity(InspectionFlowActivity.class, flow).setup();
        settle();
        return controller;
    }

    /** Runs the main looper, its frames and animations until the condition holds (100 rounds at most). */
    static boolean settleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 100 steps, about 2 s of real sleep and 50 s of looper time; the condition is
        // checked once more at the end.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            step();
        }
        return condition.getAsBoolean();
    }

    /** Lets pending work, frames and the panes' animations run. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            step();
        }
    }

    private static void step() throws InterruptedException {
        // The real sleep gives worker threads time to post to the main looper before it is moved
        // on.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static View row(Activity activity, int list, int position) {
        // Works only for laid-out positions; for others findViewHolderForAdapterPosition returns
        // null.
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a row as a user can: only an enabled one. */
    static void tap(Activity activity, int list, int position) throws InterruptedException {
        View row = row(activity, list, position);
        // A disabled row fails the test instead of being clicked.
        assertTrue(row.isEnabled());
        row.performClick();
        settle();
    }

    static List<String> labels(Activity activity, int list, int label) {
        List<String> labels = new ArrayList<>();
        // Reads every adapter position, so all rows must be laid out on screen.
        for (int i = 0; i < ((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount(); i++) {
            labels.add(((TextView) row(activity, list, i).findViewById(label)).getText().toString());
        }
        return labels;
    }
}
