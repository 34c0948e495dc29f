/*
 * Lists interior color choices in the vertical color item layout, binding the entry at each
 * position to a label and a tinted round button. Data comes from the GenericColorInfo list given
 * to the constructor and is read row by row in onBindViewHolder whenever the layout manager asks
 * for a row. A tap reports the row's adapter position to the ColorClickListener and leaves
 * selection handling to its owner. Since the list is stored as passed, changes to it show only
 * after a notify call on this adapter.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Extensions.RecyclerViewAdapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.ApiModels.VehicleColor;
import ca.galtevia.rapidrecon.vehicleappraisal.R;

import java.util.ArrayList;

/**
 * Color picker interior
 */
public class InteriorColorPicker extends RecyclerView.Adapter<InteriorColorPicker.ViewHolder> {
    private ArrayList<VehicleColor.GenericColorInfo> mDataset;

    private ColorClickListener colorClickListener;

    public InteriorColorPicker(ArrayList<VehicleColor.GenericColorInfo> myDataset, ColorClickListener colorClickListener) {
        mDataset = myDataset;

        this.colorClickListener = colorClickListener;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public InteriorColorPicker.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.colors_picker_item, parent, false);

        return new ViewHolder(itemView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(InteriorColorPicker.ViewHolder holder, int position) {

        // get element from your dataset at this position
        // replace the contents of the view with that element
        VehicleColor.GenericColorInfo colorInfo = mDataset.get(position);

        holder.colorName.setText(colorInfo.toString());

        // trim removes spaces around the value before parsing. Text that Color.parseColor cannot
        // read throws IllegalArgumentException during the bind.
        int colorCode = Color.parseColor(colorInfo.getRgbValueWithHash().trim());

        // Each state set holds one attribute, negated to mean the state is absent. With every
        // color the same, disabled or pressed rows look like enabled ones.
        int[][] states = new int[][] { new int[] { android.R.attr.state_enabled}, // enabled
                new int[] {-android.R.attr.state_enabled}, // disabled
                new int[] {-android.R.attr.state_checked}, // unchecked
                new int[] { android.R.attr.state_pressed}  // pressed
        };

        int[] colors = new int[] {
                colorCode,
                colorCode,
                colorCode,
                colorCode
        };


        ColorStateList csl = new ColorStateList(states, colors);
        holder.colorView.setBackgroundTintList(csl);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        FloatingActionButton colorView;
        TextView colorName;

        ViewHolder(final View itemView) {
            super(itemView);
            colorView = (FloatingActionButton) itemView.findViewById(R.id.colorView);
            colorName = (TextView) itemView.findViewById(R.id.colorViewName);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position comes from the adapter at tap time, so it follows later inserts or
            // moves rather than the position this row was bound at.
            colorClickListener.itemSelected(getAdapterPosition());
        }
    }
}
