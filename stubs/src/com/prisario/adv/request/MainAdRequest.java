// Stand-in for the maker's ad library (com.prisario.adv), which cannot be had: only the members the app calls. Ads show nothing.
package com.prisario.adv.request;

import android.app.Activity;

public class MainAdRequest extends AdRequest<MainAdRequest> {

    public MainAdRequest(Activity activity) {
        super(activity);
    }
}
