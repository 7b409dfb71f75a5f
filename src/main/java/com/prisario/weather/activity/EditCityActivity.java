/*
 * Lists the user's cities for managing them. reloadCities takes the list from CityManager, loads
 * cached weather on a background thread and starts fetches for cities that still lack current
 * weather. EventBus results for current weather, daily forecasts, added or removed cities,
 * WeatherStatus and location outcomes update the held cities list and push it back into
 * CityEditAdapter. The add button stops at maxCityCount, which is 10 when the first city is a
 * located one and 9 otherwise. Locating runs from the menu through requestLocation, permission
 * callbacks and startLocating, and ends in cityLocateFinish.
 */
package com.prisario.weather.activity;

import accurate.local.weather.forecast.channel.R;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.Subscribe;
import app.ui.adapter.CityEditAdapter;
import app.weather.cache.WeatherCache;
import app.cache.model.CityOnlyResult;
import app.cache.model.CityRemovedEvent;
import app.cache.model.CurrentWeatherResult;
import app.cache.model.DailyWeatherResult;
import app.weather.core.data.event.GpsFailResult;
import app.cache.model.CityAddedEvent;
import app.cache.model.TextResult;
import app.cache.model.WeatherStatus;
import app.data.CityManager;
import app.location.AddCityTipDialog;
import app.location.DialogStyler;
import app.location.LoadingDialog;
import app.location.WarningDialog;
import org.greenrobot.eventbus.EventBus;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.LocationHelper;
import com.prisario.weather.utils.NetworkUtils;
import com.prisario.weather.utils.RepeatCallFilter;
import com.prisario.weather.utils.ThemeType;
import com.prisario.weather.utils.WeatherPreferences;
import com.prisario.weather.utils.WeatherUtils;
import com.prisario.weather.view.CustomToolbarLayout;
import com.prisario.weather.view.recyclerview.BottomSpaceDecoration;
import com.prisario.weather.view.recyclerview.DragSwipeCallback;
import com.prisario.weather.view.recyclerview.SlideRecyclerView;
import com.lb.library.AndroidUtil;
import com.lb.library.ListUtils;
import com.lb.library.ToastUtil;
import com.lb.library.dialog.CommonDialog;
import com.lb.library.executor.BackgroundExecutor;
import com.lb.library.permission.PermissionRequest;
import com.lb.library.permission.PermissionSettingsDialog;
import com.lb.library.permission.PermissionUtils;

import java.util.List;

public class EditCityActivity extends BaseActivity {

    private TextView titleView;
    private TextView cityNumView;
    private SlideRecyclerView recyclerView;
    private CityEditAdapter cityAdapter;
    private LoadingDialog refreshDialog;
    private List<City> cities;
    private WarningDialog locationDialog;
    private CustomToolbarLayout toolbarLayout;

    /**
     * Set in reloadCities from locationEnabled; the add button compares the city count against it.
     */
    private int maxCityCount;
    private LoadingDialog locateDialog;
    /**
     * True from startLocating until a location result arrives. Only while it is true does a
     * successful result post WeatherStatus(0, true).
     */
    private boolean waitingLocation;
    /**
     * Taken from the first city's isLocation in reloadCities and changed by location results. It
     * sets maxCityCount and whether the title count skips the first city.
     */
    private boolean locationEnabled;

    /**
     * Closes the refresh dialog one second after a daily result arrives. If the refresh menu was
     * never used, refreshDialog is null and nothing is posted.
     */
    private void dismissRefreshDialogLater() {
        if (refreshDialog != null) {
            rootView.postDelayed(new Runnable() {
                public void run() {
                    refreshDialog.dismissDialog();
                }
            }, 1000);
        }
    }

    /**
     * Runs on the calling thread and starts current, hourly and daily loads only for cities with
     * no current weather yet.
     */
    private void fetchMissingWeather() {
        for (City city : cities) {
            if (city.getCurrentWeather() == null) {
                WeatherCache.loadCurrentWeather(city, false);
                WeatherCache.loadHoursWeather(city, false);
                WeatherCache.loadDaysWeather(city, false);
            }
        }
    }

    /**
     * Works like fetchMissingWeather but on the background executor, and each city is first filled
     * from the cache. Only cities still without current weather after the cache read start network
     * loads. The cities field is read when the task runs, so it sees the latest list that
     * reloadCities assigned.
     */
    private void refreshCityData() {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            public void run() {
                for (City city : cities) {
                    WeatherCache.loadFromCache(city);
                    if (city.getCurrentWeather() == null) {
                        WeatherCache.loadCurrentWeather(city, false);
                        WeatherCache.loadHoursWeather(city, false);
                        WeatherCache.loadDaysWeather(city, false);
                    }
                }
            }
        });
    }

    /**
     * Builds a vertical list with a bottom-space decoration and a touch helper. canDrag allows
     * only rows of view type 1.
     */
    private void initCityList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new BottomSpaceDecoration());
        cityAdapter = new CityEditAdapter(this);
        recyclerView.setAdapter(cityAdapter);

        DragSwipeCallback dragSwipeCallback = new DragSwipeCallback(new DragSwipeCallback.ItemFilter() {
            @Override
            public boolean canDrag(int position) {
                return EditCityActivity.this.cityAdapter.getItemViewType(position) == 1;
            }
        }, cityAdapter);
        // Gesture dragging starts switched off. The adapter gets the helper and a drag-start
        // listener, and that listener turns off sliding and calls resetScroll so the two gestures
        // do not overlap.
        dragSwipeCallback.setDragEnabled(false);
        ItemTouchHelper touchHelper = new ItemTouchHelper(dragSwipeCallback);
        touchHelper.attachToRecyclerView(recyclerView);
        cityAdapter.setItemTouchHelper(touchHelper);
        cityAdapter.setDragStartListener(new CityEditAdapter.OnDragStartListener() {
            public void onDragStart() {
                recyclerView.setSlideEnable(false);
                recyclerView.resetScroll();
            }
        });
    }

    /**
     * waitingLocation is set before locating starts so that cityLocateFinish can tell this
     * request's answer from other location results.
     */
    private void startLocating() {
        waitingLocation = true;
        locateDialog = new LoadingDialog(this, 0);
        locateDialog.show();
        LocationHelper.getInstance().startLocating(this);
    }

    @SuppressLint("InflateParams")
    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setBackTitleRes(this, R.string.cities);
        // The title layout is inflated with no parent and then added to the toolbar, filling it
        // and centred vertically. The local titleView hides the field, which gets the inner
        // TextView.
        View titleView = getLayoutInflater().inflate(R.layout.layout_edit_city_title, null);
        ActionBar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        toolbarLayout.addToolbarChild(titleView, params);
        this.titleView = titleView.findViewById(R.id.title_city);
        this.titleView.setText(getResources().getString(R.string.cities));
        cityNumView = titleView.findViewById(R.id.city_num);
        recyclerView = findViewById(R.id.recycler_city_edit);
        ((ImageView) findViewById(R.id.add_city_btn)).setColorFilter(new LightingColorFilter(getResources().getColor(R.color.chart_line_hot_color), 1));
        findViewById(R.id.add_city_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A null list also blocks adding. For example, with a located first city the tenth
                // entry blocks further adds; without one, the ninth does.
                if (cities == null || cities.size() >= maxCityCount) {
                    ToastUtil.show(EditCityActivity.this, R.string.add_city_max_size);
                } else {
                    AndroidUtil.start(EditCityActivity.this, AddCityActivity.class);
                }
            }
        });
        // initCityList must run first so that cityAdapter exists when reloadCities hands it the
        // list.
        initCityList();
        reloadCities();
        // The offline warning appears only when there is no real city (the list is empty or its
        // first entry is the default) and there is no network.
        if ((cities == null || cities.isEmpty() || cities.get(0).isDefault())
                && !NetworkUtils.isNetworkConnected(this)) {
            locationDialog = new WarningDialog(this, 1);
            locationDialog.show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_city_edit_layout;
    }

    @Subscribe
    public void cityLocateFinish(CityOnlyResult eventCityLocateFinish) {
        WeatherPreferences.getInstance().setLocationFail(eventCityLocateFinish.getCity() == null);
        if (cityAdapter != null) {
            cityAdapter.refresh();
        }
        if (eventCityLocateFinish.getCity() == null || TextUtils.isEmpty(eventCityLocateFinish.getCity().getCityKey())) {
            if (locateDialog != null) {
                locateDialog.showLocationFail();
            }
            waitingLocation = false;
            locationEnabled = false;
            return;
        }
        if (!TextUtils.isEmpty(eventCityLocateFinish.getCity().getCityKey())) {
            if (locateDialog != null) {
                locateDialog.showLocationSuccess();
            }
            locationEnabled = true;
            if (this.waitingLocation) {
                EventBus.getDefault().post(new WeatherStatus(0, true));
            }
            waitingLocation = false;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        CommonDialog.Params styledBuilder = DialogStyler.createStyledBuilder(this);
        styledBuilder.message = getString(R.string.location_permission_ask_again);
        new PermissionSettingsDialog.Builder(this).setDialogParams(styledBuilder).setRequestCode(2000).build().show();
    }

    /**
     * Runs at startup, after add or remove and on WeatherStatus. locationEnabled is recomputed
     * from the first city, and an empty list keeps its old value. The menu, the adapter and the
     * title count are then refreshed.
     */
    public void reloadCities() {
        cities = CityManager.getInstance().getCities();
        refreshCityData();
        if (!cities.isEmpty()) {
            locationEnabled = cities.get(0).isLocation();
        }
        maxCityCount = locationEnabled ? 10 : 9;
        invalidateOptionsMenu();
        if (cityAdapter != null) {
            cityAdapter.setCities(cities);
        }
        updateCityNumber();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (PermissionUtils.hasPermissions(this, BaseActivity.LOCATION_PERMISSIONS)) {
            if (LocationHelper.isLocationEnabled(this)) {
                requestLocation();
            } else {
                new WarningDialog(this, 2, 3000, null).show();
            }
        } else {
            onPermissionsDenied(requestCode, perms);
        }
    }

    /**
     * Locating starts when the permissions are held or when there is no network, but only if
     * location services are on. Otherwise a warning with request code 3000 appears. In any other
     * case the permissions are requested with code 2000 and an explanation message.
     */
    public void requestLocation() {
        if (PermissionUtils.hasPermissions(this, BaseActivity.LOCATION_PERMISSIONS) || !NetworkUtils.isNetworkConnected(this)) {
            if (!LocationHelper.isLocationEnabled(this)) {
                new WarningDialog(this, 2, 3000, null).show();
                return;
            }
            startLocating();
            return;
        }
        CommonDialog.Params styledBuilder = DialogStyler.createStyledBuilder(this);
        styledBuilder.message = getString(R.string.location_permission_ask);
        PermissionUtils.requestPermissions(new PermissionRequest.Builder(this, 2000, BaseActivity.LOCATION_PERMISSIONS).setDialogParams(styledBuilder).build());
    }

    @Subscribe
    public void locateFinish(TextResult result) {
        if (TextUtils.isEmpty(result.getText())) {
            cityLocateFinish(CityOnlyResult.create(null, false));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 3000 belongs to the location-services warning, so locating starts only if the user
        // came back with location turned on.
        if (requestCode == 3000 && LocationHelper.isLocationEnabled(this)) {
            startLocating();
        }
    }

    @Subscribe
    public void onAddCity(CityAddedEvent eventAddCity) {
        reloadCities();
        fetchMissingWeather();
    }

    @Override
    public void onBackPressed() {
        if (cityAdapter != null && cityAdapter.isEditMode()) {
            cityAdapter.setEditMode(false);
            invalidateOptionsMenu();
        } else if (cities == null || cities.isEmpty() || cities.get(0).isDefault()) {
            new AddCityTipDialog(this).showTipDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(WeatherStatus eventChangeLanguage) {
        reloadCities();
    }

    @Subscribe
    public void onEvent(CurrentWeatherResult eventCurrentWeather) {
        for (City city : cities) {
            if (WeatherUtils.isSameCity(city, eventCurrentWeather.getCity())) {
                city.setCurrentWeather(eventCurrentWeather.currentWeather);
            }
        }
        if (cityAdapter != null) {
            cityAdapter.setCities(cities);
        }
    }

    @Subscribe
    public void onEvent(DailyWeatherResult eventDailyWeather) {
        for (int i = 0; i < cities.size(); i++) {
            City city = cities.get(i);
            if (WeatherUtils.isSameCity(city, eventDailyWeather.getCity())) {
                city.setM10DayWeather(eventDailyWeather.dailyWeathers);
            }
        }
        dismissRefreshDialogLater();
        if (cityAdapter != null) {
            cityAdapter.setCities(cities);
        }
    }

    @Subscribe
    public void onEvent(GpsFailResult eventGpsFail) {
        if (locationDialog != null) {
            locationDialog.dismissQuietly();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A repeated tap on the same item is swallowed but still reported as handled.
        if (RepeatCallFilter.isRepeatCall(item.getItemId())) {
            return true;
        }
        int id = item.getItemId();
        if (id == R.id.menu_edit) {
            cityAdapter.setEditMode(!cityAdapter.isEditMode());
            invalidateOptionsMenu();
        } else if (id == R.id.menu_refresh) {
            // The dialog is created once and reused. dismissRefreshDialogLater only dismisses it once it
            // exists.
            if (refreshDialog == null) {
                refreshDialog = new LoadingDialog(this, 1);
            }
            refreshDialog.show();
            fetchMissingWeather();
        } else if (id == R.id.menu_location) {
            requestLocation();
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_edit_city, menu);
        boolean isEditMode = cityAdapter != null && cityAdapter.isEditMode();
        if (!ThemeType.isTypeThree() && !ThemeType.isTypeFour()) {
            menu.findItem(R.id.menu_edit).setVisible(!isEditMode);
        } else {
            menu.findItem(R.id.menu_edit).setVisible(false);
        }
        menu.findItem(R.id.menu_location).setVisible(!isEditMode);
        this.toolbarLayout.setNavigationIcon(isEditMode ? R.drawable.vector_select_check_white : R.drawable.vector_back);
        this.titleView.setText(isEditMode ? R.string.city_management : R.string.cities);
        if (ListUtils.getSize(cities) == 0 || (ListUtils.getSize(cities) == 1 && cities.get(0).isDefault())) {
            menu.findItem(R.id.menu_edit).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The first entry is left out of the count when location is enabled or when it is the default
     * city. For example, four cities with a located first one show 3, and a single default city
     * gives 0. A zero count makes the view INVISIBLE, which keeps its space in the layout.
     */
    private void updateCityNumber() {
        int cityCount = ListUtils.getSize(cities);
        if (cityAdapter == null || cityCount == 0) {
            cityCount = 0;
        } else if (locationEnabled || cities.get(0).isDefault()) {
            cityCount -= 1;
        }
        if (cityCount == 0) {
            cityNumView.setVisibility(View.INVISIBLE);
        } else {
            cityNumView.setVisibility(View.VISIBLE);
            cityNumView.setText(" " + getResources().getString(R.string.city_index, cityCount));
        }
    }

    @Subscribe
    public void onRemoveCity(CityRemovedEvent eventRemoveCity) {
        reloadCities();
    }
}
