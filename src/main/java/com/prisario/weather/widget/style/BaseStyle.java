/*
 * Builds the RemoteViews for a home-screen weather widget by drawing a style-specific content view
 * into a bitmap and placing it in the content_image view of a layout chosen by widget size.
 * getRemoteViews drives the flow. It wires the click intents, loads cached weather for the
 * selected city, asks the subclass for a layout id and a filled View, and turns that View into a
 * bitmap through getViewBitmap. It then overlays the clock digits with setTime and shows or hides
 * the empty-state panel. Subclasses supply only getLayoutId and getContentView, and use
 * isLandLayout to choose between portrait and landscape layouts.
 */
package com.prisario.weather.widget.style;

import accurate.local.weather.forecast.channel.R;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import app.weather.cache.WeatherCache;
import app.data.CityManager;
import app.data.WeatherIntents;
import app.data.WeatherUpdater;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.NetworkUtils;
import com.prisario.weather.utils.WeatherUnits;
import com.prisario.weather.utils.WeatherUtils;
import com.prisario.weather.widget.WidgetCustom4x3;
import com.prisario.weather.widget.WidgetUtils;
import com.lb.library.ListUtils;
import com.lb.library.LogUtils;
import com.lb.library.ScreenUtils;

/**
 * Renders a style's content view into one bitmap that the widget shows through a single ImageView.
 * The bitmap is kept in mContentBitmap and reused across updates until it is missing, recycled, or
 * a reload is requested.
 */
public abstract class BaseStyle {
    /**
     * Last rendered content image, reused across calls on the same instance. It is replaced when
     * null, recycled or when a reload is requested, and becomes null if drawing fails.
     */
    public Bitmap mContentBitmap;

    /**
     * width and height are the widget size, passed to both getLayoutId and getContentView.
     * reloadBitmap forces a new drawing even when a usable bitmap is cached.
     */
    public RemoteViews getRemoteViews(Context context, int appWidgetId, int width, int height, boolean reloadBitmap) {
        LogUtils.log("DevLog", getClass().getSimpleName() + " AppWidgetId = " + appWidgetId + " width = " + width + " height = " + height);

        RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId(context, width, height));
        City selectedCity = CityManager.getInstance().getSelectedCity();
        views.setOnClickPendingIntent(R.id.widget_root, WeatherIntents.launcherPendingIntent(context));
        // The city and refresh broadcasts are addressed to WidgetCustom4x3 whichever style
        // subclass is rendering.
        views.setOnClickPendingIntent(R.id.widget_city, WeatherIntents.changeCityBroadcast(context, WidgetCustom4x3.class));
        views.setOnClickPendingIntent(R.id.widget_skin, WeatherIntents.widgetStylePendingIntent(context));
        views.setOnClickPendingIntent(R.id.widget_refresh, WeatherIntents.refreshBroadcast(context, WidgetCustom4x3.class));
        views.setOnClickPendingIntent(R.id.widget_empty_refresh, WeatherIntents.refreshBroadcast(context, WidgetCustom4x3.class));
        if (selectedCity != null) {
            // Loading from cache comes before the current-weather check below, so a city with
            // cached data does not start a load, and the content view is drawn with that data.
            WeatherCache.loadFromCache(selectedCity);
        }
        if (selectedCity != null && selectedCity.getCurrentWeather() == null) {
            // This only starts a load; this call still renders whatever the city holds now, and
            // the empty panel below covers the wait.
            WeatherUpdater.getInstance().loadWeather();
        }

        // A new bitmap is drawn only when there is none, the old one was recycled, or
        // reloadBitmap is set. Otherwise the cached one is reused.
        if (mContentBitmap == null || mContentBitmap.isRecycled() || reloadBitmap) {
            View contentView = this.getContentView(context, selectedCity, width, height);
            if (contentView != null) {
                // The view's own laid-out size, set by BaseView.setCity, is used rather than the
                // widget size. A failure inside getViewBitmap leaves mContentBitmap null.
                mContentBitmap = getViewBitmap(context, contentView.getWidth(), contentView.getHeight(), contentView);
                if (LogUtils.debug) {
                    LogUtils.log("DevLog", this.getClass().getSimpleName() + " 获取风格Widget的Bitmap Size = " + WeatherUtils.getBitmapSizeMb(mContentBitmap) + " MB");
                }
            }
        }

        // A null or recycled bitmap is never sent; in that case content_image keeps whatever the
        // layout defines.
        if (mContentBitmap != null && !mContentBitmap.isRecycled()) {
            views.setImageViewBitmap(R.id.content_image, mContentBitmap);
        }
        if (selectedCity != null) {
            if (ListUtils.getSize(selectedCity.getM10DayWeather()) > 0) {
                // The first forecast day is used only for its ISO 8601 time, so the digits show
                // the current time in that day's zone.
                setTime(views, selectedCity.getM10DayWeather().get(0));
            }
        }
        // The empty panel is hidden only when the updater reports getEnabled() as false and the
        // city has current weather. A missing city, missing weather or an enabled updater all show
        // the panel.
        if (!WeatherUpdater.getInstance().getEnabled() && selectedCity != null && selectedCity.getCurrentWeather() != null) {
            views.setViewVisibility(R.id.widget_empty_layout, View.GONE);
        } else {
            setEmptyView(context, views, selectedCity);
        }
        return views;
    }

    /**
     * Shows the empty-state panel with the city name when one exists. The hint is chosen by
     * connectivity: the loading text when online, the no-network text otherwise. Tapping the panel
     * fires the launcher intent.
     */
    private void setEmptyView(Context context, RemoteViews views, City city) {
        views.setViewVisibility(R.id.widget_empty_layout, View.VISIBLE);
        if (city == null || TextUtils.isEmpty(city.getLocalizedCityName())) {
            views.setViewVisibility(R.id.widget_empty_city, View.GONE);
        } else {
            views.setViewVisibility(R.id.widget_empty_city, View.VISIBLE);
            views.setTextViewText(R.id.widget_empty_city, city.getLocalizedCityName());
        }
        views.setTextViewText(R.id.widget_empty_hint, context.getText(NetworkUtils.isNetworkConnected(context)
                ? R.string.getting_your_weather_data : R.string.no_network));
        views.setOnClickPendingIntent(R.id.widget_empty_layout, WeatherIntents.launcherPendingIntent(context));
    }

    /**
     * Must return a View that is already measured and laid out, because its getWidth and getHeight
     * size the bitmap. Returning null keeps the previous bitmap.
     */
    protected abstract View getContentView(Context context, City city, int width, int height);

    /**
     * Called before any weather is loaded, so the choice can depend only on the size and the
     * device configuration.
     */
    protected abstract int getLayoutId(Context context, int width, int height);

    /**
     * Draws the view at its own size, then scales a copy up toward the screen width. In portrait
     * the scale is screenWidth / width; in landscape it is half the screen width over height. A
     * 540-pixel-wide view on a 1080-pixel portrait screen gets scale 2. A landscape screen 2000
     * pixels wide with height 500 gives 2000 / 2 / 500 = 2. The scale is never below 1, so a view
     * wider than the screen is not shrunk.
     */
    public Bitmap getViewBitmap(Context context, int width, int height, View view) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            Matrix matrix = new Matrix();
            float scale;
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                scale = ScreenUtils.getScreenWidth(context) / 2f / height;
            } else {
                scale = ScreenUtils.getScreenWidth(context) / (float) width;
            }
            scale = Math.max(scale, 1);
            matrix.postScale(scale, scale);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Picks the landscape layout when the widget is flatter than the style's background. With
     * width 400 and height 236 the ratio is 0.59. That is below BookView's 0.6 but not below
     * DarkView's 0.5859375, so only the book style switches. On devices whose smallest width is at
     * least 600 and that run below Android M, the device orientation decides instead of the size.
     */
    public boolean isLandLayout(Context context, int width, int height, float backgroundRatio) {
        int smallestScreenWidth = ScreenUtils.getSmallestScreenWidth(context);
        if (smallestScreenWidth >= 600 && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
        return (float) height / (float) width < backgroundRatio;
    }

    /**
     * Sets four digit images from the current time, formatted in the zone of oneDayWeather's ISO
     * time: two images for the hour and two for the minute.
     */
    public void setTime(RemoteViews views, OneDayWeather oneDayWeather) {
        String timeString = oneDayWeather.getIso8601Time();
        // Any exception stops the remaining digit updates silently, so digits already set stay and
        // later ones keep their previous images.
        try {
            int[] hour = WidgetUtils.analysisTimeString(DateTimeUtils.formatHour(System.currentTimeMillis(), timeString));
            // In 12-hour mode a first hour digit of 0 is hidden rather than drawn as a zero.
            if (WeatherUnits.getInstance().is12HourFormat() && hour[0] == 0) {
                views.setViewVisibility(R.id.hour_left, View.GONE);
            } else {
                views.setViewVisibility(R.id.hour_left, View.VISIBLE);
                views.setImageViewResource(R.id.hour_left, WidgetUtils.getWidgetTimeImage(hour[0]));
            }
            views.setImageViewResource(R.id.hour_right, WidgetUtils.getWidgetTimeImage(hour[1]));
            int[] minute = WidgetUtils.analysisTimeString(DateTimeUtils.formatMinute(System.currentTimeMillis(), timeString));
            views.setImageViewResource(R.id.minute_left, WidgetUtils.getWidgetTimeImage(minute[0]));
            views.setImageViewResource(R.id.minute_right, WidgetUtils.getWidgetTimeImage(minute[1]));
        } catch (Exception e) {
            // 捕获异常
        }
    }
}
