/*
 * Shows one city's weather inside a pull-to-refresh scroll view and drives a chained load of its
 * data through WeatherCache and EventBus. loadWeather starts the chain with current weather; each
 * result handler, matched by TAG and city, stores the data unless the stored copy is selected and
 * in the current language, refreshes the matching cards in MainWeatherPage and requests the next
 * part: hourly and air quality, then indices, daily and finally alerts. The alert result ends the
 * cycle: it clears loading, records the refresh time on success and stops the refresh animation or
 * shows the empty layout. attach registers for events and paints cached data first, while detach
 * and onDestroy unregister and reset loading.
 */
package app.citylist.page;

import accurate.local.weather.forecast.channel.R;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;

import app.location.WarningDialog;
import app.cache.model.AirQualityResult;
import app.cache.model.AlertResult;
import app.cache.model.PageRefreshedEvent;
import app.cache.model.UnitsChangedEvent;
import app.cache.model.WeatherUpdatedEvent;
import app.cache.model.RadarMapLoadedEvent;
import app.cache.model.CurrentWeatherResult;
import app.cache.model.DailyWeatherResult;
import app.cache.model.HourlyWeatherResult;
import app.cache.model.IndicesResult;
import app.cache.model.LocationResult;
import app.citylist.BasePage;
import app.data.AlertNotifier;
import org.greenrobot.eventbus.EventBus;
import app.weather.cache.WeatherCache;
import org.greenrobot.eventbus.Subscribe;

import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.AirQuality;
import com.prisario.weather.entity.City;
import com.prisario.weather.service.NotificationService;
import com.prisario.weather.utils.LocationHelper;
import com.prisario.weather.utils.NetworkUtils;
import com.prisario.weather.utils.RepeatCallFilter;
import com.prisario.weather.utils.WeatherPreferences;
import com.prisario.weather.utils.WeatherUtils;
import com.prisario.weather.widget.WidgetUtils;
import com.lb.library.ListUtils;
import com.lb.library.LogUtils;
import com.lb.library.MainHandler;
import com.lb.library.ScreenUtils;
import com.lb.library.TimeTracker;
import com.lb.library.executor.BackgroundExecutor;
import com.lb.library.executor.DelayExecutor;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class CityWeatherPage extends BasePage implements View.OnClickListener {

    /**
     * TAG goes out as the description of every WeatherCache request, and each result handler drops
     * results whose description differs, so only answers to this class's requests are handled; the
     * city check then picks the right page.
     */
    public static final String TAG = CityWeatherPage.class.getSimpleName();
    /**
     * Screen height in pixels; it is the scroll distance past which the go-top button may show,
     * and the height passed for skin alpha when the page is selected.
     */
    private final int goTopThreshold;
    private City city;
    /**
     * True while a load chain is in flight so loadWeather won't start a second one; cleared by the
     * alert result, setCity, detach and onDestroy.
     */
    private boolean loading = false;
    /**
     * Set when a UnitsChangedEvent for another city arrives. The next onPageSelected uses it up.
     */
    private boolean pendingReload = false;
    /**
     * Set through setReloadOnShow; the next onPageSelected re-sorts the cards, rebuilds the
     * adapter data and clears both this flag and pendingReload.
     */
    private boolean reloadOnShow = false;
    /**
     * Last vertical scroll position, reapplied to the skin alpha when the page is selected again.
     */
    private int scrollOffset = 0;
    private SmartRefreshLayout refreshLayout;
    private NestedScrollView scrollView;
    private MainWeatherPage mainWeatherPage;
    private AppCompatImageView goTopButton;
    private View emptyLayout;
    private int layoutHeight;
    /**
     * Force flag of the latest loadWeather call; every later request in the chain except alerts
     * passes it on.
     */
    private boolean refreshing;
    /**
     * Time of the last successful refresh in milliseconds; zero means never, which makes
     * isRefreshDue true.
     */
    private long lastRefreshTime;

    public CityWeatherPage(BaseActivity activity, City city) {
        super(activity);
        this.city = city;
        goTopThreshold = ScreenUtils.getScreenHeight(activity);
        initViews();
    }

    /**
     * The card area always refreshes, but the activity-wide current weather only does when data
     * exists.
     */
    private void refreshCurrentWeatherUi() {
        mainWeatherPage.dispatchRefreshCommon();
        if (city != null && city.getCurrentWeather() != null) {
            ((MainActivity) activity).refreshCurrentWeather(city);
        }
    }

    private void refreshDailyUi() {
        mainWeatherPage.dispatchDataChanged();
    }

    private void refreshAirQualityUi() {
        mainWeatherPage.dispatchBindComplete();
    }

    public void removeAds() {
        mainWeatherPage.removeAds();
    }

    private void refreshIndicesUi() {
    }

    private void refreshAllUi() {
        refreshCurrentWeatherUi();
        refreshDailyUi();
        refreshAirQualityUi();
        refreshIndicesUi();
        refreshAlertUi();
    }

    /**
     * A warning dialog shows only when device location is off, the drawer is enabled and this is
     * the location city; disabling the drawer makes the same check fail on later calls while it
     * stays disabled.
     */
    private void requestLocationIfNeeded() {
        MainActivity mainActivity = (MainActivity) this.activity;
        if (LocationHelper.isLocationEnabled(activity)) {
            return;
        }
        if (mainActivity.isDrawerEnabled() && city.isLocation()) {
            new WarningDialog(this.activity, 2).show();
            mainActivity.setDrawerEnabled(false);
        }
    }

    /**
     * Cancels both delayed tasks by the tag names loadWeather schedules them under, so a finished
     * or abandoned load no longer starts or stops the refresh animation.
     */
    private void cancelRefreshTasks() {
        DelayExecutor.cancel("StartRefreshTask");
        DelayExecutor.cancel("FinishRefreshTask");
    }

    // Data older than one hour is reloaded even without a forced refresh.
    private boolean isRefreshDue() {
        // With lastRefreshTime 0 the difference is the whole clock value, so a never-refreshed
        // page is always due; Math.abs also counts a clock moved back by more than an hour as due.
        return Math.abs(System.currentTimeMillis() - lastRefreshTime) > 60 * 60 * 1000;
    }

    public void setCity(City city) {
        // A null or default city replacing a default one only shows the empty layout; a null city
        // over a real one changes nothing.
        if ((city == null || city.isDefault()) && this.city.isDefault()) {
            showEmptyState();
            return;
        }
        // A different city with a key replaces the page's city; zeroing lastRefreshTime and
        // clearing loading let the unforced loadWeather pass both of its guards and start a new
        // chain.
        if (city != null && !TextUtils.isEmpty(city.getCityKey()) && !WeatherUtils.isSameCity(city, this.city)) {
            this.city = city;
            mainWeatherPage.setCity(city);
            lastRefreshTime = 0L;
            loading = false;
            loadWeather(false);
        }

    }

    public City getCity() {
        return city;
    }

    public void setReloadOnShow(boolean reloadOnShow) {
        this.reloadOnShow = reloadOnShow;
    }

    @SuppressLint("InflateParams")
    public void initViews() {
        contentView = activity.getLayoutInflater().inflate(R.layout.current_pager_content_layout, null);
        refreshLayout = contentView.findViewById(R.id.refresh_layout);
        // A pull gesture forces a reload regardless of the one-hour rule.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadWeather(true);
            }
        });
        scrollView = contentView.findViewById(R.id.scroll_view);
        // MainWeatherPage builds the cards inside the same contentView and receives every dispatch
        // from this page.
        mainWeatherPage = new MainWeatherPage(activity, city, contentView);
        goTopButton = contentView.findViewById(R.id.go_top);
        goTopButton.setOnClickListener(this);
        emptyLayout = contentView.findViewById(R.id.empty_layout);
        contentView.findViewById(R.id.wifi_button).setOnClickListener(this);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (layoutHeight != contentView.getHeight()) {
                    layoutHeight = contentView.getHeight();
                }
            }
        });
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView scrollView, int scrollX,
                          int scrollY, int oldScrollX, int oldScrollY) {
                // Example with a 1920-pixel screen: scrolling from 3000 to 2900 shows the go-top
                // button, while scrolling from 2900 to 3000, or anywhere at or below 1920, hides
                // it.
                scrollOffset = scrollY;
                ((MainActivity) activity).updateSkinAlpha(scrollY, scrollView.getHeight());
                // The go-top button shows only while scrolling up past the threshold.
                goTopButton.setVisibility(oldScrollY > scrollY && scrollY > goTopThreshold ? View.VISIBLE : View.GONE);
            }
        });
    }

    public void loadWeather(boolean refresh) {
        // The flag is stored before the checks, so even a call that returns early changes the flag
        // that later requests of a chain already in flight pass on.
        refreshing = refresh;
        if (isRefreshDue() || refreshing) {
            // The location prompt runs even when a chain is already loading.
            requestLocationIfNeeded();

            if (loading) {
                return;
            }

            // Without a network or with the default city the empty state shows instead, and it
            // keeps existing content when current weather is already present.
            if (!city.isDefault() && NetworkUtils.isNetworkConnected(activity)) {
                // The spinner appears after 500 ms only if no current weather arrived by then, and
                // is stopped at 2000 ms whatever the chain's progress.
                DelayExecutor.executeDelayed("StartRefreshTask", startRefreshTask, 500);
                DelayExecutor.executeDelayed("FinishRefreshTask", finishRefreshTask, 2000);

                loading = true;
                WeatherCache.loadCurrentWeather(city, refreshing, TAG);
                emptyLayout.setVisibility(View.GONE);
                if (scrollView.getVisibility() != View.VISIBLE) {
                    scrollView.setVisibility(View.VISIBLE);
                }
            } else {
                showEmptyState();
            }
        }
    }


    private final Runnable startRefreshTask = new Runnable() {

        @Override
        public void run() {
            // The spinner is skipped once the activity is destroyed or current weather has
            // arrived, so fast results never flash it.
            if (!city.isDefault() && !activity.isDestroyed() && city.getCurrentWeather() == null) {
                refreshLayout.autoRefresh(-1, 100, 1.1f, true);
            }
        }
    };

    private final Runnable finishRefreshTask = new Runnable() {

        @Override
        public void run() {
            refreshLayout.finishRefresh();
        }
    };

    public void showEmptyState() {
        cancelRefreshTasks();

        // The pull ends after 500 ms, marked as failed.
        refreshLayout.finishRefresh(500, false);

        // Content with current weather stays visible; only a default city or one without current
        // weather swaps to the empty layout.
        if (city.isDefault() || city.getCurrentWeather() == null) {
            emptyLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }
    }

    public void onPageSelected() {
        ((MainActivity) activity).updateSkinAlpha(scrollOffset, goTopThreshold);
        // Every selection forces a reload after 300 ms, bypassing the one-hour rule.
        DelayExecutor.executeDelayed("LoadDataFromPageChange", new Runnable() {
            @Override
            public void run() {
                // A page detached meanwhile gets no results, which would leave loading set.
                if (EventBus.getDefault().isRegistered(CityWeatherPage.this)) {
                    loadWeather(true);
                }
            }
        }, 300);

        mainWeatherPage.retryLoadRadar();

        // The full re-sort and rebuild covers a pending units change, so pendingReload is cleared
        // and the refreshAdapter branch below is skipped.
        if (reloadOnShow) {
            reloadOnShow = false;
            pendingReload = false;
            mainWeatherPage.sortCardsByPriority();
            mainWeatherPage.updateAdapterData();
        }

        if (pendingReload) {
            pendingReload = false;
            mainWeatherPage.refreshAdapter();
        }
    }

    public void onPageHidden() {
        releaseCardsAndStop();
    }

    public void onPageDetached() {
        refreshDailyListUi();
    }

    public void releaseCardsAndStop() {
        mainWeatherPage.dispatchHidden();
    }

    @Override
    public void attach(ViewGroup parent) {
        if (LogUtils.debug) {
            TimeTracker.start();
        }
        // Registering before the cache load lets result events reach this page as soon as anything
        // is posted.
        EventBus.getDefault().register(this);
        if (city != null) {
            // The cache is read on a background thread, and the UI refresh is posted back to the
            // main thread because views may only be touched there.
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    WeatherCache.loadFromCache(city);
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            refreshAllUi();
                        }
                    });
                }
            });
        }
        mainWeatherPage.dispatchBindExtras();
        super.attach(parent);
        if (LogUtils.debug) {
            TimeTracker.end("AlexLog: " + WeatherUtils.getCityDisplayName(city) + " 添加View");
        }
    }

    @Override
    public void onUnitsChanged(UnitsChangedEvent event) {
        if (city != null && city.getCurrentWeather() != null) {
            ((MainActivity) activity).refreshCurrentWeather(city);
        }
        // The page for the changed city redraws at once; other pages only set pendingReload and
        // redraw when next selected.
        if (WeatherUtils.isSameCity(event.getCity(), city)) {
            mainWeatherPage.refreshAdapter();
        } else {
            pendingReload = true;
        }
        // The notification update goes out now, and the widget refresh is passed a 2000 ms delay.
        NotificationService.postNotificationUpdate();
        WidgetUtils.refreshWidget(activity, 2000);
    }

    @Override
    public void detach() {
        if (LogUtils.debug) {
            TimeTracker.start();
        }
        EventBus.getDefault().unregister(this);
        // An unregistered page receives no AlertResult, so without this reset loading could stay
        // set and block the next loadWeather after re-attach.
        loading = false;
        cancelRefreshTasks();
        refreshLayout.finishRefresh(true);
        mainWeatherPage.dispatchDetached();
        super.detach();
        if (LogUtils.debug) {
            TimeTracker.end("AlexLog: " + WeatherUtils.getCityDisplayName(city) + " 移除View");
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        loading = false;
    }

    @Override
    public void onClick(View v) {
        // Repeated taps on the same view id are dropped.
        if (RepeatCallFilter.isRepeatCall(v.getId())) {
            return;
        }
        int id = v.getId();
        if (id == R.id.wifi_button) {
            if (NetworkUtils.isNetworkConnected(activity)) {
                emptyLayout.setVisibility(View.GONE);
                if (scrollView.getVisibility() != View.VISIBLE) {
                    scrollView.setVisibility(View.VISIBLE);
                }
                // The spinner is started by hand here because the forced load below would only
                // show it after 500 ms, and only without current weather.
                refreshLayout.autoRefresh(-1, 100, 1.1f, true);
                loadWeather(true);
            } else {
                ((MainActivity) activity).showNoNetworkDialog();
            }
        } else if (id == R.id.go_top) {
            scrollView.fullScroll(View.FOCUS_UP);
        }
    }

    @Subscribe
    public void onEvent(RadarMapLoadedEvent event) {
        if (WeatherUtils.isSameCity(city, event.getCity())) {
            mainWeatherPage.showRadarMap(event);
        }
    }

    /**
     * All result handlers apply the same two filters, TAG and then city, before touching the
     * page's city.
     */
    @Subscribe
    public void onEvent(AirQualityResult result) {
        if (!TAG.equals(result.getDescription())) {
            return;
        }
        if (!WeatherUtils.isSameCity(city, result.getCity())) {
            return;
        }
        // A missing air quality value leaves the stored one and the card unchanged.
        if (result.getAirQuality() == null) {
            return;
        }
        LogUtils.log("AlexLog", WeatherUtils.getCityDisplayName(city) + " 更新空气质量天气");
        city.setAirQuality(result.getAirQuality());

        refreshAirQualityUi();
    }

    @Subscribe
    public void onEvent(LocationResult result) {
        if (!TAG.equals(result.getDescription())) {
            return;
        }
        if (!WeatherUtils.isSameCity(city, result.getCity())) {
            return;
        }
        // When the result is not enabled, air quality is requested again with the third flag true,
        // where the first request from the current weather result passed false.
        if (!result.isEnabled()) {
            WeatherCache.loadAirQuality(city, refreshing, true, TAG);
        } else {
            // Neither the city's station nor its position has air quality: the card shows its
            // failed state with the retry button.
            AirQuality failed = new AirQuality();
            failed.setLoadSuccessful(false);
            city.setAirQuality(failed);
            refreshAirQualityUi();
        }
    }

    // The alert result completes a refresh cycle.
    @Subscribe
    public void onEvent(AlertResult result) {
        if (!TAG.equals(result.getDescription())) {
            return;
        }
        if (!WeatherUtils.isSameCity(city, result.getCity())) {
            return;
        }
        boolean success = false;
        // Stored alerts are kept only when the result is marked selected and the first stored
        // alert is in the current language; otherwise the result's alerts, possibly null or empty,
        // replace them.
        boolean alertValid = result.isSelected() && ListUtils.getSize(city.getAlerts()) != 0 && WeatherUtils.isCurrentLanguage(city.getAlerts().get(0).getLanguage());
        if (!alertValid) {
            LogUtils.log("AlexLog", WeatherUtils.getCityDisplayName(city) + " 更新警告天气");
            city.setAlerts(result.alerts);
            refreshAlertUi();
        }
        // Clearing loading here ends the chain whatever the outcome, so any alert result, failed
        // or not, lets the next loadWeather start.
        loading = false;
        NotificationService.postNotificationUpdate();
        // Success needs a connection and a non-null alert list; only then does lastRefreshTime
        // move, so a failed cycle stays due for the next unforced load.
        success = NetworkUtils.isNetworkConnected(activity) && result.alerts != null;
        if (success) {
            lastRefreshTime = System.currentTimeMillis();
        }
        // A spinner task that hasn't fired yet is cancelled, since the pull is finished right
        // after.
        cancelRefreshTasks();
        refreshLayout.finishRefresh(500, success);
        if (success) {
            EventBus.getDefault().post(PageRefreshedEvent.create(city));
        } else {
            showEmptyState();
        }
    }

    private void refreshAlertUi() {
        if (city != null) {
            // Notifications refresh only when the first stored alert's id differs from the last
            // closed alert id saved for this city key.
            if (ListUtils.getSize(city.getAlerts()) != 0 && city.getAlerts().get(0).getAlertId() != WeatherPreferences.getInstance().getLastCloseAlert(city.getCityKey())) {
                AlertNotifier.getInstance().refreshNotifications();
            }
        }
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).refreshAlerts();
        }
    }

    @Subscribe
    public void onEvent(CurrentWeatherResult result) {
        if (!TAG.equals(result.getDescription())) {
            return;
        }
        if (!WeatherUtils.isSameCity(city, result.getCity())) {
            return;
        }
        // Same keep-or-replace rule as the other handlers: stored current weather survives only if
        // the result is selected and it is in the current language.
        boolean weatherValid = result.isSelected() && city.getCurrentWeather() != null && WeatherUtils.isCurrentLanguage(city.getCurrentWeather().getLanguage());
        if (!weatherValid) {
            LogUtils.log("AlexLog", WeatherUtils.getCityDisplayName(city) + " 更新当前天气");
            city.setCurrentWeather(result.currentWeather);
            refreshCurrentWeatherUi();
        }

        // Both follow-ups start after current weather: the hourly request leads on to indices,
        // daily and alerts, while air quality runs beside them.
        WeatherCache.loadHoursWeather(city, refreshing, TAG);
        WeatherCache.loadAirQuality(city, refreshing, false, TAG);
    }

    @Subscribe
    public void onEvent(DailyWeatherResult result) {
        if (!TAG.equals(result.getDescription())) {
            return;
        }
        if (!WeatherUtils.isSameCity(city, result.getCity())) {
            return;
        }
        boolean weatherValid = result.isSelected() && ListUtils.getSize(city.getM10DayWeather()) != 0 && WeatherUtils.isCurrentLanguage(city.getM10DayWeather().get(0).getLanguage());
        if (!weatherValid) {
            LogUtils.log("AlexLog", WeatherUtils.getCityDisplayName(city) + " 更新每日天气");
            city.setM10DayWeather(result.dailyWeathers);
            refreshDailyUi();
        }
        // Alerts are always requested with force false, and the daily list is refreshed whether or
        // not the daily data changed.
        WeatherCache.loadAlerts(city, false, TAG);
        refreshDailyListUi();
    }

    public void refreshDailyListUi() {
        mainWeatherPage.dispatchRefresh();
    }

    @Subscribe
    public void onEvent(HourlyWeatherResult result) {
        if (!TAG.equals(result.getDescription())) {
            return;
        }
        if (!WeatherUtils.isSameCity(city, result.getCity())) {
            return;
        }
        boolean weatherValid = result.isSelected() && ListUtils.getSize(city.getM24HoursWeather()) != 0 && WeatherUtils.isCurrentLanguage(city.getM24HoursWeather().get(0).getLanguage());
        if (!weatherValid) {
            LogUtils.log("AlexLog", WeatherUtils.getCityDisplayName(city) + " 更新小时天气");
            city.setM24HoursWeather(result.hourlyWeathers);
            // Hourly data redraws through the same dispatchDataChanged call as the daily cards.
            refreshDailyUi();
        }
        WeatherCache.loadIndices(city, refreshing, TAG);
    }

    @Subscribe
    public void onEvent(IndicesResult result) {
        if (!TAG.equals(result.getDescription())) {
            return;
        }
        if (!WeatherUtils.isSameCity(city, result.getCity())) {
            return;
        }
        boolean weatherValid = result.isSelected() && ListUtils.getSize(city.getIndices()) != 0 && WeatherUtils.isCurrentLanguage(city.getIndices().get(0).getLanguage());
        if (!weatherValid) {
            LogUtils.log("AlexLog", WeatherUtils.getCityDisplayName(city) + " 更新舒适度天气");
            city.setIndices(result.indices);
            refreshIndicesUi();
        }
        WeatherCache.loadDaysWeather(city, refreshing, TAG);
    }

    @Subscribe
    public void onEvent(WeatherUpdatedEvent event) {
        // This event has no TAG check, so an update for this city from any source redraws every
        // part of the page.
        if (WeatherUtils.isSameCity(city, event.getCity())) {
            refreshAllUi();
        }
    }
}
