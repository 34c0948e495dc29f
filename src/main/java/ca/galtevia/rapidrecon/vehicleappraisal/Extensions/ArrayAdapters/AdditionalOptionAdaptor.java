/*
 * Adapts a list of additional option values for a spinner or list, drawing each row as a label
 * plus an icon. The icon appears only on the row whose id matches the value passed in as selected.
 * The closed view and the dropdown view both go through one private builder, so they look the
 * same. Drawing the matching row records its position, so getSelectedPos depends on that row
 * having been drawn first.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Extensions.ArrayAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.AdditionalOptionValue;
import ca.galtevia.rapidrecon.vehicleappraisal.R;

import java.util.List;

public class AdditionalOptionAdaptor extends ArrayAdapter<AdditionalOptionValue> {

    private final Context context;
    private final List<AdditionalOptionValue> additionalOptionValues;
    private final LayoutInflater inflater;
    private final DamageAdaptor.DamageType damageType;
    private final DamageAdaptor.DamageModalType damageModalType;
    private final AdditionalOptionValue selected;
    /**
     * Starts at 0 and changes only when getCustomView draws the row matching selected, so with a
     * null or absent selection it stays 0.
     */
    private Integer selectedPos = 0;

    public AdditionalOptionAdaptor(Context context, int textViewResourceId,
                                   List<AdditionalOptionValue> objects,
                                   DamageAdaptor.DamageModalType damageModalType,
                                   DamageAdaptor.DamageType damageType,
                                   AdditionalOptionValue selected) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.additionalOptionValues = objects;
        this.damageModalType = damageModalType;
        this.damageType = damageType;
        this.selected = selected;

        inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Every row can be picked; no option is greyed out.
     */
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


    private View getCustomView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused; attachToRoot is
        // false because the adapter view adds the row itself.
        View rowView = inflater.inflate(R.layout.additional_options_row_layout, parent, false);

        TextView textView = (TextView) rowView.findViewById(R.id.label);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);

        imageView.setVisibility(View.GONE);

        AdditionalOptionValue additionalOptionValue = getOptionValueForPosition(position);


        // A null selected means no row shows the icon; matching is by id, so a different object
        // with the same id still counts as selected.
        if(selected != null && additionalOptionValue.getId() == selected.getId()) {
            imageView.setVisibility(View.VISIBLE);
            this.selectedPos = position;
        }

        textView.setText(additionalOptionValue.getLabel());

        return rowView;
    }

    /**
     * Returns the element at pos; List.get throws for a position outside the list.
     */
    public AdditionalOptionValue getOptionValueForPosition(int pos) {

        AdditionalOptionValue option = additionalOptionValues.get(pos);
        if(option == null) { return null; }

        return option;
    }

    public Integer getSelectedPos() {
        return this.selectedPos;
    }


}
