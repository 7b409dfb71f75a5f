/*
 * Shows a loading dialog and lets the caller swap its text to a location success or failure
 * message, after which the dialog closes itself one second later. show() must run first, because
 * it sets progressText and dialog; the two result methods do nothing while progressText is null.
 */
package app.location;

import accurate.local.weather.forecast.channel.R;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class LoadingDialog {

    private Context context;
    private AlertDialog dialog;
    /**
     * When this is 1, show() replaces the layout's default text with the updating string; any
     * other value keeps the default.
     */
    private int type;
    private TextView progressText;

    public LoadingDialog(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void dismissDialog() {
        try {
            // Before show() the dialog is null; the resulting exception is caught and printed like
            // any other dismiss failure.
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLocationFail() {
        if (progressText!=null){
            progressText.setText(R.string.location_fail);
            // The delay runs through the text view's post queue, so the result message stays on
            // screen for 1000 ms before the dialog closes.
            progressText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            }, 1000);
        }
    }

    public void showLocationSuccess(){
        if (progressText!=null){
            progressText.setText(R.string.location_success);
            progressText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            }, 1000);

        }
    }

    public void show() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        View loadingView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);

        progressText = loadingView.findViewById(R.id.progress_text);
        if (type == 1){
            progressText.setText(R.string.updating);
        }
        dialogBuilder.setView(loadingView);

        dialog = dialogBuilder.create();
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
