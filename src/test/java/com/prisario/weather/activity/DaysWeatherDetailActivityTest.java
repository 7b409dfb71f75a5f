/*
 * Checks that the daily detail screen lists every day of the city it is given and labels each row
 * with that day's own month and day, even when the device zone differs from the city's. Tokyo's
 * daily forecast is fetched from a local WeatherServer through HttpManager and parsed with
 * WeatherJsonParser. The city and a start index are then passed to the activity as extras, and a
 * laid-out row is read back.
 */
package com.prisario.weather.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import accurate.local.weather.forecast.channel.R;
import lib.net.http.HttpManager;

import com.lb.library.ApplicationHolder;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.WeatherJsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.TimeZone;

import okhttp3.OkHttpClient;
import stub.weather.WeatherServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaysWeatherDetailActivityTest {

    @Test
    public void listsThePassedCityDaysUnderItsOwnDates() throws Exception {
        // Tokyo's days start while the device's (UTC) is still on the day before
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Application application = RuntimeEnvironment.getApplication();
        // Both singletons need the application before any request is made, and the server must be
        // running before the get call below.
        ApplicationHolder.getInstance().init(application);
        HttpManager.getInstance().init(application).setClient(new OkHttpClient()).setRetryCount(2);
        City city = new City();
        city.setCityKey("city-tokyo");
        city.setLocalizedCityName("Tokyo");
        // The server runs only around the fetch and is stopped in finally, so the port is freed
        // even if the request or parsing throws.
        WeatherServer server = WeatherServer.start(WeatherServer.DEFAULT_PORT, null);
        try {
            city.setM10DayWeather(WeatherJsonParser.parseDailyWeather(HttpManager.getInstance().get(
                    application.getString(R.string.weather_api_url) + "forecasts/daily/city-tokyo?language=en")));
        } finally {
            server.stop();
        }
        Intent intent = new Intent(application, DaysWeatherDetailActivity.class);
        intent.putExtra("city_param", city);
        // index_param chooses which day is preselected, yet the adapter is still expected to hold
        // all ten days.
        intent.putExtra("index_param", 3);

        DaysWeatherDetailActivity activity = Robolectric.buildActivity(DaysWeatherDetailActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(10, list.getAdapter().getItemCount());
        // RecyclerView creates view holders only after measure and layout; without this,
        // findViewHolderForAdapterPosition returns null. An exact 1080 by 1920 area is enough to
        // bind position 3.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        String iso = city.getM10DayWeather().get(3).getIso8601Time();
        String date = ((TextView) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.date)).getText().toString();
        // In an ISO time such as yyyy-MM-ddTHH:mm:ss+09:00, characters 5 to 6 hold the month and 8
        // to 9 the day, so the row must start with MM/dd of Tokyo's date. A row formatted in the
        // UTC default zone would show the previous day.
        assertEquals(iso.substring(5, 7) + "/" + iso.substring(8, 10), date.substring(0, 5));
    }
}
