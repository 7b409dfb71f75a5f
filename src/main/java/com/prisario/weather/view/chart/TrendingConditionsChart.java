/*
 * Plots one value per data item as a smooth curve with dots, dashed guide lines down to the bottom
 * and a gradient fill underneath. setData stores the items and the value range, and setItemWidth
 * supplies the column spacing; either call can come first. Once both are known, updatePoints turns
 * each item into a position and buildPaths fits cubic segments through those positions.
 * setProgress pushes every point toward the bottom by a fraction, so stepping it from 1 to 0 makes
 * the curve rise. conditionType selects which value of each item is plotted, through
 * TrendingConditionsView.getValue.
 */
package com.prisario.weather.view.chart;

import accurate.local.weather.forecast.channel.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.lb.library.DisplayUtils;
import com.lb.library.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class TrendingConditionsChart<T> extends View {

    public TrendingConditionsChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Subtracts the same 6 dp that TrendingConditionsIndicate uses as its bottomPadding from
        // the shared height resource.
        chartHeight = getResources().getDimensionPixelSize(R.dimen.trending_conditions_indicate_height) - DisplayUtils.dpToPx(context, 6);
        pointRadius = DisplayUtils.dpToPx(getContext(), 2);

        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        // The point radius doubles as the line's stroke width, since pointPaint also strokes
        // linePath.
        pointPaint.setStrokeWidth(pointRadius);

        guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 1.5f));
        guidePaint.setDither(true);
        // Dashes are 15 px on and 15 px off.
        guidePaint.setPathEffect(new DashPathEffect(new float[]{15, 15}, 0));

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);

        linePath = new Path();
        fillPath = new Path();

        paddingTop = DisplayUtils.dpToPx(context, 8);
        paddingBottom = DisplayUtils.dpToPx(context, 8);
    }

    /**
     * Gives each interior point a tangent whose slope is that of the line joining its two
     * neighbours, and places control points halfway in x toward each neighbour along that tangent.
     * The first and last points get flat tangents. For example, with points at x = -50, 50 and
     * 150, the point at 50 has slope (y2 - y0) / 200, an incoming control point at x = 0 and an
     * outgoing one at x = 100.
     */
    private void buildPaths(List<ChartPoint> points) {
        // A cubic curve needs at least two points.
        if (points == null || ListUtils.getSize(points) < 2) {
            return;
        }
        linePath.reset();
        linePath.moveTo((float) points.get(0).x, (float) points.get(0).y);

        fillPath.reset();
        fillPath.moveTo((float) points.get(0).x, (float) points.get(0).y);

        // Holds the outgoing control point of the previous point, which becomes the first control
        // point of the next segment.
        double ph01X = 0;
        double ph01Y = 0;
        for (int i = 0; i < ListUtils.getSize(points); i++) {
            ChartPoint p1 = points.get(i);
            if (i == 0) {
                double p2X = points.get(1).x;
                ph01X = (int) (p1.x + (p2X - p1.x) * 0.5);
                ph01Y = p1.y;
            } else if (i == ListUtils.getSize(points) - 1) {
                double p0X = points.get(i - 1).x;
                double ph02X = p1.x - (p1.x - p0X) * 0.5;
                linePath.cubicTo((float) ph01X, (float) ph01Y, (float) (ph02X), (float) p1.y, (float) p1.x, (float) p1.y);
                fillPath.cubicTo((float) ph01X, (float) ph01Y, (float) (ph02X), (float) p1.y, (float) p1.x, (float) p1.y);
            } else {
                double k = (points.get(i + 1).y - points.get(i - 1).y) * 1.0 / (points.get(i + 1).x - points.get(i - 1).x);
                double b = p1.y - k * p1.x;
                double ph02X = p1.x - (p1.x - points.get(i - 1).x) * 0.5;
                double ph02Y = ph02X * k + b;
                linePath.cubicTo((float) ph01X, (float) ph01Y, (float) (ph02X), (float) (ph02Y), (float) p1.x, (float) p1.y);
                fillPath.cubicTo((float) ph01X, (float) ph01Y, (float) (ph02X), (float) (ph02Y), (float) p1.x, (float) p1.y);

                ph01X = p1.x + (points.get(i + 1).x - p1.x) * 0.5;
                ph01Y = ph01X * k + b;
            }
        }
        // Closes the fill down to the bottom at the last point's x, then across to x = 0 and back
        // up to the first point.
        fillPath.lineTo((float) points.get(ListUtils.getSize(points) - 1).x, chartHeight);
        fillPath.lineTo(0, chartHeight);
        fillPath.close();
    }

    private void updatePoints() {
        points.clear();
        if (ListUtils.getSize(data) <= 0) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {

            // x is the centre of column i; for example, itemWidth 100 gives 50, 150 and 250.
            double pX = (itemWidth / 2.0f + itemWidth * i);
            // The highest value lands at paddingTop from the top. The minimum passed to setData
            // lands paddingBottom above the bottom.
            double pY = paddingTop + scale * (maxValue - TrendingConditionsView.getValue(conditionType, data.get(i)));
            // A copy of the first point is mirrored to -x, left of the view. This makes the first
            // visible point an interior point with a neighbour-based tangent, so the curve enters
            // from the edge.
            if (i == 0) {
                // progress 0 keeps y as computed and progress 1 moves it to chartHeight. For
                // example, y 150 with chartHeight 300 and progress 0.5 gives 225.
                points.add(new ChartPoint(-pX, pY + (chartHeight - pY) * progress));
            }
            points.add(new ChartPoint(pX, pY + (chartHeight - pY) * progress));

        }
    }

    public void setColorScheme(int conditionType, int color, boolean highlighted) {
        this.conditionType = conditionType;
        pointPaint.setColor(color);
        // Masking limits the alpha, so an opaque colour fades from alpha 0x99 at the top to 0x1a
        // at chartHeight.
        LinearGradient lg = new LinearGradient(0, 0, 0, chartHeight, color & 0x99ffffff, color & 0x1affffff, Shader.TileMode.CLAMP);
        fillPaint.setShader(lg);
        // Guide lines are translucent white and brighter when highlighted.
        guidePaint.setColor(highlighted ? 0x66ffffff : 0x33ffffff);
    }

    public void setProgress(float value) {
        progress = value;
        updatePoints();
        buildPaths(points);
        invalidate();
    }

    /**
     * The items are copied into this view's own list, so later changes to the caller's list have
     * no effect.
     */
    public void setData(List<T> data, double maxValue, double minValue) {
        this.data.clear();
        if (ListUtils.getSize(data) > 0) {
            this.data.addAll(data);
        }
        this.maxValue = maxValue;
        // Pixels per unit of value. For example, chartHeight 300 with 24 px padding on each side
        // leaves 252 px; max 30 and min 10 give 12.6, so value 20 lands at 24 + 12.6 * 10 = 150. A
        // range below 1, including max equal to min, is treated as 1.
        scale = (chartHeight - paddingTop - paddingBottom) * 1.0 / Math.max(1, maxValue - minValue);
        // Positions need a column width, so until setItemWidth is called the data is only stored.
        if (itemWidth != 0) {
            updatePoints();
            buildPaths(points);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn in order of fill, then guides and dots, then the line, so the line stays on top.
        canvas.drawPath(fillPath, fillPaint);

        pointPaint.setStyle(Paint.Style.FILL);
        if (ListUtils.getSize(points) >= 1) {
            for (ChartPoint point : points) {
                canvas.drawLine((float) point.x, chartHeight, (float) point.x, (float) point.y, guidePaint);
                canvas.drawCircle((float) point.x, (float) point.y, pointRadius * 1.25f, pointPaint);
            }
        }

        pointPaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(linePath, pointPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always exactly chartHeight; the width follows the parent's constraints.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(chartHeight, MeasureSpec.EXACTLY));
    }

    /**
     * Rebuilds the positions when data is already present, so this can be called before or after
     * setData.
     */
    public void setItemWidth(float width) {
        itemWidth = width;
        if (ListUtils.getSize(data) > 0) {
            updatePoints();
            buildPaths(points);
        }
        invalidate();
    }

    private static class ChartPoint {
        public double x;
        public double y;

        public ChartPoint(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }

    private double scale;
    private double maxValue;
    private float itemWidth = 0; // 每个item宽度
    private int conditionType = 0;
    /**
     * The default 0 draws points at their full height.
     */
    private float progress = 0;

    private final int chartHeight; // 图表高度
    private final int paddingTop;
    private final int paddingBottom;
    private final float pointRadius; // 点的半径
    private final Paint pointPaint; // 数据点
    private final Paint guidePaint; // 指引线画笔
    private final Paint fillPaint; // 渐变色画笔
    private final Path linePath; // 数据连线路径
    private final Path fillPath; // 渐变色连线路径
    private final List<T> data = new ArrayList<>();
    private final List<ChartPoint> points = new ArrayList<>();
}
