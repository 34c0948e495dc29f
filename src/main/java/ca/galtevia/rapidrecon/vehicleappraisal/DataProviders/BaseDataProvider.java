/*
 * Empty interface with no methods, so implementing it adds no contract.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders;

public interface BaseDataProvider {
}
