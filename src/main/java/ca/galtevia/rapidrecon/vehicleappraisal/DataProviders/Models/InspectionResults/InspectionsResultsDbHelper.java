package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Constants.DBConstants;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.InspectionsDbHelper;

/**
 * Opens the local results, inspections_results.db. Its tables come from the bundled asset or from
 * a download (DBConstants), never from here.
 */
public abstract class InspectionsResultsDbHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    protected Context _context;

    public InspectionsResultsDbHelper(Context context) {
        super(context, DBConstants.INSPECTION_RESULTS_DATABASE_NAME, null, DATABASE_VERSION);
        _context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Runs every statement of a downloaded SQL text, in one transaction.
     */
    public void executeSql(String sql) {
        InspectionsDbHelper.executeStatements(getWritableDatabase(), sql);
    }
}
