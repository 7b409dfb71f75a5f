/*
 * Common base for the app's activities. `onCreate` applies the theme before `super.onCreate`, then
 * sets up locale, font scale and the app wall. Unless `shouldSkipSetup` returns true, it
 * optionally runs `StartupChecker` and then calls `setupLayout`. `setupLayout` inflates the
 * subclass layout, fills the background views and only then calls the subclass's `initViews`.
 * `startActionActivity` maps six action strings to screens. A private `destroyed` flag is set by
 * `finish` and `onDestroy` and cleared by `onCreate` and `onResume`, and `isDestroyed` reports it.
 */
package com.prisario.weather.base;

import accurate.local.weather.forecast.channel.R;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import lib.app.locale.CurrentLocale;
import app.core.weather.module.theme.ThemeColors;

import com.prisario.appwall.AppWallConfig;
import com.prisario.appwall.AppWallManager;
import com.prisario.weather.activity.AlertActivity;
import com.prisario.weather.activity.CurrentWeatherActivity;
import com.prisario.weather.activity.DaysWeatherActivity;
import com.prisario.weather.activity.EditCityActivity;
import com.prisario.weather.activity.HoursWeatherActivity;
import com.prisario.weather.activity.WidgetStyleActivity;
import com.prisario.weather.utils.AppLifecycle;
import com.prisario.weather.utils.ImageLoadUtils;
import com.prisario.weather.utils.StartupChecker;
import com.prisario.weather.utils.WeatherPreferences;
import com.prisario.weather.utils.WeatherUnits;
import com.lb.library.ApplicationHolder;
import com.lb.library.permission.PermissionUtils;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements PermissionUtils.PermissionCallbacks {

    /**
     * Fine and coarse location, as one array for permission requests.
     */
    public static final String[] LOCATION_PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    public ImageView backgroundBlurView;
    public ImageView backgroundColorView;
    public String intentAction;
    protected View rootView;
    /**
     * True from `finish` or `onDestroy` until the next `onCreate` or `onResume`.
     */
    private boolean destroyed;


    static {
        // Runs once per process when the class loads, letting vector drawables be used from
        // resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public BaseActivity() {
    }

    protected abstract void initViews(View view, Bundle bundle);

    protected abstract int getLayoutId();

    // Opens the screen that belongs to a supported action
    public void startActionActivity(String action) {
        // Null, empty or unknown actions start nothing.
        if (!this.isSupportedAction(action)) {
            return;
        }
        Intent intent;
        // Each case sets the action on the new intent, so the target screen can read which action
        // opened it.
        switch (action) {
            case "com.prisario.weather.ACTION_EDIT_CITY":
                intent = new Intent(this, EditCityActivity.class);
                intent.setAction(action);
                break;
            case "com.prisario.weather.ACTION_WIDGET_STYLE":
                intent = new Intent(this, WidgetStyleActivity.class);
                intent.setAction(action);
                break;
            case "com.prisario.weather.ACTION_ALERT_CITY":
                intent = new Intent(this, AlertActivity.class);
                intent.setAction(action);
                // The alert screen gets the city, alert and next-alert-city extras from this
                // activity's intent; if reading them throws, it opens without them.
                try {
                    intent.putExtra("city_param", getIntent().getSerializableExtra("city_param"));
                    intent.putExtra("key_alert", getIntent().getSerializableExtra("key_alert"));
                    intent.putExtra("key_next_alert_city", getIntent().getSerializableExtra("key_next_alert_city"));
                } catch (Exception e) {
                }
                break;
            case "com.prisario.weather.ACTION_CURRENT_WEATHER":
                intent = new Intent(this, CurrentWeatherActivity.class);
                intent.setAction(action);
                break;
            case "com.prisario.weather.ACTION_DAILY_WEATHER":
                intent = new Intent(this, DaysWeatherActivity.class);
                intent.setAction(action);
                break;
            case "com.prisario.weather.ACTION_HOURLY_WEATHER":
                intent = new Intent(this, HoursWeatherActivity.class);
                intent.setAction(action);
                break;
            default:
                // This case cannot be reached while this switch and `isSupportedAction` list the
                // same six actions, so a new action must be added to both.
                intent = null;
                break;
        }
        // Any failure to start the screen is swallowed, so the caller gets no signal.
        try {
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    public void setupLayout(Bundle savedInstanceState) {
        rootView = getLayoutInflater().inflate(getLayoutId(), null);
        // Layouts without these IDs leave the fields null, which `blurBackground` and
        // `applyBackground` check for.
        backgroundBlurView = rootView.findViewById(R.id.background_blur);
        backgroundColorView = rootView.findViewById(R.id.background_color);
        setContentView(rootView);
        // The background is applied before `initViews`, so subclasses see `rootView` and both
        // background views already set.
        blurBackground();
        initViews(rootView, savedInstanceState);
    }

    /**
     * Returning true stops `onCreate` before the startup check and before any layout is set.
     */
    protected boolean shouldSkipSetup(Bundle savedInstanceState) {
        return false;
    }

    public boolean isSupportedAction(String action) {
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        return action.equals("com.prisario.weather.ACTION_CURRENT_WEATHER")
                || action.equals("com.prisario.weather.ACTION_HOURLY_WEATHER")
                || action.equals("com.prisario.weather.ACTION_DAILY_WEATHER")
                || action.equals("com.prisario.weather.ACTION_WIDGET_STYLE")
                || action.equals("com.prisario.weather.ACTION_EDIT_CITY")
                || action.equals("com.prisario.weather.ACTION_ALERT_CITY");
    }

    protected boolean needsStartupCheck() {
        return true;
    }

    protected void blurBackground() {
        // Checks the activity's own `destroyed` flag, so calls after `finish` do nothing.
        if (isDestroyed()) {
            return;
        }
        if (backgroundBlurView != null) {
            ImageLoadUtils.loadDefaultImage(backgroundBlurView);
        }
        applyBackground();
    }

    public int getBackgroundColor() {
        return ThemeColors.getBackgroundColor();
    }

    public int getBackgroundResource() {
        return 0;
    }

    public void applyBackground() {
        if (backgroundColorView == null) {
            return;
        }
        int color = getBackgroundColor();
        // A colour of 0 means none, so the resource is tried next. With the default resource also
        // 0, the view is left as the layout made it.
        if (color != 0) {
            backgroundColorView.setBackgroundColor(color);
            return;
        }
        int resource = getBackgroundResource();
        if (resource != 0) {
            backgroundColorView.setBackgroundResource(resource);
        }
    }

    public void enableCutoutMode() {
        // Only API 28 and later have cutout modes; short-edges mode lets content draw into the
        // cutout area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window window = getWindow();
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attrs);
        }
    }

    public void applyTheme() {
        boolean useEnglish = WeatherPreferences.getInstance().isUseEnglish();
        // Called before `super.onCreate`, so the theme is in place before any view is inflated.
        setTheme(useEnglish ? R.style.AppThemeLTR : R.style.AppTheme);
    }

    public void applyFontScale() {
        Resources res = getResources();
        Configuration config = res.getConfiguration();
        // Overrides the system font scale with the app's own; `MyApplication` keeps the system
        // value in `WeatherUnits.scale`.
        config.fontScale = WeatherUnits.getInstance().getFontScale();
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every activity starts from a context wrapped by `CurrentLocale`.
        super.attachBaseContext(CurrentLocale.attachBaseContext(newBase));
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void finish() {
        // The flag is set before the framework's `onDestroy`, so `isDestroyed` is already true
        // while the activity is finishing.
        destroyed = true;
        super.finish();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    @Override
    public boolean isDestroyed() {
        // Reports the activity's own flag, not the framework's state.
        return destroyed;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        CurrentLocale.onActivityConfigurationChanged(this, newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyTheme();
        super.onCreate(savedInstanceState);
        // The holder is initialised again from each activity, alongside `MyApplication`.
        ApplicationHolder.getInstance().init(getApplication());
        CurrentLocale.onActivityCreate(this, savedInstanceState);
        applyFontScale();
        AppWallManager.getInstance().onActivityCreate(this, new AppWallConfig().setEnabled(false));
        // Cleared here so a flag left set by an earlier `finish` does not carry over.
        destroyed = false;
        if (shouldSkipSetup(savedInstanceState)) {
            return;
        }
        if (needsStartupCheck()) {
            new StartupChecker().check(this);
        }
        // Runs after the startup check has been started; subclass views exist only from this point
        // on.
        setupLayout(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Releases image-loader memory held for this activity before the locale hook and before
        // the flag is set.
        ImageLoadUtils.clearGlideMemory(this);
        CurrentLocale.onActivityDestroy(this);
        destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLifecycle.onActivityPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes this activity as the callbacks object; both callback methods here are empty, so
        // subclasses override what they need.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        // Cleared before `super.onResume`, so `isDestroyed` is false again once the activity is
        // back in the foreground.
        destroyed = false;
        CurrentLocale.onActivityResume(this);
        super.onResume();
    }
}
