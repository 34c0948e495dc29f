/*
 * Keeps the current vehicle session in a private SharedPreferences file: a token, the raw vehicle,
 * detail and colour JSON strings, and a vehicle id. Each setter writes one key with apply, and the
 * getters return "" or 0 when a key is absent. The single instance is created lazily from the
 * application context, and reset clears the file and drops the instance. VehicleSessionParser
 * reads its JSON strings from here, while getVehicleId reads back through that parser, so the two
 * cached singletons depend on each other.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;

public class VehicleSessionSingleton {

    /**
     * Preference file name and keys; renaming one leaves values already stored under the old key
     * unread.
     */
    protected static final String PREFS_NAME = "VehicleSession";
    protected static final String TOKEN_NAME = "token";
    protected static final String VEHICLE_NAME = "vehicle";
    protected static final String VEHICLE_DETAILS = "vehicle_details";
    protected static final String VEHICLE_COLORS = "vehicle_colors";
    protected static final String VEHICLE_INSPECTION_TYPE = "vehicle_id";
    protected static final String VEHICLE_ID = "vehicle_id";


    protected final SharedPreferences settings;

    private static VehicleSessionSingleton sInstance = null;

    /**
     * The preferences handle is opened once here and reused by every getter and setter.
     */
    private VehicleSessionSingleton() {
        this.settings = MainApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Clearing goes through the existing instance's handle, so when no instance exists nothing is
     * cleared and only the null assignment happens.
     */
    public static void reset(){
        if (sInstance != null) {
            SharedPreferences.Editor editor = sInstance.settings.edit();
            editor.clear();
            editor.apply();
        }
        sInstance = null;
    }

    public static VehicleSessionSingleton getsInstance() {
        if (sInstance == null) {
            sInstance = new VehicleSessionSingleton();
        }
        return sInstance;
    }

    public void setToken(String token){
        // apply updates the in-memory preferences at once and writes to disk later, so a getter
        // called right after sees the new value.
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(TOKEN_NAME, token);
        editor.apply();
    }

    public void setVehicle(String vehicle){
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(VEHICLE_NAME, vehicle);
        editor.apply();
    }

    public void setVehicleDetails(String vehicle_details){
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(VEHICLE_DETAILS, vehicle_details);
        editor.apply();
    }

    public void setVehicleColors(String vehicle_colors){
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(VEHICLE_COLORS, vehicle_colors);
        editor.apply();
    }

    public void setVehicleId(int vehicle_id){
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putInt(VEHICLE_ID, vehicle_id);
        editor.apply();
    }


    public String getVehicleToken(){
        return this.settings.getString(TOKEN_NAME,"");
    }

    /**
     * A logged-in user's name takes priority; otherwise the stored vehicle token is returned, or
     * "" when none is stored.
     */
    public String getUserToken(){
        return RapidReconLoginManager.isLoggedIn() ? RapidReconLoginManager.getUsername() : this.getVehicleToken();
    }

    public Integer getUserId(){
        // 0 stands for no logged-in user.
        return RapidReconLoginManager.isLoggedIn() ? RapidReconLoginManager.getUserId() : Integer.valueOf(0);
    }

    public String getVehicle(){
        return this.settings.getString(VEHICLE_NAME,"");
    }

    public String getVehicleDetails(){
        return this.settings.getString(VEHICLE_DETAILS,"");
    }

    public String getVehicleColors(){
        return this.settings.getString(VEHICLE_COLORS,"");
    }

    /**
     * A stored 0 counts as unset and is filled from the parsed vehicle. The returned id comes from
     * the parser, or from preferences (0 when unset) while no vehicle parses, as when none is
     * stored.
     */
    protected int getVehicleId(){
        // This call builds the parser if needed, and the parser reads its JSON strings from this
        // same preferences file.
        if (VehicleSessionParser.getsInstance().getVehicle() == null){
            return this.settings.getInt(VEHICLE_ID, 0);
        }
        if (this.settings.getInt(VEHICLE_ID, 0) == 0){
            // Example: stored 0 and parsed id 42 writes 42 and returns it; stored 17 with parsed
            // id 42 keeps 17 in preferences but still returns 42.
            this.setVehicleId(VehicleSessionParser.getsInstance().getVehicle().getId());
        }
        return VehicleSessionParser.getsInstance().getVehicle().getId();
    }

}
