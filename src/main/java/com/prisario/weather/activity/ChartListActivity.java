/*
 * Shows a scrollable screen of trend charts for one city, built from its 24-hour and 10-day
 * forecast lists. initViews reads the city and a target index, then calls bindChartItem once per
 * card with a type number. The type picks the data, icon, title, current-value subtitle and chart
 * colour. Two pairs of cards share a slot: precipitation probability versus amount, and daily
 * versus hourly UV index. Their HorizontalRadioLayout switches report to onCheckChanged, which
 * shows one card of the pair and replays its chart animation, and after a short delay the scroll
 * view moves to the requested card.
 */
package com.prisario.weather.activity;

import accurate.local.weather.forecast.channel.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.data.AdHelper;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.utils.WeatherUnits;
import com.prisario.weather.utils.WeatherUtils;
import com.prisario.weather.view.CustomToolbarLayout;
import com.prisario.weather.view.HorizontalRadioLayout;
import com.prisario.weather.view.aqi.AqiUtils;
import com.prisario.weather.view.chart.TrendingConditionsView;
import com.lb.library.DisplayUtils;
import com.lb.library.executor.DelayExecutor;

public class ChartListActivity extends BaseActivity implements HorizontalRadioLayout.CheckChangeListener {
    private City city;
    private ScrollView scrollView;
    /**
     * Number of card heights to scroll down once layout is done; 0 when the starter passed none.
     */
    private int scrollIndex;
    /**
     * Passed to every chart's updateSelection. It is true when the city has no current weather.
     */
    private boolean isDaytime;

    private HorizontalRadioLayout precipitationSwitch;
    /**
     * The four chart fields in these lines are set only by bindChartItem types 2, 3, 5 and 6. They
     * are kept so onCheckChanged can replay the animation of the chart it reveals.
     */
    private TrendingConditionsView<OneDayWeather> precipitationProbabilityChart;
    private View precipitationProbabilityView;
    private TrendingConditionsView<OneDayWeather> precipitationChart;

    private View precipitationView;
    private HorizontalRadioLayout uvIndexSwitch;
    private TrendingConditionsView<OneDayWeather> uvIndexDayChart;
    private TrendingConditionsView<OneHoursWeather> uvIndexHourChart;

    private View uvIndexDayView;
    private View uvIndexHourView;

    @SuppressLint({"InflateParams", "SetTextI18n"})
    private void bindChartItem(View itemView, int type) {
        // The background is set before the switch, so a card keeps it even when its case fails on
        // missing data.
        WeatherUtils.setTrendingBackground(city, itemView);
        AppCompatImageView iconView = itemView.findViewById(R.id.icon);
        TextView titleView = itemView.findViewById(R.id.title);
        TextView subtitleView = itemView.findViewById(R.id.title_sub);
        switch (type) {
            case 0: {
                // Each case runs inside a try that swallows any exception. A null or empty
                // forecast list makes get(0) throw, so the icon and title set before that point
                // stay, while the subtitle and chart are left unbound.
                try {
                    iconView.setImageResource(R.drawable.vector_hours_feel_temperature);
                    titleView.setText(getResources().getText(R.string.feel_temperature_2) + "(" + WeatherUnits.getInstance().getTemperatureUnit() + ")");
                    // The first hourly entry supplies the value shown after the "now" label,
                    // formatted with the user's temperature unit.
                    OneHoursWeather oneHoursWeather = city.getM24HoursWeather().get(0);
                    subtitleView.setText(getResources().getText(R.string.now) + ": " + WeatherUnits.getInstance().formatTemperatureRounded(oneHoursWeather.getFeelTemperature(), false, false));
                    TrendingConditionsView trendingConditions = itemView.findViewById(R.id.trending_conditions);
                    // The raw TrendingConditionsView gets the card type, a per-type line colour
                    // and isDaytime before its item list. Cases 0, 1 and 4 keep no reference to
                    // their chart because no switch toggles them.
                    trendingConditions.updateSelection(type, 0xfff1c723, isDaytime);
                    trendingConditions.setItemList(city.getM24HoursWeather());
                } catch (Exception e) {
                }
                break;
            }
            case 1: {
                try {
                    iconView.setImageResource(R.drawable.vector_hours_wind_speed);
                    titleView.setText(getResources().getText(R.string.wind_speed) + "(" + WeatherUnits.getInstance().getWindSpeedUnit() + ")");
                    OneHoursWeather oneHoursWeather = city.getM24HoursWeather().get(0);
                    subtitleView.setText(getResources().getText(R.string.now) + ": " + WeatherUnits.getInstance().formatWindSpeedRounded(oneHoursWeather.getWindSpeed(), true, false));
                    TrendingConditionsView trendingConditions = itemView.findViewById(R.id.trending_conditions);
                    trendingConditions.updateSelection(type, 0xff3caf3a, isDaytime);
                    trendingConditions.setItemList(city.getM24HoursWeather());
                } catch (Exception e) {
                }
                break;
            }
            case 2: {
                try {
                    iconView.setImageResource(R.drawable.vector_main_rainfall);
                    titleView.setText(getResources().getText(R.string.precipitation2) + "(%)");
                    OneDayWeather oneDayWeather = city.getM10DayWeather().get(0);
                    // Daily cards take their current value from the first day's daytime part.
                    // Probability is printed as a bare number followed by "%".
                    subtitleView.setText(getResources().getText(R.string.now) + ": " + oneDayWeather.getDaytimeWeather().getPrecipitationProbability() + "%");
                    precipitationProbabilityChart = itemView.findViewById(R.id.trending_conditions);
                    precipitationProbabilityChart.updateSelection(type, getResources().getColor(R.color.chart_line_cool_color), isDaytime);
                    precipitationProbabilityChart.setItemList(city.getM10DayWeather());
                } catch (Exception e) {
                }
                break;
            }
            case 3: {
                try {
                    iconView.setImageResource(R.drawable.vector_main_rainfall);
                    titleView.setText(getResources().getText(R.string.precipitation2) + "(" + WeatherUnits.getInstance().getPrecipitationUnit() + ")");
                    OneDayWeather oneDayWeather = city.getM10DayWeather().get(0);
                    // Precipitation is converted to the chosen unit by WeatherUnits and then
                    // followed by that unit's text.
                    subtitleView.setText(getResources().getText(R.string.now) + ": " + WeatherUnits.getInstance().convertPrecipitation(oneDayWeather.getDaytimeWeather().getPrecipitation()) + WeatherUnits.getInstance().getPrecipitationUnit());
                    precipitationChart = itemView.findViewById(R.id.trending_conditions);
                    precipitationChart.updateSelection(type, getResources().getColor(R.color.chart_line_cool_color), isDaytime);
                    precipitationChart.setItemList(city.getM10DayWeather());
                } catch (Exception e) {
                }
                break;
            }
            case 4: {
                try {
                    iconView.setImageResource(R.drawable.vector_hours_visibility);
                    titleView.setText(getResources().getText(R.string.visibility) + "(" + WeatherUnits.getInstance().getVisibilityUnit() + ")");
                    OneHoursWeather oneHoursWeather = city.getM24HoursWeather().get(0);
                    subtitleView.setText(getResources().getText(R.string.now) + ": " + WeatherUnits.getInstance().formatVisibilityDecimal(oneHoursWeather.getVisibility()) + WeatherUnits.getInstance().getVisibilityUnit());
                    TrendingConditionsView trendingConditions = itemView.findViewById(R.id.trending_conditions);
                    trendingConditions.updateSelection(type, 0xfffd882b, isDaytime);
                    trendingConditions.setItemList(city.getM24HoursWeather());
                } catch (Exception e) {
                }
                break;
            }
            case 5: {
                try {
                    iconView.setImageResource(R.drawable.vector_hours_uitraviolet_description);
                    titleView.setText(getResources().getText(R.string.uvi_tip));
                    OneDayWeather oneDayWeather = city.getM10DayWeather().get(0);
                    // The subtitle joins the UV category and value; for example, a value of 7
                    // gives "<category> Lv 7" after the now label.
                    subtitleView.setText(getResources().getText(R.string.now) + ": " + oneDayWeather.getUVIndexCategory() + " Lv " + oneDayWeather.getUVIndexValue());
                    AppCompatImageView uviTipView = itemView.findViewById(R.id.uvi_tip);
                    // The UV cards are the only ones that show the tip icon. A tap opens the UV
                    // level explanation from WeatherUtils, and the icon is tinted with the colour
                    // AqiUtils gives for the current UV value.
                    uviTipView.setVisibility(View.VISIBLE);
                    uviTipView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WeatherUtils.showUviLevelTip(ChartListActivity.this);
                        }
                    });
                    // Here this is the activity, because the call sits outside the anonymous
                    // listener.
                    uviTipView.setColorFilter(
                            AqiUtils.getUvColor(
                                    this,
                                    oneDayWeather.getUVIndexValue()
                            ), PorterDuff.Mode.SRC_IN);
                    uvIndexDayChart = itemView.findViewById(R.id.trending_conditions);
                    uvIndexDayChart.updateSelection(type, 0xffcc34e7, isDaytime);
                    uvIndexDayChart.setItemList(city.getM10DayWeather());
                } catch (Exception e) {
                }
                break;
            }
            case 6: {
                try {
                    iconView.setImageResource(R.drawable.vector_hours_uitraviolet_description);
                    titleView.setText(getResources().getText(R.string.uvi_tip));
                    // The hourly UV card mirrors case 5, but it reads the first hourly entry and
                    // charts the 24-hour list.
                    OneHoursWeather oneHoursWeather = city.getM24HoursWeather().get(0);
                    subtitleView.setText(getResources().getText(R.string.now) + ": " + oneHoursWeather.getUVIndexCategory() + " Lv " + oneHoursWeather.getUVIndexValue());
                    AppCompatImageView uviTipView = itemView.findViewById(R.id.uvi_tip);
                    uviTipView.setVisibility(View.VISIBLE);
                    uviTipView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WeatherUtils.showUviLevelTip(ChartListActivity.this);
                        }
                    });
                    uviTipView.setColorFilter(
                            AqiUtils.getUvColor(
                                    this,
                                    oneHoursWeather.getUVIndexValue()
                            ), PorterDuff.Mode.SRC_IN);
                    uvIndexHourChart = itemView.findViewById(R.id.trending_conditions);
                    uvIndexHourChart.updateSelection(type, 0xffcc34e7, isDaytime);
                    uvIndexHourChart.setItemList(city.getM24HoursWeather());
                } catch (Exception e) {
                }
                break;
            }
            default: {
                break;
            }
        }

    }

    /**
     * The ad-pending flag is set only when started from MainActivity. scrollToIndex travels as an
     * int extra and is read back into scrollIndex.
     */
    public static void start(Context context, City city, int scrollToIndex) {
        Intent intent = new Intent(context, ChartListActivity.class);
        intent.putExtra("city_param", city);
        intent.putExtra("key_scroll_to_index", scrollToIndex);
        if (context instanceof MainActivity) {
            AdHelper.setAdPending(true);
        }
        context.startActivity(intent);
    }

    private void loadArguments() {
        Intent intent = getIntent();
        if (intent != null) {
            city = (City) intent.getSerializableExtra("city_param");
            // A missing extra gives index 0, so the delayed scroll in initViews moves by 0 pixels.
            scrollIndex = intent.getIntExtra("key_scroll_to_index", 0);
        }
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        loadArguments();
        // Without a city nothing is bound, and the activity stays open on the bare layout with no
        // switch listeners set.
        if (city == null) {
            return;
        }

        // Treated as daytime when no current weather exists.
        isDaytime = city.getCurrentWeather() == null || city.getCurrentWeather().isDaytime();


        CustomToolbarLayout customToolbarLayout = contentView.findViewById(R.id.custom_toolbar_layout);
        customToolbarLayout.setBackTitle(this, getResources().getString(R.string.trending) + " · " + (city == null ? "" : city.getLocalizedCityName()));

        scrollView = findViewById(R.id.scroll_view);
        View chartTempView = findViewById(R.id.temp);
        // Each card is looked up by its view id and bound with its fixed type: temperature 0, wind
        // 1, visibility 4, then the two switch pairs below.
        bindChartItem(chartTempView, 0);

        View chartWindView = findViewById(R.id.wind_speed);
        bindChartItem(chartWindView, 1);

        View chartVisibilityView = findViewById(R.id.visibility);
        bindChartItem(chartVisibilityView, 4);

        precipitationSwitch = findViewById(R.id.precipitation_switch);
        precipitationSwitch.setBackgroundColor(0x33ffffff);
        precipitationSwitch.setTextSelectedColor(Color.WHITE);
        precipitationSwitch.setTextUnselectColor(Color.WHITE);
        precipitationSwitch.setThemeColor(getResources().getColor(R.color.chart_line_cool_color));
        // The order of the two icons must match onCheckChanged, which treats index 0 as the
        // probability card and any other index as the amount card.
        precipitationSwitch.setIconItems(new int[]{R.drawable.ic_precipitation_probability, R.drawable.ic_precipitation}, 0);
        precipitationSwitch.setVisibility(View.VISIBLE);
        // The activity listens to both switches and tells them apart by reference in
        // onCheckChanged.
        precipitationSwitch.setOnCheckChangeListener(this);

        precipitationProbabilityView = findViewById(R.id.precipitation_probability);
        bindChartItem(precipitationProbabilityView, 2);

        precipitationView = findViewById(R.id.precipitation);
        bindChartItem(precipitationView, 3);

        uvIndexSwitch = findViewById(R.id.uv_index_switch);
        uvIndexSwitch.setBackgroundColor(0x33ffffff);
        uvIndexSwitch.setThemeColor(0xffcc34e7);
        uvIndexSwitch.setTextSelectedColor(Color.WHITE);
        uvIndexSwitch.setTextUnselectColor(Color.WHITE);
        // Index 0, labelled D, shows the daily UV card, and index 1, labelled H, shows the hourly
        // one.
        uvIndexSwitch.setTextItems(new String[]{"D", "H"}, 0);
        uvIndexSwitch.setVisibility(View.VISIBLE);
        uvIndexSwitch.setOnCheckChangeListener(this);

        uvIndexDayView = findViewById(R.id.uv_index_day);
        bindChartItem(uvIndexDayView, 5);

        uvIndexHourView = findViewById(R.id.uv_index_hour);
        bindChartItem(uvIndexHourView, 6);

        // The scroll waits 200 ms so the cards have been laid out. Before layout getHeight returns
        // 0, and the scroll would not move.
        DelayExecutor.executeDelayed("key_scroll_to_index", new Runnable() {
            @Override
            public void run() {
                // The distance is scrollIndex times one card height plus a 16 dp gap, using the
                // precipitation probability card's height for every card. For example, index 2
                // with a 600 px card and 16 dp at density 3 (48 px) scrolls 2 × 648 = 1296 px.
                scrollView.scrollBy(0,
                        scrollIndex * (precipitationProbabilityView.getHeight() + DisplayUtils.dpToPx(ChartListActivity.this, 16.0f)));
            }
        }, 200);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chart_list;
    }

    // A chart stays null when its card found no data (bindChartItem stops at the first entry)
    @Override
    public void onCheckChanged(HorizontalRadioLayout horizontalRadioLayout, int checkedIndex) {
        if (precipitationSwitch == horizontalRadioLayout) {
            // Index 0 shows the probability card, and every other index shows the amount card.
            if (checkedIndex == 0) {
                // INVISIBLE rather than GONE keeps the hidden card's space, so toggling never
                // changes the size of the layout.
                precipitationProbabilityView.setVisibility(View.VISIBLE);
                precipitationView.setVisibility(View.INVISIBLE);
                // Only the chart just revealed replays its animation.
                if (precipitationProbabilityChart != null) precipitationProbabilityChart.startAnimation();
            } else {
                precipitationProbabilityView.setVisibility(View.INVISIBLE);
                precipitationView.setVisibility(View.VISIBLE);
                if (precipitationChart != null) precipitationChart.startAnimation();
            }
        } else if (uvIndexSwitch == horizontalRadioLayout) {
            // Index 0 shows the daily UV card, and every other index shows the hourly one.
            if (checkedIndex == 0) {
                uvIndexDayView.setVisibility(View.VISIBLE);
                uvIndexHourView.setVisibility(View.INVISIBLE);
                if (uvIndexDayChart != null) uvIndexDayChart.startAnimation();
            } else {
                uvIndexDayView.setVisibility(View.INVISIBLE);
                uvIndexHourView.setVisibility(View.VISIBLE);
                if (uvIndexHourChart != null) uvIndexHourChart.startAnimation();
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_settins into the options menu and leaves the return value to the base
        // class.
        getMenuInflater().inflate(R.menu.menu_settins, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
