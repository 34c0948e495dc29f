package ca.galtevia.rapidrecon.vehicleappraisal.Extensions.RecyclerViewAdapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.Section;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.InspectionFirstPane;
import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;
import ca.galtevia.rapidrecon.vehicleappraisal.R;

public class PaneOneAdapter extends RecyclerView.Adapter<PaneOneAdapter.ViewHolder> {

    private int selectedPosition;

    private InspectionFirstPane inspectionFirstPane = null;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate your layout and pass it to view holder
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pane_one_item, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // True when a section above this row is outside the enabled list and is not the
        // highlighted selection. It is worked out from the rows above, so rows may bind in any
        // order.
        boolean isRestDisabled = false;
        for (Section above : inspectionFirstPane.getSections().subList(0, position)) {
            isRestDisabled |= !inspectionFirstPane.getEnabledList().contains(above.getId()) && inspectionFirstPane.getSelectedItem().getId() != above.getId();
        }

        Section section = inspectionFirstPane.getSections().get(position);

        holder.paneOneLabel.setText(section.getTitle());

        // A recycled holder may come from a non-special section, so both states are set.
        if (section.getIs_special() != 1) {
            holder.paneOneImage.setVisibility(View.GONE);
        } else {
            holder.paneOneImage.setVisibility(View.VISIBLE);
        }

        // The tick shows only for sections that are both mandatory and completed.
        if (inspectionFirstPane.getCompletedList().contains(section.getId()) && section.isMandatory()) {
            holder.paneOneTick.setVisibility(View.VISIBLE);
        } else {
            holder.paneOneTick.setVisibility(View.GONE);
        }

        // Defaults are restored on every bind because holders are recycled. The disabled branch
        // below then lowers alpha and turns taps off.
        holder.itemView.setAlpha(1f);
        holder.itemView.setEnabled(true);
        holder.itemView.setOnClickListener(holder);

        holder.paneOneLabel.setTextColor(ContextCompat.getColor(MainApplication.getAppContext(), R.color.default_list_item_text_color));

        // A selected section that comes after a disabled one gets no highlight and falls through
        // to the enabled-list check.
        if((inspectionFirstPane.getSelectedItem().getId() == section.getId()) && !isRestDisabled) {
            //set items selected symbol
            holder.itemView.setBackgroundResource(R.drawable.inspection_pane_one_selected_item);

            selectedPosition = position;

            if (section.isMandatory() && !inspectionFirstPane.getCompletedList().contains(section.getId())) {
                holder.paneOneLabel.setTextColor(ContextCompat.getColor(MainApplication.getAppContext(), R.color.mandatory_item));
            }

        } else if (inspectionFirstPane.getEnabledList().contains(section.getId())) {
            //set items not selected symbol
            holder.itemView.setBackgroundResource(R.drawable.inspection_pane_one_item);

            if (section.isMandatory() && !inspectionFirstPane.getCompletedList().contains(section.getId())) {
                holder.paneOneLabel.setTextColor(ContextCompat.getColor(MainApplication.getAppContext(), R.color.mandatory_item));
            }
        } else {
            //disable this item; the rows below see it as a section above them
            // Disabled rows are drawn at 30% alpha and ignore taps. Mandatory ones keep the
            // mandatory text color.
            holder.itemView.setBackgroundResource(R.drawable.inspection_pane_one_disabled_item);
            holder.itemView.setAlpha(.3f);
            holder.itemView.setEnabled(false);

            if (section.isMandatory()) {
                holder.paneOneLabel.setTextColor(ContextCompat.getColor(MainApplication.getAppContext(), R.color.mandatory_item));
            }
        }
    }

    @Override
    public int getItemCount() {
        return inspectionFirstPane.getSections().size();
    }

    /**
     * Must run before the adapter is attached, because inspectionFirstPane starts null and
     * getItemCount reads it without a check.
     */
    public void reset(InspectionFirstPane inspectionFirstPane) {
        this.inspectionFirstPane = inspectionFirstPane;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View itemView;
        TextView paneOneLabel;
        ImageView paneOneImage;
        ImageView paneOneTick;

        ViewHolder(View itemView){
            super(itemView);
            this.itemView = itemView;

            paneOneLabel = (TextView)this.itemView.findViewById(R.id.paneOneItemLabel);

            paneOneImage = (ImageView) this.itemView.findViewById(R.id.paneOneItemImage);
            paneOneTick = (ImageView) this.itemView.findViewById(R.id.paneOneItemCompleted);
        }

        @Override
        public void onClick(View view) {
            itemSelected(getAdapterPosition());
        }
    }

    /**
     * Rebinds every row, so selected and enabled styling is worked out again for the new
     * selection.
     */
    public void itemSelected(int position) {
        Section selectedItem = inspectionFirstPane.getSections().get(position);

        inspectionFirstPane.setSelectedItem(selectedItem);

        notifyDataSetChanged();
    }
}
