/*
 * Keeps the app's locale in step with one setting: English when the Callback asks for it,
 * otherwise the device's locale. Activities pass each base context through attachBaseContext and
 * report create, resume, configuration change and destroy. The class then updates resources, also
 * sets the JVM default locale, and records the locale each activity was made under. On resume, an
 * activity whose recorded locale no longer matches is recreated. apply does the same at once after
 * the setting changes.
 */
package lib.app.locale;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The app's locale: English when the callback asks for it, otherwise the system's. Contexts and
 * resources of the application and of each activity are kept on that locale.
 */
public class CurrentLocale {

    /**
     * Read on every getLocale call, so a changed answer takes effect the next time resources are
     * updated.
     */
    public interface Callback {
        boolean isUseEnglish();
    }

    /**
     * Without a callback, the system locale is always used.
     */
    private static Callback callback;
    /**
     * The locale each living activity was built under.
     */
    private static final Map<Activity, Locale> activityLocales = new WeakHashMap<>();

    public static void setCallback(Callback callback) {
        CurrentLocale.callback = callback;
    }

    public static Locale getLocale() {
        if (callback != null && callback.isUseEnglish()) {
            return Locale.ENGLISH;
        }
        return getSystemLocale();
    }

    /**
     * Resources.getSystem is not affected by the app's own updateConfiguration calls, so it still
     * gives the device setting; an empty locale list falls back to the JVM default.
     */
    private static Locale getSystemLocale() {
        Configuration config = Resources.getSystem().getConfiguration();
        return config.getLocales().isEmpty() ? Locale.getDefault() : config.getLocales().get(0);
    }

    /**
     * Wraps the base context of an activity so its resources follow the app's locale.
     */
    public static Context attachBaseContext(Context base) {
        // Copies the configuration first, so the base context's own configuration is left
        // unchanged.
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(getLocale());
        return base.createConfigurationContext(config);
    }

    /**
     * The system resets the configuration on changes such as rotation, so the locale is applied
     * again.
     */
    public static void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
        updateResources(application.getResources());
    }

    /**
     * Updates the application's resources before the activity's, then records the locale this
     * activity now uses for onActivityResume.
     */
    public static void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        updateResources(activity.getApplication().getResources());
        updateResources(activity.getResources());
        activityLocales.put(activity, getLocale());
    }

    public static void onActivityConfigurationChanged(Activity activity, Configuration newConfig) {
        // A configuration change can bring back the system locale on the activity's resources.
        updateResources(activity.getResources());
    }

    /**
     * An activity left under another locale (the setting changed meanwhile) is recreated.
     */
    public static void onActivityResume(Activity activity) {
        Locale locale = activityLocales.get(activity);
        if (locale != null && !locale.equals(getLocale())) {
            activity.recreate();
        }
    }

    /**
     * Optional, thanks to the weak keys, but it drops the entry at once.
     */
    public static void onActivityDestroy(Activity activity) {
        activityLocales.remove(activity);
    }

    /**
     * Applies a changed setting at once: the application's resources, then the activity anew.
     */
    public static void apply(Activity activity) {
        updateResources(activity.getApplication().getResources());
        updateResources(activity.getResources());
        activity.recreate();
    }

    /**
     * Sets the JVM default too, so Locale.getDefault formatting follows the setting. The
     * configuration is updated only when its first locale differs, which skips needless work on
     * every call.
     */
    private static void updateResources(Resources res) {
        Locale locale = getLocale();
        Locale.setDefault(locale);
        Configuration config = res.getConfiguration();
        if (!locale.equals(config.getLocales().get(0))) {
            config.setLocale(locale);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }
}
