/*
 * Draws two smoothed curves, actual temperature in hotColor and feels-like temperature in
 * coolColor, one column per hour, with a dot and a text label at each hour. setData copies the
 * hours, finds the rounded, unit-converted extremes across both series, and computes both point
 * arrays. It then requests layout, because the width depends on the hour count, and a redraw.
 * Point x positions and the measured width use itemWidth, so setItemWidth has to come before
 * setData for the points to line up.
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

import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.utils.WeatherUnits;
import com.lb.library.DisplayUtils;
import com.lb.library.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class HoursTempFellTempChart extends View {
	/**
	 * These arrays are parallel to items, and onDraw indexes them by item position, so they must
	 * be rebuilt whenever items changes, as setData does.
	 */
	private Point[] tempPoints;
	private Point[] feelPoints;
	private final Paint textPaint;
	private final Paint linePaint;
	private final Paint circlePaint;
	/**
	 * These start as sentinels. setData resets them and sets them to the converted, rounded
	 * extremes of both series.
	 */
	private long maxTemp = -1000;
	private long minTemp = 1000;
	private final float textSize;
	/**
	 * Vertical band kept free above the plotted area for the upper labels, e.g. 36 px text at 3x
	 * density gives 36 + 10 + 12 = 58 px.
	 */
	private final int feelTextOffset;
	/**
	 * Band kept free below the plotted area, e.g. 36 + 10 + 72 = 118 px at the same sizes.
	 */
	private final int tempTextOffset;
	private final float circleRadius;
	private final List<OneHoursWeather> items = new ArrayList<>();
	private final int titleHeight = getResources().getDimensionPixelSize(R.dimen.hours_weather_title_chart_height);
	private final int hotColor = getResources().getColor(R.color.chart_line_hot_color);
	private final int coolColor = getResources().getColor(R.color.chart_line_cool_color);
	private int itemWidth;

	public HoursTempFellTempChart(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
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

		circlePaint = new Paint();
		circlePaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 2));
		circlePaint.setAntiAlias(true);
		circleRadius = 10;
		int textHeight = (int) textSize;
		feelTextOffset = textHeight + 10 + DisplayUtils.dpToPx(context, 4);
		tempTextOffset = textHeight + 10 + DisplayUtils.dpToPx(context, 24);
	}

	public HoursTempFellTempChart(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}


	/**
	 * Each interior point gets a tangent parallel to the chord between its neighbours. Control
	 * points sit 30% of the horizontal gap away from it, and the two end points have flat
	 * tangents. Fewer than two points draws nothing.
	 */
	private void drawCurve(Canvas canvas, Point[] points) {
		if (points == null || points.length == 0 || points.length == 1) {
			return;
		}
		Path path = new Path();
		path.moveTo(points[0].x, points[0].y);
		float control1X = 0, control1Y = 0;
		for (int i = 0; i < points.length; i++) {
			float control = 0.3f;
			Point point = points[i];
			if (i == 0) {
				control1X = (int) (point.x + (points[1].x - point.x) * control);
				control1Y = point.y;
			} else if (i == points.length - 1) {
				float control2X = point.x - (point.x - points[i - 1].x) * control;
				float control2Y = point.y;
				path.cubicTo(control1X, control1Y, control2X, control2Y, point.x, point.y);
			} else {
				// The denominator is the x span across two columns, 2 * itemWidth.
				float ka = (points[i + 1].y - points[i - 1].y) * 1.0f / (points[i + 1].x - points[i - 1].x);
				float ba = point.y - ka * point.x;
				float control2X = point.x - (point.x - points[i - 1].x) * control;
				float control2Y = ka * control2X + ba;
				path.cubicTo(control1X, control1Y, control2X, control2Y, point.x, point.y);
				// The next segment's first control point lies on the same tangent line, so the
				// curve passes through the point without a kink.
				control1X = point.x + (points[i + 1].x - point.x) * control;
				control1Y = ka * control1X + ba;
			}
		}
		canvas.drawPath(path, linePaint);
	}

	private Point[] computePoints(boolean isFeelTemp) {
		if (ListUtils.getSize(items) == 0) {
			return new Point[0];
		}
		int offset = 0;
		// Pixels per degree: the free band divided by the range plus one. With titleHeight 400 and
		// offsets 58 and 118 the band is 224 px, and a range of 13 to 20 gives 224 / 8 = 28. A
		// flat series divides by 10 instead.
		float ratio = maxTemp == minTemp ? (titleHeight - feelTextOffset - tempTextOffset) / 10.0f : (titleHeight - feelTextOffset - tempTextOffset) * 1.0f / (maxTemp - minTemp + 1);
		Point[] points = new Point[ListUtils.getSize(items)];
		for (int i = 0; i < ListUtils.getSize(items); i++) {
			OneHoursWeather hourWeather = items.get(i);
			long temp = Math.round(WeatherUnits.getInstance().convertTemperature(isFeelTemp ? hourWeather.getFeelTemperature() : hourWeather.getTemperature()));
			// y grows downward, so warmer values sit higher: with the numbers above, 13 maps to
			// 400 - 118 - 0.5 * 28 = 268 and 20 maps to 72, which stays below the 58 px top band.
			float y = titleHeight - tempTextOffset - ((temp - minTemp) + 0.5f) * ratio;
			// The x position is the centre of the item's column.
			float x = offset + itemWidth / 2.f;
			points[i] = new Point((int) x, (int) y);
			offset += itemWidth;
		}
		return points;
	}

	private void updatePoints() {
		feelPoints = computePoints(true);
		tempPoints = computePoints(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		linePaint.setColor(coolColor);
		drawCurve(canvas, feelPoints);
		linePaint.setColor(hotColor);
		drawCurve(canvas, tempPoints);
		for (int i = 0; i < ListUtils.getSize(items); i++) {
			OneHoursWeather hourWeather = items.get(i);
			double feel = hourWeather.getFeelTemperature();
			double temp = hourWeather.getTemperature();
			// The higher of the two raw values gets its label above its dot and the other gets its
			// label below, keeping the two labels apart.
			boolean isFeelTopTemp = feel >= temp;
			circlePaint.setColor(coolColor);
			String feelText = WeatherUnits.getInstance().formatTemperature(feel, false);
			circlePaint.setStyle(Paint.Style.FILL);
			// Assumes feelPoints and tempPoints hold one entry per item, which setData guarantees
			// by recomputing them from the same list.
			canvas.drawCircle(feelPoints[i].x, feelPoints[i].y, circleRadius, circlePaint);
			canvas.drawText(feelText, feelPoints[i].x - textPaint.measureText(feelText) / 2, DisplayUtils.getTextBaseline(textPaint, feelPoints[i].y + (isFeelTopTemp ? -(circleRadius * 2 + textSize / 2) : circleRadius * 2 + textSize / 2)), textPaint);
			circlePaint.setColor(hotColor);
			String temperatureText = WeatherUnits.getInstance().formatTemperature(temp, false);
			// When both values format to the same text, the temperature dot is drawn as an outline
			// instead of filled.
			circlePaint.setStyle(temperatureText.equals(feelText) ? Paint.Style.STROKE : Paint.Style.FILL);
			canvas.drawCircle(tempPoints[i].x, tempPoints[i].y, circleRadius, circlePaint);
			canvas.drawText(temperatureText, tempPoints[i].x - textPaint.measureText(temperatureText) / 2, DisplayUtils.getTextBaseline(textPaint, tempPoints[i].y + (isFeelTopTemp ? circleRadius * 2 + textSize / 2 : -(circleRadius * 2 + textSize / 2))), textPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's specs: the width is exactly one column per hour, zero for no hours,
		// and the height is titleHeight.
		int w = MeasureSpec.makeMeasureSpec(itemWidth * ListUtils.getSize(items), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(titleHeight, MeasureSpec.EXACTLY);
		super.onMeasure(w, h);
	}


	public void setData(List<OneHoursWeather> items) {
		this.items.clear();
		if (ListUtils.getSize(items) > 0) {
			this.items.addAll(items);
		}
		// Resetting the sentinels keeps extremes from earlier data out; with no hours they stay at
		// the sentinels, but computePoints then returns empty arrays.
		maxTemp = -1000;
		minTemp = 1000;
		for (int i = 0; i < ListUtils.getSize(this.items); i++) {
			OneHoursWeather hourWeather = this.items.get(i);
			long feel = Math.round(WeatherUnits.getInstance().convertTemperature(hourWeather.getFeelTemperature()));
			long temp = Math.round(WeatherUnits.getInstance().convertTemperature(hourWeather.getTemperature()));
			maxTemp = Math.max(maxTemp, Math.max(feel, temp));
			minTemp = Math.min(minTemp, Math.min(feel, temp));
		}
		updatePoints();
		// The measured width follows the hour count.
		requestLayout();
		invalidate();
	}

	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}
}
