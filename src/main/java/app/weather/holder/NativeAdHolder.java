/*
 * The holder loads its container from both onBindExtras and bindCity. The isLoaded check lets only
 * the first of those calls start a load. onDetached removes a loaded ad from RequestManager and
 * from the container. Whenever the container's ad view changes, the bottom margin is set to 8 dp
 * while an ad view is present and to 0 without one.
 */
package app.weather.holder;

import accurate.local.weather.forecast.channel.R;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.prisario.adv.NativeAdsContainer;
import com.prisario.adv.request.RequestManager;
import com.prisario.weather.entity.City;
import com.lb.library.DisplayUtils;
import com.lb.library.LogUtils;

/**
 * Card that hosts a native ad container. It loads an ad on bind and removes a loaded ad when
 * onDetached fires.
 */
public class NativeAdHolder extends BaseWeatherHolder {

    /**
     * The container comes from the item view. Every load, removal and margin change goes through
     * it.
     */
    private NativeAdsContainer adsContainer;

    public NativeAdHolder(View itemView) {
        super(itemView);
        adsContainer = (NativeAdsContainer) itemView.findViewById(R.id.native_ads_container);
        adsContainer.setOnNativeViewChangedListener(new NativeAdsContainer.OnNativeViewChangedListener() {
            @Override
            public void onNativeViewChanged(NativeAdView view) {
                setBottomMargin(view == null ? 0 : 8);
            }
        });
    }

    @Override
    public void onBindExtras() {
        super.onBindExtras();
        loadAd();
    }

    @Override
    public void bindCity(City city) {
        // Only the city is stored. super.bindCity is not called, so an ad card does no base city
        // binding.
        this.city = city;
        loadAd();
    }

    @Override
    public void onDetached() {
        super.onDetached();
        removeAd();
    }

    /**
     * Empty, so an ad card gets no header binding.
     */
    @Override
    public void bindHeader() {

    }

    /**
     * Empty, so an ad card gets no title layout binding.
     */
    @Override
    public void bindTitleLayout() {

    }

    public void loadAd() {
        // This check makes back-to-back calls from onBindExtras and bindCity start at most one
        // load.
        if (adsContainer != null && !adsContainer.isLoaded()) {
            adsContainer.load();
            if (LogUtils.debug) {
                LogUtils.log("JaneDoeLog", "加载NativeAdsContainer hashCode = " + adsContainer.hashCode());
            }
        }
    }

    public void removeAd() {
        // Removal runs only for a loaded container. The container is unregistered from
        // RequestManager before its ad is removed.
        if (adsContainer != null && adsContainer.isLoaded()) {
            RequestManager.remove(adsContainer);
            adsContainer.remove();
            if (LogUtils.debug) {
                LogUtils.log("JaneDoeLog", "移除NativeAdsContainer hashCode = " + adsContainer.hashCode());
            }
        }
    }

    public void setBottomMargin(int bottomMargin) {
        ViewGroup.LayoutParams params = adsContainer.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams;
        // Parent-supplied margin params are reused. Other params are wrapped, which copies their
        // width and height.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
        } else {
            marginLayoutParams = new ViewGroup.MarginLayoutParams(params);
        }
        // Only the bottom margin is set, and the other three become 0. For example, a value of 8
        // becomes 8 dp converted to pixels.
        marginLayoutParams.setMargins(0, 0, 0, DisplayUtils.dpToPx(adsContainer.getContext(), bottomMargin));
        adsContainer.setLayoutParams(marginLayoutParams);
    }

}
