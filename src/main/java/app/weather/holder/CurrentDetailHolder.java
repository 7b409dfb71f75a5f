/*
 * One holder serves four detail cards, picked by viewType: 800 for feels-like temperature, 600 for
 * wind, 700 for precipitation and 900 for visibility. setViewType sets the title. bindCity,
 * refreshCommon and onDataChanged all call updateCurrentItem, which fills the main value, its unit
 * and two labelled sub-values. Most values come from the city's current weather. Today's daily
 * entry adds the min and max feels-like values, and the current hourly entry adds precipitation. A
 * click opens the chart list at index 0 to 3 for the matching card. Any other viewType leaves the
 * views and clicks untouched.
 */
package app.weather.holder;

import accurate.local.weather.forecast.channel.R;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.data.CityManager;

import com.prisario.weather.activity.ChartListActivity;
import com.prisario.weather.entity.BaseWeather;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.ImageAnimator;
import com.prisario.weather.utils.ThemeType;
import com.prisario.weather.utils.WeatherUnits;
import com.prisario.weather.view.AnimatedImageView;
import com.lb.library.ListUtils;

public class CurrentDetailHolder extends BaseWeatherHolder {

  private AnimatedImageView iconLottie;
  private AppCompatImageView icon;
  private TextView valueText;
  private TextView unitText;
  private TextView name1Text;
  private TextView subText1;
  private TextView name2Text;
  private TextView subText2;

  public CurrentDetailHolder(View itemView) {
    super(itemView);
    iconLottie = itemView.findViewById(R.id.item_icon_lottie);
    icon = itemView.findViewById(R.id.item_icon);
    valueText = itemView.findViewById(R.id.item_num_txt);
    unitText = itemView.findViewById(R.id.item_unit_txt);
    name1Text = itemView.findViewById(R.id.item_name_txt1);
    subText1 = itemView.findViewById(R.id.item_sub_txt1);
    name2Text = itemView.findViewById(R.id.item_name_txt2);
    subText2 = itemView.findViewById(R.id.item_sub_txt2);
  }

  private void updateCurrentItem() {
    // Missing data returns before any view changes. The progress bar and content keep whatever
    // state they had.
    if (city == null || city.getCurrentWeather() == null) {
      return;
    }
    CurrentWeather currentWeather = city.getCurrentWeather();
    switch (viewType) {
      case 800: // feel temperature
        {
          // The feels-like card needs both the ten-day list and today's entry taken from it. If
          // either is missing, the card is left unchanged.
          if (city.getM10DayWeather() == null) {
            return;
          }
          OneDayWeather todayWeather = CityManager.getInstance().getTodayWeather(city);
          if (todayWeather == null) return;
          contentView.setVisibility(View.VISIBLE);
          progressBar.hide();
          // In theme type three the animated icon replaces the static one. The static icon is
          // still set below either way.
          if (ThemeType.isTypeThree()) {
            iconLottie.setVisibility(View.VISIBLE);
            iconLottie.setImageResourceEx(R.drawable.ic_feels_like_temperature_anim);
            ImageAnimator.startAnimation(iconLottie);
            icon.setVisibility(View.GONE);
          }
          icon.setImageResource(R.drawable.vector_feel_temp);
          valueText.setText(WeatherUnits.getInstance().formatTemperature(currentWeather.getFeelTemperature(), false));
          // This card shows no separate unit. Only the formatted temperature appears.
          unitText.setText("");
          name1Text.setText(itemView.getContext().getResources().getString(R.string.min));
          subText1.setText(WeatherUnits.getInstance().formatTemperature(todayWeather.getMinFeelTemperature(), false));
          name2Text.setText(itemView.getContext().getResources().getString(R.string.max));
          subText2.setText(WeatherUnits.getInstance().formatTemperature(todayWeather.getMaxFeelTemperature(), false));
          break;
        }
      case 600: // wind
        {
          contentView.setVisibility(View.VISIBLE);
          progressBar.hide();
          // Unlike the other three cards, wind shows the animated icon in every theme.
          iconLottie.setVisibility(View.VISIBLE);
          iconLottie.setImageResourceEx(R.drawable.ic_wind_anim);
          ImageAnimator.startAnimation(iconLottie);
          icon.setVisibility(View.GONE);
          icon.setImageResource(R.drawable.vector_wind_kuang);
          // Speed and gust use the same rounding flags, and the unit appears once in unitText.
          valueText.setText(WeatherUnits.getInstance().formatWindSpeedRounded(currentWeather.getWindSpeed(), false, false));
          unitText.setText(WeatherUnits.getInstance().getWindSpeedUnit());
          name1Text.setText(itemView.getContext().getResources().getString(R.string.gust));
          subText1.setText(WeatherUnits.getInstance().formatWindSpeedRounded(currentWeather.getWindGust(), false, false));
          name2Text.setText(itemView.getContext().getResources().getString(R.string.direct));
          subText2.setText(currentWeather.getWindDirectionName());
          break;
        }
      case 700: // precipitation
        {
          // An empty hourly list, or no entry for the current hour, leaves the card unchanged.
          if (ListUtils.getSize(city.getM24HoursWeather()) == 0) {
            return;
          }
          BaseWeather baseWeather = CityManager.getInstance().getCurrentHourWeather(city);
          if (baseWeather == null) return;
          contentView.setVisibility(View.VISIBLE);
          progressBar.hide();
          if (ThemeType.isTypeThree()) {
            iconLottie.setVisibility(View.VISIBLE);
            iconLottie.setImageResourceEx(R.drawable.ic_precipitation_anim);
            ImageAnimator.startAnimation(iconLottie);
            icon.setVisibility(View.GONE);
          }
          icon.setImageResource(R.drawable.vector_main_rainfall);
          valueText.setText(WeatherUnits.getInstance().formatPrecipitationWithUnit(baseWeather.getPrecipitation(), false));
          unitText.setText(WeatherUnits.getInstance().getPrecipitationUnit());
          name1Text.setText(itemView.getContext().getResources().getString(R.string.precipitation1));
          // The probability comes from the hourly entry, but humidity below comes from the current
          // weather.
          subText1.setText(
              itemView
                  .getContext()
                  .getResources()
                  .getString(R.string.percent_format, baseWeather.getPrecipitationProbability()));
          name2Text.setText(itemView.getContext().getResources().getString(R.string.humidity));
          subText2.setText(
              itemView
                  .getContext()
                  .getResources()
                  .getString(R.string.percent_format, currentWeather.getRelativeHumidity()));
          break;
        }
      // Visibility needs only the current weather, so unlike the feels-like and precipitation
      // cards it has no extra data check.
      case 900: // visibility
        {
          contentView.setVisibility(View.VISIBLE);
          progressBar.hide();
          if (ThemeType.isTypeThree()) {
            iconLottie.setVisibility(View.VISIBLE);
            iconLottie.setImageResourceEx(R.drawable.ic_visibility_anim);
            ImageAnimator.startAnimation(iconLottie);
            icon.setVisibility(View.GONE);
          }
          icon.setImageResource(R.drawable.vector_visibile);
          valueText.setText(WeatherUnits.getInstance().formatVisibilityWithUnit(currentWeather.getVisibility(), false));
          unitText.setText(WeatherUnits.getInstance().getVisibilityUnit());
          name1Text.setText(itemView.getContext().getResources().getString(R.string.ceiling));
          subText1.setText(
              itemView
                  .getContext()
                  .getString(R.string.m_format, (int) currentWeather.getCeiling()));
          name2Text.setText(itemView.getContext().getResources().getString(R.string.cloud_cover));
          subText2.setText(
              itemView
                  .getContext()
                  .getString(R.string.percent_format, currentWeather.getCloudCover()));
          break;
        }
    }
  }

  @Override
  public void bindCity(City city) {
    super.bindCity(city);
    updateCurrentItem();
  }

  /**
   * Drag is off only in theme type four.
   */
  @Override
  public boolean isDragEnabled() {
    return !ThemeType.isTypeFour();
  }

  @Override
  public void refreshCommon() {
    super.refreshCommon();
    updateCurrentItem();
  }

  @Override
  public void onDataChanged() {
    updateCurrentItem();
  }

  @Override
  public void onClick(View v) {
    switch (viewType) {
      // Each chart index follows the card: 800 gives 0, 600 gives 1, 700 gives 2 and 900 gives 3.
      case 800: // feel temperature
        ChartListActivity.start(v.getContext(), city, 0);
        break;
      case 600: // wind
        ChartListActivity.start(v.getContext(), city, 1);
        break;
      case 700: // precipitation
        ChartListActivity.start(v.getContext(), city, 2);
        break;
      case 900: // visibility
        ChartListActivity.start(v.getContext(), city, 3);
        break;
    }
  }

  @Override
  public void setViewType(int viewType) {
    super.setViewType(viewType);
    // An unknown type keeps the title the holder already had.
    switch (viewType) {
      case 800:
        {
          title.setText(itemView.getContext().getResources().getString(R.string.feel_temperature_2));
          break;
        }
      case 600:
        {
          title.setText(itemView.getContext().getResources().getString(R.string.wind));
          break;
        }
      case 700:
        {
          title.setText(itemView.getContext().getResources().getString(R.string.precipitation));
          break;
        }
      case 900:
        {
          title.setText(itemView.getContext().getResources().getString(R.string.visibility));
          break;
        }
    }
  }
}
