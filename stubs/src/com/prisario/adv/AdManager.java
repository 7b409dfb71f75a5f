// Stand-in for the maker's ad library (com.prisario.adv), which cannot be had: only the members the app calls. Ads show nothing.
package com.prisario.adv;

import android.app.Activity;
import android.content.Context;

import com.prisario.adv.request.AdRequest;

/**
 * Loads and shows no ad. A request that carries a callback has it run at once (it is the user's
 * own action, e.g. opening the screen asked for); an exit request with finish set then finishes
 * its activity.
 */
public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AdConfig config) {
    }

    public void registerAds(String... names) {
    }

    public void enableTestMode() {
    }

    public void release(Context context) {
    }

    public void loadAd(Context context) {
    }

    public void setHideEnterAd(boolean hideEnterAd) {
    }

    public void setExitAdEnabled(boolean enabled) {
    }

    public void showEnterAd(Context context) {
    }

    public void showAppOpenAd(Activity activity, Runnable callback) {
        if (callback != null) {
            callback.run();
        }
    }

    public void showInterstitial(String name, AdRequest<?> request) {
        request.onAdClosed();
    }
}
