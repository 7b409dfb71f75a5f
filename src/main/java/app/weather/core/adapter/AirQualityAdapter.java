/*
 * Shows one cell per entry of names, with the value of the current reading coloured by its level,
 * or "--" in gray while there is no reading. Each cell's position is used directly as the
 * pollutant type for both the value and its colour. setAirQuality swaps the reading and rebinds
 * every cell. A tap forwards that same position to the listener.
 */
package app.weather.core.adapter;

import accurate.local.weather.forecast.channel.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.weather.card.callback.IndexClickListener;

import com.prisario.weather.entity.AirQuality;
import com.prisario.weather.view.aqi.AqiUtils;

/**
 * Grid of the pollutants of one air quality reading, one cell per name. A cell's position is the
 * pollutant type of AirQuality.getValueByType (0 pm25 ... 5 co); its value is coloured by the
 * level of that pollutant. A tap hands the position to the listener.
 */
public class AirQualityAdapter extends RecyclerView.Adapter<AirQualityAdapter.IndexViewHolder> {
    private final Context context;
    private final String[] names;
    /**
     * Stays null until setAirQuality is called, and may be set back to null, which returns every
     * cell to "--".
     */
    private AirQuality airQuality;
    private IndexClickListener indexClickListener;

    public AirQualityAdapter(Context context, String[] names) {
        this.context = context;
        this.names = names;
    }

    public void setAirQuality(AirQuality airQuality) {
        this.airQuality = airQuality;
        // Every cell's text and colour depend on the reading, so the whole grid is rebound rather
        // than single items.
        notifyDataSetChanged();
    }

    public void setIndexClickListener(IndexClickListener indexClickListener) {
        this.indexClickListener = indexClickListener;
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IndexViewHolder(LayoutInflater.from(context).inflate(R.layout.item_air_quality_index, parent, false));
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        holder.nameText.setText(names[position]);
        // Without a reading the cell shows "--" in the neutral colour.
        if (airQuality == null) {
            holder.valueText.setText("--");
            holder.valueText.setTextColor(context.getResources().getColor(R.color.gray));
        } else {
            // The order of names must follow the type order, because a cell's position is also its
            // pollutant type: the cell at position 0 passes type 0 both to getValueByType and to
            // getAqiColorByType.
            int value = airQuality.getValueByType(position);
            holder.valueText.setText(String.valueOf(value));
            holder.valueText.setTextColor(AqiUtils.getAqiColorByType(context, position, value));
        }
    }

    @Override
    public int getItemCount() {
        // A null names array gives an empty grid instead of throwing, so the cell count always
        // follows names and not the reading.
        return names == null ? 0 : names.length;
    }

    class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView valueText;
        final TextView nameText;

        IndexViewHolder(View itemView) {
            super(itemView);
            valueText = itemView.findViewById(R.id.item_num_txt);
            nameText = itemView.findViewById(R.id.item_name_txt);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (indexClickListener != null) {
                // The listener receives the position, which is the pollutant type. It does not
                // receive the value shown.
                indexClickListener.onIndexClick(v.getContext(), getAdapterPosition());
            }
        }
    }
}
