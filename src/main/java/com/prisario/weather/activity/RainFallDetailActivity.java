/*
 * Lists the days from a city's ten-day forecast that have precipitation, one per row, or shows an
 * empty view when none do. The City comes as a serializable "city_param" intent extra read by
 * loadCity. initViews then filters days by comparing each half-day's weather icon with
 * rainIconCodes and hands the result to DetailAdapter. DetailViewHolder shows each day's date with
 * its weekday, its maximum and minimum temperature, and the phrase of the half-day more likely to
 * bring rain.
 */
package com.prisario.weather.activity;

import accurate.local.weather.forecast.channel.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.AdHelper;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.CatchExceptionLayoutManager;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.WeatherUnits;
import com.prisario.weather.view.CustomToolbarLayout;

import java.util.ArrayList;
import java.util.List;

public class RainFallDetailActivity extends BaseActivity {

    // Weather icon codes that indicate precipitation
    private static final int[] rainIconCodes = new int[]{12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 29, 39, 40, 41, 42, 43, 44};

    private City city;

    /**
     * Same launch pattern as IndicesActivity: the city goes under "city_param", and the ad-pending
     * flag is set only when launched from MainActivity.
     */
    public static void start(BaseActivity context, City city) {
        Intent intent = new Intent(context, RainFallDetailActivity.class);
        intent.putExtra("city_param", city);
        if (context instanceof MainActivity) {
            AdHelper.setAdPending(true);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rain_fall_detail;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // If there was no intent or no city extra, city stays null and the screen closes here
        // before any view is touched.
        loadCity();
        if (city == null){
            finish();
            return;
        }
        CustomToolbarLayout toolbarLayout = rootView.findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setBackTitle(this, getResources().getString(R.string.precipitation) + " " + String.valueOf((char) 0x00b7) + " " + (city == null ? "" : city.getLocalizedCityName()));

        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        DetailAdapter adapter = new DetailAdapter(this);

        // One column with each item spanning one cell, so every day takes a full-width row.
        GridLayoutManager gridLayoutManager = new CatchExceptionLayoutManager(this, 1);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        List<OneDayWeather> list = new ArrayList<>();
        // A null or empty forecast list leaves list empty and leads to the empty view below.
        if (city.getM10DayWeather() != null && city.getM10DayWeather().size() != 0) {
            for (OneDayWeather day : city.getM10DayWeather()) {
                // A day is kept if its daytime or evening icon is in rainIconCodes, and break
                // stops after the first match so a day is added only once. Example: daytime 12
                // with evening 1 keeps the day, while daytime 1 with evening 2 drops it. Days keep
                // their forecast order.
                for (int code : rainIconCodes) {
                    if (code == day.getDaytimeWeather().getWeatherIcon() || code == day.getEveningWeather().getWeatherIcon()) {
                        list.add(day);
                        break;
                    }
                }
            }
        }
        adapter.setData(list);
        // Exactly one of the content and empty views is visible, chosen by whether any day
        // matched.
        findViewById(R.id.content).setVisibility(list.size() == 0 ? View.GONE : View.VISIBLE);
        findViewById(R.id.empty).setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void loadCity() {
        Intent intent = getIntent();
        if (intent != null) {
            city = (City) intent.getSerializableExtra("city_param");
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settins, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Holds the filtered days for the list; the list reference is kept as passed to setData.
     */
    public static class DetailAdapter extends RecyclerView.Adapter<DetailViewHolder> {
        private final Context context;

        private List<OneDayWeather> weathers;

        public DetailAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void onBindViewHolder(DetailViewHolder holder, int position) {
            holder.bind(weathers.get(position));
        }

        @Override
        public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DetailViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rain_fall_detail, parent, false));
        }

        public void setData(List<OneDayWeather> data) {
            weathers = data;
            // Redraws every row, since the whole list is replaced.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Before setData is called, weathers is null, so the list shows no rows.
            return weathers == null ? 0 : weathers.size();
        }
    }

    public static class DetailViewHolder extends RecyclerView.ViewHolder {
        private final TextView dateView;
        private final TextView maxTemperatureView;
        private final TextView minTemperatureView;
        private final TextView weatherView;

        public DetailViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.date);
            maxTemperatureView = itemView.findViewById(R.id.temperature_max);
            minTemperatureView = itemView.findViewById(R.id.temperature_min);
            weatherView = itemView.findViewById(R.id.weather);
        }

        @SuppressLint("SetTextI18n")
        public void bind(OneDayWeather data) {
            // Date and weekday are both formatted with the day's ISO 8601 time, giving
            // "<date>(<weekday>)" with no space before the parenthesis.
            dateView.setText(DateTimeUtils.formatUnitDateInZone(data.getDate(), data.getIso8601Time()) + "(" + DateTimeUtils.formatWeekdayInZone(data.getDate(), data.getIso8601Time()) + ")");
            maxTemperatureView.setText(WeatherUnits.getInstance().formatTemperature(data.getMaxTemperature(), false));
            minTemperatureView.setText(WeatherUnits.getInstance().formatTemperature(data.getMinTemperature(), false));
            // Show the phrase of the half-day with the higher precipitation probability
            if (data.getDaytimeWeather().getPrecipitationProbability() >= data.getEveningWeather().getPrecipitationProbability()) {
                // A tie goes to daytime: 40 and 40 shows the daytime phrase, while 30 and 50 shows
                // the evening one.
                weatherView.setText(data.getDaytimeWeather().getWeatherPhrase());
            } else {
                weatherView.setText(data.getEveningWeather().getWeatherPhrase());
            }
        }
    }

}
