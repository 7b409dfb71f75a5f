/*
 * Draws one text label per item, centred in its column, at the height its value has on the chart.
 * setData stores the items and derives scale from the value range. setItemWidth, setProgress,
 * setConditionType and setScrollDistance each only store a value and redraw. onDraw turns every
 * column in sight into a position and a formatted string. Nothing is drawn until setItemWidth has
 * set a positive width.
 */
package com.prisario.weather.view.chart;

import accurate.local.weather.forecast.channel.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lb.library.DisplayUtils;
import com.lb.library.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Value labels of TrendingConditionsView: each item's value of the current condition type, drawn just above its point
 * of TrendingConditionsChart (same column width, same height scale, same rise animation).
 */
public class TrendingConditionsText<T> extends View {
    private final List<T> data = new ArrayList<>();
    private final Paint textPaint;
    /**
     * A fixed height in px, used both for layout (see onMeasure) and as the bottom that labels
     * rise from.
     */
    private final int chartHeight;
    private final int paddingTop;
    private final int paddingBottom;
    /**
     * Vertical space between a point and its label, above the point, or below it when there is no
     * room above.
     */
    private final int labelGap;
    private int conditionType;
    private float itemWidth;
    /**
     * Fraction of the distance between a label's final height and the bottom. The label is drawn
     * at final + (chartHeight - final) * progress.
     */
    private float progress;
    private double maxValue;
    /**
     * Pixels per unit of value, computed by setData.
     */
    private double scale;
    /**
     * Horizontal scroll offset in px, used only to skip columns that are out of sight.
     */
    private int scrollDistance;

    public TrendingConditionsText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The same drawing height and paddings as TrendingConditionsChart, so each label sits on its point.
        chartHeight = getResources().getDimensionPixelSize(R.dimen.trending_conditions_indicate_height) - DisplayUtils.dpToPx(context, 6);
        paddingTop = DisplayUtils.dpToPx(context, 8);
        paddingBottom = DisplayUtils.dpToPx(context, 8);
        labelGap = DisplayUtils.dpToPx(context, 6);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DisplayUtils.spToPx(context, 11));
        // 0xCC alpha gives the dimmed white; setConditionType switches between this and full
        // white.
        textPaint.setColor(0xCCFFFFFF);
    }

    /**
     * The labels are brighter when highlighted.
     */
    public void setConditionType(int conditionType, boolean highlighted) {
        this.conditionType = conditionType;
        // The type also chooses how formatValue writes each value and which value
        // TrendingConditionsView.getValue reads from each item.
        textPaint.setColor(highlighted ? 0xFFFFFFFF : 0xCCFFFFFF);
        invalidate();
    }

    public void setItemWidth(float itemWidth) {
        this.itemWidth = itemWidth;
        invalidate();
    }

    /**
     * 1 puts every label at the bottom, 0 at its final height, as the chart's points.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * maxValue maps to the top padding and minValue to the bottom padding. For example, with a
     * chartHeight of 200, paddings of 24 and values 10 to 30, scale is 152 / 20 = 7.6 px per unit.
     */
    public void setData(List<T> data, double maxValue, double minValue) {
        this.data.clear();
        if (ListUtils.getSize(data) > 0) {
            this.data.addAll(data);
        }
        this.maxValue = maxValue;
        // A range below 1, such as all values equal, is divided by 1 instead. This avoids a zero
        // divisor, and labels then sit close to the top padding.
        scale = (chartHeight - paddingTop - paddingBottom) * 1.0 / Math.max(1, maxValue - minValue);
        invalidate();
    }

    /**
     * The layer scrolls with the chart in the same scroll view; the offset only tells which columns are in sight.
     */
    public void setScrollDistance(int scrollDistance) {
        this.scrollDistance = scrollDistance;
        invalidate();
    }

    /**
     * Type 0 is rounded with a degree sign, type 2 is rounded with a percent sign, types 3 and 4
     * keep one decimal in the default locale's notation, and any other type is rounded to a whole
     * number.
     */
    private String formatValue(double value) {
        switch (conditionType) {
            case 0:
                return Math.round(value) + "°";
            case 2:
                return Math.round(value) + "%";
            case 3:
            case 4:
                return String.format(Locale.getDefault(), "%.1f", value);
            default:
                return String.valueOf(Math.round(value));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (itemWidth <= 0) {
            return;
        }
        View parent = (View) getParent();
        // The visible width is taken from the grandparent's width when there is one, and otherwise
        // from this view's own width.
        int visibleWidth = parent != null && parent.getParent() instanceof View ? ((View) parent.getParent()).getWidth() : getWidth();
        for (int i = 0; i < data.size(); i++) {
            float x = itemWidth / 2f + itemWidth * i;
            // Columns more than one column width outside the visible span are skipped; columns
            // partly in sight are still drawn.
            if (x < scrollDistance - itemWidth || x > scrollDistance + visibleWidth + itemWidth) {
                continue;
            }
            double value = TrendingConditionsView.getValue(conditionType, data.get(i));
            // Continuing the setData example, a value of 20 gives y = 24 + 7.6 * 10 = 100.
            double y = paddingTop + scale * (maxValue - value);
            // With progress 0.5, a y of 100 moves to 100 + (200 - 100) * 0.5 = 150, halfway to the
            // bottom.
            y += (chartHeight - y) * progress;
            float baseline = (float) y - labelGap;
            // ascent is negative, so baseline + ascent is the top of the text; below 0, the text
            // would be cut off at the top edge.
            if (baseline + textPaint.ascent() < 0) {
                // No room above the highest points: the label goes under its point.
                baseline = (float) y + labelGap - textPaint.ascent();
            }
            // Text alignment is CENTER, so x is the column's centre, not its left edge.
            canvas.drawText(formatValue(value), x, baseline, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always exactly chartHeight, whatever the layout asks for; the width
        // follows the parent's measure spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(chartHeight, MeasureSpec.EXACTLY));
    }
}
