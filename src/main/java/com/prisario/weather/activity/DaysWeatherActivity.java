/*
 * Shows one page per daily forecast of a city, from today on, with a title bar that selects and
 * follows the current page. The intent gives the city, a start index and a night flag; updateDays
 * cuts the city's daily list down to today and later, and setupPager builds the pages and title
 * bar from it. When the city or its days are missing, the city is taken from the selection on a
 * background thread or the days are requested from WeatherCache, and DailyWeatherResult events
 * rebuild the pager. index is shared by the pager, the title bar and the background color.
 */
package com.prisario.weather.activity;

import accurate.local.weather.forecast.channel.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import app.ui.adapter.FragmentListPagerAdapter;
import app.weather.fragment.DayWeatherFragment;
import app.weather.cache.WeatherCache;
import app.data.AdHelper;
import app.data.CityManager;
import app.cache.model.DailyWeatherResult;
import app.core.weather.module.theme.ThemeColors;

import com.google.android.material.appbar.AppBarLayout;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.base.BaseFragment;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.WeatherUtils;
import com.prisario.weather.view.CustomToolbarLayout;
import com.prisario.weather.view.DaysWeatherTitleBar;
import com.lb.library.executor.BackgroundExecutor;
import com.lb.library.ListUtils;
import com.lb.library.MainHandler;

import java.util.ArrayList;
import java.util.List;

public class DaysWeatherActivity extends BaseActivity
        implements Runnable, DaysWeatherTitleBar.OnHoursCheckListener, ViewPager.OnPageChangeListener {

    private DaysWeatherTitleBar titleBar;
    private ViewPager viewPager;
    /**
     * Today and later days only; updateDays reuses this list object.
     */
    private List<OneDayWeather> days;

    /**
     * Position within days, not within the city's full daily list; readIntent shifts the caller's
     * value.
     */
    private int index;
    /**
     * Applied only to the page at the start index when the pages are built.
     */
    private boolean night = false;

    private FragmentListPagerAdapter adapter;
    /**
     * Cleared by onHoursChecked just before it moves the pager, so onPageSelected does not push
     * the index back to the title bar.
     */
    private boolean scrolledByUser = true;
    private City city;

    /**
     * If today is not found, indexOf gives -1 and every day is kept; with 10 days and today at
     * position 2, days gets the 8 entries from position 2 on.
     */
    private void updateDays(List<OneDayWeather> dayWeathers) {
        // Keep today and the days after it
        int todayIndex = dayWeathers.indexOf(CityManager.getInstance().findTodayWeather(dayWeathers));
        if (days == null) {
            this.days = new ArrayList<>();
        } else {
            this.days.clear();
        }
        for (int i = 0; i < dayWeathers.size(); i++) {
            if (i >= todayIndex) {
                days.add(dayWeathers.get(i));
            }
        }
    }

    /**
     * Can run several times, from initViews, loadDays and each matching result; it sets the title,
     * stops if days is empty, else builds one fragment per day and binds the title bar.
     */
    private void setupPager() {
        if (city != null) {
            ((CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).setBackTitle(this, getResources().getString(R.string.daily) + " · " + (city == null ? "" : city.getLocalizedCityName()));
        }

        if (days == null || days.isEmpty()) return;
        applyBackground();
        viewPager = findViewById(R.id.days_weather_view_pager);
        List<BaseFragment> list = new ArrayList<>();
        for (int i = 0; i < days.size(); i++) {
            // Only the fragment at index gets the night flag; index 1 with night true marks the
            // second page only.
            list.add(DayWeatherFragment.newInstance(days.get(i), i == index && night, i));
        }
        adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), list, null);
        viewPager.setAdapter(adapter);

        titleBar = findViewById(R.id.days_weather_title);
        titleBar.setData(city, days);
        titleBar.setWeatherIndex(index);
        titleBar.setOnHoursCheckListener(this);

        viewPager.addOnPageChangeListener(this);
        ((AppBarLayout) findViewById(R.id.app_bar_layout)).addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener<AppBarLayout>() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                titleBar.setTempChartAnimation(offset);
            }
        });
        // The posted step clamps index to 0 when it is past the last page, rebinds the title bar
        // and jumps to that page without animation before showing the pager.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (index >= days.size()) {
                    index = 0;
                }
                titleBar.setData(city, days);
                titleBar.setWeatherIndex(index);
                adapter.notifyDataSetChanged();
                viewPager.setCurrentItem(index, false);
                viewPager.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Closes without a city; requests the days when the city has none, which come back through
     * daysWeatherFinish; otherwise builds the pager at once.
     */
    private void loadDays() {
        if (city != null) {
            List<OneDayWeather> dayWeathers = city.getM10DayWeather();
            if (dayWeathers == null || dayWeathers.isEmpty()) {
                WeatherCache.loadDaysWeather(city, false);
            } else {
                updateDays(dayWeathers);
                setupPager();
            }
        } else {
            finish();
        }
    }

    /**
     * index counts within the city's full daily list; the ad-pending flag is set on every launch,
     * after the activity is started.
     */
    public static void start(BaseActivity activity, City city, int index, boolean night) {
        Intent intent = new Intent(activity, DaysWeatherActivity.class);
        intent.putExtra("city_param", city);
        intent.putExtra("index_param", index);
        intent.putExtra("night_param", night);
        activity.startActivity(intent);
        AdHelper.setAdPending(true);
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            index = getIntent().getIntExtra("index_param", 0);
            night = getIntent().getBooleanExtra("night_param", false);
            city = (City) getIntent().getSerializableExtra("city_param");
            if (city != null && city.getM10DayWeather() != null) {
                updateDays(city.getM10DayWeather());
                // Callers count from the first day of the whole list; days starts at today.
                index = Math.max(0, index - (city.getM10DayWeather().size() - days.size()));
            }
            intentAction = intent.getAction();
        }
    }

    /**
     * setupPager also runs on the loading paths; with no days it only sets the title and the pages
     * wait for the loaded data.
     */
    @Override
    protected void initViews(View rootView, Bundle savedInstance) {
        readIntent();
        if (city == null || days == null || days.isEmpty()) {
            if (!isSupportedAction(intentAction)) {
                finish();
                return;
            }
            if (city == null) {
                // With no city, run() picks the selected one off the main thread.
                BackgroundExecutor.getExecutor().execute(DaysWeatherActivity.this);
            } else {
                WeatherCache.loadDaysWeather(city, false);
            }
        }
        setupPager();
    }

    /**
     * The first page uses the default color, later pages a color from their daytime icon; an index
     * outside days falls back to the base color.
     */
    @Override
    public int getBackgroundColor() {
        if (index >= 0 && index < ListUtils.getSize(days)) {
            if (index == 0) {
                return ThemeColors.getDefaultColor();
            } else {
                return ThemeColors.getWeatherColor(days.get(index).getDaytimeWeather().getWeatherIcon(), true);
            }
        } else {
            return super.getBackgroundColor();
        }
    }

    @Override
    public int getBackgroundResource() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_days_weather;
    }

    @Override
    protected boolean shouldSkipSetup(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        return super.shouldSkipSetup(savedInstanceState);
    }

    /**
     * The pager moves only for a real page other than the current one; otherwise index still
     * changes but scrolledByUser stays true.
     */
    @Override
    public void onHoursChecked(int index) {
        this.index = index;
        if (index < adapter.getCount() && this.index != viewPager.getCurrentItem()) {
            this.scrolledByUser = false;
            viewPager.setCurrentItem(this.index, true);
        }
    }

    @Subscribe
    public void daysWeatherFinish(DailyWeatherResult dailyResult) {
        List<OneDayWeather> dayWeathers = dailyResult.dailyWeathers;
        // Null or empty results, and those of other cities, are ignored, which keeps the current
        // pages.
        if (dayWeathers != null && !dayWeathers.isEmpty() && WeatherUtils.isSameCity(city, dailyResult.getCity())) {
            updateDays(dailyResult.dailyWeathers);
            setupPager();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settins, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }


    /**
     * Runs for both swipes and onHoursChecked moves; the title bar is updated only for swipes, and
     * the flag is reset for the next change.
     */
    @Override
    public void onPageSelected(int index) {
        this.index = index;
        applyBackground();
        if (scrolledByUser) {
            titleBar.setWeatherIndex(index);
        }
        scrolledByUser = true;
    }

    /**
     * Runs on the background executor when the intent carried no city; loadDays then continues on
     * the main thread.
     */
    @Override
    public void run() {
        city = CityManager.getInstance().getSelectedCity();
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                loadDays();
            }
        });
    }
}
