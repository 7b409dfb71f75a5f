// Stand-in for the maker's utility library (com.lb.library), which cannot be had: only the members the app calls.
package com.lb.library;

import android.util.Log;

/** Debug logging; writes only while debug is on. */
public class LogUtils {

    public static boolean debug = false;

    private static final String TAG = "LogUtils";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
