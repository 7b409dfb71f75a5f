/*
 * Shows a dialog where the user picks temperature, time format, wind speed and notification
 * settings, and saves them only when OK is pressed. bindViews preselects each
 * HorizontalRadioLayout from the stored preferences and registers this object as the check
 * listener. The listener only records whether the time-format switch was changed. The OK handler
 * writes all four values, then refreshes the notification and unit state, posts a
 * UnitsChangedEvent and dismisses. show() must run first, since it inflates the views and creates
 * the dialog the handler dismisses.
 */
package app.location;

import accurate.local.weather.forecast.channel.R;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import app.cache.model.UnitsChangedEvent;
import app.data.CityManager;
import org.greenrobot.eventbus.EventBus;

import com.prisario.weather.service.NotificationService;
import com.prisario.weather.utils.ThemeType;
import com.prisario.weather.utils.WeatherPreferences;
import com.prisario.weather.utils.WeatherUnits;
import com.prisario.weather.view.HorizontalRadioLayout;
import com.lb.library.ApplicationHolder;
import com.lb.library.DisplayUtils;
import com.lb.library.ScreenUtils;

public class UnitSettingsDialog implements HorizontalRadioLayout.CheckChangeListener {
    private final Context context;
    private AlertDialog dialog;
    private HorizontalRadioLayout temperatureSwitch;
    private HorizontalRadioLayout notificationSwitch;
    private HorizontalRadioLayout windSpeedSwitch;
    private HorizontalRadioLayout timeFormatSwitch;
    private DismissListener dismissListener;
    /**
     * Cleared only by onCheckChanged on the time switch, so OK can tell an untouched time format
     * from one the user chose.
     */
    private boolean timeFormatUntouched = true;

    public UnitSettingsDialog(Context context) {
        this.context = context;
    }

    private void bindViews(View view) {
        this.temperatureSwitch = view.findViewById(R.id.temp_switch);
        // A stored temperature of 0 (Celsius) checks "C" under every theme, as OK stores it.
        if (ThemeType.isTypeThree()) {
            this.temperatureSwitch.setTextItems(new String[]{"F", "C"}, WeatherPreferences.getInstance().getIntValue("unit_temperature") == 0 ? 1 : 0);
        } else {
            this.temperatureSwitch.setTextItems(new String[]{"F", "C"}, WeatherPreferences.getInstance().getIntValue("unit_temperature") == 0 ? 1 : 0);
        }
        // Listeners are attached after setTextItems, so the initial selection does not count as a
        // user change.
        this.temperatureSwitch.setOnCheckChangeListener(this);
        this.timeFormatSwitch = view.findViewById(R.id.time_format_switch);
        // Index 0 is "12", so a 12-hour format checks 0 and a 24-hour format checks 1.
        this.timeFormatSwitch.setTextItems(new String[]{"12", "24"}, !WeatherUnits.getInstance().is12HourFormat() ? 1 : 0);
        this.timeFormatSwitch.setOnCheckChangeListener(this);
        this.windSpeedSwitch = view.findViewById(R.id.wind_speed_switch);
        int val = WeatherPreferences.getInstance().getIntValue("unit_wind_speed");
        // Any nonzero stored value checks "Mi", and OK then writes it back as 1.
        this.windSpeedSwitch.setTextItems(new String[]{"KM", "Mi"}, val == 0 ? 0 : 1);
        this.windSpeedSwitch.setOnCheckChangeListener(this);
        this.notificationSwitch = view.findViewById(R.id.notification_switch);
        this.notificationSwitch.setTextItems(new String[]{"OFF", "ON"}, WeatherPreferences.getInstance().isNotificationSwitchOn() ? 1 : 0);
        this.notificationSwitch.setOnCheckChangeListener(this);
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 ("F") stores 1; any other index stores 0.
                int temperatureUnit = 1;
                if (UnitSettingsDialog.this.temperatureSwitch.getCheckedIndex() != 0) {
                    temperatureUnit = 0;
                }
                WeatherPreferences.getInstance().setIntValue("unit_temperature", temperatureUnit);
                // -1 keeps the time format following the system setting
                int timeFormat = -1;
                if (!UnitSettingsDialog.this.timeFormatUntouched) {
                    // Checked "12" (index 0) stores 1 and "24" stores 0, so a touched switch
                    // always replaces -1.
                    timeFormat = UnitSettingsDialog.this.timeFormatSwitch.getCheckedIndex() == 0 ? 1 : 0;
                }
                WeatherPreferences.getInstance().setIntValue("unit_time", timeFormat);
                WeatherPreferences.getInstance().setIntValue("unit_wind_speed", UnitSettingsDialog.this.windSpeedSwitch.getCheckedIndex() == 0 ? 0 : 1);
                boolean checked = UnitSettingsDialog.this.notificationSwitch.getCheckedIndex() == 1;
                WeatherPreferences.getInstance().setNotificationSwitch(checked);
                NotificationService.postNotificationUpdate();
                // Runs after every preference write, so anything it reads from preferences sees
                // the new choices before the event goes out.
                WeatherUnits.getInstance().init(ApplicationHolder.getInstance().getApplication());
                EventBus.getDefault().post(new UnitsChangedEvent(CityManager.getInstance().getSelectedCity()));
                // Dismissing also fires the dismiss listener set in show().
                UnitSettingsDialog.this.dialog.dismiss();
            }
        });
    }

    public void applyWindowSize(Window window) {
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE: a fixed 360dp there, otherwise
            // 90% of the screen width.
            params.width = this.context.getResources().getConfiguration().orientation == 2 ? DisplayUtils.dpToPx(this.context, 360.0f)
                    : ScreenUtils.getScreenWidth(this.context, 0.9f);
            window.setAttributes(params);
        }
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.DialogStyle);
        View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_unit_init, null);
        bindViews(view);
        builder.setView(view);
        this.dialog = builder.create();
        // Outside touches are ignored, but Back still cancels without saving anything.
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setCancelable(true);
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, whether from OK or Back; nothing happens when no
                // listener is set.
                if (UnitSettingsDialog.this.dismissListener != null) {
                    UnitSettingsDialog.this.dismissListener.onDismiss();
                }
            }
        });
        try {
            this.dialog.show();
            // Sizing comes after show() so the width overrides the window's own layout; a failure
            // in either call is only logged.
            applyWindowSize(this.dialog.getWindow());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckChanged(HorizontalRadioLayout switchView, int checkedIndex) {
        if (this.timeFormatSwitch == switchView) {
            this.timeFormatUntouched = false;
        }
    }

    public interface DismissListener {
        void onDismiss();
    }
}
