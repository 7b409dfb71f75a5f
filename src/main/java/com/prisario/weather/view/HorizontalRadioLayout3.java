/*
 * Adds to the base radio row a per-index colour table, read through getItemThemeColor, and a
 * second listener type that notifyCheckChanged calls after the base listener. setCheckedIndex goes
 * through check, so a change made in code notifies both listeners, unlike setTitles.
 */
package com.prisario.weather.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A HorizontalRadioLayout whose options each have their own checked colour (e.g. hot for day, cool for night).
 */
public class HorizontalRadioLayout3 extends HorizontalRadioLayout {

    public interface OnCheckChangeListener {
        void onCheckChanged(HorizontalRadioLayout3 view, int checkedIndex);
    }

    private int[] colorList;
    private OnCheckChangeListener onCheckChangeListener;

    public HorizontalRadioLayout3(Context context) {
        super(context);
    }

    public HorizontalRadioLayout3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitles(String[] titles, int checkedIndex) {
        setTextItems(titles, checkedIndex);
    }

    public void setColorList(int[] colorList) {
        this.colorList = colorList;
        // Redraws at once so the checked option takes its new colour.
        updateItems();
    }

    public void setCheckedIndex(int checkedIndex) {
        // Out-of-range indexes and the index already checked are ignored and notify nobody.
        check(checkedIndex);
    }

    public void setOnCheckChangeListener(OnCheckChangeListener onCheckChangeListener) {
        this.onCheckChangeListener = onCheckChangeListener;
    }

    @Override
    protected void notifyCheckChanged(int index) {
        super.notifyCheckChanged(index);
        if (onCheckChangeListener != null) {
            onCheckChangeListener.onCheckChanged(this, index);
        }
    }

    @Override
    protected int getItemThemeColor(int index) {
        // A missing table, or an index past its end, falls back to the theme colour; with two
        // colours, option 2 uses the theme colour.
        if (colorList != null && index >= 0 && index < colorList.length) {
            return colorList[index];
        }
        return super.getItemThemeColor(index);
    }
}
