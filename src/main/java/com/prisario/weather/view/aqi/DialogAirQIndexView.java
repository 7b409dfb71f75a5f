/*
 * setIndex clamps the value, takes its colour from AqiUtils and turns it into a sweep angle out of
 * the 270° track; onSizeChanged fits a square arc box in the view and onDraw paints the track, the
 * arc and the number. startAnimation replays the sweep from zero to the angle setIndex computed,
 * so it must be called after setIndex.
 */
package com.prisario.weather.view.aqi;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lb.library.DisplayUtils;

/**
 * Gauge of one pollutant's value in its dialog: a faint 270° track, an arc in the pollutant's level colour whose
 * length follows the value, and the value in the middle.
 */
public class DialogAirQIndexView extends View {
    /**
     * Per pollutant type (0..5), the value where its colour table (AqiUtils.getAqiColorByType) reaches the last band;
     * it fills the gauge.
     */
    private static final int[] FULL_SCALE = {250, 450, 1600, 2340, 800, 90};
    /**
     * Degrees clockwise from the positive x axis; 135 starts at the lower left and a 270° sweep
     * ends at the lower right, leaving a 90° gap at the bottom.
     */
    private static final float START_ANGLE = 135;
    private static final float MAX_SWEEP = 270;

    private final Paint arcPaint;
    private final Paint textPaint;
    private final RectF bounds = new RectF();
    private int value;
    private int color;
    /**
     * targetSweep is the final arc from setIndex; sweepAngle is what onDraw paints, and the
     * animator moves it toward targetSweep.
     */
    private float targetSweep;
    private float sweepAngle;

    public DialogAirQIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(DisplayUtils.dpToPx(context, 10));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DisplayUtils.spToPx(context, 32));
        textPaint.setColor(0xFF757575);
    }

    public void setIndex(int value, int type) {
        // Negative values are shown and scaled as 0.
        this.value = Math.max(0, value);
        color = AqiUtils.getAqiColorByType(getContext(), type, this.value);
        // A type outside 0..5 uses the first scale.
        int fullScale = type >= 0 && type < FULL_SCALE.length ? FULL_SCALE[type] : FULL_SCALE[0];
        // MAX_SWEEP is a float, so the division is not truncated: type 0 with value 125 gives 270
        // × 125 / 250 = 135°, half the track; values above the full scale stop at 270°.
        targetSweep = Math.min(MAX_SWEEP, MAX_SWEEP * this.value / fullScale);
        // The arc shows in full at once; startAnimation may then replay it from 0.
        sweepAngle = targetSweep;
        invalidate();
    }

    /**
     * Grows the arc from nothing to the value set by setIndex over 2 s.
     */
    public void startAnimation() {
        // Each call makes a new animator that the view does not keep.
        ValueAnimator animator = ValueAnimator.ofFloat(0, targetSweep);
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Inset by a whole stroke width from the smaller side so the stroke, which spreads across
        // the path, stays inside: 200 × 240 px with a 30 px stroke gives radius 70 and a box from
        // (30, 50) to (170, 190).
        float radius = Math.min(w, h) / 2f - arcPaint.getStrokeWidth();
        bounds.set(w / 2f - radius, h / 2f - radius, w / 2f + radius, h / 2f + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One paint draws both arcs, so its colour is set before each draw.
        arcPaint.setColor(0x33888888);
        canvas.drawArc(bounds, START_ANGLE, MAX_SWEEP, false, arcPaint);
        arcPaint.setColor(color);
        canvas.drawArc(bounds, START_ANGLE, sweepAngle, false, arcPaint);
        canvas.drawText(String.valueOf(value), bounds.centerX(), DisplayUtils.getTextBaseline(textPaint, bounds.centerY()), textPaint);
    }
}
