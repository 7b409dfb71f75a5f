package com.prisario.weather.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.material.R;

public class BaseDialog extends androidx.appcompat.app.AppCompatDialog {

    protected Context context;

    protected BaseDialog(Context context) {
        // Material's alert dialog theme. The app's own R is spelled out in full below because R
        // here is Material's.
        this(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
    }

    private BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    private int getGravity() {
        return Gravity.CENTER_VERTICAL;
    }

    private float getDimAmount() {
        return 0.6f;
    }

    protected int getBackgroundResource() {
        return accurate.local.weather.forecast.channel.R.color.transparent;
    }

    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(getBackgroundResource());
            // The decor is built now: built later, with the subclass's content, a floating window
            // resets its size to wrap content and the width below would be lost.
            window.getDecorView();
            WindowManager.LayoutParams params = window.getAttributes();
            // MATCH_PARENT, the default, spans the screen; a subclass may give a fixed width.
            params.width = getWidth();
            params.gravity = getGravity();
            // Shown as a system overlay window
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Both overlay types need the overlay permission at show time. Below API 26, the
                // type is set on params and on the window.
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            // 0.6 dims what lies behind the dialog to 60 percent darkness.
            params.dimAmount = getDimAmount();
            window.setAttributes(params);
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard work with fields in the
            // dialog.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        setCancelable(isCancelableByDefault());
    }

    private boolean isCancelableByDefault() {
        return true;
    }

}
