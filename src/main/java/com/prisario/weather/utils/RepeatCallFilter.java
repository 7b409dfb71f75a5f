package com.prisario.weather.utils;

public class RepeatCallFilter {

    private static long lastCallTime;

    private static int lastCallValue;

    // True when called again with the same value within one second.
    public static boolean isRepeatCall(int value) {
        long currentTime = System.currentTimeMillis();
        // A repeat leaves the stored time unchanged, so the one-second window is measured from the
        // last accepted call.
        boolean isRepeatCall = Math.abs(currentTime - lastCallTime) < 1000 && value == lastCallValue;
        if (!isRepeatCall) {
            lastCallTime = currentTime;
            lastCallValue = value;
        }
        return isRepeatCall;
    }

}
