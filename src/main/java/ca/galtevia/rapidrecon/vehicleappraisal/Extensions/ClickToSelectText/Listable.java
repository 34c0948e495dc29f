package ca.galtevia.rapidrecon.vehicleappraisal.Extensions.ClickToSelectText;

/**
 * Anything shown in a click-to-select list must supply its display text.
 */
public interface Listable {
    /**
     * Return the name to display in the list.
     */
    String getLabel();
}
