/*
 * Posts a NetworkEvent on the default EventBus whenever a received broadcast finds at least one
 * connected network. If nothing is connected, or the connectivity service is unavailable, nothing
 * is posted. Lollipop and newer scan every network the system reports; older versions check only
 * the Wi-Fi and mobile types.
 */
package com.prisario.weather.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import org.greenrobot.eventbus.EventBus;
import app.core.weather.module.event.NetworkEvent;

public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null)
                return;
            // The break stops the loop at the first connected network, so one broadcast posts at
            // most one event even when several networks are up.
            for (Network network : manager.getAllNetworks()) {
                NetworkInfo netWorkInfo = manager.getNetworkInfo(network);
                if (netWorkInfo != null && netWorkInfo.isConnected()) {
                    EventBus.getDefault().post(NetworkEvent.create());
                    break;
                }
            }
        } else {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null)
                return;
            // Network types other than Wi-Fi and mobile are not checked on this path, so a
            // connection of another type posts no event here.
            NetworkInfo wifiNetWorkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetWorkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((wifiNetWorkInfo != null && wifiNetWorkInfo.isConnected()) || (mobileNetWorkInfo != null && mobileNetWorkInfo.isConnected())) {
                EventBus.getDefault().post(NetworkEvent.create());
            }
        }
    }

}
