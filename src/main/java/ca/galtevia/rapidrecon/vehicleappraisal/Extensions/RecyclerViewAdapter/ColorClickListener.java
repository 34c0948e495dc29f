/*
 * Callback that a color picker adapter calls with the tapped row's position.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Extensions.RecyclerViewAdapter;

public abstract class ColorClickListener {
    public abstract void itemSelected(int position);
}
