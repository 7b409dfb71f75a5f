// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves: hands on to androidx SwipeRefreshLayout; only the members the app calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Pull-to-refresh over one scrolling child; the header is SwipeRefreshLayout's spinner. */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    // Spelled out: inside this class OnRefreshListener is SwipeRefreshLayout's own.
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener onRefreshListener;
    // Not View.postDelayed: that waits for the view to be attached.
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshLayout setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        onRefreshListener = listener;
        super.setOnRefreshListener(listener == null ? null : new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshListener.onRefresh(SmartRefreshLayout.this);
            }
        });
        return this;
    }

    /**
     * Shows the header after delayed ms (at once when not positive). Unless animationOnly, the
     * refresh listener is called as for a pull. Duration and drag rate only shape the real
     * header's animation.
     */
    public boolean autoRefresh(int delayed, int duration, float dragRate, final boolean animationOnly) {
        runDelayed(new Runnable() {
            @Override
            public void run() {
                setRefreshing(true);
                if (!animationOnly && onRefreshListener != null) {
                    onRefreshListener.onRefresh(SmartRefreshLayout.this);
                }
            }
        }, delayed);
        return true;
    }

    public RefreshLayout finishRefresh() {
        return finishRefresh(0, true);
    }

    public RefreshLayout finishRefresh(boolean success) {
        return finishRefresh(0, success);
    }

    /** Closes the header after delayed ms; success only chooses the real header's last text. */
    @Override
    public RefreshLayout finishRefresh(int delayed, boolean success) {
        runDelayed(new Runnable() {
            @Override
            public void run() {
                setRefreshing(false);
            }
        }, delayed);
        return this;
    }

    private void runDelayed(Runnable runnable, int delayed) {
        if (delayed > 0) {
            handler.postDelayed(runnable, delayed);
        } else {
            runnable.run();
        }
    }
}
