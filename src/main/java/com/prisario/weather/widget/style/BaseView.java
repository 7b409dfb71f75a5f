/*
 * Abstract FrameLayout that inflates a subclass layout into itself and applies the style
 * background. It then lays itself out at its natural content size so it can be drawn off-screen
 * into a bitmap. Subclasses fill their views in setCity, then call super.setCity, which does the
 * measure and layout.
 */
package com.prisario.weather.widget.style;

import accurate.local.weather.forecast.channel.R;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.weather.entity.City;

public abstract class BaseView extends FrameLayout {
    public City mCity;

    public BaseView(@NonNull Context context) {
        this(context, null);
    }

    public BaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Runs from the constructor, before subclass fields are assigned, so getLayoutId and
        // getBackgroundId must not rely on subclass state.
        inflate(getContext(), getLayoutId(), this);

        AppCompatImageView ivBackground = findViewById(R.id.widget_background);
        if (ivBackground != null) {
            ivBackground.setImageResource(getBackgroundId());
        }
    }

    protected abstract int getLayoutId();

    protected abstract int getBackgroundId();

    public void setCity(City city, int width, int height) {
        mCity = city;
        // Both specs are UNSPECIFIED, so the view takes its content size and ignores width and
        // height. Layout at that size gives getWidth and getHeight the values BaseStyle uses for
        // the bitmap.
        measure(MeasureSpec.makeMeasureSpec(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
}
