/*
 * Binds a list of City objects to rows that show the localized name and, in edit mode only, a
 * coloured AQI number. The list is shared with the caller and is never null. Taps look up the city
 * at the row's current adapter position in that shared list and pass it to OnCitySelectListener.
 */
package app.weather.core.adapter;

import accurate.local.weather.forecast.channel.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.entity.City;
import com.prisario.weather.view.aqi.AqiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists cities by name; tapping a row hands its city to the listener. In edit mode each row also
 * shows the city's air quality index ("--" while it has none).
 */
public class CityListAdapter extends RecyclerView.Adapter<CityListAdapter.CityViewHolder> {
    private final Context context;
    /**
     * Starts empty so getItemCount and binding work before setCities is called. setCities replaces
     * null with a new empty list, so this field is never null.
     */
    private List<City> cities = new ArrayList<>();
    private boolean editMode;
    private OnCitySelectListener onCitySelectListener;

    public CityListAdapter(Context context) {
        this.context = context;
    }

    public void setOnCitySelectListener(OnCitySelectListener onCitySelectListener) {
        this.onCitySelectListener = onCitySelectListener;
    }

    /**
     * The list is kept by reference, so the caller's positions stay the adapter's.
     */
    public void setCities(List<City> cities) {
        this.cities = cities == null ? new ArrayList<City>() : cities;
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        // No rebind happens here, so rows already on screen keep their old AQI visibility until
        // the caller notifies the adapter.
        this.editMode = editMode;
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CityViewHolder(LayoutInflater.from(context).inflate(R.layout.item_city_list, parent, false));
    }

    @Override
    public void onBindViewHolder(CityViewHolder holder, int position) {
        City city = cities.get(position);
        holder.nameText.setText(city.getLocalizedCityName());
        if (!editMode) {
            // Rows are recycled, so GONE has to be set on every bind in normal mode. Otherwise a
            // row reused from edit mode would still show its AQI.
            holder.aqiText.setVisibility(View.GONE);
            return;
        }
        holder.aqiText.setVisibility(View.VISIBLE);
        // A reading that exists but did not load successfully is shown as "--", the same as a
        // missing one.
        if (city.getAirQuality() != null && city.getAirQuality().isLoadSuccessful()) {
            int aqi = city.getAirQuality().getAqi();
            holder.aqiText.setText(String.valueOf(aqi));
            holder.aqiText.setTextColor(AqiUtils.getAqiColor(context, aqi));
        } else {
            holder.aqiText.setText("--");
            holder.aqiText.setTextColor(context.getResources().getColor(R.color.gray));
        }
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    class CityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView nameText;
        final TextView aqiText;

        CityViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.item_city_text);
            aqiText = itemView.findViewById(R.id.air_num);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // The position is NO_POSITION (-1) when the row is being removed or the layout is
            // pending. Passing -1 to cities.get would throw.
            if (onCitySelectListener != null && position != RecyclerView.NO_POSITION) {
                // The city is read from the list currently held, which is the caller's own list.
                onCitySelectListener.onCitySelected(cities.get(position));
            }
        }
    }

    public interface OnCitySelectListener {
        void onCitySelected(City city);
    }
}
