/*
 * Shows the photo booth slots from SideMenuModel as labelled image rows, each sized to about a
 * third of the parent's height. reloadData runs in the constructor and can be called again later.
 * It rebuilds two lists: the row positions that may be tapped, and the photo type ids of the
 * enabled items. onBindViewHolder uses these lists to choose the off or on image and to dim rows
 * that are not tappable. The click handler passes a row's menu item to the listener only when its
 * position is tappable. reloadData does not notify the adapter itself, so rows change only when
 * they are rebound.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Extensions.RecyclerViewAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.SideMenuModel;
import ca.galtevia.rapidrecon.vehicleappraisal.R;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Consumer;

import java.util.ArrayList;

/**
 * Extras Photo list
 */
public class ExteriorPhotoBoothAdaptor extends RecyclerView.Adapter<ExteriorPhotoBoothAdaptor.ViewHolder> {

    private ExteriorPhotoBoothClickListener exteriorPhotoBoothClickListener;

    /**
     * Holds the positions 0..k, where k is the number of enabled items; position 0 is always
     * present after reloadData.
     */
    private ArrayList<Integer> enabledItems = new ArrayList<>();
    private ArrayList<Integer> completedItems = new ArrayList<>();

    public ExteriorPhotoBoothAdaptor(ExteriorPhotoBoothClickListener exteriorPhotoBoothClickListener) {
        this.exteriorPhotoBoothClickListener = exteriorPhotoBoothClickListener;
        reloadData();
    }
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView extPhotoBoothLabel;
        ImageView extPhotoBoothImage;

        ViewHolder(final View itemView) {
            super(itemView);
            extPhotoBoothLabel = (TextView) itemView.findViewById(R.id.extPhotoBoothLabel);
            extPhotoBoothImage = (ImageView) itemView.findViewById(R.id.extPhotoBoothImage);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (enabledItems.contains(getAdapterPosition())) {
                SideMenuModel.MenuItem menuItem = SideMenuModel.getPhotoBoothPhotos().get(getAdapterPosition());

                exteriorPhotoBoothClickListener.itemSelected(menuItem);
            }
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ExteriorPhotoBoothAdaptor.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LinearLayout itemView = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.photo_booth_item, parent, false);

        int height = parent.getMeasuredHeight();

        // Each row gets a third of the parent's measured height less 50 px; for example, a 900 px
        // parent gives 250 px rows.
        height = (height / 3) - 50;

        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.height = height;
        itemView.setLayoutParams(layoutParams);

        return new ViewHolder(itemView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ExteriorPhotoBoothAdaptor.ViewHolder holder, int position) {

        // get element from your dataset at this position
        // replace the contents of the view with that element
        SideMenuModel.MenuItem menuItem = SideMenuModel.getPhotoBoothPhotos().get(position);

        menuItem.reloadData(true);

        holder.extPhotoBoothLabel.setText(menuItem.getPhotoType().getPhotoDetails().getTitle());

        // The off image is set first and is replaced by the on image when the photo type is in
        // completedItems. An id of 0 or less sets no image, so the row keeps whatever image a
        // recycled holder last showed.
        if (menuItem.getPhotoType().getPhotoDetails().getExtPhotoOffId() > 0) {
            holder.extPhotoBoothImage.setImageResource(menuItem.getPhotoType().getPhotoDetails().getExtPhotoOffId());
        }

        if (completedItems.contains(menuItem.getPhotoType().getId())) {
            if (menuItem.getPhotoType().getPhotoDetails().getExtPhotoOnId() > 0) {
                holder.extPhotoBoothImage.setImageResource(menuItem.getPhotoType().getPhotoDetails().getExtPhotoOnId());
            }
        }

        // Alpha is set in both branches because holders are reused across positions.
        if (!enabledItems.contains(position)) {
            holder.extPhotoBoothImage.setAlpha(0.5f);
        } else {
            holder.extPhotoBoothImage.setAlpha(1f);
        }
    }

    @Override
    public int getItemCount() {
        return SideMenuModel.getPhotoBoothPhotos().size();
    }

    public void reloadData() {
        enabledItems = new ArrayList<>();
        enabledItems.add(0);

        completedItems = new ArrayList<>();

        Stream.of(SideMenuModel.getPhotoBoothPhotos()).forEach(new Consumer<SideMenuModel.MenuItem>() {
            @Override
            public void accept(SideMenuModel.MenuItem menuItem) {
                menuItem.reloadData(true);

                if (menuItem.isEnabled()) {
                    // Adds the next position, not the item's own index. With two enabled items
                    // among five, enabledItems goes [0] to [0, 1] to [0, 1, 2], so the first three
                    // rows can be tapped, whichever rows the enabled items are in.
                    enabledItems.add(enabledItems.size());
                    completedItems.add(menuItem.getPhotoType().getId());
                }
            }
        });
    }

    public interface ExteriorPhotoBoothClickListener {
        void itemSelected(SideMenuModel.MenuItem menuItem);
    }
}
