/*
 * Receives completion callbacks from four kinds of upload posts and uses them to advance a shared
 * upload queue one item at a time. Each success routes to finishCurrentUpload and each failure to
 * resetCurrentUpload. Both update and save the UploadStatus record only while its id is still in
 * MainApplication.queueInProcess, then remove it from that map. Both then call checkQueueFinished,
 * which starts the entry at index 0 of the map or clears MainApplication.isQueueProcessing once
 * the map is empty. Because each finished post triggers the next one, uploads run one after
 * another rather than in parallel.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Utils;

import ca.galtevia.rapidrecon.vehicleappraisal.Apis.AdditionalItemPost;
import ca.galtevia.rapidrecon.vehicleappraisal.Apis.PhotoPost;
import ca.galtevia.rapidrecon.vehicleappraisal.Apis.SectionItemPhotoPost;
import ca.galtevia.rapidrecon.vehicleappraisal.Apis.SectionItemPost;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.AdditionalOptionResult;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.Photo;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.SectionItemPhoto;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.SectionItemResult;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.UploadStatus;
import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;

public class UploadQueuePostProcess implements AdditionalItemPost.AdditionalItemPostListener,
        SectionItemPhotoPost.SectionItemPhotoPostListener,
        SectionItemPost.SectionItemPostListener,
        PhotoPost.PhotoPostListener {
    /**
     * Failure path: the record is reset for upload and its fail count rises by one (2 becomes 3),
     * and it is saved before leaving the in-process map, so the stored state keeps the failure
     * after this pass drops the item.
     */
    protected void resetCurrentUpload(UploadStatus uploadStatus){
        // The membership check means only the first callback for an id changes and saves the
        // record; a later callback for an id already removed skips straight to starting the next
        // queued upload.
        if (MainApplication.queueInProcess.get(uploadStatus.getId(), null) != null){
            uploadStatus.resetForUpload();
            uploadStatus.setFail_attempts(uploadStatus.getFail_attempts()+1);
            uploadStatus.save();
            MainApplication.queueInProcess.remove(uploadStatus.getId());
        }
        checkQueueFinished();
    }

    /**
     * Success path: the success count is incremented and the record is flagged ready to delete
     * with 1, then saved and removed from the in-process map.
     */
    protected void finishCurrentUpload(UploadStatus uploadStatus){
        if (MainApplication.queueInProcess.get(uploadStatus.getId(), null) != null){
            uploadStatus.setSuccess_attempts(uploadStatus.getSuccess_attempts()+1);
            uploadStatus.setIs_ready_to_delete(1);
            uploadStatus.save();
            MainApplication.queueInProcess.remove(uploadStatus.getId());
        }
        checkQueueFinished();
    }

    /**
     * Runs after every callback; UploadQueue.uploadQueue posts the next entry, whose listener
     * callbacks return here, and this loop continues until the map is empty.
     */
    protected void checkQueueFinished() {
        if (MainApplication.queueInProcess.size() > 0){
            UploadQueue.uploadQueue(MainApplication.queueInProcess.get(MainApplication.queueInProcess.keyAt(0)));
        }else{
            MainApplication.isQueueProcessing = false;
        }

    }

    // UPLOAD POST PROCESSING
    /////////////////////////////////////

    // Failed rules
    @Override
    public void processInvalidData(UploadStatus uploadStatus) {
        // A rule failure is counted and reset exactly like a failed post, so it adds to the fail
        // count.
        resetCurrentUpload(uploadStatus);
    }

    // Failed to connect to the server
    @Override
    public void processFailedInternetConnection(UploadStatus uploadStatus) {
        // A connection failure also counts as a failed attempt and moves the queue on to the next
        // entry.
        resetCurrentUpload(uploadStatus);
    }

    // Section Item post completed
    @Override
    public void processSuccess(String response, UploadStatus uploadStatus, SectionItemResult sectionItemResult) {
        // Neither the response body nor the posted result object is consulted; only the status
        // record decides what happens.
        finishCurrentUpload(uploadStatus);
    }

    // Secion Item post failed
    @Override
    public void processFail(String response, UploadStatus uploadStatus, SectionItemResult sectionItemResult) {
        resetCurrentUpload(uploadStatus);
    }

    // Section Item Photo post post completed
    @Override
    public void processSuccess(String response, UploadStatus uploadStatus, SectionItemPhoto sectionItemPhoto) {
        finishCurrentUpload(uploadStatus);
    }

    // Section Item Photo post failed
    @Override
    public void processFail(String response, UploadStatus uploadStatus, SectionItemPhoto sectionItemPhoto) {
        resetCurrentUpload(uploadStatus);
    }

    // Photo post post completed
    @Override
    public void processSuccess(String response, UploadStatus uploadStatus, Photo photo) {
        finishCurrentUpload(uploadStatus);
    }

    // Photo post post failed
    @Override
    public void processFail(String response, UploadStatus uploadStatus, Photo photo) {
        resetCurrentUpload(uploadStatus);
    }


    // Additional Optionpost completed
    @Override
    public void processSuccess(String response, UploadStatus uploadStatus, AdditionalOptionResult additionalOptionResult) {
        finishCurrentUpload(uploadStatus);
    }

    // Additional Option post failed
    @Override
    public void processFail(String response, UploadStatus uploadStatus, AdditionalOptionResult additionalOptionResult) {
        resetCurrentUpload(uploadStatus);
    }



}
