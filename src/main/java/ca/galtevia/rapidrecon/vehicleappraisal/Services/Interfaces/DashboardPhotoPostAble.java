/*
 * Four outcome callbacks for a dashboard photo post, which DashboardPhotoSaveService uses to stop
 * or reschedule itself.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Services.Interfaces;

/**
 * Photo Post Interface
 */
public interface DashboardPhotoPostAble {

    void processSuccess(String response);
    void processFail(String response);
    void processFailedInternetConnection();
    void processInvalidData();

}
