/*
 * Draws a horizontal UV index scale: a thick bar of five coloured bands of uneven width, boundary
 * numbers beneath it, and a pin-shaped marker under the bar at the current index. Band widths are
 * 3, 3, 2, 3 and 1 twelfths of the inner width, covering indices 0 to 12. Every position, the
 * marker's included, maps the index linearly onto that width. In right-to-left layouts the
 * colours, weights and labels are stored reversed and positions are mirrored. setData stores the
 * index and colours the marker, onMeasure, onSizeChanged and setData recompute the marker offset,
 * and onDraw paints the bar, marker and labels in that order.
 */
package com.prisario.weather.view;

import accurate.local.weather.forecast.channel.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.weather.utils.WeatherUtils;
import com.lb.library.DisplayUtils;

public class UVIView extends View {
    private final int[] colors = new int[5];
    private final String[] labels;
    /**
     * Each band's share of the width between the side paddings. The shares sum to one, and each is
     * a whole number of twelfths, so band edges fall exactly on the label values.
     */
    private final float[] segmentWeights;
    private final Context context;
    private Paint barPaint;
    private Paint labelPaint;
    private Paint indicatorPaint;
    private float barStrokeWidth;
    private int sidePadding;
    private int uvIndex;
    private float indicatorSize;
    private float indicatorX;
    private float indicatorOffset;
    private float uvOffset;
    private float labelY;
    private boolean dirty = false;

    public UVIView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UVIView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        if (WeatherUtils.isRtl(getContext())) {
            colors[0] = getResources().getColor(R.color.uiv_5);
            colors[1] = getResources().getColor(R.color.uiv_4);
            colors[2] = getResources().getColor(R.color.uiv_3);
            colors[3] = getResources().getColor(R.color.uiv_2);
            colors[4] = getResources().getColor(R.color.uiv_1);
            segmentWeights = new float[]{0.083333336f, 0.25f, 0.16666667f, 0.25f, 0.25f};
            labels = new String[]{"12", "11", "8", "6", "3", "0"};
        } else {
            colors[0] = getResources().getColor(R.color.uiv_1);
            colors[1] = getResources().getColor(R.color.uiv_2);
            colors[2] = getResources().getColor(R.color.uiv_3);
            colors[3] = getResources().getColor(R.color.uiv_4);
            colors[4] = getResources().getColor(R.color.uiv_5);
            segmentWeights = new float[]{0.25f, 0.25f, 0.16666667f, 0.25f, 0.083333336f};
            // The "12" label is printed as "+" but still counts as a boundary label, so an index
            // of 12 gets no extra number.
            labels = new String[]{"0", "3", "6", "8", "11", "12"};
        }
        initPaints();
    }

    /**
     * The marker hangs below the bar, separated from it by indicatorOffset. A square of side
     * indicatorSize is centred 0.707 sides below that base and turned 45 degrees, so its top
     * corner touches the base. Its bottom corner lands on the centre of a circle of radius
     * indicatorSize, 1.414 sides down, leaving the diamond's point sticking out above the circle.
     */
    private void drawIndicator(Canvas canvas) {
        int height = getHeight();
        // Left edge of the bar's rounded start cap, half a stroke left of sidePadding; every x
        // position is measured from here.
        float paddingLeft = sidePadding - barStrokeWidth / 2;

        canvas.save();
        canvas.rotate(45, paddingLeft + indicatorX, height / 2f + barStrokeWidth / 2 + indicatorOffset + indicatorSize * 1.414f / 2);
        canvas.drawRect(paddingLeft - indicatorSize / 2 + indicatorX,
                        0.414f * indicatorSize / 2 + (height / 2f + barStrokeWidth / 2 + indicatorOffset),
                        paddingLeft + indicatorSize / 2 + indicatorX,
                        height / 2f + barStrokeWidth / 2 + indicatorOffset + indicatorSize * 0.414f / 2 + indicatorSize,
                        indicatorPaint);
        canvas.restore();
        indicatorPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(paddingLeft + indicatorX,
                          height / 2f + barStrokeWidth / 2 + indicatorOffset + 1.414f * indicatorSize,
                          indicatorSize,
                          indicatorPaint);
    }

    /**
     * Each label is centred on a band boundary, found by adding the previous band's width to a
     * running x that starts at the rounded cap's left edge. The last label moves one more stroke
     * width right, matching the extra offset updateLayout gives the top index.
     */
    private void drawLabels(Canvas canvas) {
        float label = sidePadding - barStrokeWidth / 2;
        String value;
        for (int i = 0; i < labels.length; i++) {
            float seg = 0;
            if (i != 0) {
                seg = (getWidth() - sidePadding * 2) * segmentWeights[i - 1];
            }
            if (i == labels.length - 1) {
                label += barStrokeWidth;
            }
            label += seg;
            value = labels[i];
            if ("12".equals(value)) {
                value = "+";
            }
            canvas.drawText(value, label - labelPaint.measureText(value) / 2f, labelY, labelPaint);
        }
        // The current index is printed at its own position only when it differs from every
        // boundary label, so 7 is written between 6 and 8, while 6 is not written twice.
        value = String.valueOf(uvIndex);
        label = sidePadding - barStrokeWidth / 2 + uvOffset - labelPaint.measureText(value) / 2f;
        if (!containsLabel(uvIndex)) {
            canvas.drawText(value, label, labelY, labelPaint);
        }
    }

    /**
     * Bands are drawn from sidePadding, each ending where the next starts. Square caps reach half
     * a stroke past both ends, so each later band paints over the seam of the one before. The
     * first band's round cap gives the bar its rounded left end.
     */
    private void drawBar(Canvas canvas) {
        int width = getWidth(), height = getHeight();
        float start = sidePadding, end;
        // A width of 1000 and a sidePadding of 96 leave 808 pixels, so the first band ends at
        // (int) (96 + 202) = 298.
        for (int i = 0; i < colors.length; i++) {
            barPaint.setColor(colors[i]);
            barPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            if (i == 0) {
                barPaint.setStrokeCap(Paint.Cap.ROUND);
            } else if (i < colors.length - 1) {
                barPaint.setStrokeCap(Paint.Cap.SQUARE);
            }
            // Segment ends are truncated to whole pixels
            end = (int) (start + (width - sidePadding * 2) * segmentWeights[i]);
            // The last band is split into a square-capped run that stops one stroke before its
            // end, then a short round-capped run over that final stroke, which rounds the bar's
            // other end.
            if (i == colors.length - 1) {
                barPaint.setStrokeCap(Paint.Cap.SQUARE);
                canvas.drawLine(start, height / 2f, end - barStrokeWidth, height / 2f, barPaint);
                barPaint.setStrokeCap(Paint.Cap.ROUND);
                canvas.drawLine(end - barStrokeWidth, height / 2f, end, height / 2f, barPaint);
            } else {
                canvas.drawLine(start, height / 2f, end, height / 2f, barPaint);
            }
            start = end;
        }
    }

    /**
     * Index bands are 0 to 2, 3 to 5, 6 to 7, 8 to 10, and everything else, which includes 11 and
     * above and any negative value. The right-to-left branch returns the mirrored position because
     * colors is stored reversed there.
     */
    private int getColorIndex(int uvIndex) {
        if (WeatherUtils.isRtl(getContext())) {
            if (uvIndex >= 0 && uvIndex < 3) {
                return 4;
            } else if (uvIndex >= 3 && uvIndex < 6) {
                return 3;
            } else if (uvIndex >= 6 && uvIndex < 8) {
                return 2;
            } else if (uvIndex >= 8 && uvIndex < 11) {
                return 1;
            } else {
                return 0;
            }
        }
        if (uvIndex >= 0 && uvIndex < 3) {
            return 0;
        } else if (uvIndex >= 3 && uvIndex < 6) {
            return 1;
        } else if (uvIndex >= 6 && uvIndex < 8) {
            return 2;
        } else if (uvIndex >= 8 && uvIndex < 11) {
            return 3;
        } else {
            return 4;
        }
    }

    private void initPaints() {
        barStrokeWidth = DisplayUtils.dpToPx(context, 15f);
        sidePadding = DisplayUtils.dpToPx(context, 32f);

        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setStrokeWidth(barStrokeWidth);

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(DisplayUtils.spToPx(context, 10f));

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        // The marker uses the first stored colour until setData picks the band colour.
        indicatorPaint.setColor(colors[0]);
        indicatorPaint.setStrokeWidth(3f);
        indicatorSize = DisplayUtils.dpToPx(context, 10f);
        indicatorOffset = DisplayUtils.dpToPx(context, 4f);
    }

    /**
     * Labels sit 30dp below the bar's centre line. Each index step is one twelfth of the inner
     * width, so index 6 on 808 pixels gives 404, mirrored in right-to-left layouts. The top index
     * (12, or 0 when mirrored) gets an extra stroke width, so the marker sits under the shifted
     * last label.
     */
    private void updateLayout(int w, int h) {
        labelY = h / 2f + DisplayUtils.dpToPx(context, 30f);
        uvOffset = uvIndex * (float) (w - sidePadding * 2) / 12f;
        if (WeatherUtils.isRtl(getContext())) {
            uvOffset = (w - sidePadding * 2) - uvOffset;
        }
        if (WeatherUtils.isRtl(getContext()) ? uvIndex == 0 : uvIndex == 12) {
            uvOffset += barStrokeWidth;
        }
        indicatorX = uvOffset;
    }

    /**
     * Compares numerically after parsing each label, so "12" matches 12.
     */
    private boolean containsLabel(float f) {
        for (String label : labels) {
            if (Float.parseFloat(label) == f) {
                return true;
            }
        }
        return false;
    }

    /**
     * Colour of the band that holds the current index.
     */
    public int getCurColor() {
        return colors[getColorIndex(uvIndex)];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before the view has a width.
        if (getWidth() == 0) {
            return;
        }
        drawBar(canvas);
        drawIndicator(canvas);
        drawLabels(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Recomputed here as well, so the marker offset reflects the measured size before the
        // first draw.
        updateLayout(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLayout(w, h);
    }

    /**
     * Values above 12 are capped at 12, while smaller values, negatives included, are kept. Before
     * layout the width and height are 0, and onMeasure and onSizeChanged recompute the positions
     * later.
     */
    public void setData(int uvIndex) {
        uvIndex = Math.min(12, uvIndex);
        this.uvIndex = uvIndex;
        indicatorPaint.setColor(colors[getColorIndex(uvIndex)]);
        updateLayout(getWidth(), getHeight());
        invalidate();
    }
}
