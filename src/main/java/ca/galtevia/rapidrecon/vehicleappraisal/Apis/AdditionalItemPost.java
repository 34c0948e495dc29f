/*
 * Uploads one additional-option answer of an inspection to the sync endpoint and reports the
 * outcome to a list of listeners. execute() checks the upload status and the connection.
 * prepareData() then loads the option result named by the status's message log, loads that
 * result's section item result and fills the request. postData() sends the request only when both
 * rows were found. The client is a blocking SyncHttpClient, so the request and its response
 * handler run on the calling thread before execute() returns, and each outcome reaches every
 * listener through one of four notify methods.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Apis;

import android.content.Context;

import ca.galtevia.rapidrecon.vehicleappraisal.Config.ApiAuth;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.AdditionalOptionResult;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.AdditionalOptionResultsDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.SectionItemResult;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.SectionItemResultsDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.UploadStatus;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.UploadStatusDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class AdditionalItemPost extends BaseApi {
    /**
     * The context and both database helpers are static, so they are built once, when the class is
     * first loaded, and every instance shares them.
     */
    protected static final Context CONTEXT = MainApplication.getAppContext();
    private final List<AdditionalItemPostListener> additionalItemPostListeners = new ArrayList<AdditionalItemPostListener>();
    protected static final SectionItemResultsDbHelper SECTION_ITEM_RESULTS_DB_HELPER = new SectionItemResultsDbHelper(CONTEXT);
    protected static final AdditionalOptionResultsDbHelper ADDITIONAL_OPTION_RESULTS_DB_HELPER = new AdditionalOptionResultsDbHelper(CONTEXT);
    private RequestParams params;
    /**
     * Only prepareData() sets this to true, and only once both rows are found; postData() reads it
     * to decide between sending the request and reporting invalid data.
     */
    private boolean hasValidData = false;
    /**
     * The loaded option row, passed to listeners with every server reply; it is always set when a
     * reply arrives, because a request is only sent after it loads.
     */
    private AdditionalOptionResult additionalOptionResult;
    private final UploadStatus uploadStatus;


    public AdditionalItemPost(String token, int vehicleId, AdditionalItemPostListener additionalItemPostListener, UploadStatus uploadStatus) {
        super(token, CONTEXT, vehicleId);
        this.additionalItemPostListeners.add(additionalItemPostListener);
        // Built after super() has stored token and vehicleId, because the inspection header added
        // in getNewHttpClient() reads both.
        this.client = getNewHttpClient();
        this.uploadStatus = uploadStatus;
    }

    /**
     * Returns a SyncHttpClient under the AsyncHttpClient type, carrying the shared auth header
     * plus the inspection header token:vehicleId, so token abc and vehicle 42 give abc:42. Because
     * the client is synchronous, post() does not return until a handler method has run.
     */
    @Override
    protected AsyncHttpClient getNewHttpClient() {
        SyncHttpClient clientNew = this.getNewHttpSyncClient();
        clientNew.addHeader(ApiAuth.AuthorizationInspection, this.token + ":" + this.vehicleId);
        return clientNew;
    }

    public interface AdditionalItemPostListener {

        void processSuccess(String data, UploadStatus uploadStatus, AdditionalOptionResult additionalOptionResult);

        void processFail(String data, UploadStatus uploadStatus, AdditionalOptionResult additionalOptionResult);

        void processFailedInternetConnection(UploadStatus uploadStatus);

        void processInvalidData(UploadStatus uploadStatus);
    }

    /**
     * A missing upload status is reported as invalid data before the connection is checked.
     * prepareData() must run before postData(), because postData() only reads the flag and params
     * that prepareData() leaves.
     */
    public void execute() {
        if (this.uploadStatus != null) {
            if (this.isInternetConnected(this._context)) {
                this.prepareData();
                this.postData();
            } else {
                this.internetFail();
            }
        } else {
            this.invalidData();
        }
    }

    private void prepareData() {
        this.params = new RequestParams();

        // The status message log holds the result id as decimal text.
        Integer additionalOptionResultId = messageLogId(this.uploadStatus);
        // A log such as 17 loads option row 17. A non-numeric log gives a null id, and a missing
        // row also stops here; either way hasValidData stays false, so postData() reports invalid
        // data and sends nothing.
        if (additionalOptionResultId != null) {
            this.additionalOptionResult = ADDITIONAL_OPTION_RESULTS_DB_HELPER.getById(additionalOptionResultId);
            if (this.additionalOptionResult != null) {
                SectionItemResult sectionItemResult = SECTION_ITEM_RESULTS_DB_HELPER.getById(this.additionalOptionResult.getSection_item_result_id());
                if (sectionItemResult != null) {
                    this.hasValidData = true;
                    // The six fields are added only together: section_item_id comes from the
                    // section item row, vehicle_id from this request, and the other option fields
                    // from the option row.
                    this.params.put("uploadType", UploadStatusDbHelper.UPLOAD_TYPE_ADDITIONAL_OPTIONS);
                    this.params.put("vehicle_id", this.vehicleId);
                    this.params.put("section_item_id", sectionItemResult.getSection_item_id());
                    this.params.put("additional_option_id", this.additionalOptionResult.getAdditional_option_id());
                    this.params.put("additional_option_value_id", this.additionalOptionResult.getAdditional_option_value_id());
                    this.params.put("additional_option_value", this.additionalOptionResult.getAdditional_option_value());
                }
            }
        }
    }

    /**
     * Listeners are kept in a plain list, so adding the same one twice makes it hear each outcome
     * twice.
     */
    public void addListener(AdditionalItemPostListener additionalItemPostListener) {
        this.additionalItemPostListeners.add(additionalItemPostListener);
    }

    private void postData() {
        if (!this.hasValidData) {
            this.invalidData();
        } else {
            this.client.post("https://inspections.example/api/sync", this.params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // A success with no body is reported to listeners as a connection failure,
                        // not as a success.
                        if (responseBody != null) {
                            processSuccess(new String(responseBody, "UTF-8"));
                        } else {
                            internetFail();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    try {
                        if (responseBody != null) {
                            processFail(new String(responseBody, "UTF-8"));
                        } else {
                            internetFail();
                        }
                    } catch (UnsupportedEncodingException e) {
                        // On failure, a body that cannot be decoded also falls back to a
                        // connection failure.
                        e.printStackTrace();
                        internetFail();
                    }
                }
            });
        }
    }


    /**
     * Each notify method calls every listener in the order added. The two reply methods pass the
     * raw reply text with the status and the option row; the other two pass only the status.
     */
    protected void processSuccess(String data) {
        for (AdditionalItemPostListener additionalItemPostListener : this.additionalItemPostListeners) {
            additionalItemPostListener.processSuccess(data, this.uploadStatus, this.additionalOptionResult);
        }
    }

    protected void processFail(String data) {
        for (AdditionalItemPostListener additionalItemPostListener : this.additionalItemPostListeners) {
            additionalItemPostListener.processFail(data, this.uploadStatus, this.additionalOptionResult);
        }
    }

    protected void internetFail() {
        for (AdditionalItemPostListener additionalItemPostListener : this.additionalItemPostListeners) {
            additionalItemPostListener.processFailedInternetConnection(this.uploadStatus);
        }
    }

    protected void invalidData() {
        for (AdditionalItemPostListener additionalItemPostListener : this.additionalItemPostListeners) {
            additionalItemPostListener.processInvalidData(this.uploadStatus);
        }
    }
}
