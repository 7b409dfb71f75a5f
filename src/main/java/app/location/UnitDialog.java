/*
 * Shows a single-choice list for one unit or format setting, chosen by the preference key passed
 * as type, and stores the chosen option as an int preference under that key. The constructor loads
 * the option strings and title for the key, and any unlisted key falls back to the notification
 * options. On click the value is saved, WeatherUnits is reinitialised, a UnitsChangedEvent for the
 * selected city is posted and the dialog closes. Most keys store the row index directly; unit_time
 * stores -1, 0 or 1 for rows 0 to 2, and unit_date rows are format patterns shown as today's date.
 */
package app.location;

import accurate.local.weather.forecast.channel.R;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.WeatherPreferences;
import com.prisario.weather.utils.WeatherUnits;
import com.lb.library.ApplicationHolder;

import app.cache.model.UnitsChangedEvent;
import app.data.CityManager;

public class UnitDialog {

    private final BaseActivity activity;
    /**
     * This preference key picks the option list and title, and it is also the key read and written
     * for the selection.
     */
    private final String type;
    private String[] items;
    private AlertDialog dialog;
    private String title;

    public UnitDialog(BaseActivity activity, String type) {
        this.activity = activity;
        this.type = type;
        loadUnitData();
    }

    private void loadUnitData() {
        // The key strings here must match the ones in onBindViewHolder and onClick, which switch
        // on type again.
        switch (type) {
            case "unit_time":
                items = activity.getResources().getStringArray(R.array.unit_time);
                title = activity.getString(R.string.time_format);
                break;
            case "unit_date":
                items = activity.getResources().getStringArray(R.array.unit_date);
                title = activity.getString(R.string.date_format);
                break;
            case "unit_temperature":
                items = activity.getResources().getStringArray(R.array.unit_temperature);
                title = activity.getString(R.string.temperature);
                break;
            case "unit_wind_speed":
                items = activity.getResources().getStringArray(R.array.unit_wind_speed);
                title = activity.getString(R.string.wind_speed);
                break;
            case "unit_visibility":
                items = activity.getResources().getStringArray(R.array.unit_visibility);
                title = activity.getString(R.string.visibility);
                break;
            case "unit_pressure":
                items = activity.getResources().getStringArray(R.array.unit_pressure);
                title = activity.getString(R.string.pressure);
                break;
            case "unit_precipitation":
                items = activity.getResources().getStringArray(R.array.unit_precipitation);
                title = activity.getString(R.string.precipitation);
                break;
            // Reached for the notification setting and for any key not listed above; such a key
            // then reads and writes its own preference using the notification options.
            default:
                items = activity.getResources().getStringArray(R.array.unit_notification);
                title = activity.getString(R.string.notification);
                break;
        }
    }

    public void show() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);

        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_unit, null);

        dialogBuilder.setView(dialogView);

        dialog = dialogBuilder.create();
        dialog.setCancelable(true);

        TextView unitDialogTitle = dialogView.findViewById(R.id.unit_dialog_title);
        unitDialogTitle.setText(title);

        RecyclerView unitRecyclerview = dialogView.findViewById(R.id.unit_recyclerview);
        unitRecyclerview.setLayoutManager(new LinearLayoutManager(activity));
        unitRecyclerview.setAdapter(new UnitDialogAdapter());

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class UnitDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new UnitDialogViewHolder(activity.getLayoutInflater().inflate(R.layout.layout_unit_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            UnitDialogViewHolder unitDialogViewHolder = (UnitDialogViewHolder) holder;
            switch (type) {
                case "unit_time":
                    int value = WeatherPreferences.getInstance().getIntValue("unit_time");
                    // Reverses the unit_time storage: stored -1, 0 and 1 select rows 0, 1 and 2.
                    // Any other stored value matches no case, so setSelected is not called and the
                    // row keeps whatever state its view already had.
                    switch (value) {
                        case -1:
                            unitDialogViewHolder.icon.setSelected(position == 0);

                            break;
                        case 0:
                            unitDialogViewHolder.icon.setSelected(position == 1);
                            break;
                        case 1:
                            unitDialogViewHolder.icon.setSelected(position == 2);
                            break;
                    }
                    break;
                default:
                    // Other keys store the row index, so row n is selected when the stored value
                    // is n.
                    unitDialogViewHolder.icon.setSelected(WeatherPreferences.getInstance().getIntValue(type) == position);
                    break;
            }
            // Date options are date-format patterns; each row shows the current time formatted
            // with its pattern, so the user sees a result rather than the pattern.
            final boolean dateValue = type.equals("unit_date");
            String text = dateValue
                    ? DateTimeUtils.formatMillis(System.currentTimeMillis(), items[position])
                    : items[position];

            unitDialogViewHolder.message.setText(text);
        }

        @Override
        public int getItemCount() {
            // The row count follows the loaded array, so adding an option needs only the array,
            // unless its key maps values the way unit_time does.
            return items.length;
        }
    }

    class UnitDialogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView icon;
        TextView message;

        UnitDialogViewHolder(View itemView) {
            super(itemView);

            this.icon = itemView.findViewById(R.id.unit_select_icon);
            this.message = itemView.findViewById(R.id.unit_message);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            switch (type) {
                case "unit_time":
                    // list positions 0, 1, 2 are stored as -1, 0, 1
                    int timeFormat = 0;
                    // Any other position, including NO_POSITION (-1), keeps timeFormat at 0, which is the
                    // value for row 1.
                    switch (getAdapterPosition()) {
                        case 0:
                            timeFormat = -1;
                            break;
                        case 1:
                            timeFormat = 0;
                            break;
                        case 2:
                            timeFormat = 1;
                            break;
                    }
                    WeatherPreferences.getInstance().setIntValue(type, timeFormat);
                    break;
                default:
                    // getAdapterPosition() is stored as it is here, so a click reporting
                    // NO_POSITION would store -1.
                    WeatherPreferences.getInstance().setIntValue(type, getAdapterPosition());
                    break;
            }

            // WeatherUnits is rebuilt only after the write, so it reads the new value. The
            // UnitsChangedEvent is built after that, from the currently selected city.
            WeatherUnits.getInstance().init(ApplicationHolder.getInstance().getApplication());
            org.greenrobot.eventbus.EventBus.getDefault().post(new UnitsChangedEvent(CityManager.getInstance().getSelectedCity()));
            // The dialog is closed last, after the event is posted; show() must have run for any
            // row to be clickable, so the dialog is set.
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
