/*
 * Background service that syncs the current session's vehicle information through VehicleSync.
 * onCreate reads the token and vehicle id from the session singletons and registers this service
 * as the VehicleSyncable callback. onHandleIntent then calls execute on the worker thread. Success
 * only stops the service. A failed sync and a lost connection both schedule a later start through
 * MainApplication.startServiceLater and then stop, and this class sets no limit on how many times
 * that repeats.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Services;

import android.app.IntentService;
import android.content.Intent;

import ca.galtevia.rapidrecon.vehicleappraisal.Apis.VehicleSync;
import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;
import ca.galtevia.rapidrecon.vehicleappraisal.Services.Interfaces.VehicleSyncable;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionParser;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionSingleton;

/**
 * Vehicle Information Save Service:<br>
 *     Async handling of Vehicle upload<br>
 */
public class VehicleInformationSaveService extends IntentService implements VehicleSyncable {
    private VehicleSync vehicleSync;

    public VehicleInformationSaveService(){
        super("Vehicle Information Save");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The session must already hold a vehicle when the service is created. The token and id
        // are captured here, so a rescheduled run picks up whatever the session holds at that
        // time.
        vehicleSync = new VehicleSync(VehicleSessionSingleton.getsInstance().getVehicleToken(), this, VehicleSessionParser.getsInstance().getVehicle().getId(), this);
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
        uploadVehicle();
    }

    @Override
    public void processSuccess(String response) {
        stopSelf();
    }

    @Override
    public void processFail(String response) {
        // A failed sync sets an alarm that starts this service again a minute from now, before
        // stopping this instance, so the upload is retried.
        Intent vehicleSaveService = new Intent(this, VehicleInformationSaveService.class);
        MainApplication.startServiceLater(vehicleSaveService);
        stopSelf();
    }

    @Override
    public void processFailedInternetConnection() {
        // A lost connection takes the same retry path as processFail, so neither outcome drops the
        // upload.
        Intent vehicleSaveService = new Intent(this, VehicleInformationSaveService.class);
        MainApplication.startServiceLater(vehicleSaveService);
        stopSelf();
    }


    // Upload Vehicle
    private void uploadVehicle(){
        vehicleSync.execute();
    }
}
