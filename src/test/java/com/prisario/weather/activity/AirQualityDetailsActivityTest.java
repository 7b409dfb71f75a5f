package com.prisario.weather.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import accurate.local.weather.forecast.channel.R;
import app.data.CityManager;

import com.lb.library.ApplicationHolder;
import com.prisario.weather.entity.AirQuality;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.WeatherUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AirQualityDetailsActivityTest {

    private Application application;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        ApplicationHolder.getInstance().init(application);
        CityManager.getInstance().getCities().clear();
    }

    private AirQualityDetailsActivity open(String cityKey) {
        Intent intent = new Intent(application, AirQualityDetailsActivity.class);
        intent.putExtra("city_param", cityKey);
        return Robolectric.buildActivity(AirQualityDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheSavedCityAirQuality() {
        City city = new City();
        city.setCityKey("city-london");
        city.setLocalizedCityName("London");
        AirQuality airQuality = new AirQuality();
        airQuality.setAqi(160);
        city.setAirQuality(airQuality);
        CityManager.getInstance().addCity(city);

        AirQualityDetailsActivity activity = open("city-london");

        assertEquals(activity.getString(WeatherUtils.getAqiTextResId(160, true)),
                ((TextView) activity.findViewById(R.id.air_detail_descrption)).getText().toString());
    }

    @Test
    public void closesForAKeyNoSavedCityHas() {
        assertTrue(open("city-nowhere").isFinishing());
    }
}
