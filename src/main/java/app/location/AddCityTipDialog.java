/*
 * Shows a non-cancelable tip dialog whose two buttons are the only way out: OK opens
 * AddCityActivity, and Cancel exits the whole app through ApplicationHolder. Each call to
 * showTipDialog inflates a fresh layout and builds a new dialog from the stored context, so
 * nothing is kept between calls.
 */
package app.location;

import accurate.local.weather.forecast.channel.R;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.weather.activity.AddCityActivity;
import com.lb.library.AndroidUtil;
import com.lb.library.ApplicationHolder;

public class AddCityTipDialog {
    private final Context context;

    public AddCityTipDialog(Context context) {
        this.context = context;
    }

    public void showTipDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_add_city_tip, null);

        dialogBuilder.setView(dialogView);

        AlertDialog dialog = dialogBuilder.create();
        // With back presses and outside touches ignored, the user has to pick one of the two
        // buttons set up below.
        dialog.setCancelable(false);

        TextView okButton = dialogView.findViewById(R.id.dialog_button_ok);
        TextView cancelButton = dialogView.findViewById(R.id.dialog_button_cancel);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AndroidUtil.start(context, AddCityActivity.class);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ApplicationHolder.getInstance().exitApp();
            }
        });

        try {
            // If show() throws, the exception is printed, no dialog appears and the method returns
            // normally.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
