/*
 * Shows a non-cancelable warning for either GPS being off (type 2) or a network error (type 1),
 * with two buttons. OK opens the matching system settings screen. Cancel closes the dialog and
 * notifies the optional callback. Any other type keeps the layout's own title and message, and OK
 * then acts as in the network case. The dialog field is set only in show(), and the other methods
 * use it.
 */
package app.location;

import accurate.local.weather.forecast.channel.R;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.utils.LocationHelper;
import com.prisario.weather.utils.NetworkUtils;

public class WarningDialog {
    private final int type;
    private final BaseActivity activity;
    private AlertDialog dialog;
    private final WarningCallback callback;
    /**
     * Passed to the location settings screen so the activity can match the result; the shorter
     * constructors use 0.
     */
    private final int requestCode;

    public WarningDialog(BaseActivity activity, int type) {
        this(activity, type, null);
    }

    public WarningDialog(BaseActivity activity, int type, WarningCallback callback) {
        this(activity, type, 0, callback);
    }

    public WarningDialog(BaseActivity activity, int type, int requestCode, WarningCallback callback) {
        this.activity = activity;
        this.type = type;
        this.requestCode = requestCode;
        this.callback = callback;
    }

    /**
     * Swallows every exception, including the NullPointerException thrown when show() has not run
     * yet.
     */
    public void dismissQuietly() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_warning, null);
        builder.setView(dialogView);
        dialog = builder.create();
        // Back cannot close it, so Cancel is the only way out besides the GPS OK path.
        dialog.setCancelable(false);
        TextView titleTV = dialogView.findViewById(R.id.dialog_title);
        TextView messageTV = dialogView.findViewById(R.id.dialog_message);
        if (type == 2) {
            titleTV.setText(R.string.gps_setting);
            messageTV.setText(R.string.gps_message);
        } else if (type == 1) {
            titleTV.setText(R.string.network_error);
            messageTV.setText(R.string.network_error_msg);
        }
        TextView okBtn = dialogView.findViewById(R.id.dialog_button_ok);
        TextView cancelBtn = dialogView.findViewById(R.id.dialog_button_cancel);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WarningDialog.this.type == 2) {
                    // Closed before leaving, so the dialog is gone when the user returns from
                    // location settings.
                    WarningDialog.this.dismissQuietly();
                    LocationHelper.openLocationSettings(WarningDialog.this.activity, WarningDialog.this.requestCode);
                } else {
                    // The dialog stays open here, so the warning is still shown when the user
                    // returns from Wi-Fi settings.
                    NetworkUtils.openWifiSettings(WarningDialog.this.activity);
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WarningDialog.this.dismissQuietly();
                if (WarningDialog.this.callback != null) {
                    WarningDialog.this.callback.onCancel();
                }
            }
        });

        try {
            // A failure to show, such as from a finishing activity, is silently ignored.
            dialog.show();
        } catch (Exception e) {
        }
    }

    public interface WarningCallback {
        void onCancel();
    }
}
