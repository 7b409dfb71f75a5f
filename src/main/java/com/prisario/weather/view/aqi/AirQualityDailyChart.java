/*
 * Draws a smooth line through one point per daily average value, with a filled dot and the number
 * printed above each point. setItemList stores the days and works out the largest value and the
 * value range, and setItemWidth sets the spacing between columns. onDraw rebuilds the x positions
 * from the item count, the width and the layout direction, maps each average to a y, strokes the
 * curve and then fills the dots and labels. The small text size given to setColors sets both the
 * label size and the top and bottom margins of the plot.
 */
package com.prisario.weather.view.aqi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.weather.entity.AirQualityDaily;
import com.prisario.weather.utils.WeatherUtils;
import com.lb.library.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class AirQualityDailyChart extends View {
    private final List<AirQualityDaily> items = new ArrayList<>();
    private final float strokeWidth;
    private Paint linePaint, textPaint;
    private Point[] points;
    private int maxValue, itemWidth, valueRange;
    private float circleDiameter, textSize;

    private final ArrayList<Integer> xPositions = new ArrayList<>();
    private final Context context;

    public AirQualityDailyChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        strokeWidth = DisplayUtils.dpToPx(getContext(), 2.5f);
        initPaints();
    }

    // 根据点画曲线
    private void drawCurve(Canvas canvas) {
        // At least two points are needed, because the first control point reads points[1].
        if (points == null || points.length == 0 || points.length == 1) return;

        Path path = new Path();
        path.moveTo(points[0].x, points[0].y);
        float control1X = 0, control1Y = 0;
        // Each cubic segment ends at p and uses two control points: control1, carried over from
        // the previous step, and control2, which is placed on a tangent through p. Both end points
        // get a flat tangent, because their control y equals their own y.
        for (int i = 0; i < points.length; i++) {
            Point p = points[i];
            if (i == 0) {
                control1X = (int) (p.x + (points[1].x - p.x) * 0.5f);
                control1Y = p.y;
            } else if (i == points.length - 1) {
                float control2X = p.x - (p.x - points[i - 1].x) * 0.5f;
                float control2Y = p.y;
                path.cubicTo(control1X, control1Y, control2X, control2Y, p.x, p.y);
            } else {
                // 前后两个点的斜率
                float p1 = (points[i + 1].y - points[i - 1].y) * 1.0f / (points[i + 1].x - points[i - 1].x);

                // This is the intercept that makes the tangent line pass through p itself.
                float p2 = p.y - p1 * p.x;

                float control2X = p.x - (p.x - points[i - 1].x) * 0.5f;
                float control2Y = control2X * p1 + p2;

                path.cubicTo(control1X, control1Y, control2X, control2Y, p.x, p.y);

                // The next segment's first control point lies on the same tangent, halfway towards
                // the next point, so the curve meets p smoothly from both sides.
                control1X = p.x + (points[i + 1].x - p.x) * 0.5f;
                control1Y = control1X * p1 + p2;
            }

        }
        canvas.drawPath(path, linePaint);
    }

    private void initPaints() {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(strokeWidth);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Each dot is four stroke widths across.
        circleDiameter = strokeWidth * 4;
    }

    private void reset() {
        items.clear();
        xPositions.clear();
        itemWidth = 0;
        maxValue = 0;
        valueRange = 0;
    }

    private Point[] getPoints() {
        if (items == null) {
            return new Point[0];
        }
        Point[] points = new Point[items.size()];
        for (int i = 0; i < items.size(); i++) {
            AirQualityDaily item = items.get(i);
            int value = item.getAvg();
            // The plot leaves a top margin of 2 text sizes and uses the height minus 3 text sizes,
            // split into valueRange bands; the +0.5 centres a value in its band. For example, with
            // height 300, text size 20, max 80 and min 40, the range is 41 and each band is about
            // 5.85 px. A value of 80 then lands at y≈43 and a value of 40 at y≈277.
            int y = (int) (2 * textSize + (getHeight() - 3 * textSize) / valueRange * (maxValue - value + 0.5f));
            points[i] = new Point(xPositions.get(i), y);
        }
        return points;
    }

    /**
     * onDraw resets the text paint to smallTextSize on every draw, so the textSize argument only
     * holds until the next draw.
     */
    public void setColors(final int colorPrimary, final int line, float textSize, final float smallTextSize) {
        this.textPaint.setColor(colorPrimary);
        this.linePaint.setColor(line);
        this.textPaint.setTextSize(textSize);
        this.textSize = smallTextSize;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        xPositions.clear();
        for (int i = 0; i < items.size(); i++) {
            // In RTL the position is mirrored inside the total width. With itemWidth 100 and 5
            // items, LTR gives 50, 150 and so on up to 450, while RTL gives 450, 350 and so on
            // down to 50.
            xPositions.add(WeatherUtils.isRtl(context) ? items.size() * itemWidth - (itemWidth / 2 + itemWidth * i) : itemWidth / 2 + itemWidth * i);
        }
        points = getPoints();
        linePaint.setStyle(Paint.Style.STROKE);
        drawCurve(canvas);

        linePaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < points.length; i++) {
            canvas.drawCircle(points[i].x, points[i].y, circleDiameter / 2, linePaint);
            textPaint.setTextSize(textSize);
            // The label's vertical centre sits three quarters of a text size above the top edge of
            // the dot.
            float baseY = DisplayUtils.getTextBaseline(textPaint, points[i].y - 3 * textSize / 4 - circleDiameter / 2);
            canvas.drawText(String.valueOf(items.get(i).getAvg()), points[i].x, baseY, textPaint);
        }
    }

    public void setItemList(List<AirQualityDaily> dailyItems) {
        if (dailyItems == null) return;
        reset();
        items.addAll(dailyItems);
        maxValue = items.size() == 0 ? 0 : items.get(0).getAvg();
        int minValue = items.size() == 0 ? 0 : items.get(0).getAvg();
        for (AirQualityDaily item : items) {
            if (item.getAvg() > maxValue) {
                maxValue = item.getAvg();
            }
            if (item.getAvg() < minValue) {
                minValue = item.getAvg();
            }
        }
        // The +1 keeps the range above zero when every value is equal. For example, if all values
        // are 50, the range is 1 and every point is centred in one band.
        valueRange = maxValue - minValue + 1;
        points = new Point[items.size()];
        invalidate();
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
        invalidate();
    }
}
