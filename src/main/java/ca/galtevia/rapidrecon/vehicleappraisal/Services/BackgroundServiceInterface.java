/*
 * Abstract pair in which execute returns a result string and getResults accepts one.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Services;

public abstract class BackgroundServiceInterface {

    public abstract String execute();

    public abstract void getResults(String result);

}
