// Stand-in for the maker's ad library (com.prisario.adv), which cannot be had: only the members the app calls. Ads show nothing.
package com.prisario.adv;

import com.prisario.adv.filter.ActivityMatcher;
import com.prisario.appwall.filter.ActivityFilter;

/** Ad settings; with no ads nothing reads them. */
public class AdConfig {

    public AdConfig setAdEnabled(int type, boolean enabled) {
        return this;
    }

    public AdConfig setMainActivityFilter(ActivityFilter filter) {
        return this;
    }

    public AdConfig setActivityMatcher(ActivityMatcher matcher) {
        return this;
    }
}
