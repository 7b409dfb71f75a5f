/*
 * Supplies this widget style. It builds a Technology2View filled from the city, and it picks the
 * landscape or portrait container layout by passing the widget size and Technology2View's
 * background ratio to isLandLayout.
 */
package com.prisario.weather.widget.style;

import accurate.local.weather.forecast.channel.R;

import android.content.Context;
import android.view.View;

import com.prisario.weather.entity.City;

public class Technology2Style extends BaseStyle {

    @Override
    protected View getContentView(Context context, City city, int widgetWidth, int widgetHeight) {
        Technology2View view = new Technology2View(context);
        view.setCity(city, widgetWidth, widgetHeight);
        return view;
    }

    @Override
    protected int getLayoutId(Context context, int widgetWidth, int widgetHeight) {
        if (isLandLayout(context, widgetWidth, widgetHeight, Technology2View.getBackgroundRatio())) {
            return R.layout.widget_technology2_style_land;
        }
        return R.layout.widget_technology2_style;
    }
}
