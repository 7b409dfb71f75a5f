/*
 * Shows a radar map for one city in a WebView and keeps a saved web archive of it to show at once
 * on later visits. `start` puts the City into the intent, and `initViews` reads it back.
 * `initViews` then either shows the stored `.mht` archive in `cacheWebView` or shows the spinner
 * over the live `webView`, and in both cases it loads the bundled page. When a
 * `RadarMapLoadedEvent` reaches `onDone` through EventBus, the live view replaces the snapshot and
 * a new archive is written 2000 ms later. EventBus registration in `initViews` is undone in
 * `onDestroy`.
 */
package com.prisario.weather.activity;

import accurate.local.weather.forecast.channel.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;

import org.greenrobot.eventbus.EventBus;
import app.cache.model.RadarMapLoadedEvent;
import app.data.AdHelper;
import org.greenrobot.eventbus.Subscribe;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.WindyCity;
import com.prisario.weather.view.CustomToolbarLayout;
import com.lb.library.ApplicationHolder;
import com.lb.library.MainHandler;

import java.io.File;
import java.io.IOException;

public class WindyActivity extends BaseActivity {

    /**
     * Evaluated once, when the class is first loaded, so `ApplicationHolder` must already hold the
     * application; `MyApplication.onCreate` sets it up. The trailing slash lets callers append
     * `cityKey + ".mht"`.
     */
    public final static String RADAR_CACHE_DIR = ApplicationHolder.getInstance().getApplication().getFilesDir().getParent() + "/RadarCache/";

    private View loadingLayout;
    private ContentLoadingProgressBar loadingView;
    private WebView webView;
    /**
     * Shows the stored archive while `webView` loads the live page; the code keeps only one of the
     * two visible at a time.
     */
    private WebView cacheWebView;
    private City city;

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
    }

    // Loads the bundled radar page and exposes the city to its scripts as "WindyCity"
    @SuppressLint("AddJavascriptInterface")
    private void loadWindyPage() {
        // The fields are overwritten after construction with the localized name and the
        // coordinates; the casts to float keep only about seven significant digits.
        WindyCity windyCity = new WindyCity(city);
        windyCity.cityName = city.getLocalizedCityName();
        windyCity.latitude = (float) city.getLatitude();
        windyCity.longitude = (float) city.getLongitude();
        // The page's scripts read the city through the name "WindyCity", added before the load
        // so this load has it.
        webView.addJavascriptInterface(windyCity, "WindyCity");
        webView.loadUrl("file:///android_asset/windy/windy.html");
    }

    public static void start(Context context, City city) {
        Intent intent = new Intent(context, WindyActivity.class);
        intent.putExtra("city_param", city);
        // Only launches from `MainActivity` flag the ad helper; launches from any other context
        // skip it.
        if (context instanceof MainActivity) {
            AdHelper.setAdPending(true);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_windy;
    }

    /**
     * If the extra is missing, `city` stays null, and `initViews` ends the activity on that.
     */
    private void readCityFromIntent() {
        if (getIntent() != null) {
            city = (City) getIntent().getSerializableExtra("city_param");
        } else {
            finish();
        }
    }

    // Saves the loaded page as a web archive so it can be shown at once next time
    private void cacheRadarArchive() {
        // Posted to the main handler, so `saveWebArchive` runs on the UI thread, as WebView calls
        // require; the save happens 2000 ms after the event.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                File filesDir = new File(RADAR_CACHE_DIR);
                // If the directory neither exists nor can be made, nothing is saved.
                if (!filesDir.exists() && !filesDir.mkdirs()) {
                    return;
                }
                // This is the same path that `initViews` checks, so one archive per city key is
                // what the next visit shows.
                File cacheFile = new File(RADAR_CACHE_DIR + city.getCityKey() + ".mht");
                if (!cacheFile.exists()) {
                    try {
                        // A false result from `createNewFile` also skips the save.
                        if (!cacheFile.createNewFile()) {
                            return;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                webView.saveWebArchive(cacheFile.getPath());
            }
        }, 2000);
    }

    /**
     * Any RadarMapLoadedEvent swaps the cached snapshot for the live page and saves a fresh archive.
     */
    @Subscribe
    public void onDone(RadarMapLoadedEvent event) {
        // Each event schedules another delayed save, so repeated events rewrite the archive.
        loadingLayout.setVisibility(View.GONE);
        loadingView.hide();
        cacheWebView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        cacheRadarArchive();
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // Registered before the null check; `onDestroy` still unregisters when `finish` ends the
        // activity early.
        EventBus.getDefault().register(this);
        readCityFromIntent();
        if (city == null) {
            finish();
            return;
        }
        CustomToolbarLayout toolbarLayout = rootView.findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setBackTitle(this, getResources().getString(R.string.radar_map) + " · " + (city == null ? "" : city.getLocalizedCityName()));
        loadingLayout = findViewById(R.id.loading_layout);
        loadingView = findViewById(R.id.loading_view);
        // The MULTIPLY filter tints the spinner's indeterminate drawable with the chart colour.
        Drawable progressBackground = loadingView.getIndeterminateDrawable();
        progressBackground.setColorFilter(ContextCompat.getColor(this, R.color.chart_line_hot_color), PorterDuff.Mode.MULTIPLY);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingView.show();
        cacheWebView = findViewById(R.id.cache);
        configureWebView(cacheWebView);
        webView = findViewById(R.id.web_view);
        configureWebView(webView);
        // The path must match the one built in `cacheRadarArchive`, or saved archives would never
        // be found.
        File cacheFile = new File(RADAR_CACHE_DIR + city.getCityKey() + ".mht");
        if (!cacheFile.exists()) {
            cacheWebView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        } else {
            // With an archive present, the spinner is dropped at once and the snapshot stays on
            // screen until `onDone` swaps in the live page.
            loadingLayout.setVisibility(View.GONE);
            loadingView.hide();
            cacheWebView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            cacheWebView.loadUrl(Uri.fromFile(cacheFile).toString());
        }
        // The live page loads in both branches; when an archive is shown, it loads into the hidden
        // `webView`.
        loadWindyPage();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settins, menu);
        return super.onCreateOptionsMenu(menu);
    }

}
