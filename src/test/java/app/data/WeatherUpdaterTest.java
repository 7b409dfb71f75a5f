/*
 * Sends Widget4x1 refresh and change-city broadcasts back to back and checks how WeatherUpdater
 * handles a refresh that comes while a load runs. Two cities with only a key are saved and the
 * first is selected. The test subscribes itself to the default EventBus, so the AlertResult that
 * ends a load chain fills the alerts field. Polling until it arrives shows the first city's chain
 * ran to its end; a later refresh must then load the second city, which change-city selected.
 */
package app.data;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import app.cache.model.AlertResult;
import lib.net.http.HttpManager;

import com.lb.library.ApplicationHolder;
import com.prisario.weather.entity.City;
import com.prisario.weather.widget.Widget4x1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.OkHttpClient;
import stub.weather.WeatherServer;

/**
 * The widgets' reload of the selected city: a chain of loads that ends with the alerts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeatherUpdaterTest {
    /**
     * Set by onEvent; null until the first AlertResult of any city arrives, which ends the first
     * poll.
     */
    private AlertResult alerts;

    @Subscribe
    public void onEvent(AlertResult result) {
        alerts = result;
    }

    @Test
    public void aRefreshDuringALoadLetsThatLoadFinish() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.getInstance().init(app);
        HttpManager.getInstance().init(app).setClient(new OkHttpClient()).setRetryCount(2);
        // Started before any broadcast; the finally block stops it even when an assertion fails.
        WeatherServer server = WeatherServer.start(WeatherServer.DEFAULT_PORT, null);
        try {
            CityManager.getInstance().getCities().clear();
            for (String key : new String[]{"city-london", "city-paris"}) {
                City city = new City();
                city.setCityKey(key);
                CityManager.getInstance().addCity(city);
            }
            CityManager.getInstance().setSelectedIndex(0);
            // on the bus, as MyApplication puts it
            WeatherUpdater.getInstance().register();
            EventBus.getDefault().register(this);
            ComponentName widget = new ComponentName(app, Widget4x1.class);
            // Kept before change-city moves the selection, so the later check looks at the first
            // city's own object.
            City first = CityManager.getInstance().getSelectedCity();

            // refresh, next city, refresh again at once
            app.sendBroadcast(new Intent(Widget4x1.ACTION_REFRESH).setComponent(widget));
            app.sendBroadcast(new Intent(Widget4x1.ACTION_CHANGE_CITY).setComponent(widget));
            app.sendBroadcast(new Intent(Widget4x1.ACTION_REFRESH).setComponent(widget));
            // Runs the three broadcasts in order; the selection moves to the second city between
            // the two refreshes.
            shadowOf(Looper.getMainLooper()).idle();
            City second = CityManager.getInstance().getSelectedCity();
            // the first city's chain runs to its last step
            for (int i = 0; i < 1000 && alerts == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // The first city's alerts, the last step of its chain, are set although a refresh came
            // during its load.
            assertNotNull(first.getAlerts());

            // and the next refresh loads the city now selected
            app.sendBroadcast(new Intent(Widget4x1.ACTION_REFRESH).setComponent(widget));
            // The second city starts with no weather, so non-null current weather shows this
            // refresh loaded it.
            for (int i = 0; i < 1000 && second.getCurrentWeather() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertNotNull(second.getCurrentWeather());
        } finally {
            server.stop();
        }
    }
}
