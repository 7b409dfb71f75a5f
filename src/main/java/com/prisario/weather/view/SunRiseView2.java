/*
 * Draws a day curve as a symmetric hump built from two cubic Béziers. The middle 60 percent of its
 * length is painted in a day colour and the first and last 20 percent in a faint night colour,
 * with a horizon line and a dot for the current time. setTimes maps the current time to a fraction
 * of the curve's length. onSizeChanged and setTimes rebuild the control points and the paths,
 * while onDraw only paints paths already built, so one of them must run before the first draw.
 */
package com.prisario.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.DateTimeUtils;
import com.lb.library.DisplayUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class SunRiseView2 extends View {
    private long sunSetTime;
    private long sunRiseTime;
    /**
     * Fraction of the curve length where the dot sits; 0.2 puts it on the horizon at the sunrise
     * point until setTimes changes it.
     */
    private float progress = 0.2f;
    private Paint dayPaint;
    private Paint nightPaint;
    private Paint sunPaint;
    private Paint horizonPaint;
    private float   viewWidth;
    private float   viewHeight;
    private float   startX, startY;
    private float   endX, endY;
    private float   midX, midY;
    private float   control1X, control1Y;
    private float   control2X, control2Y;
    private float   control3X, control3Y;
    private float   control4X, control4Y;
    private Path arcPath;
    private Path horizonPath;
    private float sunRadius;
    private Path nightPath;
    private Path dayPath;
    private PathMeasure pathMeasure;
    private float[] sunPosition = new float[]{0f, 0f};
    private long currentTime;
    private long dayStartTime;

    public SunRiseView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two halves mirror each other about midX, so the points at 20 and 80 percent of the
     * length lie at the same height. One horizontal line through the 20 percent point therefore
     * meets the curve at both ends of the day segment.
     */
    private void buildPaths() {
        arcPath = new Path();
        arcPath.moveTo(startX, startY);
        arcPath.cubicTo(control1X, control1Y, control2X, control2Y, midX, midY);
        arcPath.cubicTo(control4X, control4Y, control3X, control3Y, endX, endY);
        float[] currentSunPos = new float[]{0f, 0f};
        pathMeasure = new PathMeasure(arcPath, false);
        pathMeasure.getPosTan(pathMeasure.getLength() * 0.2f, currentSunPos, null);
        horizonPath = new Path();
        horizonPath.moveTo(0, currentSunPos[1]);
        horizonPath.lineTo(viewWidth, currentSunPos[1]);
        dayPath = new Path();
        // The day span is cut from 20 to 80 percent of the length; the night path receives two
        // separate pieces, each starting with a moveTo.
        pathMeasure.getSegment(pathMeasure.getLength() * 0.2f, pathMeasure.getLength() * 0.8f, dayPath, true);
        nightPath = new Path();
        pathMeasure.getSegment(0f, pathMeasure.getLength() * 0.2f, nightPath, true);
        pathMeasure.getSegment(pathMeasure.getLength() * 0.8f, pathMeasure.getLength(), nightPath, true);
        // Dot position for the current progress, read off the same measure.
        pathMeasure.getPosTan(pathMeasure.getLength() * progress, sunPosition, null);
    }

    /**
     * The ends sit at five sixths of the height on the two edges, and the peak at three sevenths
     * in the middle; 900 by 600 gives ends at y = 500 and a peak near 257. Each control pair keeps
     * one handle level with an end and one level with the peak, so the curve is flat at both edges
     * and at the top. control4 and control3 mirror control2 and control1, since 1.45 and 1.55
     * times midX equal the width minus 0.55 and 0.45 times midX.
     */
    private void computeControlPoints() {
        startX = 0;
        startY = viewHeight * 5 / 6f;
        endX = viewWidth;
        endY = viewHeight * 5 / 6f;
        midX = viewWidth / 2f;
        midY = 3 * viewHeight / 7f;
        control1X = 0.45f * midX;
        control1Y = startY;
        control2X = 0.55f * midX;
        control2Y = midY;
        control3X = 1.55f * midX;
        control3Y = startY;
        control4X = 1.45f * midX;
        control4Y = midY;
    }

    public SunRiseView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context, attrs);
    }

    private void initPaints(Context context, AttributeSet attrs) {
        // The day and night strokes and the dot's stroke all equal this radius. With
        // FILL_AND_STROKE the dot reaches half a stroke past it, about 1.5 times the radius.
        sunRadius = DisplayUtils.dpToPx(getContext(), 3.3f);
        horizonPaint = new Paint();
        horizonPaint.setAntiAlias(true);
        horizonPaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 2.1f));
        horizonPaint.setColor(0xff5090d4);
        horizonPaint.setStyle(Paint.Style.STROKE);
        dayPaint = new Paint();
        dayPaint.setAntiAlias(true);
        dayPaint.setStrokeWidth(sunRadius);
        dayPaint.setColor(0xff77b9ff);
        dayPaint.setStyle(Paint.Style.STROKE);
        nightPaint = new Paint();
        nightPaint.setAntiAlias(true);
        nightPaint.setStrokeWidth(sunRadius);
        nightPaint.setColor(0x1affffff);
        nightPaint.setStyle(Paint.Style.STROKE);
        sunPaint = new Paint();
        sunPaint.setAntiAlias(true);
        sunPaint.setStrokeWidth(sunRadius);
        sunPaint.setColor(Color.WHITE);
        sunPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(dayPath, dayPaint);
        canvas.drawPath(nightPath, nightPaint);
        canvas.drawPath(horizonPath, horizonPaint);
        canvas.drawCircle(sunPosition[0], sunPosition[1], sunRadius, sunPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth();
        // Height is forced to two thirds of the width taken from the spec.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(width * 2 / 3, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        computeControlPoints();
        buildPaths();
        invalidate();
    }

    public void setTimes(OneDayWeather weather) {
        // Midnight of the current date in the weather's time zone, taken from the system clock
        // with hour, minute, second and millisecond zeroed.
        Calendar localCalendar = Calendar.getInstance(TimeZone.getTimeZone(DateTimeUtils.toTimeZoneId(weather.getIso8601Time())));
        localCalendar.set(Calendar.SECOND, 0);
        localCalendar.set(Calendar.MINUTE, 0);
        localCalendar.set(Calendar.HOUR_OF_DAY, 0);
        localCalendar.set(Calendar.MILLISECOND, 0);
        dayStartTime = localCalendar.getTimeInMillis();
        sunRiseTime = weather.getSunRise();
        sunSetTime = weather.getSunSet();
        currentTime = DateTimeUtils.getMillisInZone(weather.getIso8601Time());
        // Without a sunrise time, the previous progress is kept.
        if (sunRiseTime > 0) {
            // Night before sunrise maps to 0..0.2, daylight to 0.2..0.8, night after sunset to 0.8..1
            float start = 0.2f;
            if (currentTime < sunRiseTime) {
                // Rise at 06:00 and a time of 03:00 give 0.2 * 3 / 6 = 0.1.
                progress = start * (currentTime - dayStartTime) / (sunRiseTime - dayStartTime);
            } else if (currentTime >= sunRiseTime && currentTime <= sunSetTime) {
                // Rise 06:00, set 18:00 and a time of 12:00 give 0.2 + 0.5 * 0.6 = 0.5.
                progress = start + (currentTime - sunRiseTime) * 1f / (sunSetTime - sunRiseTime) * 0.6f;
            } else {
                start = 0.8f;
                // The remaining night runs until the next midnight: set 18:00 and a time of 21:00
                // give 0.8 + 3 / 6 * 0.2 = 0.9.
                progress = start + (currentTime - sunSetTime) * 1f / (dayStartTime + DateUtils.DAY_IN_MILLIS - sunSetTime) * 0.2f;
            }
        }
        // Rebuilds with the current size. Before the first layout the sizes are 0, and
        // onSizeChanged later rebuilds with the stored progress.
        computeControlPoints();
        buildPaths();
        invalidate();
    }
}
