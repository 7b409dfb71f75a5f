/*
 * Shows a city's ten-day forecast as a one-column list in which each row splits a day into a
 * daytime panel and an evening panel. start packs the city and a row index into the intent, and
 * initViews reads them back, fills the adapter from city.getM10DayWeather() and scrolls to that
 * row. The activity is on the EventBus from initViews until onDestroy, and in that time onEvent
 * may replace the city's current weather. Tapping a row's date, day panel or night panel opens
 * DaysWeatherActivity with the same city and row position, plus a flag that is true only for the
 * night panel.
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

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.Subscribe;
import app.cache.model.CurrentWeatherResult;
import app.data.AdHelper;
import app.data.WeatherIconMapper;
import org.greenrobot.eventbus.EventBus;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.BaseWeather;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.CatchExceptionLayoutManager;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.ImageAnimator;
import com.prisario.weather.utils.ThemeType;
import com.prisario.weather.utils.WeatherUnits;
import com.prisario.weather.utils.WeatherUtils;
import com.prisario.weather.view.AnimatedImageView;
import com.prisario.weather.view.CustomToolbarLayout;
import com.lb.library.ListUtils;
import com.lb.library.LogUtils;

import java.util.List;

public class DaysWeatherDetailActivity extends BaseActivity {

    public static final String TAG = DaysWeatherDetailActivity.class.getSimpleName();

    /**
     * Launches the screen for one city and day. The extra keys "city_param" and "index_param" must
     * match the keys that readIntentArguments reads. The city travels as a Serializable extra, and
     * the pending-ad flag is set before the activity starts.
     */
    public static void start(BaseActivity activity, City city, int index) {
        Intent intent = new Intent(activity, DaysWeatherDetailActivity.class);
        intent.putExtra("city_param", city);
        intent.putExtra("index_param", index);
        AdHelper.setAdPending(true);
        activity.startActivity(intent);
    }

    private City city;
    private int dayIndex;

    /**
     * Without an intent the activity finishes. A missing index falls back to 0, the first day. A
     * missing city leaves city null, and initViews checks for that.
     */
    private void readIntentArguments() {
        if (getIntent() != null) {
            city = (City) getIntent().getSerializableExtra(("city_param"));
            dayIndex = getIntent().getIntExtra("index_param", 0);
        } else {
            finish();
        }
    }

    @Override
    protected void initViews(View view, Bundle bundle) {
        // Registration comes before the early return for a null city, so onDestroy's unregister
        // always has a matching registration, even when the screen closes at once.
        EventBus.getDefault().register(this);
        readIntentArguments();
        if (city == null) {
            finish();
            return;
        }
        CustomToolbarLayout customToolbarLayout = findViewById(R.id.custom_toolbar_layout);
        customToolbarLayout.setBackTitle(this, getResources().getString(R.string.daily) + " \u00b7 " + (city == null ? "" : city.getLocalizedCityName()));

        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        DaysWeatherAdapter adapter = new DaysWeatherAdapter(this);

        // The span count is 1 and the lookup returns 1 for every position, so each day row takes
        // the whole width.
        final GridLayoutManager layoutManager = new CatchExceptionLayoutManager(this, 1);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The list is set before scrolling so that dayIndex refers to a row of the loaded ten-day
        // list.
        adapter.setWeathers(city.getM10DayWeather());
        recyclerView.scrollToPosition(dayIndex);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_days_weather_detail;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settins, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Only results whose description equals this class's TAG and whose city matches the shown city
     * are taken. For example, a result tagged by another screen is ignored even when it is for the
     * same city. Only the city's current weather changes here; the list of daily rows is not
     * redrawn.
     */
    @Subscribe
    public void onEvent(CurrentWeatherResult eventCurrentWeather) {
        LogUtils.log("onEvent EventCurrentWeather()");
        if (TAG.equals(eventCurrentWeather.getDescription()) && WeatherUtils.isSameCity(city, eventCurrentWeather.getCity())) {
            // cached data does not replace weather already loaded in the current language
            if (eventCurrentWeather.isSelected() && city.getCurrentWeather() != null
                    && WeatherUtils.isCurrentLanguage(city.getCurrentWeather().getLanguage())) {
                return;
            }

            city.setCurrentWeather(eventCurrentWeather.currentWeather);
        }
    }

    /**
     * Shows one row per OneDayWeather. The row count follows ListUtils.getSize of the held list.
     */
    public class DaysWeatherAdapter extends RecyclerView.Adapter<DayWeatherViewHolder> {

        /**
         * Used only to get the LayoutInflater for new rows.
         */
        private final Context context;
        /**
         * Stays null until setWeathers is called. onBindViewHolder is only called for positions
         * below getItemCount, so it indexes the list without checks.
         */
        private List<OneDayWeather> weathers;

        public DaysWeatherAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void onBindViewHolder(DayWeatherViewHolder holder, int position) {
            holder.bind(weathers.get(position), position);
        }

        @Override
        public DayWeatherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DayWeatherViewHolder(LayoutInflater.from(context).inflate(R.layout.item_days_weather_detail, parent, false));
        }

        /**
         * Keeps a reference to the caller's list and redraws every row.
         */
        public void setWeathers(List<OneDayWeather> weathers) {
            this.weathers = weathers;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(weathers);
        }
    }

    /**
     * Holds one day row. The day and night panels are built from the same child ids, so each field
     * is looked up under its own panel view to tell the two apart.
     */
    public class DayWeatherViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView dateText;
        private final AnimatedImageView dayIcon;
        private final TextView dayDesc;
        private final TextView dayRiseSetText;
        private final TextView dayRiseSetTime;
        private final AppCompatImageView dayTempIcon;
        private final TextView dayTemp;
        private final TextView dayWind;
        private final TextView dayRain;
        private final AnimatedImageView nightIcon;
        private final TextView nightDesc;
        private final TextView nightRiseSetText;
        private final TextView nightRiseSetTime;
        private final AppCompatImageView nightTempIcon;
        private final TextView nightTemp;
        private final TextView nightWind;
        private final TextView nightRain;
        private final AppCompatImageView dayIconPng;
        private final AppCompatImageView nightIconPng;
        /**
         * Holders are recycled between rows, so bind overwrites this on every bind; onClick reads
         * it to know which day was tapped.
         */
        private int position;

        public DayWeatherViewHolder(View itemView) {
            super(itemView);
            // The date row, the day panel and the night panel share this one listener. onClick
            // tells them apart by the view id.
            itemView.findViewById(R.id.date_layout).setOnClickListener(this);
            dateText = itemView.findViewById(R.id.date);

            View dayWeather = itemView.findViewById(R.id.day_weather);
            dayWeather.setOnClickListener(this);
            dayIcon = dayWeather.findViewById(R.id.icon);
            dayIconPng = dayWeather.findViewById(R.id.icon_png);
            dayDesc = dayWeather.findViewById(R.id.desc);
            dayRiseSetText = dayWeather.findViewById(R.id.sun_rise_set_text);
            dayRiseSetTime = dayWeather.findViewById(R.id.sun_rise_set_time);
            dayTempIcon = dayWeather.findViewById(R.id.temp_icon);
            dayTemp = dayWeather.findViewById(R.id.temp);
            dayWind = dayWeather.findViewById(R.id.wind);
            dayRain = dayWeather.findViewById(R.id.rain);

            View nightWeather = itemView.findViewById(R.id.night_weather);
            nightWeather.setOnClickListener(this);
            nightIcon = nightWeather.findViewById(R.id.icon);
            nightIconPng = nightWeather.findViewById(R.id.icon_png);
            nightDesc = nightWeather.findViewById(R.id.desc);
            nightRiseSetText = nightWeather.findViewById(R.id.sun_rise_set_text);
            nightRiseSetTime = nightWeather.findViewById(R.id.sun_rise_set_time);
            nightTempIcon = nightWeather.findViewById(R.id.temp_icon);
            nightTemp = nightWeather.findViewById(R.id.temp);
            nightWind = nightWeather.findViewById(R.id.wind);
            nightRain = nightWeather.findViewById(R.id.rain);
        }

        @SuppressLint("SetTextI18n")
        public void bind(OneDayWeather oneDayWeather, int position) {
            this.position = position;
            dateText.setText(DateTimeUtils.formatUnitDateInZone(oneDayWeather.getDate(), oneDayWeather.getIso8601Time()) + " (" + DateTimeUtils.formatWeekdayInZone(oneDayWeather.getDate(), oneDayWeather.getIso8601Time()) + ")");
            BaseWeather daytimeWeather = oneDayWeather.getDaytimeWeather();
            dayDesc.setText(daytimeWeather.getWeatherPhrase());
            dayTemp.setText(WeatherUnits.getInstance().formatTemperature(oneDayWeather.getMaxTemperature(), false));
            dayWind.setText(daytimeWeather.getWindDirectionName() + " " +
                    WeatherUnits.getInstance().formatWindSpeed(daytimeWeather.getWindSpeed(), true));
            dayRain.setText(String.format(getString(R.string.percent_format), daytimeWeather.getPrecipitationProbability()));

            BaseWeather eveningWeather = oneDayWeather.getEveningWeather();
            nightDesc.setText(eveningWeather.getWeatherPhrase());
            nightTemp.setText(WeatherUnits.getInstance().formatTemperature(oneDayWeather.getMinTemperature(), false));
            nightWind.setText(eveningWeather.getWindDirectionName() + " " +
                    WeatherUnits.getInstance().formatWindSpeed(eveningWeather.getWindSpeed(), true));
            nightRain.setText(String.format(getString(R.string.percent_format), eveningWeather.getPrecipitationProbability()));
            // Theme types three and four show the static PNG icon and hide the animated view. All
            // other themes set the icon on the animated view and start its animation.
            if (ThemeType.isTypeThree() || ThemeType.isTypeFour()) {
                dayIcon.setVisibility(View.GONE);
                dayIconPng.setVisibility(View.VISIBLE);
                dayIconPng.setImageResource(WeatherIconMapper.getWeatherIconRes(daytimeWeather.getWeatherIcon()));

                nightIcon.setVisibility(View.GONE);
                nightIconPng.setVisibility(View.VISIBLE);
                nightIconPng.setImageResource(WeatherIconMapper.getWeatherIconRes(eveningWeather.getWeatherIcon()));
            } else {
                dayIcon.setImageResourceEx(WeatherIconMapper.getWeatherIconRes(daytimeWeather.getWeatherIcon()));
                ImageAnimator.startAnimation(dayIcon);
                nightIcon.setImageResourceEx(WeatherIconMapper.getWeatherIconRes(eveningWeather.getWeatherIcon()));
                ImageAnimator.startAnimation(nightIcon);
            }
            dayTempIcon.setImageResource(R.drawable.vector_max_temp);
            nightTempIcon.setImageResource(R.drawable.vector_min_temp);

            // The day panel's time line shows sunrise and the night panel's shows sunset, reusing
            // the same pair of views in each panel.
            dayRiseSetText.setText(getResources().getString(R.string.sunrise) + ":");
            dayRiseSetTime.setText(oneDayWeather.getSunRiseText());
            nightRiseSetText.setText(getResources().getString(R.string.sunset) + ":");
            nightRiseSetTime.setText(oneDayWeather.getSunSetText());
        }

        @Override
        public void onClick(View v) {
            // The flag is true only when the night panel was tapped; taps on the date row or the
            // day panel pass false.
            DaysWeatherActivity.start(DaysWeatherDetailActivity.this, city, position, v.getId() == R.id.night_weather);
        }
    }
}
