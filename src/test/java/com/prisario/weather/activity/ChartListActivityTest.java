package com.prisario.weather.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import accurate.local.weather.forecast.channel.R;

import com.lb.library.ApplicationHolder;
import com.prisario.weather.entity.City;
import com.prisario.weather.view.HorizontalRadioLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
        intent.putExtra("key_scroll_to_index", 2);
        ChartListActivity activity = Robolectric.buildActivity(ChartListActivity.class, intent).setup().get();

        activity.onCheckChanged((HorizontalRadioLayout) activity.findViewById(R.id.precipitation_switch), 1);
        activity.onCheckChanged((HorizontalRadioLayout) activity.findViewById(R.id.uv_index_switch), 1);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.precipitation).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.uv_index_hour).getVisibility());
    }
}
