/*
 * Uploads one inspection photo, named by an upload status record, to the sync endpoint and reports
 * the outcome to registered listeners. execute first requires an UploadStatus and a network
 * connection, then prepareData resolves the status to a photo row, its image file and its section
 * item result, and builds multipart parameters from them. postData sends those parameters only if
 * every lookup succeeded, and otherwise reports invalid data. The client is a loopj
 * SyncHttpClient, so the request and its response callbacks run on the calling thread, and execute
 * returns only after the listeners have been notified.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Apis;

import android.content.Context;

import ca.galtevia.rapidrecon.vehicleappraisal.Config.ApiAuth;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.SectionItemPhoto;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.SectionItemPhotosDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.SectionItemResult;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.SectionItemResultsDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.UploadStatus;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.UploadStatusDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SectionItemPhotoPost extends BaseApi {

    /**
     * Built once from the application context when the class loads, and shared by every instance,
     * so no per-upload database setup is needed.
     */
    protected final static Context CONTEXT = MainApplication.getAppContext();
    protected final static SectionItemResultsDbHelper SECTION_ITEM_RESULTS_DB_HELPER = new SectionItemResultsDbHelper(CONTEXT);
    protected final static SectionItemPhotosDbHelper SECTION_ITEM_PHOTOS_DB_HELPER = new SectionItemPhotosDbHelper(CONTEXT);

    /**
     * Listeners are called in the order they were added, starting with the constructor's listener;
     * one added twice is notified twice, and each dispatch loop calls every entry directly.
     */
    private final List<SectionItemPhotoPostListener> sectionItemPhotoPostListeners = new ArrayList<>();
    private RequestParams params;
    /**
     * Becomes true only when prepareData has put all four upload fields; postData reads it to
     * choose between sending the request and reporting invalid data.
     */
    private boolean hasValidData=false;
    /**
     * Set by prepareData and passed to the success and failure listeners; those two are reached
     * only after a post, which needs a resolved photo, so they receive it non-null.
     */
    private SectionItemPhoto sectionItemPhoto;
    private final UploadStatus uploadStatus;

    /**
     * getNewHttpClient reads token and vehicleId for its header, so it is called only after the
     * superclass constructor has run.
     */
    public SectionItemPhotoPost(String token, int vehicle_id, SectionItemPhotoPostListener sectionItemPhotoPostListener, UploadStatus uploadStatus){
        super(token, CONTEXT, vehicle_id);
        this.sectionItemPhotoPostListeners.add(sectionItemPhotoPostListener);
        this.client = getNewHttpClient();
        this.uploadStatus = uploadStatus;
    }

    @Override
    protected AsyncHttpClient getNewHttpClient(){
        SyncHttpClient clientNew = getNewHttpSyncClient();
        clientNew.addHeader(ApiAuth.AuthorizationInspection, token+":"+vehicleId);
        return clientNew;
    }

    /**
     * Network access and database reads are skipped when there is no status (reported as invalid
     * data) or no connection (reported as an internet failure).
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
     * Resolves the chain status → photo id → photo row → result row, with the image file checked
     * on disk; a null at any step leaves hasValidData false and the parameters empty.
     */
    private void prepareData(){
        params = new RequestParams();
        Integer sectionItemPhotoId = messageLogId(uploadStatus);

        if( sectionItemPhotoId != null ) {
            sectionItemPhoto = SECTION_ITEM_PHOTOS_DB_HELPER.getById(sectionItemPhotoId);

            if( sectionItemPhoto != null ) { // Could be null from bad data
                File photo = new File(sectionItemPhoto.getPath());
                SectionItemResult sectionItemResult = SECTION_ITEM_RESULTS_DB_HELPER.getById(sectionItemPhoto.getSection_item_result_id());

                // The photo row may point at a file that has since been deleted, or at a result
                // row that no longer exists; either case skips the upload fields.
                if (sectionItemResult != null && photo.exists()) {
                    try {
                        params.put("uploadType", UploadStatusDbHelper.UPLOAD_TYPE_SECTION_ITEMS_PHOTOS);
                        params.put("vehicle_id", vehicleId);
                        params.put("section_item_id", sectionItemResult.getSection_item_id());
                        // RequestParams.put with a File throws FileNotFoundException if the file
                        // cannot be opened; the catch reports this as an internet failure, and
                        // hasValidData stays false.
                        params.put("photo", photo);
                        // Set only after every put, so a failure partway through never marks the
                        // parameters as ready.
                        hasValidData = true;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        internetFail();
                    }
                }
            }
        }
    }

    public void addListener(SectionItemPhotoPostListener sectionItemPhotoPostListener) {
        this.sectionItemPhotoPostListeners.add(sectionItemPhotoPostListener);
    }

    private void postData(){

        if( hasValidData ) {

            // Because the client is synchronous, exactly one of the callbacks below runs before
            // post returns.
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
        for( SectionItemPhotoPostListener sectionItemPhotoPostListener : sectionItemPhotoPostListeners ) {
            sectionItemPhotoPostListener.processSuccess(response, uploadStatus, sectionItemPhoto);
        }
    }

    @Override
    protected void processFail(String response) {
        for( SectionItemPhotoPostListener sectionItemPhotoPostListener : sectionItemPhotoPostListeners ) {
            sectionItemPhotoPostListener.processFail(response, uploadStatus, sectionItemPhoto);
        }
    }

    @Override
    protected void internetFail(){
        for( SectionItemPhotoPostListener sectionItemPhotoPostListener : sectionItemPhotoPostListeners ) {
            sectionItemPhotoPostListener.processFailedInternetConnection(uploadStatus);
        }
    }

    /**
     * Called when there is no upload status or when prepareData could not build parameters; only
     * the status is passed, because the photo may not have been resolved.
     */
    protected void invalidData(){
        for( SectionItemPhotoPostListener sectionItemPhotoPostListener : sectionItemPhotoPostListeners ) {
            sectionItemPhotoPostListener.processInvalidData(uploadStatus);
        }
    }

    /**
     * Success and failure callbacks receive the server text together with the status and photo;
     * the connection and invalid-data callbacks receive only the status.
     */
    public interface SectionItemPhotoPostListener {
        public void processSuccess(String response, UploadStatus uploadStatus, SectionItemPhoto sectionItemPhoto);
        public void processFail(String response, UploadStatus uploadStatus, SectionItemPhoto sectionItemPhoto);
        public void processFailedInternetConnection(UploadStatus uploadStatus);
        public void processInvalidData(UploadStatus uploadStatus);
    }
}
