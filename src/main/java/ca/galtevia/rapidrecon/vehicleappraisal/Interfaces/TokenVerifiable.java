/*
 * Three outcome callbacks: one for a success JSON string, one for a failure JSON string, and one
 * for a failed internet connection.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Interfaces;

/**
 * Token Verifiable Interface
 */
public interface TokenVerifiable {

    public void processSuccessJsonString(String jsonString);
    public void processFailedJsonString(String jsonString);
    void processFailedInternetConnection();

}
