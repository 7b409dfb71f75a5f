/*
 * Single-metric detail card whose content is chosen by the numeric viewType: 601 wind, 701
 * precipitation, 801 feel temperature, 901 visibility, 1600 humidity. setViewType sets the icon
 * and title. bindDetails fills a large number and its unit label, plus up to two name/value pairs,
 * from the city's current, hourly or daily data. onClick opens ChartListActivity with a per-metric
 * argument or, for 1600, the current weather screen. Any other viewType leaves the card untouched
 * and clicks do nothing.
 */
package app.weather.holder;

import accurate.local.weather.forecast.channel.R;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.data.CityManager;

import com.prisario.weather.activity.ChartListActivity;
import com.prisario.weather.activity.CurrentWeatherActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.BaseWeather;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.WeatherUnits;
import com.prisario.weather.view.LimitSizeTextView;
import com.lb.library.ListUtils;

public class WeatherDetailHolder extends BaseWeatherHolder {

    private final AppCompatImageView weatherIcon;
    private final LimitSizeTextView numberText;
    private final LimitSizeTextView unitText;
    private final View bottomContent;
    private final TextView nameText1;
    private final TextView subText1;
    private final TextView nameText2;
    private final TextView subText2;

    public WeatherDetailHolder(View itemView) {
        super(itemView);
        weatherIcon = this.itemView.findViewById(R.id.common_title_icon);
        // Same lookup and id that the base constructor used, so title still refers to the same
        // view.
        title = this.itemView.findViewById(R.id.common_title);
        numberText = this.itemView.findViewById(R.id.item_num_txt);
        unitText = this.itemView.findViewById(R.id.item_unit_txt);
        bottomContent = this.itemView.findViewById(R.id.content_bottom);
        nameText1 = this.itemView.findViewById(R.id.item_name_txt1);
        subText1 = this.itemView.findViewById(R.id.item_sub_txt1);
        nameText2 = this.itemView.findViewById(R.id.item_name_txt2);
        subText2 = this.itemView.findViewById(R.id.item_sub_txt2);
    }

    @Override
    public void bindCity(City city) {
        // super.bindCity already reaches bindDetails through the overridden refreshCommon and then
        // onDataChanged. This third call repeats the same writes to the same views.
        super.bindCity(city);
        bindDetails();
    }

    @Override
    public void refreshCommon() {
        super.refreshCommon();
        bindDetails();
    }

    @Override
    public void onDataChanged() {
        bindDetails();
    }

    @Override
    public void onClick(View v) {
        // The third argument to ChartListActivity differs per metric: 801 passes 0, 601 passes 1,
        // 701 passes 2 and 901 passes 3. Unknown types fall through without action.
        switch (viewType) {
            case 601:
                // 风
                ChartListActivity.start(v.getContext(), city, 1);
                break;
            case 701:
                // 降水
                ChartListActivity.start(v.getContext(), city, 2);
                break;
            case 901:
                // 能见度
                ChartListActivity.start(v.getContext(), city, 3);
                break;
            // Humidity opens the current weather screen instead of a chart list, and the cast
            // requires a BaseActivity context.
            case 1600:
                CurrentWeatherActivity.start((BaseActivity) itemView.getContext(), city);
                break;
            case 801:
                // 最低温 最高温
                ChartListActivity.start(v.getContext(), city, 0);
                break;

        }
    }

    @Override
    public void setViewType(int viewType) {
        // bindDetails and onClick switch on the stored value. If a bind runs before this call,
        // viewType is still 0, which matches no case, so nothing is filled.
        super.setViewType(viewType);
        switch (viewType) {
            case 601:
                // 风
                weatherIcon.setImageResource(R.drawable.vector_hours_wind_gust);
                title.setText(itemView.getContext().getResources().getString(R.string.wind));
                break;

            case 701:
                // 降水
                weatherIcon.setImageResource(R.drawable.vector_main_rainfall);
                title.setText(itemView.getContext().getResources().getString(R.string.precipitation));
                break;

            case 901:
                // 能见度
                weatherIcon.setImageResource(R.drawable.vector_visibile);
                title.setText(itemView.getContext().getResources().getString(R.string.visibility));
                break;

            case 801:
                // 最低温 最高温
                weatherIcon.setImageResource(R.drawable.vector_feel_temp);
                title.setText(itemView.getContext().getResources().getString(R.string.feel_temperature_2));
                break;

            case 1600:
                // 湿度
                weatherIcon.setImageResource(R.drawable.vector_humidity);
                title.setText(itemView.getContext().getResources().getString(R.string.humidity));
                break;
        }
    }

    private void bindDetails() {
        // Until current weather exists, no case runs: contentView is not made visible and the
        // progress bar is not hidden.
        if (city != null && city.getCurrentWeather() != null) {
            CurrentWeather currentWeather = city.getCurrentWeather();
            // Each case reveals the content and bottom views and hides the spinner only once its
            // data is ready. A case that returns early therefore keeps the loading state.
            switch (viewType) {
                case 601:
                    // 风
                    contentView.setVisibility(View.VISIBLE);
                    bottomContent.setVisibility(View.VISIBLE);
                    progressBar.hide();
                    // Speed and gust share the same formatter and flags. The unit label is filled
                    // separately from getWindSpeedUnit.
                    numberText.setText(WeatherUnits.getInstance().formatWindSpeedRounded(currentWeather.getWindSpeed(), false, false));
                    unitText.setText(WeatherUnits.getInstance().getWindSpeedUnit());
                    nameText1.setText(itemView.getContext().getResources().getString(R.string.gust));
                    subText1.setText(WeatherUnits.getInstance().formatWindSpeedRounded(currentWeather.getWindGust(), false, false));

                    nameText2.setText(itemView.getContext().getResources().getString(R.string.direct));
                    subText2.setText(currentWeather.getWindDirectionName());
                    break;

                // Precipitation needs a non-empty hourly list and a non-null current-hour entry
                // from CityManager. If either is missing, the method returns before anything is
                // shown.
                case 701:
                    // 降水
                    if (ListUtils.getSize(city.getM24HoursWeather()) == 0) {
                        return;
                    } else {
                        BaseWeather baseWeather = CityManager.getInstance().getCurrentHourWeather(city);
                        if (baseWeather == null) {
                            return;
                        }
                        contentView.setVisibility(View.VISIBLE);
                        bottomContent.setVisibility(View.VISIBLE);
                        progressBar.hide();
                        numberText.setText(WeatherUnits.getInstance().formatPrecipitationWithUnit(baseWeather.getPrecipitation(), false));
                        unitText.setText(WeatherUnits.getInstance().getPrecipitationUnit());
                        nameText1.setText(itemView.getContext().getResources().getString(R.string.precipitation1));
                        subText1.setText(itemView.getContext().getResources().getString(R.string.percent_format, baseWeather.getPrecipitationProbability()));
                        // Precipitation uses only the first name/value pair (its probability), so
                        // the second slot is hidden.
                        itemView.findViewById(R.id.item2).setVisibility(View.GONE);
                    }
                    break;

                case 901:
                    // 能见度
                    contentView.setVisibility(View.VISIBLE);
                    // Visibility, ceiling and cloud cover all come from current weather, so this
                    // case needs no hourly or daily list.
                    bottomContent.setVisibility(View.VISIBLE);
                    progressBar.hide();
                    numberText.setText(WeatherUnits.getInstance().formatVisibilityWithUnit(currentWeather.getVisibility(), false));
                    unitText.setText(WeatherUnits.getInstance().getVisibilityUnit());
                    nameText1.setText(itemView.getContext().getResources().getString(R.string.ceiling));
                    // The ceiling is truncated to an int before formatting; for example, 1523.8 is
                    // passed as 1523.
                    subText1.setText(itemView.getContext().getString(R.string.m_format, (int) currentWeather.getCeiling()));

                    nameText2.setText(itemView.getContext().getResources().getString(R.string.cloud_cover));
                    subText2.setText(itemView.getContext().getString(R.string.percent_format, currentWeather.getCloudCover()));

                    break;

                // Feel temperature needs today's entry from CityManager, checked only when the
                // 10-day list is non-null. If getTodayWeather returns null, nothing is shown.
                case 801:
                    // 最低温 最高温
                    if (city.getM10DayWeather() != null) {
                        OneDayWeather oneDayWeather = CityManager.getInstance().getTodayWeather(city);
                        if (oneDayWeather != null) {
                            contentView.setVisibility(View.VISIBLE);
                            bottomContent.setVisibility(View.VISIBLE);
                            progressBar.hide();
                            numberText.setText(WeatherUnits.getInstance().formatTemperature(currentWeather.getFeelTemperature(), false));
                            // The unit label is emptied for this type; the formatted temperature
                            // fills the number on its own.
                            unitText.setText("");
                            nameText1.setText(itemView.getContext().getResources().getString(R.string.min));
                            subText1.setText(WeatherUnits.getInstance().formatTemperature(oneDayWeather.getMinFeelTemperature(), false));
                            nameText2.setText(itemView.getContext().getResources().getString(R.string.max));
                            subText2.setText(WeatherUnits.getInstance().formatTemperature(oneDayWeather.getMaxFeelTemperature(), false));
                        }
                    }
                    break;

                case 1600:
                    // 湿度
                    contentView.setVisibility(View.VISIBLE);
                    bottomContent.setVisibility(View.VISIBLE);
                    progressBar.hide();
                    // Humidity goes into the main number itself through percent_format, the same
                    // string the other holders use, and the unit label is left empty.
                    numberText.setText(itemView.getContext().getResources().getString(R.string.percent_format, currentWeather.getRelativeHumidity()));
                    unitText.setText("");
                    nameText1.setText(itemView.getContext().getResources().getString(R.string.dew_point));
                    subText1.setText(WeatherUnits.getInstance().formatTemperature(currentWeather.getDewPoint(), false));
                    // Only the dew point pair is used for humidity, so the second slot is hidden.
                    itemView.findViewById(R.id.item2).setVisibility(View.GONE);
                    break;
            }
        }
    }
}
