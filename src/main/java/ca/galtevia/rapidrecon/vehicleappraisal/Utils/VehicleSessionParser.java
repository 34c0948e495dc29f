/*
 * Builds the parsed Vehicle, VehicleDetail and VehicleColor objects from the three JSON strings
 * that VehicleSessionSingleton stores, and caches them in one instance. The constructor reads the
 * strings once and calls parse, which parses each string separately and then fills missing
 * exterior and interior colours on the detail from the colour set. Each parse step only prints a
 * JSONException, so a string that fails to parse leaves its field null instead of failing
 * construction, and callers must null-check the getters. Stored strings that change later are seen
 * only after resetInstance and the next getsInstance.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Utils;

import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.ApiModels.Vehicle;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.ApiModels.VehicleColor;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.ApiModels.VehicleDetail;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleSessionParser {
    protected String vehicleJsonString;
    protected String vehicleDetailJsonString;
    protected String vehicleColorsJsonString;
    protected Vehicle vehicle;
    protected VehicleColor vehicleColor;
    protected VehicleDetail vehicleDetail;

    /**
     * Cached parser; resetInstance sets it to null so the next getsInstance reparses what is
     * currently stored.
     */
    private static VehicleSessionParser sInstance = null;

    /**
     * The strings are copied here once; the parser does not read preferences again.
     */
    private VehicleSessionParser() {
        vehicleJsonString = VehicleSessionSingleton.getsInstance().getVehicle();
        vehicleDetailJsonString = VehicleSessionSingleton.getsInstance().getVehicleDetails();
        vehicleColorsJsonString = VehicleSessionSingleton.getsInstance().getVehicleColors();
        parse();
    }

    /**
     * The first call constructs the instance, and all parsing runs inside that call.
     */
    public static VehicleSessionParser getsInstance() {
        if (sInstance == null) {
            sInstance = new VehicleSessionParser();
        }
        return sInstance;
    }

    public static void resetInstance() {
        sInstance = null;
    }

    /**
     * updateColors needs both vehicleDetail and vehicleColor, so it must run after the three parse
     * steps.
     */
    private void parse(){
        parseVehicle();
        parseVehicleInformation();
        parseVehicleColors();
        updateColors();
    }

    private void updateColors() {
        // For each of exterior and interior, the hash lookup runs first. The name lookup is used
        // only if the colour is still null afterwards. A hash must be longer than 4 characters,
        // and a name must be non-empty. Without parsed colours there is nothing to look up.
        if (vehicleDetail != null && vehicleColor != null){
            // Exterior hex
            if (vehicleDetail.getExteriorColor() == null && vehicleDetail.getExt_color_hash() != null && vehicleDetail.getExt_color_hash().length() > 4){
                // Example: a 7-character hash passes the length check and is looked up, while a
                // 4-character one is skipped and leaves the name lookup to set the colour.
                vehicleDetail.setExteriorColor(vehicleColor.getExteriorByHash(vehicleDetail.getExt_color_hash()));
            }

            // Exterior Nice Name
            if (vehicleDetail.getExteriorColor() == null && vehicleDetail.getExt_colour() != null && vehicleDetail.getExt_colour().length() > 0){
                vehicleDetail.setExteriorColor(vehicleColor.getExteriorByName(vehicleDetail.getExt_colour()));
            }

            // Interior hex
            if (vehicleDetail.getInteriorColor() == null && vehicleDetail.getInt_color_hash() != null && vehicleDetail.getInt_color_hash().length() > 4){
                vehicleDetail.setInteriorColor(vehicleColor.getInteriorByHash(vehicleDetail.getInt_color_hash()));
            }

            // Interior Nice Name
            if (vehicleDetail.getInteriorColor() == null && vehicleDetail.getInt_colour() != null && vehicleDetail.getInt_colour().length() > 0){
                vehicleDetail.setInteriorColor(vehicleColor.getInteriorByName(vehicleDetail.getInt_colour()));
            }

        }
    }

    private void parseVehicle(){
        try {
            // A parse failure leaves vehicle null, and getVehicleId in VehicleSessionSingleton
            // relies on that null to fall back to the stored id.
            JSONObject vehicleJson = new JSONObject(vehicleJsonString);
            vehicle = new Vehicle(vehicleJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseVehicleInformation(){
        try {
            // A failure here leaves vehicleDetail null, which also makes updateColors skip all
            // colour filling.
            JSONObject vehicleDetailJson = new JSONObject(vehicleDetailJsonString);
            vehicleDetail = new VehicleDetail(vehicleDetailJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseVehicleColors(){
        try {
            // A failure here leaves vehicleColor null, so no colours are filled on the detail.
            JSONObject vehicleColorJson = new JSONObject(vehicleColorsJsonString);
            vehicleColor = new VehicleColor(vehicleColorJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when the vehicle string failed to parse.
     */
    public Vehicle getVehicle() {
        return vehicle;
    }

    public VehicleColor getVehicleColor() {
        return vehicleColor;
    }

    public VehicleDetail getVehicleDetail() {
        return vehicleDetail;
    }
}
