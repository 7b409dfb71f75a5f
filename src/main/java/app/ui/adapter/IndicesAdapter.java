/*
 * Lists Indices items in a RecyclerView, lets the user drag them into a new order, and shows a
 * dialog with an item's name and category on tap. setIndices copies the given items into the
 * adapter's own list. onItemMove, called through ItemMoveCallback, reorders that list and writes
 * the order to WeatherPreferences as ids joined by dots. Each view holder keeps the Indices it was
 * last bound to, and its click reads that value rather than the list.
 */
package app.ui.adapter;

import accurate.local.weather.forecast.channel.R;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.WeatherIconMapper;
import app.location.DialogStyler;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.Indices;
import com.prisario.weather.utils.WeatherPreferences;
import com.prisario.weather.view.recyclerview.ItemMoveCallback;
import com.lb.library.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;

public class IndicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveCallback {
    private final BaseActivity activity;
    private final List<Indices> indices = new ArrayList<>();
    /**
     * 0 selects the large item layout; any other value selects the small one.
     */
    private final int layoutType;

    public IndicesAdapter(BaseActivity activity, int layoutType) {
        this.activity = activity;
        this.layoutType = layoutType;
    }

    @Override
    public void onItemMove(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // With fewer than two items there is nothing to reorder, so neither the list nor the saved
        // order changes.
        if (indices != null && indices.size() >= 2) {
            notifyItemMoved(from, to);
            // The item is taken out at from and put back at to, so the items between them shift by
            // one. For ids A, B, C, D, a move from 0 to 2 gives B, C, A, D.
            Indices movedItem = indices.get(from);
            indices.remove(movedItem);
            indices.add(to, movedItem);
            // Persist the new order as the item ids joined by "."
            StringBuilder builder = new StringBuilder();
            // Each move rewrites the whole sort string. For ids 3, 1 and 7 in that order it is
            // "3.1.7", with no dot after the last id.
            for (int i = 0; i < indices.size(); i++) {
                builder.append(indices.get(i).getId());
                if (i != indices.size() - 1) {
                    builder.append(".");
                }
            }
            WeatherPreferences.getInstance().setIndicesSort(builder.toString());
        }
    }


    @Override
    public void onItemClear(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

    }

    public void setIndices(List<Indices> indices) {
        this.indices.clear();
        this.indices.addAll(indices);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return indices != null ? indices.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((IndicesViewHolder) holder).bind(indices.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (layoutType == 0) {
            return new IndicesViewHolder(activity.getLayoutInflater()
                    .inflate(R.layout.layout_indices_item, parent, false));
        } else {
            return new IndicesViewHolder(activity.getLayoutInflater()
                    .inflate(R.layout.layout_indices_item_small, parent, false));
        }
    }

    class IndicesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView categoryView;
        TextView nameView;
        ImageView iconView;
        Indices indices;

        IndicesViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.indices_icon);
            nameView = itemView.findViewById(R.id.indices_name);
            categoryView = itemView.findViewById(R.id.indices_category);
            itemView.setOnClickListener(this);
        }

        void bind(Indices indices) {
            this.indices = indices;
            // The icon is set only when WeatherIconMapper finds one. On -1 the recycled image view
            // keeps whatever an earlier binding set.
            int res = WeatherIconMapper.getIndicesIcon(indices.getId());
            if (res != -1) {
                iconView.setImageResource(res);
            }
            nameView.setText(indices.getName());
            categoryView.setText(indices.getCategory());
        }

        @Override
        public void onClick(View v) {
            // A holder clicked before any bind has no Indices, so the click does nothing.
            if (indices != null) {
                // The dialog params come from DialogStyler and then take the item's name as title
                // and its category as message.
                CommonDialog.Params builder = DialogStyler.createStyledBuilder(activity);
                builder.title = indices.getName();
                builder.message = indices.getCategory();
                CommonDialog.showDialog(activity, builder);
            }
        }
    }
}
