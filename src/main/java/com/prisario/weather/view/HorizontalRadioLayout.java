/*
 * Lays out options as equal-width children; setTextItems or setIconItems rebuild them, and
 * updateItems redraws every option from checkedIndex and the colour fields, so each setter calls
 * it after changing state. A tap goes onClick, then check, then updateItems, then
 * notifyCheckChanged. Subclasses change the checked colour through getItemThemeColor and add
 * listeners through notifyCheckChanged.
 */
package com.prisario.weather.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.library.DisplayUtils;

import accurate.local.weather.forecast.channel.R;

/**
 * A row of options (texts or icons) of which one is checked; the checked one lies on the theme colour. A tap checks
 * an option and tells the listener when the checked option changed.
 */
public class HorizontalRadioLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Called only from notifyCheckChanged, after the newly checked option has been redrawn.
     */
    public interface CheckChangeListener {
        void onCheckChanged(HorizontalRadioLayout view, int checkedIndex);
    }

    private int themeColor;
    private int textSelectedColor = 0xFFFFFFFF;
    private int textUnselectColor = 0xFF9E9E9E;
    /**
     * Index of the checked option; it may lie outside the children, for example -1, and then no
     * option is drawn as checked.
     */
    private int checkedIndex;
    private CheckChangeListener checkChangeListener;
    /**
     * Kept so setThemeColor can recolour the outline stroke later.
     */
    private final GradientDrawable frame;

    public HorizontalRadioLayout(Context context) {
        this(context, null);
    }

    public HorizontalRadioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        themeColor = context.getResources().getColor(R.color.app_theme_color);
        // An outline in the theme colour until a caller sets another background.
        frame = new GradientDrawable();
        frame.setCornerRadius(DisplayUtils.dpToPx(context, 4));
        frame.setStroke(DisplayUtils.dpToPx(context, 1), themeColor);
        setBackground(frame);
    }

    public void setTextItems(String[] items, int checkedIndex) {
        // Old options are dropped before the new ones are added, so indexes always count from the
        // first new item.
        removeAllViews();
        for (String item : items) {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setMaxLines(1);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView.setText(item);
            addItem(textView);
        }
        // Set directly rather than through check, so no listener is told and an out-of-range index
        // is kept as given.
        this.checkedIndex = checkedIndex;
        updateItems();
    }

    public void setIconItems(int[] drawableIds, int checkedIndex) {
        removeAllViews();
        // 6 dp inner padding on every side for icons; addItem then raises the left and right to at
        // least 10 dp.
        int padding = DisplayUtils.dpToPx(getContext(), 6);
        for (int drawableId : drawableIds) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setImageResource(drawableId);
            addItem(imageView);
        }
        this.checkedIndex = checkedIndex;
        updateItems();
    }

    private void addItem(View item) {
        int padding = DisplayUtils.dpToPx(getContext(), 10);
        // Side padding becomes at least 10 dp, keeping a larger one the view already has; an icon
        // with 6 dp all round ends with 10 dp sides and 6 dp top and bottom.
        item.setPadding(Math.max(padding, item.getPaddingLeft()), item.getPaddingTop(), Math.max(padding, item.getPaddingRight()), item.getPaddingBottom());
        item.setOnClickListener(this);
        // Width 0 with weight 1 shares the row's width equally among all options.
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
        // setStroke takes the width together with the colour, so the 1 dp width is given again.
        frame.setStroke(DisplayUtils.dpToPx(getContext(), 1), themeColor);
        updateItems();
    }

    public void setTextSelectedColor(int textSelectedColor) {
        this.textSelectedColor = textSelectedColor;
        updateItems();
    }

    public void setTextUnselectColor(int textUnselectColor) {
        this.textUnselectColor = textUnselectColor;
        updateItems();
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    public void setOnCheckChangeListener(CheckChangeListener checkChangeListener) {
        this.checkChangeListener = checkChangeListener;
    }

    @Override
    public void onClick(View v) {
        // indexOfChild gives the tapped option's position; check ignores -1 and the option already
        // checked.
        check(indexOfChild(v));
    }

    /**
     * Checks the option; the listeners hear of it only when it is another one than before.
     */
    protected void check(int index) {
        // Out-of-range indexes and a tap on the checked option change nothing and notify nobody.
        if (index < 0 || index >= getChildCount() || index == checkedIndex) {
            return;
        }
        checkedIndex = index;
        // Redraw before notifying, so a listener that reads the views sees the new state.
        updateItems();
        notifyCheckChanged(index);
    }

    protected void notifyCheckChanged(int index) {
        if (checkChangeListener != null) {
            checkChangeListener.onCheckChanged(this, index);
        }
    }

    /**
     * Hook for per-option colours; the base gives every option the same theme colour.
     */
    protected int getItemThemeColor(int index) {
        return themeColor;
    }

    protected void updateItems() {
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            boolean checked = i == checkedIndex;
            item.setSelected(checked);
            if (checked) {
                // A new rounded fill is made for each checked option on every redraw, so no two
                // options share one drawable.
                GradientDrawable background = new GradientDrawable();
                background.setCornerRadius(DisplayUtils.dpToPx(getContext(), 4));
                background.setColor(getItemThemeColor(i));
                item.setBackground(background);
            } else {
                item.setBackground(null);
            }
            // Text options change their text colour; any other view is dimmed to half opacity when
            // not checked.
            if (item instanceof TextView) {
                ((TextView) item).setTextColor(checked ? textSelectedColor : textUnselectColor);
            } else {
                item.setAlpha(checked ? 1f : 0.5f);
            }
        }
    }
}
