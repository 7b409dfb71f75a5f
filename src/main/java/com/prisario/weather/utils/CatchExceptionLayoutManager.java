/*
 * Grid layout manager whose only change is a wrapper around onLayoutChildren. An
 * IndexOutOfBoundsException from the normal layout pass is logged and swallowed, which leaves that
 * pass unfinished.
 */
package com.prisario.weather.utils;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.LogUtils;

/**
 * GridLayoutManager that drops the RecyclerView's inconsistency errors (list changed while it was being laid out)
 * instead of crashing; the next layout shows the list as it is then.
 */
public class CatchExceptionLayoutManager extends GridLayoutManager {

    public CatchExceptionLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught, so any other error thrown during layout still
        // propagates.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtils.log("CatchExceptionLayoutManager: " + e);
        }
    }
}
