package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults;

import android.content.Context;

import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Constants.DBConstants;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.InspectionsDbHelper;

/**
 * Opens the local results, inspections_results.db. Its tables come from the bundled asset or from
 * a download (DBConstants), never from here.
 */
public abstract class InspectionsResultsDbHelper extends InspectionsDbHelper {

    public InspectionsResultsDbHelper(Context context) {
        super(context, DBConstants.INSPECTION_RESULTS_DATABASE_NAME);
    }
}
