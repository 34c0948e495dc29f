package ca.galtevia.rapidrecon.vehicleappraisal.Interfaces;

/**
 * Base Activity
 * Forces setup of UI Elements and Listeners.
 */
public interface BaseActivity {

    /**
     * Each implementing activity declares both hooks; this interface fixes no order between them.
     */
    void setUIElements();
    void setUIListeners();

}
