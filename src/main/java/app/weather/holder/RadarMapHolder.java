/*
 * Card that shows a radar map in a WebView, loaded from a page in the app's assets. The city
 * reaches the page as a JavaScript object named WindyCity. Each load shows the web container and
 * starts a 15-second timer, keyed by the city key, that swaps in the retry view. showRadarMap
 * cancels that timer and reveals the map. retryLoadRadar reloads only while the retry view is
 * showing. A tap on the retry view reloads the map, and any other tap opens WindyActivity.
 */
package app.weather.holder;

import accurate.local.weather.forecast.channel.R;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.prisario.weather.activity.WindyActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.WindyCity;
import com.lb.library.executor.DelayExecutor;

public class RadarMapHolder extends BaseWeatherHolder {

    private WebView webView;
    private View loadingLayout;
    private View noRadarMapView;
    private View radarWebContainer;

    public RadarMapHolder(View itemView) {
        super(itemView);
        title.setText(R.string.radar_map);
        // The map tap area and the retry view both route to onClick.
        itemView.findViewById(R.id.radar_map_click).setOnClickListener(this);
        noRadarMapView = itemView.findViewById(R.id.no_radar_map);
        noRadarMapView.setOnClickListener(this);
        radarWebContainer = itemView.findViewById(R.id.radar_map_web);
        loadingLayout = itemView.findViewById(R.id.loading_layout);
        webView = itemView.findViewById(R.id.web_view);
        configureWebView(webView);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // The cache folder is named cache and sits beside the files directory, under the same
        // parent.
        webSettings.setAppCachePath(webView.getContext().getFilesDir().getParent() + "/cache/");
    }

    @SuppressLint("AddJavascriptInterface")
    private void loadWindy() {

        noRadarMapView.setVisibility(View.GONE);
        radarWebContainer.setVisibility(View.VISIBLE);

        WindyCity windyCity = new WindyCity(city);
        // The localized name replaces whatever name the WindyCity constructor set. The coordinates
        // are narrowed from double to float.
        windyCity.cityName = city.getLocalizedCityName();

        windyCity.latitude = (float) city.getLatitude();
        windyCity.longitude = (float) city.getLongitude();

        // Added before the load, so the page's scripts find the city on this load.
        webView.addJavascriptInterface(windyCity, "WindyCity");
        webView.loadUrl("file:///android_asset/windy/windy.html");

        // Falls back to the retry view if the map has not reported loading within 15 seconds
        DelayExecutor.executeDelayed("LoadRadarFailed-" + city.getCityKey(), new Runnable() {
            @Override
            public void run() {

                // Hides the map container and shows the retry view. retryLoadRadar and a retry tap
                // can then reload.
                noRadarMapView.setVisibility(View.VISIBLE);
                radarWebContainer.setVisibility(View.GONE);
            }
        }, 15000L);
    }

    @Override
    public void bindCity(City city) {
        // Every bind reloads the page and restarts the 15-second timeout. The timeout of the city
        // bound before is cancelled, so it cannot replace this city's map later.
        if (this.city != null) {
            DelayExecutor.cancel("LoadRadarFailed-" + this.city.getCityKey());
        }
        super.bindCity(city);
        loadWindy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.no_radar_map) {
            // Only the retry view reloads the map. The map tap area opens WindyActivity for the
            // bound city.
            loadWindy();
        } else {
            WindyActivity.start(itemView.getContext(), city);
        }
    }

    @Override
    public void updateMoreVisibility() {
        // This card never shows the more button.
        moreView.setVisibility(View.GONE);
    }

    public void showRadarMap() {
        // Must follow bindCity, because the timer key needs the bound city. Cancelling the timer
        // keeps it from replacing a map that is already shown.
        DelayExecutor.cancel("LoadRadarFailed-" + city.getCityKey());
        noRadarMapView.setVisibility(View.GONE);
        radarWebContainer.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        progressBar.hide();
        webView.setVisibility(View.VISIBLE);
    }

    public void retryLoadRadar() {
        // Reloads only after the timeout has shown the retry view. Otherwise this call does
        // nothing.
        if (noRadarMapView.getVisibility() == View.VISIBLE) {
            loadWindy();
        }
    }
}
