/*
 * Shows a horizontal row of wind columns, one per forecast day, each built in code and filled from
 * that day's daytime weather. setData copies the list into days and works out which entry is
 * today. It then has WindAdapter rebind every column. WindViewHolder lays out each column once
 * and, in bind, sets every text, colour and the arrow's rotation, so a recycled column never keeps
 * another day's values. All columns share itemWidth, fixed once from the screen width.
 */
package com.prisario.weather.view.chart;

import accurate.local.weather.forecast.channel.R;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.CityManager;

import com.prisario.weather.entity.DayNightWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.WeatherUnits;
import com.lb.library.DisplayUtils;
import com.lb.library.ListUtils;
import com.lb.library.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Daytime wind of each forecast day: weekday and date ("Today" highlighted), an arrow turned to the wind direction,
 * the speed in the chosen unit and the direction name. Six days per screen width, the rest scroll in.
 */
public class DaysWindView extends FrameLayout {

    /**
     * Owned copy of the caller's list; the adapter reads it directly for its count and its items.
     */
    private final List<OneDayWeather> days = new ArrayList<>();
    /**
     * Whole pixels, rounded down. For example, a 1080 px screen at density 3 gives (1080 - 72) / 6
     * = 168 px per column.
     */
    private final int itemWidth;
    private final WindAdapter adapter;
    /**
     * Index in days of the day to highlight, or -1 for none; setData sets it again for every new
     * list.
     */
    private int todayPosition = -1;

    public DaysWindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The same columns as DaysRainProbabilityView.
        itemWidth = (ScreenUtils.getScreenWidth(context) - DisplayUtils.dpToPx(context, 24)) / 6;
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The row scrolls on its own and does not pass its scrolling on to the enclosing scrolling
        // parent; edge over-scroll is turned off as well.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        adapter = new WindAdapter();
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Only a list with at least one item is copied, so any other input leaves the row empty. The
     * caller's list is copied, not kept.
     */
    public void setData(List<OneDayWeather> list) {
        days.clear();
        if (ListUtils.getSize(list) > 0) {
            days.addAll(list);
        }
        // indexOf matches with equals. If the day found by CityManager is not in days, the result
        // is -1 and no column is highlighted.
        todayPosition = days.indexOf(CityManager.getInstance().findTodayWeather(days));
        // Rebinds every column, which is needed because todayPosition may have moved as well as
        // the data.
        adapter.notifyDataSetChanged();
    }

    private class WindAdapter extends RecyclerView.Adapter<WindViewHolder> {

        @Override
        public int getItemCount() {
            return days.size();
        }

        @NonNull
        @Override
        public WindViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new WindViewHolder(parent.getContext());
        }

        @Override
        public void onBindViewHolder(@NonNull WindViewHolder holder, int position) {
            // The today flag is passed on every bind, so the highlight follows the position and
            // not the recycled view.
            holder.bind(days.get(position), position == todayPosition);
        }
    }

    private class WindViewHolder extends RecyclerView.ViewHolder {
        private final TextView weekText;
        private final TextView dateText;
        private final ImageView directionIcon;
        private final TextView speedText;
        private final TextView directionText;

        /**
         * Builds the column as a vertical LinearLayout; the order of the addView calls sets the
         * top-to-bottom order: weekday, date, arrow, speed, direction.
         */
        WindViewHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout column = (LinearLayout) itemView;
            column.setOrientation(LinearLayout.VERTICAL);
            column.setGravity(Gravity.CENTER_HORIZONTAL);
            int padding = DisplayUtils.dpToPx(context, 8);
            column.setPadding(0, padding, 0, padding);
            // Fixing the width at itemWidth keeps every column the same width, whatever its text.
            column.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            weekText = addText(column, 13);
            dateText = addText(column, 11);
            directionIcon = new ImageView(context);
            // The arrow drawable is set once here; bind only rotates it.
            directionIcon.setImageResource(R.drawable.vector_hours_wind_direct);
            int size = DisplayUtils.dpToPx(context, 28);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.topMargin = padding;
            params.bottomMargin = padding;
            column.addView(directionIcon, params);
            speedText = addText(column, 14);
            directionText = addText(column, 11);
        }

        /**
         * Adds a one-line white label of the given sp size to the bottom of the column and returns
         * it, so the constructor can keep each label.
         */
        private TextView addText(LinearLayout column, int sizeSp) {
            TextView textView = new TextView(column.getContext());
            textView.setMaxLines(1);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
            textView.setTextColor(getResources().getColor(R.color.white));
            column.addView(textView);
            return textView;
        }

        void bind(OneDayWeather weather, boolean today) {
            // On today's column the weekday is replaced by the today string, and both top labels
            // take today_color.
            weekText.setText(today ? getResources().getString(R.string.today) : DateTimeUtils.formatWeekdayInZone(weather.getDate(), weather.getIso8601Time()));
            int color = getResources().getColor(today ? R.color.today_color : R.color.white);
            weekText.setTextColor(color);
            dateText.setText(DateTimeUtils.formatUnitDateInZone(weather.getDate(), weather.getIso8601Time()));
            // Other days' dates are dimmer than their weekday; both colours are set on every bind,
            // because a recycled column may last have been today's.
            dateText.setTextColor(today ? color : getResources().getColor(R.color.white_70));
            // Only the daytime half of the day is shown. Rotation is not wrapped; for example, a
            // direction of 270 gives 450, which is one full turn plus 90 degrees.
            DayNightWeather daytime = weather.getDaytimeWeather();
            // The arrow points where the wind blows to, i.e. away from the direction it comes from.
            directionIcon.setRotation((float) daytime.getWindDirection() + 180);
            // The speed is formatted by WeatherUnits for the unit chosen in the settings.
            speedText.setText(WeatherUnits.getInstance().formatWindSpeed(daytime.getWindSpeed(), false));
            directionText.setText(daytime.getWindDirectionName());
        }
    }
}
