/*
 * Shows a 24-hour time picker for the daily push time, starting from the stored hour and minute,
 * or from 20:00 when either is unset (-1). The picker's change listener keeps the hour and minute
 * fields current, and OK hands those values to the listener; not_remind hands over (-1, -1), and
 * cancel just closes. The dialog only reads preferences, so storing the result is left to the
 * listener.
 */
package app.location;

import accurate.local.weather.forecast.channel.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.prisario.weather.utils.ViewUtils;
import com.prisario.weather.utils.WeatherPreferences;

public class TimePickerDialog {
    private final Context context;
    private final OnTimeSetListener listener;
    /**
     * These track the picker's current value from show() onward; OK reads them instead of querying
     * the picker.
     */
    private int hour;
    private int minute;
    private TimePicker timePicker;

    public TimePickerDialog(Context context, OnTimeSetListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_time_picker, null);

        dialogBuilder.setView(dialogView);

        AlertDialog dialog = dialogBuilder.create();
        dialog.setCancelable(true);

        hour = WeatherPreferences.getInstance().getDailyPushHours();
        // A value of -1 from preferences means no time is stored; hour and minute fall back
        // separately, so a stored -1 and 30 open the picker at 20:30.
        if (hour == -1) {
            hour = 20;
        }
        minute = WeatherPreferences.getInstance().getDailyPushMinutes();
        if (minute == -1) {
            minute = 0;
        }

        timePicker = dialogView.findViewById(R.id.time_picker);
        // Keeps the picker's inner number fields from taking focus, so values are changed by
        // scrolling rather than typing.
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);

        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minuteOfHour) {
                hour = hourOfDay;
                minute = minuteOfHour;
            }
        });

        Resources system = Resources.getSystem();

        // The TimePicker's inner hour and minute NumberPickers are found by their platform ids so
        // they can be styled; getIdentifier returns 0 if the platform has no such id.
        int hourId = system.getIdentifier("hour", "id", "android");
        int minuteId = system.getIdentifier("minute", "id", "android");

        NumberPicker hourPicker = timePicker.findViewById(hourId);
        NumberPicker minutePicker = timePicker.findViewById(minuteId);

        ViewUtils.setNumberPickerStyle(context, hourPicker);
        ViewUtils.setNumberPickerStyle(context, minutePicker);

        dialogView.findViewById(R.id.not_remind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // (-1, -1) is the same pair that show() treats as unset when reading
                    // preferences.
                    listener.onTimeSet(-1, -1);
                }
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTimeSet(hour, minute);
                }
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        try {
            dialog.show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public interface OnTimeSetListener {
        void onTimeSet(int hour, int minute);
    }
}
