/*
 * Image view that remembers the last resource id it was given, so binding the same icon again
 * leaves the current drawable in place.
 */
package com.prisario.weather.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view of the weather icons; ImageAnimator starts and stops the icon's animation.
 */
public class AnimatedImageView extends AppCompatImageView {
    /**
     * Last id passed to setImageResource; 0 until the first change.
     */
    private int imageResource;

    public AnimatedImageView(Context context) {
        super(context);
    }

    public AnimatedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the drawable only when it changes, so a running animation of the same icon goes on.
     */
    public void setImageResourceEx(int resId) {
        // The null check sets the id again when the view has no drawable, for example on a first
        // call with id 0.
        if (resId != imageResource || getDrawable() == null) {
            imageResource = resId;
            setImageResource(resId);
        }
    }
}
