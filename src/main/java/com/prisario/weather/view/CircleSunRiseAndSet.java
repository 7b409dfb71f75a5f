/*
 * Draws a half-circle track across the upper half of a square view, with rise and set icons and
 * times at its two ends and a sun or moon icon that travels along the track. setData picks a day
 * or night interval from a OneDayWeather and turns the elapsed share of it into an angle, which
 * for the day case lies between 0 and 180 degrees. It then animates sweepAngle up to that angle;
 * each animation frame moves the icon and invalidates, and onDraw paints from the shared fields.
 * Geometry comes from onSizeChanged, while paints and the default drawables come from initViews,
 * which the constructors run.
 */
package com.prisario.weather.view;

import accurate.local.weather.forecast.channel.R;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.DateTimeUtils;
import com.lb.library.DisplayUtils;

public class CircleSunRiseAndSet extends View {

    private int viewWidth;
    private int viewHeight;
    private int sideMargin;

    private int sunX;
    private int sunY;
    private int centerY;
    private String sunriseText = "";
    private String sunsetText = "";
    /**
     * Progress along the track in degrees, clockwise from the left end: 0 is rise and 180 is set.
     * setData and then each animation frame write it, and drawArcs and updateSunPosition read it.
     */
    private float sweepAngle;
    private int arcInset;
    /**
     * Radius of the track in pixels, set in onSizeChanged so the circle spans the width minus
     * sideMargin and arcInset on each side; a 360px view with an 18px margin and a 20px inset
     * gives (360 - 36) / 2 - 20 = 142.
     */
    private int arcRadius;
    //初始太阳位置
    private float sunOriginX;
    private float sunOriginY;

    private int iconSize;
    private int sunSize;
    private int sunColor;

    private RectF arcBounds;
    private Drawable setDrawable;
    private Drawable sunDrawable;
    private Drawable riseDrawable;
    private Paint textPaint;
    private Paint arcPaint;

    private float textSize;

    /**
     * Converts fixed dp sizes to pixels and builds both paints and the daytime drawables once, so
     * onDraw has everything it needs even if setData is never called.
     */
    public void initViews() {

        sideMargin = DisplayUtils.dpToPx(getContext(), 18);

        textSize = getResources().getDimension(R.dimen.font_size_small_micro);

        arcInset = DisplayUtils.dpToPx(getContext(), 20);
        int arcStrokeWidth = DisplayUtils.dpToPx(getContext(), 4);

        // Opaque ARGB orange used for the progress arc.
        sunColor = 0xffffab41;
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(3);
        textPaint.setColor(Color.WHITE);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeWidth(arcStrokeWidth);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        arcBounds = new RectF();
        sunDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_sunny_day);
        riseDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.vector_sunrise_yellow);
        setDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.vector_sunset_yellow);
        sunSize = DisplayUtils.dpToPx(getContext(), 24);
        iconSize = DisplayUtils.dpToPx(getContext(), 24);
    }

    private void drawArcs(Canvas canvas) {
        // Bounds are recomputed on each draw; left and top both sit at sideMargin + arcInset, so
        // in the square view the circle's centre lands at half the width, which equals centerY.
        arcBounds.set(sideMargin + arcInset, sideMargin + arcInset, sideMargin + arcInset + arcRadius * 2, sideMargin + arcInset + arcRadius * 2);
        arcPaint.setColor(getResources().getColor(R.color.white_alpha_50));
        // Starting at 180 degrees (the left point) and sweeping clockwise draws the upper half as
        // a faint full track; the second arc overdraws its first sweepAngle degrees in sunColor.
        canvas.drawArc(arcBounds, 180, 180, false, arcPaint);

        arcPaint.setColor(sunColor);
        canvas.drawArc(arcBounds, 180, sweepAngle, false, arcPaint);
    }

    private void drawTimeTexts(Canvas canvas) {
        textPaint.setTextSize(textSize);
        // Each time string is centred horizontally on one end of the track and placed below its
        // icon, with its vertical position at centerY + iconSize + textSize / 2.
        float sunriseTextX = sideMargin + arcInset - textPaint.measureText(sunriseText) / 2;
        canvas.drawText(sunriseText, sunriseTextX, DisplayUtils.getTextBaseline(textPaint, centerY + iconSize + textPaint.getTextSize() / 2), textPaint);

        float sunsetTextX = viewWidth - sideMargin - arcInset - textPaint.measureText(sunsetText) / 2;
        canvas.drawText(sunsetText, sunsetTextX, DisplayUtils.getTextBaseline(textPaint, centerY + iconSize + textPaint.getTextSize() / 2), textPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until onSizeChanged has supplied a size.
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        drawArcs(canvas);
        // Rise and set icons hang just below the two track ends, centred on x = sideMargin +
        // arcInset and x = viewWidth - sideMargin - arcInset.
        riseDrawable.setBounds(sideMargin + arcInset - iconSize / 2, centerY, sideMargin + arcInset + iconSize / 2, centerY + iconSize);
        riseDrawable.draw(canvas);

        setDrawable.setBounds(viewWidth - sideMargin - arcInset - iconSize / 2, centerY, viewWidth - sideMargin - arcInset + iconSize / 2, centerY + iconSize);
        setDrawable.draw(canvas);

        drawTimeTexts(canvas);
        // The moving icon is drawn last so it sits above the arcs; sunX and sunY are its top-left
        // corner.
        sunDrawable.setBounds(sunX, sunY, sunX + sunSize, sunY + sunSize);
        sunDrawable.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));

        int childWidthSize = getMeasuredWidth();
        // Both specs are rewritten to EXACTLY the measured width, so the view is always square and
        // the track's centre coincides with centerY.
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize, View.MeasureSpec.EXACTLY);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize, View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = getWidth();
        viewHeight = getHeight();
        centerY = viewHeight / 2;
        arcRadius = (viewWidth - sideMargin * 2) / 2 - arcInset;

        // The start position puts the icon's centre on the left end of the track; sunSize / 2 is
        // integer division.
        sunOriginX = sideMargin + arcInset - sunSize / 2;
        sunOriginY = centerY - sunSize / 2;

        // A resize puts the icon back at the start, and updateSunPosition later moves it from this
        // origin.
        sunX = (int) sunOriginX;
        sunY = (int) sunOriginY;
    }

    public CircleSunRiseAndSet(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleSunRiseAndSet(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Night is chosen when now lies between sunset and a later moonset, or before sunrise when a
     * nonzero moonrise comes earlier than sunrise; the track then spans moonrise to moonset and
     * shows the moon drawables.
     */
    public void setData(OneDayWeather data) {
        long now = System.currentTimeMillis();
        float sweepPercent = 0;
        //夜晚
        if ((data.getMoonSet() > data.getSunSet() && now > data.getSunSet() && now < data.getMoonSet())
                || (data.getMoonRise() < data.getSunRise() && now < data.getSunRise() && data.getMoonRise() != 0)) {
            sunriseText = DateTimeUtils.formatTimeShort(data.getMoonRise(), data.getIso8601Time(), true, true, true);
            sunsetText = DateTimeUtils.formatTimeShort(data.getMoonSet(), data.getIso8601Time(), true, true, true);
            // Durations are whole minutes; a zero span or a now before the start gives a share of
            // 0 rather than a division by zero or a negative angle.
            long allTime = (data.getMoonSet() - data.getMoonRise()) / 60 / 1000;
            long passedTime = (now - data.getMoonRise()) / 60 / 1000;
            sweepPercent = allTime == 0 || passedTime < 0 ? 0 : (float) passedTime / allTime;
            sunDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_sunny_night);
            riseDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.vector_moonrise);
            setDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.vector_moonset);
        } else {
            sunriseText = DateTimeUtils.formatTimeShort(data.getSunRise(), data.getIso8601Time(), true, true, true);
            sunsetText = DateTimeUtils.formatTimeShort(data.getSunSet(), data.getIso8601Time(), true, true, true);
            // In the day case now is clamped to the sunrise–sunset interval, so the share stays
            // between 0 and 1: with sunrise at 06:00, sunset at 18:00 and now at 12:00, allTime is
            // 720, passedTime is 360, the share is 0.5 and the angle is 90.
            if (now < data.getSunRise()) {
                now = data.getSunRise();
            }
            if (now > data.getSunSet()) {
                now = data.getSunSet();
            }
            //白天
            long allTime = (data.getSunSet() - data.getSunRise()) / 60 / 1000;
            long passedTime = (now - data.getSunRise()) / 60 / 1000;
            sweepPercent = allTime == 0 || passedTime < 0 ? 0 : (float) passedTime / allTime;
            sunDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_sunny_day);
            riseDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.vector_sunrise_yellow);
            setDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.vector_sunset_yellow);

        }

        // The share becomes degrees of the half circle; the animation then overwrites sweepAngle,
        // rising from 0 to this value over 5000 ms.
        sweepAngle = sweepPercent * 180;
        animateSweep(0, sweepAngle, 5000);
    }

    /**
     * Every frame stores the animated angle and moves the icon, so the progress arc and the icon
     * advance together from the first value to the second.
     */
    private void animateSweep(float from, float to, int duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.setTarget(to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (float) animation.getAnimatedValue();
                updateSunPosition();
            }
        });
        animator.start();
    }

    /**
     * Places the icon on the circle: at angle θ it moves R − R cos θ right and R sin θ up from the
     * origin, so 0° is the left end, 90° is the top (origin + R, origin − R) and 180° is the right
     * end (origin + 2R). Before onSizeChanged both the radius and the origin are zero.
     */
    private void updateSunPosition() {
        sunX = (int) (sunOriginX + arcRadius - (float) (arcRadius * Math.cos(sweepAngle * Math.PI / 180)));
        sunY = (int) (sunOriginY - (float) (arcRadius * Math.sin(sweepAngle * Math.PI / 180)));
        invalidate();
    }
}
