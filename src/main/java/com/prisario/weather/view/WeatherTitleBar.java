/*
 * Subclasses give a column count and a chart; the constructor stacks the cell row over the chart
 * inside this scroll view. setItems rebuilds the cells through createCell, passes the list to
 * setChartData and then redraws the highlight. weatherIndex is the single selected cell, shared by
 * setWeatherIndex, onClick and updateSelection; only taps notify the listener.
 * setTempChartAnimation takes app bar offsets.
 */
package com.prisario.weather.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.library.DisplayUtils;
import com.lb.library.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Collapsing header of the hourly and daily screens: a row of cells (one per hour or day, the selected one
 * highlighted) over a temperature chart of the same column width, scrolled together. A tap on a cell selects it.
 */
public abstract class WeatherTitleBar<T> extends HorizontalScrollView implements View.OnClickListener {

    public interface OnHoursCheckListener {
        void onHoursChecked(int index);
    }

    /**
     * Screen width divided by the columns per screen, e.g. 1080 px / 6 = 180 px per hour; integer
     * division drops the remainder.
     */
    protected final int columnWidth;
    /**
     * Copy of the last list given to setItems; the cells and the chart are built from it.
     */
    protected final List<T> items = new ArrayList<>();
    private final LinearLayout cellRow;
    private final View chart;
    /**
     * -1 means no cell is selected until setWeatherIndex or a tap; setItems does not reset it.
     */
    private int weatherIndex = -1;
    private OnHoursCheckListener checkListener;

    protected WeatherTitleBar(Context context, AttributeSet attrs, int columnsPerScreen, View chart) {
        super(context, attrs);
        // Left to right in every locale, so the cells keep the chart's column order.
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        columnWidth = ScreenUtils.getScreenWidth(context) / columnsPerScreen;
        this.chart = chart;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        cellRow = new LinearLayout(context);
        cellRow.setOrientation(LinearLayout.HORIZONTAL);
        // Both rows wrap their content, so the scroll width comes from the fixed cell widths and
        // the chart's own measure.
        content.addView(cellRow, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        content.addView(chart, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * One cell of the row for the item at index.
     */
    protected abstract View createCell(T item, int index);

    /**
     * Hands the items to the chart (its column width is set first).
     */
    protected abstract void setChartData(List<T> items);

    protected void setItems(List<T> list) {
        items.clear();
        // A null list leaves no items, so the row is emptied and the chart gets an empty list.
        if (list != null) {
            items.addAll(list);
        }
        cellRow.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            View cell = createCell(items.get(i), i);
            cell.setOnClickListener(this);
            // A fixed column width keeps cell i over the chart's i-th column.
            cellRow.addView(cell, new LinearLayout.LayoutParams(columnWidth, LayoutParams.WRAP_CONTENT));
        }
        setChartData(items);
        // Reapplies the current selection to the new cells; an index past the end highlights none.
        updateSelection();
    }

    protected View makeCell(String title, int titleColor, String subtitle, int iconRes) {
        Context context = getContext();
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DisplayUtils.dpToPx(context, 6);
        cell.setPadding(0, padding, 0, padding);
        cell.addView(makeText(title, titleColor));
        if (subtitle != null) {
            cell.addView(makeText(subtitle, 0xB3FFFFFF));
        }
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        int size = DisplayUtils.dpToPx(context, 32);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        // The same 6 dp as the vertical padding spaces the icon from the text.
        params.topMargin = padding;
        cell.addView(icon, params);
        return cell;
    }

    private TextView makeText(String text, int color) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(color);
        textView.setMaxLines(1);
        textView.setText(text);
        return textView;
    }

    /**
     * Highlights the cell and scrolls it into the middle; the listener is not told.
     */
    public void setWeatherIndex(int index) {
        weatherIndex = index;
        updateSelection();
        // Scrolling is posted because getWidth() is 0 before layout; the runnable reads
        // weatherIndex when it runs, so after two quick calls it scrolls to the later index.
        post(new Runnable() {
            @Override
            public void run() {
                // Offset that centres the cell: index 5, 180 px columns and a 1080 px view give
                // 900 − 450 = 450; the first cells give negatives, clamped to 0.
                smoothScrollTo(Math.max(0, weatherIndex * columnWidth - (getWidth() - columnWidth) / 2), 0);
            }
        });
    }

    public void setOnHoursCheckListener(OnHoursCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    /**
     * verticalOffset of the app bar: 0 when expanded, more negative while it collapses; the chart fades out with it.
     */
    public void setTempChartAnimation(int verticalOffset) {
        int height = chart.getHeight();
        // Alpha is 1 + offset / height: offset −100 with a 400 px chart gives 0.75, and −400 or
        // less gives 0. Before layout the height is 0 and the chart stays opaque.
        chart.setAlpha(height <= 0 ? 1f : Math.max(0f, 1f + verticalOffset / (float) height));
    }

    @Override
    public void onClick(View v) {
        int index = cellRow.indexOfChild(v);
        // Ignores views outside the row and a tap on the selected cell, so the listener hears only
        // real changes.
        if (index < 0 || index == weatherIndex) {
            return;
        }
        // Highlight and scroll first, then tell the listener.
        setWeatherIndex(index);
        if (checkListener != null) {
            checkListener.onHoursChecked(index);
        }
    }

    private void updateSelection() {
        for (int i = 0; i < cellRow.getChildCount(); i++) {
            View cell = cellRow.getChildAt(i);
            if (i == weatherIndex) {
                GradientDrawable background = new GradientDrawable();
                background.setCornerRadius(DisplayUtils.dpToPx(getContext(), 6));
                background.setColor(0x33FFFFFF);
                cell.setBackground(background);
            } else {
                cell.setBackground(null);
            }
        }
    }
}
