/*
 * Reads a database access token from data.token in a response whose status is true; the
 * constructor does all the parsing, and callers read the result through getToken and isValidToken.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Apis.Parsers;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDatabaseTokenJsonParser {
    protected static String STATUS = "status";
    protected static String DATA = "data";
    protected static String TOKEN = "token";

    /**
     * Null unless data.token was read; isValidToken is the flag to check before using it.
     */
    protected String token;

    protected boolean validToken = false;
    protected boolean valid = false;

    protected JSONObject data;
    protected JSONObject responseJson;

    public GetDatabaseTokenJsonParser(String response) throws JSONException {
        responseJson = new JSONObject(response);
        parse();
    }

    private void parse(){
        parseStatus();
        if(valid){
            parseData();
        }
    }

    private void parseData() {
        if(responseJson.has(DATA)) {
            try {
                data = responseJson.getJSONObject(DATA);
                parseTokenData();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * validToken is set only after getString returns, so an absent or unreadable token leaves it
     * false. data is non-null here because parseData assigns it just before the call.
     */
    private void parseTokenData() {
        try {
            token = data.getString(TOKEN);
            validToken = true;
        } catch (JSONException e) {
            e.printStackTrace();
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

    public String getToken() {
        return token;
    }

    public boolean isValidToken() {
        return validToken;
    }
}
