/*
 * Extracts the medium-size dashboard photo URL from a response whose status is true and whose data
 * object holds path_medium. The constructor does all the parsing, so callers check isValidUrl
 * before using getDashboardPhotoUrl.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Apis.Parsers;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardPhotoJsonParser {
    protected static String STATUS = "status";
    protected static String DATA = "data";
    protected static String PHOTO_URL = "path_medium";

    protected boolean valid = false;
    protected boolean validUrl = false;

    /**
     * Stays null unless path_medium was read; a failed read throws before the assignment, so this
     * field never changes on failure.
     */
    protected String dashboardPhotoUrl = null;


    protected JSONObject responseJson;

    public DashboardPhotoJsonParser(String response) throws JSONException {
        responseJson = new JSONObject(response);
        parse();
    }

    /**
     * parseData runs only when status is true; otherwise validUrl keeps its initial false.
     */
    private void parse(){
        parseStatus();
        if(valid){
            parseData();
        }
    }

    private void parseData() {
        if(responseJson.has(DATA)) {
            try {
                JSONObject data = responseJson.getJSONObject(DATA);
                parseDashboardData(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void parseDashboardData(JSONObject data) {
        // Every path through this method sets validUrl explicitly, so it is true only when the
        // string was actually read.
        if(data.has(PHOTO_URL)) {
            try {
                dashboardPhotoUrl = data.getString(PHOTO_URL);
                validUrl = true;
            } catch (JSONException e) {
                e.printStackTrace();
                validUrl = false;
            }
        }else{
            validUrl = false;
        }
    }

    private void parseStatus() {
        if(responseJson.has(STATUS)){
            try {
                valid = responseJson.getBoolean(STATUS);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isValidUrl() {
        return validUrl;
    }

    public String getDashboardPhotoUrl() {
        return dashboardPhotoUrl;
    }
}
