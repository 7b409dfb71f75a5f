// Stand-in for the maker's ad library (com.prisario.adv), which cannot be had: only the members the app calls. Ads show nothing.
package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAdView;

/** Holds a native ad view; no ad is ever loaded, so it stays empty. */
public class NativeAdsContainer extends FrameLayout {

    public interface OnNativeViewChangedListener {
        void onNativeViewChanged(NativeAdView view);
    }

    private OnNativeViewChangedListener listener;

    public NativeAdsContainer(Context context) {
        super(context);
    }

    public NativeAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnNativeViewChangedListener(OnNativeViewChangedListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return false;
    }

    public void load() {
    }

    public void remove() {
        removeAllViews();
        if (listener != null) {
            listener.onNativeViewChanged(null);
        }
    }
}
