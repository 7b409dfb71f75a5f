/*
 * Gives a city one alert and shows the alert pop-up for it through the static showAlert. It then
 * checks that the dialog's window is set to fill the screen width.
 */
package app.weather.push;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.ViewGroup;

import com.lb.library.ApplicationHolder;
import com.prisario.weather.entity.Alert;
import com.prisario.weather.entity.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlertPushDialogTest {

    @Test
    public void theAlertDialogSpansTheScreen() {
        ApplicationHolder.getInstance().init(RuntimeEnvironment.getApplication());
        City city = new City();
        city.setCityKey("city-london");
        city.setLocalizedCityName("London");
        Alert alert = new Alert();
        alert.setDescription("Storm");
        List<Alert> alerts = new ArrayList<>();
        alerts.add(alert);
        // showAlert receives only the city, so the alert reaches it through this list alone.
        city.setAlerts(alerts);

        AlertPushDialog dialog = AlertPushDialog.showAlert(city);

        // MATCH_PARENT is -1, a flag and not a pixel size, so this passes only when the window
        // attributes themselves were set to fill the width.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().width);
    }
}
