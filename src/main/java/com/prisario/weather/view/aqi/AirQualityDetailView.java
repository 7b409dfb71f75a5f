package com.prisario.weather.view.aqi;

import accurate.local.weather.forecast.channel.R;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.weather.utils.WeatherUtils;
import com.lb.library.DisplayUtils;

public class AirQualityDetailView extends View {
    private int sweepAngle = 0;
    private int color;
    private final RectF bounds;
    private final Context context;
    private int targetSweep;
    private Paint arcPaint;

    public AirQualityDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AirQualityDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        bounds = new RectF();
        initPaint(context);
    }

    private void initPaint(Context context) {
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        // The stroke is 10 dp wide with round caps, so the arc's ends are rounded.
        arcPaint.setStrokeWidth(DisplayUtils.dpToPx(context, 10));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void startAnimation(){
        ValueAnimator animator = ValueAnimator.ofInt(0,targetSweep);
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (Integer) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        arcPaint.setColor(context.getResources().getColor(R.color.white_40));
        canvas.drawArc(bounds, -230, 360, false, arcPaint);
        arcPaint.setColor(color);
        // A start angle of -270 equals 90°, the bottom of the ring, since Android angles run
        // clockwise from the 3 o'clock position. A positive sweep grows clockwise, and the
        // negative sweep used in RTL grows counter-clockwise.
        canvas.drawArc(bounds, -270, sweepAngle, false, arcPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        int centerX = measuredWidth / 2;
        int centerY = measuredHeight / 2;
        // The ring's radius is 40% of the measured width, centred in the view.
        int radius = (int) (measuredWidth * 0.4f);
        bounds.set(centerX - radius, centerY - radius,
                centerX + radius, centerY + radius);
    }

    public void setData(int aqi) {
        if (aqi < 0) {
            aqi = 0;
        }
        // For example, an AQI of 250 gives 250×360/500 = 180°, half the ring. Integer division
        // drops any fraction of a degree, and negative AQI values were clamped to 0 above.
        targetSweep = WeatherUtils.isRtl(getContext()) ? -aqi * 360 / 500 : aqi * 360 / 500;
        color = AqiUtils.getAqiColor(getContext(), aqi);
        postInvalidate();
    }
}
