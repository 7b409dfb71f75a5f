// Stand-in for the maker's utility library (com.lb.library), which cannot be had: only the members the app calls.
package com.lb.library;

import android.os.SystemClock;

/** Logs the time between start() and end(label). */
public class TimeTracker {

    private static long startTime;

    public static void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public static void end(String label) {
        LogUtils.log("TimeTracker", label + " " + (SystemClock.elapsedRealtime() - startTime) + " ms");
    }
}
