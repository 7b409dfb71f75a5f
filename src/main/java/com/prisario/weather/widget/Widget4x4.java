/*
 * Provider that reuses the 4x1 provider's flow but supplies a 4x4 view sized to the widget, the
 * 4x4 layout id and its own class.
 */
package com.prisario.weather.widget;

import accurate.local.weather.forecast.channel.R;

import android.content.Context;
import android.view.View;

import com.prisario.weather.entity.City;

/**
 * 4x4widget
 */
public class Widget4x4 extends Widget4x1 {

    /**
     * Builds a new view on each call; setCity measures and lays it out before it is returned.
     */
    @Override
    public View getContentView(Context context, City city, int width, int height) {
        Widget4x4View view = new Widget4x4View(context);
        view.setCity(city, width, height);
        return view;
    }

    @Override
    public int getRemoteViewsId(Context context, View view, int width, int height) {
        return R.layout.widget4x4;
    }

    @Override
    protected Class<?> getCurrentClass() {
        return Widget4x4.class;
    }
}
