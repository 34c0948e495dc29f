/*
 * Parses a login response into the session token and user profile fields. The constructor reads
 * status, and only when it is true reads the data object, pulling ten values from it in a fixed
 * order. isValidToken reports whether every one of those reads succeeded. The other getters return
 * whatever was read before any failure, so callers check that flag first.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Apis.Parsers;

import org.json.JSONException;
import org.json.JSONObject;

public class RapidReconLoginParser {
    protected static final String USER_JSON = "user_json";
    protected static final String USERNAME = "username";
    protected static final String LAST_NAME = "last_name";
    protected static final String FIRST_NAME = "first_name";
    protected static final String DATA = "data";
    protected static final String TOKEN = "token";
    protected static final String STATUS = "status";
    protected static final String USER_ID = "team_id_user_id";
    protected static final String TITLE = "title";
    protected static final String DEPARTMENT = "department";
    protected static final String ORG_NAME = "org_name";
    protected static final String ORG_ABBR = "org_abbr";

    /**
     * Final because it is assigned once in the constructor; the nested data object is kept
     * separately in responseData.
     */
    protected final JSONObject responseJson;
    protected JSONObject responseUserJson;
    private JSONObject responseData;

    private String token;
    private String userJson;
    private String firstname;
    private String lastname;
    private String username;
    /**
     * Integer rather than int, so it stays null when parsing never reached team_id_user_id.
     */
    private Integer userId;
    private String title;
    private String department;
    private String organization;
    private String organizationAbbr;
    protected boolean valid = false;
    private boolean validToken = false;

    public RapidReconLoginParser(String response) throws JSONException {
        responseJson = new JSONObject(response);
        parse();
    }

    private void parse(){
        parseStatus();
        if(valid){

            // validToken stays false when status is not true, because parseData is never called.
            validToken = parseData();
        }
    }

    /**
     * Reads run top to bottom, and the first missing or mistyped key throws to the catch, so
     * fields before it are set and fields from it onward stay null. For example, a response
     * without title leaves token, userJson, the names, username and userId filled, leaves title
     * and every field after it null, and returns false.
     */
    private Boolean parseData() {
        if(responseJson.has(DATA)){
            try {
                responseData = responseJson.getJSONObject(DATA);
                token = responseData.getString(TOKEN);
                userJson = responseData.getString(USER_JSON);
                firstname = responseData.getString(FIRST_NAME);
                lastname = responseData.getString(LAST_NAME);
                username = responseData.getString(USERNAME);
                userId = responseData.getInt(USER_ID);
                title = responseData.getString(TITLE);
                department = responseData.getString(DEPARTMENT);
                organization = responseData.getString(ORG_NAME);
                organizationAbbr = responseData.getString(ORG_ABBR);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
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

    public String getUserJson() {
        return userJson;
    }

    public boolean isValidToken() {
        return validToken;
    }

    public String getUsername() {
        return username;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getTitle() {
        return title;
    }

    public String getDepartment() {
        return department;
    }

    public String getOrganization() {
        return organization;
    }

    public String getOrganizationAbbr() {
        return organizationAbbr;
    }

    /**
     * Returns the raw data object, which is set as soon as data is read, even if a later field
     * read failed.
     */
    public JSONObject getResponseData() {
        return responseData;
    }
}
