/*
 * Draws a single rounded bar showing a rain-probability percentage, with the percentage printed
 * above it. setHistogramValue stores the percent and recomputes barRect, which onDraw then paints.
 * startAnimation grows the bar from the bottom by driving animFraction from 0 to 1 and recomputing
 * the rectangle on each frame. The rectangle also depends on the view's size, so it is rebuilt on
 * measure and on size change.
 */
package com.prisario.weather.view.chart;

import accurate.local.weather.forecast.channel.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.lb.library.DisplayUtils;

public class RainProbabilityHistogram extends View {

    public RainProbabilityHistogram(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RainProbabilityHistogram(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        barColor = getResources().getColor(R.color.rain_color);
        // A translucent grey, used instead of barColor when the value is 0.
        emptyColor = 0x80cccccc;
        // Starts at 1 so a bar set without animating is drawn at full height.
        animFraction = 1;

        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textSize = getResources().getDimension(R.dimen.font_size_micro);
        textPaint.setTextSize(textSize);
        textPaint.setColor(0xffffffff);
        barRect = new RectF();
        barWidth = DisplayUtils.dpToPx(context, 16);
    }

    /**
     * Centres the bar horizontally and has it rise from the bottom, leaving the top 20 dp for the
     * label. The height is the percent times animFraction, with a floor of 3 so zero still shows a
     * stub. For example, with a 200 px view, a 60 px reserve and value 50 at full fraction, top =
     * (1 - 0.5) * 140 + 60 = 130; value 0 gives (1 - 0.03) * 140 + 60 = 195.8.
     */
    private void updateBarRect() {
        barRect.left = (getWidth() - barWidth) / 2.0f;
        barRect.right = (getWidth() + barWidth) / 2.0f;

        int offsetTop = DisplayUtils.dpToPx(getContext(), 20);
        barRect.top = (1.0f - Math.max(3, value * animFraction) / 100) * (getHeight() - offsetTop);
        barRect.top += offsetTop;
        barRect.bottom = getHeight();
        invalidate();
    }

    /**
     * The animator is built once and reused. A running animation is cancelled first, which snaps
     * the bar to full height through the listener, and then start() runs it again from 0.
     */
    public void startAnimation() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(800);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    animFraction = (float) valueAnimator.getAnimatedValue();
                    updateBarRect();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animator) {
                    super.onAnimationCancel(animator);
                    animFraction = 1f;
                    updateBarRect();
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    animFraction = 1f;
                    updateBarRect();
                }
            });
        } else if (animator.isRunning()) {
            animator.cancel();
        }
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The label shows the full value rather than the animated one, but it moves with the bar
        // top as the bar grows.
        String rainProbability = String.format(getResources().getString(R.string.percent_format), value);
        float tWidth = textPaint.measureText(rainProbability);
        float center = (barRect.left + barRect.right) / 2.0f;
        canvas.drawText(rainProbability, center - tWidth / 2.0f, DisplayUtils.getTextBaseline(textPaint, barRect.top - textSize), textPaint);

        // A value of exactly 0 switches to the grey empty colour; the corner radius below is 24
        // px.
        barPaint.setColor(value == 0 ? emptyColor : barColor);
        canvas.drawRoundRect(barRect, 24, 24, barPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Recomputed here and in onSizeChanged because the rectangle is built from getWidth and
        // getHeight.
        updateBarRect();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBarRect();
    }

    /**
     * No redraw is requested, so the new colour appears at the next draw.
     */
    public void setHistogramColor(int color) {
        this.barColor = color;
    }

    /**
     * value is read as a percent, divided by 100 in updateBarRect and printed with percent_format.
     */
    public void setHistogramValue(int value) {
        this.value = value;
        updateBarRect();
    }

    private int value;
    private final int emptyColor;
    private final int barWidth;
    private final Paint barPaint;
    private final Paint textPaint;
    private final float textSize;
    private final RectF barRect;

    private ValueAnimator animator;
    private float animFraction;
    private int barColor;
}
