/*
 * Dark-themed style: renders a DarkView for the selected city. It switches to the landscape dark
 * layout when the widget's height-to-width ratio falls below DarkView's background ratio.
 */
package com.prisario.weather.widget.style;

import accurate.local.weather.forecast.channel.R;

import android.content.Context;
import android.view.View;

import com.prisario.weather.entity.City;

public class DarkStyle extends BaseStyle {

    @Override
    protected View getContentView(Context context, City city, int width, int height) {
        DarkView darkView = new DarkView(context);
        darkView.setCity(city, width, height);
        return darkView;
    }

    @Override
    protected int getLayoutId(Context context, int width, int height) {
        if (isLandLayout(context, width, height, DarkView.getBackgroundRatio())) {
            return R.layout.widget_dark_style_land;
        }
        return R.layout.widget_dark_style;
    }
}
