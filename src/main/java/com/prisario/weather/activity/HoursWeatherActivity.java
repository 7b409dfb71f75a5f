/*
 * Shows a city's hourly forecast as a swipeable pager with one page per hour, and keeps a title
 * bar of hours in step with the pager. Hourly data comes from the City passed in the intent. If
 * that data is missing, the selected city is read on a background executor and handed back through
 * run, or hours are requested from WeatherCache and arrive in onEvent. Both routes go through
 * onCityLoaded and then loadHourItems, which builds the pages off the UI thread before
 * refreshViews shows them. weatherIndex is shared: pager selection, title-bar checks and the
 * background color all read or write it.
 */
package com.prisario.weather.activity;

import accurate.local.weather.forecast.channel.R;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.ui.adapter.ViewPagerAdapter;
import app.data.AdHelper;
import app.data.CityManager;
import app.citylist.BasePage;
import app.citylist.HourWeatherItem;
import app.weather.cache.WeatherCache;
import app.cache.model.HourlyWeatherResult;
import app.core.weather.module.theme.ThemeColors;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.google.android.material.appbar.AppBarLayout;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.utils.task.BackgroundTask;
import com.prisario.weather.utils.task.PostExecuteCallback;
import com.prisario.weather.utils.task.ProgressPublisher;
import com.prisario.weather.utils.task.TaskRunner;
import com.prisario.weather.utils.WeatherUtils;
import com.prisario.weather.view.CustomToolbarLayout;
import com.prisario.weather.view.HoursWeatherTitleBar;
import com.lb.library.ListUtils;
import com.lb.library.executor.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

public class HoursWeatherActivity extends BaseActivity implements Runnable, HoursWeatherTitleBar.OnHoursCheckListener, ViewPager.OnPageChangeListener {

    private City city;
    private ViewPager viewPager;
    private HoursWeatherTitleBar titleBar;
    private CustomToolbarLayout toolbarLayout;
    private int weatherIndex = 0;
    private ViewPagerAdapter pagerAdapter;
    private List<BasePage> hourItems;
    private boolean syncTitleBar = true; // 同步title bar，防止重复滚动
    private List<OneHoursWeather> hourlyWeather; // 24小时天气数据
    private boolean updating = false;

    /**
     * Callers must pass extras under the same keys that readIntent reads. Only a MainActivity
     * caller marks an ad as pending.
     */
    public static void start(BaseActivity activity, City city, int selectIndex) {
        Intent intent = new Intent(activity, HoursWeatherActivity.class);
        intent.putExtra("city_param", city);
        intent.putExtra("key_weather_index", selectIndex);
        if (activity instanceof MainActivity) {
            AdHelper.setAdPending(true);
        }
        activity.startActivity(intent);
    }

    private void initViews() {
        toolbarLayout = rootView.findViewById(R.id.custom_toolbar_layout);
        // With no city the title is just the hourly string, with no " · name" suffix.
        String title = getResources().getString(R.string.hourly) + (city == null ? "" : " · " + city.getLocalizedCityName());
        toolbarLayout.setBackTitle(this, title);

        viewPager = rootView.findViewById(R.id.view_pager);
        viewPager.setOffscreenPageLimit(2); // 预加载左右的View，避免View销毁
        // hourItems is later refilled in place with clear/addAll rather than reassigned, and
        // refreshViews then calls notifyDataSetChanged on this adapter.
        pagerAdapter = new ViewPagerAdapter(hourItems);
        viewPager.setAdapter(pagerAdapter);
        // weatherIndex has already been clamped by readIntent to the range of the intent's hourly
        // list.
        viewPager.setCurrentItem(weatherIndex, false);

        titleBar = findViewById(R.id.hours_weather_title);
        titleBar.setWeatherData(city, hourlyWeather); // 传入城市天气数据
        titleBar.setWeatherIndex(weatherIndex);
        titleBar.setOnHoursCheckListener(this);
        viewPager.addOnPageChangeListener(this);

        AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
        // Forwards each app-bar vertical offset to the title bar so its temperature chart animates
        // as the bar collapses.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener<AppBarLayout>() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                titleBar.setTempChartAnimation(verticalOffset);
            }
        });
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // Both lists must exist before readIntent, which clears and fills hourlyWeather.
        hourlyWeather = new ArrayList<>();
        hourItems = new ArrayList<>();
        readIntent();
        initViews();
        // Intent data is shown directly. Otherwise a supported action triggers a fetch, and
        // anything else closes the screen.
        if (city != null && hourlyWeather != null && !hourlyWeather.isEmpty()) {
            loadHourItems();
        } else if (isSupportedAction(intentAction)) {
            if (city == null) {
                // No city in the intent: run() reads the selected city off the UI thread.
                BackgroundExecutor.getExecutor().execute(this);
            } else {
                // A city without hours: the cache load answers through onEvent.
                WeatherCache.loadHoursWeather(city, false);
            }
        } else {
            finish();
        }
        applyBackground();
    }

    /**
     * Builds one HourWeatherItem per non-null hour, keeping each hour's original index i. For
     * example, 24 entries with one null give 23 pages, and the later pages keep their original
     * indices. Builds are serialized on the activity's monitor, and updating tells postExecute
     * whether another build is still running.
     */
    private void loadHourItems() {
        // item创建耗时，放到子线程处理
        TaskRunner.from(this)
                .background(new BackgroundTask<HoursWeatherActivity, Void, Void, List<BasePage>>() {
                    @Override
                    public List<BasePage> doInBackground(HoursWeatherActivity activity, ProgressPublisher<Void> publisher, Void... voids) {
                        // Holding the activity's lock makes two overlapping loads build their
                        // lists one after the other instead of interleaving.
                        synchronized (HoursWeatherActivity.this) {
                            if (activity != null) {
                                activity.updating = true;
                                List<BasePage> list = new ArrayList<>();
                                for (int i = 0; i < ListUtils.getSize(activity.hourlyWeather); i++) {
                                    OneHoursWeather weather = activity.hourlyWeather.get(i);
                                    if (weather != null) {
                                        // 每个小时的天气
                                        HourWeatherItem hourWeather = new HourWeatherItem(activity, activity.city, weather, i);
                                        list.add(hourWeather);
                                    }
                                }
                                activity.updating = false;
                                return list;
                            }
                            return null;
                        }
                    }
                })
                .postExecute(new PostExecuteCallback<HoursWeatherActivity, List<BasePage>>() {
                    @Override
                    public void onPostExecute(HoursWeatherActivity activity, List<BasePage> list) {
                        // While another build has updating set, this result is dropped and that
                        // later build refreshes the views instead.
                        if (activity != null && !activity.updating) {
                            if (list != null && activity.hourItems != null) {
                                activity.hourItems.clear();
                                activity.hourItems.addAll(list);
                            }
                            activity.refreshViews();
                        }
                    }
                })
                .execute();
    }

    // 数据获取到之后
    private void onCityLoaded() {
        // Runs on the UI thread, called from run() or from onEvent after the city's hourly list
        // has been replaced.
        if (city != null) {
            hourlyWeather.clear();
            int size = ListUtils.getSize(city.getM24HoursWeather());
            if (size > 0) {
                // Below API 23, lists longer than 24 are cut to the first 24, so 72 entries become
                // 24. The same rule appears in readIntent.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && size > 24) {
                    hourlyWeather.addAll(city.getM24HoursWeather().subList(0, 24));
                } else {
                    hourlyWeather.addAll(city.getM24HoursWeather());
                }
            }
            // An empty list asks the cache again. Only a non-empty reply comes back through
            // onEvent.
            if (size == 0) {
                WeatherCache.loadHoursWeather(city, false);
            } else {
                loadHourItems();
                applyBackground();
            }
        } else {
            finish();
        }
    }

    @Override
    public void run() {
        // Runs on the BackgroundExecutor thread. Only the lookup happens here, and the rest is
        // posted to the UI thread.
        city = CityManager.getInstance().getSelectedCity();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onCityLoaded();
            }
        });
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            weatherIndex = getIntent().getIntExtra("key_weather_index", 0);
            city = (City) getIntent().getSerializableExtra("city_param");
            if (city != null) {
                hourlyWeather.clear();
                int size = ListUtils.getSize(city.getM24HoursWeather());
                if (size > 0) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && size > 24) {
                        hourlyWeather.addAll(city.getM24HoursWeather().subList(0, 24));
                    } else {
                        hourlyWeather.addAll(city.getM24HoursWeather());
                    }
                }
            }
            // Clamps to [0, size-1]. With 24 hours an index of 30 becomes 23. A negative index
            // becomes 0. With no hours min gives -1 and max turns it into 0.
            weatherIndex = Math.max(0, Math.min(ListUtils.getSize(hourlyWeather) - 1, weatherIndex));
            // The intent action is kept in intentAction, which initViews checks with
            // isSupportedAction.
            intentAction = intent.getAction();
        }
    }

    /**
     * Re-applies the title, title-bar data, page set and selected page after a build, because the
     * city and its hours may have arrived after initViews.
     */
    private void refreshViews() {
        String title = getResources().getString(R.string.hourly) + (city == null ? "" : " · " + city.getLocalizedCityName());
        toolbarLayout.setTitle(title);
        titleBar.setWeatherData(city, hourlyWeather); // 传入城市天气数据
        titleBar.setWeatherIndex(weatherIndex);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(weatherIndex, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hours_weather;
    }

    @Override
    public int getBackgroundResource() {
        return 0;
    }

    @Override
    public int getBackgroundColor() {
        // With no city, no hourly data or no entry at weatherIndex, the color falls back to icon 0
        // in daytime.
        int weatherIcon = 0;
        boolean isDayTime = true;
        if (city != null && ListUtils.getSize(hourlyWeather) > 0 && hourlyWeather.get(weatherIndex) != null) {
            OneHoursWeather hoursWeather = hourlyWeather.get(weatherIndex);
            weatherIcon = hoursWeather.getWeatherIcon();
            isDayTime = city.isDayTime(hoursWeather.getDate());
        }
        return ThemeColors.getWeatherColor(weatherIcon, isDayTime);
    }

    @Override
    protected boolean shouldSkipSetup(Bundle savedInstanceState) {
        // Registration happens here so the subscriber is active before initViews may start a cache
        // load. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        return super.shouldSkipSetup(savedInstanceState);
    }

    @Override
    public void onHoursChecked(int index) {
        // Checked hours that are past the current page count only update weatherIndex.
        weatherIndex = index;
        if (index < pagerAdapter.getCount() && weatherIndex != viewPager.getCurrentItem()) {
            // The title bar already shows this hour, so the flag stops onPageSelected from setting
            // it back a second time.
            syncTitleBar = false;
            viewPager.setCurrentItem(weatherIndex, true);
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

    /**
     * The reply to loadHoursWeather. Only a non-empty list for this screen's city is taken, so a
     * failed load does not ask again.
     */
    @Subscribe
    public void onEvent(HourlyWeatherResult result) {
        if (WeatherUtils.isSameCity(city, result.getCity()) && ListUtils.getSize(result.hourlyWeathers) > 0) {
            city.setM24HoursWeather(result.hourlyWeathers);
            onCityLoaded();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The background color follows the new hour through getBackgroundColor.
        weatherIndex = position;
        applyBackground();
        if (syncTitleBar) {
            titleBar.setWeatherIndex(position);
        }
        // Resetting the flag lets the next swipe update the title bar again.
        syncTitleBar = true;
        // Position 0 gets no enter animation here, nor a page whose views onShow has not built
        // yet: before the pager's first layout it selects a page before instantiating it.
        if (ListUtils.getSize(hourItems) > position && position > 0) {
            BasePage item = hourItems.get(position);
            if (item instanceof HourWeatherItem && item.getContentView() != null) {
                ((HourWeatherItem) item).startEnterAnimation();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
