package com.prisario.weather.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import accurate.local.weather.forecast.channel.R;
import lib.net.http.HttpManager;

import com.lb.library.ApplicationHolder;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.WeatherJsonParser;
import com.prisario.weather.view.HorizontalRadioLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import okhttp3.OkHttpClient;
import stub.weather.WeatherServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChartListActivityTest {

    @Test
    public void switchesWorkWhileTheCityHasNoForecastYet() {
        Application application = RuntimeEnvironment.getApplication();
        ApplicationHolder.getInstance().init(application);
        City city = new City();
        city.setCityKey("city-london");
        city.setLocalizedCityName("London");
        Intent intent = new Intent(application, ChartListActivity.class);
        intent.putExtra("city_param", city);
        // The second extra is a scroll index of 2, so the switches are also exercised on a screen
        // that opened scrolled to a card.
        intent.putExtra("key_scroll_to_index", 2);
        ChartListActivity activity = Robolectric.buildActivity(ChartListActivity.class, intent).setup().get();

        // onCheckChanged is called directly with each switch view and index 1, in place of a tap.
        // The city has neither hourly nor daily data, so both calls must cope with it missing.
        activity.onCheckChanged((HorizontalRadioLayout) activity.findViewById(R.id.precipitation_switch), 1);
        activity.onCheckChanged((HorizontalRadioLayout) activity.findViewById(R.id.uv_index_switch), 1);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.precipitation).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.uv_index_hour).getVisibility());
    }

    @Test
    public void everyChartSpreadsItsValuesOverItsColumns() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        ApplicationHolder.getInstance().init(application);
        HttpManager.getInstance().init(application).setClient(new OkHttpClient()).setRetryCount(2);
        WeatherServer server = WeatherServer.start(WeatherServer.DEFAULT_PORT, null);
        City city = new City();
        city.setCityKey("city-london");
        // Both forecasts are fetched and parsed before the server stops, so the activity is built
        // from data already on the city and makes no request itself.
        try {
            String url = application.getString(R.string.weather_api_url);
            city.setM24HoursWeather(WeatherJsonParser.parseHourlyWeather(HttpManager.getInstance().get(url + "forecasts/hourly/city-london?language=en")));
            city.setM10DayWeather(WeatherJsonParser.parseDailyWeather(HttpManager.getInstance().get(url + "forecasts/daily/city-london?language=en")));
        } finally {
            server.stop();
        }
        Intent intent = new Intent(application, ChartListActivity.class);
        intent.putExtra("city_param", city);
        ChartListActivity activity = Robolectric.buildActivity(ChartListActivity.class, intent).setup().get();
        // 100 ms of looper time lets posted layout and binding work run before the views are
        // measured in the loop below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // feels like, wind speed, precipitation probability, visibility, daily UV
        int[] cards = {R.id.temp, R.id.wind_speed, R.id.precipitation_probability, R.id.visibility, R.id.uv_index_day};
        // Each card holds its chart and date list inside its trending_conditions view. The dates
        // must have rows with a height, and the chart must be at least as wide as that list so its
        // values span every column.
        for (int card : cards) {
            View chartView = activity.findViewById(card).findViewById(R.id.trending_conditions);
            View chart = chartView.findViewById(R.id.trending_conditions_chart);
            RecyclerView dates = chartView.findViewById(R.id.recycler_view);
            assertTrue(dates.getChildCount() > 0);
            assertTrue(dates.getHeight() > 0);
            assertTrue(chart.getWidth() >= dates.getWidth());
        }
    }
}
