/*
 * Parses a response that carries a token at the top level and a data array of vehicle entries. It
 * exposes the vehicle, vehicle details and colors objects, with a flag for each. Nothing beyond
 * status is read unless status is true; then the token is read, followed by each array element in
 * order. Each element also clears SectionsDbHelper.nonTechMenu and sets the application-wide
 * MainApplication.inspectionType, so constructing this parser changes state outside its own
 * fields. Callers check the matching isValid flag before each getter.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Apis.Parsers;

import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Constants.VehicleConstants;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.SectionsDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TokenParser {
    protected static String STATUS = "status";
    protected static String TOKEN = "token";
    protected static String DATA = "data";
    protected static String VEHICLE_KEY = "vehicle";
    protected static String INSPECTION_TYPE_KEY = "inspection_type";
    protected static String VEHICLE_DETAIL_KEY = "vehicle_details";
    protected static String COLORS_KEY = "colors";


    /**
     * Assigned once in the constructor; the other object fields are filled from it during parse.
     */
    protected final JSONObject responseJson;
    protected String token;
    protected JSONObject vehicle;
    protected JSONObject vehicleColors;
    protected JSONObject vehicleDetails;


    protected boolean valid = false;
    protected boolean validToken = false;
    protected boolean validVehicle = false;
    protected boolean validVehicleDetail = false;
    protected boolean validColors = false;

    public TokenParser(String response) throws JSONException {
        this.responseJson = new JSONObject(response);
        parse();
    }

    private void parse(){
        parseStatus();
        if(valid){
            // The token sits beside status at the top level, not inside data, so it is read on its
            // own and a missing token does not stop parseData.
            parseToken();
            parseData();
        }
    }

    private void parseToken() {
        if(responseJson.has(TOKEN)){
            try {
                this.token = responseJson.getString(TOKEN);
                validToken = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void parseStatus() {
        if(responseJson.has(STATUS)){
            try {
                valid = this.responseJson.getBoolean(STATUS);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * data must be an array; a non-array value is caught here, and no vehicle fields or inspection
     * type are touched.
     */
    private void parseData() {
        if(responseJson.has(DATA)) {
            try {
                JSONArray data = this.responseJson.getJSONArray(DATA);
                parseVehiclesData(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Each element has its own try, so an element that is not an object is skipped and the loop
     * goes on. An empty array leaves inspectionType and nonTechMenu untouched, because
     * parseVehicleData never runs.
     */
    private void parseVehiclesData(JSONArray data) {
        for(int i=0; i < data.length(); i++) {
            try {
                JSONObject vehicle = data.getJSONObject(i);
                parseVehicleData(vehicle);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each element overwrites vehicle, vehicleDetails and vehicleColors when it has those keys, so
     * with several elements the last one carrying a key wins. The valid flags are never reset, so
     * once any element sets one it stays true even if a later element lacks that key.
     */
    private void parseVehicleData(JSONObject data) {
        if(data.has(VEHICLE_KEY)){
            try {
                vehicle = data.getJSONObject(VEHICLE_KEY);
                validVehicle = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // This writes the application-wide MainApplication.inspectionType for every element.
        // Matching ignores case, so "b" selects B. Any other value, or a missing key, selects the
        // default. If the value cannot be read as a string, the previous type is kept. The section
        // cache is cleared for the new vehicle.
        SectionsDbHelper.nonTechMenu.clear();
        // With two elements typed A then c, the application ends with type C, because the second
        // element overwrites the first.
        if(data.has(INSPECTION_TYPE_KEY)){
            try {
                String inspectionType = data.getString(INSPECTION_TYPE_KEY).toUpperCase();
                switch(inspectionType){
                    case "A":
                        MainApplication.inspectionType = VehicleConstants.InspectionTypes.A;
                        break;
                    case "B":
                        MainApplication.inspectionType = VehicleConstants.InspectionTypes.B;
                        break;
                    case "C":
                        MainApplication.inspectionType = VehicleConstants.InspectionTypes.C;
                        break;
                    case "D":
                        MainApplication.inspectionType = VehicleConstants.InspectionTypes.D;
                        break;
                    default:
                        MainApplication.inspectionType = VehicleConstants.defaultInspectionType;
                        break;

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            MainApplication.inspectionType = VehicleConstants.defaultInspectionType;
        }
        // vehicle_details and colors are read independently of vehicle, so any of the three may be
        // present without the others.
        if(data.has(VEHICLE_DETAIL_KEY)){
            try {
                vehicleDetails = data.getJSONObject(VEHICLE_DETAIL_KEY);
                validVehicleDetail = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if(data.has(COLORS_KEY)){
            try {
                vehicleColors = data.getJSONObject(COLORS_KEY);
                validColors = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public JSONObject getVehicle() {
        return vehicle;
    }

    public JSONObject getVehicleDetails() {
        return vehicleDetails;
    }

    public JSONObject getVehicleColors() {
        return vehicleColors;
    }

    /**
     * True only when status was read as true; the other flags can only become true in that case,
     * since nothing else is parsed otherwise.
     */
    public boolean isValid() {
        return valid;
    }

    public boolean isValidVehicle() {
        return validVehicle;
    }

    public boolean isValidVehicleDetail() {
        return validVehicleDetail;
    }

    public boolean isValidColors() {
        return validColors;
    }

    public String getToken() {
        return token;
    }

    public boolean isValidToken() {
        return validToken;
    }
}
