/*
 * Construction runs a private setup method whose body is empty, so an instance carries no state.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Repositories;

public class VehicleSession {

    public VehicleSession() {
        setVehicleInformation();
    }

    private void setVehicleInformation() {
    }
}
