/*
 * Shows the air quality of one saved city: an animated index readout, a pollutant grid with
 * per-pollutant dialogs, daily forecast charts and three WebViews that load bundled map and widget
 * pages. shouldSkipSetup resolves the city from the intent key first. initViews then binds the
 * views, draws the cached data and asks WeatherCache to reload 500 ms later. Results arrive as
 * EventBus events: onEvent(AirQualityResult) stores the new data on its city and redraws when it
 * is the shown city and the data changed or a pull-to-refresh forced it, while
 * onEvent(LocationResult) can end a refresh as failed. The fields city and airQuality are the
 * shared state every redraw reads, and the city list lets the user replace both.
 */
package com.prisario.weather.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import accurate.local.weather.forecast.channel.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import app.weather.core.adapter.AirQualityAdapter;
import app.weather.core.adapter.CityListAdapter;
import app.weather.card.callback.IndexClickListener;
import app.cache.model.AirQualityResult;
import app.cache.model.LocationResult;
import app.weather.cache.UpdateTimeStore;
import app.weather.cache.WeatherCache;
import app.data.AdHelper;
import app.data.CityManager;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.AirQuality;
import com.prisario.weather.entity.AqiWidgetCity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.LatLngInfo;
import com.prisario.weather.utils.AirQualityText;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.WeatherUtils;
import com.prisario.weather.view.CustomToolbarLayout;
import com.prisario.weather.view.aqi.AirQualityDailyView;
import com.prisario.weather.view.aqi.AirQualityDetailView;
import com.prisario.weather.view.aqi.DialogAirQIndexView;
import com.lb.library.ListUtils;
import com.lb.library.LogUtils;
import com.lb.library.StatusBarUtils;
import com.lb.library.ToastUtil;
import com.lb.library.MainHandler;
import com.lb.library.executor.DelayExecutor;

import java.util.List;

public class AirQualityDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The city on screen. It is set by shouldSkipSetup, which finishes the screen when no saved
     * city matches, or by picking a row in the city list.
     */
    private City city;
    /**
     * Data drawn by refreshContent. It may be null or marked unsuccessful; in that case only the
     * daily section is hidden, and the other views keep whatever they showed before.
     */
    private AirQuality airQuality;
    private TextView updateTimeText, descriptionText, tipText, aqiNumText;
    /**
     * Spins the aqi icon while a load runs. Each startRotation replaces it, and stopRotation stops
     * it once a result or a failure for the shown city arrives.
     */
    private ObjectAnimator rotateAnimator;
    private AirQualityDailyView dailyView;
    private CustomToolbarLayout toolbarLayout;
    private AirQualityDetailView detailView;
    private RecyclerView indexRecycler;
    private AirQualityAdapter airQualityAdapter;
    private String[] airQualityNames;
    private SwipeRefreshLayout refreshLayout;
    private AppCompatImageView aqiIcon, aqiListIcon;
    /**
     * Set by pull-to-refresh so that the next result for the shown city redraws even when it
     * equals the current data. onEvent clears it after that redraw.
     */
    private boolean forceRefresh = false;
    private RelativeLayout maskLayout, scrollLayout;
    private View widgetLayout, dailyLayout;
    /**
     * mapShown is true while the map overlay is open; showMap sets it and onBackPressed clears it.
     * airQualityLoaded decides whether tapping the aqi icon opens the widget panel or starts a
     * reload; a result sets it and a location failure clears it.
     */
    private boolean mapShown, airQualityLoaded;
    private FrameLayout mapTipLayout;
    private CityListAdapter cityListAdapter;
    private AppCompatImageView mapExpandIcon;
    private RecyclerView cityRecycler;
    private WebView mapWeb, widgetWeb, scrollWeb;
    /**
     * Loaded lazily by initAnimations on the first showMap or hideMap. Both are created together,
     * so each path checks only the one it is about to play.
     */
    private Animation mapInAnimation, mapOutAnimation;

    /**
     * Reads the stored aqi update time for the current city and shows it after the localized
     * prefix, formatted as date and 24-hour time to the second.
     */
    private void showUpdateTime() {
        long updateTime = UpdateTimeStore.getInstance().getAqiUpdateTime(city);
        updateTimeText.setText(getString(R.string.updated_on) + " " + DateTimeUtils.formatMillis(updateTime, "yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * Opens a dialog for the pollutant at position index, as reported by the grid adapter. It
     * reads that pollutant's value with getValueByType, then fills the title, the level text and
     * the gauge from the same index and value.
     */
    private void showIndexDialog(int index) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_airq_index_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        int indexValue = airQuality.getValueByType(index);
        DialogAirQIndexView airQIndexView = view.findViewById(R.id.dialog_airq_index_view);
        ((TextView) view.findViewById(R.id.title)).setText(AirQualityText.getPollutantName(this, index));
        ((TextView) view.findViewById(R.id.aiq_condition)).setText(AirQualityText.getAqiLevelText(this, index, indexValue));
        airQIndexView.setIndex(indexValue, index);
        builder.setCancelable(true);
        builder.show();
        // The gauge animation is posted rather than started inline, so it runs on a later pass of
        // the main loop, after show() has attached the dialog view.
        airQIndexView.post(new Runnable() {
            @Override
            public void run() {
                airQIndexView.startAnimation();
            }
        });
    }

    /**
     * Fades the pollutant grid and the tip text in together while sliding them down 100 px into
     * place over 800 ms. It also counts the displayed AQI up from zero over 2 s. For example, an
     * aqi of 80 shows 0, then intermediate values, then 80. Every refreshContent with loaded data
     * calls this, so the count restarts on each redraw.
     */
    private void animateEntry() {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(indexRecycler, "alpha", 0, 1);
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(tipText, "alpha", 0, 1);
        ObjectAnimator translate1 = ObjectAnimator.ofFloat(indexRecycler, "translationY", -100, 0);
        ObjectAnimator translate2 = ObjectAnimator.ofFloat(tipText, "translationY", -100, 0);
        set.play(alpha1).with(translate1).with(alpha2).with(translate2);
        set.setDuration(800);
        set.start();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, airQuality.getAqi());
        valueAnimator.setDuration(2000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt yields Integer animated values, so the cast holds.
                aqiNumText.setText(String.valueOf(((int) animation.getAnimatedValue())));
            }
        });
        valueAnimator.start();
    }

    private void startRotation() {
        // One full turn per second, repeated until stopRotation ends it.
        rotateAnimator = ObjectAnimator.ofFloat(aqiIcon, "rotation", 0, 360);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.start();
    }

    /**
     * Plays the out-animation on the map panel and fades the mask from opaque to clear over 500
     * ms. The animation listener restores the normal toolbar when the animation starts and swaps
     * the panel for the tip when it ends. mapShown is cleared by the caller, not here.
     */
    private void hideMap() {
        if (mapOutAnimation == null) {
            initAnimations();
        }
        scrollLayout.startAnimation(mapOutAnimation);
        ObjectAnimator animator = ObjectAnimator.ofFloat(maskLayout, "alpha", 1, 0);
        animator.setDuration(500);
        animator.start();
    }

    private void showMap() {
        mapShown = true;
        // The panel must be visible before its in-animation starts, otherwise nothing would be
        // drawn. The toolbar switches to map style only when that animation ends.
        scrollLayout.setVisibility(View.VISIBLE);
        mapTipLayout.setVisibility(View.GONE);
        if (mapInAnimation == null) {
            initAnimations();
        }
        scrollLayout.startAnimation(mapInAnimation);
        ObjectAnimator animator = ObjectAnimator.ofFloat(maskLayout, "alpha", 0, 1);
        animator.setDuration(500);
        animator.start();
    }

    /**
     * mapped true gives dark icons, the map title, black title text and a light status bar. false
     * restores white styling with the city title, using an empty name when city is null.
     */
    private void updateToolbarStyle(boolean mapped) {
        if (mapped) {
            toolbarLayout.setNavigationIcon(R.drawable.vector_back_black);
            toolbarLayout.setTitle(R.string.map);
            toolbarLayout.setTitleTextColor(getResources().getColor(R.color.black));
            StatusBarUtils.setLightMode(this, true);
        } else {
            toolbarLayout.setNavigationIcon(R.drawable.vector_back);
            toolbarLayout.setTitle(getResources().getString(R.string.air_quality_detail, city == null ? "" : city.getLocalizedCityName()));
            toolbarLayout.setTitleTextColor(getResources().getColor(R.color.white));
            StatusBarUtils.setLightMode(this, false);
        }
    }

    /**
     * Does nothing when no rotation was ever started. end() moves the animator to its end value,
     * and cancel() then stops it.
     */
    private void stopRotation() {
        if (rotateAnimator != null) {
            rotateAnimator.end();
            rotateAnimator.cancel();
        }
    }

    /**
     * Order of effects: the map title appears only after the in-animation finishes, the normal
     * title returns as soon as the out-animation begins, and the panel is hidden and the tip shown
     * only after the out-animation finishes.
     */
    private void initAnimations() {
        mapInAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_map_in);
        mapInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                updateToolbarStyle(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mapOutAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_map_out);
        mapOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                updateToolbarStyle(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scrollLayout.setVisibility(View.INVISIBLE);
                mapTipLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Redraws the screen from city and airQuality. The back title and the update time are always
     * refreshed. Without successful data, only the daily section is hidden. With data, the texts,
     * gauge, grid and counter are updated and all three WebViews reload, each time re-registering
     * their script objects.
     */
    private void refreshContent() {
        toolbarLayout.setBackTitle(this, getResources().getString(R.string.air_quality_detail, city == null ? "" : city.getLocalizedCityName()));
        showUpdateTime();
        if (airQuality == null || !airQuality.isLoadSuccessful()) {
            dailyLayout.setVisibility(View.GONE);
        } else {
            // The boolean picks between two text resources for the same aqi value: one for the
            // description line and one for the tip.
            descriptionText.setText(WeatherUtils.getAqiTextResId(airQuality.getAqi(), true));
            tipText.setText(WeatherUtils.getAqiTextResId(airQuality.getAqi(), false));
            detailView.setData(airQuality.getAqi());
            // Posted so that startAnimation runs after setData has been applied on a later pass of
            // the main loop.
            detailView.post(new Runnable() {
                @Override
                public void run() {
                    detailView.startAnimation();
                }
            });
            airQualityAdapter.setAirQuality(airQuality);
            animateEntry();
            // The map page and the scroll page load the same bundled file. Each gets the city's
            // coordinates as a script object named LatLng. The widget page instead gets the
            // station wrapped as AqiWidgetCity.
            loadWebView(mapWeb, "file:///android_asset/aqi_map.html", new LatLngInfo(city.getLatitude(), city.getLongitude()), "LatLng");
            loadWebView(scrollWeb, "file:///android_asset/aqi_map.html", new LatLngInfo(city.getLatitude(), city.getLongitude()), "LatLng");
            LogUtils.log("DebugLog", "Latitude = " + city.getLatitude() + " Longitude = " + city.getLongitude());
            loadWebView(widgetWeb, "file:///android_asset/aqi_widget.html", new AqiWidgetCity(airQuality.getStation()), "AqiWidgetCity");

            dailyView.bindData(city, airQuality);
            // Shows the daily section when at least one of the four daily lists has entries. For
            // example, three O3 entries and nothing else keep it visible; all four empty hide it.
            dailyLayout.setVisibility(ListUtils.getSize(airQuality.getPm10Daily()) <= 0 && ListUtils.getSize(airQuality.getO3Daily()) <= 0 && ListUtils.getSize(airQuality.getUviDaily()) <= 0 && ListUtils.getSize(airQuality.getPm25Daily()) <= 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Finds and wires every view. It must run after airQualityNames is loaded, because the
     * pollutant grid adapter is built from that array.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindViews() {
        toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setColorSchemeColors(this.getResources().getColor(R.color.app_theme_color));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before the reload so that a result equal to the current data still redraws.
                forceRefresh = true;
                refreshAirQuality(true);
            }
        });
        aqiListIcon = findViewById(R.id.aqi_list);
        aqiListIcon.setOnClickListener(this);

        aqiIcon = findViewById(R.id.aqi_icon);
        aqiIcon.setOnClickListener(this);

        updateTimeText = findViewById(R.id.air_quality_update_time);
        detailView = findViewById(R.id.air_quality_detail_view);

        dailyLayout = findViewById(R.id.forecast_daily_layout);
        dailyView = findViewById(R.id.forecast_daily);
        aqiNumText = findViewById(R.id.air_detail_num);
        descriptionText = findViewById(R.id.air_detail_descrption);
        tipText = findViewById(R.id.air_tip);

        indexRecycler = findViewById(R.id.air_recycler);
        // Pollutant grid with six columns.
        indexRecycler.setLayoutManager(new GridLayoutManager(this, 6));
        airQualityAdapter = new AirQualityAdapter(this, airQualityNames);
        indexRecycler.setAdapter(airQualityAdapter);
        airQualityAdapter.setIndexClickListener(new IndexClickListener() {
            @Override
            public void onIndexClick(Context context, int index) {
                showIndexDialog(index);
            }
        });
        mapWeb = findViewById(R.id.web);
        // Asks the parent views not to intercept touches that start on the map, so panning it does
        // not scroll the page or trigger pull-to-refresh. Returning false lets the WebView still
        // handle the event.
        mapWeb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((WebView) v).requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        scrollWeb = findViewById(R.id.scroll_web);

        widgetWeb = findViewById(R.id.web_aqi_widget);
        widgetLayout = findViewById(R.id.web_aqi_widget_layout);
        widgetLayout.setOnClickListener(this);
        mapExpandIcon = findViewById(R.id.fangda);
        mapExpandIcon.setOnClickListener(this);
        scrollLayout = findViewById(R.id.rl_scroll);
        mapTipLayout = findViewById(R.id.fl_map_tip);

        maskLayout = findViewById(R.id.rl_mengceng);
        // The mask starts fully transparent; showMap and hideMap fade it between 0 and 1.
        maskLayout.setAlpha(0);

        cityRecycler = findViewById(R.id.aqi_recycler_view);
        cityListAdapter = new CityListAdapter(this);
        // Picking a city swaps in that city and its cached air quality, closes the list, restores
        // the icons and redraws. No reload is requested here.
        cityListAdapter.setOnCitySelectListener(new CityListAdapter.OnCitySelectListener() {
            @Override
            public void onCitySelected(City city) {
                AirQualityDetailsActivity.this.city = city;
                airQuality = AirQualityDetailsActivity.this.city.getAirQuality();
                aqiIcon.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.VISIBLE);
                cityRecycler.setVisibility(View.GONE);
                aqiListIcon.setVisibility(View.VISIBLE);
                refreshContent();

            }
        });
        cityRecycler.setAdapter(cityListAdapter);
        cityRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The list icon is shown only when more than one city is saved, since with one or none
        // there is nothing to switch to.
        List<City> list = CityManager.getInstance().getCities();
        if (ListUtils.getSize(list) > 1) {
            aqiListIcon.setVisibility(View.VISIBLE);
            cityListAdapter.setCities(list);
        } else {
            aqiListIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up a WebView with JavaScript, DOM storage, database storage, file access and pinch zoom
     * without on-screen controls. It exposes jsObj to the page's scripts as a global named
     * jsInterface, makes the background transparent and loads url. The client callbacks mostly
     * defer to the defaults. shouldOverrideUrlLoading returns true, so navigation started by the
     * page is not loaded in this WebView and nothing else handles it.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void loadWebView(WebView webView, String url, Object jsObj, String jsInterface) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return true;
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        // Page scripts reach jsObj under the name given in jsInterface, such as LatLng or
        // AqiWidgetCity.
        webView.addJavascriptInterface(jsObj, jsInterface);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getBackground().setAlpha(0);
        webView.loadUrl(url);
    }

    // Reloads the air quality of every saved city while a non-default city is shown
    private void refreshAirQuality(boolean forceLoad) {
        if (city != null && !city.isDefault()) {
            aqiIcon.setImageResource(R.drawable.ic_refresh);
            startRotation();
        }
        // The check inside the loop reads the field this.city, the shown city, not the loop
        // variable, which shadows it. So either every saved city is loaded, with the given
        // forceLoad, or none is.
        List<City> cities = CityManager.getInstance().getCities();
        if (ListUtils.getSize(cities) > 0) {
            for (City city : cities) {
                if (this.city != null && !this.city.isDefault()) {
                    WeatherCache.loadAirQuality(city, forceLoad, false);
                }
            }
        }
    }


    public static void start(BaseActivity activity, City city, AirQuality airQuality) {
        Intent intent = new Intent(activity, AirQualityDetailsActivity.class);
        // Only the city key is passed. shouldSkipSetup looks it up among the saved cities, and if no
        // city matches, the screen closes.
        intent.putExtra("city_param", city.getCityKey());
        // The ad-pending flag is set only when the caller is MainActivity.
        if (activity instanceof MainActivity) {
            AdHelper.setAdPending(true);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        airQualityNames = getResources().getStringArray(R.array.air_quality_name);
        bindViews();
        refreshContent();
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshAirQuality(false);
            }
        }, 500);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.air_quality_detail_layout;
    }

    @Override
    protected boolean shouldSkipSetup(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (null != intent) {
            String cityKey = intent.getStringExtra("city_param");
            if (!TextUtils.isEmpty(cityKey)) {
                // Matches the key against the saved cities; the first match wins.
                for (City city : CityManager.getInstance().getCities()) {
                    if (cityKey.equals(city.getCityKey())) {
                        this.city = city;
                        break;
                    }
                }
            }
            // The city's cached air quality, which may be null; refreshContent handles that case.
            airQuality = city != null ? city.getAirQuality() : null;
        }
        // No saved city has that key, so there is nothing to show.
        if (city == null) {
            finish();
            return true;
        }
        return super.shouldSkipSetup(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        if (cityRecycler.getVisibility() == View.VISIBLE) {
            aqiIcon.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
            cityRecycler.setVisibility(View.GONE);
            aqiListIcon.setVisibility(View.VISIBLE);
        } else if (mapShown) {
            hideMap();
            // Cleared after hideMap starts, so the next back press moves on to the next layer.
            mapShown = false;
        } else if (widgetLayout != null && widgetLayout.getVisibility() == View.VISIBLE) {
            widgetLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fangda) {
            showMap();
        } else if (id == R.id.aqi_icon) {
            if (airQualityLoaded) {
                widgetLayout.setVisibility(View.VISIBLE);
            } else {
                refreshAirQuality(false);
            }
        } else if (id == R.id.web_aqi_widget_layout) {
            widgetLayout.setVisibility(View.GONE);
        } else if (id == R.id.aqi_list) {
            if (cityRecycler.getVisibility() == View.VISIBLE) {
                aqiIcon.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.VISIBLE);
                cityRecycler.setVisibility(View.GONE);
                aqiListIcon.setVisibility(View.VISIBLE);
            } else {
                aqiIcon.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
                cityRecycler.setVisibility(View.VISIBLE);
                aqiListIcon.setVisibility(View.GONE);
                cityListAdapter.setEditMode(true);
                cityListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Redraws the daily charts 300 ms after a configuration change such as a rotation, on the
        // main-loop work scheduled under this key.
        DelayExecutor.executeDelayed("RefreshAirQualityDailyView", new Runnable() {
            @Override
            public void run() {
                dailyView.updateCharts();
            }
        }, 300);
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in initViews, so no further events reach this instance after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(AirQualityResult airQualityResult) {
        AirQuality airQuality = airQualityResult.getAirQuality();
        if (airQualityResult.getCity() != null && airQuality != null) {
            airQualityResult.getCity().setAirQuality(airQuality);
        }
        // Refreshes the list rows 2 s later, and only while the list is showing.
        DelayExecutor.executeDelayed("RefreshCityAqi", new Runnable() {
            @Override
            public void run() {
                if (cityRecycler.getVisibility() == View.VISIBLE) {
                    cityListAdapter.notifyDataSetChanged();
                }
            }
        }, 2000);

        // Only results for the shown city touch the screen. With forceRefresh true, equal data
        // still redraws. With it false, equal data leaves the views as they are and only the
        // spinner stops.
        if (WeatherUtils.isSameCity(airQualityResult.getCity(), city) && airQuality != null) {
            if (forceRefresh || !airQuality.equals(this.airQuality)) {
                this.airQuality = airQuality;
                refreshContent();
                forceRefresh = false;
            }
            // The spinner and the pull-to-refresh indicator stop 500 ms later, whether or not a
            // redraw happened.
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopRotation();
                    aqiIcon.setImageResource(R.drawable.ic_aqi_chart);
                    refreshLayout.setRefreshing(false);
                }
            }, 500);
            airQualityLoaded = true;
        }
    }

    @Subscribe
    public void onEvent(LocationResult locationResult) {
        boolean enable = locationResult.isEnabled();
        City city = locationResult.getCity();
        // A result with location disabled triggers a forced load for that city. An enabled result
        // for the shown city is treated as a failed load, which ends the refresh.
        if (!enable) {
            // Forced load for the result's city; the third argument here is true, unlike the
            // reloads in refreshAirQuality.
            WeatherCache.loadAirQuality(city, true, true);
        } else if (WeatherUtils.isSameCity(city, this.city)) {
            stopRotation();
            aqiIcon.setImageResource(R.drawable.ic_aqi_chart);
            refreshLayout.setRefreshing(false);
            ToastUtil.show(this, R.string.load_failed);
            airQualityLoaded = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                dailyView.setChartWidth(1);
            }
        }, 300);
    }

}
