/*
 * Reports whether the app may draw over other apps, and opens the system page where the user can
 * grant this. Both methods treat devices below API 23 as already granted, so callers need no
 * version checks of their own.
 */
package com.prisario.weather.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The "draw over other apps" permission the alert and daily push dialogs need. Below API 23 it is
 * granted at install.
 */
public class OverlayPermissionUtil {

    public static boolean hasPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    // Opens the system page for this app's overlay permission; the answer comes to onActivityResult
    public static void requestPermission(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // The package URI opens this app's own entry directly. The caller should call
        // hasPermission again when the result arrives, because the result code does not report the
        // user's choice.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }
}
