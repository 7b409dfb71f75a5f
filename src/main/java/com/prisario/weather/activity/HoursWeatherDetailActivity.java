/*
 * Lists a city's hourly forecast in a single-column RecyclerView, with sticky date headers drawn
 * over the rows by an item decoration. Tapping a row opens HoursWeatherActivity at that hour.
 * initViews takes the City from the intent and closes when there is none. HourAdapter copies the
 * city's hourly list, and DateHeaderDecoration is handed the adapter's own list, so headers and
 * rows index the same entries. A day's first row is found by comparing the formatted date text of
 * neighbouring rows. headerHeight is both the gap left above that row and the height of each
 * header drawn into it.
 */
package com.prisario.weather.activity;

import accurate.local.weather.forecast.channel.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.AdHelper;
import app.data.WeatherIconMapper;
import app.core.weather.module.theme.ThemeColors;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.utils.CatchExceptionLayoutManager;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.ImageAnimator;
import com.prisario.weather.utils.ThemeType;
import com.prisario.weather.utils.WeatherUnits;
import com.prisario.weather.view.AnimatedImageView;
import com.prisario.weather.view.CustomToolbarLayout;
import com.lb.library.ScreenUtils;
import com.lb.library.ListUtils;
import com.lb.library.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class HoursWeatherDetailActivity extends BaseActivity {

    private int weatherIndex;
    private City city;
    /**
     * 44dp in pixels, set in initViews. It is used both as the top offset before a day's first row
     * and as the height of each drawn header.
     */
    private int headerHeight;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hours_weather_detail;
    }

    /**
     * Unlike HoursWeatherActivity.start, this marks an ad as pending for every caller. The extras
     * keys must match readIntent.
     */
    public static void start(BaseActivity activity, City city, int position) {
        Intent intent = new Intent(activity, HoursWeatherDetailActivity.class);
        intent.putExtra("city_param", city);
        intent.putExtra("index_param", position);
        AdHelper.setAdPending(true);
        activity.startActivity(intent);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        readIntent();
        // Without a city nothing can be bound, so the screen closes before any view is set up.
        if (city == null) {
            finish();
            return;
        }
        headerHeight = DisplayUtils.dpToPx(this, 44);

        CustomToolbarLayout toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setBackTitle(this, getResources().getString(R.string.hourly) + " · " + (city == null ? "" : city.getLocalizedCityName()));

        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        // 设置Adapter
        HourAdapter adapter = new HourAdapter(this);
        // A span count of 1, with every item spanning 1, makes this grid a plain vertical list.
        final GridLayoutManager layoutManager = new CatchExceptionLayoutManager(this, 1);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setHourlyWeathers(city.getM24HoursWeather());
        // The decoration shares the adapter's list object. setHourlyWeathers refills it in place,
        // so header lookups always see the rows the adapter shows, including the 24-entry trim.
        recyclerView.addItemDecoration(new DateHeaderDecoration(this, adapter.getHourlyWeathers()));
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            city = (City) getIntent().getSerializableExtra("city_param");
            weatherIndex = getIntent().getIntExtra("index_param", 0);
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settins, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public class DateHeaderDecoration extends RecyclerView.ItemDecoration {

        private final Context context;
        private final List<OneHoursWeather> hourlyWeathers;

        public DateHeaderDecoration(Context context, List<OneHoursWeather> hourlyWeathers) {
            this.context = context;
            this.hourlyWeathers = hourlyWeathers;
        }

        /**
         * True for position 0 and wherever formatDate gives different text for a row and the row
         * above it. For example, a row whose date text differs from the previous row's starts a
         * new day.
         */
        private boolean isDateStart(int position) {
            if (position == 0) { // 第一个
                return true;
            }
            String preDate = getDateText(position - 1);
            String currentDate = getDateText(position);
            return !TextUtils.equals(preDate, currentDate);
        }

        /**
         * Returns null for positions at or past the list's end. getItemOffsets and onDrawOver use
         * that null to skip headers.
         */
        public String getDateText(int position) {
            if (position < ListUtils.getSize(hourlyWeathers)) {
                OneHoursWeather weather = hourlyWeathers.get(position);
                return DateTimeUtils.formatDate(weather.getDate(), weather.getIso8601Time());
            }
            return null;
        }

        /**
         * Inflates a fresh header view on every call, so each draw pass builds its own headers.
         * Theme types 1 and 2 color the whole header and the label. Types 0, 3 and 4 color only
         * the label. Other types keep the layout's colors.
         */
        @SuppressLint({"InflateParams", "SetTextI18n"})
        public View createHeaderView(int position) {
            if (position < ListUtils.getSize(hourlyWeathers)) {
                View headerView = getLayoutInflater().inflate(R.layout.item_hours_weather_detail_title, null, false);
                OneHoursWeather weather = hourlyWeathers.get(position);
                TextView textView = headerView.findViewById(R.id.date);
                switch (ThemeType.getType()) {
                    case 1:
                    case 2:
                        headerView.setBackgroundColor(ThemeColors.getBackgroundColor());
                        textView.setBackgroundResource(R.color.module_bg_color);
                        break;
                    case 3:
                    case 4:
                        textView.setBackgroundColor(ThemeColors.getModuleColor());
                        break;
                    case 0:
                        textView.setBackgroundColor(ThemeColors.getModuleColor());
                        break;
                }
                // Label text is "date (suffix)", both taken from the row's timestamp and ISO time.
                textView.setText(DateTimeUtils.formatDate(weather.getDate(), weather.getIso8601Time()) + " (" +
                        DateTimeUtils.formatDateSuffix(weather.getDate(), weather.getIso8601Time()) + ")");
                ViewGroup.LayoutParams params = textView.getLayoutParams();
                // The label is stretched to the full screen width so the header bitmap spans the
                // list.
                params.width = ScreenUtils.getScreenWidth(context);
                textView.setLayoutParams(params);
                return headerView;
            }
            return null;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            final int position = parent.getChildAdapterPosition(view);
            // 头部留出空间
            if (getDateText(position) == null) {
                return;
            }
            if (position == 0 || isDateStart(position)) { // 日期开始的item
                outRect.top = headerHeight;
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            final int count = state.getItemCount();
            final int childCount = parent.getChildCount();
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();
            String previousHeader = null;
            for (int layoutPos = 0; layoutPos < childCount; layoutPos++) {
                final View child = parent.getChildAt(layoutPos);
                final int adapterPosition = parent.getChildAdapterPosition(child);
                final String header = getDateText(adapterPosition);
                // Rows after the first of a same-date run are skipped. The first visible child
                // always gets a header because previousHeader starts null.
                if (header == null || TextUtils.equals(header, previousHeader)) {
                    previousHeader = header;
                    continue;
                }
                // 绘制到可见屏幕最底部
                int viewBottom = child.getBottom(); // view底部
                int viewTop = child.getTop(); // view顶部
                int yPos = Math.max(headerHeight, viewTop); // 头部view位置
                if (adapterPosition + 1 < count) {
                    final String nextHeader = getDateText(adapterPosition + 1);
                    // 当新的item覆盖，移动上一个头部View
                    if (!header.equals(nextHeader) && viewBottom < yPos) {
                        yPos = viewBottom;
                    }
                }
                View headerView = createHeaderView(adapterPosition);
                if (headerView == null) {
                    // A null header ends the whole pass, so no later headers are drawn.
                    return;
                }
                // Measures with unspecified specs, lays out to the list's right edge and
                // headerHeight, then paints the cached bitmap at the list's left padding.
                final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
                headerView.setLayoutParams(params);
                headerView.setDrawingCacheEnabled(true);
                headerView.measure(widthSpec, heightSpec);
                headerView.layout(0, 0, right, headerHeight);
                headerView.buildDrawingCache();
                c.drawBitmap(headerView.getDrawingCache(), left, yPos - headerHeight, null);
                previousHeader = header;
            }
        }
    }

    public class HourAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Context context;
        private final List<OneHoursWeather> hourlyWeathers; // 24小时天气数据

        public HourAdapter(Context context) {
            this.context = context;
            hourlyWeathers = new ArrayList<>();
        }

        public List<OneHoursWeather> getHourlyWeathers() {
            return hourlyWeathers;
        }

        /**
         * Clears and refills in place so the list shared with DateHeaderDecoration stays the same
         * object. A null or empty input leaves no rows. Below API 23 only the first 24 hours are
         * kept.
         */
        public void setHourlyWeathers(List<OneHoursWeather> hourlyWeathers) {
            this.hourlyWeathers.clear();
            int size = ListUtils.getSize(hourlyWeathers);
            if (size > 0) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && size > 24) {
                    this.hourlyWeathers.addAll(hourlyWeathers.subList(0, 24));
                } else {
                    this.hourlyWeathers.addAll(hourlyWeathers);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(hourlyWeathers);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HourViewHolder(LayoutInflater.from(context).inflate(R.layout.item_hours_weather_detail, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binds each row from the adapter's copy, which may be shorter than the city's full
            // list.
            if (holder instanceof HourViewHolder) {
                ((HourViewHolder) holder).bind(hourlyWeathers.get(position));
            }
        }
    }

    public class HourViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final View sunLayout;
        private final AppCompatImageView sunIcon;
        private final TextView sunTitle;
        private final TextView timeText;
        private final AnimatedImageView weatherImage;
        private final TextView weatherText;
        private final TextView tempText;
        private final AppCompatImageView pngIcon;
        private final TextView windText;
        private final TextView rainText;
        private OneHoursWeather hourlyWeather;

        public HourViewHolder(final View view) {
            super(view);
            sunLayout = view.findViewById(R.id.sun_rise_set_layout);
            sunIcon = view.findViewById(R.id.sun_rise_set_icon);
            sunTitle = view.findViewById(R.id.sun_rise_set_title);
            timeText = view.findViewById(R.id.time);
            weatherImage = view.findViewById(R.id.icon);
            pngIcon = view.findViewById(R.id.icon_png);
            weatherText = view.findViewById(R.id.weather_text);
            tempText = view.findViewById(R.id.temp);
            windText = view.findViewById(R.id.wind);
            rainText = view.findViewById(R.id.rain);
            view.findViewById(R.id.content).setOnClickListener(this);
        }

        /**
         * Hides the banner, then shows it for the first day whose sunrise or sunset falls within
         * the hour before this row's timestamp. Sunrise is checked before sunset for each day. For
         * example, with sunrise at 06:20, the 07:00 row matches because it is 40 minutes later,
         * while the 06:00 row, being earlier, does not.
         */
        private void updateSunTimes(OneHoursWeather weather) {
            sunLayout.setVisibility(View.GONE);
            List<OneDayWeather> days = city.getM10DayWeather();
            for (OneDayWeather day : days) {
                if (day.getSunRise() <= weather.getDate()
                        && Math.abs(weather.getDate() - day.getSunRise()) < DateUtils.HOUR_IN_MILLIS) {
                    sunLayout.setVisibility(View.VISIBLE);
                    sunIcon.setImageResource(R.drawable.vector_days_sunrise);
                    String sunriseString = getResources().getString(R.string.sunrise) + " "
                            + DateTimeUtils.formatTimeAmPm(day.getSunRise(), weather.getIso8601Time(), true, true);
                    sunTitle.setText(sunriseString);
                    break;
                } else if (day.getSunSet() <= weather.getDate()
                        && Math.abs(weather.getDate() - day.getSunSet()) < DateUtils.HOUR_IN_MILLIS) {
                    sunLayout.setVisibility(View.VISIBLE);
                    sunIcon.setImageResource(R.drawable.vector_days_sunset);
                    String sunsetString = getResources().getString(R.string.sunset) + " "
                            + DateTimeUtils.formatTimeAmPm(day.getSunSet(), weather.getIso8601Time(), true, true);
                    sunTitle.setText(sunsetString);
                    break;
                }
            }
        }

        @SuppressLint("SetTextI18n")
        public void bind(OneHoursWeather weather) {
            // Kept so onClick can find this hour's index in the city's list.
            hourlyWeather = weather;
            updateSunTimes(weather);
            timeText.setText(DateTimeUtils.formatTimeAmPm(weather.getDate(), weather.getIso8601Time(), true, true));
            // Theme types three and four show a static PNG icon. Other themes use the animated
            // image and start its animation.
            if (ThemeType.isTypeThree() || ThemeType.isTypeFour()) {
                weatherImage.setVisibility(View.INVISIBLE);
                pngIcon.setVisibility(View.VISIBLE);
                pngIcon.setImageResource(WeatherIconMapper.getWeatherIconRes(weather.getWeatherIcon()));
            } else {
                weatherImage.setImageResourceEx(WeatherIconMapper.getWeatherIconRes(weather.getWeatherIcon()));
                ImageAnimator.startAnimation(weatherImage);
            }
            String description = weather.getWeatherPhrase();
            // Autosizing is switched off and the text reset to 12sp so a recycled row starts from
            // the full size. The posted call turns uniform autosizing back on (6–12sp in 1sp
            // steps) once the new text has been laid out.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(weatherText, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
            weatherText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            weatherText.setText(description);
            weatherText.post(new Runnable() {
                @Override
                public void run() {
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(weatherText, 6,
                            12, 1, TypedValue.COMPLEX_UNIT_SP);
                }
            });
            tempText.setText(WeatherUnits.getInstance().formatTemperature(weather.getTemperature(), false));
            windText.setText(weather.getWindDirectionName() + " "
                    + WeatherUnits.getInstance().formatWindSpeed(weather.getWindSpeed(), true));
            // The precipitation probability is formatted through the percent_format string
            // resource.
            rainText.setText(String.format(getString(R.string.percent_format), weather.getPrecipitationProbability()));
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.content) {
                List<OneHoursWeather> hourlyList = city.getM24HoursWeather();
                int selectIndex = 0;
                for (int i = 0; i < ListUtils.getSize(hourlyList); i++) {
                    OneHoursWeather weather = hourlyList.get(i);
                    if (hourlyWeather.getDate() == weather.getDate()) {
                        selectIndex = i;
                        break;
                    }
                }
                HoursWeatherActivity.start(HoursWeatherDetailActivity.this, city, selectIndex);
            }
        }
    }
}
