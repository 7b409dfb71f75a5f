/*
 * Plots each day's high and low temperature as two smoothed curves, giving each day a slot
 * itemWidth pixels wide with a dot and a text label at every point. setData copies the list and
 * converts every temperature through WeatherUnits to find one rounded range shared by both curves.
 * It then precomputes pixel points for both lines and requests layout and a redraw, so onDraw only
 * paints the cached points. onMeasure sizes the view to itemWidth times the day count by
 * titleHeight. setItemWidth must therefore be called before setData, because the points use the
 * itemWidth in place when setData runs.
 */
package com.prisario.weather.view.chart;

import accurate.local.weather.forecast.channel.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.WeatherUnits;
import com.lb.library.DisplayUtils;
import com.lb.library.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class DaysMaxMinTempChart extends View {

    private Point[] maxPoints;
    private Point[] minPoints;
    /**
     * These sentinels make the first day's values replace them. setData resets them, so the
     * range is that of the current data.
     */
    private int maxTemp = -1000;
    private int minTemp = 1000;
    /**
     * Full pixel height of the chart, and also the reference from which calculatePoints measures
     * point heights upward.
     */
    private int titleHeight;
    private int itemWidth;
    private float textSize;
    private final Paint textPaint;
    private final Paint pointPaint;
    private final Paint linePaint;
    private int hotColor;
    private int coolColor;
    private final float pointRadius;
    private final int topPadding;
    private final int bottomPadding;
    private final List<OneDayWeather> weatherList = new ArrayList<>();

    public DaysMaxMinTempChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DaysMaxMinTempChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        titleHeight = getResources().getDimensionPixelSize(R.dimen.days_weather_title_chart_height);
        hotColor = getResources().getColor(R.color.chart_line_hot_color);
        coolColor = getResources().getColor(R.color.chart_line_cool_color);

        textPaint = new TextPaint();
        textPaint.setStrokeWidth(3);
        textPaint.setAntiAlias(true);
        textSize = getResources().getDimension(R.dimen.font_size_small);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 2.5f));
        linePaint.setAntiAlias(true);

        pointPaint = new Paint();
        pointPaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 2f));
        pointPaint.setAntiAlias(true);

        pointRadius = DisplayUtils.dpToPx(getContext(), 5f);
        // Each vertical margin reserves room for a label of textSize, a dot radius and 8dp beyond
        // the highest and lowest points.
        topPadding = (int) (textSize + pointRadius) + DisplayUtils.dpToPx(context, 8f);
        bottomPadding = (int) (textSize + pointRadius) + DisplayUtils.dpToPx(context, 8f);
    }

    // Draws a smooth cubic curve through the given points
    private void drawSmoothCurve(Canvas canvas, Point[] points) {
        // At least two points are needed, because the first iteration reads points[1].
        if (points == null || points.length == 0 || points.length == 1) {
            return;
        }
        Path path = new Path();
        path.moveTo(points[0].x, points[0].y);
        float lastControlX = 0;
        float lastControlY = 0;
        int length = points.length;
        float nextControlX;
        // Control points sit 30% of the horizontal gap away from each point.
        float per = 0.3f;
        for (int i = 0; i < length; i++) {
            Point point = points[i];
            // The first outgoing control keeps the first point's y, so the curve leaves it
            // horizontally.
            if (i == 0) {
                nextControlX = (int) (point.x + per * (points[i + 1].x - point.x));
                lastControlX = nextControlX;
                lastControlY = point.y;
            } else if (i == length - 1) {
                // The last incoming control also keeps the point's own y, so the curve arrives
                // flat.
                float controlX = point.x - per * (point.x - points[i - 1].x);
                path.cubicTo(lastControlX, lastControlY, controlX, point.y, point.x, point.y);
            } else {
                float nextStartY = points[i + 1].y;
                float startY = points[i - 1].y;
                // k is the slope of the chord from the previous point to the next one. Both
                // controls around this point lie on the line through it with that slope, which
                // keeps the tangent continuous at the joint. For example, neighbours at (0,100)
                // and (200,60) give k = -0.2, so a point at (100,90) gets an incoming control of
                // (70,96) and an outgoing control of (130,84).
                float k = 1f * (nextStartY - startY) / (points[i + 1].x - points[i - 1].x);
                float a = point.y - k * point.x;
                nextControlX = point.x - per * (point.x - points[i - 1].x);
                float nextControlY = k * nextControlX + a;
                path.cubicTo(lastControlX, lastControlY, nextControlX, nextControlY, point.x, point.y);
                lastControlX = point.x + per * (points[i + 1].x - point.x);
                lastControlY = lastControlX * k + a;
            }
        }
        canvas.drawPath(path, linePaint);
    }

    private Point[] calculatePoints(boolean min) {
        if (ListUtils.getSize(weatherList) == 0) {
            return new Point[0];
        }
        float startX = 0;
        // The drawable height between the paddings is split into (max - min + 1) steps. When every
        // value is equal, a fixed divisor of 10 is used instead. For example, titleHeight 200,
        // paddings of 40 and a range of 20 to 30 give a scale of 120/11 ≈ 10.9.
        float scale = maxTemp == minTemp ? (titleHeight - topPadding - bottomPadding) / 10.f : (titleHeight - topPadding - bottomPadding) * 1.f / (maxTemp - minTemp + 1);
        Point[] points = new Point[ListUtils.getSize(weatherList)];
        for (int i = 0; i < ListUtils.getSize(weatherList); i++) {
            OneDayWeather weather = weatherList.get(i);
            double temperature = min ? weather.getMinTemperature() : weather.getMaxTemperature();
            // The value is rounded the same way setData rounds when it computes the range, so it
            // always lies between minTemp and maxTemp.
            long value = Math.round(WeatherUnits.getInstance().convertTemperature(temperature));
            // The +0.5 centres each value within its step. In the example above, 20 lands at y ≈
            // 200 - 40 - 5.5 = 154 and 30 at about 45, so the points stay between the two
            // paddings.
            float scaleHeight = (value - minTemp + 0.5f) * scale;
            float pointY = (titleHeight - bottomPadding - scaleHeight);
            // Day i is centred in its slot at i*itemWidth + itemWidth/2.
            points[i] = new Point((int) (startX + itemWidth / 2f), (int) pointY);
            startX += itemWidth;
        }
        return points;
    }

    private void updatePoints() {
        minPoints = calculatePoints(true);
        maxPoints = calculatePoints(false);
    }

    /**
     * Both curves are drawn first so the dots and labels paint over them. The loop relies on
     * minPoints and maxPoints having one entry per day, which setData ensures by recomputing them
     * after every list change. Before any setData call the list is empty, so the loop does
     * nothing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // draw min temp
        linePaint.setColor(coolColor);
        drawSmoothCurve(canvas, minPoints);
        linePaint.setColor(hotColor);
        drawSmoothCurve(canvas, maxPoints);

        for (int i = 0; i < ListUtils.getSize(weatherList); i++) {
            boolean reverse;
            OneDayWeather weather = weatherList.get(i);
            // These locals shadow the range fields and hold the raw, unconverted values that
            // formatTemperature receives.
            double minTemp = weather.getMinTemperature();
            double maxTemp = weather.getMaxTemperature();
            // When a day's low is not below its high, the labels swap sides: the min label goes
            // above its dot and the max label below it.
            reverse = minTemp >= maxTemp;
            pointPaint.setColor(coolColor);
            String minTempText = WeatherUnits.getInstance().formatTemperature(minTemp, false);
            pointPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(minPoints[i].x, minPoints[i].y, pointRadius, pointPaint);
            float minTempW = textPaint.measureText(minTempText);
            float minTempX = minPoints[i].x - minTempW / 2;
            // The label is offset two radii plus half the text size from the dot centre before
            // getTextBaseline is applied.
            float minTempY = DisplayUtils.getTextBaseline(textPaint, minPoints[i].y + (reverse ? (-(pointRadius * 2 + textSize / 2)) : (pointRadius * 2 + textSize / 2)));
            canvas.drawText(minTempText, minTempX, minTempY, textPaint);

            // draw max temp
            pointPaint.setColor(hotColor);
            String maxTempText = WeatherUnits.getInstance().formatTemperature(maxTemp, false);
            // When both labels read the same, the max dot is drawn as a ring, so the filled low
            // dot stays visible where the two overlap.
            pointPaint.setStyle(minTempText.equals(maxTempText) ? Paint.Style.STROKE : Paint.Style.FILL);
            canvas.drawCircle(maxPoints[i].x, maxPoints[i].y, pointRadius, pointPaint);
            float maxTempW = textPaint.measureText(maxTempText);
            float maxTempX = maxPoints[i].x - maxTempW / 2;
            float maxTempY = DisplayUtils.getTextBaseline(textPaint, maxPoints[i].y + (reverse ? (pointRadius * 2 + textSize / 2) : (-(pointRadius * 2 + textSize / 2))));
            canvas.drawText(maxTempText, maxTempX, maxTempY, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints: the width is exactly one itemWidth per day and the
        // height exactly titleHeight. With no data the width is 0.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(itemWidth * ListUtils.getSize(weatherList), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(titleHeight, MeasureSpec.EXACTLY));
    }

    public void setData(List<OneDayWeather> dayWeathers) {
        this.weatherList.clear();
        if (ListUtils.getSize(dayWeathers) > 0) {
            this.weatherList.addAll(dayWeathers);
        }
        // The sentinels are reset before scanning. With an empty list they keep these values,
        // which is harmless because calculatePoints then returns an empty array without using
        // them.
        maxTemp = -1000;
        minTemp = 1000;
        for (int i = 0; i < ListUtils.getSize(weatherList); i++) {
            OneDayWeather weather = weatherList.get(i);
            double min = WeatherUnits.getInstance().convertTemperature(weather.getMinTemperature());
            double max = WeatherUnits.getInstance().convertTemperature(weather.getMaxTemperature());
            // Both the low and the high of each day are considered, so the range stays correct
            // even when a day's low exceeds its high.
            maxTemp = Math.max(this.maxTemp, (int) Math.round(Math.max(min, max)));
            minTemp = Math.min(this.minTemp, (int) Math.round(Math.min(min, max)));
        }
        updatePoints();
        // The measured width follows the day count.
        requestLayout();
        invalidate();
    }

    /**
     * The new width only takes effect at the next setData, because existing points are not
     * recomputed here.
     */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }


}
