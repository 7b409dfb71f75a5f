/*
 * Process-wide startup. `onCreate` sets up logging and the application holder first. It then
 * configures the locale callback, the HTTP client and the saved font scale, and starts the ticker
 * and weather updaters. Unit setup, loading of saved cities and the first weather request then run
 * in that order on a background executor, off the main thread.
 */
package com.prisario.weather.base;

import android.content.res.Configuration;

import androidx.multidex.MultiDexApplication;

import lib.app.locale.CurrentLocale;
import app.data.AdHelper;
import app.data.CityManager;
import app.data.CityWeatherUpdater;
import app.data.WeatherUpdater;
import lib.net.http.HttpManager;

import com.prisario.weather.utils.MinuteTicker;
import com.prisario.weather.utils.WeatherPreferences;
import com.prisario.weather.utils.WeatherUnits;
import com.lb.library.AndroidUtil;
import com.lb.library.ApplicationHolder;
import com.lb.library.LogUtils;
import com.lb.library.executor.BackgroundExecutor;
import com.lb.library.setup.LibrarySetup;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyApplication extends MultiDexApplication {

    private void killIfReplacing() {
        // Null resources lead to the process killing itself instead of carrying on.
        if (getResources() == null) {
            LogUtils.log("MyApplication", "app is replacing...kill");
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    private void saveFontScale() {
        // Keeps the system font scale in a static field before activities replace it with the
        // app's own scale.
        WeatherUnits.scale = getResources().getConfiguration().fontScale;
    }

    private void initHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 20 × 1000 gives 20000 ms for both connect and read, and each request gets a retry count
        // of 2.
        builder.connectTimeout(20 * 1000, TimeUnit.MILLISECONDS);
        builder.readTimeout(20 * 1000, TimeUnit.MILLISECONDS);
        HttpManager.getInstance().init(this).setClient(builder.build()).setRetryCount(2);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        CurrentLocale.onApplicationConfigurationChanged(this, newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.debug = false;
        // Set up before the other steps, since code such as `WindyActivity.RADAR_CACHE_DIR` reads
        // the application from this holder.
        ApplicationHolder.getInstance().init(this);
        ApplicationHolder.getInstance().setDebug(LogUtils.debug);
        AndroidUtil.check(this, -1677936822);
        ApplicationHolder.getInstance().attach(this);
        AdHelper.releaseAds(this);
        killIfReplacing();
        LibrarySetup.init();
        // `CurrentLocale` asks this callback whether to use English, which is read from
        // `WeatherPreferences`.
        CurrentLocale.setCallback(new CurrentLocale.Callback() {
            @Override
            public boolean isUseEnglish() {
                return WeatherPreferences.getInstance().isUseEnglish();
            }
        });
        initHttpClient();
        saveFontScale();
        MinuteTicker.getInstance().start();
        WeatherUpdater.getInstance().register();
        CityWeatherUpdater.getInstance().registerBus();
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Units are set up first, then cities are loaded only if none are loaded yet, and
                // weather is requested last.
                WeatherUnits.getInstance().init(MyApplication.this);
                CityManager.getInstance().loadCitiesIfEmpty();
                CityWeatherUpdater.getInstance().requestWeather();
            }
        });
    }
}
