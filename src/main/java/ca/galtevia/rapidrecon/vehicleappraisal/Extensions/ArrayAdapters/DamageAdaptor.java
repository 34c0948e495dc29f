/*
 * Adapts section item options for a damage picker and chooses each row's label from the option
 * together with the modal and damage types given at construction. An option titled "-" or with
 * condition type 1 is treated as having no damage. It shows the "no damage" string, or the
 * "remove" string when the picker removes damage. Any other option shows its own title, except
 * that a toggle picker shows "yes" for an "on" title.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Extensions.ArrayAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.SectionItemOption;
import ca.galtevia.rapidrecon.vehicleappraisal.R;

import java.util.List;

public class DamageAdaptor extends ArrayAdapter<SectionItemOption> {

    private final Context context;
    private final List<SectionItemOption> sectionItemOptionItems;
    private final LayoutInflater inflater;
    private final DamageType damageType;
    private final DamageModalType damageModalType;

    public DamageAdaptor(Context context, int textViewResourceId,
                         List<SectionItemOption> objects,
                         DamageModalType damageModalType,
                         DamageType damageType) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.sectionItemOptionItems = objects;
        this.damageModalType = damageModalType;
        this.damageType = damageType;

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


    /**
     * Inflates a fresh damage row each call; the helper text is always hidden.
     */
    private View getCustomView(int position, View convertView, ViewGroup parent) {
        View rowView = inflater.inflate(R.layout.damage_row_layout, parent, false);

        TextView textView = (TextView) rowView.findViewById(R.id.damage_label);
        TextView helperTextView = (TextView) rowView.findViewById(R.id.damage_helper);

        helperTextView.setVisibility(View.GONE);

        SectionItemOption sectionItemOptionItem = getSectionItemOptionForPosition(position);

        // getTitle must not return null because trim is called on it. Example: title " - " trims
        // to "-" and takes this branch, and so does "Dent" with condition type 1.
        if (sectionItemOptionItem.getTitle().trim().toLowerCase().equals("-") || sectionItemOptionItem.getCondition_type() == 1) {
            textView.setText(context.getResources().getString(R.string.no_damage));
            // With RemoveDamage the no-damage entry is relabelled as the remove action.
            if (this.damageType == DamageType.RemoveDamage) {
                textView.setText(context.getResources().getString(R.string.remove));
            }
        } else {
            textView.setText(sectionItemOptionItem.getTitle());
            if (this.damageModalType == DamageModalType.Toggle) {
                // Matching ignores case and surrounding spaces: "On" in a Toggle picker shows
                // "yes", while in a Generic picker it stays "On".
                if (sectionItemOptionItem.getTitle().trim().toLowerCase().equals("on")) {
                    // Uses the resource-id overload, so the string is resolved from resources.
                    textView.setText(R.string.yes);
                }
            }
        }

        return rowView;
    }

    /**
     * Returns the element at pos; out-of-range positions throw from List.get.
     */
    public SectionItemOption getSectionItemOptionForPosition(int pos) {

        SectionItemOption option = sectionItemOptionItems.get(pos);
        if(option == null) { return null; }

        return option;
    }


    /**
     * Among these values only Toggle changes a label here.
     */
    public enum DamageModalType {
        Generic,
        TireInfo,
        Count,
        Toggle
    }

    /**
     * Only RemoveDamage changes a label here, turning the no-damage entry into "remove".
     */
    public enum DamageType {
        AddDamage,
        RemoveDamage
    }
}
