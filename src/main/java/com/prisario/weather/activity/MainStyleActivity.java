package com.prisario.weather.activity;

import accurate.local.weather.forecast.channel.R;

import android.os.Bundle;
import android.view.View;

import com.prisario.weather.base.BaseActivity;

/**
 * Shows only the screen background and has an empty initViews, so this screen builds no views.
 */
public class MainStyleActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_style;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
    }
}
