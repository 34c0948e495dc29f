/*
 * Uploads one inspection photo, named by an UploadStatus record, to the sync endpoint and reports
 * the outcome to every registered PhotoPostListener. execute checks the status and connectivity.
 * prepareData then resolves the photo id through messageLogId, loads the Photo row, and fills the
 * multipart parameters only when the file exists on disk. After that, postData either sends the
 * request or reports invalid data. The client comes from getNewHttpSyncClient, and with loopj's
 * SyncHttpClient the post blocks the calling thread until the handler has run. The database
 * helpers are static and are created once from the application context.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Apis;

import android.content.Context;

import ca.galtevia.rapidrecon.vehicleappraisal.Config.ApiAuth;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.Photo;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.PhotosDbHelper;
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

public class PhotoPost extends BaseApi{

    /**
     * processSuccess and processFail receive the Photo as well as the status. The other two
     * callbacks receive only the status, because they can fire before any photo has been loaded.
     */
    public interface PhotoPostListener{
        public void processSuccess(String response, UploadStatus uploadStatus, Photo photo);
        public void processFail(String response, UploadStatus uploadStatus, Photo photo);
        public void processInvalidData(UploadStatus uploadStatus);
        public void processFailedInternetConnection(UploadStatus uploadStatus);
    }

    /**
     * These statics are initialised when the class is loaded and are shared by every PhotoPost
     * instance.
     */
    protected static final Context CONTEXT = MainApplication.getAppContext();
    protected static final SectionItemResultsDbHelper SECTION_ITEM_RESULTS_DB_HELPER = new SectionItemResultsDbHelper(CONTEXT);
    protected static final PhotosDbHelper PHOTOS_DB_HELPER = new PhotosDbHelper(CONTEXT);

    private RequestParams params;
    /**
     * The list starts with the constructor's listener, and addListener appends more. Each outcome
     * is sent to every listener in the order they were added, and adding the same listener twice
     * makes it hear each outcome twice.
     */
    private final List<PhotoPostListener> photoPostListeners = new ArrayList<PhotoPostListener>();
    private Photo photo;
    /**
     * This flag becomes true only when the photo id, the Photo row and the file all exist and
     * every parameter was added without an exception.
     */
    private boolean hasValidData = false;
    private final UploadStatus uploadStatus;


    public PhotoPost(String token, int vehicleId, PhotoPostListener photoPostListener, UploadStatus uploadStatus){
        super(token, CONTEXT, vehicleId);
        photoPostListeners.add(photoPostListener);
        // getNewHttpClient reads token and vehicleId, so it has to run after the super call. It
        // does not use uploadStatus, so the client can be built before the next line.
        client = getNewHttpClient();
        this.uploadStatus = uploadStatus;
    }

    @Override
    protected AsyncHttpClient getNewHttpClient(){
        SyncHttpClient clientNew = getNewHttpSyncClient();
        // The header value joins token and vehicleId with a colon. For example, token "abc" and
        // vehicle 42 give "abc:42".
        clientNew.addHeader(ApiAuth.AuthorizationInspection, token + ":" + vehicleId);

        return clientNew;
    }

    /**
     * Execute the api, choose post data or internetFail
     */
    public void execute(){
        // A null status is reported as invalid data without any connectivity check or database
        // lookup.
        if(uploadStatus != null){
            if(isInternetConnected(_context)) {
                prepareData();
                postData();
            }
            else { internetFail(); }
        } else {
            invalidData();
        }
    }

    private void prepareData(){
        params = new RequestParams();
        // If messageLogId returns null, or no Photo row matches the id, or the file is missing,
        // hasValidData stays false and postData reports invalidData.
        Integer photoID = messageLogId(uploadStatus);

        if(photoID != null) {
            photo = PHOTOS_DB_HELPER.getById(photoID);

            if(photo != null){
                File photo2Update = new File(photo.getPath());

                if(photo2Update.exists()){
                    try {
                        params.put("uploadType", UploadStatusDbHelper.UPLOAD_TYPE_PHOTOS);
                        params.put("vehicle_id", vehicleId);
                        params.put("photo_type_id", photo.getPhoto_type_id());
                        // Adding a File makes the request a multipart upload. RequestParams.put
                        // checks here that the file can be opened and throws FileNotFoundException
                        // if it cannot.
                        params.put("photo", photo2Update);

                        hasValidData = true;

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // After this exception, hasValidData is still false, so listeners first
                        // get processFailedInternetConnection here and then processInvalidData
                        // from postData.
                        internetFail();
                    }
                }
            }
        }
    }

    /**
     * With the synchronous client, execute has finished by the time it returns, so a listener
     * added afterwards hears only outcomes from later execute calls.
     */
    public void addListener(PhotoPostListener photoPostListener){
        photoPostListeners.add(photoPostListener);
    }

    private void postData(){
        if(hasValidData) {
            client.post("https://api.vehicle-tools.example/api/sync", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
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
                            // A failure with no body is reported as a connection failure instead
                            // of processFail, and the listeners get only the status.
                            internetFail();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        // Here, unlike onSuccess, a decoding error is also reported to the
                        // listeners as a connection failure.
                        internetFail();
                    }
                }
            });
        } else {
            // This is reached when prepareData could not build the parameters, so no request is
            // sent.
            invalidData();
        }
    }

    @Override
    protected void processSuccess(String response) {
        for(PhotoPostListener photoPostListener : photoPostListeners){
            // On success, photo holds the row that prepareData loaded for this upload.
            photoPostListener.processSuccess(response, uploadStatus, photo);
        }
    }

    @Override
    protected void processFail(String response) {
        for(PhotoPostListener photoPostListener : photoPostListeners){
            photoPostListener.processFail(response, uploadStatus, photo);
        }
    }

    @Override
    protected void internetFail() {
        for(PhotoPostListener photoPostListener : photoPostListeners){
            photoPostListener.processFailedInternetConnection(uploadStatus);
        }
    }

    protected void invalidData(){
        for(PhotoPostListener photoPostListener : photoPostListeners){
            photoPostListener.processInvalidData(uploadStatus);
        }
    }
}
