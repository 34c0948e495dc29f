/*
 * Adapts additional option values into damage-style rows that show only the label, with the helper
 * text hidden. Both the closed and dropdown views are built by getCustomView. Two lookups let
 * callers move between an option id and its row, for example to preselect a stored value.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Extensions.ArrayAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.AdditionalOptionValue;
import ca.galtevia.rapidrecon.vehicleappraisal.R;

import java.util.List;

public class AdditionalOptionsArrayAdapter extends ArrayAdapter<AdditionalOptionValue> {

    private final Context context;
    private final List<AdditionalOptionValue> additionalOptionValues;
    private final LayoutInflater inflater;

    public AdditionalOptionsArrayAdapter(Context context, int textViewResourceId,
                                         List<AdditionalOptionValue> objects){
        super(context, textViewResourceId, objects);
        this.context = context;
        this.additionalOptionValues = objects;
        inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        // Reuses the damage row layout and inflates a fresh row on each call, ignoring
        // convertView.
        View rowView = inflater.inflate(R.layout.damage_row_layout, parent, false);

        TextView textView = (TextView) rowView.findViewById(R.id.damage_label);
        TextView helperTextView = (TextView) rowView.findViewById(R.id.damage_helper);

        // The helper line in that layout is not used for these options, so it is always hidden.
        helperTextView.setVisibility(View.GONE);

        AdditionalOptionValue additionalOptionValue = this.additionalOptionValues.get(position);

        textView.setText(additionalOptionValue.getLabel());

        return rowView;
    }

    /**
     * Scans in list order and returns the first index whose id matches, or null when none does, so
     * callers must check for null before selecting. Example: ids [4, 7, 7] with 7 gives 1.
     */
    public Integer getPosition(int additionalOptionValueId) {

        Integer pos = null;
        for (int i=0; i<this.additionalOptionValues.size(); i++) {
            AdditionalOptionValue additionalOptionValue = this.additionalOptionValues.get(i);
            if (additionalOptionValue.getId() == additionalOptionValueId) {
                pos = i;
                break;
            }
        }

        return pos;
    }

    /**
     * Same as List.get: throws when position is outside the list.
     */
    public AdditionalOptionValue getOptionValue(int position) {

        return this.additionalOptionValues.get(position);
    }


}
