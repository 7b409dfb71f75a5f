/*
 * Checks whether a connected active network exists, and opens the Wi-Fi settings screen. It falls
 * back to the general settings screen when no activity handles the Wi-Fi intent.
 */
package com.prisario.weather.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.prisario.weather.base.BaseActivity;
import com.lb.library.ListUtils;

public class NetworkUtils {

    private static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * 检查网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = getConnectivityManager(context);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // Returns false both when the service is null and when there is no active network. A
            // network that exists but is not connected also gives false.
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }

    public static void openWifiSettings(BaseActivity activity) {
        try {
            PackageManager packageManager = activity.getPackageManager();
            Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            // Checks first that some activity can resolve the Wi-Fi intent. Any exception while
            // starting an activity is caught and ignored, so the caller is not told that nothing
            // opened.
            if (ListUtils.getSize(packageManager.queryIntentActivities(wifiIntent, 0)) > 0) {
                activity.startActivity(wifiIntent);
            } else {
                activity.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
            }
        } catch (Exception e) {
        }
    }
}
