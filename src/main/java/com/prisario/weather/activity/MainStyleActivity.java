package com.prisario.weather.activity;

import android.os.Bundle;
import android.view.View;

import com.prisario.weather.base.BaseActivity;

/**
 * Returns layout id 0 and an empty initView, so this screen builds no views.
 */
public class MainStyleActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
    }
}
