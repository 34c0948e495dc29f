/*
 * Keeps two bundled SQLite databases, inspections and inspection results, in step with copies
 * shipped as assets, and stores each one's installed version as an int in a private
 * SharedPreferences file. dbBoot seeds both version keys. Then, for each database, it reads a JSON
 * asset's "version" field and, if that is newer than the stored version or the database file is
 * missing, overwrites the file from the asset of the same name and records the new version. The
 * integer db type (1 or 2) picks both the file name and the preference key in copyDatabase,
 * updateDBVersion and getDBVersion.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import ca.galtevia.rapidrecon.vehicleappraisal.Apis.CheckDatabase;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.InspectionsDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.InspectionsResultsDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBConstants {
    public static final String VEHICLES_DATABASE_NAME = "vehicles.db";
    public static final String INSPECTION_DATABASE_NAME = "inspections.db";
    public static final String INSPECTION_RESULTS_DATABASE_NAME = "inspections_results.db";

    public static final String INSPECTION_JSON_NAME = "inspections.json";
    public static final String INSPECTION_JSON_RESULTS_NAME = "inspections_results.json";

    public static final String PREFS_NAME = "dbPreferences";
    public static final String INSPECTION_DB_VERSION_PREF = "INSPECTION_DB_VERSION";
    public static final String INSPECTION_RESULTS_DB_VERSION_PREF = "INSPECTION_RESULTS_DB_VERSION";

    public static final int INSPECTION_DB_VERSION_DEFAULT = 0;
    public static final int INSPECTION_RESULTS_DB_VERSION_DEFAULT = 0;

    public static final int INSPECTION_DB_TYPE = 1;
    public static final int INSPECTION_RESULTS_DB_TYPE = 2;
    /**
     * Built when the class is initialized, so MainApplication.getAppContext() must already return
     * a context before any member of this class is first touched.
     */
    public static final SharedPreferences dbSharedPreferences = MainApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

    /**
     * The inspection database is handled before the results database, and CheckDatabase is
     * executed only if both copyFromAssets calls return without throwing, since either exception
     * propagates to dbBoot.
     */
    private static void copyDbFromAssets() throws IOException, JSONException {
        copyFromAssets(INSPECTION_DB_TYPE, INSPECTION_JSON_NAME, INSPECTION_DATABASE_NAME);
        copyFromAssets(INSPECTION_RESULTS_DB_TYPE, INSPECTION_JSON_RESULTS_NAME, INSPECTION_RESULTS_DATABASE_NAME);

        CheckDatabase checkDatabase = new CheckDatabase();
        checkDatabase.execute();
    }

    /**
     * Example: asset version 3 with stored 2 copies the database; asset 2 with stored 2 and the
     * file present does nothing; a missing file is copied whatever the versions are.
     */
    private static void copyFromAssets(int dbType, String versionJsonAssetName, String copyToLocation) throws IOException, JSONException {
        StringBuilder buf = new StringBuilder();
        InputStream json = MainApplication.getAppContext().getAssets().open(versionJsonAssetName);
        BufferedReader in = new BufferedReader(new InputStreamReader(json, "UTF-8"));
        String line;

        while ((line = in.readLine()) != null) {
            buf.append(line);
        }

        in.close();

        JSONObject jsonObject = new JSONObject(buf.toString());

        // getInt throws JSONException when "version" is absent or not a number, which skips the
        // copy and reaches dbBoot's catch.
        int version = jsonObject.getInt("version");
        int currentVersion = getDBVersion(dbType);
        File dbFile = MainApplication.getAppContext().getDatabasePath(copyToLocation);

        if (version > currentVersion || !dbFile.exists()) {
            // The source is the asset named like the database file itself. The version is recorded
            // only after a reported success, so a failed copy is tried again on the next boot.
            Boolean isCopied = copyDatabase(dbType, MainApplication.getAppContext().getAssets().open(copyToLocation));
            if (isCopied) {
                updateDBVersion(dbType, version);
            }
        }
    }

    public static void dbBoot() {
        // check versions and whatnot
        int inspectionVersion = dbSharedPreferences.getInt(INSPECTION_DB_VERSION_PREF, INSPECTION_DB_VERSION_DEFAULT);
        int inspectionResultsVersion = dbSharedPreferences.getInt(INSPECTION_RESULTS_DB_VERSION_PREF, INSPECTION_RESULTS_DB_VERSION_DEFAULT);

        // The default is written back only when the stored value equals it, whether the key was
        // absent or held 0. The value stays the same, but the key then exists in the file.
        if (inspectionVersion == INSPECTION_DB_VERSION_DEFAULT) {
            SharedPreferences.Editor editor = dbSharedPreferences.edit();
            editor.putInt(INSPECTION_DB_VERSION_PREF, INSPECTION_DB_VERSION_DEFAULT);
            editor.apply();
        }

        if (inspectionResultsVersion == INSPECTION_RESULTS_DB_VERSION_DEFAULT) {
            SharedPreferences.Editor editor = dbSharedPreferences.edit();
            editor.putInt(INSPECTION_RESULTS_DB_VERSION_PREF, INSPECTION_RESULTS_DB_VERSION_DEFAULT);
            editor.apply();
        }

        // Failures are only logged. Boot carries on, and any version not yet updated stays as it
        // was, so the copy is attempted again next time.
        try {
            copyDbFromAssets();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Order is inspection then results, for example
     * [{"version":3,"db_type":1},{"version":0,"db_type":2}] when only the inspection copy has
     * happened.
     */
    public static JSONArray currentVersionsJson() throws JSONException {
        JSONArray versions = new JSONArray();

        JSONObject inspection = new JSONObject();
        inspection.put("version", dbSharedPreferences.getInt(INSPECTION_DB_VERSION_PREF, INSPECTION_DB_VERSION_DEFAULT));
        inspection.put("db_type", INSPECTION_DB_TYPE);

        JSONObject inspectionResult = new JSONObject();
        inspectionResult.put("version", dbSharedPreferences.getInt(INSPECTION_RESULTS_DB_VERSION_PREF, INSPECTION_RESULTS_DB_VERSION_DEFAULT));
        inspectionResult.put("db_type", INSPECTION_RESULTS_DB_TYPE);

        versions.put(inspection);
        versions.put(inspectionResult);

        return versions;
    }

    /**
     * Returns false without opening anything when the file is absent. Otherwise the other overload
     * reads and closes the stream.
     */
    public static Boolean copyDatabase(int dbType, File copyFrom) throws IOException {
        Boolean isCopied = false;

        if (copyFrom.exists()) {
            InputStream inputStream = new FileInputStream(copyFrom);
            isCopied = copyDatabase(dbType, inputStream);
        }

        return isCopied;
    }

    /**
     * A dbType other than 1 or 2 leaves dbName null and returns false without touching any
     * database file.
     */
    public static Boolean copyDatabase(int dbType, InputStream inputStream) throws IOException {
        Boolean isCopied = false;

        String dbName = null;

        if (dbType == INSPECTION_DB_TYPE) { dbName = INSPECTION_DATABASE_NAME; }
        if (dbType == INSPECTION_RESULTS_DB_TYPE) { dbName = INSPECTION_RESULTS_DATABASE_NAME; }

        if (dbName != null) {
            File dbFile = MainApplication.getAppContext().getDatabasePath(dbName);

            // The old file is deleted first. Opening and closing an empty database then recreates
            // the file, which the byte copy below overwrites with the source contents.
            if (dbFile.exists()) {
                dbFile.delete();
                dbFile = MainApplication.getAppContext().getDatabasePath(dbName);
            }

            SQLiteDatabase sqLiteDatabase = MainApplication.getAppContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);

            sqLiteDatabase.close();

            OutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(dbFile);
                byte[] buffer = new byte[1024];
                int length;
                // Copies in 1024-byte chunks until read reports end of stream with -1.
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
                outputStream.flush();
                outputStream.close();
                inputStream.close();
                // Set only after every byte is written and both streams are closed, so any
                // exception before this point leaves the result false.
                isCopied = true;
            } catch (Exception e) {
                e.printStackTrace();
                // A failed copy releases both streams too.
                if (outputStream != null) { outputStream.close(); }
                inputStream.close();
            }
        }

        return isCopied;
    }

    /**
     * Unknown types are ignored. apply() saves in the background, but later getInt calls on the
     * same preferences see the new value at once.
     */
    public static void updateDBVersion(int dbType, int dbVersion) {
        String dbPrefName = null;

        if (dbType == INSPECTION_DB_TYPE) { dbPrefName = INSPECTION_DB_VERSION_PREF; }
        if (dbType == INSPECTION_RESULTS_DB_TYPE) { dbPrefName = INSPECTION_RESULTS_DB_VERSION_PREF; }

        if (dbPrefName != null) {
            SharedPreferences.Editor editor = dbSharedPreferences.edit();
            editor.putInt(dbPrefName, dbVersion);
            editor.apply();
        }
    }

    /**
     * Yields 0 for an unknown type or an absent key, the same as both defaults, so any positive
     * asset version forces a copy.
     */
    public static int getDBVersion(int dbType) {
        String dbPrefName = null;
        int version = 0;

        if (dbType == INSPECTION_DB_TYPE) { dbPrefName = INSPECTION_DB_VERSION_PREF; }
        if (dbType == INSPECTION_RESULTS_DB_TYPE) { dbPrefName = INSPECTION_RESULTS_DB_VERSION_PREF; }

        if (dbPrefName != null) {
            version = dbSharedPreferences.getInt(dbPrefName, 0);
        }

        return version;
    }

    /**
     * Returns true only after the matching helper's executeSql returns. It returns false when the
     * file is missing or the type is unknown, and exceptions from reading or from the helper
     * propagate.
     */
    public static Boolean executeSql(int dBType, File response) throws Exception {
        Boolean isSuccess = false;

        if (response.exists()) {
            InputStream inputStream = new FileInputStream(response);
            String sql = convertStreamToString(inputStream);
            inputStream.close();

            if (dBType == INSPECTION_DB_TYPE) {
                InspectionsDbHelper inspectionsDbHelper = new InspectionsDbHelper(MainApplication.getAppContext()) {
                };
                inspectionsDbHelper.executeSql(sql);
                isSuccess = true;
            } else if (dBType == INSPECTION_RESULTS_DB_TYPE) {
                InspectionsResultsDbHelper inspectionsResultsDbHelper = new InspectionsResultsDbHelper(MainApplication.getAppContext()) {
                };
                inspectionsResultsDbHelper.executeSql(sql);
                isSuccess = true;
            }
        }

        return isSuccess;
    }

    /**
     * Uses the platform default charset and appends "\n" after every line, including the last. For
     * example, "a\r\nb" becomes "a\nb\n". Closing the reader also closes the given stream.
     */
    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }
}
