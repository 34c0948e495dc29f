/*
 * Background service that posts the dashboard photo for the current vehicle session and reacts to
 * how the post turns out. onCreate builds a DashboardPhotoPost from the session singletons' token
 * and vehicle id and passes this service as its outcome callback. onHandleIntent then runs that
 * post on the IntentService worker thread. A failure or a lost connection asks
 * MainApplication.startServiceLater for another start of this service before stopping. Success and
 * invalid data stop the service without scheduling anything, so only those two outcomes end the
 * retries.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Services;

import android.app.IntentService;
import android.content.Intent;

import ca.galtevia.rapidrecon.vehicleappraisal.Apis.DashboardPhotoPost;
import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;
import ca.galtevia.rapidrecon.vehicleappraisal.Services.Interfaces.DashboardPhotoPostAble;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionParser;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionSingleton;

/**
 * Section Dashboard Photo Save Service:<br>
 *     Async handling of photo upload<br>
 */
public class DashboardPhotoSaveService extends IntentService implements DashboardPhotoPostAble {
    private DashboardPhotoPost dashboardPhotoPost;

    public DashboardPhotoSaveService(){
        super("Dashboard Photo Save");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // VehicleSessionParser must hold a vehicle when the service is created, or getId fails
        // here. The token and id are read once per instance, so each rescheduled start reads the
        // session again.
        dashboardPhotoPost = new DashboardPhotoPost(VehicleSessionSingleton.getsInstance().getVehicleToken(), this, VehicleSessionParser.getsInstance().getVehicle().getId(), this);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        uploadPhoto();
    }

    @Override
    public void processFailedInternetConnection() {
        // No connection: an alarm starts a fresh run of this service a minute from now, then this
        // instance stops.
        Intent dashboardPhotoSaveService = new Intent(this, DashboardPhotoSaveService.class);
        MainApplication.startServiceLater(dashboardPhotoSaveService);
        stopSelf();
    }

    @Override
    public void processSuccess(String response) {
        stopSelf();
    }

    @Override
    public void processFail(String response) {
        // A failed post is retried in the same way as a lost connection, by scheduling a new start
        // of this service.
        Intent dashboardPhotoSaveService = new Intent(this, DashboardPhotoSaveService.class);
        MainApplication.startServiceLater(dashboardPhotoSaveService);
        stopSelf();
    }

    @Override
    public void processInvalidData() {
        // Unlike a failure, invalid data ends the service without scheduling another attempt.
        stopSelf();
    }

    // Upload Photo
    private void uploadPhoto(){
        dashboardPhotoPost.execute();
    }
}
