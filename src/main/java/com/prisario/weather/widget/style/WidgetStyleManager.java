/*
 * Keeps one process-wide instance that maps the widget style index stored in WeatherPreferences to
 * a BaseStyle, and delegates RemoteViews building to that style. The style object is cached
 * together with its index. It is rebuilt only when the stored index changes or no style exists
 * yet.
 */
package com.prisario.weather.widget.style;

import android.content.Context;
import android.widget.RemoteViews;

import com.prisario.weather.utils.WeatherPreferences;

public class WidgetStyleManager {
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile WidgetStyleManager singleton;
    private BaseStyle mBaseStyle = null;
    /**
     * Starts at -1, and mBaseStyle starts null, so the first getRemoteViews call always goes
     * through the switch.
     */
    private int mSelectedIndex = -1;

    private WidgetStyleManager() {
    }

    public static WidgetStyleManager getInstance() {
        if (singleton == null) {
            synchronized (WidgetStyleManager.class) {
                if (singleton == null) {
                    singleton = new WidgetStyleManager();
                }
            }
        }
        return singleton;
    }

    public RemoteViews getRemoteViews(Context context, int widgetWidth, int widgetHeight, int appWidgetId, boolean reloadBitmap) {
        int selectedIndex = WeatherPreferences.getInstance().getWidgetStyle();
        if (mSelectedIndex != selectedIndex || mBaseStyle == null) {
            mSelectedIndex = selectedIndex;
            // Indexes 0 to 11 each map to one style. Any other index matches no case, so the
            // previous style is kept while mSelectedIndex still records the new index.
            switch (selectedIndex) {
                case 0:
                    mBaseStyle = new NaturalStyle();
                    break;
                case 1:
                    mBaseStyle = new TownIllustrationStyle();
                    break;
                case 2:
                    mBaseStyle = new SunsetGlowStyle();
                    break;
                case 3:
                    mBaseStyle = new LucencyStyle();
                    break;
                case 4:
                    mBaseStyle = new DarkStyle();
                    break;
                case 5:
                    mBaseStyle = new MetalStyle();
                    break;
                case 6:
                    mBaseStyle = new River3DStyle();
                    break;
                case 7:
                    mBaseStyle = new Technology1Style();
                    break;
                case 8:
                    mBaseStyle = new JapaneseStyle();
                    break;
                case 9:
                    mBaseStyle = new BookStyle();
                    break;
                case 10:
                    mBaseStyle = new GradientStyle();
                    break;
                case 11:
                    mBaseStyle = new Technology2Style();
                    break;
            }
        }

        // Covers an out-of-range index on the first call. Once TownIllustrationStyle is set here,
        // mBaseStyle is non-null, so later calls with that same index keep it.
        if (mBaseStyle == null) {
            mBaseStyle = new TownIllustrationStyle();
        }
        // BaseStyle.getRemoteViews takes appWidgetId before the width and height, unlike this
        // method's own parameter order.
        return mBaseStyle.getRemoteViews(context, appWidgetId, widgetWidth, widgetHeight, reloadBitmap);
    }

    /**
     * Null until getRemoteViews has been called at least once.
     */
    public BaseStyle getSelectStyle() {
        return mBaseStyle;
    }
}
