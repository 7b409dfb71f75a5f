/*
 * Opens the widget style screen the way the widget's skin button does, through the intent saved in
 * WeatherIntents.widgetStylePendingIntent, and clicks the style at position 4. The choice must be
 * stored in WeatherPreferences as 4, a home screen intent must be started, and the activity must
 * finish.
 */
package com.prisario.weather.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import accurate.local.weather.forecast.channel.R;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.data.WeatherIntents;

import com.lb.library.ApplicationHolder;
import com.prisario.weather.utils.WeatherPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetStyleActivityTest {

    @Test
    public void styleChosenFromTheWidgetIsSavedAndLeadsHome() {
        Application application = RuntimeEnvironment.getApplication();
        ApplicationHolder.getInstance().init(application);
        // as the widget's skin button opens it
        Intent intent = shadowOf(WeatherIntents.widgetStylePendingIntent(application)).getSavedIntent();
        WidgetStyleActivity activity = Robolectric.buildActivity(WidgetStyleActivity.class, intent).setup().get();
        RecyclerView styles = activity.findViewById(R.id.widget_style_recycler);
        // Twelve styles are offered, and the chosen one is stored under its adapter position.
        assertEquals(12, styles.getAdapter().getItemCount());
        // findViewByPosition returns only views that are laid out; setup has already laid out the
        // visible rows.
        View dark = styles.getLayoutManager().findViewByPosition(4);
        dark.performClick();

        assertEquals(4, WeatherPreferences.getInstance().getWidgetStyle());
        assertTrue(shadowOf(application).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
    }
}
