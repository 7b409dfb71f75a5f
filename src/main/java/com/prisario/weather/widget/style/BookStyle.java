/*
 * Book-themed style: renders a BookView for the selected city. It chooses the landscape or
 * portrait book layout by comparing the widget's shape with BookView's background ratio.
 */
package com.prisario.weather.widget.style;

import accurate.local.weather.forecast.channel.R;

import android.content.Context;
import android.view.View;

import com.prisario.weather.entity.City;

public class BookStyle extends BaseStyle {

    @Override
    protected View getContentView(Context context, City city, int width, int height) {
        BookView bookView = new BookView(context);
        bookView.setCity(city, width, height);
        return bookView;
    }

    @Override
    protected int getLayoutId(Context context, int width, int height) {
        // A widget whose height divided by width is under 0.6 gets the landscape book layout.
        if (isLandLayout(context, width, height, BookView.getBackgroundRatio())) {
            return R.layout.widget_book_style_land;
        }
        return R.layout.widget_book_style;
    }
}
