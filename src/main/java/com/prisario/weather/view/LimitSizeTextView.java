/*
 * Takes the text size set at construction as the largest size and, on each measure, rescales from
 * that maximum to fit the offered width before the normal measure runs.
 */
package com.prisario.weather.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView whose one-line text shrinks (down to half its size) when it would be wider than the view may be.
 */
public class LimitSizeTextView extends AppCompatTextView {
    private final float maxTextSize;

    public LimitSizeTextView(Context context) {
        this(context, null);
    }

    public LimitSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
        setMaxLines(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified width gives no limit to fit into, so the size is left as it is.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && maxTextSize > 0) {
            int available = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
            // A copy, so measuring at the maximum size leaves the view's own paint untouched.
            TextPaint paint = new TextPaint(getPaint());
            paint.setTextSize(maxTextSize);
            float textWidth = paint.measureText(getText().toString());
            float size = maxTextSize;
            if (available > 0 && textWidth > available) {
                // Shrinks in proportion to the overflow, floored at half: max 40 px, text 300 px
                // wide and 200 px free give about 26.7 px; 100 px free would give 13.3, raised to
                // 20.
                size = Math.max(maxTextSize / 2, maxTextSize * available / textWidth);
            }
            // setTextSize requests another layout, so it is called only when the size really
            // changes.
            if (size != getTextSize()) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
