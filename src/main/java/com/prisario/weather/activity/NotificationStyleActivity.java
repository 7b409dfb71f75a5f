/*
 * Lets the user pick one of four notification styles, each a row with its own check icon.
 * initViews reads the stored type from WeatherPreferences into themeStyle and shows the matching
 * icon, and checkClick changes it. A new choice is saved and the notification is refreshed through
 * NotificationService. The four icons are then set so only the chosen one is visible, and a
 * NotificationStyleChangedEvent is posted.
 */
package com.prisario.weather.activity;

import accurate.local.weather.forecast.channel.R;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import org.greenrobot.eventbus.EventBus;
import app.cache.model.NotificationStyleChangedEvent;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.service.NotificationService;
import com.prisario.weather.utils.WeatherPreferences;
import com.prisario.weather.view.CustomToolbarLayout;

public class NotificationStyleActivity extends BaseActivity {

    private ImageView checkIcon1;
    private ImageView checkIcon2;
    private ImageView checkIcon3;
    private ImageView checkIcon4;

    /**
     * Mirrors the stored notification type: row 1 stands for 2, row 2 for 1, row 3 for 3 and row 4
     * for 0.
     */
    private int themeStyle;

    private void refreshNotification() {
        NotificationService.postNotificationUpdate();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification_style;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        CustomToolbarLayout toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setBackTitleRes(this, R.string.notification_style);
        checkIcon1 = rootView.findViewById(R.id.notification_check_1);
        checkIcon2 = rootView.findViewById(R.id.notification_check_2);
        checkIcon3 = rootView.findViewById(R.id.notification_check_3);
        checkIcon4 = rootView.findViewById(R.id.notification_check_4);
        themeStyle = WeatherPreferences.getInstance().getNotificationType();
        // Any stored value other than 0, 1 or 3 shows the first row's check, the same as 2.
        switch (themeStyle) {
            case 0:
                checkIcon4.setVisibility(View.VISIBLE);
                break;
            case 1:
                checkIcon2.setVisibility(View.VISIBLE);
                break;
            case 3:
                checkIcon3.setVisibility(View.VISIBLE);
                break;
            case 2:
            default:
                checkIcon1.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Receives the tapped row view and acts only if its style differs from themeStyle, so tapping
     * the already checked row saves and posts nothing. Example: with stored type 5, row 1 is
     * checked at start, yet tapping it still saves 2 because 5 differs from 2. An id outside the
     * four rows is ignored.
     */
    public void checkClick(View v) {
        switch (v.getId()) {
            case R.id.notification_theme_1:
                if (themeStyle != 2) {
                    themeStyle = 2;
                    // Saved before the notification refresh and the event, so both happen after
                    // the new type is stored.
                    WeatherPreferences.getInstance().setNotificationType(themeStyle);
                    refreshNotification();
                    checkIcon1.setVisibility(View.VISIBLE);
                    checkIcon2.setVisibility(View.INVISIBLE);
                    checkIcon3.setVisibility(View.INVISIBLE);
                    checkIcon4.setVisibility(View.INVISIBLE);
                    // Sent after the icons are updated; each of the four branches repeats the same
                    // save, refresh, icon and event steps with its own value.
                    EventBus.getDefault().post(NotificationStyleChangedEvent.create());
                }
                break;
            case R.id.notification_theme_2:
                if (themeStyle != 1) {
                    themeStyle = 1;
                    WeatherPreferences.getInstance().setNotificationType(themeStyle);
                    refreshNotification();
                    checkIcon1.setVisibility(View.INVISIBLE);
                    checkIcon2.setVisibility(View.VISIBLE);
                    checkIcon3.setVisibility(View.INVISIBLE);
                    checkIcon4.setVisibility(View.INVISIBLE);
                    EventBus.getDefault().post(NotificationStyleChangedEvent.create());
                }
                break;
            case R.id.notification_theme_3:
                if (themeStyle != 3) {
                    themeStyle = 3;
                    WeatherPreferences.getInstance().setNotificationType(themeStyle);
                    refreshNotification();
                    checkIcon1.setVisibility(View.INVISIBLE);
                    checkIcon2.setVisibility(View.INVISIBLE);
                    checkIcon3.setVisibility(View.VISIBLE);
                    checkIcon4.setVisibility(View.INVISIBLE);
                    EventBus.getDefault().post(NotificationStyleChangedEvent.create());
                }
                break;
            case R.id.notification_theme_4:
                if (themeStyle != 0) {
                    themeStyle = 0;
                    WeatherPreferences.getInstance().setNotificationType(themeStyle);
                    refreshNotification();
                    checkIcon1.setVisibility(View.INVISIBLE);
                    checkIcon2.setVisibility(View.INVISIBLE);
                    checkIcon3.setVisibility(View.INVISIBLE);
                    checkIcon4.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(NotificationStyleChangedEvent.create());
                }
                break;
        }
    }
}
