/*
 * Runs one pass of the upload queue for each start it receives, on the IntentService worker
 * thread, which handles starts one at a time.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Services;

import android.app.IntentService;
import android.content.Intent;

import ca.galtevia.rapidrecon.vehicleappraisal.Utils.UploadQueue;

/**
 * Upload Queue Service:<br>
 *     Started by the UploadQueueManager alarm; runs one pass of the upload queue<br>
 */
public class QueueService extends IntentService {

    public QueueService(){
        // The name given to the worker thread.
        super("Upload Queue");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A pass already running leaves the queue not ready; this start then does nothing.
        UploadQueue uploadQueue = new UploadQueue();
        if (uploadQueue.isReady()) {
            uploadQueue.processQueue();
        }
    }
}
