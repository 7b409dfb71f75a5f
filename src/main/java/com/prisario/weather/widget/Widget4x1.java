/*
 * Home-screen widget provider that renders a view into a bitmap per instance. onReceive turns the
 * untargeted update and the refresh, city and skin actions into work. updateWidget sizes the
 * instance, makes sure the selected city has weather, draws the content view, and wires the four
 * click targets back to this class. Subclasses override getContentView, getRemoteViewsId and
 * getCurrentClass, so that each draws its own view and receives its own broadcasts.
 */
package com.prisario.weather.widget;

import accurate.local.weather.forecast.channel.R;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import app.data.CityManager;
import app.data.WeatherIntents;
import app.data.WeatherUpdater;
import app.weather.cache.WeatherCache;

import com.prisario.weather.entity.City;
import com.prisario.weather.service.NotificationService;
import com.prisario.weather.utils.WeatherPreferences;
import com.lb.library.ListUtils;

/**
 * 4x1 widget. Draws its content view into a bitmap shown by one ImageView; subclasses give another
 * content view and RemoteViews layout.
 */
public class Widget4x1 extends AppWidgetProvider {
    /**
     * Action strings carried by the click broadcasts built in updateWidget; WidgetCustom4x3
     * handles the refresh and change-city ones too.
     */
    public static final String ACTION_REFRESH = "com.prisario.weather.widget.REFRESH";
    public static final String ACTION_CHANGE_CITY = "com.prisario.weather.widget.CHANGE_CITY";
    public static final String ACTION_CHANGE_SKIN = "com.prisario.weather.widget.CHANGE_SKIN";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // An update that carries ids falls through to super.onReceive, which calls onUpdate with
        // those ids only.
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action) && !intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)) {
            // WidgetUtils.refreshWidget sends the update without ids.
            updateWidgets(context);
        } else if (ACTION_REFRESH.equals(action)) {
            // The finished load refreshes every widget.
            WeatherUpdater.getInstance().loadWeather();
        } else if (ACTION_CHANGE_CITY.equals(action)) {
            changeCity(context);
        } else if (ACTION_CHANGE_SKIN.equals(action)) {
            // The background choice is stored under the provider's class name, so each widget
            // class toggles its own setting.
            WeatherPreferences.getInstance().toggleWidgetBg(getCurrentClass().getName());
            updateWidgets(context);
        } else {
            // Covers deletion, enabling and options changes, which AppWidgetProvider forwards to
            // its own callbacks.
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each instance is sized and drawn separately, since instances can have different sizes.
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // A resize on the home screen redraws the instance at its new size.
        updateWidget(context, appWidgetManager, appWidgetId);
    }

    private void updateWidgets(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Ids are looked up by getCurrentClass, so a subclass redraws only its own instances.
        onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, getCurrentClass())));
    }

    /**
     * Runs on the broadcast's thread: it reads the cache, builds a view and draws a bitmap for the
     * one instance.
     */
    private void updateWidget(Context context, AppWidgetManager manager, int appWidgetId) {
        int[] size = getWidgetSize(context, manager, appWidgetId);
        City city = CityManager.getInstance().getSelectedCity();
        if (city != null) {
            // Fills the city from the cache before drawing. A city with no current weather also
            // starts a network load, whose finish refreshes the widgets, yet this instance is
            // still drawn now with what there is.
            WeatherCache.loadFromCache(city);
            if (city.getCurrentWeather() == null) {
                WeatherUpdater.getInstance().loadWeather();
            }
        }
        // city may be null here; the content view receives it as it is.
        View view = getContentView(context, city, size[0], size[1]);
        RemoteViews views = new RemoteViews(context.getPackageName(), getRemoteViewsId(context, view, size[0], size[1]));
        // Bitmap.createBitmap rejects zero sizes, so a view without a size gets no bitmap and
        // content_image is left unset.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            views.setImageViewBitmap(R.id.content_image, bitmap);
        }
        // A tap anywhere opens the app; the city, skin and refresh targets send broadcasts to this
        // provider class instead.
        views.setOnClickPendingIntent(R.id.widget_root, WeatherIntents.launcherPendingIntent(context));
        views.setOnClickPendingIntent(R.id.widget_city, WeatherIntents.changeCityBroadcast(context, getCurrentClass()));
        views.setOnClickPendingIntent(R.id.widget_skin, WeatherIntents.changeSkinBroadcast(context, getCurrentClass()));
        views.setOnClickPendingIntent(R.id.widget_refresh, WeatherIntents.refreshBroadcast(context, getCurrentClass()));
        // Replaces the instance's whole RemoteViews, so every click intent must be set again on
        // each update, as above.
        manager.updateAppWidget(appWidgetId, views);
    }

    /**
     * The host's size of the widget in px: the portrait or landscape pair of the options, or the
     * provider's minimum size before the host has given options.
     */
    static int[] getWidgetSize(Context context, AppWidgetManager manager, int appWidgetId) {
        // Option sizes are in dp. In portrait the host reports the usable width as the minimum and
        // the height as the maximum, and in landscape the other way round.
        Bundle options = manager.getAppWidgetOptions(appWidgetId);
        boolean land = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        float density = context.getResources().getDisplayMetrics().density;
        // The (int) cast truncates; for example, 250 dp at density 2.75 gives 687 px.
        int width = (int) (options.getInt(land ? AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH : AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) * density);
        int height = (int) (options.getInt(land ? AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT : AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT) * density);
        // A missing option reads as 0, which is the case before the host has reported a size.
        if (width <= 0 || height <= 0) {
            AppWidgetProviderInfo info = manager.getAppWidgetInfo(appWidgetId);
            if (info != null) {
                // AppWidgetProviderInfo sizes are already in px, so they are not scaled by
                // density.
                width = info.minWidth;
                height = info.minHeight;
            }
        }
        // Each side is at least 1 px, even when the provider info is missing too.
        return new int[]{Math.max(1, width), Math.max(1, height)};
    }

    /**
     * Selects the next saved city (after the last comes the first) and redraws every widget and
     * the notification for it.
     */
    static void changeCity(Context context) {
        // Nothing happens with no selected city, or with fewer than two cities to cycle through.
        City selectedCity = CityManager.getInstance().getSelectedCity();
        int count = ListUtils.getSize(CityManager.getInstance().getCities());
        if (selectedCity == null || count < 2) {
            return;
        }
        // With 3 cities and the selected one at index 2, the new index is (2 + 1) % 3 = 0.
        WeatherPreferences.getInstance().setMainIndex((CityManager.getInstance().indexOfCity(selectedCity) + 1) % count);
        WidgetUtils.refreshWidget(context);
        NotificationService.postNotificationUpdate();
    }

    /**
     * The returned view must already have its size when it is returned, because updateWidget draws
     * it only when its width and height are positive.
     */
    public View getContentView(Context context, City city, int width, int height) {
        Widget4x1View view = new Widget4x1View(context);
        view.setCity(city, width, height);
        return view;
    }

    /**
     * The content view is passed so that overriding classes can choose a layout from it; this
     * class always uses widget4x1.
     */
    public int getRemoteViewsId(Context context, View view, int width, int height) {
        return R.layout.widget4x1;
    }

    /**
     * Used for the skin preference key, the id lookup and the click broadcasts; every subclass
     * must override it, or its clicks are sent to this class.
     */
    protected Class<?> getCurrentClass() {
        return Widget4x1.class;
    }
}
