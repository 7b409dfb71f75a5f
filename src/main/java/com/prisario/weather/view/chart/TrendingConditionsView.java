/*
 * Draws a horizontally scrolling trend of one weather measure for a list of hourly or daily
 * entries, with a row of tappable time labels under it. setItemList copies the entries, works out
 * the axis bounds and three tick labels for the current measure, and hands them to the chart, the
 * text layer and the indicator. The width of one entry comes from the measured width, and the
 * chart and text are sized to that width times the entry count. Scrolling the date row scrolls the
 * chart by the same amount, so the two stay aligned.
 */
package com.prisario.weather.view.chart;

import accurate.local.weather.forecast.channel.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.WeatherUnits;
import com.lb.library.ListUtils;
import com.lb.library.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Entries are expected to be OneHoursWeather or OneDayWeather; any other type yields a value of 0,
 * an empty label and no ISO time.
 */
public class TrendingConditionsView<T> extends FrameLayout {
	public interface OnWeatherClickListener {
		void onItemClick(int position);
	}
	/**
	 * Created on the first startAnimation call and reused after that.
	 */
	private ValueAnimator animator;
	private final Context context;
	private final List<T> items;
	/**
	 * Index of the shown measure, as read by getValue; computeAxisRange reads it only when
	 * setItemList runs.
	 */
	private int selectedIndex = 0;
	/**
	 * Width of one entry in pixels; stays 0 until the view is measured, which keeps the date row
	 * empty.
	 */
	private float itemWidth = 0;
	/**
	 * Axis bounds passed to the chart and text; computeAxisRange widens them past the data range.
	 */
	private double minValue, maxValue;
	/**
	 * Tick values shown as the indicator's labels, from top to bottom.
	 */
	private int axisMid, lowerTick, lowestTick;
	private OnWeatherClickListener clickListener;

	private HorizontalScrollView scrollView;
	private TrendingConditionsChart<T> chart;
	private TrendingConditionsText<T> text;
	private TrendingConditionsIndicate indicator;
	private DateAdapter adapter;


	public TrendingConditionsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TrendingConditionsView(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Fixes left-to-right layout so the first entry stays at the left edge even in
		// right-to-left locales.
		setLayoutDirection(LAYOUT_DIRECTION_LTR);
		this.context = context;
		this.items = new ArrayList<>();
		this.initViews();
	}

	/**
	 * For an hourly entry, flag true gives the date form and false a time with AM/PM; a daily
	 * entry always gets the date form. bind passes the entry's ISO-8601 time string as the zone
	 * argument and its midnight result as flag, so the hour that starts a day shows the date
	 * instead of a time.
	 */
	private String formatTime(T o, String timezone, boolean flag) {
		String time = "";
		if (o instanceof OneHoursWeather) {
			long date = ((OneHoursWeather) o).getDate();
			time = flag ? DateTimeUtils.formatUnitDateInZone(date, timezone) : DateTimeUtils.formatTimeAmPm(date, timezone, true, true);
		} else if (o instanceof OneDayWeather) {
			long date = ((OneDayWeather) o).getDate();
			time = DateTimeUtils.formatUnitDateInZone(date, timezone);
		}
		return time;
	}

	private String getIsoTime(T o) {
		String time = null;
		if (o instanceof OneHoursWeather) {
			time = ((OneHoursWeather) o).getIso8601Time();
		} else if (o instanceof OneDayWeather) {
			time = ((OneDayWeather) o).getIso8601Time();
		}
		return time;
	}

	/**
	 * Picks the measure by index and converts it with WeatherUnits where a conversion applies. It
	 * returns 0 when the entry type does not carry that measure, for example index 2 with an
	 * hourly entry, and for any index outside 0 to 6. Indexes 5 and 6 read the same UV value from
	 * either entry type.
	 */
	public static <K> double getValue(int selectedIndex, K o) {
		double result = 0;
		switch (selectedIndex) {
			case 0:// temperature feels_like
				if (o instanceof OneHoursWeather) {
					result = WeatherUnits.getInstance().convertTemperature(((OneHoursWeather) o).getFeelTemperature());
				}
				break;
			case 1:// Wind Speed
				if (o instanceof OneHoursWeather) {
					result = WeatherUnits.getInstance().convertWindSpeed(((OneHoursWeather) o).getWindSpeed());
				}
				break;
			case 2:// precipitation probability
				if (o instanceof OneDayWeather) {
					result = ((OneDayWeather) o).getDaytimeWeather().getPrecipitationProbability();
				}
				break;
			case 3:// Precipitation
				if (o instanceof OneDayWeather) {
					double value = ((OneDayWeather) o).getDaytimeWeather().getPrecipitation();
					result = WeatherUnits.getInstance().convertPrecipitation(value);
				}
				break;
			case 4:// Visibility
				if (o instanceof OneHoursWeather) {
					double value = ((OneHoursWeather) o).getVisibility();
					result = WeatherUnits.getInstance().convertVisibility(value);
				}
				break;
			case 5:// UV Index
			case 6:// 紫外线指数
				if (o instanceof OneHoursWeather) {
					result = ((OneHoursWeather) o).getUVIndexValue();
				}
				if (o instanceof OneDayWeather) {
					result = ((OneDayWeather) o).getUVIndexValue();
				}
				break;

		}
		return result;
	}

	/**
	 * Starts from -1000 and 1000 so the first entry sets both bounds, then rounds the axis to tick
	 * values. Temperature example: max 23.4 and min 14.1 give axisMid 20, then 25 because the 3.4
	 * excess lies between 2.5 and 7.5; areaSize is 11, so the ticks are 25, 14 and 3 and the axis
	 * runs from 3 to 36.
	 */
	private void computeAxisRange() {
		this.maxValue = -1000;
		this.minValue = 1000;
		for (int i = 0; i < ListUtils.getSize(items); i++) {
			T item = items.get(i);
			this.maxValue = Math.max(this.maxValue, getValue(selectedIndex, item));
			this.minValue = Math.min(this.minValue, getValue(selectedIndex, item));
		}
		// 温度
		switch (selectedIndex) {
			case 0: {
				// The cast applies to maxValue before the integer division, so this truncates to a
				// multiple of ten, e.g. 23.4 becomes 20.
				this.axisMid = (int) maxValue / 10 * 10;
				double d = this.maxValue - this.axisMid;
				if (d <= 2.5) {
					//no operation
				} else if (d >= 7.5) {
					this.axisMid += 10;
				} else {
					this.axisMid += 5;
				}
				// At least 3 degrees per band, so a nearly flat series still gets three distinct
				// ticks.
				int areaSize = Math.max(3, this.axisMid - (int) this.minValue);
				this.lowerTick = this.axisMid - areaSize;
				this.lowestTick = this.axisMid - 2 * areaSize;
				this.maxValue = this.axisMid + areaSize;
				this.minValue = this.lowestTick;
				break;
			}
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6: {
				// Other measures start the axis at 0 with three equal bands; the floor of 6 makes
				// the smallest axis 0 to 9 with ticks 6, 3 and 0. Example: max 7.3 gives areaSize
				// 4 (7 halved, plus one for the odd remainder), so ticks 8, 4 and 0 with a top of
				// 12.
				this.maxValue = Math.max(6, this.maxValue);
				int areaSize = (int) this.maxValue / 2 + (((int) this.maxValue % 2 == 1) ? 1 : 0);
				this.maxValue = areaSize * 3;
				this.minValue = 0;
				this.axisMid = areaSize * 2;
				this.lowerTick = areaSize;
				this.lowestTick = 0;
				break;
			}

		}
	}

	/**
	 * Builds the child views from the layout once, in the constructor; every other method relies
	 * on these fields being set.
	 */
	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.layout_trending_conditions, this);

		this.scrollView = findViewById(R.id.scroll_view);
		this.chart = findViewById(R.id.trending_conditions_chart);
		this.text = findViewById(R.id.trending_conditions_text);
		this.indicator = findViewById(R.id.trending_conditions_indicate);

		RecyclerView recyclerView = findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		adapter = new DateAdapter(getContext());
		recyclerView.setAdapter(adapter);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// The date row is the scroll source: each horizontal delta is replayed on the
				// scroll view holding the chart, and the text layer gets the resulting absolute
				// offset rather than the delta.
				TrendingConditionsView.this.scrollView.scrollBy(dx, 0);
				TrendingConditionsView.this.text.setScrollDistance(TrendingConditionsView.this.scrollView.getScrollX());
			}
		});
	}

	private class DateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public TextView dateText;

		/**
		 * The label width is set once here from the itemWidth passed in, not on each bind.
		 */
		DateViewHolder(View itemView, float itemWidth) {
			super(itemView);
			this.dateText = itemView.findViewById(R.id.date);
			this.itemView.setOnClickListener(this);
			ViewGroup.LayoutParams layoutParams = this.dateText.getLayoutParams();
			layoutParams.width = (int) itemWidth;
			this.dateText.setLayoutParams(layoutParams);
		}

		void bind(T t, int position) {
			String time = getIsoTime(t);
			boolean isMidnight = isMidnight(t, time);
			// Day-starting entries and the first cell use the today colour; all others are white.
			int resId = isMidnight || position == 0 ? R.color.today_color : R.color.white;
			this.dateText.setTextColor(context.getResources().getColor(resId));
			this.dateText.setText(formatTime(t, time, isMidnight));
		}

		@Override
		public void onClick(View v) {
			if (clickListener != null) {
				clickListener.onItemClick(getAdapterPosition());
			}
		}
	}

	/**
	 * -1 marks an entry of neither type, which is never treated as midnight.
	 */
	private boolean isMidnight(T item, String timezone) {
		long date = -1;
		if (item instanceof OneHoursWeather) {
			date = ((OneHoursWeather) item).getDate();
		}
		if (item instanceof OneDayWeather) {
			date = ((OneDayWeather) item).getDate();
		}
		return date != -1 && DateTimeUtils.isMidnight(date, timezone);
	}

	private class DateAdapter extends RecyclerView.Adapter<DateViewHolder> {
		private final Context context;

		public DateAdapter(Context context) {
			this.context = context;
		}

		@Override
		public void onBindViewHolder(@NonNull DateViewHolder dateViewHolder, int i) {
			dateViewHolder.bind(items.get(i), i);
		}


		@NonNull
		@Override
		public DateViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
			View itemView = LayoutInflater.from(context).inflate(R.layout.item_trending_conditions, viewGroup, false);
			return new DateViewHolder(itemView, itemWidth);
		}

		@Override
		public int getItemCount() {
			// Reports no items until itemWidth is known, so no cell is created with zero width;
			// the measure and size callbacks notify the adapter once it is.
			return itemWidth == 0 ? 0 : ListUtils.getSize(items);
		}
	}


	/**
	 * Makes the chart and text exactly as wide as all entries side by side, e.g. 24 entries of 180
	 * px give 4320 px inside the scroll view. Both children must carry FrameLayout layout
	 * parameters, or the casts throw.
	 */
	private void resizeChartWidth() {
		LayoutParams layoutParams = (LayoutParams) chart.getLayoutParams();
		layoutParams.width = (int) (itemWidth * ListUtils.getSize(items));
		chart.setLayoutParams(layoutParams);

		LayoutParams textLayoutParams = (LayoutParams) text.getLayoutParams();
		textLayoutParams.width = layoutParams.width;
		text.setLayoutParams(textLayoutParams);
	}

	/**
	 * Passes the measure and colours to the three child views; the axis bounds and labels change
	 * only on the next setItemList.
	 */
	public void updateSelection(int index, int color, boolean highlighted) {
		this.selectedIndex = index;
		this.chart.setColorScheme(selectedIndex, color, highlighted);
		this.text.setConditionType(selectedIndex, highlighted);
		this.indicator.setHighlighted(highlighted);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Five entries fit across the width left after padding and 60 dp: a 1080 px view with no
		// padding, where 60 dp is 180 px, gives 180 px per entry.
		this.itemWidth = (getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight() - DisplayUtils.dpToPx(getContext(), 60)) / 5f;
		if (ListUtils.getSize(items) > 0) {
			resizeChartWidth();
			chart.setItemWidth(this.itemWidth);
			this.text.setItemWidth(this.itemWidth);
			adapter.notifyDataSetChanged();
			// The widths and date cells above exist only now: measured again, the chart and the
			// date row get their size in this pass, whatever the parent.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Same width rule as onMeasure, applied to the new size so entries keep fitting five
		// across.
		this.itemWidth = (w - getPaddingLeft() - getPaddingRight() - DisplayUtils.dpToPx(getContext(), 60)) / 5f;
		if (ListUtils.getSize(items) > 0) {
			resizeChartWidth();
			chart.setItemWidth(this.itemWidth);
			this.text.setItemWidth(this.itemWidth);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Animates the progress of the chart and text from 1 to 0 over 300 ms. A running animation is
	 * cancelled first, which resets the progress to 0 through the listener, and then starts again
	 * from 1.
	 */
	public void startAnimation() {
		if (this.animator == null) {
			this.animator = ValueAnimator.ofFloat(1, 0);
			animator.setDuration(300);
			this.animator.setInterpolator(new LinearInterpolator());
			this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (float) animation.getAnimatedValue();
					chart.setProgress(value);
					text.setProgress(value);
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationCancel(Animator animation) {
					super.onAnimationCancel(animation);
					// Cancel and end both leave the layers at progress 0, their final state.
					chart.setProgress(0);
					text.setProgress(0);
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					chart.setProgress(0);
					text.setProgress(0);
				}
			});
		} else if (animator.isRunning()) {
			this.animator.cancel();
		}
		this.animator.start();
	}

	public void setItemList(List<T> items) {
		this.items.clear();
		if (ListUtils.getSize(items) > 0) {
			// Below Android 6.0 (API 23) only the first 24 entries are kept.
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) && (ListUtils.getSize(items) > 24)) {
				this.items.addAll(items.subList(0, 24));
			} else {
				this.items.addAll(items);
			}
		}
		// Must run before the labels and data are handed out, since those read the fields it sets;
		// with an empty list the bounds come from the starting values alone.
		this.computeAxisRange();
		this.indicator.setLabels(String.valueOf(this.axisMid), String.valueOf(this.lowerTick), String.valueOf(this.lowestTick));
		this.chart.setData(this.items, this.maxValue, this.minValue);
		this.text.setData(this.items, this.maxValue, this.minValue);
		// Before the first measure, the widths are applied later by onMeasure or onSizeChanged.
		if (this.itemWidth > 0) {
			resizeChartWidth();
			adapter.notifyDataSetChanged();
		}
	}

	public void setWeatherViewClick(OnWeatherClickListener listener) {
		this.clickListener = listener;
	}
}
