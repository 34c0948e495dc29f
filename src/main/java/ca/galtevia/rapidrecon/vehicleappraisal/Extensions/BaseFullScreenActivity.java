/*
 * Adds nothing; it inherits the menu field and default item handling.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Extensions;

public class BaseFullScreenActivity extends BaseAdaptorActivity {
}
