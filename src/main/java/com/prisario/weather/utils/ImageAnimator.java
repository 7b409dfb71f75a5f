/*
 * Static helpers that find the animatable drawable of an AnimatedImageView and start or stop it.
 * getAnimatable does the null and type checks for both, so each public method does nothing when
 * there is nothing to animate.
 */
package com.prisario.weather.utils;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import com.prisario.weather.view.AnimatedImageView;

/**
 * Starts and stops the animation of an icon whose drawable is animatable. A null view or a still image is left as it is.
 */
public class ImageAnimator {

    public static void startAnimation(AnimatedImageView view) {
        Animatable animatable = getAnimatable(view);
        // Checking isRunning first means a repeated call while the animation runs makes no second
        // start call.
        if (animatable != null && !animatable.isRunning()) {
            animatable.start();
        }
    }

    public static void stopAnimation(AnimatedImageView view) {
        Animatable animatable = getAnimatable(view);
        if (animatable != null && animatable.isRunning()) {
            animatable.stop();
        }
    }

    private static Animatable getAnimatable(AnimatedImageView view) {
        if (view == null) {
            return null;
        }
        Drawable drawable = view.getDrawable();
        // A drawable that is not animatable, or no drawable at all, gives null, since instanceof
        // is false for null.
        return drawable instanceof Animatable ? (Animatable) drawable : null;
    }
}
