/*
 * Saves a login session to a private SharedPreferences file and reads it back. An instance wraps a
 * parsed login response, and doLogin copies the token, user JSON, names, user id and organization
 * fields into the file only when the parser reports a valid token. The static getters read those
 * keys without needing an instance and return null when a key is missing, or 0 for the user id.
 * isLoggedIn treats any stored token as a logged-in session, and logout wipes the whole file. The
 * PREF field is initialised when the class loads, so the application context must already exist by
 * then.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import ca.galtevia.rapidrecon.vehicleappraisal.Apis.Parsers.RapidReconLoginParser;
import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;

public class RapidReconLoginManager {

    /**
     * Source of the values that doLogin writes; it is not read anywhere else in this class.
     */
    public final RapidReconLoginParser rapidReconLoginParser;
    // User Authentication
    protected static final String PREFS_NAME = "RapidReconUserSessionParser";
    /**
     * Loaded once at class initialisation, so the application context must exist before first use.
     */
    protected static final SharedPreferences PREF = MainApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    // Session Keys
    protected static final String TOKEN = "token";
    /**
     * doLogin and the getters must use the same key constants, so renaming one leaves values
     * already stored under the old key unreadable.
     */
    protected static final String USER_JSON = "user_json";
    protected static final String USERNAME = "username";
    protected static final String FIRST_NAME = "first_name";
    protected static final String LAST_NAME = "last_name";
    protected static final String USER_ID = "user_id";
    protected static final String ORGANIZATION = "user_org";
    protected static final String ORGANIZATION_ABBR = "user_org_abbr";


    public RapidReconLoginManager(RapidReconLoginParser rapidReconLoginParser){
        this.rapidReconLoginParser = rapidReconLoginParser;
    }

    // Create User Session by passing rapidReconLoginParser into login methods
    public Boolean doLogin(){
        // With an invalid token nothing is written, so any earlier session stays in place and the
        // call returns false.
        if(this.rapidReconLoginParser.isValidToken()){
            // Create Session Key Value Mapping
            SharedPreferences.Editor editor = PREF.edit();
            editor.putString(TOKEN, this.rapidReconLoginParser.getToken());
            editor.putString(USER_JSON, this.rapidReconLoginParser.getUserJson());
            editor.putString(USERNAME, this.rapidReconLoginParser.getUsername());
            editor.putString(FIRST_NAME, this.rapidReconLoginParser.getFirstname());
            editor.putString(LAST_NAME, this.rapidReconLoginParser.getLastname());
            editor.putInt(USER_ID, this.rapidReconLoginParser.getUserId());
            editor.putString(ORGANIZATION, this.rapidReconLoginParser.getOrganization());
            editor.putString(ORGANIZATION_ABBR, this.rapidReconLoginParser.getOrganizationAbbr());

            // Apply
            editor.apply();
            // apply writes to disk asynchronously, but the in-memory preferences already hold the
            // new values, so the static getters see them at once.
            return true;
        }else{
            return false;
        }
    }

    // Static access methods
    public static String getFirstname() {
        return PREF.getString(FIRST_NAME, null);
    }
    public static String getLastname() {
        return PREF.getString(LAST_NAME, null);
    }
    public static String getUsername() {
        return PREF.getString(USERNAME, null);
    }
    public static String getUserToken(){
        return PREF.getString(TOKEN, null);
    }
    public static Integer getUserId(){
        // Returns 0 when no user id is stored.
        return PREF.getInt(USER_ID, 0);
    }
    // Quick check if user is logged in
    public static Boolean isLoggedIn(){
        // Only the token key is checked, so the other session fields are not guaranteed to be
        // present.
        return getUserToken() != null;
    }
    public static String getOrganization(){
        return PREF.getString(ORGANIZATION, null);
    }
    public static String getOrganizationAbbr(){
        return PREF.getString(ORGANIZATION_ABBR, null);
    }

    // Logout Static Public Method
    public static void logout(){
        SharedPreferences.Editor editor = PREF.edit();
        // Removes all values
        editor.clear();
        // clear removes every key in this preferences file, including any that doLogin did not
        // write.
        editor.apply();
    }



}
