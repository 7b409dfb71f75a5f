/*
 * Static wrappers around a shared ad manager singleton: initAds builds its configuration and
 * registers ad names, choosing the set by theme type, and the show methods hand the manager a
 * request that names one ad and carries a callback. A static adPending flag links setAdPending,
 * the main and exit interstitial methods that clear it, and showAppOpenAdIfPending, which consumes
 * it.
 */
package app.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.utils.ThemeType;
import com.lb.library.LogUtils;

public class AdHelper {

    /**
     * Set through setAdPending and cleared whenever a main or exit interstitial is requested, so a
     * pending app-open ad is not shown after such a request.
     */
    private static boolean adPending;

    public static void handleHideEnterAd(Intent intent) {
        // A null intent and a missing extra both give false, so each call tells the manager
        // explicitly whether to hide the enter ad.
        boolean hideEnterAd = intent != null && intent.getBooleanExtra("key_hide_enter_ad", false);
        com.prisario.adv.AdManager.getInstance().setHideEnterAd(hideEnterAd);
    }

    public static void loadAd(Context context) {
        com.prisario.adv.AdManager.getInstance().loadAd(context);
    }

    public static void showAppOpenAd(Context context) {
        com.prisario.adv.AdManager.getInstance().showEnterAd(context);
    }



    public static void initAds(Context context) {
        com.prisario.appwall.AppWallManager.getInstance().init(context, new com.prisario.appwall.AppWallConfig().setEnabled(false));
        // The integer keys are used as they stand: 6 is turned off, 4 on, and 2 on unless theme
        // type three is active.
        com.prisario.adv.AdConfig builder = new com.prisario.adv.AdConfig()
                .setAdEnabled(6, false)
                .setAdEnabled(4, true)
                .setAdEnabled(2, !ThemeType.isTypeThree())
                .setMainActivityFilter(new com.prisario.appwall.filter.ActivityFilter() {
                    @Override
                    public boolean accept(Activity activity) {
                        return activity instanceof MainActivity;
                    }
                })
                .setActivityMatcher(new com.prisario.adv.filter.ActivityMatcher() {
                    @Override
                    public boolean matches(Activity activity) {
                        return activity instanceof BaseActivity;
                    }
                });
        com.prisario.adv.AdManager.getInstance().init(context, builder);
        // The app-open name is registered only outside theme types three, zero and four; under
        // those themes the manager knows only the four other names.
        if (ThemeType.isTypeThree() || ThemeType.isTypeZero() || ThemeType.isTypeFour()) {
            com.prisario.adv.AdManager.getInstance().registerAds("ADMOB_INTERSTITIAL_MAIN", "ADMOB_BANNER", "ADMOB_INTERSTITIAL_FEATURES", "ADMOB_NATIVE");
        } else {
            com.prisario.adv.AdManager.getInstance().registerAds("ADMOB_INTERSTITIAL_MAIN", "ADMOB_BANNER", "ADMOB_INTERSTITIAL_FEATURES", "ADMOB_NATIVE","ADMOB_APP_OPEN");
        }
        // Test mode is turned on only while LogUtils.debug is true.
        if (LogUtils.debug) {
            com.prisario.adv.AdManager.getInstance().enableTestMode();
        }
    }

    public static void releaseAds(Context context) {
        com.prisario.adv.AdManager.getInstance().release(context);
    }

    public static void setAdPending(boolean adPending) {
        AdHelper.adPending = adPending;
    }

    // ============ Interstitial ads ============

    public static void showMainInterstitial(Activity activity, Runnable showRunnable) {
        // Clearing the pending flag first keeps showAppOpenAdIfPending from showing an app-open ad
        // after this request.
        setAdPending(false);
        com.prisario.adv.AdManager.getInstance().showInterstitial("ADMOB_INTERSTITIAL_MAIN", new com.prisario.adv.request.MainAdRequest(activity)
                .setShowLoading(true)
                .setShowDialog(false)
                .setCallback(showRunnable));
    }

    public static void showExitInterstitial(Activity activity, Runnable showRunnable) {
        setAdPending(false);
        com.prisario.adv.AdManager.getInstance().showInterstitial("ADMOB_INTERSTITIAL_EXIT", new com.prisario.adv.request.ExitAdRequest(activity)
                .setShowLoading(false)
                .setShowDialog(false)
                .setShowToast(false)
                .setFinishActivity(true)
                .setCallback(showRunnable));
        // The manager's exit-ad setting is false once this returns, so it stays off for later
        // calls unless it is set again.
        com.prisario.adv.AdManager.getInstance().setExitAdEnabled(false);
    }

    public static void showFeaturesInterstitial(Activity activity, boolean mainFeature, Runnable showRunnable) {
        com.prisario.adv.AdManager.getInstance().showInterstitial("ADMOB_INTERSTITIAL_FEATURES", new com.prisario.adv.request.FeatureAdRequest(activity, "weather", mainFeature ? "main" : "extra")
                .setShowLoading(false)
                .setShowDialog(false)
                .setInterval(mainFeature ? 3 : 2)
                .setCallback(showRunnable));
    }

    public static void showAppOpenAdIfPending(Activity activity) {
        // Theme type three returns before the flag is read, so under that theme a pending flag
        // stays set.
        if (ThemeType.isTypeThree()) {
            return;
        }
        // The flag is cleared before the ad is shown, so one pending request yields at most one
        // app-open ad.
        if (adPending) {
            adPending = false;
            com.prisario.adv.AdManager.getInstance().showAppOpenAd(activity, null);
        }
    }

}
