/*
 * The constructor builds a horizontal scroll whose content is a frame holding a RecyclerView of
 * day columns and, drawn over it, the chart pushed down by topHeight. Each column leaves an empty
 * Space of chartHeight below its top part, so the chart covers that middle. setData copies the
 * list, finds today, sizes the RecyclerView to columnWidth per day, feeds the chart and refreshes
 * the adapter. The holders read days, todayPosition, topHeight and chartHeight from this view when
 * they are built and bound.
 */
package com.prisario.weather.view.chart;

import accurate.local.weather.forecast.channel.R;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.CityManager;
import app.data.WeatherIconMapper;

import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.ImageAnimator;
import com.prisario.weather.view.AnimatedImageView;
import com.lb.library.DisplayUtils;
import com.lb.library.ListUtils;
import com.lb.library.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Daily forecast card: one column per day (weekday, date, daytime icon, then the night icon under the chart) over
 * the maximum and minimum temperature curves of DaysMaxMinTempChart, all in one horizontal scroll. A tap on a day
 * gives its index.
 */
public class DaysWeatherView extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    /**
     * Copy of the last list; the adapter and the chart both read it.
     */
    private final List<OneDayWeather> days = new ArrayList<>();
    private final int columnWidth;
    /**
     * Height of each column's top part and also the chart's top margin, so the chart starts where
     * the top parts end.
     */
    private final int topHeight;
    /**
     * Height of the empty space kept in each column under the chart.
     */
    private final int chartHeight;
    private final DaysMaxMinTempChart chart;
    private final RecyclerView recyclerView;
    private final DaysAdapter adapter;
    private OnItemClickListener itemClickListener;
    /**
     * Position of today in days, or -1 when none matches; that column is labelled Today in the
     * today colour.
     */
    private int todayPosition = -1;

    public DaysWeatherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DaysWeatherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Left to right in every locale, so the columns keep the chart's order.
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        // Five days per screen width; the rest scroll in.
        columnWidth = ScreenUtils.getScreenWidth(context) / 5;
        topHeight = DisplayUtils.dpToPx(context, 84);
        chartHeight = getResources().getDimensionPixelSize(R.dimen.days_weather_title_chart_height);

        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        FrameLayout content = new FrameLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The RecyclerView is made as wide as all its columns, so the outer scroll view does the
        // horizontal scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        adapter = new DaysAdapter();
        recyclerView.setAdapter(adapter);
        // Width 0 until setData sets it to columnWidth times the number of days.
        content.addView(recyclerView, new LayoutParams(0, LayoutParams.WRAP_CONTENT));
        // The chart lies over the empty middle of the columns.
        chart = new DaysMaxMinTempChart(context, null);
        LayoutParams chartParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Pushed down by topHeight, so the chart sits over the Space after each column's top part.
        chartParams.topMargin = topHeight;
        content.addView(chart, chartParams);
        scrollView.addView(content, new HorizontalScrollView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setItemClick(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setData(List<OneDayWeather> list) {
        days.clear();
        // Only a list with items is copied; otherwise days stays empty.
        if (ListUtils.getSize(list) > 0) {
            days.addAll(list);
        }
        // indexOf gives -1 when the lookup finds nothing in days.
        todayPosition = days.indexOf(CityManager.getInstance().findTodayWeather(days));
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // 15 days with 216 px columns (1080 / 5) give 3240 px, the full scroll width.
        params.width = columnWidth * days.size();
        recyclerView.setLayoutParams(params);
        chart.setItemWidth(columnWidth);
        chart.setData(days);
        // The chart is asked to lay out again after its width and data have changed.
        chart.requestLayout();
        // Full refresh: every column is rebound, which calls ImageAnimator.startAnimation on both
        // its icons again.
        adapter.notifyDataSetChanged();
    }

    public class DaysAdapter extends RecyclerView.Adapter<DaysAdapter.DayViewHolder> {

        @Override
        public int getItemCount() {
            return days.size();
        }

        @NonNull
        @Override
        public DayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout column = new LinearLayout(parent.getContext());
            column.setOrientation(LinearLayout.VERTICAL);
            column.setGravity(Gravity.CENTER_HORIZONTAL);
            // Same fixed width as the chart's item width, so column i stays over the chart's i-th
            // point.
            column.setLayoutParams(new RecyclerView.LayoutParams(columnWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            column.setPadding(0, 0, 0, DisplayUtils.dpToPx(parent.getContext(), 8));
            return new DayViewHolder(column);
        }

        @Override
        public void onBindViewHolder(@NonNull DayViewHolder holder, int position) {
            holder.bind(days.get(position), position);
        }

        private TextView createText(Context context, int sizeSp) {
            TextView textView = new TextView(context);
            textView.setMaxLines(1);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
            return textView;
        }

        private AnimatedImageView createIcon(Context context) {
            AnimatedImageView icon = new AnimatedImageView(context);
            int size = DisplayUtils.dpToPx(context, 32);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.topMargin = DisplayUtils.dpToPx(context, 4);
            icon.setLayoutParams(params);
            return icon;
        }

        public class DayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final AnimatedImageView dayWeatherIcon;
            public final AnimatedImageView nightWeatherIcon;
            private final TextView weekText;
            private final TextView dateText;

            /**
             * The column: weekday, date and daytime icon in the top part, an empty middle under the chart, the night
             * icon at the bottom.
             */
            DayViewHolder(LinearLayout column) {
                super(column);
                Context context = column.getContext();
                LinearLayout top = new LinearLayout(context);
                top.setOrientation(LinearLayout.VERTICAL);
                top.setGravity(Gravity.CENTER);
                // Top part exactly topHeight tall, matching the chart's top margin.
                column.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topHeight));
                weekText = createText(context, 13);
                dateText = createText(context, 11);
                dayWeatherIcon = createIcon(context);
                nightWeatherIcon = createIcon(context);
                top.addView(weekText);
                top.addView(dateText);
                top.addView(dayWeatherIcon);
                // A 1 px wide empty Space of chartHeight keeps the middle free for the chart drawn
                // over it.
                column.addView(new Space(context), new LinearLayout.LayoutParams(1, chartHeight));
                column.addView(nightWeatherIcon);
                column.setOnClickListener(this);
            }

            void bind(OneDayWeather weather, int position) {
                // Today is picked by todayPosition, not by position 0, so a list that starts
                // before today labels the right column.
                boolean today = position == todayPosition;
                weekText.setText(today ? getResources().getString(R.string.today) : DateTimeUtils.formatWeekdayInZone(weather.getDate(), weather.getIso8601Time()));
                weekText.setTextColor(getResources().getColor(today ? R.color.today_color : R.color.white));
                dateText.setText(DateTimeUtils.formatUnitDateInZone(weather.getDate(), weather.getIso8601Time()));
                dateText.setTextColor(getResources().getColor(today ? R.color.today_color : R.color.white_70));
                // setImageResourceEx keeps the drawable when a recycled holder gets the same icon
                // again.
                dayWeatherIcon.setImageResourceEx(WeatherIconMapper.getWeatherIconRes(weather.getDaytimeWeather().getWeatherIcon()));
                nightWeatherIcon.setImageResourceEx(WeatherIconMapper.getWeatherIconRes(weather.getEveningWeather().getWeatherIcon()));
                ImageAnimator.startAnimation(dayWeatherIcon);
                ImageAnimator.startAnimation(nightWeatherIcon);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition is NO_POSITION while the holder has no current position, such
                // as during a pending data change, and such taps are dropped.
                if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(getAdapterPosition());
                }
            }
        }
    }
}
