/*
 * Shows a pane's additional options as a single-choice list. reset or changeSection hands the
 * adapter an InspectionThirdPane and redraws every row. onBindViewHolder labels each row from that
 * pane's option list and highlights the row whose position matches the pane's selected id. A tap
 * goes through the ViewHolder to itemSelected, which writes the tapped position back into the pane
 * and redraws, so the pane holds the selection across rebinding and recycling. One of reset or
 * changeSection must run before the list is laid out, since getItemCount and onBindViewHolder read
 * the pane directly.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Extensions.RecyclerViewAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.AdditionalOption;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.AdditionalOptionResultsDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.InspectionThirdPane;
import ca.galtevia.rapidrecon.vehicleappraisal.R;

public class PaneThreeAdditionalOptionsAdapter extends RecyclerView.Adapter<PaneThreeAdditionalOptionsAdapter.ViewHolder> {
    InspectionThirdPane inspectionThirdPane = null;
    AdditionalOptionResultsDbHelper additionalOptionResultsDbHelper;
    int selectedPosition;

    public PaneThreeAdditionalOptionsAdapter() {

    }

    /**
     * Swaps in a new pane and redraws all rows, the same as changeSection.
     */
    public void reset(InspectionThirdPane inspectionThirdPane) {
        this.inspectionThirdPane = inspectionThirdPane;
        this.notifyDataSetChanged();
    }

    @Override
    public PaneThreeAdditionalOptionsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pane_three_item, parent, false);

        return new PaneThreeAdditionalOptionsAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PaneThreeAdditionalOptionsAdapter.ViewHolder holder, int position) {
        AdditionalOption additionalOption = inspectionThirdPane.getAdditionalOptions().get(position);

        assert additionalOption != null;
        holder.paneThreeLabel.setText(additionalOption.getName());
        // The tick is hidden on every bind, and alpha, enabled state and click listener are set
        // again, so a recycled row keeps nothing from the option it showed before.
        holder.paneThreeTick.setVisibility(View.GONE);
        holder.itemView.setAlpha(1);
        holder.itemView.setEnabled(true);
        holder.itemView.setOnClickListener(holder);

        // The selected id is compared against the row position, so it holds a list index, as
        // itemSelected writes it; for example, tapping the third row stores 2, and on the redraw
        // only that row gets the selected background.
        if (inspectionThirdPane.getSelectedAdditionalId().equals(position)) {
            holder.itemView.setBackgroundResource(R.drawable.inspection_pane_three_selected_item);
            selectedPosition = position;
        }
        else {
            holder.itemView.setBackgroundResource(R.drawable.inspection_pane_three_item);
        }
    }


    @Override
    public int getItemCount() {
        return inspectionThirdPane.getAdditionalOptions().size();
    }

    public void changeSection(InspectionThirdPane inspectionThirdPane) {
        this.inspectionThirdPane = inspectionThirdPane;
        this.notifyDataSetChanged();
    }

    /**
     * Stores the position rather than an id from the option itself, then rebinds every row so the
     * old highlight is cleared and the new one is drawn.
     */
    public void itemSelected(int adapterPosition) {
        inspectionThirdPane.setSelectedAdditionalId(adapterPosition);
        this.notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public View itemView;
        public TextView paneThreeLabel;
        public ImageView paneThreeTick;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.paneThreeLabel = (TextView) this.itemView.findViewById(R.id.paneThreeItemLabel);
            this.paneThreeTick = (ImageView) this.itemView.findViewById(R.id.paneThreeItemCompleted);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the holder's position at the moment of the tap, so the
            // option now shown in this row is the one selected.
            PaneThreeAdditionalOptionsAdapter.this.itemSelected(this.getAdapterPosition());
        }
    }
}
