package com.prisario.weather.view.aqi;

import accurate.local.weather.forecast.channel.R;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import com.prisario.weather.entity.AirQuality;
import com.prisario.weather.entity.AirQualityDaily;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.WeatherUtils;
import com.prisario.weather.view.HorizontalRadioLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class AirQualityDailyView extends LinearLayout implements HorizontalRadioLayout.CheckChangeListener {
    private AirQualityDailyHistogram histogramView;
    private AirQualityDailyChart chartView;
    // 0: PM2.5, 1: PM10, 4: O3, 6: UV
    private int type = 0, itemWidth = 0;
    private View tipView;
    private ValueAnimator animator;
    private City city;
    private AirQuality airQuality;
    /**
     * These lists belong to this view and are cleared and refilled when data is bound, so
     * filtering never changes the AirQuality's own lists.
     */
    private final List<AirQualityDaily> linkedListO3 = new ArrayList<>();
    private final List<AirQualityDaily> linkedListPm10 = new ArrayList<>();
    private final List<AirQualityDaily> linkedListPm25 = new ArrayList<>();
    private final List<AirQualityDaily> linkedListUV = new ArrayList<>();

    public AirQualityDailyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public AirQualityDailyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        LinearLayout.inflate(getContext(), R.layout.layout_air_quality_daily, this);
        HorizontalRadioLayout aqfTypeSwitch = findViewById(R.id.type_switch);
        // The order of these labels sets the radio index that onCheckChanged maps to the type
        // codes 0, 1, 4 and 6.
        aqfTypeSwitch.setTextItems(new String[]{"PM2.5", "PM10", "O3", "UV"}, 0);
        aqfTypeSwitch.setOnCheckChangeListener(this);
        tipView = findViewById(R.id.tip);
        tipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WeatherUtils.showUviLevelTip(getContext());
            }
        });
        chartView = findViewById(R.id.chart);
        histogramView = findViewById(R.id.histogram);
        float smallTextSize = getResources().getDimension(R.dimen.font_size_micro);
        // The same micro size is used for the curve's value labels and for its margins.
        chartView.setColors(0xffffffff, 0xffffffff, smallTextSize, smallTextSize);
    }

    private void startProgressAnimation() {
        // One animator is built once and then reused. Cancelling a running animation fires
        // onAnimationCancel, which sets progress to 1; start then drops it back to 0 and grows the
        // bars again.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(1000);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    histogramView.setProgress((Float) animation.getAnimatedValue());
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    histogramView.setProgress(0);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The bars finish at full height whether the animation ends or is cancelled.
                    histogramView.setProgress(1);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    histogramView.setProgress(1);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        } else if (animator.isRunning()) {
            animator.cancel();
        }
        animator.start();
    }

    /**
     * The count is at least 1, so the width division in setItemWidth always has a positive
     * divisor. Before any data is bound the count is 1.
     */
    private int getItemSize() {
        int size = 1;
        if (airQuality != null) {
            size = type == 1 ? linkedListPm10.size() :
                    type == 4 ? linkedListO3.size() :
                            type == 6 ? linkedListUV.size() : linkedListPm25.size();
        }
        return Math.max(1, size);
    }


    private void filterItems() {
        // This relies on airQuality already being set by bindData. With no forecast days the lists
        // are copied whole. A series whose source list is null keeps whatever it held before.
        if (city == null || city.getM10DayWeather() == null || city.getM10DayWeather().size() <= 0) {
            if (airQuality.getPm10Daily() != null) {
                linkedListPm10.clear();
                linkedListPm10.addAll(airQuality.getPm10Daily());
            }
            if (airQuality.getO3Daily() != null) {
                linkedListO3.clear();
                linkedListO3.addAll(airQuality.getO3Daily());
            }
            if (airQuality.getUviDaily() != null) {
                linkedListUV.clear();
                linkedListUV.addAll(airQuality.getUviDaily());
            }
            if (airQuality.getPm25Daily() != null) {
                linkedListPm25.clear();
                linkedListPm25.addAll(airQuality.getPm25Daily());
            }
        } else {
            // Skip days before today in the city's time zone
            long todayNumber = getLocalDateNumber(((OneDayWeather) city.getM10DayWeather().get(0)).getIso8601Time());
            if (airQuality.getPm10Daily() != null) {
                linkedListPm10.clear();
                for (AirQualityDaily item : airQuality.getPm10Daily()) {
                    long day = parseDayToLong(item.getDay());
                    // Days that cannot be parsed (-1) are kept. If today could not be worked out
                    // it is 0, and nothing is dropped.
                    if (day != -1 && day < todayNumber) {
                        continue;
                    }
                    linkedListPm10.add(item);
                }
            }
            if (airQuality.getO3Daily() != null) {
                linkedListO3.clear();
                for (AirQualityDaily item : airQuality.getO3Daily()) {
                    long day = parseDayToLong(item.getDay());
                    if (day != -1 && day < todayNumber) {
                        continue;
                    }
                    linkedListO3.add(item);
                }
            }
            if (airQuality.getUviDaily() != null) {
                linkedListUV.clear();
                for (AirQualityDaily item : airQuality.getUviDaily()) {
                    long day = parseDayToLong(item.getDay());
                    if (day != -1 && day < todayNumber) {
                        continue;
                    }
                    linkedListUV.add(item);
                }
            }
            if (airQuality.getPm25Daily() != null) {
                linkedListPm25.clear();
                for (AirQualityDaily item : airQuality.getPm25Daily()) {
                    long day = parseDayToLong(item.getDay());
                    if (day != -1 && day < todayNumber) {
                        continue;
                    }
                    linkedListPm25.add(item);
                }
            }
        }

    }

    private long getLocalDateNumber(String iso8601Time) {
        try {
            long currentTimeMillis = System.currentTimeMillis();
            // The current clock time is what gets formatted; the ISO time only supplies the time
            // zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
            simpleDateFormat.applyPattern("yyyyMMdd");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone(DateTimeUtils.toTimeZoneId(iso8601Time)));
            return Long.parseLong(simpleDateFormat.format(currentTimeMillis));
        } catch (Exception e) {
            return 0;
        }
    }

    private long parseDayToLong(String day) {
        try {
            // Removing the hyphens turns a year-month-day string into a yyyyMMdd number. A null or
            // badly formed day gives -1.
            return Long.parseLong(day.replace("-", ""));
        } catch (Exception e) {
            return -1;
        }
    }


    private void setItemWidth(int width) {
        // At most six columns share the width, and fewer items get wider columns. For example, a
        // width of 1080 gives 180 per column with 8 items, or 360 with 3 items.
        itemWidth = width / Math.min(getItemSize(), 6);
        chartView.setItemWidth(itemWidth);
        histogramView.setItemWidth(itemWidth);
    }

    public void updateCharts() {
        if (type == 1) {
            tipView.setVisibility(GONE);
            chartView.setItemList(linkedListPm10);
            histogramView.setItems(linkedListPm10, type);
            // PM10 bars use a scale of at least 100. This must come after setItems, which clears
            // any earlier floor.
            histogramView.setMaxValue(100);
        } else if (type == 4) {
            tipView.setVisibility(GONE);
            chartView.setItemList(linkedListO3);
            histogramView.setItems(linkedListO3, type);
        } else if (type == 6) {
            tipView.setVisibility(VISIBLE);
            chartView.setItemList(linkedListUV);
            histogramView.setItems(linkedListUV, type);
        } else {
            tipView.setVisibility(GONE);
            chartView.setItemList(linkedListPm25);
            histogramView.setItems(linkedListPm25, type);
        }
        // Before the first layout getWidth() is 0, so the columns are zero-wide until
        // onSizeChanged runs this again with the real width.
        setItemWidth(getWidth());
        setChartWidth(1);
    }

    public void bindData(City city, AirQuality airQuality) {
        this.city = city;
        this.airQuality = airQuality;
        this.filterItems();
        updateCharts();
    }

    @Override
    public void onCheckChanged(HorizontalRadioLayout view, int checkedItem) {
        // Choosing the type that is already shown returns early, so the charts are not rebuilt and
        // the bars do not replay their animation.
        if (checkedItem == 0) {
            if (type == 0) {
                return;
            }
            type = 0;
            updateCharts();
        } else if (checkedItem == 1) {
            if (type == 1) {
                return;
            }
            type = 1;
            updateCharts();
        } else if (checkedItem == 2) {
            if (type == 4) {
                return;
            }
            type = 4;
            updateCharts();
        } else if (checkedItem == 3) {
            if (type == 6) {
                return;
            }
            type = 6;
            updateCharts();
        } else {
            // Any other index redraws the current type without changing it.
            updateCharts();
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setItemWidth(w);
        // Data bound before the first layout got zero-wide charts; they take the new width now.
        setChartWidth(1);
    }

    public void setChartWidth(float ratio) {
        ViewGroup.LayoutParams params = chartView.getLayoutParams();
        // Both children are sized to exactly the width of all their columns. For example, 8
        // columns of 180 give 1440 px, wider than a 1080 px view.
        params.width = (int) (itemWidth * getItemSize() * ratio);
        chartView.setLayoutParams(params);

        params = histogramView.getLayoutParams();
        params.width = (int) (itemWidth * getItemSize() * ratio);
        histogramView.setLayoutParams(params);
        // Every resize restarts the bar growth from zero.
        startProgressAnimation();
    }
}
