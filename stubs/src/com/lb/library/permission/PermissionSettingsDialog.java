// Stand-in for the maker's utility library (com.lb.library), which cannot be had: only the members the app calls.
package com.lb.library.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.lb.library.dialog.CommonDialog;

/** Explains a refused permission and offers the app's system settings page. */
public class PermissionSettingsDialog {

    private final Activity activity;
    private final CommonDialog.Params params;
    private final int requestCode;

    private PermissionSettingsDialog(Builder builder) {
        activity = builder.activity;
        params = builder.params != null ? builder.params : CommonDialog.Params.create(activity);
        requestCode = builder.requestCode;
    }

    public void show() {
        params.positiveButtonText = activity.getString(android.R.string.ok);
        params.negativeButtonText = activity.getString(android.R.string.cancel);
        params.positiveButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(intent, requestCode);
            }
        };
        CommonDialog.showDialog(activity, params);
    }

    public static class Builder {
        private final Activity activity;
        private CommonDialog.Params params;
        private int requestCode;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setDialogParams(CommonDialog.Params params) {
            this.params = params;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public PermissionSettingsDialog build() {
            return new PermissionSettingsDialog(this);
        }
    }
}
