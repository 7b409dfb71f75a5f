// Stand-in for the maker's app-wall library (com.prisario.appwall), which cannot be had: only the members the app calls. The wall shows nothing.
package com.prisario.appwall.filter;

import android.app.Activity;

public interface ActivityFilter {
    boolean accept(Activity activity);
}
