// Stand-in for the maker's app-wall library (com.prisario.appwall), which cannot be had: only the members the app calls. The wall shows nothing.
package com.prisario.appwall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** The menu's app-wall entry; with no wall it stays hidden. */
public class AppWallSidebarAnimLayout extends FrameLayout {

    public AppWallSidebarAnimLayout(Context context) {
        this(context, null);
    }

    public AppWallSidebarAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }
}
