/*
 * Reads a database-version check response and decides which of two local databases, inspection and
 * inspection results, need updating. The constructor parses the text and then runs parse, which
 * reads status first and walks the data array only when status is true. Each entry is matched by
 * db_type and compared with the version stored in DBConstants.dbSharedPreferences. A higher remote
 * version records its version, hash and full-db value and raises that database's update flag.
 * Otherwise the getters return their defaults of false, 0 or empty.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Apis.Parsers;

import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Constants.DBConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckDatabaseJsonParser {
    protected static String STATUS = "status";
    protected static String DATA = "data";
    protected static String HASH = "hash";
    protected static String VERSION = "version";
    protected static String DB_TYPE = "db_type";
    protected static String FULL_DB = "required_full_db";


    /**
     * Kept as a field so parseVersions can walk it after parseData assigns it; it stays null when
     * status was false or data was absent.
     */
    protected JSONArray versions;

    protected boolean valid = false;

    protected Boolean inspectionUpdate = false;
    protected Boolean inspectionResultsUpdate = false;
    protected int inspectionVersion = 0;
    protected int inspectionResultsVersion = 0;
    protected String inspectionHash = "";
    protected String inspectionResultsHash = "";
    /**
     * Holds required_full_db exactly as received; the parser does not interpret it and only passes
     * it through the getter.
     */
    protected int inspectionRequiredFullDb = 0;
    protected int inspectionResultsRequiredFullDb = 0;


    protected JSONObject responseJson;

    /**
     * Throws JSONException only when the text is not a JSON object; later parsing problems are
     * caught and printed, and the affected values keep their defaults.
     */
    public CheckDatabaseJsonParser(String response) throws JSONException {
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
                versions = responseJson.getJSONArray(DATA);
                parseVersions();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Entries are handled in array order, and a later qualifying entry overwrites an earlier one:
     * with a stored inspection version of 3, entries 5 then 4 leave inspectionVersion at 4. A
     * missing key or wrong type in any entry throws out of the loop to parseData's catch, so
     * entries already handled keep their results and the rest are skipped. Entries whose db_type
     * matches neither constant are ignored.
     */
    private void parseVersions() throws JSONException {
        for (int i=0; i < versions.length(); i++){
            JSONObject versionObj = versions.getJSONObject(i);
            String hash = versionObj.getString(HASH);
            int version = versionObj.getInt(VERSION);
            int db_type = versionObj.getInt(DB_TYPE);
            int required_full_db = versionObj.getInt(FULL_DB);

            if(db_type == DBConstants.INSPECTION_DB_TYPE){
                // The comparison is strictly greater, so an entry equal to the stored version, or
                // to the default when none is stored, is not treated as an update.
                if(version > DBConstants.dbSharedPreferences.getInt("INSPECTION_DB_VERSION", DBConstants.INSPECTION_DB_VERSION_DEFAULT)) {
                    inspectionVersion = version;
                    inspectionHash = hash;
                    inspectionRequiredFullDb = required_full_db;
                    inspectionUpdate = true;
                }
            } else if (db_type == DBConstants.INSPECTION_RESULTS_DB_TYPE){
                if(version > DBConstants.dbSharedPreferences.getInt("INSPECTION_RESULTS_DB_VERSION", DBConstants.INSPECTION_RESULTS_DB_VERSION_DEFAULT)) {
                    inspectionResultsVersion = version;
                    inspectionResultsHash = hash;
                    inspectionResultsRequiredFullDb = required_full_db;
                    inspectionResultsUpdate = true;
                }
            }

        }
    }

    /**
     * A missing or non-boolean status leaves valid false, which makes parse skip the data
     * entirely.
     */
    private void parseStatus() {
        if(responseJson.has(STATUS)){
            try {
                valid = responseJson.getBoolean(STATUS);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public Boolean getInspectionUpdate() {
        return inspectionUpdate;
    }

    public Boolean getInspectionResultsUpdate() {
        return inspectionResultsUpdate;
    }

    public int getInspectionVersion() {
        return inspectionVersion;
    }

    public int getInspectionResultsVersion() {
        return inspectionResultsVersion;
    }

    public String getInspectionHash() {
        return inspectionHash;
    }

    public String getInspectionResultsHash() {
        return inspectionResultsHash;
    }

    public int getInspectionRequiredFullDb() {
        return inspectionRequiredFullDb;
    }

    public int getInspectionResultsRequiredFullDb() {
        return inspectionResultsRequiredFullDb;
    }
}
