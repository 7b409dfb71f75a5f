/*
 * Provider for the customisable 4x3 widget; all drawing is left to WidgetStyleManager, which
 * builds the RemoteViews for each instance. Updates with no ids and the minute tick redraw every
 * instance, optionally keeping the drawn content. Refresh and city changes reuse Widget4x1's
 * actions and its changeCity; this provider handles no skin action.
 */
package com.prisario.weather.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.data.WeatherUpdater;

import com.prisario.weather.widget.style.WidgetStyleManager;

/**
 * 4x3 widget in the style chosen in WidgetStyleActivity, with a clock redrawn every minute.
 */
public class WidgetCustom4x3 extends AppWidgetProvider {
    /**
     * Sent for the clock; the sender decides through KEY_RELOAD_BITMAP_ENABLE whether the content
     * is drawn again.
     */
    public static final String ACTION_REFRESH_TIME = "com.prisario.weather.widget.REFRESH_TIME";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ((AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action) && !intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS))
                || ACTION_REFRESH_TIME.equals(action)) {
            // WidgetUtils.refreshWidget and the minute tick send no ids; the tick keeps the drawn
            // content and only sets the clock.
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // A missing reload extra counts as true, so a plain update draws the content again.
            updateWidgets(context, manager, manager.getAppWidgetIds(new ComponentName(context, WidgetCustom4x3.class)),
                    intent.getBooleanExtra(WidgetUtils.KEY_RELOAD_BITMAP_ENABLE, true));
        } else if (Widget4x1.ACTION_REFRESH.equals(action)) {
            // The finished load refreshes every widget.
            WeatherUpdater.getInstance().loadWeather();
        } else if (Widget4x1.ACTION_CHANGE_CITY.equals(action)) {
            // Moves to the next city and refreshes every widget and the notification.
            Widget4x1.changeCity(context);
        } else {
            // Also handles updates that carry ids, which AppWidgetProvider passes to onUpdate.
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // A system update always redraws the content.
        updateWidgets(context, appWidgetManager, appWidgetIds, true);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // A new size may need the other layout; the drawn content stays.
        updateWidgets(context, appWidgetManager, new int[]{appWidgetId}, false);
    }

    /**
     * reloadBitmap is passed as true for the first id at most; an empty array updates nothing and
     * draws nothing.
     */
    private void updateWidgets(Context context, AppWidgetManager manager, int[] appWidgetIds, boolean reloadBitmap) {
        for (int i = 0; i < appWidgetIds.length; i++) {
            int[] size = Widget4x1.getWidgetSize(context, manager, appWidgetIds[i]);
            // The content is drawn once per call and shared by all instances.
            manager.updateAppWidget(appWidgetIds[i], WidgetStyleManager.getInstance().getRemoteViews(context, size[0], size[1],
                    appWidgetIds[i], reloadBitmap && i == 0));
        }
    }
}
