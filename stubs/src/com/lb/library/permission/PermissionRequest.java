// Stand-in for the maker's utility library (com.lb.library), which cannot be had: only the members the app calls.
package com.lb.library.permission;

import android.app.Activity;

import com.lb.library.dialog.CommonDialog;

/** What to ask for, with the rationale dialog's look and text. */
public class PermissionRequest {

    final Activity activity;
    final int requestCode;
    final String[] perms;
    final CommonDialog.Params dialogParams;

    private PermissionRequest(Builder builder) {
        activity = builder.activity;
        requestCode = builder.requestCode;
        perms = builder.perms;
        dialogParams = builder.dialogParams != null ? builder.dialogParams : CommonDialog.Params.create(activity);
    }

    public static class Builder {
        private final Activity activity;
        private final int requestCode;
        private final String[] perms;
        private CommonDialog.Params dialogParams;

        public Builder(Activity activity, int requestCode, String... perms) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.perms = perms;
        }

        public Builder setDialogParams(CommonDialog.Params dialogParams) {
            this.dialogParams = dialogParams;
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}
