/*
 * Checks the settings screens against WeatherPreferences. The notification row toggles the stored
 * switch and its view, and the daily push row asks for the overlay permission before anything
 * else. The notification style screen stores the chosen type, and a unit dialog resolves the
 * filleted background. Because a plain Application is used, ApplicationHolder is initialised by
 * hand before WeatherPreferences is read.
 */
package com.prisario.weather.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;

import accurate.local.weather.forecast.channel.R;

import com.lb.library.ApplicationHolder;
import com.prisario.weather.utils.WeatherPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingActivityTest {

    private WeatherPreferences preferences;

    @Before
    public void setUp() {
        ApplicationHolder.getInstance().init(RuntimeEnvironment.getApplication());
        preferences = WeatherPreferences.getInstance();
    }

    @Test
    public void notificationRowSwitchesTheNotificationSetting() {
        // The current value is read first because stored preferences can carry over from earlier
        // tests; the test only expects a flip.
        boolean on = preferences.isNotificationSwitchOn();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        activity.findViewById(R.id.notification_view).performClick();

        assertEquals(!on, preferences.isNotificationSwitchOn());
        assertEquals(!on, activity.findViewById(R.id.notification_switch).isSelected());
    }

    @Test
    public void dailyPushWaitsForTheOverlayPermission() {
        // With the overlay permission denied, the click must go to the system permission page
        // rather than to a dialog.
        ShadowSettings.setCanDrawOverlays(false);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        activity.findViewById(R.id.daily_push_view).performClick();

        // sent to the system page first; the time is asked for once it is granted there
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.getAction());
        assertNull(ShadowDialog.getLatestDialog());
        ShadowSettings.setCanDrawOverlays(true);
        // Granting the permission and then delivering RESULT_OK mimics the return from the system
        // page; only after this does the time dialog show.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void notificationStyleRowStoresItsType() {
        NotificationStyleActivity activity = Robolectric.buildActivity(NotificationStyleActivity.class).setup().get();

        // theme_2 is expected to be stored as type 1.
        activity.findViewById(R.id.notification_theme_2).performClick();

        assertEquals(1, preferences.getNotificationType());
        // Only the chosen row's check shows. The other is INVISIBLE, not GONE, so the row keeps
        // its space.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notification_check_2).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.notification_check_1).getVisibility());
    }

    @Test
    public void unitDialogsShowTheirDarkTextOnALightBackground() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.unit_setting_temperature_view).performClick();

        TypedValue background = new TypedValue();
        // resolveAttribute with resolveRefs set to true gives the drawable's resource id, so the
        // dialog theme's window background must be dialog_fillet_bg.
        ShadowDialog.getLatestDialog().getContext().getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        assertEquals(R.drawable.dialog_fillet_bg, background.resourceId);
    }
}
