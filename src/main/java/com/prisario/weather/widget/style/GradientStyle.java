/*
 * Gradient-themed style: builds a GradientView for the selected city through its setCity. It picks
 * the landscape gradient layout when isLandLayout finds the widget's height-to-width ratio below
 * GradientView's background ratio.
 */
package com.prisario.weather.widget.style;

import accurate.local.weather.forecast.channel.R;

import android.content.Context;
import android.view.View;

import com.prisario.weather.entity.City;

public class GradientStyle extends BaseStyle {

    @Override
    protected View getContentView(Context context, City city, int width, int height) {
        GradientView gradientView = new GradientView(context);
        gradientView.setCity(city, width, height);
        return gradientView;
    }

    @Override
    protected int getLayoutId(Context context, int width, int height) {
        if (isLandLayout(context, width, height, GradientView.getBackgroundRatio())) {
            return R.layout.widget_gradient_style_land;
        }
        return R.layout.widget_gradient_style;
    }
}
