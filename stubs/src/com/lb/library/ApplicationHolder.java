// Stand-in for the maker's utility library (com.lb.library), which cannot be had: only the members the app calls.
package com.lb.library;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the Application for code without a Context and, once attached, tracks the started
 * activities (top activity, finishing all on exit).
 */
public class ApplicationHolder implements Application.ActivityLifecycleCallbacks {

    private static final ApplicationHolder INSTANCE = new ApplicationHolder();

    private final List<Activity> activities = new ArrayList<>();
    private Application application;
    private boolean attached;
    private boolean debug;

    public static ApplicationHolder getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        if (application != null) {
            this.application = application;
        }
    }

    /** init, then registers the activity tracking once. */
    public void attach(Application application) {
        init(application);
        if (!attached && this.application != null) {
            attached = true;
            this.application.registerActivityLifecycleCallbacks(this);
        }
    }

    public Application getApplication() {
        return application;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }


    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void exitApp() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The resumed one is the top one.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
