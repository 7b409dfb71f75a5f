/*
 * Reuses DaysWeatherView unchanged under its own class name; the only constructor hands the
 * context and XML attributes straight to the parent.
 */
package com.prisario.weather.view.chart;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The daily chart card of theme four: the same columns and curves as DaysWeatherView.
 */
public class DaysWeatherView2 extends DaysWeatherView {

    public DaysWeatherView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
