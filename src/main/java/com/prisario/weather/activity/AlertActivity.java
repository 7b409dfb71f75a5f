/*
 * Shows the full details of one weather alert for a city. The static start helpers pack the city,
 * the alert and an optional follow-up city into intent extras, and initViews reads them back
 * through loadArguments to fill the title, area, times, colour swatch, summary, text and source
 * views. Without an alert the screen closes at once. When the user backs out and a follow-up city
 * was passed, that city is handed to AlertPushDialog, so several alerts can be shown one after
 * another.
 */
package com.prisario.weather.activity;

import accurate.local.weather.forecast.channel.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.weather.module.theme.ThemeColors;
import app.weather.push.AlertPushDialog;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.Alert;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.view.CustomToolbarLayout;

public class AlertActivity extends BaseActivity {
    private City city;
    private String cityName;
    private Alert alert;
    /**
     * City whose alert is shown after this screen is left. It is null when none was queued, which
     * is the case for every start() call.
     */
    private City nextAlertCity = null;

    public static void start(Context context, City city, Alert alert) {
        startWithNextAlert(context, city, alert, null, false);
    }

    /**
     * The extra keys here must match the ones read in loadArguments. needNewTask adds
     * FLAG_ACTIVITY_NEW_TASK, which Android requires when context is not an Activity. setFlags
     * replaces any flags already on the intent rather than adding to them.
     */
    public static void startWithNextAlert(Context context, City city, Alert alert, City nextAlertCity, boolean needNewTask) {
        Intent intent = new Intent(context, AlertActivity.class);
        intent.putExtra("city_param", city);
        intent.putExtra("key_alert", alert);
        intent.putExtra("key_next_alert_city", nextAlertCity);
        if (needNewTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    private void loadArguments() {
        if (getIntent() != null) {
            city = (City) getIntent().getSerializableExtra("city_param");
            alert = (Alert) getIntent().getSerializableExtra("key_alert");
            // An absent city gives an empty name, which makes initViews drop the " · name" suffix
            // from the toolbar title.
            cityName = city != null ? city.getLocalizedCityName() : "";
            nextAlertCity = (City) getIntent().getSerializableExtra("key_next_alert_city");
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void initViews(View contentView, Bundle savedInstanceState) {
        // Fills city, alert, cityName and the follow-up city first, because everything below and
        // getBackgroundColor read these fields.
        loadArguments();
        // The background was applied before the city was read.
        applyBackground();
        if (alert == null) {
            finish();
            return;
        }
        CustomToolbarLayout customToolbarLayout = contentView.findViewById(R.id.custom_toolbar_layout);
        // The title is the weather_alert string, plus " · " and the city name when one is known;
        // for example, a city named Oslo gives "<weather_alert> · Oslo".
        customToolbarLayout.setBackTitle(this, getString(R.string.weather_alert) + (TextUtils.isEmpty(cityName) ? "" : " · " + cityName));
        TextView alertTitleView = contentView.findViewById(R.id.alert_title);
        TextView areaTitleView = contentView.findViewById(R.id.area_title);
        areaTitleView.setText(getResources().getString(R.string.area_description) + ":");
        TextView areaView = contentView.findViewById(R.id.area);
        TextView startTimeTitleView = contentView.findViewById(R.id.start_time_title);
        startTimeTitleView.setText(getResources().getString(R.string.star_time_description) + ":");
        TextView startTimeView = contentView.findViewById(R.id.start_time);
        TextView endTimeTitleView = contentView.findViewById(R.id.end_time_title);
        endTimeTitleView.setText(getResources().getString(R.string.end_time_description) + ":");
        TextView endTimeView = contentView.findViewById(R.id.end_time);
        ImageView alertColorView = contentView.findViewById(R.id.alert_color);
        TextView summeryView = contentView.findViewById(R.id.summary);
        TextView textView = contentView.findViewById(R.id.text);
        TextView sourceView = contentView.findViewById(R.id.source);

        alertTitleView.setText(alert.getDescription());
        areaView.setText(alert.getArea());
        // The start time is shown as two DateTimeUtils renderings of the same timestamp, joined by
        // a single space.
        startTimeView.setText(DateTimeUtils.formatDefault(alert.getStartTime()) + " " + DateTimeUtils.formatCurrentTime(alert.getStartTime()));
        // An end time of 0 means the alert has no end, so that row (label and value) is hidden. It
        // is bound once per activity, so no reset to VISIBLE is needed.
        if (alert.getEndTime() == 0) {
            endTimeTitleView.setVisibility(View.GONE);
            endTimeView.setVisibility(View.GONE);
        } else {
            endTimeView.setText(DateTimeUtils.formatDefault(alert.getEndTime()) + " " + DateTimeUtils.formatCurrentTime(alert.getEndTime()));
        }
        // Color.rgb builds an opaque colour from the alert's three channels; for example, (255, 0,
        // 0) gives 0xFFFF0000. SRC_IN then paints that colour only where the icon already has
        // pixels, so the icon keeps its shape.
        int alertColor = Color.rgb(alert.getColorRed(), alert.getColorGreen(), alert.getColorBlue());
        alertColorView.setColorFilter(alertColor, PorterDuff.Mode.SRC_IN);
        summeryView.setText(alert.getSummery());
        textView.setText(alert.getText());
        sourceView.setText(alert.getSource());
    }

    @Override
    public int getBackgroundColor() {
        // The theme colour follows the city's current weather. Without a city, which is also the
        // state before loadArguments runs, the default colour is used.
        return city != null ? ThemeColors.getWeatherColor(city.getCurrentWeather()) : ThemeColors.getDefaultColor();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_alert;
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first. The next alert's dialog is shown only afterwards,
        // and only if a follow-up city was passed in.
        super.onBackPressed();
        if(nextAlertCity != null){
            AlertPushDialog.showAlert(nextAlertCity);
        }
    }
}
