/*
 * Opens AlertActivity the way the alert pop-up does: startWithNextAlert is called with the
 * application context, and the intent it records is replayed into a Robolectric controller. The
 * tests check the title, the area, the hidden end-time row and the background colour for an alert,
 * and that the screen closes when no alert is given.
 */
package com.prisario.weather.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import accurate.local.weather.forecast.channel.R;
import app.core.weather.module.theme.ThemeColors;

import com.lb.library.ApplicationHolder;
import com.prisario.weather.entity.Alert;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlertActivityTest {

    private Application application;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        ApplicationHolder.getInstance().init(application);
    }

    private AlertActivity open(City city, Alert alert) {
        // as the alert pop-up opens it, from outside any activity
        AlertActivity.startWithNextAlert(application, city, alert, null, true);
        // Because the start comes from the application and not from an activity, the intent is
        // read from the application's shadow.
        return Robolectric.buildActivity(AlertActivity.class, shadowOf(application).getNextStartedActivity()).setup().get();
    }

    @Test
    public void showsThePassedAlertOnItsCityWeatherColour() {
        City city = new City();
        city.setCityKey("city-london");
        city.setLocalizedCityName("London");
        CurrentWeather weather = new CurrentWeather();
        weather.setWeatherIcon(18);
        weather.setDaytime(true);
        city.setCurrentWeather(weather);
        Alert alert = new Alert();
        alert.setDescription("Heavy rain");
        alert.setArea("Greater London");
        alert.setStartTime(System.currentTimeMillis());
        alert.setEndTime(0);

        AlertActivity activity = open(city, alert);

        assertEquals("Heavy rain", ((TextView) activity.findViewById(R.id.alert_title)).getText().toString());
        assertEquals("Greater London", ((TextView) activity.findViewById(R.id.area)).getText().toString());
        // no end: the whole end-time row goes
        assertEquals(View.GONE, activity.findViewById(R.id.end_time_title).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.end_time).getVisibility());
        // The expected colour is computed by ThemeColors from the same CurrentWeather, so no
        // colour value is fixed here. The cast requires the background to be a ColorDrawable.
        assertEquals(ThemeColors.getWeatherColor(weather), ((ColorDrawable) activity.backgroundColorView.getBackground()).getColor());
    }

    @Test
    public void closesWithoutAnAlert() {
        // An empty City is enough, since only the null alert is under test.
        assertTrue(open(new City(), null).isFinishing());
    }
}
