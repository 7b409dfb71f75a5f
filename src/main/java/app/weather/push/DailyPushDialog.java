/*
 * Shows a daily pop-up at 90 percent of screen width with a city's location, current conditions,
 * today's high and low, date, weekday, wind and tip. onCreate inflates the layout and finds the
 * views, then calls bindWeather to fill them; bindWeather does nothing until onCreate has set
 * rootView. The detail button opens the launcher intent with the city's index in the city list,
 * and the close button only dismisses.
 */
package app.weather.push;

import accurate.local.weather.forecast.channel.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.CityManager;
import app.data.WeatherIconMapper;
import app.data.WeatherIntents;

import com.prisario.weather.base.BaseDialog;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.WeatherUnits;
import com.lb.library.ScreenUtils;

public class DailyPushDialog extends BaseDialog {

    private final City city;
    private TextView weatherView;
    private TextView locationView;
    private TextView timeView;
    private TextView humidityView;
    private TextView maxTempView;
    private TextView minTempView;
    private TextView tipView;
    private TextView temperatureView;
    private ImageView iconView;
    private View rootView;

    public DailyPushDialog(Context context, City city) {
        super(context);
        this.city = city;
    }

    @Override
    public int getWidth() {
        // For example, a 1080-pixel screen gives 972.
        return (int) (ScreenUtils.getScreenWidth(context) * 0.9f);
    }

    @SuppressLint("SetTextI18n")
    public void bindWeather(){
        if(city!=null && rootView!=null) {
            locationView.setText(city.getLocalizedCityName());
            CurrentWeather mCurrentWeather = city.getCurrentWeather();
            // The current weather is used without a null check; PushDialogManager creates this
            // dialog only when it is present. The night background replaces the layout's default
            // only when it is not daytime.
            if(!mCurrentWeather.isDaytime()){
                rootView.findViewById(R.id.root_view).setBackgroundResource(R.drawable.shape_push_dialog_bg_night);
            }
            weatherView.setText(mCurrentWeather.getWeatherPhrase());
            iconView.setImageResource(WeatherIconMapper.getWeatherIconRes(mCurrentWeather.getWeatherIcon()));
            temperatureView.setText(WeatherUnits.getInstance().formatTemperature(mCurrentWeather.getTemperature(), false));

            // Without today's weather, time stays null and the max and min views keep the layout's
            // text.
            String time = null;
            OneDayWeather mTodayWeather = CityManager.getInstance().getTodayWeather(city);
            if (mTodayWeather != null) {
                time = mTodayWeather.getIso8601Time();

                maxTempView.setText(WeatherUnits.getInstance().formatTemperature(mTodayWeather.getMaxTemperature(), false));
                minTempView.setText(WeatherUnits.getInstance().formatTemperature(mTodayWeather.getMinTemperature(), false));
            }
            long currentTime = System.currentTimeMillis();
            // Today's ISO time goes to both formatters along with the current clock time.
            timeView.setText(DateTimeUtils.formatUnitDate(currentTime,time) + " "+ DateTimeUtils.formatWeekdayInZone(currentTime, time));
            // The view found as current_relative_humidity shows the wind direction name and speed.
            humidityView.setText(mCurrentWeather.getWindDirectionName()+" "+WeatherUnits.getInstance().formatWindSpeed(mCurrentWeather.getWindSpeed(), true));

            // Reads the first entry of getM10DayWeather directly, so that list must not be empty.
            OneDayWeather theDayWeather=city.getM10DayWeather().get(0);
            if (!TextUtils.isEmpty(theDayWeather.getWeatherTip())) {
                tipView.setVisibility(View.VISIBLE);
                tipView.setText(theDayWeather.getWeatherTip());
            } else {
                tipView.setVisibility(View.GONE);
            }
        }
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_daily_push2, null);

        locationView = rootView.findViewById(R.id.location);
        weatherView = rootView.findViewById(R.id.weather);
        timeView = rootView.findViewById(R.id.title);
        iconView = rootView.findViewById(R.id.weather_icon);
        temperatureView = rootView.findViewById(R.id.weather_temperature);
        maxTempView = rootView.findViewById(R.id.current_max_temp);
        minTempView = rootView.findViewById(R.id.current_min_temp);
        humidityView = rootView.findViewById(R.id.current_relative_humidity);
        tipView = rootView.findViewById(R.id.weather_tip);
        // With no city the views are found, but no listeners or content view are set.
        if(city==null) return;
        bindWeather();

        rootView.findViewById(R.id.detail_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                try {
                    Intent intent = WeatherIntents.launcherIntent(context);
                    // indexOf returns -1 when the city is no longer in the list, and that value is
                    // still sent as index_param.
                    intent.putExtra("index_param", CityManager.getInstance().getCities().indexOf(city));
                    context.startActivity(intent);
                } catch (Exception ignored) {
                }
            }
        });

        rootView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        setContentView(rootView);
    }
}
