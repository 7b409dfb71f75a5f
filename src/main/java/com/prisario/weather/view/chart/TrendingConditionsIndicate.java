/*
 * Draws an L-shaped axis with arrowheads: a vertical axis at centerX and a horizontal axis near
 * the bottom. Three evenly spaced ticks left of the vertical axis carry the low, average and high
 * labels from bottom to top. All geometry comes from fixed dp sizes and the trending-conditions
 * height resource. onDraw rebuilds every path from these values and the current width on each
 * draw. setHighlighted picks the paint colour and setLabels the three label texts, and neither
 * requests a redraw.
 */
package com.prisario.weather.view.chart;

import accurate.local.weather.forecast.channel.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.lb.library.DisplayUtils;

public class TrendingConditionsIndicate extends View {

    public TrendingConditionsIndicate(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        // strokeWidth is already set here because field initialisers run before the constructor
        // body.
        linePaint.setStrokeWidth(strokeWidth);
        // FILL because the axes are drawn as thin filled rectangles; drawLine for the ticks still
        // uses the stroke width.
        linePaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        // Centre alignment makes the x passed to drawText the middle of each label.
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(getResources().getDimension(R.dimen.font_size_micro));

        horizontalPath = new Path();
        verticalPath = new Path();
        rightArrowPath = new Path();
        topArrowPath = new Path();
    }

    /**
     * The horizontal axis is a rectangle one strokeWidth thick, lying just below the baseline
     * height - bottomPadding. It runs from the vertical axis's left edge to rightMargin short of
     * the right side, so the two bars overlap at the corner.
     */
    private void getLinePathHorizontal() {
        horizontalPath.reset();
        float rectTop = height - bottomPadding + strokeWidth;
        float rectBottom = height - bottomPadding;
        float rectLeft = centerX - strokeWidth;
        float rectRight = getWidth() - rightMargin;
        horizontalPath.moveTo(rectLeft, rectTop);
        horizontalPath.lineTo(rectRight, rectTop);
        horizontalPath.lineTo(rectRight, rectBottom);
        horizontalPath.lineTo(rectLeft, rectBottom);
        horizontalPath.close();
    }

    /**
     * The vertical axis is strokeWidth wide with its right edge on centerX, running from the
     * baseline up to arrowSize, where the top arrowhead begins.
     */
    private void getLinePathVertical() {
        verticalPath.reset();
        float rectTop = height - bottomPadding;
        float rectBottom = arrowSize;
        float rectLeft = centerX - strokeWidth;
        float rectRight = centerX;
        verticalPath.moveTo(rectLeft, rectTop);
        verticalPath.lineTo(rectRight, rectTop);
        verticalPath.lineTo(rectRight, rectBottom);
        verticalPath.lineTo(rectLeft, rectBottom);
        verticalPath.close();
    }

    /**
     * A half arrowhead: a right triangle arrowSize long, pointing right from the end of the
     * horizontal bar, with its top edge on the baseline and its tail reaching tipSize downward.
     */
    private void getTrianglePathRight() {
        rightArrowPath.reset();

        float triTop = height - bottomPadding;
        float triLeft = getWidth() - rightMargin;
        float triRight = triLeft + arrowSize;
        float triBottom = triTop + tipSize;
        rightArrowPath.moveTo(triLeft, triTop);
        rightArrowPath.lineTo(triRight, triTop);
        rightArrowPath.lineTo(triLeft, triBottom);
        rightArrowPath.close();
    }

    /**
     * A half arrowhead from y = arrowSize up to 0, with its right edge on centerX, spreading
     * tipSize to the left over the vertical bar.
     */
    private void getTrianglePathTop() {
        topArrowPath.reset();

        float triBottom = arrowSize;
        float triLeft = centerX;
        float triRight = centerX - tipSize;
        float triTop = 0;
        topArrowPath.moveTo(triLeft, triBottom);
        topArrowPath.lineTo(triLeft, triTop);
        topArrowPath.lineTo(triRight, triBottom);
        topArrowPath.close();
    }

    public void setHighlighted(boolean highlighted) {
        // Both colours are translucent white. Until this is called both paints keep Paint's
        // default black.
        linePaint.setColor(highlighted ? 0x66ffffff : 0x33ffffff);
        textPaint.setColor(highlighted ? 0x66ffffff : 0x33ffffff);
    }

    /**
     * Until this is called the ticks have no labels.
     */
    public void setLabels(String highCond, String avgCond, String lowCond) {
        this.topLabel = highCond;
        this.middleLabel = avgCond;
        this.bottomLabel = lowCond;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        getLinePathHorizontal();
        canvas.drawPath(horizontalPath, linePaint);

        getLinePathVertical();
        canvas.drawPath(verticalPath, linePaint);

        // Ticks sit lineSpace apart, starting arrowSize above the baseline. For example, height
        // 120, bottomPadding 18 and arrowSize 24 give lineSpace 18 and ticks at y 78, 60 and 42.
        int y = (int) (height - bottomPadding - arrowSize);
        canvas.drawLine(centerX - strokeWidth, y, centerX - lineSpaceMargin, y, linePaint);
        // The label is centred half its width left of the tick's outer end, minus 10 px, so its
        // right edge stops 10 px before the tick.
        canvas.drawText(bottomLabel, centerX - lineSpaceMargin - textPaint.measureText(bottomLabel) / 2 - 10, DisplayUtils.getTextBaseline(textPaint, y), textPaint);

        y = (int) (height - bottomPadding - arrowSize - lineSpace);
        canvas.drawLine(centerX - strokeWidth, y, centerX - lineSpaceMargin, y, linePaint);
        canvas.drawText(middleLabel, centerX - lineSpaceMargin - textPaint.measureText(middleLabel) / 2 - 10, DisplayUtils.getTextBaseline(textPaint, y), textPaint);

        y = (int) (height - bottomPadding - arrowSize - lineSpace * 2);
        canvas.drawLine(centerX - strokeWidth, y, centerX - lineSpaceMargin, y, linePaint);
        canvas.drawText(topLabel, centerX - lineSpaceMargin - textPaint.measureText(topLabel) / 2 - 10, DisplayUtils.getTextBaseline(textPaint, y), textPaint);

        getTrianglePathRight();
        canvas.drawPath(rightArrowPath, linePaint);

        getTrianglePathTop();
        canvas.drawPath(topArrowPath, linePaint);
    }

    /**
     * Field initialisers run in textual order, so lineSpace must stay below height, bottomPadding
     * and arrowSize or it would read zeros.
     */
    private final int height = getResources().getDimensionPixelSize(R.dimen.trending_conditions_indicate_height);

    private final float strokeWidth = DisplayUtils.dpToPx(getContext(), 1.5f);
    private final int centerX = DisplayUtils.dpToPx(getContext(), 40); // 中心X坐标
    private final int rightMargin = DisplayUtils.dpToPx(getContext(), 20); // 右侧距离
    private final int bottomPadding = DisplayUtils.dpToPx(getContext(), 6); // 底部内边距
    private final int arrowSize = DisplayUtils.dpToPx(getContext(), 8);
    private final int tipSize = DisplayUtils.dpToPx(getContext(), 4);
    private final int lineSpaceMargin = DisplayUtils.dpToPx(getContext(), 6); // 线距离中心的间距
    /**
     * Splits the space between the baseline and the top arrowhead, less one more arrowSize, into
     * thirds for tick spacing.
     */
    private final float lineSpace = (height - bottomPadding - arrowSize - arrowSize) / 3.0f;
    private final Paint linePaint; // 线画笔
    private final Paint textPaint; // 文字画笔
    private final Path horizontalPath; // 窗口水平方向Path
    private final Path verticalPath; // 窗口垂直方向Path
    private final Path rightArrowPath; // 窗口水平方向箭头Path
    private final Path topArrowPath; // 窗口垂直方向箭头Path

    /**
     * Empty labels let onDraw measure and draw safely before setLabels is called.
     */
    private String bottomLabel = "";
    private String middleLabel = "";
    private String topLabel = "";
}
