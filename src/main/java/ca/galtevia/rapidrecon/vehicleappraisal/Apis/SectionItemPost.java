/*
 * Sends one saved section item result, named by an upload status record, to the sync endpoint and
 * notifies listeners of the result. execute requires an UploadStatus and a connection, then
 * prepareData loads the result row and copies its fields into form parameters. postData posts them
 * only if the row was found, and otherwise reports invalid data. The loopj SyncHttpClient runs the
 * request and its callbacks on the calling thread, so listeners have been notified by the time
 * execute returns.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Apis;

import android.content.Context;

import ca.galtevia.rapidrecon.vehicleappraisal.Config.ApiAuth;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.SectionItemResult;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.SectionItemResultsDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.UploadStatus;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.UploadStatusDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SectionItemPost extends BaseApi {

    /**
     * Static helper shared by all instances and created once from the application context.
     */
    protected final static Context CONTEXT = MainApplication.getAppContext();
    protected final static SectionItemResultsDbHelper SECTION_ITEM_RESULTS_DB_HELPER = new SectionItemResultsDbHelper(CONTEXT);

    /**
     * Listeners run in the order they were added, with the constructor's listener first; a
     * listener added twice is called twice.
     */
    private final List<SectionItemPostListener> sectionItemPostListeners = new ArrayList<>();
    private RequestParams params;
    /**
     * Set by prepareData as soon as the result row is found; postData uses it to decide whether to
     * post.
     */
    private boolean hasValidData=false;
    /**
     * Passed to the success and failure listeners; a post happens only after the row was found, so
     * they receive it non-null.
     */
    private SectionItemResult sectionItemResult;
    private final UploadStatus uploadStatus;

    /**
     * The client is created after the superclass constructor because its header uses token and
     * vehicleId.
     */
    public SectionItemPost(String token, int vehicle_id, SectionItemPostListener sectionItemPostListener, UploadStatus uploadStatus){
        super(token, CONTEXT, vehicle_id);
        this.sectionItemPostListeners.add(sectionItemPostListener);
        this.client = getNewHttpClient();
        this.uploadStatus = uploadStatus;
    }

    @Override
    protected SyncHttpClient getNewHttpClient(){
        SyncHttpClient clientNew = getNewHttpSyncClient();
        clientNew.addHeader(ApiAuth.AuthorizationInspection, token+":"+vehicleId);
        return clientNew;
    }

    /**
     * No status means invalid data, and no connection means an internet failure; in both cases the
     * database and the network are not touched.
     */
    public void execute(){
        if(uploadStatus != null) {
            if(isInternetConnected(_context)) {
                prepareData();
                postData();
            } else {
                internetFail();
            }
        } else {
            invalidData();
        }
    }

    /**
     * Looks up the result row through the id taken from the status; a null id or a missing row
     * leaves hasValidData false, so postData reports invalid data.
     */
    private void prepareData(){
        params = new RequestParams();
        Integer sectionItemResultId = messageLogId(uploadStatus);

        if( sectionItemResultId != null ) {
            sectionItemResult = SECTION_ITEM_RESULTS_DB_HELPER.getById(sectionItemResultId);

            if (sectionItemResult != null) { // Could be null due to bad data, so we need to ignore.
                // Set before the puts, since the plain value puts used here declare no checked
                // exception and cannot fail partway through.
                hasValidData = true;
                params.put("uploadType", UploadStatusDbHelper.UPLOAD_TYPE_SECTION_ITEMS);
                params.put("section_item_id", sectionItemResult.getSection_item_id());
                // vehicle_id comes from the stored result row, not from the vehicle id given to
                // the constructor, which is used only in the header.
                params.put("vehicle_id", sectionItemResult.getVehicle_id());
                params.put("condition_type", sectionItemResult.getCondition_type());
                params.put("section_item_option_id", sectionItemResult.getSection_item_option_id());
                params.put("user_id", sectionItemResult.getUser_id());
                params.put("user", sectionItemResult.getUser());
                params.put("have_photo", sectionItemResult.getHave_photo());
                // An empty comment is sent as "NA"; for example, "" becomes "NA" and "scratch" is
                // sent unchanged. custom_value below follows the same rule.
                params.put("comments", sectionItemResult.getComments().equals("") ? "NA" : sectionItemResult.getComments());
                params.put("custom_value", sectionItemResult.getCustom_value().equals("") ? "NA" : sectionItemResult.getCustom_value());
                params.put("option_id_two", sectionItemResult.getOption_id_two());
                params.put("is_multiple", sectionItemResult.getIs_multiple());
            }
        }
    }

    public void addListener(SectionItemPostListener sectionItemPostListener) {
        this.sectionItemPostListeners.add(sectionItemPostListener);
    }

    private void postData(){

        if( hasValidData ) {

            // The synchronous client runs one of the two callbacks below before post returns.
            this.client.post("https://sync-service.example/api/sync", this.params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        if (response != null) {
                            processSuccess(new String(response, "UTF-8"));
                        } else {
                            internetFail();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    try {
                        if (errorResponse != null) {
                            processFail(new String(errorResponse, "UTF-8"));
                        } else {
                            internetFail();
                        }
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                        internetFail();
                    }
                }

            });
        } else {
            invalidData();
        }
    }

    @Override
    protected void processSuccess(String response) {
        for( SectionItemPostListener sectionItemPostListener : sectionItemPostListeners ) {
            sectionItemPostListener.processSuccess(response, uploadStatus, sectionItemResult);
        }
    }

    @Override
    protected void processFail(String response) {
        for( SectionItemPostListener sectionItemPostListener : sectionItemPostListeners ) {
            sectionItemPostListener.processFail(response, uploadStatus, sectionItemResult);
        }
    }

    @Override
    protected void internetFail(){
        for( SectionItemPostListener sectionItemPostListener : sectionItemPostListeners ) {
            sectionItemPostListener.processFailedInternetConnection(uploadStatus);
        }
    }

    /**
     * Receives only the status, because the result row may be null when this is reached.
     */
    protected void invalidData(){
        for( SectionItemPostListener sectionItemPostListener : sectionItemPostListeners ) {
            sectionItemPostListener.processInvalidData(uploadStatus);
        }
    }

    /**
     * Success and failure carry the server text, the status and the result row; the connection and
     * invalid-data callbacks carry only the status.
     */
    public interface SectionItemPostListener {
        public void processSuccess(String response, UploadStatus uploadStatus, SectionItemResult sectionItemResult);
        public void processFail(String response, UploadStatus uploadStatus, SectionItemResult sectionItemResult);
        public void processFailedInternetConnection(UploadStatus uploadStatus);
        public void processInvalidData(UploadStatus uploadStatus);
    }
}
