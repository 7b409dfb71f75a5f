// Stand-in for the maker's utility library (com.lb.library), which cannot be had: only the members the app calls.
package com.lb.library;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

/** Shares the app's name and store link through the system chooser. */
public class ShareUtil {

    public static void shareApp(Activity activity) {
        ApplicationInfo info = activity.getApplicationInfo();
        String name = String.valueOf(activity.getPackageManager().getApplicationLabel(info));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, name);
        intent.putExtra(Intent.EXTRA_TEXT, name + "\nhttps://play.google.com/store/apps/details?id=" + activity.getPackageName());
        try {
            activity.startActivity(Intent.createChooser(intent, name));
        } catch (Exception e) {
            LogUtils.log("ShareUtil", e.toString());
        }
    }
}
