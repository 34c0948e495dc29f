/*
 * Lists VIN search results and reports the one the user picks. The list is passed in at
 * construction and swapped by reset, which redraws every row, and onBindViewHolder fills each row
 * with the result's vin and yearMakeModel. Taps on a row or on its start button both go through
 * the ViewHolder to itemSelected. itemSelected looks up the result at the holder's current
 * position and passes it to the VinSearchChangeListener given to the constructor.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Extensions.RecyclerViewAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import ca.galtevia.rapidrecon.vehicleappraisal.Apis.Parsers.RapidReconVinSearchParser;
import ca.galtevia.rapidrecon.vehicleappraisal.R;

import java.util.List;

public class VinSearchAdapter extends RecyclerView.Adapter<VinSearchAdapter.ViewHolder>
{
    /**
     * Fixed for the adapter's lifetime; only the result list can be replaced.
     */
    protected final VinSearchChangeListener vinSearchChangeListener;
    /**
     * Read for every bind, the item count and each selection, so it must not be null; an empty
     * list shows no rows.
     */
    protected List<RapidReconVinSearchParser.RapidReconVinSearchData> vinSearchResults;

    public VinSearchAdapter(VinSearchChangeListener vinSearchChangeListener, List<RapidReconVinSearchParser.RapidReconVinSearchData> vinSearchResults) {
        this.vinSearchChangeListener = vinSearchChangeListener;
        this.vinSearchResults = vinSearchResults;
    }

    public void reset(List<RapidReconVinSearchParser.RapidReconVinSearchData> vinSearchResults) {
        this.vinSearchResults = vinSearchResults;
        this.notifyDataSetChanged();
    }

    @Override
    public VinSearchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vin_search_item, parent, false);

        return new VinSearchAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(VinSearchAdapter.ViewHolder holder, int position) {
        RapidReconVinSearchParser.RapidReconVinSearchData rapidReconVinSearchData = vinSearchResults.get(position);
        holder.vinSearchItemLabel.setText(rapidReconVinSearchData.vin);
        holder.vinSearchItemDescLabel.setText(rapidReconVinSearchData.yearMakeModel);
        // The background is set again on every bind, so each row, new or recycled, gets the ripple
        // drawable.
        holder.itemView.setBackgroundResource(R.drawable.ripple_button);

    }

    @Override
    public int getItemCount() {
        return vinSearchResults.size();
    }

    public void itemSelected(int adapterPosition) {
        vinSearchChangeListener.selectedItem(vinSearchResults.get(adapterPosition));
    }

    /**
     * Receives the chosen result; the adapter itself keeps no record of the selection.
     */
    public interface VinSearchChangeListener {
        void selectedItem(RapidReconVinSearchParser.RapidReconVinSearchData vinSearchData);
    }

    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public final View itemView;
        public final TextView vinSearchItemLabel;
        public final TextView vinSearchItemDescLabel;
        public final ImageButton vinSearchItemStart;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // Listeners are attached once, when the holder is created, not on each bind; they find
            // the row at click time through getAdapterPosition, so a recycled holder needs no
            // rewiring.
            this.itemView.setOnClickListener(this);
            this.vinSearchItemLabel = (TextView) this.itemView.findViewById(R.id.vinSearchItemLabel);
            this.vinSearchItemDescLabel = (TextView) this.itemView.findViewById(R.id.vinSearchItemDescLabel);
            this.vinSearchItemStart = (ImageButton) this.itemView.findViewById(R.id.vinSearchItemStart);
            // The start button shares the row's handler, so it selects the same result as tapping
            // the row.
            this.vinSearchItemStart.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            VinSearchAdapter.this.itemSelected(this.getAdapterPosition());
        }
    }
}
