package ca.galtevia.rapidrecon.vehicleappraisal.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ca.galtevia.rapidrecon.vehicleappraisal.Apis.Parsers.TokenParser;
import ca.galtevia.rapidrecon.vehicleappraisal.Apis.VerifyToken;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.SideMenuModel;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Vehicle.VehiclesDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.Interfaces.TokenVerifiable;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionParser;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionSingleton;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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
 * Opens a vehicle of the replacement backend as the login screen does, starts the inspection from
 * the intro as the start screen does, and taps and reads the inspection's lists.
 */
final class OpenedVehicle {

    static void open(String token) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final String[] reply = new String[1];
        VehicleSessionSingleton session = VehicleSessionSingleton.getsInstance();
        session.setToken(token);
        new VerifyToken(token, context, new TokenVerifiable() {
            @Override
            public void processSuccessJsonString(String jsonString) {
                reply[0] = jsonString;
            }

            @Override
            public void processFailedJsonString(String jsonString) {
            }

            @Override
            public void processFailedInternetConnection() {
            }
        }).execute();
        assertTrue(idleUntil(() -> reply[0] != null));

        TokenParser parser = new TokenParser(reply[0]);
        JSONObject vehicle = parser.getVehicle();
        session.setVehicle(vehicle.toString());
        session.setVehicleDetails(parser.getVehicleDetails().toString());
        session.setVehicleColors(parser.getVehicleColors().toString());
        session.setVehicleId(vehicle.getInt("id"));
        VehicleSessionParser.resetInstance();
        SideMenuModel.reset();
        new VehiclesDbHelper(context).getOrCreateOne(vehicle.getInt("id"), token, vehicle.getString("vin"), reply[0]);
    }

    /** Opens the vehicle and returns the inspection flow the intro leads to, started and shown. */
    static ActivityController<InspectionFlowActivity> inspect(String token) throws Exception {
        open(token);
        IntroSlidesActivity intro = Robolectric.buildActivity(IntroSlidesActivity.class).setup().get();
        assertTrue(idleUntil(() -> shadowOf(intro).peekNextStartedActivity() != null));
        Intent flow = shadowOf(intro).getNextStartedActivity();
        assertTrue(intro.isFinishing());
        assertNotNull(flow);
        ActivityController<InspectionFlowActivity> controller = Robolectric.buildActivity(InspectionFlowActivity.class, flow).setup();
        settle();
        return controller;
    }

    /** Runs the main looper, its frames and animations until the condition holds (100 rounds at most). */
    static boolean settleUntil(BooleanSupplier condition) throws InterruptedException {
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
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static View row(Activity activity, int list, int position) {
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a row as a user can: only an enabled one. */
    static void tap(Activity activity, int list, int position) throws InterruptedException {
        View row = row(activity, list, position);
        assertTrue(row.isEnabled());
        row.performClick();
        settle();
    }

    static List<String> labels(Activity activity, int list, int label) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < ((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount(); i++) {
            labels.add(((TextView) row(activity, list, i).findViewById(label)).getText().toString());
        }
        return labels;
    }
}
