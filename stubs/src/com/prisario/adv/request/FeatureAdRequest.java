// Stand-in for the maker's ad library (com.prisario.adv), which cannot be had: only the members the app calls. Ads show nothing.
package com.prisario.adv.request;

import android.app.Activity;

public class FeatureAdRequest extends AdRequest<FeatureAdRequest> {

    public FeatureAdRequest(Activity activity, String group, String feature) {
        super(activity);
    }

    public FeatureAdRequest setInterval(int interval) {
        return this;
    }
}
