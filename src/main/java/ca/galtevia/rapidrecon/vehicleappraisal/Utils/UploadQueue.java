/*
 * Builds the pending upload queue from the database and starts posting its items. The constructor
 * claims the shared MainApplication.isQueueProcessing flag; only the instance that finds the flag
 * clear loads the ready UploadStatus rows and caches their vehicles in the static vehicleModels
 * map. processQueue then moves eligible items into MainApplication.queueInProcess and calls the
 * static uploadQueue for the item with the lowest id. uploadQueue chooses one of four post classes
 * by upload type and runs it with the shared UploadQueuePostProcess callback. processedQueue
 * resets both shared maps and releases the flag so that a later UploadQueue can run.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Utils;

import android.content.Context;
import android.util.SparseArray;

import ca.galtevia.rapidrecon.vehicleappraisal.Apis.AdditionalItemPost;
import ca.galtevia.rapidrecon.vehicleappraisal.Apis.PhotoPost;
import ca.galtevia.rapidrecon.vehicleappraisal.Apis.SectionItemPhotoPost;
import ca.galtevia.rapidrecon.vehicleappraisal.Apis.SectionItemPost;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.UploadStatus;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.UploadStatusDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Vehicle.VehicleModel;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Vehicle.VehiclesDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;

import java.util.List;

public class UploadQueue {
    /**
     * Read when the class loads, so the application context must exist before UploadQueue is first
     * used.
     */
    public static final Context CONTEXT = MainApplication.getAppContext();
    public static final VehiclesDbHelper VEHICLES_DB_HELPER = new VehiclesDbHelper(CONTEXT);
    public static final UploadStatusDbHelper UPLOAD_STATUS_DB_HELPER = new UploadStatusDbHelper(CONTEXT);

    /**
     * Vehicle cache keyed by vehicle id. Because it is static it is never cleared here and carries
     * over across UploadQueue instances.
     */
    public static SparseArray<VehicleModel> vehicleModels = new SparseArray<>();
    private final boolean isReady;
    private List<UploadStatus> queueList;

    public UploadQueue(){
        // The constructor is the claim on the shared flag: while another run holds it, this
        // instance stays not ready and queueList remains null.
        if(!MainApplication.isQueueProcessing) {
            MainApplication.isQueueProcessing = true;
            // Sequentially load the queue
            bootQueue();
            this.isReady = true;
        }else{
            this.isReady = false;
        }
    }

    /**
     * Call this only when isReady() is true, since otherwise queueList was never loaded. Only one
     * item is started per call, and the other eligible items stay in queueInProcess.
     */
    public void processQueue(){
        for(UploadStatus queueItem : queueList){
            // An item is taken only if it is ready, its vehicle was found and cached by bootQueue,
            // and its id is not already in progress, so calling this again never adds duplicates.
            if(queueItem.readyForUpload()
                && vehicleModels.get(queueItem.getVehicle_id(), null) != null
                && MainApplication.queueInProcess.get(queueItem.getId(), null) == null){

                MainApplication.queueInProcess.put(queueItem.getId(), queueItem);
            }
        }

        // SparseArray keeps its keys in ascending order. For example, if items 7 and 3 are both
        // eligible, keyAt(0) is 3, so item 3 is posted first.
        if(MainApplication.queueInProcess.size() > 0){
            // Start with the first queued item
            uploadQueue(MainApplication.queueInProcess.get(MainApplication.queueInProcess.keyAt(0)));
        }else{
            // Nothing to process
            MainApplication.isQueueProcessing = false;

        }

    }

    /**
     * The item's vehicle must already be cached in vehicleModels, because its token and vehicle id
     * are read from there.
     */
    public static void uploadQueue(UploadStatus queueItem){
        // The post-process callback is created once and shared by every post this method starts.
        if(MainApplication.uploadQueuePostProcess == null) {
            MainApplication.uploadQueuePostProcess = new UploadQueuePostProcess();
        }
        VehicleModel vehicleModel = vehicleModels.get(queueItem.getVehicle_id());

        // An upload type that matches none of the four branches starts no post, and nothing is
        // saved or changed.
        if(queueItem.getUpload_type().equals(UploadStatusDbHelper.UPLOAD_TYPE_SECTION_ITEMS)){
            // Process SectionItemModel Post
            queueItem.setAttempts(1);
            queueItem.save();
            // Putting the item again under the same id overwrites its existing entry, so the map
            // never holds two entries for one item.
            MainApplication.queueInProcess.put(queueItem.getId(),  queueItem);
            new SectionItemPost(vehicleModel.getToken(), vehicleModel.getVehicle_id(), MainApplication.uploadQueuePostProcess, queueItem).execute();
        }else if(queueItem.getUpload_type().equals(UploadStatusDbHelper.UPLOAD_TYPE_ADDITIONAL_OPTIONS)){
            // Process AdditionalItemModel Post
            queueItem.setAttempts(1);
            queueItem.save();
            MainApplication.queueInProcess.put(queueItem.getId(), queueItem);
            new AdditionalItemPost(vehicleModel.getToken(), vehicleModel.getVehicle_id(), MainApplication.uploadQueuePostProcess, queueItem).execute();
        }else if(queueItem.getUpload_type().equals(UploadStatusDbHelper.UPLOAD_TYPE_SECTION_ITEMS_PHOTOS)){
            // Process SectionItemPhotoModel Post
            queueItem.setAttempts(1);
            queueItem.save();
            MainApplication.queueInProcess.put(queueItem.getId(), queueItem);
            new SectionItemPhotoPost(vehicleModel.getToken(), vehicleModel.getVehicle_id(), MainApplication.uploadQueuePostProcess, queueItem).execute();
        }else if(queueItem.getUpload_type().equals(UploadStatusDbHelper.UPLOAD_TYPE_PHOTOS)){
            // Process PhotoModel Post
            queueItem.setAttempts(1);
            queueItem.save();
            MainApplication.queueInProcess.put(queueItem.getId(),  queueItem);
            new PhotoPost(vehicleModel.getToken(), vehicleModel.getVehicle_id(), MainApplication.uploadQueuePostProcess, queueItem).execute();
        }
    }


    /**
     * Replaces both shared maps with empty ones and clears the processing flag, so the next
     * UploadQueue can load the queue again.
     */
    protected void processedQueue(){
        // Clear Process Queue
        MainApplication.queueInProcess = new SparseArray<>();

        // Clear Queue Processed
        MainApplication.queueProcessed = new SparseArray<>();

        // One Pass only
        MainApplication.isQueueProcessing = false;

    }

    protected void bootQueue(){
        queueList  = UPLOAD_STATUS_DB_HELPER.getReadyForUpload();
        for(UploadStatus queueItem : queueList){

            // A vehicle that is already cached is not read again. If the database has no row for
            // the vehicle, nothing is cached, and processQueue then skips that vehicle's items.
            if(vehicleModels.get(queueItem.getVehicle_id(), null) == null){

               VehicleModel vehicleModel = VEHICLES_DB_HELPER.getOne(queueItem.getVehicle_id());
                if(vehicleModel != null){
                    vehicleModels.put(queueItem.getVehicle_id(), vehicleModel);
                }
            }

        }
    }

    public List<UploadStatus> getQueueList() {
        return queueList;
    }

    public boolean isReady() {
        return isReady;
    }
}
