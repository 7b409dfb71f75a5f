/*
 * Builds the River 3D widget style. getContentView creates a River3DView and fills it with the
 * city. getLayoutId picks the landscape or portrait host layout by passing the size and
 * River3DView's background ratio to isLandLayout.
 */
package com.prisario.weather.widget.style;

import accurate.local.weather.forecast.channel.R;

import android.content.Context;
import android.view.View;

import com.prisario.weather.entity.City;

public class River3DStyle extends BaseStyle {

    @Override
    protected View getContentView(Context context, City city, int width, int height) {
        River3DView contentView = new River3DView(context);
        contentView.setCity(city, width, height);
        return contentView;
    }

    @Override
    protected int getLayoutId(Context context, int width, int height) {
        return isLandLayout(context, width, height, River3DView.getBackgroundRatio()) ? R.layout.widget_river_3d_style_land : R.layout.widget_river_3d_style;
    }
}
