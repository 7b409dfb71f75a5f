/*
 * Renders a city's current conditions into the inflated 4x4 content layout, plus rows of hourly
 * and daily forecasts, fitting as many rows as the widget's height allows. The constructor reads
 * pixel sizes for the current-weather block, one hourly row and one daily row. initView then wires
 * a grid for hours and a vertical list for days. setCity fills the header through initUI and
 * scales the height. It then decides how many hourly columns and daily rows fit and passes those
 * counts to the two adapters. Finally it measures, lays out and sets the background.
 */
package com.prisario.weather.widget;

import accurate.local.weather.forecast.channel.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.CityManager;
import app.data.WeatherIconMapper;

import com.prisario.weather.entity.BaseWeather;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.WeatherUnits;
import com.lb.library.DisplayUtils;
import com.lb.library.ListUtils;
import com.lb.library.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 4x4 widget view
 */
public class Widget4x4View extends FrameLayout {
    private final int mScreenWidth;
    /**
     * Height reserved for the current-weather header: its dimension resource plus an extra 24 dp.
     */
    private final int mCurrentWeatherHeight;
    /**
     * Height of the single hourly row, summed from its date, rain, icon and temperature parts.
     */
    private final int mHoursWeatherHeight;
    /**
     * Minimum width of one hourly column; setCity divides the available width by it to get the
     * column count.
     */
    private final int mHoursWeatherItemWidth;
    /**
     * Base height of one daily row; DaysHolder scales it when fewer rows exist than were asked
     * for.
     */
    private final int mDaysWeatherItemHeight;
    private TextView mCityName;
    private TextView mTemperature;
    private ImageView mWeatherIcon;
    private TextView mMaxMinTemp;
    private TextView mWeather;
    private HoursAdapter mHoursAdapter;
    private GridLayoutManager mHourManager;
    private DaysAdapter mDaysAdapter;
    private City mCity;
    private View mContent;

    public Widget4x4View(@NonNull Context context) {
        this(context, null);
    }

    public Widget4x4View(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Widget4x4View(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScreenWidth = ScreenUtils.getScreenWidth(context);
        mCurrentWeatherHeight = context.getResources().getDimensionPixelSize(R.dimen.widget_current_weather_height) + DisplayUtils.dpToPx(context, 24f);
        mHoursWeatherItemWidth = context.getResources().getDimensionPixelSize(R.dimen.widget4x4_hours_weather_item_min_width);
        mHoursWeatherHeight = context.getResources().getDimensionPixelSize(R.dimen.widget4x4_hours_weather_item_date_height) +
                context.getResources().getDimensionPixelSize(R.dimen.widget4x4_hours_weather_item_rain_height) +
                context.getResources().getDimensionPixelSize(R.dimen.widget4x4_hours_weather_item_icon_size) +
                context.getResources().getDimensionPixelSize(R.dimen.widget4x4_hours_weather_item_temp_height);
        mDaysWeatherItemHeight = context.getResources().getDimensionPixelSize(R.dimen.widget4x4_days_weather_item_min_height);
        initView();
    }

    /**
     * Fills the header the same way as the 4x1 view, except that the min/max line is hidden here
     * even when daily data exists; its text is still set.
     */
    private void initUI() {
        if (mCity != null) {
            mCityName.setText(mCity.getLocalizedCityName());
            CurrentWeather currentWeather = mCity.getCurrentWeather();
            if (currentWeather != null) {
                mWeatherIcon.setImageResource(WeatherIconMapper.getWeatherIconRes(currentWeather.getWeatherIcon()));
                mTemperature.setText(WeatherUnits.getInstance().formatTemperature(currentWeather.getTemperature(), false));
                mWeather.setText(currentWeather.getWeatherPhrase());
            }
            if (ListUtils.getSize(mCity.getM10DayWeather()) > 0) {
                mMaxMinTemp.setVisibility(GONE);
                mMaxMinTemp.setText(WeatherUnits.getInstance().formatDayTemperature((OneDayWeather) mCity.getM10DayWeather().get(0)));
            }
        }
    }

    private void initView() {
        inflate(getContext(), R.layout.widget4x4_content, this);
        mContent = findViewById(R.id.widget_content);
        mWeatherIcon = findViewById(R.id.widget_weather_icon);
        mTemperature = findViewById(R.id.temp_text);
        mWeather = findViewById(R.id.text_weather);
        mMaxMinTemp = findViewById(R.id.min_max_temp);
        mCityName = findViewById(R.id.city_name);
        RecyclerView hoursRecycler = findViewById(R.id.hours_recycler);
        // Starts with six columns; setCity replaces the span count once the width is known.
        hoursRecycler.setLayoutManager(mHourManager = new GridLayoutManager(getContext(), 6));
        hoursRecycler.setAdapter(mHoursAdapter = new HoursAdapter(getContext()));
        RecyclerView daysRecycler = findViewById(R.id.days_recycler);
        daysRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        daysRecycler.setAdapter(mDaysAdapter = new DaysAdapter(getContext()));
    }

    public void setCity(City city, int width, int height) {
        mCity = city;
        initUI();
        // A width of 640 or less falls back to the screen width; otherwise the width is capped at
        // the screen width.
        int actualWidth = width <= 640 ? mScreenWidth : Math.min(mScreenWidth, width);
        // Height is scaled by the same factor as the width, so the aspect ratio is kept. Width
        // 1200, height 800 and a 1080 screen give actualWidth 1080 and maxHeight 720.
        int maxHeight = (int) ((actualWidth / (float) width) * height); // 实际height
        // Three cases by height: header, hours and at least one day; header and hours only; or
        // header alone, where neither adapter is given items.
        if (maxHeight >= (mCurrentWeatherHeight + mHoursWeatherHeight + mDaysWeatherItemHeight)) {
            int days = 0;
            // Finds the largest row count, up to 20, whose total height fits; dividing both sides
            // by actualWidth does not change the comparison. With header 300, hours 200, row 100
            // and maxHeight 780, totals 500, 600 and 700 fit but 800 does not, so at i = 3 days
            // becomes 2.
            for (int i = 0; i <= 20; i++) {
                if ((mCurrentWeatherHeight + mHoursWeatherHeight + mDaysWeatherItemHeight * (float) i) / actualWidth > maxHeight / (float) actualWidth) {
                    days = Math.max(0, i - 1);
                    break;
                }
                days = i;
            }
            // At least six columns, more on wide widgets: 1080 / 150 gives 7.
            int hours = Math.max(6, actualWidth / mHoursWeatherItemWidth);
            mHourManager.setSpanCount(hours);
            mHoursAdapter.setItemList(mCity, hours);
            mDaysAdapter.setItemList(mCity, days);
        } else if (maxHeight >= (mCurrentWeatherHeight + mHoursWeatherHeight)) {
            int hours = Math.max(6, actualWidth / mHoursWeatherItemWidth);
            mHourManager.setSpanCount(hours);
            mHoursAdapter.setItemList(mCity, hours);
        }
        // The content gets the computed width; its height follows the parent.
        LayoutParams layoutParams = (LayoutParams) mContent.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(actualWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            layoutParams.width = actualWidth;
        }
        mContent.setLayoutParams(layoutParams);
        // Measured unconstrained and laid out at the origin, after the adapter counts are set, so
        // the view has real size without a window.
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        setBackgroundResource(WeatherIconMapper.getWidgetBackground(Widget4x4.class.getName(), mCity));
    }


    /**
     * Holds one hourly cell; it is static, so the context for string lookups is passed in.
     */
    public static class HoursHolder extends RecyclerView.ViewHolder {
        private final Context mContext;
        private final TextView date;
        private final TextView rain;
        private final AppCompatImageView icon;
        private final TextView temp;

        HoursHolder(@NonNull Context context, @NonNull View view) {
            super(view);
            this.mContext = context;
            date = view.findViewById(R.id.widget_hours_date);
            rain = view.findViewById(R.id.hours_rain_text);
            icon = view.findViewById(R.id.widget_hours_icon);
            temp = view.findViewById(R.id.widget_hours_temp);
        }

        /**
         * Midnight entries show a date instead of a clock time. The precipitation percentage
         * appears only when CityManager judges the hour severe. Otherwise the view is made
         * invisible, which keeps its space so cells stay aligned.
         */
        void bind(OneHoursWeather oneHoursWeather) {
            boolean midnight = DateTimeUtils.isMidnight(oneHoursWeather.getDate(), oneHoursWeather.getIso8601Time());
            long time = oneHoursWeather.getDate();
            String text = midnight ? DateTimeUtils.formatUnitDateInZone(time, oneHoursWeather.getIso8601Time()) : DateTimeUtils.formatTimeAmPm(time, oneHoursWeather.getIso8601Time(), true, true);
            date.setText(text);
            if (CityManager.getInstance().isSevereWeather(oneHoursWeather.getWeatherIcon(), oneHoursWeather.getPrecipitationProbability())) {
                rain.setVisibility(VISIBLE);
                text = String.format(mContext.getString(R.string.percent_format), oneHoursWeather.getPrecipitationProbability());
                rain.setText(text);
            } else {
                rain.setVisibility(INVISIBLE);
            }
            icon.setImageResource(WeatherIconMapper.getWeatherIconRes(oneHoursWeather.getWeatherIcon()));
            temp.setText(WeatherUnits.getInstance().formatTemperature(oneHoursWeather.getTemperature(), false));
        }
    }

    /**
     * Inner, non-static class so it can read mDaysWeatherItemHeight from the enclosing view.
     */
    public class DaysHolder extends RecyclerView.ViewHolder {
        private final Context mContext;
        private final TextView date;
        private final TextView rain;
        private final AppCompatImageView icon;
        private final TextView weather;
        private final TextView maxMinTemp;
        private final TextView week;

        /**
         * scale is the requested row count over the rows actually available; 0 and 1 keep the
         * inflated height. For example, 5 requested and 4 available gives 1.25, so each row is 25%
         * taller and four rows fill the space meant for five.
         */
        DaysHolder(@NonNull Context context, @NonNull View view, float scale) {
            super(view);
            this.mContext = context;
            date = view.findViewById(R.id.day_weather_date);
            week = view.findViewById(R.id.day_weather_week);
            icon = view.findViewById(R.id.icon_weather);
            weather = view.findViewById(R.id.day_weather_description);
            rain = view.findViewById(R.id.day_rain_text);
            maxMinTemp = view.findViewById(R.id.day_weather_min_max_temp);
            if (scale != 0.0F && scale != 1.0F) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (mDaysWeatherItemHeight * scale));
                } else {
                    layoutParams.height = (int) (mDaysWeatherItemHeight * scale);
                }
                view.setLayoutParams(layoutParams);
            }
        }

        /**
         * Date, weekday, icon and phrase come from the day and its daytime part; the percentage
         * text is written only when that part is judged severe.
         */
        void bind(OneDayWeather oneDayWeather) {
            String text;
            long time = oneDayWeather.getDate();
            text = DateTimeUtils.formatUnitDateInZone(time, oneDayWeather.getIso8601Time());
            date.setText(text);
            text = DateTimeUtils.formatWeekdayInZone(time, oneDayWeather.getIso8601Time());
            week.setText(text);
            BaseWeather baseWeather = oneDayWeather.getDaytimeWeather();
            icon.setImageResource(WeatherIconMapper.getWeatherIconRes(baseWeather.getWeatherIcon()));
            weather.setText(baseWeather.getWeatherPhrase());
            if (CityManager.getInstance().isSevereWeather(baseWeather.getWeatherIcon(), baseWeather.getPrecipitationProbability())) {
                text = String.format(mContext.getString(R.string.percent_format), baseWeather.getPrecipitationProbability());
                rain.setText(text);
            }
            maxMinTemp.setText(WeatherUnits.getInstance().formatDayTemperature(oneDayWeather));
        }
    }

    public class DaysAdapter extends RecyclerView.Adapter<DaysHolder> {
        private final Context mContext;
        private final List<OneDayWeather> mWeatherList;
        /**
         * Number of rows setCity asked for; it can exceed the list size when the city has fewer
         * days.
         */
        private int mCount = 0;

        public DaysAdapter(Context mContext) {
            this.mContext = mContext;
            mWeatherList = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            // The count is the stored list size, not the requested count.
            return ListUtils.getSize(mWeatherList);
        }

        @Override
        public void onBindViewHolder(@NonNull DaysHolder holder, int position) {
            // The range check keeps binding from indexing past the stored list.
            if (position >= 0 && position < ListUtils.getSize(mWeatherList)) {
                holder.bind(mWeatherList.get(position));
            }
        }

        @NonNull
        @Override
        public DaysHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The scale is fixed when a holder is created, from the state left by the latest
            // setItemList.
            int count = ListUtils.getSize(mWeatherList);
            float scale = 1.0f;
            if (count > 0) {
                scale = mCount / (float) count;
            }
            return new DaysHolder(mContext, LayoutInflater.from(mContext).inflate(R.layout.widget4x4_days_item, parent, false), scale);
        }

        public void setItemList(City city, int count) {
            mCount = count;
            // Copies at most count entries from the start of the city's daily list; a null city or
            // empty list adds nothing but still notifies.
            if (city != null && ListUtils.getSize(city.getM10DayWeather()) > 0) {
                count = Math.min(count, ListUtils.getSize(city.getM10DayWeather()));
                mWeatherList.addAll(city.getM10DayWeather().subList(0, count));
            }
            notifyDataSetChanged();
        }
    }

    public static class HoursAdapter extends RecyclerView.Adapter<HoursHolder> {

        private final List<OneHoursWeather> mWeatherList;
        private final Context mContext;
        private int mCount = 0;

        public HoursAdapter(Context context) {
            this.mContext = context;
            mWeatherList = new ArrayList<>();
        }

        /**
         * Returns the requested column count, which can exceed the stored entries; the range check
         * in onBindViewHolder leaves such cells unbound instead of throwing.
         */
        @Override
        public int getItemCount() {
            return mCount;
        }

        @Override
        public void onBindViewHolder(@NonNull HoursHolder holder, int position) {
            if (position >= 0 && position < ListUtils.getSize(mWeatherList)) {
                holder.bind(mWeatherList.get(position));
            }
        }

        @NonNull
        @Override
        public HoursHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new HoursHolder(mContext, LayoutInflater.from(mContext).inflate(R.layout.widget4x4_hours_item, parent, false));
        }

        /**
         * Copies at most count entries from the start of the city's hourly list; a null city or
         * empty list adds nothing but still notifies.
         */
        public void setItemList(City city, int count) {
            mCount = count;
            if (city != null && ListUtils.getSize(city.getM24HoursWeather()) > 0) {
                count = Math.min(count, ListUtils.getSize(city.getM24HoursWeather()));
                mWeatherList.addAll(city.getM24HoursWeather().subList(0, count));
            }
            notifyDataSetChanged();
        }
    }
}
