/*
 * Renders the section items of an InspectionSecondPane as a checklist that holds back progress on
 * mandatory items. reset hands over the pane and redraws, and onBindViewHolder styles each row
 * from the pane's items, completed list and selected item. A tap goes through the ViewHolder to
 * itemSelected, which stores the tapped SectionItem as the pane's selection and redraws. The
 * two-argument reset also arms a single zoom animation on a tick, played during the next bind of
 * the selected row. reset must run before layout, since every read goes through the pane.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Extensions.RecyclerViewAdapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.SectionItem;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.InspectionSecondPane;
import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;
import ca.galtevia.rapidrecon.vehicleappraisal.R;

/**
 * Every row below an incomplete mandatory item is shown disabled, whatever order the rows bind
 * in. For example, if row 2 is mandatory and not completed, rows 0 to 2 stay enabled and rows 3
 * onward are greyed.
 */
public class PaneTwoAdapter extends RecyclerView.Adapter<PaneTwoAdapter.ViewHolder> {

    /**
     * Null until reset; getItemCount and onBindViewHolder read through it.
     */
    private InspectionSecondPane inspectionSecondPane = null;
    /**
     * Set by the two-argument reset and cleared as soon as the animation starts, so one reset
     * animates at most once.
     */
    private boolean animate = false;
    /**
     * Holder from the most recent bind, overwritten at the end of each onBindViewHolder.
     */
    private ViewHolder viewToAnimate = null;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pane_two_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SectionItem sectionItem = inspectionSecondPane.getSectionItems().get(position);
        // Worked out from the rows above this one, so rows may bind in any order.
        boolean isRestDisabled = false;
        // ORs over every row above, so one incomplete mandatory item anywhere above is enough to
        // lock this row; the loop visits position rows, so binding cost grows with the row's
        // index.
        for (SectionItem above : inspectionSecondPane.getSectionItems().subList(0, position)) {
            isRestDisabled |= above.isMandatory() && !inspectionSecondPane.getCompletedList().contains(above.getId());
        }

        holder.paneTwoLabel.setText(sectionItem.getTitle());

        if (!inspectionSecondPane.getCompletedList().contains(sectionItem.getId())) {
            holder.paneTwoTick.setVisibility(View.GONE);
        }
        else if (holder.paneTwoTick.getVisibility() == View.GONE || holder.paneTwoTick.getVisibility() == View.INVISIBLE) {
            holder.paneTwoTick.setVisibility(View.VISIBLE);
        }
        // These defaults are reapplied on each bind, so a recycled holder that was disabled, faded
        // or in the mandatory colour comes back enabled, opaque and in the normal text colour
        // unless a branch below changes it.
        holder.itemView.setAlpha(1);
        holder.itemView.setEnabled(true);
        holder.itemView.setOnClickListener(holder);
        holder.paneTwoLabel.setTextColor(
                ContextCompat.getColor(MainApplication.getAppContext(), R.color.default_list_item_text_color));

        // Selected styling applies only when no incomplete mandatory row lies above; a selected
        // row that is locked falls through to the disabled branch instead.
        if (inspectionSecondPane.getSelectedItem().getId() == sectionItem.getId() && !isRestDisabled) {

            // The tick animated is viewToAnimate's, which at this point still holds the holder
            // from the previous bind call, because it is reassigned only at the end of this
            // method.
            if (this.viewToAnimate != null && animate) {
                animate = false;
                setAnimation(viewToAnimate.paneTwoTick);
            }

            holder.itemView.setBackgroundResource(R.drawable.inspection_pane_two_selected_item);

            if (sectionItem.isMandatory() && !inspectionSecondPane.getCompletedList().contains(sectionItem.getId())) {
                holder.paneTwoLabel.setTextColor(
                        ContextCompat.getColor(MainApplication.getAppContext(), R.color.mandatory_item));
            }
        } else if (!isRestDisabled) {
            holder.itemView.setBackgroundResource(R.drawable.inspection_pane_two_item);

            if (sectionItem.isMandatory() && !inspectionSecondPane.getCompletedList().contains(sectionItem.getId())) {
                holder.paneTwoLabel.setTextColor(
                        ContextCompat.getColor(MainApplication.getAppContext(), R.color.mandatory_item));
            }

        }
        else {
            // Locked rows are faded to 30% opacity and disabled so taps on them do not select
            // them; mandatory ones still get the mandatory colour whether completed or not.
            holder.itemView.setBackgroundResource(R.drawable.inspection_pane_two_disabled_item);
            holder.itemView.setAlpha(0.3f);
            holder.itemView.setEnabled(false);

            if (sectionItem.isMandatory()) {
                holder.paneTwoLabel.setTextColor(
                        ContextCompat.getColor(MainApplication.getAppContext(), R.color.mandatory_item));
            }
        }

        viewToAnimate = holder;
    }

    private void setAnimation(View viewToAnimate)
    {
        Animation animation = AnimationUtils.loadAnimation(MainApplication.getAppContext(), R.anim.zoom_in_out);
        viewToAnimate.startAnimation(animation);
    }

    @Override
    public int getItemCount() {
        return inspectionSecondPane.getSectionItems().size();
    }

    public void reset(InspectionSecondPane inspectionSecondPane) {
        this.inspectionSecondPane = inspectionSecondPane;
        this.notifyDataSetChanged();
    }

    /**
     * Sets the flag first, then delegates to reset, so the redraw that reset requests runs with
     * the animation armed.
     */
    public void reset(InspectionSecondPane inspectionSecondPane, Boolean animate) {
        this.animate = animate;
        this.reset(inspectionSecondPane);
    }

    /**
     * The selection is stored as the SectionItem and binding matches it by id, so the highlight
     * follows the item rather than a position.
     */
    public void itemSelected(int adapterPosition) {
        SectionItem sectionItem = inspectionSecondPane.getSectionItems().get(adapterPosition);
        inspectionSecondPane.setSelectedItem(sectionItem);
        this.notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener
    {
        View itemView;
        TextView paneTwoLabel;
        ImageView paneTwoTick;

        ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.paneTwoLabel = (TextView) this.itemView.findViewById(R.id.paneTwoItemLabel);
            this.paneTwoTick = (ImageView) this.itemView.findViewById(R.id.paneTwoItemCompleted);
        }

        @Override
        public void onClick(View v) {
            itemSelected(getAdapterPosition());
        }
    }
}
