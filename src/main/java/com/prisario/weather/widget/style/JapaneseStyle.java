/*
 * Produces the widget content for this style. getContentView builds a JapaneseView and fills it
 * through setCity. getLayoutId picks the landscape or portrait container by passing the widget's
 * width and height, plus JapaneseView's background ratio, to isLandLayout.
 */
package com.prisario.weather.widget.style;

import accurate.local.weather.forecast.channel.R;

import android.content.Context;
import android.view.View;

import com.prisario.weather.entity.City;

public class JapaneseStyle extends BaseStyle {

    @Override
    protected View getContentView(Context context, City city, int appWidgetId, int widgetId) {
        JapaneseView japaneseView = new JapaneseView(context);
        japaneseView.setCity(city, appWidgetId, widgetId);
        return japaneseView;
    }

    @Override
    protected int getLayoutId(Context context, int width, int height) {
        if (isLandLayout(context, width, height, JapaneseView.getBackgroundRatio())) {
            return R.layout.widget_japanese_style_land;
        }
        return R.layout.widget_japanese_style;
    }
}
