/*
 * Shows an hourly forecast as a horizontally scrolling row of per-hour items above a chart that
 * sits in a separate HorizontalScrollView. The constructor reads colours and text size from
 * attributes, sizes each column to a seventh of the screen width and inflates one of several
 * theme-specific layouts. The chart and the list items share that column width, so hour N sits
 * above chart column N. setData copies the city's hourly list into hours, which both the chart and
 * the adapter read. The list's scroll listener moves the chart by the same dx so the two stay
 * aligned, and item taps are reported by position through the listener set with
 * setWeatherViewClick.
 */
package com.prisario.weather.view.chart;

import accurate.local.weather.forecast.channel.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.CityManager;
import app.data.WeatherIconMapper;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.ImageAnimator;
import com.prisario.weather.utils.ThemeType;
import com.prisario.weather.utils.WeatherUnits;
import com.prisario.weather.utils.WeatherUtils;
import com.prisario.weather.view.AnimatedImageView;
import com.lb.library.DisplayUtils;
import com.lb.library.ListUtils;
import com.lb.library.ScreenUtils;
import com.lb.library.MainHandler;

import java.util.ArrayList;
import java.util.List;

public class HoursWeatherView extends FrameLayout {

    public HoursWeatherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HoursWeatherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Forced to left-to-right so the list's item order and the forwarded scroll deltas keep
        // the same direction as the chart in right-to-left locales.
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        hours = new ArrayList<>();
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        // Seven columns fit across the screen. For example, a 1080 px wide screen gives 154 px per
        // hour, and integer division drops any remainder.
        columnWidth = screenWidth / 7;
        // Theme one uses a fixed 80 dp chart height; the other themes take it from a dimension
        // resource.
        if (ThemeType.isTypeOne()) {
            chartHeight = DisplayUtils.dpToPx(context, 80);
        } else {
            chartHeight = (int) getContext().getResources().getDimension(R.dimen.hours_layout_height);
        }
        // Indices 4, 1 and 5 must match the attribute order in
        // R.styleable.HoursWeatherView. The defaults are white, white and the micro font
        // size.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HoursWeatherView);
        lineColor = a.getColor(R.styleable.HoursWeatherView_hwvLineColor, Color.WHITE);
        labelColor = a.getColor(R.styleable.HoursWeatherView_hwvLabelColor, getResources().getColor(R.color.white));
        textSize = a.getDimension(R.styleable.HoursWeatherView_hwvTextSize, getResources().getDimension(R.dimen.font_size_micro));
        a.recycle();
        // initViews passes the style fields read above to the chart, so it must run after the
        // TypedArray has been read.
        initViews();
    }

    /**
     * Each branch inflates a layout that the lookups below expect to provide scroll_view,
     * hours_weather_chart and recycler_view.
     */
    private void initViews() {
        if (ThemeType.isTypeOne()) {
            LayoutInflater.from(getContext()).inflate(R.layout.layout_hours_weather_bm, this);
        } else if (ThemeType.isTypeFour()) {
            LayoutInflater.from(getContext()).inflate(R.layout.layout_hours_weather_grid, this);
        } else if (ThemeType.isTypeTwo() || ThemeType.isTypeZero()) {
            LayoutInflater.from(getContext()).inflate(R.layout.layout_hours_weather_ac, this);
        } else if (ThemeType.isTypeThree()) {
            LayoutInflater.from(getContext()).inflate(R.layout.layout_hours_weather, this);
        }
        scrollView = (HorizontalScrollView) this.findViewById(R.id.scroll_view);
        chart = (HoursWeatherChart) this.findViewById(R.id.hours_weather_chart);
        chart.setChartStyle(labelColor, lineColor, textSize, chartHeight, columnWidth);
        recyclerView = (RecyclerView) this.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Nested scrolling is off, so horizontal drags on the list are not passed on to a
        // scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
        adapter = new HoursAdapter(getContext());
        // Every item gets the same width as a chart column, which keeps each hour's item directly
        // above its point on the chart.
        adapter.setItemWidth(columnWidth);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only the horizontal delta is forwarded, so the chart's scroll view moves in step
                // with the list.
                scrollView.scrollBy(dx, 0);
            }
        });
    }

    /**
     * Sets the chart width to one column per hour, scaled by density. With 154 px columns, 24
     * hours and density 1 the chart is 3696 px wide. setData passes 1, so the width is simply
     * columns times hours.
     */
    private void setHoursWeatherChartWidth(float density) {
        ViewGroup.LayoutParams lp = chart.getLayoutParams();
        lp.width = (int) (columnWidth * ListUtils.getSize(hours) * density);
        chart.setLayoutParams(lp);
    }

    /**
     * Resets both scrollers together so the list and chart stay aligned, then re-enables the
     * list's animations through WeatherUtils.
     */
    public void scrollToStart() {
        recyclerView.scrollToPosition(0);
        scrollView.scrollTo(0, 0);
        WeatherUtils.setAnimationEnabled(recyclerView, true);
    }

    public void setData(City currentCity) {
        hasData = true;
        // hours is replaced only when WeatherUtils reports that the city's hourly list changed, so
        // repeated calls with the same data skip rebinding the chart and list. The scroll sync and
        // chart width below still run on every call.
        if (WeatherUtils.isHourlyWeatherChanged(hours, currentCity.getM24HoursWeather())) {
            hours.clear();
            int len = ListUtils.getSize(currentCity.getM24HoursWeather());
            if (len > 0) {
                // Below API 23 at most the first 24 hours are kept; for example, 48 entries become
                // entries 0 to 23.
                if (Build.VERSION.SDK_INT < 23 && len > 24) {
                    hours.addAll(currentCity.getM24HoursWeather().subList(0, 24));
                } else {
                    hours.addAll(currentCity.getM24HoursWeather());
                }
            }
            // The chart and the adapter both read the same hours list, so both must be refreshed
            // together.
            chart.setData(hours);
            adapter.notifyDataSetChanged();
        }
        // Posted so it runs after the list has laid out its new items. It copies the list's
        // absolute horizontal offset onto the chart scroll view, because the onScrolled forwarding
        // only passes deltas.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (scrollView != null && recyclerView != null) {
                    scrollView.scrollTo(recyclerView.computeHorizontalScrollOffset(), 0);
                }
            }
        });

        // Recomputed on every call because hours may have changed length.
        setHoursWeatherChartWidth(1);
        invalidate();
    }

    /**
     * Reads the outer view's hours list directly, so the item count always follows whatever
     * setData stored there.
     */
    public class HoursAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context context;
        private int itemWidth;

        public HoursAdapter(Context context) {
            this.context = context;
        }

        /**
         * Must be set before any holder is created, because each holder reads it once in its
         * constructor.
         */
        public void setItemWidth(int itemWidth) {
            this.itemWidth = itemWidth;
        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(hours);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            HourViewHolder hourViewHolder = (HourViewHolder) holder;
            hourViewHolder.bind(hours.get(position), position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item layout is chosen by theme in the same way as the container layout.
            if (ThemeType.isTypeOne()) {
                return new HourViewHolder(LayoutInflater.from(context).inflate(R.layout.item_hours_weather_icon_bm, parent, false));
            } else if (ThemeType.isTypeFour()) {
                return new HourViewHolder(LayoutInflater.from(context).inflate(R.layout.item_hours_weather_icon_grid, parent, false));
            } else {
                return new HourViewHolder(LayoutInflater.from(context).inflate(R.layout.item_hours_weather_icon, parent, false));
            }
        }

        public class HourViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public AnimatedImageView weatherIcon;
            public TextView timeText;
            public TextView temperatureText;
            public View rainfallLayout;
            public TextView rainfallText;
            public ImageView weatherIconPng;

            HourViewHolder(View itemView) {
                super(itemView);
                rainfallLayout = itemView.findViewById(R.id.hours_rainfall_layout);
                rainfallText = itemView.findViewById(R.id.hours_rainfall_text);
                weatherIcon = itemView.findViewById(R.id.hours_weather_icon);
                weatherIconPng = itemView.findViewById(R.id.hours_weather_icon_png);
                timeText = (TextView) itemView.findViewById(R.id.hours_time);
                temperatureText = (TextView) itemView.findViewById(R.id.hours_temperature);
                itemView.setOnClickListener(this);
                // Inflating with the parent gives the item layout params, so they are non-null
                // here. The width is fixed once per holder, and recycled holders keep it.
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                layoutParams.width = itemWidth;
                itemView.setLayoutParams(layoutParams);
            }

            void bind(final OneHoursWeather item, int position) {
                try {
                    //判断是否除极端天气
                    boolean severeWeather = CityManager.getInstance().isSevereWeather(item.getWeatherIcon(), item.getPrecipitationProbability());
                    // INVISIBLE rather than GONE keeps the rainfall row's space, so items with and
                    // without it keep the same layout.
                    rainfallLayout.setVisibility(severeWeather ? View.VISIBLE : View.INVISIBLE);
                    String dailyRainFall = String.format(HoursWeatherView.this.getResources().getString(R.string.percent_format), item.getPrecipitationProbability());
                    rainfallText.setText(dailyRainFall);

                    // Themes three and four show a static image and hide the animated icon. The
                    // other themes keep the animated view and restart its animation on every bind.
                    if (ThemeType.isTypeThree() || ThemeType.isTypeFour()) {
                        weatherIcon.setVisibility(GONE);
                        weatherIconPng.setVisibility(VISIBLE);
                        weatherIconPng.setImageResource(WeatherIconMapper.getWeatherIconRes(item.getWeatherIcon()));
                    } else {
                        weatherIcon.setImageResourceEx(WeatherIconMapper.getWeatherIconRes(item.getWeatherIcon()));
                        ImageAnimator.startAnimation(weatherIcon);
                    }

                    // The null check lets item layouts without an hours_temperature view bind
                    // without error.
                    if (temperatureText != null) {
                        temperatureText.setText(WeatherUnits.getInstance().formatTemperature(item.getTemperature(), false));
                    }
                    TextView tDate = itemView.findViewById(R.id.hours_time);
                    String iso8601Time = item.getIso8601Time();
                    // At midnight the label switches to a date in today_color, marking where a new
                    // day starts; other hours show an am/pm time in white.
                    boolean isMidnight = DateTimeUtils.isMidnight(item.getDate(), iso8601Time);
                    tDate.setTextColor(isMidnight ? context.getResources().getColor(R.color.today_color) : context.getResources().getColor(R.color.white));
                    tDate.setText(isMidnight ? DateTimeUtils.formatUnitDateInZone(item.getDate(), item.getIso8601Time()) : DateTimeUtils.formatTimeAmPm(item.getDate(), iso8601Time, true, true));
                } catch (Exception e) {
                }
            }

            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the item left
                    // the adapter before the click was handled.
                    clickListener.onItemClick(getAdapterPosition());
                }
            }

        }
    }

    /**
     * A null listener is allowed, and taps are then ignored.
     */
    public void setWeatherViewClick(OnHourClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnHourClickListener {
        void onItemClick(int position);
    }

    /**
     * This one list instance is shared by the chart and the adapter; setData only clears and
     * refills it.
     */
    private final List<OneHoursWeather> hours;
    private HorizontalScrollView scrollView;
    private RecyclerView recyclerView;
    private HoursWeatherChart chart;
    private HoursAdapter adapter;

    private final int chartHeight;
    private final int lineColor;
    private final int labelColor;
    private final float textSize;
    private final int columnWidth;
    private boolean hasData = false;
    private OnHourClickListener clickListener;
}
