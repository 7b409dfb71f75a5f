// Stand-in for the maker's ad library (com.prisario.adv), which cannot be had: only the members the app calls. Ads show nothing.
package com.prisario.adv.request;

import android.app.Activity;

/** What to do around an interstitial; with no ad, onAdClosed runs at once. */
public abstract class AdRequest<T extends AdRequest<T>> {

    protected final Activity activity;
    private Runnable callback;

    protected AdRequest(Activity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    public T setShowLoading(boolean showLoading) {
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setShowDialog(boolean showDialog) {
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setCallback(Runnable callback) {
        this.callback = callback;
        return (T) this;
    }

    public void onAdClosed() {
        if (callback != null) {
            callback.run();
        }
    }
}
