/*
 * Loads drawable resources into an ImageView through Glide as blurred, downscaled images, and can
 * trim Glide's memory. Each entry point returns without work when the context is a BaseActivity
 * that has already been destroyed.
 */
package com.prisario.weather.utils;

import android.content.Context;
import android.widget.ImageView;

import app.image.blur.BlurTransform;
import app.data.CityManager;
import app.data.WeatherIconMapper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prisario.weather.base.BaseActivity;
import com.lb.library.ScreenUtils;

public class ImageLoadUtils {

    /**
     * Only BaseActivity contexts are checked. Any other context, including other activities, is
     * treated as alive.
     */
    private static boolean isActivityDestroyed(Context context) {
        if (context instanceof BaseActivity)
            return ((BaseActivity) context).isDestroyed();
        return false;
    }

    public static void loadDefaultImage(ImageView imageView) {
        loadImageResource(imageView, WeatherIconMapper.getImageRes(CityManager.getInstance().getCurrentWeather()));
    }

    public static void loadImageResource(ImageView imageView, int resId) {
        if (isActivityDestroyed(imageView.getContext())) {
            return;
        }
        // The image is decoded at one fifth of the screen size, e.g. 1080x1920 becomes 216x384,
        // and then blurred. RESOURCE caches the transformed result on disk, and dontAnimate shows
        // it without a transition.
        Glide.with(imageView.getContext())
                .load(resId)
                .override(ScreenUtils.getScreenWidth(imageView.getContext()) / 5,
                        ScreenUtils.getScreenHeight(imageView.getContext()) / 5)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(BlurTransform.DEFAULT_INSTANCE)
                .dontAnimate()
                .into(imageView);
    }

    public static void clearGlideMemory(Context context) {
        if (isActivityDestroyed(context)) {
            return;
        }
        Glide.with(context).onLowMemory();
    }
}
