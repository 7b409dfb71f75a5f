/*
 * Shows City rows in one of two layouts and lets a tap add the tapped city through CityManager.
 * setCities and clearCities replace the rows and refresh the whole list. onCreateViewHolder and
 * onBindViewHolder read layoutType to pick the row layout and its text. Each CityViewHolder looks
 * up its City in the shared cities list when it is clicked. A city CityManager already contains
 * only brings up a toast; any other city is added, together with an AndroidUtil.end call on the
 * activity, in a task scheduled through DelayExecutor.
 */
package app.ui.adapter;

import accurate.local.weather.forecast.channel.R;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.CityManager;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.lb.library.AndroidUtil;
import com.lb.library.ToastUtil;
import com.lb.library.executor.DelayExecutor;

import java.util.ArrayList;
import java.util.List;

public class CitySearchAdapter extends RecyclerView.Adapter<CitySearchAdapter.CityViewHolder> {
    private BaseActivity activity;
    /**
     * setCities replaces this list instead of filling it in place, so holders must reach it
     * through the adapter each time, as onClick does.
     */
    private List<City> cities = new ArrayList<>();
    //0 为搜索界面 ，1 为热门城市界面
    private int layoutType;

    public CitySearchAdapter(BaseActivity activity, int layoutType) {
        this.activity = activity;
        this.layoutType = layoutType;
    }

    public void clearCities() {
        cities.clear();
        notifyDataSetChanged();
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // layoutType 1 picks the popular-city row; any other value, not only 0, gets the search
        // row.
        if (layoutType == 1) {
            return new CityViewHolder(activity.getLayoutInflater()
                    .inflate(R.layout.item_city_popular, parent, false));
        } else {
            return new CityViewHolder(activity.getLayoutInflater()
                    .inflate(R.layout.item_city_search, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(CityViewHolder holder, int position) {
        City city = cities.get(position);

        if (layoutType == 1) {
            // The popular layout shows the bare localized city name, even when that name is empty.
            holder.nameView.setText(city.getLocalizedCityName());
        } else {
            // Rows without a localized city name are left empty.
            if (TextUtils.isEmpty(city.getLocalizedCityName())) {
                holder.nameView.setText("");
                return;
            }
            // Builds "city, area (country)" and drops each empty part. With city Paris, area
            // Ile-de-France and an empty country the text is "Paris, Ile-de-France". With an empty
            // area and country France it is "Paris (France)".
            StringBuilder sb = new StringBuilder(city.getLocalizedCityName());
            if (!TextUtils.isEmpty(city.getLocalizedAreaName())) {
                sb.append(", ");
                sb.append(city.getLocalizedAreaName());
            }
            if (!TextUtils.isEmpty(city.getLocalizedCountryName())) {
                sb.append(" (");
                sb.append(city.getLocalizedCountryName());
                sb.append(")");
            }
            holder.nameView.setText(sb.toString());
        }
    }


    @Override
    public int getItemCount() {
        return cities.size();
    }

    public void setCities(List<City> cities) {
        this.cities.clear();
        // The given list is copied, so the clear above empties only the adapter's own list and
        // never one a caller passed in and may hand in again.
        this.cities = new ArrayList<>(cities);
        notifyDataSetChanged();
    }

    class CityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;

        CityViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.item_city_text);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A row being removed or rebound has no position.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // The City is taken from the current adapter position at click time, so it matches the
            // row as it is shown now. The Runnable holds this instance, so the delayed add uses it
            // even if the list is replaced before the task runs.
            City city = cities.get(getAdapterPosition());
            if (CityManager.getInstance().containsCity(city)) {
                ToastUtil.show(activity, R.string.city_elready_exists);
                return;
            }
            // The add and the AndroidUtil.end call run together in one task, handed to
            // DelayExecutor under the name "AddCity" with a delay of 500L, so neither happens at
            // the moment of the click.
            DelayExecutor.executeDelayed("AddCity", new Runnable() {
                @Override
                public void run() {
                    CityManager.getInstance().addCity(city);
                    AndroidUtil.end(activity);
                }
            }, 500L);

        }
    }
}
