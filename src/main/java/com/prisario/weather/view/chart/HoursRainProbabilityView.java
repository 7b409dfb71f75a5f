/*
 * Shows a horizontally scrolling row of hourly rain-probability bars, each labelled with its hour,
 * with every cell sized to a sixth of the usable screen width. setDataList copies the hours into
 * the adapter and arms a one-shot flag. startAnimation then rebinds the cells with the adapter's
 * animating flag set, so each bind starts its histogram animation. It clears that flag 800 ms
 * later on the main handler. A call to startAnimation with no setDataList since the previous one
 * does nothing.
 */
package com.prisario.weather.view.chart;

import accurate.local.weather.forecast.channel.R;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.utils.DateTimeUtils;
import com.lb.library.DisplayUtils;
import com.lb.library.ListUtils;
import com.lb.library.MainHandler;
import com.lb.library.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class HoursRainProbabilityView extends FrameLayout {
	private final int itemWidth;
	private RainProbabilityAdapter adapter;
	private boolean waitingForUpdate = false;

	public HoursRainProbabilityView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Six cells fit across after 24 dp of margins, e.g. a 1080 px screen at 3x density gives
		// (1080 - 72) / 6 = 168 px. This runs before initView because initView hands the value to
		// the adapter.
		itemWidth = (ScreenUtils.getScreenWidth(getContext()) - DisplayUtils.dpToPx(getContext(), 24)) / 6;
		initView();
	}

	public HoursRainProbabilityView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initView() {
		inflate(getContext(), R.layout.layout_days_rain_probability, this);
		RecyclerView recyclerView = findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
		adapter = new RainProbabilityAdapter(getContext());
		// Must be set before any holder is created, since the holder constructor copies it into
		// the item's layout params.
		adapter.setItemWidth(itemWidth);
		recyclerView.setAdapter(adapter);
	}

	public void startAnimation() {
		if (!waitingForUpdate) {
			return;
		}
		// Rebinding while animating is true makes each bind call histogram.startAnimation.
		adapter.setAnimating(true);
		adapter.notifyDataSetChanged();
		// After 800 ms, later binds, such as cells scrolled into view, no longer restart the
		// animation.
		MainHandler.getInstance().postDelayed(new Runnable() {
			@Override
			public void run() {
				adapter.setAnimating(false);
			}
		}, 800);
		// Disarms the flag, so a repeat call without new data does not replay the animation.
		waitingForUpdate = false;
	}

	public void setDataList(List<OneHoursWeather> dataList) {
		// Arms the next startAnimation call.
		waitingForUpdate = true;
		adapter.setItems(dataList);
	}

	public static class RainProbabilityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private final List<OneHoursWeather> items;

		private boolean animating = false;
		private final Context context;
		private int itemWidth;
		private final int todayColor;

		public RainProbabilityAdapter(Context context) {
			this.context = context;
			todayColor = context.getResources().getColor(R.color.today_color);
			items = new ArrayList<>();
		}

		public void setAnimating(boolean animating) {
			this.animating = animating;
		}

		/**
		 * Copies into the adapter's own list rather than keeping the caller's list, and an empty
		 * input leaves the adapter empty.
		 */
		public void setItems(List<OneHoursWeather> list) {
			items.clear();
			if (ListUtils.getSize(list) > 0) {
				items.addAll(list);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getItemCount() {
			return ListUtils.getSize(items);
		}

		public void setItemWidth(int itemWidth) {
			this.itemWidth = itemWidth;
		}

		/**
		 * The cast holds because onCreateViewHolder only ever creates RainProbabilityViewHolder.
		 */
		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			((RainProbabilityViewHolder) holder).bind(items.get(position));
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new RainProbabilityViewHolder(LayoutInflater.from(context).inflate(R.layout.item_hours_rain_probability, parent, false));
		}

		class RainProbabilityViewHolder extends RecyclerView.ViewHolder {

			RainProbabilityHistogram histogram;
			TextView timeText;

			RainProbabilityViewHolder(View itemView) {
				super(itemView);
				histogram = itemView.findViewById(R.id.histogram);
				timeText = itemView.findViewById(R.id.time);
				// Inflating with the parent but without attaching still gives the item layout
				// params from that parent, and only their width is replaced.
				ViewGroup.LayoutParams params = itemView.getLayoutParams();
				params.width = itemWidth;
				itemView.setLayoutParams(params);
			}

			void bind(OneHoursWeather hourWeather) {
				histogram.setHistogramValue(hourWeather.getPrecipitationProbability());
				if (animating) {
					histogram.startAnimation();
				}
				// The hour matching the current time gets todayColor and passes false as the last
				// formatting argument, while every other hour is white and passes true.
				boolean isToday = DateTimeUtils.isCurrentTime(hourWeather.getDate(), hourWeather.getIso8601Time());
				long time = hourWeather.getDate();
				String timeStr = isToday ? DateTimeUtils.formatTimeAmPm(time, hourWeather.getIso8601Time(), true, false) : DateTimeUtils.formatTimeAmPm(time, hourWeather.getIso8601Time(), true, true);
				timeText.setTextColor(isToday ? todayColor : Color.WHITE);
				timeText.setText(timeStr);
			}
		}
	}
}
