/*
 * Shows one forecast hour for a city as a page: a header with the relative hour, date, icon,
 * temperature, precipitation chance and phrase, plus a two-column grid of sixteen detail cells.
 * The constructor formats every detail string into values once. onShow inflates the layout and
 * binds both the header and the grid, and it must run before startEnterAnimation, which reads
 * those views and the adapter. Grid cells index hourIconRes, hourLabelRes and values by the same
 * position. startEnterAnimation slides the header and each cell in once, and detach arms it again.
 */
package app.citylist;

import accurate.local.weather.forecast.channel.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.CityManager;
import app.data.WeatherIconMapper;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.utils.CatchExceptionLayoutManager;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.ImageAnimator;
import com.prisario.weather.utils.ThemeType;
import com.prisario.weather.utils.WeatherUnits;
import com.prisario.weather.view.AnimatedImageView;
import com.lb.library.MainHandler;

public class HourWeatherItem extends BasePage {

    /**
     * Created in bindData, so it stays null until onShow has run.
     */
    public HourAdapter adapter;
    private final City city;
    /**
     * Compared with the city's current hour index to build the relative-time header.
     */
    private final int hourIndex;
    private final OneHoursWeather hourlyWeather;
    /**
     * One preformatted string per detail cell, sized from hourIconRes so that values[i] pairs with
     * hourIconRes[i] and hourLabelRes[i].
     */
    private final String[] values;
    // 进入动画只播放一次，detach 后重置
    private boolean canAnimate = true;
    private AnimatedImageView iconView;
    private AppCompatImageView iconPngView;
    private TextView timeView;
    private TextView dateView;
    private TextView descriptionView;
    private TextView rainView;
    private TextView tempView;
    /**
     * Built lazily on the first enter animation and reused after that.
     */
    private ValueAnimator slideAnimator;
    private RecyclerView recyclerView;
    /**
     * Icons for the sixteen detail cells. getItemCount returns this length, so any entry added
     * here needs a matching label in hourLabelRes and a matching slot filled in fillValues.
     */
    public static final int[] hourIconRes = {
            R.drawable.vector_hours_feel_temperature,
            R.drawable.vector_rainfall,
            R.drawable.vector_hours_dew_point,
            R.drawable.vector_hours_visibility,
            R.drawable.vector_hours_humidity,
            R.drawable.vector_indoor_humidity,
            R.drawable.vector_hours_uitraviolet_description,
            R.drawable.vector_hours_uitraviolet,
            R.drawable.vector_hours_wind_speed,
            R.drawable.vector_hours_wind_gust,
            R.drawable.vector_hours_colud_cover,
            R.drawable.vector_hours_ceiling,
            R.drawable.vector_hours_rain_probability,
            R.drawable.vector_hours_rain,
            R.drawable.vector_hours_snow_probability,
            R.drawable.vector_hours_snow,
    };
    /**
     * Labels in the same order as hourIconRes. bindItem strips colons from them before display.
     */
    public static final int[] hourLabelRes = {
            R.string.feel_temperature_2,
            R.string.precipitation1,
            R.string.dew_point_description,
            R.string.visibility_description,
            R.string.humidity,
            R.string.indoor_humidity,
            R.string.uvi_tip,
            R.string.uitraviolet_level,
            R.string.wind,
            R.string.gust,
            R.string.colud_cover_description,
            R.string.ceiling_description,
            R.string.rain_change,
            R.string.rainfall,
            R.string.snow_change,
            R.string.snow_count,
    };

    public HourWeatherItem(BaseActivity activity, City city, OneHoursWeather weather, int hourIndex) {
        super(activity);
        this.city = city;
        this.hourIndex = hourIndex;
        this.hourlyWeather = weather;
        // The array must be sized before fillValues writes into it. fillValues reads strings
        // through activity, which super has already set.
        values = new String[hourIconRes.length];
        fillValues();
    }

    /**
     * Inflating with a null root leaves the view without a parent, so BasePage.attach can add it.
     * The root element's layout params are not resolved against any parent.
     */
    @SuppressLint("InflateParams")
    private void initViews() {
        contentView = activity.getLayoutInflater().inflate(R.layout.hour_weather_item, null);
        timeView = contentView.findViewById(R.id.time);
        dateView = contentView.findViewById(R.id.date);
        iconView = contentView.findViewById(R.id.weather_icon);
        iconPngView = contentView.findViewById(R.id.weather_icon_png);
        tempView = contentView.findViewById(R.id.weather_temp);
        rainView = contentView.findViewById(R.id.weather_rain);
        descriptionView = contentView.findViewById(R.id.weather_description);
        recyclerView = contentView.findViewById(R.id.recycler_view);
        // Keeps the grid out of nested scrolling with any enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
    }

    @SuppressLint("SetTextI18n")
    private void bindData() {
        CityManager config = CityManager.getInstance();
        int currentHourIndex = config.getCurrentHourIndex(city);
        // For example, hourIndex 5 with current index 2 gives diff 3 and the hours_later text with
        // 3. hourIndex 1 gives -1 and hours_ago with 1, because Math.abs keeps the argument
        // positive.
        int diff = hourIndex - currentHourIndex;
        if (diff == 0) {
            timeView.setText(R.string.now);
        } else {
            Resources resources = activity.getResources();
            timeView.setText(
                    diff > 0 ? resources.getString(R.string.hours_later, Math.abs(diff)) :
                            resources.getString(R.string.hours_ago, Math.abs(diff))
            );
        }
        dateView.setText(DateTimeUtils.formatUnitDateInZone(hourlyWeather.getDate(), hourlyWeather.getIso8601Time()));

        // Theme types three and four show a static PNG. The animated view is hidden with
        // INVISIBLE, so it keeps its layout space. Other themes load the animated view and start
        // it through ImageAnimator.
        if (ThemeType.isTypeThree() || ThemeType.isTypeFour()) {
            iconView.setVisibility(View.INVISIBLE);
            iconPngView.setVisibility(View.VISIBLE);
            iconPngView.setImageResource(WeatherIconMapper.getWeatherIconRes(hourlyWeather.getWeatherIcon()));
        } else {
            iconView.setImageResourceEx(WeatherIconMapper.getWeatherIconRes(hourlyWeather.getWeatherIcon()));
            ImageAnimator.startAnimation(iconView);
        }
        tempView.setText(WeatherUnits.getInstance().formatTemperature(hourlyWeather.getTemperature(), false));
        // Shows the same precipitation probability as detail cell 1, with the label prefixed.
        rainView.setText(activity.getString(R.string.precipitation1) + ": " + activity.getString(R.string.percent_format, hourlyWeather.getPrecipitationProbability()));
        descriptionView.setText(hourlyWeather.getWeatherPhrase());

        // Each onShow call re-inflates contentView and builds a fresh adapter here.
        adapter = new HourAdapter(activity);
        // Two columns with every cell spanning 1, so the sixteen cells lay out as eight lines of
        // two.
        GridLayoutManager layoutManager = new CatchExceptionLayoutManager(activity, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Percentages use the percent_format string. Temperatures, visibility, wind and precipitation
     * use the WeatherUnits formatters. This runs once in the constructor, so the strings keep the
     * units that were active at construction.
     */
    private void fillValues() {
        if (values != null) {
            values[0] = WeatherUnits.getInstance().formatTemperature(hourlyWeather.getFeelTemperature(), false);
            values[1] = String.format(activity.getString(R.string.percent_format), hourlyWeather.getPrecipitationProbability());
            values[2] = WeatherUnits.getInstance().formatTemperature(hourlyWeather.getDewPoint(), false);
            values[3] = WeatherUnits.getInstance().formatVisibility(hourlyWeather.getVisibility());
            values[4] = String.format(activity.getString(R.string.percent_format), hourlyWeather.getRelativeHumidity());
            values[5] = String.format(activity.getString(R.string.percent_format), hourlyWeather.getIndoorRelativeHumidity());
            values[6] = String.valueOf(hourlyWeather.getUVIndexCategory());
            values[7] = String.valueOf(hourlyWeather.getUVIndexValue());
            values[8] = hourlyWeather.getWindDirectionName() + " " + WeatherUnits.getInstance().formatWindSpeed(hourlyWeather.getWindSpeed(), true);
            values[9] = WeatherUnits.getInstance().formatWindSpeed(hourlyWeather.getWindGust(), true);
            values[10] = String.format(activity.getString(R.string.percent_format), hourlyWeather.getCloudCover());
            // Ceiling is truncated to an int before it goes into m_format.
            values[11] = String.format(activity.getString(R.string.m_format), (int) hourlyWeather.getCeiling());
            values[12] = String.format(activity.getString(R.string.percent_format), hourlyWeather.getRainProbability());
            values[13] = WeatherUnits.getInstance().formatPrecipitation(hourlyWeather.getRainfall());
            values[14] = String.format(activity.getString(R.string.percent_format), hourlyWeather.getSnowProbability());
            values[15] = WeatherUnits.getInstance().formatPrecipitation(hourlyWeather.getSnowfall());
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // Inflation must come first, because bindData writes into the views that initViews looks
        // up.
        initViews();
        bindData();
    }

    @Override
    public void detach() {
        super.detach();
        // Arms the enter animation again so the next showing can play it.
        canAnimate = true;
    }

    /**
     * Slides the header views into place over 300 ms and plays each visible cell's own slide. It
     * needs onShow to have run first. canAnimate is cleared whether or not anything played, so
     * repeated calls do nothing until detach.
     */
    public void startEnterAnimation() {
        if (canAnimate) {
            if (slideAnimator == null) {
                // Translation is height times the animated value. A 40 px tall date view therefore
                // starts at -40 and ends at 0.
                slideAnimator = ValueAnimator.ofFloat(-1, 0);
                slideAnimator.setDuration(300);
                slideAnimator.setInterpolator(new LinearInterpolator());
                slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        dateView.setTranslationY(dateView.getHeight() * value);
                        timeView.setTranslationY(timeView.getHeight() * value);
                        iconView.setTranslationY(iconView.getHeight() * value);
                        iconPngView.setTranslationY(iconPngView.getHeight() * value);
                        tempView.setTranslationY(tempView.getHeight() * value);
                        descriptionView.setTranslationY(descriptionView.getHeight() * value);

                    }
                });
                // Cancel and end both reset every header view to translation 0, so an interrupted
                // slide never leaves a view offset.
                slideAnimator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        dateView.setTranslationY(0);
                        timeView.setTranslationY(0);
                        iconView.setTranslationY(0);
                        iconPngView.setTranslationY(0);
                        tempView.setTranslationY(0);
                        descriptionView.setTranslationY(0);

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        dateView.setTranslationY(0);
                        timeView.setTranslationY(0);
                        iconView.setTranslationY(0);
                        iconPngView.setTranslationY(0);
                        tempView.setTranslationY(0);
                        descriptionView.setTranslationY(0);

                    }
                });
            } else {
                // Cancelling first resets the views through the listener, and then start replays
                // from -1.
                if (slideAnimator.isRunning()) {
                    slideAnimator.cancel();
                }
            }
            slideAnimator.start();
            // Turning the flag on and calling notifyDataSetChanged rebinds the visible cells so
            // each holder starts its slide. After 300 ms, the same as the animation duration, the
            // flag goes off so later binds while scrolling do not animate.
            adapter.setAnimationEnabled(true);
            adapter.notifyDataSetChanged();
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.setAnimationEnabled(false);
                }
            }, 300);
        }
        canAnimate = false;
    }

    /**
     * Holds no data of its own. Holders read the outer arrays by position.
     */
    public class HourAdapter extends RecyclerView.Adapter<HourItemHolder> {

        private final Context context;
        private boolean animationEnabled = false;

        public HourAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void onBindViewHolder(@NonNull HourItemHolder holder, int position) {
            // The flag is passed to the holder before bindItem, which checks it to decide whether
            // to animate.
            holder.setAnimationEnabled(animationEnabled);
            holder.bindItem(position);
        }

        @NonNull
        @Override
        public HourItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new HourItemHolder(LayoutInflater.from(context).inflate(R.layout.hour_weather_item_item, parent, false));
        }

        public void setAnimationEnabled(boolean animationEnabled) {
            this.animationEnabled = animationEnabled;
        }

        @Override
        public int getItemCount() {
            return hourIconRes.length;
        }
    }


    /**
     * Holder for one detail cell. Its contentView field hides BasePage.contentView inside this
     * class.
     */
    public class HourItemHolder extends RecyclerView.ViewHolder {

        private final AppCompatImageView iconView;
        private final TextView titleView;
        private final TextView contentView;
        private boolean animationEnabled = false;
        private ValueAnimator animator;

        public HourItemHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            titleView = itemView.findViewById(R.id.title);
            contentView = itemView.findViewById(R.id.content);
        }

        public void bindItem(int position) {
            iconView.setImageResource(hourIconRes[position]);
            // Both ASCII and full-width colons are removed from the label.
            titleView.setText(activity.getResources().getString(hourLabelRes[position]).replace(":", "").replace("：", ""));
            contentView.setText(values[position]);
            if (animationEnabled) {
                startAnimation();
            }
        }

        public void setAnimationEnabled(boolean animationEnabled) {
            this.animationEnabled = animationEnabled;
        }

        public void startAnimation() {
            if (animator == null) {
                // The cell slides up from one cell height below (value 1) to 0 over 300 ms. Cancel
                // and end put it back at translation 0.
                animator = ValueAnimator.ofFloat(1, 0);
                animator.setDuration(300);
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        itemView.setTranslationY(itemView.getHeight() * value);
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        itemView.setTranslationY(0);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        itemView.setTranslationY(0);
                    }
                });
            } else {
                // A running slide is cancelled so start replays it from the beginning.
                if (animator.isRunning()) {
                    animator.cancel();
                }
            }
            animator.start();
        }
    }
}
