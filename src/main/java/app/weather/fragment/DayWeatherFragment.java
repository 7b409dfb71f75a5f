/*
 * Shows one forecast day as a day page and a night page, switched by a two-tab
 * HorizontalRadioLayout3. newInstance packs the OneDayWeather, a start-on-night flag and a day
 * index into arguments; initViews reads them, formats every row value into dayTexts and
 * nightTexts, then builds both pages, each a header filled by bindWeatherInfo above a
 * DayWeatherAdapter list. currentTab decides which page is visible: onCheckChanged changes it on a
 * tap, refreshTabs swaps visibility and rebinds the shown header, and onResume pushes currentTab
 * back into the switch. Rows are drawn from parallel arrays, so icons, titles and texts share
 * index positions.
 */
package app.weather.fragment;

import accurate.local.weather.forecast.channel.R;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.WeatherIconMapper;

import com.prisario.weather.base.BaseFragment;
import com.prisario.weather.entity.BaseWeather;
import com.prisario.weather.entity.DayNightWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.ImageAnimator;
import com.prisario.weather.utils.ThemeType;
import com.prisario.weather.utils.WeatherUnits;
import com.prisario.weather.view.AnimatedImageView;
import com.prisario.weather.view.HorizontalRadioLayout3;
import com.prisario.weather.view.SunRiseView;
import com.lb.library.LogUtils;

public class DayWeatherFragment extends BaseFragment implements HorizontalRadioLayout3.OnCheckChangeListener {

    private OneDayWeather oneDayWeather;
    private String[] dayTexts;
    private String[] nightTexts;
    /**
     * Day rows by position: 0 max temperature, 1 feel, 2 precipitation probability, 3 rain, 4
     * snow, 5 ice, 6 wind speed, 7 direction, 8 gust, 9 UV, 10 sunrise, 11 sunset; dayTitleIds and
     * dayTexts follow the same order and length, since bind indexes all three with one position.
     */
    private final int[] dayIconIds = {
            R.drawable.vector_days_max_temp,
            R.drawable.vector_hours_feel_temperature,
            R.drawable.vector_hours_rain_probability,
            R.drawable.vector_hours_rain,
            R.drawable.vector_hours_snow,
            R.drawable.vector_hours_ice,
            R.drawable.vector_hours_wind_speed,
            R.drawable.vector_hours_wind_direct,
            R.drawable.vector_hours_wind_gust,
            R.drawable.vector_hours_uitraviolet,
            R.drawable.vector_days_sunrise,
            R.drawable.vector_days_sunset
    };
    private final int[] dayTitleIds = {
            R.string.max_temperature,
            R.string.feel_temperature_2,
            R.string.precipitation_probability,
            R.string.rain_count,
            R.string.snow_count,
            R.string.ice_count,
            R.string.wind_speed,
            R.string.direct,
            R.string.gust,
            R.string.uitraviolet_level,
            R.string.sunrise,
            R.string.sunset
    };
    /**
     * Night rows drop the UV row, so this list is 11 long and positions 9 and 10 hold moonrise and
     * moonset; nightTitleIds and nightTexts mirror it index for index.
     */
    private final int[] nightIconIds = {
            R.drawable.vector_days_min_temp,
            R.drawable.vector_hours_feel_temperature,
            R.drawable.vector_hours_rain_probability,
            R.drawable.vector_hours_rain,
            R.drawable.vector_hours_snow,
            R.drawable.vector_hours_ice,
            R.drawable.vector_hours_wind_speed,
            R.drawable.vector_hours_wind_direct,
            R.drawable.vector_hours_wind_gust,
            R.drawable.vector_days_moonrise,
            R.drawable.vector_days_moonset
    };
    private final int[] nightTitleIds = {
            R.string.min_temperature,
            R.string.feel_temperature_2,
            R.string.precipitation_probability,
            R.string.rain_count,
            R.string.snow_count,
            R.string.ice_count,
            R.string.wind_speed,
            R.string.direct,
            R.string.gust,
            R.string.moonrise,
            R.string.moonset
    };



    private NestedScrollView scrollView;
    private View dayInfoView;
    private RecyclerView dayRecycler;
    private View nightInfoView;
    private RecyclerView nightRecycler;
    private TextView daysLaterView;

    private HorizontalRadioLayout3 dayNightSwitch;
    /**
     * -1 means the arguments have not been read yet. Once set, the value outlives view recreation,
     * so a rebuilt view does not reread it; the night tab, once opened, sets it back to 0.
     */
    private int initialTab = -1;
    /**
     * Like initialTab, -1 marks arguments not yet read, so the first value read survives view
     * rebuilds.
     */
    private int todayIndex = -1;
    /**
     * 0 shows the day page and 1 the night page; it outlives view rebuilds and is reapplied by
     * refreshTabs and onResume.
     */
    private int currentTab = 0;

    public static DayWeatherFragment newInstance(OneDayWeather weather, boolean toNight, int todayIndex) {
        DayWeatherFragment fragment = new DayWeatherFragment();
        Bundle _args = new Bundle();
        // initViews reads back these same three keys, so renaming one here breaks the read there.
        _args.putSerializable("weather", weather);
        _args.putBoolean("to_night", toNight);
        _args.putInt("today_index", todayIndex);
        fragment.setArguments(_args);
        return fragment;
    }

    private void initDayPage() {
        dayInfoView = rootView.findViewById(R.id.day_weather_info);
        // Without weather the header stays unbound and the list shows no rows.
        if (oneDayWeather != null) {
            bindWeatherInfo(dayInfoView, oneDayWeather.getDaytimeWeather(), false);
        }
        dayRecycler = rootView.findViewById(R.id.day_recycler);
        dayRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Mode 0 makes this adapter read the day arrays; the night page below uses mode 1.
        DayWeatherAdapter dayWeatherAdapter = new DayWeatherAdapter(getContext(), 0);
        dayRecycler.setAdapter(dayWeatherAdapter);
    }

    private void initNightPage() {
        nightInfoView = rootView.findViewById(R.id.night_weather_info);
        if (oneDayWeather != null) {
            bindWeatherInfo(nightInfoView, oneDayWeather.getEveningWeather(), true);
        }
        nightRecycler = rootView.findViewById(R.id.night_recycler);
        nightRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        DayWeatherAdapter nightWeatherAdapter = new DayWeatherAdapter(getContext(), 1);
        nightRecycler.setAdapter(nightWeatherAdapter);
    }

    private void refreshTabs() {
        // Does nothing until both pages are built and weather exists; with no weather the pages
        // keep whatever visibility the layout gives them.
        if (dayInfoView == null || dayRecycler == null || nightInfoView == null || nightRecycler == null || oneDayWeather == null) {
            return;
        }
        if (currentTab == 0) {
            dayInfoView.setVisibility(View.VISIBLE);
            dayRecycler.setVisibility(View.VISIBLE);
            nightInfoView.setVisibility(View.GONE);
            nightRecycler.setVisibility(View.GONE);
            DayNightWeather dayWeather = oneDayWeather.getDaytimeWeather();
            // The visible header is rebound on every switch, which calls its icon and sunrise
            // animations again; the hidden page is left as it was.
            bindWeatherInfo(dayInfoView, dayWeather, false);
        } else {
            dayInfoView.setVisibility(View.GONE);
            dayRecycler.setVisibility(View.GONE);
            nightInfoView.setVisibility(View.VISIBLE);
            nightRecycler.setVisibility(View.VISIBLE);
            DayNightWeather nightWeather = oneDayWeather.getEveningWeather();
            bindWeatherInfo(nightInfoView, nightWeather, true);
        }
    }

    private void bindWeatherInfo(View dayInfo, DayNightWeather weather, boolean isNight) {
        ((TextView) dayInfo.findViewById(R.id.title)).setText(isNight ? R.string.night : R.string.day);
        AnimatedImageView dayIconView = dayInfo.findViewById(R.id.weather_icon);
        AppCompatImageView dayIconViewPng = dayInfo.findViewById(R.id.weather_icon_png);
        // Theme types three and four show a static image instead: the animated view goes
        // INVISIBLE, so it keeps its space, and the PNG view takes the mapped icon.
        if (ThemeType.isTypeThree() || ThemeType.isTypeFour()) {
            dayIconView.setVisibility(View.INVISIBLE);
            dayIconViewPng.setVisibility(View.VISIBLE);
            dayIconViewPng.setImageResource(WeatherIconMapper.getWeatherIconRes(weather.getWeatherIcon()));
        } else {
            dayIconView.setImageResourceEx(WeatherIconMapper.getWeatherIconRes(weather.getWeatherIcon()));
            ImageAnimator.startAnimation(dayIconView);
        }
        SunRiseView sunRiseView = dayInfo.findViewById(R.id.sunrise_view);
        // SunRiseView gets the whole day plus the night flag rather than the half-day weather
        // passed in here.
        sunRiseView.setWeather(oneDayWeather, isNight);
        sunRiseView.runAnimation();

        ((TextView) dayInfo.findViewById(R.id.weather_description)).setText(weather.getWeatherPhrase());
        ((TextView) dayInfo.findViewById(R.id.weather_description_long)).setText(weather.getWeatherDescribeLong());
    }

    @Override
    public void onCheckChanged(HorizontalRadioLayout3 view, int checkedIndex) {
        // Tapping the tab already shown returns early, so nothing is rebound or reanimated; an
        // index other than 0 or 1 leaves currentTab unchanged but still refreshes.
        if (checkedIndex == 0) {
            if (currentTab == 0) {
                return;
            }
            currentTab = 0;
        } else if (checkedIndex == 1) {
            if (currentTab == 1) {
                return;
            }
            currentTab = 1;
        }
        refreshTabs();
    }

    @Override
    protected int getLayoutId() {
        return  R.layout.fragment_days_weather;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater layoutInflater, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // The weather is read again on every view build, while initialTab and todayIndex are
            // read only the first time.
            oneDayWeather = (OneDayWeather) getArguments().getSerializable("weather");
            if (initialTab == -1) {
                initialTab = getArguments().getBoolean("to_night", false) ? 1 : 0;
            }
            if (todayIndex == -1) {
                todayIndex = getArguments().getInt("today_index");
            }

            if (oneDayWeather != null) {
                // Texts are built before initDayPage and initNightPage create the adapters, so
                // each list counts its full rows on first layout; without weather they are not
                // built here and the adapters report zero rows.
                dayTexts = new String[dayIconIds.length];
                BaseWeather dayWeather = oneDayWeather.getDaytimeWeather();
                dayTexts[0] = WeatherUnits.getInstance().formatTemperature(oneDayWeather.getMaxTemperature(), false);
                dayTexts[1] = WeatherUnits.getInstance().formatTemperature(oneDayWeather.getMaxFeelTemperature(), false);
                dayTexts[2] = String.format(activity.getString(R.string.percent_format), dayWeather.getPrecipitationProbability());
                dayTexts[3] = WeatherUnits.getInstance().formatPrecipitation(dayWeather.getRainfall());
                dayTexts[4] = WeatherUnits.getInstance().formatPrecipitation(dayWeather.getSnowfall());
                dayTexts[5] = WeatherUnits.getInstance().formatPrecipitation(dayWeather.getIcefall());
                dayTexts[6] = WeatherUnits.getInstance().formatWindSpeed(dayWeather.getWindSpeed(), true);
                // Direction reads as degrees then name, so a direction of 270 with name N gives
                // "270° N".
                dayTexts[7] = dayWeather.getWindDirection() + "° " + dayWeather.getWindDirectionName();
                dayTexts[8] = WeatherUnits.getInstance().formatWindSpeed(dayWeather.getWindGust(), true);
                // Row 9 is the UV index put through uitraviolet_format; the night list has no
                // counterpart.
                dayTexts[9] = String.format(activity.getString(R.string.uitraviolet_format), oneDayWeather.getUVIndexValue());
                dayTexts[10] = oneDayWeather.getSunRiseText();
                dayTexts[11] = oneDayWeather.getSunSetText();

                nightTexts = new String[nightIconIds.length];
                BaseWeather nightWeather = oneDayWeather.getEveningWeather();
                nightTexts[0] = WeatherUnits.getInstance().formatTemperature(oneDayWeather.getMinTemperature(), false);
                nightTexts[1] = WeatherUnits.getInstance().formatTemperature(oneDayWeather.getMinFeelTemperature(), false);
                nightTexts[2] = String.format(activity.getString(R.string.percent_format), nightWeather.getPrecipitationProbability());
                nightTexts[3] = WeatherUnits.getInstance().formatPrecipitation(nightWeather.getRainfall());
                nightTexts[4] = WeatherUnits.getInstance().formatPrecipitation(nightWeather.getSnowfall());
                nightTexts[5] = WeatherUnits.getInstance().formatPrecipitation(nightWeather.getIcefall());
                nightTexts[6] = WeatherUnits.getInstance().formatWindSpeed(nightWeather.getWindSpeed(), true);
                nightTexts[7] = nightWeather.getWindDirection() + "°" +  nightWeather.getWindDirectionName();
                nightTexts[8] = WeatherUnits.getInstance().formatWindSpeed(nightWeather.getWindGust(), true);
                // Night positions 9 and 10 carry moon times, where the day list has UV at 9 and
                // sun times at 10 and 11.
                nightTexts[9] = oneDayWeather.getMoonRiseText();
                nightTexts[10] = oneDayWeather.getMoonSetText();
            }
        }

        scrollView = this.rootView.findViewById(R.id.scroll_view);

        // Both pages are always built, whatever tab opens first; only their visibility differs
        // afterwards.
        initDayPage();
        initNightPage();
        // Opening on the night tab sets currentTab before the final refresh, once: initialTab then
        // becomes 0, so a rebuilt view keeps the tab the user chose.
        if (initialTab == 1) {
            currentTab = 1;
            initialTab = 0;
            refreshTabs();
        }

        daysLaterView = this.rootView.findViewById(R.id.days_later);
        // The days-later label appears only with weather present and an index of 3 or more:
        // todayIndex 5 shows "5 " followed by the days_later text, while 0 to 2 hide it.
        if (oneDayWeather == null || todayIndex < 3) {
            daysLaterView.setVisibility(View.GONE);
        } else {
            daysLaterView.setVisibility(View.VISIBLE);
            daysLaterView.setText(todayIndex + " " + activity.getResources().getString(R.string.days_later));
        }

        dayNightSwitch = this.rootView.findViewById(R.id.day_night_switch);
        String[] titles = new String[] {
                activity.getResources().getString(R.string.day),
                activity.getResources().getString(R.string.night),
        };
        dayNightSwitch.setTitles(titles, 0);
        int redColor = activity.getResources().getColor(R.color.chart_line_hot_color);
        int blueColor = activity.getResources().getColor(R.color.chart_line_cool_color);
        // Colors follow title order: the hot color for the day tab at index 0, the cool color for
        // the night tab at index 1.
        dayNightSwitch.setColorList(new int[]{redColor, blueColor});
        dayNightSwitch.setOnCheckChangeListener(this);
        // This final refresh applies currentTab, so a tab chosen before a view rebuild is shown
        // again.
        refreshTabs();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.log("DayWeatherFragment onResume");
        if (dayNightSwitch != null) {
            // Pushes currentTab back into the switch so its checked tab matches the page
            // refreshTabs shows.
            dayNightSwitch.setCheckedIndex(currentTab);
        }

        refreshTabs();
    }

    public class DayWeatherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context context;
        // mode, 0: 白天， 1：夜间
        private final int mode;
        /**
         * Mode 0 reads the day arrays and mode 1 the night arrays of the enclosing fragment, live,
         * so the row count follows whatever initViews last built.
         */
        public DayWeatherAdapter(Context context, int mode) {
            this.context = context;
            this.mode = mode;
        }

        @Override
        public int getItemCount() {
            if (mode == 0) {
                // A null text array, as when no weather was given, yields an empty list instead of
                // rows.
                return dayTexts == null ? 0 : dayTexts.length;
            }
            return nightTexts == null ? 0 : nightTexts.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof InfoViewHolder) {
                ((InfoViewHolder) holder).bind(position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same layout and holder type, so the instanceof check in
            // onBindViewHolder passes for each holder made here.
            return new InfoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_days_weather_info, parent, false));
        }

        class InfoViewHolder extends RecyclerView.ViewHolder {
            AppCompatImageView iconView;
            TextView titleView;
            TextView valueView;
            InfoViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.icon);
                titleView = itemView.findViewById(R.id.title);
                valueView = itemView.findViewById(R.id.value);
            }

            void bind(int position) {
                // Position indexes the icon, title and text arrays of one mode together;
                // getItemCount uses the text length, so the icon and title arrays must be at least
                // that long.
                iconView.setImageResource(mode == 0 ?dayIconIds[position] : nightIconIds[position]);
                titleView.setText(mode == 0 ? dayTitleIds[position] : nightTitleIds[position]);
                valueView.setText(mode == 0 ? dayTexts[position] : nightTexts[position]);
            }
        }
    }
}
