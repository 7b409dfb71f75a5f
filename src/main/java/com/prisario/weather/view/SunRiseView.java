/*
 * Draws a sun or moon path as a dashed half circle above a horizon line. A solid arc and an icon
 * mark how far the body has travelled between its rise and set times, and those two times are
 * printed under the ends. setWeather, setWeatherAtTime or setTimes turn a OneDayWeather into the
 * two label texts, an icon and a target angle from 0 to 180 degrees. onSizeChanged derives the arc
 * geometry from the view size, and updateSunPosition turns the current angle into the icon's
 * top-left corner. startAnimation or runAnimation then sweep the angle from 0 to the target over
 * five seconds, and each frame redraws through onDraw.
 */
package com.prisario.weather.view;

import accurate.local.weather.forecast.channel.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.DateTimeUtils;
import com.lb.library.DisplayUtils;

public class SunRiseView extends View {
    private String startTimeText = "";
    private String endTimeText = "";
    private ValueAnimator animator;
    /**
     * Set by every data update and by startAnimation, and cleared once a sweep starts;
     * runAnimation does nothing while it is false.
     */
    private boolean animationPending = false;
    private float iconSize;
    private Drawable sunDrawable;
    private Paint horizonPaint;
    private Paint dashPaint;
    private Paint arcPaint;
    private Paint textPaint;

    private int viewWidth;
    private float centerX;
    private float centerY;
    private int sunX;
    private int sunY;
    /**
     * Angle in degrees: 0 is the left end of the arc and 180 the right end. It drives both the
     * solid arc's sweep and the icon position.
     */
    private float currentAngle;
    private RectF arcBounds;
    private int arcRadius;
    /**
     * Whole-degree angle for the chosen moment, used as the end value of each sweep.
     */
    private float targetAngle;
    private float textSize;
    private int horizontalPadding;

    public SunRiseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Fits the half circle to the width minus the padding on each side. For example, w = 400 with
     * a padding of 24 pixels gives arcRadius = 176, and the bounds span x 24..376. centerX and
     * centerY are shifted by half an icon, so at angle 0 the icon's top-left corner puts its
     * centre on the arc's left end at the horizon.
     */
    private void updateLayout(int w, int h) {
        viewWidth = w;
        arcRadius = viewWidth / 2 - horizontalPadding;
        // The horizon, which is the arc's centre line, lands at top + arcRadius. Below it remain
        // 1.2 text heights plus half an icon for the icon and the labels.
        float top = h - arcRadius - textSize * 1.2f - iconSize / 2f;
        arcBounds = new RectF(horizontalPadding, top, arcRadius * 2 + horizontalPadding, arcRadius * 2 + top);
        centerX = horizontalPadding - iconSize / 2f;
        centerY = arcBounds.bottom - arcRadius - iconSize / 2f;
        updateSunPosition();
    }

    public SunRiseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // The indices below are positions in R.styleable.SunRiseView, so reordering
        // that array changes which attribute feeds each value.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SunRiseView);
        // Attributes missing from the layout fall back to white, to 10dp text, or to the
        // sun_rise_view_line_size dimension for the stroke width.
        int linesColor = typedArray.getColor(R.styleable.SunRiseView_srvHorizonColor, Color.WHITE);
        int dashLineColor = typedArray.getColor(R.styleable.SunRiseView_srvArcColor, Color.WHITE);
        int textColor = typedArray.getColor(R.styleable.SunRiseView_srvLabelColor, Color.WHITE);
        textSize = typedArray.getDimension(R.styleable.SunRiseView_srvLabelSize, DisplayUtils.dpToPx(getContext(), 10));
        float lineWidth = typedArray.getDimension(R.styleable.SunRiseView_srvStrokeWidth, getResources().getDimensionPixelSize(R.dimen.sun_rise_view_line_size));
        typedArray.recycle();
        sunDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(getContext(), R.drawable.ic_sunny_day);
        iconSize = DisplayUtils.dpToPx(getContext(), 24);
        horizontalPadding = DisplayUtils.dpToPx(getContext(), 24);
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(lineWidth);
        dashPaint.setDither(true);
        // Dashes and gaps of 5 pixels each, used for the whole half circle underneath the
        // travelled part.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
        dashPaint.setColor(dashLineColor);
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(lineWidth);
        arcPaint.setDither(true);
        // The travelled arc uses a fixed opaque colour rather than one of the styled attributes.
        arcPaint.setColor(0xffffe900);
        horizonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        horizonPaint.setStrokeWidth(lineWidth);
        horizonPaint.setColor(linesColor);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Cosine and sine move the icon from x = centerX at 0 degrees, through the top (x = centerX +
     * arcRadius, y = centerY - arcRadius) at 90 degrees, to x = centerX + 2 * arcRadius at 180
     * degrees. Results are truncated to whole pixels.
     */
    private void updateSunPosition() {
        // Position of the icon on the half circle for the current angle in degrees
        sunX = (int) ((centerX + arcRadius) - arcRadius * Math.cos(currentAngle * Math.PI / 180));
        sunY = (int) (centerY - arcRadius * Math.sin(currentAngle * Math.PI / 180));
    }

    /**
     * Requests a sweep even when no data update has happened since the last one.
     */
    public void startAnimation() {
        animationPending = true;
        runAnimation();
    }

    /**
     * Returns early if a sweep is already running, but leaves the request pending. A later call
     * then restarts the sweep with the newest target.
     */
    public void runAnimation() {
        if (!animationPending) {
            return;
        }
        // The animator is built on the first run only; each start sweeps to the current
        // targetAngle, and the end and cancel listeners snap to it.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, targetAngle);
            animator.setDuration(5000);
            animator.setTarget(targetAngle);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame moves currentAngle from 0 toward the target, so the icon and the
                    // solid arc grow together.
                    currentAngle = (float) animation.getAnimatedValue();
                    updateSunPosition();
                    invalidate();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    // Ending and cancelling both leave the icon exactly on the target, even if the
                    // last frame fell short of it.
                    currentAngle = targetAngle;
                    updateSunPosition();
                    invalidate();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    currentAngle = targetAngle;
                    updateSunPosition();
                    invalidate();
                }
            });
        } else if (animator.isRunning()) {
            return;
        }
        // The values are reset on every start because the ones given when the animator was built
        // go stale once targetAngle changes.
        animator.setFloatValues(0, targetAngle);
        animator.start();
        animationPending = false;
    }

    public void setWeather(OneDayWeather weather, boolean night) {
        // Places the body at the current time in the weather's time zone.
        setWeatherAtTime(weather, night, DateTimeUtils.getMillisInZone(weather.getIso8601Time()));
    }

    /**
     * Clamps the time into the rise..set window, so before rise the icon sits at 0 degrees and
     * after set at 180. Progress is elapsed minutes over the window length, and a zero-length
     * window leaves it at 0. For example, rise 06:00, set 18:00 and a time of 09:00 give 180 / 720
     * = 0.25, which is 45 degrees.
     */
    public void setWeatherAtTime(OneDayWeather weather, boolean night, long millis) {
        animationPending = true;
        float progress = 0.0f;
        if (night) {
            startTimeText = DateTimeUtils.formatTimeShort(weather.getMoonRise(), weather.getIso8601Time(), true, true, true);
            endTimeText = DateTimeUtils.formatTimeShort(weather.getMoonSet(), weather.getIso8601Time(), true, true, true);
            millis = Math.max(Math.min(millis, weather.getMoonSet()), weather.getMoonRise());
            float total = (weather.getMoonSet() - weather.getMoonRise()) / 60000f;
            float progressed = (millis - weather.getMoonRise()) / 60000f;
            if (total != 0 && !(progressed < 0)) {
                progress = progressed / total;
            }
            // Night mode switches to the night icon; the day branch reloads the day icon on each
            // call.
            sunDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(getContext(), R.drawable.ic_sunny_night);
        } else {
            startTimeText = DateTimeUtils.formatTimeShort(weather.getSunRise(), weather.getIso8601Time(), true, true, true);
            endTimeText = DateTimeUtils.formatTimeShort(weather.getSunSet(), weather.getIso8601Time(), true, true, true);
            millis = Math.max(Math.min(millis, weather.getSunSet()), weather.getSunRise());
            float total = (weather.getSunSet() - weather.getSunRise()) / 60000f;
            float progressed = (millis - weather.getSunRise()) / 60000f;
            if (total != 0 && !(progressed < 0)) {
                progress = progressed / total;
            }
            sunDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(getContext(), R.drawable.ic_sunny_day);
        }
        // The cast drops the fraction, so the target is a whole number of degrees. currentAngle is
        // set to the end value too, so until a sweep runs the icon is already drawn there. This
        // method does not invalidate.
        currentAngle = targetAngle = (int) (180.0f * progress);
        updateSunPosition();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Full upper half circle: from 180 degrees (the left end), clockwise through the top, to
        // the right end.
        canvas.drawArc(arcBounds, 180f, 180f, false, dashPaint);
        // Solid overlay for the travelled part, with the same start, sweeping currentAngle
        // degrees.
        canvas.drawArc(arcBounds, 180f, currentAngle, false, arcPaint);
        canvas.restore();
        // Horizon across the whole width at the arc's centre line.
        canvas.drawLine(0, arcBounds.bottom - arcRadius, viewWidth, arcBounds.bottom - arcRadius, horizonPaint);
        sunDrawable.setBounds(sunX, sunY, (int) (sunX + iconSize), (int) (sunY + iconSize));
        sunDrawable.draw(canvas);
        // The start label is centred under the arc's left end when half its width is less than the
        // padding. Wider text is pinned to x = 0. For example, a padding of 72 and a 100-pixel
        // label give x = 72 - 50 = 22.
        float offset = textPaint.measureText(startTimeText) / 2;
        if (horizontalPadding > offset) {
            offset = horizontalPadding - offset;
        } else {
            offset = 0;
        }
        canvas.drawText(startTimeText, offset, DisplayUtils.getTextBaseline(textPaint, arcBounds.bottom - arcRadius + textSize * 1.4f), textPaint);
        // The end label is centred under the right end in the same way. When it is too wide, it is
        // placed at viewWidth minus its full width, so its right edge meets the view's right edge.
        offset = textPaint.measureText(endTimeText) / 2;
        if (horizontalPadding > offset) {
            offset = viewWidth - horizontalPadding - offset;
        } else {
            offset = viewWidth - offset * 2;
        }
        canvas.drawText(endTimeText, offset, DisplayUtils.getTextBaseline(textPaint, arcBounds.bottom - arcRadius + textSize * 1.4f), textPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the width from the spec and forces the height to two thirds of it, so 900 wide
        // gives 600 high. An UNSPECIFIED width spec makes getDefaultSize return 0, and both sizes
        // become 0.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth();
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(width * 2 / 3, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The geometry depends only on the size, so it is rebuilt here and not on data updates.
        updateLayout(w, h);
    }

    public void setTimes(OneDayWeather weather) {
        // The moon is chosen in either of two tests, because && binds tighter than ||. The first
        // holds when the moon sets after sunset and now lies between the two. The second holds
        // when it rose before sunrise, now is still before sunrise, and the moon-rise time is
        // non-zero.
        long millis = DateTimeUtils.getMillisInZone(weather.getIso8601Time());
        // Show the moon while it is up after sunset or before sunrise
        setWeatherAtTime(weather,
            weather.getMoonSet() > weather.getSunSet() && millis > weather.getSunSet() && millis < weather.getMoonSet()
                || weather.getMoonRise() < weather.getSunRise()
                && millis < weather.getSunRise()
                && weather.getMoonRise() != 0, millis);
    }
}
