/*
 * Outcome callbacks for a vehicle sync, which VehicleInformationSaveService uses to stop or retry.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Services.Interfaces;

/**
 * Vehicle Syncable Interface
 */
public interface VehicleSyncable {

    void processSuccess(String response);
    void processFail(String response);
    void processFailedInternetConnection();

}
