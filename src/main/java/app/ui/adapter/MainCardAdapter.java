/*
 * Builds the main weather screen as a RecyclerView of cards, one per key string, all showing the
 * same City. setItems supplies the ordered keys, and viewTypeOf maps each key to a numeric view
 * type. onCreateViewHolder turns that type into a holder class and layout, and onBindViewHolder
 * passes the current city to every BaseWeatherHolder. When the user drags one draggable card onto
 * another, onItemMove swaps the two keys, records both new positions in WeatherPreferences and
 * posts a CardMovedEvent. setItemTouchHelper must be called before holders are created, because
 * the helper reaches a holder only when the holder is created.
 */
package app.ui.adapter;

import accurate.local.weather.forecast.channel.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.model.CardMovedEvent;
import app.weather.holder.AirQualityHolder;
import app.weather.holder.BaseWeatherHolder;
import app.weather.holder.CurrentDetailHolder;
import app.weather.holder.CurrentHumidityHolder;
import app.weather.holder.CurrentIconHolder;
import app.weather.holder.CurrentWeatherIconHolder;
import app.weather.holder.CurrentWindHolder;
import app.weather.holder.DailyForecastHolder;
import app.weather.holder.DaysRainProbabilityHolder;
import app.weather.holder.DaysWeatherHolder;
import app.weather.holder.DaysWeatherView2Holder;
import app.weather.holder.DaysWindHolder;
import app.weather.holder.HoursWeatherHolder;
import app.weather.holder.NativeAdFallbackHolder;
import app.weather.holder.NativeAdHolder;
import app.weather.holder.NativeAdNormalHolder;
import app.weather.holder.PlaceholderHolder;
import app.weather.holder.RadarMapHolder;
import app.weather.holder.SunRiseHolder;
import app.weather.holder.SunRiseSetHolder;
import app.weather.holder.UviHolder;
import app.weather.holder.WeatherDetailHolder;
import app.weather.holder.WindSpeedHolder;

import com.prisario.weather.entity.City;
import com.prisario.weather.utils.WeatherPreferences;
import com.prisario.weather.view.recyclerview.ItemMoveCallback;
import com.lb.library.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveCallback {
    private final Context context;
    /**
     * Handed to some holders at creation. Holders created before setItemTouchHelper is called
     * receive null.
     */
    private androidx.recyclerview.widget.ItemTouchHelper itemTouchHelper;
    private final List<String> keys = new ArrayList<>();
    /**
     * Shared by every card. setCity only swaps the reference and sends no notification, so cards
     * show the new city only once they are bound again.
     */
    private City city;

    public MainCardAdapter(Context context, City city) {
        this.context = context;
        this.city = city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public void setItems(List<String> keys) {
        this.keys.clear();
        // Keys are copied only when ListUtils.getSize reports at least one, and the whole view is
        // refreshed either way.
        if (ListUtils.getSize(keys) > 0) {
            this.keys.addAll(keys);
        }
        notifyDataSetChanged();
    }

    public void setItemTouchHelper(androidx.recyclerview.widget.ItemTouchHelper helper) {
        this.itemTouchHelper = helper;
    }

    @Override
    public int getItemCount() {
        return ListUtils.getSize(keys);
    }

    /**
     * Returns a type number grouped by card family in hundreds: header styles 100 to 104, hourly
     * 200, daily styles 300 to 302, and so on. The grid form of a card is one above its plain
     * form, such as wind 600 and wind_grid 601. These numbers are also the keys for the sort
     * positions written in onItemMove, so changing one makes new writes go under a different
     * number.
     */
    public int viewTypeOf(String key) {
        switch (key) {
            case "main_ui_bm":
                return 100;
            case "main_ui_as":
                return 101;
            case "main_ui_black":
                return 102;
            case "main_ui_grid":
                return 103;
            case "main_ui_accu":
                return 104;
            case "hours":
                return 200;
            case "daily_a":
                return 300;
            case "daily_b":
                return 301;
            case "daily_c":
                return 302;
            case "air_quality":
                return 400;
            case "sun_rise_and_set":
                return 500;
            case "sun_rise_and_set_grid":
                return 501;
            case "wind":
                return 600;
            case "rainfall":
                return 700;
            case "real_feel_temp":
                return 800;
            case "visible":
                return 900;
            case "wind_grid":
                return 601;
            case "rainfall_grid":
                return 701;
            case "real_feel_temp_grid":
                return 801;
            case "visible_grid":
                return 901;
            case "uiv":
                return 1000;
            case "cloud_map":
                return 1100;
            case "rain_probable":
                return 1200;
            case "wind_condition":
                return 1300;
            case "humidity":
                return 1600;
            case "admob_native_a":
                return 1400;
            case "admob_native_b":
                return 1500;
            case "admob_native_small":
                return 1700;
        }
        // 0 matches no branch in onCreateViewHolder, so an unknown or misspelled key gets a
        // PlaceholderHolder.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        String key = keys.get(position);
        return viewTypeOf(key);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A holder that is not a BaseWeatherHolder is left as it is and gets no city.
        if (holder instanceof BaseWeatherHolder) {
            ((BaseWeatherHolder) holder).bindCity(city);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each branch inflates its own layout and passes null to setClickListener. Header, hourly
        // and daily cards (100 to 302) and air quality (400) are not given the touch helper.
        if (viewType == 100) {
            BaseWeatherHolder holder = new CurrentWeatherIconHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_main_ui_bm, parent, false));
            holder.setClickListener(null);
            return holder;
        } else if (viewType == 101) {
            BaseWeatherHolder holder = new CurrentIconHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_main_ui_as, parent, false));
            holder.setClickListener(null);
            return holder;
        } else if (viewType == 102) {
            BaseWeatherHolder holder = new CurrentWindHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_main_ui_black, parent, false));
            holder.setClickListener(null);
            return holder;
        } else if (viewType == 103) {
            BaseWeatherHolder holder = new WindSpeedHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_main_ui_grid, parent, false));
            holder.setClickListener(null);
            return holder;
        } else if (viewType == 104) {
            BaseWeatherHolder holder = new CurrentHumidityHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_main_ui_accu, parent, false));
            holder.setClickListener(null);
            return holder;
        } else if (viewType == 200) {
            BaseWeatherHolder holder = new HoursWeatherHolder(LayoutInflater.from(context)
                    .inflate(R.layout.current_pager_hours_weather_layout, parent, false));
            holder.setClickListener(null);
            return holder;
        } else if (viewType == 300) {
            BaseWeatherHolder holder = new DailyForecastHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_main_daily_weather_a, parent, false));
            holder.setClickListener(null);
            return holder;
        } else if (viewType == 301) {
            BaseWeatherHolder holder = new DaysWeatherHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_main_daily_weather_b, parent, false));
            holder.setClickListener(null);
            return holder;
        } else if (viewType == 302) {
            BaseWeatherHolder holder = new DaysWeatherView2Holder(LayoutInflater.from(context)
                    .inflate(R.layout.item_main_daily_weather_c, parent, false));
            holder.setClickListener(null);
            return holder;
        } else if (viewType == 400) {
            BaseWeatherHolder holder = new AirQualityHolder(LayoutInflater.from(context)
                    .inflate(R.layout.air_quality_layout, parent, false));
            holder.setClickListener(null);
            return holder;
        } else if (viewType == 500) {
            BaseWeatherHolder holder = new SunRiseHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_main_sun_rise_set_layout, parent, false));
            holder.setClickListener(null);
            // From the sun cards on, most full-width cards are also given the touch helper, unlike
            // the ones above.
            holder.setItemTouchHelper(itemTouchHelper);
            return holder;
        } else if (viewType == 501) {
            BaseWeatherHolder holder = new SunRiseSetHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_main_sun_rise_set_layout_grid, parent, false));
            holder.setClickListener(null);
            holder.setItemTouchHelper(itemTouchHelper);
            return holder;
        } else if (viewType == 600 || viewType == 700 || viewType == 800 || viewType == 900) {
            // The four plain detail cards share one holder class and one layout. setViewType
            // passes the type (600, 700, 800 or 900) on to the holder, and nothing else here tells
            // the four apart.
            CurrentDetailHolder holder = new CurrentDetailHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_common_weather_layout, parent, false));
            holder.setViewType(viewType);
            holder.setClickListener(null);
            holder.setItemTouchHelper(itemTouchHelper);
            return holder;
        } else if (viewType == 601 || viewType == 701 || viewType == 801 || viewType == 901 || viewType == 1600) {
            // Grid detail cards use the right-hand layout by default, while rainfall grid (701)
            // and humidity (1600) take the left-hand one. None of these holders is given the touch
            // helper.
            int resId = R.layout.item_common_weather_layout_grid_right;
            if (viewType == 701 || viewType == 1600) {
                resId = R.layout.item_common_weather_layout_grid_left;
            }
            WeatherDetailHolder holder = new WeatherDetailHolder(LayoutInflater.from(context).inflate(resId, parent, false));
            holder.setViewType(viewType);
            holder.setClickListener(null);
            return holder;
        } else if (viewType == 1000) {
            BaseWeatherHolder holder = new UviHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_uvi_layout, parent, false));
            holder.setClickListener(null);
            holder.setItemTouchHelper(itemTouchHelper);
            return holder;
        } else if (viewType == 1100) {
            BaseWeatherHolder holder = new RadarMapHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_cloup_map_layout, parent, false));
            holder.setClickListener(null);
            holder.setItemTouchHelper(itemTouchHelper);
            return holder;
        } else if (viewType == 1200) {
            BaseWeatherHolder holder = new DaysRainProbabilityHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_rain_fall_layout, parent, false));
            holder.setClickListener(null);
            holder.setItemTouchHelper(itemTouchHelper);
            return holder;
        } else if (viewType == 1300) {
            BaseWeatherHolder holder = new DaysWindHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_wind_view_delegate_layout, parent, false));
            holder.setClickListener(null);
            holder.setItemTouchHelper(itemTouchHelper);
            return holder;
        } else if (viewType == 1400) {
            // Types 1400 and 1500 inflate the same layout and differ only in holder class. 1700
            // uses the small layout.
            BaseWeatherHolder holder = new NativeAdHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_main_admob_native, parent, false));
            holder.setClickListener(null);
            holder.setItemTouchHelper(itemTouchHelper);
            return holder;
        } else if (viewType == 1500) {
            BaseWeatherHolder holder = new NativeAdNormalHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_main_admob_native, parent, false));
            holder.setClickListener(null);
            holder.setItemTouchHelper(itemTouchHelper);
            return holder;
        } else if (viewType == 1700) {
            BaseWeatherHolder holder = new NativeAdFallbackHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_main_admob_native_small, parent, false));
            holder.setClickListener(null);
            holder.setItemTouchHelper(itemTouchHelper);
            return holder;
        }
        // Reached for type 0 and any other number without a branch. The placeholder gets neither a
        // setClickListener call nor the touch helper.
        return new PlaceholderHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_main_empty, parent, false));
    }

    @Override
    public void onItemMove(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // A move goes ahead only when both the dragged card and the card under it are
        // BaseWeatherHolders whose isDragEnabled returns true. Otherwise neither keys nor
        // preferences change.
        if (!(viewHolder instanceof BaseWeatherHolder) || !((BaseWeatherHolder) viewHolder).isDragEnabled()) {
            return;
        }
        if (!(target instanceof BaseWeatherHolder) || !((BaseWeatherHolder) target).isDragEnabled()) {
            return;
        }

        // The two cards trade places instead of shifting the cards between them. With keys hours,
        // wind, uiv and a drag from 0 to 2, the list becomes uiv, wind, hours: type 200 is stored
        // with index 2, and type 1000 with index 0.
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        String fromKey = keys.get(from);
        String toKey = keys.get(to);
        notifyItemMoved(from, to);
        // Both keys are read before the swap, so each preference write pairs a card's type with
        // the position that card moves to.
        WeatherPreferences.getInstance().setMainWeatherSortIndex(viewTypeOf(fromKey), to);
        WeatherPreferences.getInstance().setMainWeatherSortIndex(viewTypeOf(toKey), from);
        Collections.swap(keys, from, to);
        // The CardMovedEvent with the city and both positions is built only after keys has been
        // swapped.
        org.greenrobot.eventbus.EventBus.getDefault().post(new CardMovedEvent(city, from, to));
    }

    @Override
    public void onItemClear(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

    }
}
