// Stand-in for the maker's ad library (com.prisario.adv), which cannot be had: only the members the app calls. Ads show nothing.
package com.prisario.adv.request;

import android.app.Activity;

/** With finish set, the activity is finished after the callback. */
public class ExitAdRequest extends AdRequest<ExitAdRequest> {

    private boolean finishActivity;

    public ExitAdRequest(Activity activity) {
        super(activity);
    }

    public ExitAdRequest setShowToast(boolean showToast) {
        return this;
    }

    public ExitAdRequest setFinishActivity(boolean finishActivity) {
        this.finishActivity = finishActivity;
        return this;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        if (finishActivity && activity != null) {
            activity.finish();
        }
    }
}
