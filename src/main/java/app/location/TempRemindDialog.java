/*
 * Shows a seven-row list for choosing the temperature reminder limit: row 0 turns reminders off
 * and rows 1 to 6 name temperatures. The chosen row index is written as the reminder limit in
 * WeatherPreferences and passed to the optional listener, and then the dialog closes. The adapter
 * and view holder are inner classes that share the activity, the listener and the dialog set by
 * show().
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
import com.prisario.weather.utils.WeatherPreferences;
import com.prisario.weather.utils.WeatherUnits;

public class TempRemindDialog {

    private final BaseActivity activity;
    private final TempRemindDialog.OnTempRemindSelectListener listener;
    private AlertDialog dialog;

    public interface OnTempRemindSelectListener {
        /**
         * Receives the clicked row index, with 0 meaning no reminder, after that index has already
         * been saved.
         */
        void onItemSelected(int position);
    }

    public TempRemindDialog(BaseActivity activity, TempRemindDialog.OnTempRemindSelectListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_unit, null);

        dialogBuilder.setView(dialogView);

        dialog = dialogBuilder.create();
        dialog.setCancelable(true);

        TextView unitDialogTitle = dialogView.findViewById(R.id.unit_dialog_title);
        unitDialogTitle.setText(R.string.weather_temp_remind);

        RecyclerView unitRecyclerview = dialogView.findViewById(R.id.unit_recyclerview);
        unitRecyclerview.setLayoutManager(new LinearLayoutManager(activity));
        unitRecyclerview.setAdapter(new TempRemindAdapter());

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class TempRemindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TempRemindViewHolder(activity.getLayoutInflater().inflate(R.layout.layout_unit_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TempRemindViewHolder tempRemindViewHolder = (TempRemindViewHolder) holder;
            // The stored limit is a row index, so the row with the same index shows the selected
            // icon.
            tempRemindViewHolder.icon.setSelected(WeatherPreferences.getInstance().getTempRemindLimit() == position);
            if (position == 0) {
                tempRemindViewHolder.message.setText(R.string.not_remind);
            } else {
                // Rows map to position + 4 degrees: row 1 is 5, row 3 is 7 and row 6 is 10, each
                // formatted in the current temperature unit.
                String temperatureWithUnit = WeatherUnits.getInstance().formatTemperatureDegree(position + 4);
                // The same formatted temperature fills both placeholders of temp_remind_format.
                tempRemindViewHolder.message.setText(activity.getString(R.string.temp_remind_format, temperatureWithUnit, temperatureWithUnit));
            }
        }

        @Override
        public int getItemCount() {
            // A fixed count of one off row plus six temperature rows, which with the +4 offset
            // above covers 5 to 10 degrees.
            return 7;
        }
    }

    class TempRemindViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView icon;
        TextView message;

        TempRemindViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.unit_select_icon);
            this.message = itemView.findViewById(R.id.unit_message);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The value is saved before the listener is called, so a listener that reads
            // preferences already sees the new limit.
            WeatherPreferences.getInstance().setTempRemindLimit(getAdapterPosition());
            if (listener != null) {
                listener.onItemSelected(getAdapterPosition());
            }
            try{
                // The dialog field is set by show(), which must have run for any row to be
                // clicked.
                dialog.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
