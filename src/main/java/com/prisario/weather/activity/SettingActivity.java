/*
 * Builds the settings screen, where each row shows a stored preference and changes it on click.
 * initViews reads every value from the WeatherPreferences singleton and fills its row through the
 * update helpers. settingClick handles all row clicks by view id: some rows open dialogs or other
 * screens, others toggle a preference in place and then rerun the matching update helper. Bus
 * events from elsewhere refresh the unit, theme and notification-style texts or rebuild the
 * screen, so the bus registration in initViews must be paired with the unregister in onDestroy.
 * Push modes that need the overlay permission request it first, and onActivityResult finishes the
 * pending choice once it is granted.
 */
package com.prisario.weather.activity;

import accurate.local.weather.forecast.channel.R;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import app.cache.model.UnitsChangedEvent;
import app.cache.model.FontSizeChangedEvent;
import app.cache.model.MainThemeChangedEvent;
import app.cache.model.NotificationStyleChangedEvent;
import app.data.AlertNotifier;
import app.data.CityManager;
import app.data.CityWeatherUpdater;
import app.weather.push.PushDialogManager;
import app.core.weather.module.theme.ThemeColors;
import app.location.FontSizeDialog;
import app.location.TempRemindDialog;
import app.location.TimePickerDialog;
import app.location.UnitDialog;
import app.location.UnitPickerDialog;
import org.greenrobot.eventbus.EventBus;
import lib.app.locale.CurrentLocale;

import com.prisario.privacy.PrivacyParams;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.service.NotificationService;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.OverlayPermissionUtil;
import com.prisario.weather.utils.RepeatCallFilter;
import com.prisario.weather.utils.WeatherPreferences;
import com.prisario.weather.utils.WeatherUnits;
import com.prisario.weather.view.CustomToolbarLayout;
import com.lb.library.AndroidUtil;
import com.lb.library.ListUtils;
import com.lb.library.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明:系统应用设置页面
 */
public class SettingActivity extends BaseActivity {
    private ScrollView scrollView;
    private View dailyPushCityView;
    private TextView dailyPushCityText;
    private TextView themeStyleText;
    private ImageView notificationSwitch;
    private View notificationStyleView;
    private TextView notificationStyleText;
    private TextView weatherTempRemindText;
    private TextView serverWeatherAlertsText;
    private TextView dailyPushText;
    private TextView unitTemperatureText;
    private TextView unitTimeText;
    private TextView unitDateText;
    private TextView unitPrecipitationText;
    private TextView unitWindSpeedText;
    private TextView unitPressureText;
    private TextView unitVisibilityText;
    private TextView unitFontSizeText;
    private ImageView languageSwitch;
    /**
     * The position in this array is the stored server-alerts mode: 0 off, 1 notification only, 2
     * dialog and notification. updateServerAlertsText indexes it directly, so the stored mode must
     * stay within 0..2.
     */
    public static final int pushModeStringIds[] = new int[]{R.string.off, R.string.notification_push, R.string.dialog_and_notification_push};
    /**
     * The two request codes tell onActivityResult which action was waiting for the overlay
     * permission.
     */
    private final int serverAlertsRequestCode = 1688;
    private final int dailyPushRequestCode = 1699;
    /**
     * Holds a copy of the notification switch state, read once in initViews. Every toggle writes
     * it back to preferences so the two stay in step.
     */
    private boolean notificationEnabled;
    /**
     * Used both as the saved-state key and as the intent extra that onNewIntent reads.
     */
    private final String scrollDistanceKey = "key_scroll_distance";

    /**
     * Returns the saved cities with a synthetic "current location" entry, whose key is empty,
     * placed first unless the first saved city is already a location city. For example, [Rome]
     * becomes [current location, Rome], an empty list becomes [current location], and [located
     * city, Rome] is returned unchanged. Because of this, index 0 always exists.
     */
    private List<City> buildCityList() {
        List<City> cities = CityManager.getInstance().getCities();
        List<City> newCities = new ArrayList<>();
        if (ListUtils.getSize(cities) == 0 || !cities.get(0).isLocation()) {
            City city = new City();
            city.setCityKey("");
            city.setLocalizedCityName(getResources().getString(R.string.current_location));
            newCities.add(city);
        }
        newCities.addAll(cities);
        return newCities;
    }

    /**
     * Notification type 0 shows current, 1 hourly and 3 three-day weather; any other value,
     * including 2, falls to daily. The row is also disabled and dimmed to 30% opacity while
     * notifications are off.
     */
    private void updateNotificationStyleText() {
        int type = WeatherPreferences.getInstance().getNotificationType();
        switch (type) {
            case 0:
                notificationStyleText.setText(R.string.current_weather);
                break;
            case 1:
                notificationStyleText.setText(R.string.hourly_weather);
                break;
            case 3:
                notificationStyleText.setText(R.string.three_days_weather);
                break;
            default:
                notificationStyleText.setText(R.string.daily_weather);
                break;
        }
        notificationStyleView.setEnabled(notificationEnabled);
        notificationStyleView.setAlpha(notificationEnabled ? 1.0f : 0.3f);
    }

    private void updateThemeStyleText() {
        themeStyleText.setText(WeatherPreferences.getInstance().getMainTheme() == 0 ? R.string.simple : R.string.circle);
    }

    /**
     * Besides the text, this cancels or refreshes alert notifications to match the stored mode, so
     * it also runs whenever the screen opens.
     */
    private void updateServerAlertsText() {
        int index = WeatherPreferences.getInstance().getServerWeatherAlerts();
        serverWeatherAlertsText.setText(pushModeStringIds[index]);
        if (index == 0) {
            AlertNotifier.getInstance().cancelNotifications();
        } else {
            AlertNotifier.getInstance().refreshNotifications();
        }
    }

    /**
     * A stored limit of 0 means off. Any other value has 4 added before formatting, so a stored 6
     * is shown as the degree text for 10. The same string fills both placeholders of the format.
     */
    private void updateTempRemindText() {
        int temp = WeatherPreferences.getInstance().getTempRemindLimit();
        if (temp == 0) {
            weatherTempRemindText.setText(getString(R.string.off));
        } else {
            String tempString = WeatherUnits.getInstance().formatTemperatureDegree(temp + 4);
            weatherTempRemindText.setText(getString(R.string.temp_remind_format, tempString, tempString));
        }
    }

    /**
     * Most rows show a unit name. The time and date rows instead show the current moment in the
     * chosen format, so they preview the format.
     */
    private void updateUnitSettingTexts() {
        unitTemperatureText.setText(WeatherUnits.getInstance().getTemperatureUnit());
        unitTimeText.setText(DateTimeUtils.formatTimeShort(System.currentTimeMillis(),
                null, true, true, true));
        unitDateText.setText(DateTimeUtils.formatMillis(System.currentTimeMillis(),
                WeatherUnits.getInstance().getDateUnit()));
        unitPrecipitationText.setText(WeatherUnits.getInstance().getPrecipitationUnit());
        unitWindSpeedText.setText(WeatherUnits.getInstance().getWindSpeedUnit());
        unitPressureText.setText(WeatherUnits.getInstance().getPressureUnit());
        unitVisibilityText.setText(WeatherUnits.getInstance().getVisibilityUnit());
        unitFontSizeText.setText(WeatherUnits.getInstance().getFontSizeUnit());
    }

    /**
     * Finds the stored push city key in the same list the picker shows and falls back to index 0
     * when nothing matches. An empty key matches the synthetic current-location entry when that
     * entry is present. The temporary list is cleared after use.
     */
    private void updateDailyPushCityText() {
        String cityKey = WeatherPreferences.getInstance().getDailyPushCityKey();
        List<City> cities = buildCityList();
        int selectedIndex = 0;
        for (int i = 0; i < ListUtils.getSize(cities); i++) {
            if (cityKey.equals(cities.get(i).getCityKey())) {
                selectedIndex = i;
                break;
            }
        }
        dailyPushCityText.setText(cities.get(selectedIndex).getLocalizedCityName());
        cities.clear();
    }

    /**
     * A value of -1 in either hours or minutes means no daily push. In that case the city row is
     * hidden and the stored city key is reset to empty. The city text is refreshed either way.
     */
    private void updateDailyPushText(int hours, int minutes) {
        if (hours == -1 || minutes == -1) {
            dailyPushText.setText(R.string.not_remind);
            dailyPushCityView.setVisibility(View.GONE);
            WeatherPreferences.getInstance().setDailyPushCityKey("");
        } else {
            dailyPushText.setText(getString(R.string.push_time_format, hours, minutes));
            dailyPushCityView.setVisibility(View.VISIBLE);
        }
        updateDailyPushCityText();
    }

    private void onViewsReady() {
    }

    /**
     * Order matters here. notificationEnabled must be read before updateNotificationStyleText uses
     * it. WeatherUnits must be initialised before any temperature or unit text is formatted. Each
     * view must be found before its update helper touches it.
     */
    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        CustomToolbarLayout customToolbarLayout = rootView.findViewById(R.id.custom_toolbar_layout);
        customToolbarLayout.setBackTitleRes(this, R.string.setting);
        notificationEnabled = WeatherPreferences.getInstance().isNotificationSwitchOn();
        WeatherUnits.getInstance().init(this);
        scrollView = findViewById(R.id.scroll_view);
        dailyPushCityView = findViewById(R.id.daily_push_city_view);
        dailyPushCityText = findViewById(R.id.daily_push_city_text);
        themeStyleText = findViewById(R.id.theme_style_text);
        updateThemeStyleText();
        notificationSwitch = findViewById(R.id.notification_switch);
        notificationSwitch.setSelected(notificationEnabled);
        notificationStyleView = findViewById(R.id.notification_style_view);
        notificationStyleText = findViewById(R.id.notification_style_text);
        updateNotificationStyleText();
        weatherTempRemindText = findViewById(R.id.weather_temp_remind_info);
        updateTempRemindText();
        serverWeatherAlertsText = findViewById(R.id.server_weather_alerts);
        updateServerAlertsText();
        dailyPushText = findViewById(R.id.daily_push_text);
        updateDailyPushText(WeatherPreferences.getInstance().getDailyPushHours(), WeatherPreferences.getInstance().getDailyPushMinutes());
        unitTemperatureText = findViewById(R.id.unit_setting_temperature_text);
        unitTimeText = findViewById(R.id.unit_setting_time_text);
        unitDateText = findViewById(R.id.unit_setting_date_text);
        unitPrecipitationText = findViewById(R.id.unit_setting_precipitation_text);
        unitWindSpeedText = findViewById(R.id.unit_setting_windspeed_text);
        unitPressureText = findViewById(R.id.unit_setting_pressure_text);
        unitVisibilityText = findViewById(R.id.unit_setting_visibility_text);
        unitFontSizeText = findViewById(R.id.unit_setting_font_size_text);
        updateUnitSettingTexts();
        languageSwitch = findViewById(R.id.language_switch);
        languageSwitch.setSelected(WeatherPreferences.getInstance().isUseEnglish());
        onViewsReady();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the permission is still missing, nothing is stored and the earlier setting stays in
        // place.
        if (!OverlayPermissionUtil.hasPermission(this)) return;
        if (requestCode == serverAlertsRequestCode) {
            // Stores the mode that was chosen before the permission detour: dialog and
            // notification.
            WeatherPreferences.getInstance().setServerWeatherAlerts(2);
            updateServerAlertsText();
        } else if (requestCode == dailyPushRequestCode) {
            // Resumes the daily push setup the click started, opening the time picker now that the
            // overlay permission is granted.
            new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(int hours, int minutes) {
                    WeatherPreferences.getInstance().setDailyPushHours(hours);
                    WeatherPreferences.getInstance().setDailyPushMinutes(minutes);
                    updateDailyPushText(hours, minutes);
                    PushDialogManager.updateLastTime(true);
                }
            }).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settins, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(FontSizeChangedEvent event) {
        // The font size changed, so the whole screen is rebuilt rather than patched.
        recreate();
    }

    @Subscribe
    public void onEvent(MainThemeChangedEvent event) {
        updateThemeStyleText();
    }

    /**
     * The temperature reminder text is formatted in the temperature unit, so it is refreshed
     * together with the unit rows.
     */
    @Subscribe
    public void onEvent(UnitsChangedEvent event) {
        updateUnitSettingTexts();
        updateTempRemindText();
    }

    @Subscribe
    public void onEvent(NotificationStyleChangedEvent event) {
        updateNotificationStyleText();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Scrolls to the offset passed in the intent, or to the top when the extra is absent.
        int scrollDistance = intent.getIntExtra(scrollDistanceKey, 0);
        scrollView.scrollTo(0, scrollDistance);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the current vertical scroll offset under the shared key.
        outState.putInt(scrollDistanceKey, scrollView.getScrollY());
        super.onSaveInstanceState(outState);
    }

    /**
     * Handles clicks for every settings row. RepeatCallFilter drops a repeated call for the same
     * view id before any branch runs.
     */
    public void settingClick(View v) {
        if (RepeatCallFilter.isRepeatCall(v.getId())) {
            return;
        }
        int id = v.getId();
        if (id == R.id.theme_style_view) {
            AndroidUtil.start(this, MainStyleActivity.class);
        } else if (id == R.id.notification_view) {
            // Flips the switch, saves it, re-enables or dims the style row, then asks the service
            // to redraw the notification.
            notificationEnabled = !notificationEnabled;
            notificationSwitch.setSelected(notificationEnabled);
            WeatherPreferences.getInstance().setNotificationSwitch(notificationEnabled);
            updateNotificationStyleText();
            NotificationService.updateNotification(false);
        } else if (id == R.id.notification_style_view) {
            AndroidUtil.start(this, NotificationStyleActivity.class);
        } else if (id == R.id.weather_temp_remind_view) {
            new TempRemindDialog(this, new TempRemindDialog.OnTempRemindSelectListener() {
                @Override
                public void onItemSelected(int which) {
                    updateTempRemindText();
                }
            }).show();
        } else if (id == R.id.server_weather_alerts_view) {
            UnitPickerDialog dialog = new UnitPickerDialog(this) {
                @Override
                public OnItemSelectListener createListener() {
                    return new OnItemSelectListener() {
                        @Override
                        public void onItemSelected(int which) {
                            switch (which) {
                                case 0:
                                    WeatherPreferences.getInstance().setServerWeatherAlerts(0);
                                    break;
                                case 1:
                                    WeatherPreferences.getInstance().setServerWeatherAlerts(1);
                                    break;
                                case 2:
                                    // Without the overlay permission, mode 2 is not stored yet. A
                                    // toast is shown and the permission is requested. The
                                    // updateServerAlertsText call below then shows the old mode
                                    // until onActivityResult stores 2.
                                    if (!OverlayPermissionUtil.hasPermission(SettingActivity.this)) {
                                        ToastUtil.show(SettingActivity.this, R.string.open_overlay_permission);
                                        OverlayPermissionUtil.requestPermission(SettingActivity.this, serverAlertsRequestCode);
                                    } else {
                                        WeatherPreferences.getInstance().setServerWeatherAlerts(2);
                                    }
                                    break;
                            }
                            updateServerAlertsText();
                        }
                    };
                }

                @Override
                public int getSelectedIndex() {
                    // Preselects the stored mode, which is also the position of its label in
                    // pushModeStringIds.
                    return WeatherPreferences.getInstance().getServerWeatherAlerts();
                }

                @Override
                public int getTitleResId() {
                    return R.string.server_weather_alerts;
                }

                @Override
                public int[] getItemResIds() {
                    return pushModeStringIds;
                }
            };
            dialog.show();
        } else if (id == R.id.daily_push_view) {
            // A daily push needs the overlay permission. Once a time is set, the time is stored,
            // the last push time is updated and fresh weather is requested.
            if (OverlayPermissionUtil.hasPermission(this)) {
                new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(int hours, int minutes) {
                        WeatherPreferences.getInstance().setDailyPushHours(hours);
                        WeatherPreferences.getInstance().setDailyPushMinutes(minutes);
                        updateDailyPushText(hours, minutes);
                        PushDialogManager.updateLastTime(true);
                        CityWeatherUpdater.getInstance().requestWeather();
                    }
                }).show();
            } else {
                ToastUtil.show(this, R.string.open_overlay_permission);
                // The time picker opens later from onActivityResult, under dailyPushRequestCode.
                OverlayPermissionUtil.requestPermission(this, dailyPushRequestCode);
            }
        } else if (id == R.id.daily_push_city_view) {
            final String cityKey = WeatherPreferences.getInstance().getDailyPushCityKey();
            // Uses the same list builder as updateDailyPushCityText, so the dialog positions match
            // the text lookup.
            final List<City> cities = buildCityList();
            String[] items = new String[cities.size()];
            for (int i = 0; i < ListUtils.getSize(cities); i++) {
                items[i] = cities.get(i).getLocalizedCityName();
            }
            // Starts at 0 so the first entry is preselected when the stored key matches no city.
            int selectedIndex = 0;
            for (int i = 0; i < ListUtils.getSize(cities); i++) {
                if (cityKey.equals(cities.get(i).getCityKey())) {
                    selectedIndex = i;
                    break;
                }
            }
            final int finalSelectedIndex = selectedIndex;
            UnitPickerDialog dailyPushDialog = new UnitPickerDialog(this) {
                @Override
                public OnItemSelectListener createListener() {
                    return new OnItemSelectListener() {
                        @Override
                        public void onItemSelected(int which) {
                            City city = cities.get(which);
                            // Both a location city and the synthetic entry, whose key is already
                            // empty, end up stored as the empty key.
                            WeatherPreferences.getInstance().setDailyPushCityKey(city.isLocation() ? "" : city.getCityKey());
                            updateDailyPushCityText();
                            // Requests weather again so the push uses data for the newly chosen
                            // city.
                            CityWeatherUpdater.getInstance().requestWeather();
                        }
                    };
                }

                @Override
                public int getSelectedIndex() {
                    return finalSelectedIndex;
                }

                @Override
                public int getTitleResId() {
                    return R.string.active_for;
                }

                @Override
                public String[] getItemStrings() {
                    return items;
                }
            };
            dailyPushDialog.show();
        } else if (id == R.id.unit_setting_temperature_view) {
            // Each unit dialog receives a string key that names which unit it edits.
            new UnitDialog(this, "unit_temperature").show();
        } else if (id == R.id.unit_setting_time_view) {
            new UnitDialog(this, "unit_time").show();
        } else if (id == R.id.unit_setting_date_view) {
            new UnitDialog(this, "unit_date").show();
        } else if (id == R.id.unit_setting_precipitation_view) {
            new UnitDialog(this, "unit_precipitation").show();
        } else if (id == R.id.unit_setting_windspeed_view) {
            new UnitDialog(this, "unit_wind_speed").show();
        } else if (id == R.id.unit_setting_pressure_view) {
            new UnitDialog(this, "unit_pressure").show();
        } else if (id == R.id.unit_setting_visibility_view) {
            new UnitDialog(this, "unit_visibility").show();
        } else if (id == R.id.unit_setting_font_size_view) {
            new FontSizeDialog(this, "unit_font_size").show();
        } else if (id == R.id.privacy_policy_view) {
            // The policy can come from a bundled asset or a URL, each with a Chinese variant. The
            // toolbar uses the theme's primary color, and the title is opaque white.
            PrivacyPolicyActivity.start(this, new PrivacyParams()
                    .setAssetName("AppPrivacy.txt")
                    .setAssetNameCn("AppPrivacy_cn.txt")
                    .setUrl("https://docs.example/AppPrivacy.txt")
                    .setUrlCn("https://docs-cn.example/AppPrivacy_cn.txt")
                    .setToolbarBackground(new ColorDrawable(ThemeColors.getPrimaryColor()))
                    .setTitle(getString(R.string.privacy_policy))
                    .setTitleColor(0xFFFFFFFF));
        } else if (id == R.id.language_options_view) {
            // Flips the English-language preference and applies the locale to this screen right
            // away.
            boolean selected = !languageSwitch.isSelected();
            WeatherPreferences.getInstance().setUseEnglish(selected);
            languageSwitch.setSelected(selected);
            CurrentLocale.apply(this);
        }
    }
}
