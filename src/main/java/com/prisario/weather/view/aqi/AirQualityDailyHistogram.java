package com.prisario.weather.view.aqi;

import accurate.local.weather.forecast.channel.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.weather.entity.AirQualityDaily;
import com.prisario.weather.utils.DateTimeUtils;
import com.lb.library.DisplayUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AirQualityDailyHistogram extends View {
    /**
     * This is the baseline as a fraction of the view height. Bars grow upward from it and the date
     * labels sit below it.
     */
    private final float ratio = 0.75f;
    private final float barWidth;
    private final Paint barPaint;
    private final Paint textPaint;
    private final RectF barBounds;

    private final float dateTextSize;
    private final float smallTextSize;
    private final List<AirQualityDaily> items = new ArrayList<>();
    private int itemWidth, type = 0;
    private float maxValue = 0, fixedMaxValue = 0, progress = 0;


    public AirQualityDailyHistogram(Context context, AttributeSet attrs) {
        super(context, attrs);
        barBounds = new RectF();
        this.dateTextSize = getResources().getDimension(R.dimen.font_size_micro);
        this.smallTextSize = getResources().getDimension(R.dimen.font_size_small_micro);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barWidth = DisplayUtils.dpToPx(context, 10);
    }


    private void drawDates(Canvas canvas) {
        int height = getHeight();
        // x moves on only after a label has been drawn, so any item that is skipped does not use
        // up a column here.
        for (int i = 0, x = 0; i < items.size(); i++) {
            AirQualityDaily item = items.get(i);
            if (item == null) continue;
            long time;
            try {
                // The day text is split on hyphens into year, month and day, and the month becomes
                // Calendar's zero-based month. Any parse failure, or too few parts, skips that
                // item.
                String[] dateArray = item.getDay().split("-");
                Calendar calendar = Calendar.getInstance();
                calendar.set(Integer.parseInt(dateArray[0]), Integer.parseInt(dateArray[1]) - 1, Integer.parseInt(dateArray[2]), 0, 0);
                time = calendar.getTime().getTime();
            } catch (Exception e) {
                continue;
            }
            textPaint.setTextSize(dateTextSize);
            String week = DateTimeUtils.formatWeekday(time);
            // The first column always shows the "today" string in the highlight colour, whatever
            // its actual date.
            if (i == 0) {
                textPaint.setColor(0xfff8fc1f);
                week = getResources().getString(R.string.today);
            } else {
                textPaint.setColor(0xffffffff);
            }
            float ch = x + itemWidth / 2.0f - textPaint.measureText(week) / 2;
            // The weekday sits 1.5 text sizes below the baseline, and the date below it at 3 text
            // sizes.
            float cv = height * ratio + textPaint.getTextSize() * 1.5f;
            canvas.drawText(week, ch, cv, textPaint);

            textPaint.setTextSize(dateTextSize);
            textPaint.setColor(i == 0 ? 0xfff8fc1f : 0xb2ffffff);
            String date = DateTimeUtils.formatUnitDateDefault(time);

            ch = x + itemWidth / 2.0f - textPaint.measureText(date) / 2;
            cv = height * ratio + textPaint.getTextSize() * 2 + textPaint.getTextSize();
            canvas.drawText(date, ch, cv, textPaint);
            x += itemWidth;
        }
    }


    private void drawBars(Canvas canvas) {
        textPaint.setColor(0xffffffff);
        textPaint.setTextSize(smallTextSize);
        float height = getHeight();
        // Bars can rise to at most 62.5% of the view height above the baseline.
        float realHeight = 0.625f * height;
        for (int i = 0, x = 0; i < items.size(); i++) {
            AirQualityDaily item = items.get(i);
            if (item == null) continue;
            float ch = x + itemWidth / 2.0f;

            //画最大值的柱状图
            barBounds.left = ch - barWidth / 2 - barWidth;
            barBounds.right = barBounds.left + barWidth;
            float base = height * ratio;
            // With every value zero (maxValue 0) bars keep their minimum height.
            float barHeightMax = maxValue == 0 ? 0 : item.getMax() * progress / maxValue;
            // Every bar is at least one bar width tall, so its rounded ends still show; only the
            // remaining height scales with the value. For example, with height 400 and bar width
            // 30, base is 300 and realHeight is 250. A max of 80 on a scale of 160 at progress 1
            // then gives 0.5×220+30 = 140 px, so the top is at 160.
            barBounds.top = base - (barHeightMax * (realHeight - barWidth) + barWidth);
            barBounds.bottom = base;
            barPaint.setColor(getBarColor(item.getMax()));
            canvas.drawRoundRect(barBounds, barWidth / 2, barWidth / 2, barPaint);
            //画最大值的文字
            float cv = barBounds.top - textPaint.getTextSize() * 0.5f;
            canvas.drawText(String.valueOf(item.getMax()), (barBounds.left + barBounds.right) / 2 - textPaint.measureText(String.valueOf(item.getMax())) / 2, cv, textPaint);

            //画最小值的柱状图

            barBounds.left = ch + barWidth / 2;
            barBounds.right = barBounds.left + barWidth;
            // The minimum bar is scaled against the same max-based scale, so the two bars in a day
            // can be compared by height.
            float barHeightMin = maxValue == 0 ? 0 : item.getMin() * progress / maxValue;
            barBounds.top = base - (barHeightMin * (realHeight - barWidth) + barWidth);
            barBounds.bottom = base;
            barPaint.setColor(getBarColor(item.getMin()));
            canvas.drawRoundRect(barBounds, barWidth / 2, barWidth / 2, barPaint);
            //画最小值的文字
            cv = barBounds.top - textPaint.getTextSize() * 0.5f;
            canvas.drawText(String.valueOf(item.getMin()), (barBounds.left + barBounds.right) / 2 - textPaint.measureText(String.valueOf(item.getMin())) / 2, cv, textPaint);
            x += itemWidth;
        }
    }

    private int getBarColor(int value) {
        // A value of zero or less gets a translucent grey instead of a level colour.
        if (value <= 0) return 0x80cccccc;
        return type == 6 ?
                AqiUtils.getUvColor(getContext(), value) : AqiUtils.getAqiColorByType(getContext(), type, value);
    }

    private void reset() {
        items.clear();
        type = 0;
        maxValue = 0;
        fixedMaxValue = 0;
    }

    public void setItems(List<AirQualityDaily> pm25Items, int type) {
        if (pm25Items == null) return;
        reset();
        this.type = type;
        items.clear();
        items.addAll(pm25Items);
        for (AirQualityDaily item : items) {
            if (item.getMax() > maxValue) {
                maxValue = item.getMax();
            }
        }
        // reset() has just cleared fixedMaxValue, so a floor set before this call is lost.
        // setMaxValue must be called after setItems to take effect.
        maxValue = fixedMaxValue > maxValue ? fixedMaxValue : maxValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items == null || items.size() <= 0) return;
        drawBars(canvas);
        drawDates(canvas);
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
        invalidate();
    }

    /**
     * This only ever raises the scale and does not invalidate, so the change shows on the next
     * draw.
     */
    public void setMaxValue(int value) {
        fixedMaxValue = value;
        if (fixedMaxValue > maxValue) {
            maxValue = fixedMaxValue;
        }
    }

    /**
     * The value is expected to run from 0 (bars at their minimum height) to 1 (full height), and
     * each call redraws the view.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }
}
