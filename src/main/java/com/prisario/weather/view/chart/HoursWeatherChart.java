/*
 * Draws one smoothed line of hourly temperatures with a dot per hour and a row of temperature
 * labels across the top. When ThemeType.isTypeOne() is true at construction, it also draws a
 * dashed grid of a top rule and vertical drop lines to each point. setChartStyle supplies colours,
 * text size, top padding and column width. setData then computes the points, builds the curve and
 * grid paths once and invalidates, so onDraw only paints cached paths. setChartStyle must come
 * before setData, since every point position depends on its values.
 */
package com.prisario.weather.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.utils.ThemeType;
import com.prisario.weather.utils.WeatherUnits;
import com.lb.library.DisplayUtils;
import com.lb.library.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class HoursWeatherChart extends View {
	private final float pointDiameter;
	private final Paint pointPaint;
	private final Paint textPaint;
	private final Path curvePath;
	private final Context context;
	private final List<OneHoursWeather> items;
	private float textSize;
	@Nullable
	private Point[] points;
	private int itemWidth;
	/**
	 * gridPath and gridPaint are created only for theme type one and stay null otherwise;
	 * buildGrid and onDraw both check for that.
	 */
	private Path gridPath;
	private Paint gridPaint;
	private int topPadding = 0;
	/**
	 * Number of whole display-unit degrees spanned, plus one, so it is at least 1 for any
	 * non-empty data.
	 */
	private int tempRange;
	private double maxTemp;

	public HoursWeatherChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		items = new ArrayList<>();
		pointPaint = new Paint();
		pointPaint.setAntiAlias(true);
		float strokeWidth = DisplayUtils.dpToPx(getContext(), 2.5f);
		pointPaint.setStrokeWidth(strokeWidth);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// The dot diameter is four times the line stroke width.
		pointDiameter = strokeWidth * 4;
		curvePath = new Path();
		if (ThemeType.isTypeOne()) {
			gridPath = new Path();
			gridPaint = new Paint();
			gridPaint.setStyle(Paint.Style.STROKE);
			gridPaint.setAntiAlias(true);
			gridPaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 1f));
			gridPaint.setColor(Color.parseColor("#99FFFFFF"));
			gridPaint.setPathEffect(new DashPathEffect(new float[]{4, 4}, 0));
		}
	}

	private void drawPoints(Canvas canvas, Point[] points) {
		if (points == null || points.length < 1) {
			return;
		}
		pointPaint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < points.length; i++) {
			float radius = pointDiameter / 2;
			canvas.drawCircle(points[i].x, points[i].y, radius, pointPaint);
			OneHoursWeather hourWeather = items.get(i);
			// Every label uses the same baseline, derived from textSize, so the labels form a row
			// at the top instead of following the points.
			canvas.drawText(WeatherUnits.getInstance().formatTemperature(hourWeather.getTemperature(), false), points[i].x, DisplayUtils.getTextBaseline(textPaint, textSize), textPaint);
		}
	}

	private long roundTemp(double temp) {
		return Math.round(WeatherUnits.getInstance().convertTemperature(temp));
	}

	/**
	 * Uses the same neighbour-chord tangent scheme as a 0.5 control factor, which places control
	 * points halfway across each column gap.
	 */
	private void buildCurve(Point[] points) {
		if (points == null || points.length < 2) {
			return;
		}
		curvePath.reset();
		curvePath.moveTo(points[0].x, points[0].y);
		float control1X = 0, control1Y = 0;
		for (int i = 0; i < points.length; i++) {
			float control = 0.5f;
			Point point = points[i];

			if (i == 0) {
				control1X = (int) (point.x + (points[1].x - point.x) * control);
				control1Y = point.y;
			} else if (i == points.length - 1) {
				float control2X = point.x - (point.x - points[i - 1].x) * control;
				float control2Y = point.y;
				curvePath.cubicTo(control1X, control1Y, control2X, control2Y, point.x, point.y);
			} else {
				float ka = (points[i + 1].y - points[i - 1].y) * 1.0f / (points[i + 1].x - points[i - 1].x);
				float ba = point.y - ka * point.x;
				float control2X = point.x - (point.x - points[i - 1].x) * control;
				float control2Y = ka * control2X + ba;
				curvePath.cubicTo(control1X, control1Y, control2X, control2Y, point.x, point.y);
				control1X = point.x + (points[i + 1].x - point.x) * control;
				control1Y = ka * control1X + ba;
			}
		}
	}

	private void buildGrid(Point[] points) {
		if (gridPath == null || points == null || points.length < 2) {
			return;
		}
		gridPath.reset();
		// The top rule runs at topPadding - 2 from the first column centre to the last; each
		// vertical line then runs from that height to its point's y.
		gridPath.moveTo(itemWidth / 2.0f, topPadding - 2);
		gridPath.lineTo(itemWidth / 2f + itemWidth * (points.length - 1), topPadding - 2);
		for (int i = 0; i < points.length; i++) {
			gridPath.moveTo(itemWidth / 2f + itemWidth * i, topPadding - 2);
			gridPath.lineTo(itemWidth / 2f + itemWidth * i, points[i].y);
		}
	}

	private Point[] getPoints() {
		Point[] points = null;
		if (ListUtils.getSize(items) > 0) {
			points = new Point[items.size()];
			for (int i = 0; i < items.size(); i++) {
				// RTL mirrors the columns. With itemWidth 100 and 5 items, the first item sits at
				// x 450 instead of 50. The direction is the view's own, so inside HoursWeatherView
				// (forced left-to-right) the dots stay under their hour cells.
				int x = getLayoutDirection() == LAYOUT_DIRECTION_RTL ? (itemWidth * items.size() - (itemWidth / 2 + itemWidth * i)) : (itemWidth * i + itemWidth / 2);
				// Points span from 2 * textSize to topPadding - textSize. With textSize 30,
				// topPadding 300 and a range of 13 to 20 (tempRange 8), the ratio is 210 / 8 =
				// 26.25 px per degree.
				float ratio = (topPadding - textSize * 3) / tempRange;
				// Degrees below the maximum, so the hottest hour gets 0 and sits highest: with the
				// numbers above, it lands at y = 60 + 13 = 73, and an hour 7 degrees cooler lands
				// at 256.
				long temp = roundTemp(maxTemp) - roundTemp(items.get(i).getTemperature());
				int y = (int) (textSize * 2 + ratio * (temp + 0.5f));
				points[i] = new Point(x, y);
			}
		}
		return points;
	}

	public void setChartStyle(int textColor, int lineColor, float textSize, int topPadding, int itemWidth) {
		this.textSize = textSize;
		this.topPadding = topPadding;
		pointPaint.setColor(lineColor);
		textPaint.setTextSize(textSize);
		textPaint.setColor(textColor);
		this.itemWidth = itemWidth;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawPoints(canvas, points);
		// The shared paint is switched to stroke only after the dots have been filled.
		pointPaint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(curvePath, pointPaint);
		if (gridPath != null && gridPaint != null) {
			canvas.drawPath(gridPath, gridPaint);
		}
	}

	public void setData(List<OneHoursWeather> items) {
		this.items.clear();
		if (ListUtils.getSize(items) > 0) {
			this.items.addAll(items);
		}

		// The extremes are found on raw values; they are converted and rounded only when tempRange
		// and the point offsets are derived.
		double maxTemp = -1000;
		double minTemp = 1000;
		for (int i = 0; i < ListUtils.getSize(this.items); i++) {
			OneHoursWeather hourWeather = this.items.get(i);
			maxTemp = Math.max(maxTemp, hourWeather.getTemperature());
			minTemp = Math.min(minTemp, hourWeather.getTemperature());
		}
		this.maxTemp = maxTemp;
		// Rounded display-unit extremes of 13 and 20 give a tempRange of 8.
		tempRange = (int) (roundTemp(maxTemp) - roundTemp(minTemp)) + 1;
		points = getPoints();
		buildCurve(points);
		buildGrid(points);
		invalidate();
	}

}
