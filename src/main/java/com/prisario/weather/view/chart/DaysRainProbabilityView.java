/*
 * Shows a horizontally scrolling row of daily precipitation-probability bars, with each item a
 * sixth of the screen width less 24dp. setDataList records which entry is today and hands the list
 * to the inner adapter, whose holders bind a histogram, a weekday label and a date for each day.
 * startAnimation then replays the bar animations once per new data set through an animating flag
 * that the adapter reads while binding. The adapter is a non-static inner class, so binding reads
 * the outer view's todayPosition and resources.
 */
package com.prisario.weather.view.chart;

import accurate.local.weather.forecast.channel.R;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.CityManager;

import com.prisario.weather.entity.BaseWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.DateTimeUtils;
import com.lb.library.DisplayUtils;
import com.lb.library.ListUtils;
import com.lb.library.ScreenUtils;
import com.lb.library.MainHandler;

import java.util.ArrayList;
import java.util.List;

public class DaysRainProbabilityView extends FrameLayout {

    private RainProbabilityAdapter adapter;
    private int todayPosition = 0;
    private boolean hasPendingData = false;
    private final int itemWidth;

    public DaysRainProbabilityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DaysRainProbabilityView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // For example, a 1080px screen on which 24dp is 72px gives items of (1080 - 72) / 6 =
        // 168px.
        itemWidth = (ScreenUtils.getScreenWidth(getContext()) - DisplayUtils.dpToPx(getContext(), 24)) / 6;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_days_rain_probability, this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new RainProbabilityAdapter(getContext());
        adapter.setItemWidth(itemWidth);
        recyclerView.setAdapter(adapter);
    }

    public void startAnimation() {
        // Runs only once per setDataList call. hasPendingData is cleared at the end, so repeated
        // calls do nothing until new data arrives.
        if (!hasPendingData) {
            return;
        }
        adapter.setAnimating(true);
        // Rebinding every item while animating is true makes each bind start its histogram
        // animation. After 800 ms the flag drops, so items bound later by scrolling appear without
        // animation.
        adapter.notifyDataSetChanged();
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.setAnimating(false);
            }
        }, 800);
        hasPendingData = false;
    }

    public void setDataList(List<OneDayWeather> dataList) {
        hasPendingData = true;
        if (ListUtils.getSize(dataList) > 0) {
            // indexOf yields -1 when the entry found for today is not in the list, and then no
            // bound item matches it. An empty or null list keeps the previous todayPosition.
            todayPosition = dataList.indexOf(CityManager.getInstance().findTodayWeather(dataList));
        }
        adapter.setData(dataList);
    }

    public class RainProbabilityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Context context;
        private final List<OneDayWeather> weatherList;
        private int itemWidth;
        private boolean animating = false;

        public RainProbabilityAdapter(Context context) {
            this.context = context;
            weatherList = new ArrayList<>();
        }

        public void setAnimating(boolean animating) {
            this.animating = animating;
        }

        /**
         * Copies the entries into the adapter's own list, so later changes to the caller's list do
         * not reach the adapter until setData is called again.
         */
        public void setData(List<OneDayWeather> dataList) {
            this.weatherList.clear();
            if (ListUtils.getSize(dataList) > 0) {
                this.weatherList.addAll(dataList);
            }
            notifyDataSetChanged();
        }

        public void setItemWidth(int itemWidth) {
            this.itemWidth = itemWidth;
        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(weatherList);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((RainProbabilityViewHolder) holder).bind(weatherList.get(position));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RainProbabilityViewHolder(LayoutInflater.from(context).inflate(R.layout.item_days_rain_probability, parent, false));
        }

        class RainProbabilityViewHolder extends RecyclerView.ViewHolder {

            RainProbabilityHistogram histogram;
            TextView weekView;
            TextView dateView;

            RainProbabilityViewHolder(@NonNull View itemView) {
                super(itemView);
                histogram = itemView.findViewById(R.id.histogram);
                weekView = itemView.findViewById(R.id.week);
                dateView = itemView.findViewById(R.id.date);
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                // Forces every item to the fixed width computed by the outer view. The params
                // exist because inflate was given the parent.
                params.width = itemWidth;
                itemView.setLayoutParams(params);
            }

            void bind(OneDayWeather weather) {
                // Only today's item switches to the evening weather, and only after the current
                // time passes that day's sunset in epoch milliseconds.
                boolean evening = getAdapterPosition() == todayPosition && System.currentTimeMillis() > weather.getSunSet();
                BaseWeather baseWeather = evening ? weather.getEveningWeather() : weather.getDaytimeWeather();

                histogram.setHistogramValue(baseWeather.getPrecipitationProbability());
                // True only during startAnimation's 800 ms window.
                if (animating) {
                    histogram.startAnimation();
                }
                // Both branches set the colours and the week text, because reused holders would
                // otherwise keep the styling of the day they showed before.
                if (getAdapterPosition() == todayPosition) {
                    weekView.setTextColor(getResources().getColor(R.color.today_color));
                    weekView.setText(getResources().getString(R.string.today));
                    dateView.setTextColor(getResources().getColor(R.color.today_color));
                } else {
                    weekView.setTextColor(Color.WHITE);
                    weekView.setText(DateTimeUtils.formatWeekdayInZone(weather.getDate(), weather.getIso8601Time()));
                    dateView.setTextColor(getResources().getColor(R.color.white_70));
                }
                dateView.setText(DateTimeUtils.formatUnitDateInZone(weather.getDate(), weather.getIso8601Time()));
            }
        }

    }

}
