/*
 * Runs one locating attempt at a time. startLocating resets the shared state and arms a 3-second
 * timer on MainHandler. It then tries GPS and then the network provider: a cached fix is used
 * first, and live updates are requested only when there is none. A 15-second limit is armed while
 * updates are running. The shared fields timeoutReached and lastLocation connect the network
 * listener, both timers and the try methods, and they are not synchronized. The helper also
 * subscribes to its own posted text. It geocodes that text over HTTP on a background executor and
 * stores the resulting city at the head of CityManager's list.
 */
package com.prisario.weather.utils;

import accurate.local.weather.forecast.channel.R;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.cache.city.CityDatabase;
import app.cache.model.CityOnlyResult;
import app.cache.model.TextResult;
import app.data.CityManager;
import app.weather.core.data.event.GpsFailResult;
import lib.app.locale.CurrentLocale;
import lib.net.http.HttpManager;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.lb.library.ApplicationHolder;
import com.lb.library.ListUtils;
import com.lb.library.LogUtils;
import com.lb.library.MainHandler;
import com.lb.library.executor.BackgroundExecutor;
import com.lb.library.permission.PermissionUtils;

import java.util.List;

/**
 * Shared locator that posts each result through EventBus as a TextResult:
 * "latitude,longitude" for a fix, null for failure. A GPS fix is posted at once and ends the run;
 * network fixes wait for the 3-second mark.
 */
public class LocationHelper {

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile LocationHelper instance;
    /**
     * Looked up from the application context in the constructor. getLocationManager repeats the
     * lookup whenever this field is still null.
     */
    private LocationManager locationManager;
    /**
     * Set to true by networkTimeoutTask and reset to false by startLocating. It decides whether a
     * network fix is posted now or only stored.
     */
    private boolean timeoutReached = false;
    /**
     * Holds the newest network fix, set either by tryNetworkLocation's cached fix or by
     * networkListener. GPS fixes never set it. startLocating clears it, and the 15-second task
     * checks it to decide whether to post null.
     */
    private Location lastLocation;

    /**
     * 15秒超时处理：停止定位并报告空位置
     */
    private final Runnable locationTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Overall 15-second limit: stops both listeners and timers, then posts null unless a
            // network fix was posted by then (lastLocation holds it). A GPS fix cancels it.
            stopUpdates();
            if (lastLocation == null) {
                reportEmptyLocation();
            }
        }
    };

    /**
     * 3秒超时后检查是否有网络位置
     */
    private final Runnable networkTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Removes any other queued copy of this task, so the 3-second report happens at most
            // once per run.
            MainHandler.getInstance().removeCallbacks(networkTimeoutTask);
            // From here on, networkListener posts each fix it receives instead of only storing it.
            timeoutReached = true;

            // 超时后如果有上次记录的网络位置，则立即报告
            if (lastLocation != null) {
                LogUtils.log("LocateUtil", "Network locationThreeSecondsTask");
                // Posting with isFromGPS false leaves the listeners and the 15-second task
                // running.
                reportLocation(lastLocation, false);
            }
        }
    };

    /**
     * 网络定位监听器
     */
    private final LocationListener networkListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                // Before the 3-second mark only the newest fix is kept. Later fixes are posted
                // each time and do not stop updates; the last one stays in lastLocation.
                if (timeoutReached) {
                    LogUtils.log("LocateUtil", "Network onLocationChanged");
                    lastLocation = location;
                    reportLocation(location, false);
                } else {
                    // 超时前记录位置
                    lastLocation = location;
                }
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    /**
     * GPS定位监听器
     */
    private final LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                LogUtils.log("LocateUtil", "gpsListener onLocationChanged");
                // reportLocation stops every listener and both timers before posting. After a GPS
                // fix, no later network fix and no timeout can post again.
                reportLocation(location, true);
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    private LocationHelper() {
        locationManager = (LocationManager) ApplicationHolder.getInstance().getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Creates the instance lazily on the first call; every later call returns that same instance.
     */
    public static LocationHelper getInstance() {
        if (instance == null) {
            synchronized (CityManager.class) {
                if (instance == null) {
                    instance = new LocationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Callers must still check for null, because the system service lookup can fail again.
     */
    private LocationManager getLocationManager() {
        if (locationManager == null) {
            locationManager = (LocationManager) ApplicationHolder.getInstance().getApplication()
                    .getSystemService(Context.LOCATION_SERVICE);
        }
        return locationManager;
    }

    /**
     * 检查是否有定位权限
     */
    public static boolean hasLocationPermission(Context context) {
        return PermissionUtils.hasPermissions(context, BaseActivity.LOCATION_PERMISSIONS);
    }

    /**
     * 检查定位服务是否开启
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        // A null service counts as locating being off.
        if (locationManager != null) {
            boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // Either provider being on is enough. Both try methods pass this check when only one
            // provider is enabled.
            return gpsEnabled || networkEnabled;
        }
        return false;
    }

    private void reportEmptyLocation() {

        // Null text means failure. onEvent ignores empty text, so only other subscribers react to
        // it.
        EventBus.getDefault().post(TextResult.create(null));
    }

    //打开系统的GPS设置
    public static void openLocationSettings(BaseActivity activity, int requestCode) {
        try {
            PackageManager packageManager = activity.getPackageManager();
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // 检查能否跳转到定位设置页
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
            // No activity handles the location-settings intent, so the general settings screen is
            // opened instead. In both cases the result comes back to the activity under
            // requestCode.
            if (ListUtils.getSize(list) <= 0) {
                // 如果找不到定位设置页，则使用 Android 设置列表页
                intent = new Intent(Settings.ACTION_SETTINGS);
            }
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // Any failure to start the activity is only printed, and the caller gets no signal.
            e.printStackTrace();
        }
    }

    /**
     * 处理定位结果
     *
     * @param isFromGPS 为GPS定位时先停止所有定位更新
     */
    private void reportLocation(Location location, boolean isFromGPS) {
        // GPS ends the run. stopUpdates cancels both timers and both listeners before posting, so
        // the 15-second task cannot post null afterwards.
        if (isFromGPS) {
            stopUpdates();
        }
        // The doubles are joined with a comma, so latitude 40.7 and longitude -74.0 give
        // "40.7,-74.0". onEvent later puts this text into the geoposition query.
        String latLon = location.getLatitude() + "," + location.getLongitude();
        LogUtils.log("DebugLog","定位城市 经纬度 = "+latLon);
        EventBus.getDefault().post(TextResult.create(latLon));
    }


    /**
     * 尝试GPS定位
     *
     * @return 定位成功返回1，定位进行中返回0，定位失败返回-1
     */
    @SuppressLint("MissingPermission")
    private int tryGpsLocation(Context context) {
        // Returns -1 without any request when the service, the permission or both providers are
        // unavailable.
        if (getLocationManager() == null || !hasLocationPermission(context) || !isLocationEnabled(context)) {
            return -1;
        }
        // Passes when either fine or coarse location permission is granted.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return -1;
        }
        // A cached GPS fix is posted at once, and posting it stops all updates. Returning 1 tells
        // startLocating to skip the network attempt.
        Location location = getLocationManager().getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location != null) {
            LogUtils.log("LocateUtil", "useGpsLocation");
            reportLocation(location, true);
            return 1;
        }

        try {
            // The 1000 ms minimum interval and 0 m minimum distance send every GPS update to
            // gpsListener, and the first update ends the run. Returning 0 means updates are
            // pending.
            getLocationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    1000, 0f, gpsListener);
            return 0;
        } catch (Exception e) {
            // A request that throws counts as a failure, the same as a missing permission.
            return -1;
        }
    }

    /**
     * 尝试网络定位
     *
     * @return 定位成功返回1，定位进行中返回0，定位失败返回-1
     */
    @SuppressLint("MissingPermission")
    private int tryNetworkLocation(Context context) {
        if (getLocationManager() == null || !hasLocationPermission(context) || !isLocationEnabled(context)) {
            return -1;
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return -1;
        }

        Location location = getLocationManager().getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location != null) {
            LogUtils.log("LocateUtil", "useNetworkLocation");
            // Unlike GPS, a cached network fix is only stored, not posted. networkTimeoutTask
            // posts it at the 3-second mark.
            lastLocation = location;
            return 1;
        }

        try {
            // Uses the same 1000 ms and 0 m settings as GPS. Updates go to networkListener, which
            // stores or posts each one depending on timeoutReached.
            getLocationManager().requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                    1000, 0f, networkListener);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 停止所有定位更新
     */
    public void stopUpdates() {
        // Cancels both pending timers as well as both listeners. Neither the 3-second report nor
        // the 15-second null post can follow after this.
        MainHandler.getInstance().removeCallbacks(networkTimeoutTask);
        MainHandler.getInstance().removeCallbacks(locationTimeoutTask);
        if (getLocationManager() != null) {
            getLocationManager().removeUpdates(gpsListener);
        }
        if (getLocationManager() != null) {
            getLocationManager().removeUpdates(networkListener);
        }
    }

    /**
     * 开始定位
     */
    public void startLocating(BaseActivity activity) {
        // The helper itself turns the posted position into the location city.
        if (!EventBus.getDefault().isRegistered(this)) {
            // The helper stays registered across runs, so only the first run registers.
            EventBus.getDefault().register(this);
        }
        // Each run starts with fresh state, so a fix left over from an earlier run cannot be
        // reported again.
        timeoutReached = false;
        lastLocation = null;
        // Drops a timer left by a previous run before arming a new one, so only one is queued.
        MainHandler.getInstance().removeCallbacks(networkTimeoutTask);
        // Armed before the providers are tried, so a cached network fix stored below is still
        // posted at the 3-second mark.
        MainHandler.getInstance().postDelayed(networkTimeoutTask, 3000);

        // 尝试GPS定位
        int gpsResult = tryGpsLocation(activity);
        // A cached GPS fix is posted and has stopped everything, so the run ends here.
        if (gpsResult == 1) {
            return;
        }

        // 即使GPS可能成功也要尝试网络定位
        int networkResult = tryNetworkLocation(activity);

        // 网络已获取到最后位置且GPS不在定位时，不再设置超时检查
        if (networkResult == 1 && gpsResult != 0) {
            // A cached network fix waits for the 3-second timer and nothing else runs, so no
            // overall limit is set. GPS updates still running keep it, so they stop in time.
            return;
        }

        // 如果GPS或网络正在进行，设置超时检查
        if (gpsResult == 0 || networkResult == 0) {
            // Example: GPS returns -1 and the network returns 0. The limit is armed, and if no
            // network fix has arrived after 15000 ms, null is posted. When GPS returns 0 and the
            // network returns 1, the limit is also armed, so that GPS updates stop even though the
            // cached fix was already posted at 3 seconds.
            MainHandler.getInstance().removeCallbacks(locationTimeoutTask);
            MainHandler.getInstance().postDelayed(locationTimeoutTask, 15000L);
        } else {
            // Reached only when both attempts returned -1, so failure is posted at once. The
            // 3-second timer is still queued, but with lastLocation null it posts nothing.
            reportEmptyLocation();
        }
    }

    /**
     * A posted position ("latitude,longitude") is looked up at the weather service
     * (locations/geoposition) on a background thread. The city found becomes the location city at
     * index 0 and is posted as CityOnlyResult(city, true); a failed lookup posts GpsFailResult and
     * CityOnlyResult(null, true). An empty text (no fix) is left to the screens.
     */
    @Subscribe
    public void onEvent(TextResult textResult) {
        final String latLon = textResult.getText();
        if (TextUtils.isEmpty(latLon)) {
            return;
        }
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                City city = null;
                try {
                    Context context = ApplicationHolder.getInstance().getApplication();
                    // The base address comes from the weather_api_url string resource. The
                    // coordinate text and the current locale's language code are appended, for
                    // example "...locations/geoposition?q=40.7,-74.0&language=en".
                    String url = context.getString(R.string.weather_api_url) + "locations/geoposition?q=" + latLon
                            + "&language=" + CurrentLocale.getLocale().getLanguage();
                    // Any exception from the request or from parsing leaves city null. The
                    // main-thread step below then treats null as a failed lookup.
                    city = WeatherJsonParser.parseLocationCity(HttpManager.getInstance().get(url));
                } catch (Exception e) {
                    LogUtils.log("LocateUtil", "geoposition " + latLon + ": " + e);
                }
                // A final copy is needed so the inner Runnable can read the result.
                final City located = city;
                // Hands the result back through MainHandler, so the city list is changed and the
                // events are posted from the handler's thread rather than the executor's.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // A city without a key is treated as a failure, the same as no city at
                        // all.
                        if (located == null || TextUtils.isEmpty(located.getCityKey())) {
                            EventBus.getDefault().post(new GpsFailResult());
                            EventBus.getDefault().post(CityOnlyResult.create(null, true));
                            return;
                        }
                        saveLocationCity(located);
                        EventBus.getDefault().post(CityOnlyResult.create(located, true));
                    }
                });
            }
        });
    }

    /**
     * The location city always sits at index 0: a new one is added there (CityManager posts
     * CityAddedEvent), one that differs from the stored location city replaces it.
     */
    private void saveLocationCity(City city) {
        List<City> cities = CityManager.getInstance().getCities();
        City old = cities.isEmpty() ? null : cities.get(0);
        // Replacement applies only when the entry at index 0 is already a location city. An empty
        // list, or a first entry that is not a location city, goes to addCity.
        if (old != null && old.isLocation()) {
            // The entry is replaced only when the new city differs from the old one and is not
            // already anywhere in the list. Otherwise nothing changes, and that includes the
            // database.
            if (!WeatherUtils.isSameCity(old, city) && !CityManager.getInstance().containsCity(city)) {
                cities.set(0, city);
                // Removes the old city's stored row before the whole changed list is saved.
                CityDatabase.getInstance().deleteCity(old);
                CityDatabase.getInstance().saveCities(cities);
                // Re-applies the stored main index after the swap.
                CityManager.getInstance().setSelectedIndex(WeatherPreferences.getInstance().getMainIndex());
            }
            return;
        }
        CityManager.getInstance().addCity(city);
    }
}
