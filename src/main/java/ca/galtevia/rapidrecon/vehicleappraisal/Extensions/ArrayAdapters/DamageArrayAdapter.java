/*
 * Adapts section item options into damage rows and indexes where the first "good" and first "bad"
 * options sit. An option counts as good when its trimmed, lower-cased title is "-" or its
 * condition type is 1; every other option is bad. The constructor applies that test once to build
 * the two indexes, and getCustomView applies the same test to choose between the "no damage"
 * string and the option's title. Callers can use the indexes to jump straight to a no-damage or a
 * damaged choice, and can map option ids to and from rows.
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

public class DamageArrayAdapter extends ArrayAdapter<SectionItemOption> {

    private final Context context;
    private final List<SectionItemOption> sectionItemOptionItems;
    private final LayoutInflater inflater;
    /**
     * Index of the first good option, or null when the list has none.
     */
    protected Integer firstGoodOptionPosition;
    /**
     * Index of the first bad option, or null when the list has none.
     */
    protected Integer firstBadOptionPosition;

    public DamageArrayAdapter(Context context, int textViewResourceId,
                              List<SectionItemOption> objects){
        super(context, textViewResourceId, objects);
        this.context = context;
        this.sectionItemOptionItems = objects;
        inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // default to null
        // iterate over all and index these positions, grab always the FIRST of each
        for (int i=0; i<objects.size(); i++) {

            // The indexes are built only here, so later changes to the list are not reflected in
            // them.
            SectionItemOption sectionItemOptionItem = this.sectionItemOptionItems.get(i);

            // good option
            if (sectionItemOptionItem.getTitle().trim().toLowerCase().equals("-") || sectionItemOptionItem.getCondition_type() == 1) {

                // Only the first hit is kept. Example: titles ["Scratch", "-", "Dent"] give first
                // good 1 and first bad 0.
                if (this.firstGoodOptionPosition == null) {
                    this.firstGoodOptionPosition = i;
                }

            } else {
                // bad option
                if (this.firstBadOptionPosition == null) {
                    this.firstBadOptionPosition = i;
                }
            }
        }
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

        // Inflates a fresh row each call and ignores convertView; the helper text is always
        // hidden.
        View rowView = inflater.inflate(R.layout.damage_row_layout, parent, false);

        TextView textView = (TextView) rowView.findViewById(R.id.damage_label);
        TextView damageHelper = (TextView) rowView.findViewById(R.id.damage_helper);

        damageHelper.setVisibility(View.GONE);

        SectionItemOption sectionItemOptionItem = this.sectionItemOptionItems.get(position);

        // Uses the same good-option test as the constructor, so rows labelled "no damage" are
        // exactly those counted as good.
        if (sectionItemOptionItem.getTitle().trim().toLowerCase().equals("-") || sectionItemOptionItem.getCondition_type() == 1) {
            textView.setText(context.getResources().getString(R.string.no_damage));
        } else {
            textView.setText(sectionItemOptionItem.getTitle());

        }

        return rowView;
    }

    public Integer getFirstGoodOptionPosition() {
        return this.firstGoodOptionPosition;
    }

    public Integer getFirstBadOptionPosition() {
        return this.firstBadOptionPosition;
    }

    /**
     * Scans in list order and returns the first index with a matching id, or null when none
     * matches.
     */
    public Integer getPositionForSectionItemOptionId(int sectionItemOptionId) {

        Integer pos = null;
        for (int i=0; i<this.sectionItemOptionItems.size(); i++) {
            SectionItemOption sectionItemOptionItem = this.sectionItemOptionItems.get(i);
            if (sectionItemOptionItem.getId() == sectionItemOptionId) {
                pos = i;
                break;
            }
        }

        return pos;
    }

    /**
     * Returns the element at that position; List.get throws when the position is out of range.
     */
    public SectionItemOption getSectionItemOptionForPosition(int position) {

        SectionItemOption sectionItemOptionItem = this.sectionItemOptionItems.get(position);
        if (sectionItemOptionItem == null) {
            return null;
        }

        return sectionItemOptionItem;
    }
}
