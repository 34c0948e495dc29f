/*
 * Callbacks for a dashboard photo fetch: one each for a success JSON string, a failure JSON
 * string, and a lost connection.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Interfaces;

/**
 * Dashboard Photo Get Interface
 */
public interface DashboardPhotoGetAble {

    void processSuccessJsonString(String jsonString);
    void processFailedJsonString(String jsonString);
    void processFailedInternetConnection();

}
