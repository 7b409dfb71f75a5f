/*
 * getType always returns 2, so isTypeTwo is the only predicate here that returns true.
 * WeatherCodeMapper reads these predicates to choose its code order.
 */
package com.prisario.weather.utils;

public class ThemeType {

    public static int getType() {
        return 2;
    }

    public static boolean isTypeTwo() {
        return getType() == 2;
    }

    public static boolean isTypeZero() {
        return getType() == 0;
    }

    public static boolean isTypeOne() {
        return getType() == 1;
    }

    public static boolean isTypeThree() {
        return getType() == 3;
    }

    public static boolean isTypeFour() {
        return getType() == 4;
    }
}
