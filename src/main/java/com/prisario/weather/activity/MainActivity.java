/*
 * Keeps a list of CityWeatherPage objects, shared with the pager adapter, in step with
 * CityManager's saved cities. currentIndex points at the shown page and is stored through
 * WeatherPreferences. selectPage handles programmatic jumps: it clamps the index, updates the
 * title, skin, side menu and alert button, then loads the page after attachment. onPageSelected
 * handles swipes. EventBus events rebuild, redraw or flag pages when cities, units, indices or
 * cards change. The network receiver and the EventBus registration live from initViews to
 * onDestroy.
 */
package com.prisario.weather.activity;

import accurate.local.weather.forecast.channel.R;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import app.cache.model.CitiesReorderedEvent;
import app.cache.model.UnitsChangedEvent;
import app.cache.model.CityRemovedEvent;
import app.cache.model.FontSizeChangedEvent;
import app.cache.model.IndicesReorderedEvent;
import app.cache.model.CardMovedEvent;
import app.cache.model.CityAddedEvent;
import app.cache.model.WeatherStatus;
import app.citylist.BasePage;
import app.citylist.SideMenu;
import app.citylist.page.CityWeatherPage;
import app.core.weather.module.event.NetworkEvent;
import app.core.weather.module.theme.ThemeColors;
import app.data.AdHelper;
import app.data.CityManager;
import app.init.UpgradeStepLauncher;
import app.location.AddCityTipDialog;
import app.location.UnitSettingsDialog;
import app.location.WarningDialog;
import app.ui.adapter.ViewPagerAdapterLegacy;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.receiver.NetworkReceiver;
import com.prisario.weather.utils.WeatherPreferences;
import com.prisario.weather.utils.WeatherUtils;
import com.lb.library.DisplayUtils;
import com.lb.library.ListUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher screen: one CityWeatherPage per saved city in a pager (the selected page is kept
 * with WeatherPreferences.setMainIndex), the side menu in a drawer. With no saved city it shows one
 * page for the default placeholder city and asks the user to add a city.
 */
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private DrawerLayout drawerLayout;
    private ViewPager viewPager;
    private ViewPagerAdapterLegacy pagerAdapter;
    /**
     * This is the same list the adapter was given. Its contents are changed in place and then
     * announced with notifyDataSetChanged. Every element is treated as a CityWeatherPage.
     */
    private final List<BasePage> pages = new ArrayList<>();
    private SideMenu sideMenu;
    private TextView titleView;
    private LinearLayout indicatorLayout;
    private ImageView alertView;
    private NetworkReceiver networkReceiver;
    private boolean drawerEnabled = true;
    /**
     * An index into pages. selectPage clamps it, and onPageSelected only accepts in-range
     * positions.
     */
    private int currentIndex;

    /**
     * Brings the main screen to the front on the city at cityIndex (a position in
     * CityManager.getCities()).
     */
    public static void openCity(BaseActivity activity, int cityIndex) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("index_param", cityIndex);
        // These flags reuse a MainActivity already in the task and close whatever is above it. The
        // index then arrives through onNewIntent instead of a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        AdHelper.initAds(this);
        AdHelper.handleHideEnterAd(getIntent());
        UpgradeStepLauncher.launch();
        drawerLayout = view.findViewById(R.id.drawer_layout);
        titleView = view.findViewById(R.id.main_title);
        indicatorLayout = view.findViewById(R.id.main_indicator);
        alertView = view.findViewById(R.id.main_alert);
        alertView.setOnClickListener(this);
        view.findViewById(R.id.main_menu).setOnClickListener(this);
        sideMenu = new SideMenu(this);
        ((FrameLayout) view.findViewById(R.id.main_drawer)).addView(sideMenu.getContentView());

        viewPager = view.findViewById(R.id.main_pager);
        // The adapter receives the list while it is still empty. buildPages fills it before
        // setAdapter.
        pagerAdapter = new ViewPagerAdapterLegacy(pages);
        buildPages();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // An index passed in the intent wins over the stored one. selectPage clamps either, so a
        // stale stored 5 with three cities shows page 2.
        selectPage(getIntent().getIntExtra("index_param", WeatherPreferences.getInstance().getMainIndex()));

        // Registration comes after the pager exists, so event handlers that rebuild pages find it
        // ready.
        EventBus.getDefault().register(this);
        networkReceiver = new NetworkReceiver();
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // The first-run prompts: add a city (under), the units (on top, answered first).
        if (!hasRealCity()) {
            new AddCityTipDialog(this).showTipDialog();
        }
        if (!WeatherPreferences.getInstance().isHasSetUnit()) {
            // The flag is set before the dialog shows, so the units dialog appears only once even
            // if it is dismissed without a choice.
            WeatherPreferences.getInstance().setHasSetUnit();
            new UnitSettingsDialog(this).show();
        }
        AdHelper.showAppOpenAd(this);
        startActionActivity(getIntent().getAction());
    }

    private boolean hasRealCity() {
        List<City> cities = CityManager.getInstance().getCities();
        // Both an empty list and a first city that is the default placeholder count as having no
        // real city.
        return ListUtils.getSize(cities) > 0 && !cities.get(0).isDefault();
    }

    /**
     * Makes the page list match the saved cities: a page whose city is still saved is kept, one
     * page is made for each new city, the pages of removed cities are destroyed. No saved city
     * gives one page for the default placeholder city.
     */
    private void buildPages() {
        // The list is copied so that adding the placeholder does not change CityManager's own
        // list.
        List<City> cities = new ArrayList<>(CityManager.getInstance().getCities());
        if (cities.isEmpty()) {
            cities.add(City.getDefault());
        }
        // Every matched page is removed from this copy, so whatever remains afterwards belongs to
        // cities that are no longer saved.
        List<BasePage> oldPages = new ArrayList<>(pages);
        pages.clear();
        for (City city : cities) {
            CityWeatherPage page = null;
            for (BasePage oldPage : oldPages) {
                City pageCity = ((CityWeatherPage) oldPage).getCity();
                // A match by identity or by isSameCity keeps the existing page. That page keeps
                // its own City object; it does not take the new one.
                if (pageCity == city || WeatherUtils.isSameCity(pageCity, city)) {
                    page = (CityWeatherPage) oldPage;
                    break;
                }
            }
            if (page == null) {
                page = new CityWeatherPage(this, city);
            } else {
                oldPages.remove(page);
            }
            pages.add(page);
        }
        // For example, saved cities A, B, C becoming A, C leave only B's page here, and it is
        // detached and destroyed.
        for (BasePage oldPage : oldPages) {
            oldPage.detach();
            oldPage.onDestroy();
        }
    }

    /**
     * Rebuilds the pages after the city list changed and shows the city at index.
     */
    private void rebuildPages(int index) {
        // The adapter detaches by position, so every page leaves the pager before the list changes.
        for (BasePage page : pages) {
            page.detach();
        }
        buildPages();
        pagerAdapter.notifyDataSetChanged();
        // selectPage runs after notifyDataSetChanged so it clamps against the new size. Removing
        // the last of three cities while index 2 is shown selects index 1.
        selectPage(index);
        refreshIndicator();
    }

    private void selectPage(int index) {
        // The pages list is never empty, because buildPages adds a placeholder. With three pages,
        // index 7 becomes 2 and index -1 becomes 0.
        currentIndex = Math.max(0, Math.min(pages.size() - 1, index));
        WeatherPreferences.getInstance().setMainIndex(currentIndex);
        // currentIndex is set before this call, so the onPageSelected it may trigger returns early
        // and does not repeat the hide, select and refresh steps.
        viewPager.setCurrentItem(currentIndex, false);
        refreshIndicator();
        onCityShown();
        // The pager selects its first page without onPageSelected; the page loads once it is attached.
        final CityWeatherPage page = (CityWeatherPage) pages.get(currentIndex);
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                // The posted load may run after the activity has finished. It is skipped in that
                // case.
                if (!isDestroyed()) {
                    page.loadWeather(false);
                }
            }
        });
    }

    private void onCityShown() {
        City city = getCurrentCity();
        // A null or placeholder city shows the app name instead of a city name.
        titleView.setText(city == null || city.isDefault() ? getString(R.string.app_name) : WeatherUtils.getCityDisplayName(city));
        // CityManager's current weather always follows the shown city, and is null when there is
        // none.
        CityManager.getInstance().setCurrentWeather(city == null ? null : city.getCurrentWeather());
        sideMenu.refresh();
        blurBackground();
        refreshAlerts();
    }

    private void refreshIndicator() {
        indicatorLayout.removeAllViews();
        // One dot per page when there is more than one, the selected one opaque.
        if (pages.size() <= 1) {
            return;
        }
        int size = DisplayUtils.dpToPx(this, 6);
        for (int i = 0; i < pages.size(); i++) {
            ImageView dot = new ImageView(this);
            dot.setImageResource(R.drawable.shape_indicator_circle);
            dot.setAlpha(i == currentIndex ? 1f : 0.4f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Every dot after the first is spaced by half a dot. If dpToPx gives 12 px, the margin
            // is 6 px.
            params.setMarginStart(i == 0 ? 0 : size / 2);
            indicatorLayout.addView(dot, params);
        }
    }

    public City getCurrentCity() {
        // Guards against callers that arrive while pages is being rebuilt.
        if (currentIndex < 0 || currentIndex >= pages.size()) {
            return null;
        }
        return ((CityWeatherPage) pages.get(currentIndex)).getCity();
    }

    /**
     * Title, skin and side menu follow the weather of the shown city.
     */
    public void refreshCurrentWeather(City city) {
        // Updates for cities that are not shown are ignored.
        if (WeatherUtils.isSameCity(city, getCurrentCity())) {
            onCityShown();
        }
    }

    @Override
    public int getBackgroundColor() {
        City city = getCurrentCity();
        if (city != null && city.getCurrentWeather() != null) {
            return ThemeColors.getWeatherColor(city.getCurrentWeather());
        }
        return super.getBackgroundColor();
    }

    /**
     * The weather colour covers more of the blurred picture the further the page is scrolled.
     */
    public void updateSkinAlpha(int scrollY, int height) {
        if (backgroundColorView == null) {
            return;
        }
        // For example, scrollY 300 with height 600 gives ratio 0.5 and alpha 0.85. A height of 0
        // gives 0.7, and scrolling past the height stays at 1.0.
        float ratio = height <= 0 ? 0f : Math.max(0f, Math.min(1f, (float) scrollY / height));
        backgroundColorView.setAlpha(0.7f + 0.3f * ratio);
    }

    /**
     * Shows the alert button when the shown city has weather alerts.
     */
    public void refreshAlerts() {
        City city = getCurrentCity();
        // INVISIBLE, unlike GONE, keeps the button's space in the layout.
        alertView.setVisibility(city != null && ListUtils.getSize(city.getAlerts()) > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * No network: offers the network settings.
     */
    public void showNoNetworkDialog() {
        new WarningDialog(this, 1).show();
    }

    public boolean isDrawerEnabled() {
        return drawerEnabled;
    }

    /**
     * A disabled drawer no longer opens by swiping; the menu button still opens it.
     */
    public void setDrawerEnabled(boolean enabled) {
        drawerEnabled = enabled;
        drawerLayout.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_menu) {
            // The menu is refreshed just before opening so it shows the current state.
            sideMenu.refresh();
            drawerLayout.openDrawer(GravityCompat.START);
        } else if (id == R.id.main_alert) {
            City city = getCurrentCity();
            // Alerts are checked again at tap time, since the shown city may have changed.
            if (city != null && ListUtils.getSize(city.getAlerts()) > 0) {
                AlertListActivity.start(this, city);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Skips a position that is already current, which includes the one set by selectPage, and
        // skips positions outside the list.
        if (position == currentIndex || position < 0 || position >= pages.size()) {
            return;
        }
        if (currentIndex < pages.size()) {
            ((CityWeatherPage) pages.get(currentIndex)).onPageHidden();
        }
        currentIndex = position;
        WeatherPreferences.getInstance().setMainIndex(position);
        ((CityWeatherPage) pages.get(position)).onPageSelected();
        refreshIndicator();
        onCityShown();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        AdHelper.handleHideEnterAd(intent);
        // -1 means no index was passed. An out-of-range index is ignored. A valid one goes through
        // onPageSelected, which updates currentIndex and the stored index.
        int index = intent.getIntExtra("index_param", -1);
        if (index >= 0 && index < pages.size()) {
            viewPager.setCurrentItem(index, false);
        }
        startActionActivity(intent.getAction());
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdHelper.showAppOpenAdIfPending(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every page, not just the shown one, drops its ads when the screen pauses.
        for (BasePage page : pages) {
            ((CityWeatherPage) page).removeAds();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Only with the drawer closed does it go on to the exit
        // path.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        AdHelper.showExitInterstitial(this, null);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The receiver is unregistered only if one was created.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        for (BasePage page : pages) {
            // Every remaining page is destroyed along with the screen.
            page.onDestroy();
        }
        super.onDestroy();
    }

    // A city was added: its page is shown.
    @Subscribe
    public void onEvent(CityAddedEvent event) {
        // The event's code is used as the page index, and selectPage clamps it into range.
        rebuildPages(event.getCode());
    }

    // A city was removed.
    @Subscribe
    public void onEvent(CityRemovedEvent event) {
        // The same index is kept. If the removed city was the last one, the clamp moves back one
        // page.
        rebuildPages(currentIndex);
    }

    // The cities were reordered: the shown city stays shown.
    @Subscribe
    public void onEvent(CitiesReorderedEvent event) {
        City city = getCurrentCity();
        // A negative result from indexOfCity, meaning the city is not found, is mapped to the
        // first page.
        rebuildPages(city == null ? 0 : Math.max(0, CityManager.getInstance().indexOfCity(city)));
    }

    // The location city or the language changed.
    @Subscribe
    public void onEvent(WeatherStatus weatherStatus) {
        rebuildPages(currentIndex);
    }

    // The font size changed: the screen is built again with it.
    @Subscribe
    public void onEvent(FontSizeChangedEvent event) {
        recreate();
    }

    // Units or settings changed: every page redraws.
    @Subscribe
    public void onEvent(UnitsChangedEvent event) {
        for (BasePage page : pages) {
            // Every page gets the event, not only the shown one.
            page.onUnitsChanged(event);
        }
    }

    // The indices were re-sorted: the shown page redraws, the others when shown.
    @Subscribe
    public void onEvent(IndicesReorderedEvent event) {
        // Passes through the units handler with the shown city, so every page receives it.
        onEvent(new UnitsChangedEvent(getCurrentCity()));
    }

    // A card was moved on one page: the other pages re-sort when shown.
    @Subscribe
    public void onEvent(CardMovedEvent result) {
        for (BasePage page : pages) {
            // Only pages of other cities are flagged. The page where the card was moved is already
            // in the new order.
            if (!WeatherUtils.isSameCity(((CityWeatherPage) page).getCity(), result.getCity())) {
                ((CityWeatherPage) page).setReloadOnShow(true);
            }
        }
    }

    // The network is back: the shown page loads if its data is due.
    @Subscribe
    public void onEvent(NetworkEvent networkEvent) {
        // Only the shown page is asked to load, and only while the index is in range.
        if (currentIndex < pages.size()) {
            ((CityWeatherPage) pages.get(currentIndex)).loadWeather(false);
        }
    }
}
