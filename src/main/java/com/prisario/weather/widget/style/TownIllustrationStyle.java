/*
 * Supplies the TownIllustration widget style. getContentView builds a TownIllustrationView and
 * fills it from the city at the given widget size. getLayoutId chooses the landscape or portrait
 * container layout by passing that view's background ratio to isLandLayout.
 */
package com.prisario.weather.widget.style;

import accurate.local.weather.forecast.channel.R;

import android.content.Context;
import android.view.View;

import com.prisario.weather.entity.City;

public class TownIllustrationStyle extends BaseStyle {

    @Override
    protected View getContentView(Context context, City city, int widgetWidth, int widgetHeight) {
        TownIllustrationView townIllustrationView = new TownIllustrationView(context);
        townIllustrationView.setCity(city, widgetWidth, widgetHeight);
        return townIllustrationView;
    }

    @Override
    protected int getLayoutId(Context context, int widgetWidth, int widgetHeight) {
        if (isLandLayout(context, widgetWidth, widgetHeight, TownIllustrationView.getBackgroundRatio())) {
            return R.layout.widget_town_illustration_style_land;
        }
        return R.layout.widget_town_illustration_style;
    }
}
