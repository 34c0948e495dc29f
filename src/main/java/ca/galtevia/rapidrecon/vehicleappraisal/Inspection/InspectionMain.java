/*
 * Persists the inspection screen's position for the current vehicle: the selected id at the top
 * menu and at each of three panes, plus one extra option value. These live in a SharedPreferences
 * file named after the vehicle id. One cached object is shared through getInstance, and resetAll
 * replaces it and wipes that vehicle's stored state. Setters save with apply, so a new value is
 * readable at once while the disk write happens in the background.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Inspection;

import android.content.Context;
import android.content.SharedPreferences;

import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionParser;

public class InspectionMain {

    protected final Context _context;
    protected final SharedPreferences settings;

    protected final String PREFS_NAME;
    protected final String TOP_MENU;
    protected final String FIRST_PANE;
    protected final String SECOND_PANE;
    protected final String THIRD_PANE;
    protected final String THIRD_PANE_ADDITIONAL_OPTIONS;

    /**
     * Created lazily by getInstance and replaced by resetAll.
     */
    protected static InspectionMain mInstance= null;


    /**
     * Replaces the cached instance with one for the current vehicle and clears that vehicle's file.
     */
    public static void resetAll() {
        mInstance = new InspectionMain(MainApplication.getAppContext());
        mInstance.reset();
    }

    public InspectionMain(Context context) {
        this._context = context;
        // The vehicle id is read once, here; resetAll makes the instance for another vehicle.
        this.PREFS_NAME = VehicleSessionParser.getsInstance().getVehicle().getId() + "_INSPECTION_STATUS";
        // Each key repeats the vehicle id prefix that also names the file.
        this.TOP_MENU = VehicleSessionParser.getsInstance().getVehicle().getId() + "_TOP_MENU";
        this.FIRST_PANE = VehicleSessionParser.getsInstance().getVehicle().getId() + "_FIRST_PANE";
        this.SECOND_PANE = VehicleSessionParser.getsInstance().getVehicle().getId() + "_SECOND_PANE";
        this.THIRD_PANE = VehicleSessionParser.getsInstance().getVehicle().getId() + "_THIRD_PANE";
        this.THIRD_PANE_ADDITIONAL_OPTIONS = VehicleSessionParser.getsInstance().getVehicle().getId() + "_THIRD_PANE_ADDITIONAL_OPTIONS";
        // MODE_PRIVATE keeps the file readable by this app only.
        this.settings = this._context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int topMenuState() {
        // Every state defaults to 0 when nothing is saved, which the menu and panes treat as no
        // selection.
        return settings.getInt(TOP_MENU, 0);
    }

    public int firstPaneState() {
        return settings.getInt(FIRST_PANE, 0);
    }

    public int secondPaneState() {
        return settings.getInt(SECOND_PANE, 0);
    }

    public int thirdPaneState() {
        return settings.getInt(THIRD_PANE, 0);
    }

    public int thirdPaneAdditionalOptionState() {
        return settings.getInt(THIRD_PANE_ADDITIONAL_OPTIONS, 0);
    }

    /**
     * Each setter writes one key and leaves the other saved states as they are.
     */
    public void topMenuState(int id) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(TOP_MENU, id);
        editor.apply();
    }

    public void firstPaneState(int id) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(FIRST_PANE, id);
        editor.apply();
    }

    public void secondPaneState(int id) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(SECOND_PANE, id);
        editor.apply();
    }

    public void thirdPaneState(int id) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(THIRD_PANE, id);
        editor.apply();
    }

    public void thirdPaneAdditionalOptionState(int value) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(THIRD_PANE_ADDITIONAL_OPTIONS, value);
        editor.apply();
    }

    /**
     * Clears every key in this vehicle's file, so each state getter returns 0 afterwards.
     */
    protected void reset() {
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Keeps returning the same object, and so the same vehicle's file, until resetAll replaces it.
     */
    public static InspectionMain getInstance(){

        if(mInstance == null)
        {
            mInstance = new InspectionMain(MainApplication.getAppContext());
        }
        return mInstance;
    }
}
