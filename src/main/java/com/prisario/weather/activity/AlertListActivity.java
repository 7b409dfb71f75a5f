/*
 * Lists every alert of one city and opens the detail screen for the row that is tapped. start
 * passes the city as an extra and sets an ad as pending through AdHelper. initViews reads the
 * city's alert list through loadArguments, closes the screen if there is none, puts a custom title
 * with the alert count into the toolbar and attaches AlertAdapter. The inner adapter and view
 * holder read the activity's alerts and city fields directly, so those fields must be set before
 * the RecyclerView binds any row.
 */
package com.prisario.weather.activity;

import accurate.local.weather.forecast.channel.R;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.AdHelper;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.Alert;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.RepeatCallFilter;
import com.prisario.weather.view.CustomToolbarLayout;

import java.util.List;

public class AlertListActivity extends BaseActivity {
    private City city;
    private String cityName;

    /**
     * Taken straight from city.getAlerts(). It stays null when no city could be read.
     */
    private List<Alert> alerts;

    public static void start(BaseActivity activity, City city) {
        Intent intent = new Intent(activity, AlertListActivity.class);
        intent.putExtra("city_param", city);
        activity.startActivity(intent);
        AdHelper.setAdPending(true);
    }

    private void loadArguments() {
        if (getIntent() != null) {
            // Any exception while reading the extra is swallowed and leaves city null. Then alerts
            // stays null and initViews finishes the screen.
            try {
                city = (City) getIntent().getSerializableExtra("city_param");
            } catch (Exception e) {
            }
            if (city != null) {
                cityName = city.getLocalizedCityName();
                alerts = city.getAlerts();
            }
        }
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        loadArguments();
        // Null and empty lists both close the screen before any view is bound, so the adapter
        // below always starts with at least one alert.
        if (alerts == null || alerts.size() == 0) {
            finish();
            return;
        }
        CustomToolbarLayout customToolbarLayout = contentView.findViewById(R.id.custom_toolbar_layout);
        // Inflated with no parent. The toolbar child instead gets the Toolbar.LayoutParams built
        // next, which fill the toolbar and centre the view vertically.
        View titleView = getLayoutInflater().inflate(R.layout.layout_alert_list_title, null);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        customToolbarLayout.addToolbarChild(titleView, layoutParams);

        TextView alertTitleView = titleView.findViewById(R.id.alert_title);
        String title = getString(R.string.weather_alert) + (TextUtils.isEmpty(cityName) ? "" : " · " + cityName);
        alertTitleView.setText(title);

        TextView alertCountView = titleView.findViewById(R.id.alert_count);
        // alert_count is a format string filled with the list size; for example, three alerts pass
        // 3.
        alertCountView.setText(getString(R.string.alert_count, alerts.size()));
        // The back title reuses the same text as the custom title view, so both show the city name
        // or neither does.
        customToolbarLayout.setBackTitle(this, title);

        RecyclerView recyclerView = contentView.findViewById(R.id.alert_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        AlertAdapter alertAdapter = new AlertAdapter();
        recyclerView.setAdapter(alertAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alert_list;
    }

    class AlertViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView descriptionView;
        private ImageView colorView;
        private TextView areaView;
        private TextView startTimeView;
        private TextView endTimeView;
        private TextView sourceView;

        AlertViewHolder(View itemView) {
            super(itemView);
            descriptionView = itemView.findViewById(R.id.alert_description);
            colorView = itemView.findViewById(R.id.alert_color);
            areaView = itemView.findViewById(R.id.area);
            startTimeView = itemView.findViewById(R.id.alert_start_time);
            endTimeView = itemView.findViewById(R.id.alert_end_time);
            sourceView = itemView.findViewById(R.id.alert_source);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps for which RepeatCallFilter reports a repeat call on this view id are ignored
            // and open nothing.
            if (RepeatCallFilter.isRepeatCall(v.getId())) {
                return;
            }

            // Opens the detail screen for the row's current adapter position, with the same city.
            // start passes no follow-up city, so backing out of that screen shows no further alert
            // dialog.
            AlertActivity.start(AlertListActivity.this, city, alerts.get(getAdapterPosition()));
        }
    }

    class AlertAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            // Reports 0 while alerts is null, so the RecyclerView binds no rows in that state.
            return alerts == null ? 0 : alerts.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Alert alert = alerts.get(position);
            // The cast holds because onCreateViewHolder only ever creates AlertViewHolder. The raw
            // Adapter type gives no compile-time check of this.
            AlertViewHolder alertViewHolder = (AlertViewHolder) holder;
            // Uses the same tint as the detail screen: an opaque colour from the three channels,
            // applied to the icon with SRC_IN.
            int alertColor = Color.rgb(alert.getColorRed(), alert.getColorGreen(), alert.getColorBlue());
            alertViewHolder.colorView.setColorFilter(alertColor, PorterDuff.Mode.SRC_IN);
            alertViewHolder.descriptionView.setText(alert.getDescription());
            alertViewHolder.areaView.setText(alert.getArea());
            alertViewHolder.startTimeView.setText(DateTimeUtils.formatDefault(alert.getStartTime()) + " " + DateTimeUtils.formatCurrentTime(alert.getStartTime()));
            if (alert.getEndTime() == 0) {
                alertViewHolder.endTimeView.setVisibility(View.GONE);
            } else {
                // a recycled holder may still be hidden from an alert without end time
                alertViewHolder.endTimeView.setVisibility(View.VISIBLE);
                alertViewHolder.endTimeView.setText(DateTimeUtils.formatDefault(alert.getEndTime()) + " " + DateTimeUtils.formatCurrentTime(alert.getEndTime()));
            }
            // The source is prefixed with the source_description label and a colon with no space;
            // for example, source "X" shows as "<label>:X".
            alertViewHolder.sourceView.setText(getString(R.string.source_description) + ":" + alert.getSource());
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating against parent with attachToRoot false gives the row the parent's layout
            // params but leaves attaching it to the RecyclerView.
            return new AlertViewHolder(getLayoutInflater().inflate(R.layout.item_alert, parent, false));
        }
    }
}
