// Stand-in for the maker's ad library (com.prisario.adv), which cannot be had: only the members the app calls. Ads show nothing.
package com.prisario.adv.filter;

import android.app.Activity;

public interface ActivityMatcher {
    boolean matches(Activity activity);
}
