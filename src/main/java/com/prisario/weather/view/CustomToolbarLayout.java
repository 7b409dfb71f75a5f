/*
 * Vertical container that inflates a toolbar layout into itself, keeping its first child as a
 * status-bar spacer, its second child as a Toolbar and a separate TextView as the visible title.
 * The fields are filled only in onFinishInflate, so the setters and setupToolbar depend on the
 * view having been inflated from XML. setupToolbar installs the Toolbar as the activity's action
 * bar and blanks its built-in title, so only the TextView shows text.
 */
package com.prisario.weather.view;

import accurate.local.weather.forecast.channel.R;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.weather.base.BaseActivity;
import com.lb.library.StatusBarUtils;

public class CustomToolbarLayout extends LinearLayout {
    private TextView titleView;
    private Toolbar toolbar;
    private View childView;

    public CustomToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // The inflated views are attached to this layout in the constructor, before any children
        // declared with it in XML, so the indices read in onFinishInflate refer to the layout's
        // own views.
        LinearLayout.inflate(getContext(), R.layout.layout_custom_toolbar, this);
    }

    /**
     * With top set, StatusBarUtils gives the spacer the status bar height; otherwise the spacer
     * gets zero height at full width. Below KitKat the view is left untouched.
     */
    public static void setViewInset(View view, boolean top) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        if (top) {
            StatusBarUtils.applyStatusBarHeight(view);
        } else {
            LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            if (view != null) {
                view.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * A custom Toolbar child takes the place of the text title, so the TextView is hidden.
     */
    public void addToolbarChild(View view, ViewGroup.LayoutParams layoutParams) {
        toolbar.addView(view, layoutParams);
        titleView.setVisibility(GONE);
    }

    public void setBackTitleRes(final BaseActivity activity, int resId) {
        setBackTitle(activity, activity.getString(resId));
    }

    /**
     * Back navigation uses the back-arrow drawable and forwards clicks to the activity's
     * onBackPressed.
     */
    public void setBackTitle(final BaseActivity activity, String title) {
        setupToolbar(activity, title, R.drawable.vector_back, new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    public void setupToolbar(final BaseActivity activity, String title, int navigationIcon, OnClickListener navigationClickListener) {
        setViewInset(childView, true);
        // Blanking the Toolbar's own title keeps it from showing beside titleView once the Toolbar
        // becomes the support action bar.
        toolbar.setTitle("");
        titleView.setText(title);
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar();
        // A resource id of 0 means no navigation icon, and in that case the listener is not
        // attached either.
        if (navigationIcon != 0) {
            toolbar.setNavigationIcon(navigationIcon);
            toolbar.setNavigationOnClickListener(navigationClickListener);
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.title);
        // Relies on the inflated layout placing the spacer first and the Toolbar second; any other
        // order makes the cast fail.
        childView = getChildAt(0);
        toolbar = (Toolbar) getChildAt(1);
        toolbar.setTitleTextAppearance(getContext(), R.style.AppToolbarTitle);
    }

    public void setNavigationIcon(int resId) {
        toolbar.setNavigationIcon(resId);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }
}
