/*
 * Shows a non-cancelable dialog that reuses the loading layout, with its text set to the searching
 * string, and keeps it open until the caller calls dismiss(). show() stores the dialog that
 * dismiss() closes; calling dismiss() before show() hits a null dialog, and that exception is
 * caught and printed.
 */
package app.location;

import accurate.local.weather.forecast.channel.R;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class SearchingDialog {

    private final Context context;
    private AlertDialog dialog;

    public SearchingDialog(Context context) {
        this.context = context;
    }

    public void dismiss() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        View searchingView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);

        TextView progressText = searchingView.findViewById(R.id.progress_text);
        progressText.setText(R.string.searching);
        dialogBuilder.setView(searchingView);
        // Back presses and outside touches do not close it, so the caller's dismiss() is the only
        // way it ends.
        dialogBuilder.setCancelable(false);
        dialog = dialogBuilder.create();
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
