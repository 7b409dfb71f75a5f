// Stand-in for the maker's ad library (com.prisario.adv), which cannot be had: only the members the app calls. Ads show nothing.
package com.prisario.adv.request;

import com.prisario.adv.NativeAdsContainer;

public class RequestManager {

    /** Drops a container's pending native request; with no ads there is none. */
    public static void remove(NativeAdsContainer container) {
    }
}
