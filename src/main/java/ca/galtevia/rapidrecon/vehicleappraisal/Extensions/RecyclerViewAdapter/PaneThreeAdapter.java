/*
 * Lists the items of one inspection section from an InspectionThirdPane, showing a tick on
 * completed items and styling each row as selected, normal or disabled. reset or changeSection
 * swaps in the pane and rebinds everything; until one of them is called, the list is empty.
 * Binding reads the pane's item list, completed list and selected item. A tap stores the tapped
 * item as the pane's selection and rebinds all rows so that the styling follows the new selection.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Extensions.RecyclerViewAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.SectionItem;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.InspectionThirdPane;
import ca.galtevia.rapidrecon.vehicleappraisal.R;

public class PaneThreeAdapter extends RecyclerView.Adapter<PaneThreeAdapter.ViewHolder> {

    /**
     * Set to the row's position when the selected, enabled row binds. It changes only then, so
     * otherwise it keeps its earlier value.
     */
    int selectedPosition;

    InspectionThirdPane inspectionThirdPane = null;

    public void reset(InspectionThirdPane inspectionThirdPane) {
        this.inspectionThirdPane = inspectionThirdPane;

        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate your layout and pass it to view holder
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pane_three_item,parent,false);

        return new PaneThreeAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PaneThreeAdapter.ViewHolder holder, int position) {

        SectionItem sectionItem = inspectionThirdPane.getSectionItems().get(position);

        // An incomplete mandatory item disables the rows after it, but not itself. Worked out from
        // the rows above this one, so rows may bind in any order. E.g. A done, then B mandatory
        // and not done, then C: A and B are enabled, C is disabled.
        boolean isRestDisabled = false;
        for (SectionItem above : inspectionThirdPane.getSectionItems().subList(0, position)) {
            isRestDisabled |= above.isMandatory() && !inspectionThirdPane.getCompletedList().contains(above.getId());
        }

        holder.paneThreeLabel.setText(sectionItem.getTitle());

        if (!inspectionThirdPane.getCompletedList().contains(sectionItem.getId())) {
            holder.paneThreeTick.setVisibility(View.GONE);
        } else {
            holder.paneThreeTick.setVisibility(View.VISIBLE);
        }

        // Reset on every bind because a recycled holder may have been dimmed and disabled for
        // another row.
        holder.itemView.setAlpha(1f);
        holder.itemView.setEnabled(true);
        holder.itemView.setOnClickListener(holder);

        // Styling reads the flag of the rows above.
        if ((inspectionThirdPane.getSelectedItem().getId() == sectionItem.getId()) && !isRestDisabled) {
            //set items selected symbol
            holder.itemView.setBackgroundResource(R.drawable.inspection_pane_three_selected_item);
            selectedPosition = position;
        } else if (!isRestDisabled) {
            //set items not selected symbol
            holder.itemView.setBackgroundResource(R.drawable.inspection_pane_three_item);
        } else {
            //set items disabled symbol
            holder.itemView.setBackgroundResource(R.drawable.inspection_pane_three_disabled_item);

            // The selected item also lands here when isRestDisabled is true, so a selection below
            // an incomplete mandatory item is drawn dimmed and not as selected.
            holder.itemView.setAlpha(.3f);
            holder.itemView.setEnabled(false);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 before reset or changeSection, so no bind runs against a null pane.
        return inspectionThirdPane == null ? 0 : inspectionThirdPane.getSectionItems().size();
    }

    /**
     * Does the same as reset: it swaps in the pane and rebinds every row.
     */
    public void changeSection(InspectionThirdPane list) {
        inspectionThirdPane = list;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public View itemView;
        public TextView paneThreeLabel;
        public ImageView paneThreeTick;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            paneThreeLabel = (TextView)this.itemView.findViewById(R.id.paneThreeItemLabel);

            paneThreeTick = (ImageView) this.itemView.findViewById(R.id.paneThreeItemCompleted);
        }

        @Override
        public void onClick(View view) {
            itemSelected(getAdapterPosition());
        }
    }
    /**
     * Called from a row tap. The item is looked up by adapter position in the current pane, and
     * notifyDataSetChanged rebinds every row so that the previously selected row loses its
     * selected background too.
     */
    public void itemSelected(int position) {

        SectionItem selectedItem = inspectionThirdPane.getSectionItems().get(position);

        inspectionThirdPane.setSelectedItem(selectedItem);

        notifyDataSetChanged();
    }
}
