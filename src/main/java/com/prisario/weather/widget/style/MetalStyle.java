/*
 * Produces the widget content for this style. getContentView creates a MetalView and passes it the
 * city and widget ids through setCity. getLayoutId picks the landscape or portrait container by
 * giving isLandLayout the width, the height and MetalView's background ratio.
 */
package com.prisario.weather.widget.style;

import accurate.local.weather.forecast.channel.R;

import android.content.Context;
import android.view.View;

import com.prisario.weather.entity.City;

public class MetalStyle extends BaseStyle {

    @Override
    protected View getContentView(Context context, City city, int appWidgetId, int widgetId) {
        MetalView metalView = new MetalView(context);
        metalView.setCity(city, appWidgetId, widgetId);
        return metalView;
    }

    @Override
    protected int getLayoutId(Context context, int width, int height) {
        if (isLandLayout(context, width, height, MetalView.getBackgroundRatio())) {
            return R.layout.widget_metal_style_land;
        }
        return R.layout.widget_metal_style;
    }
}
