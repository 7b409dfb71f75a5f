/*
 * Card that shows an animated SVGA weather icon and the relative humidity for the current weather.
 * refreshCommon decodes the asset that WeatherIconMapper names for the weather's icon code and
 * sets the humidity text. onClick lets left and right arrow views step through icon indices 0 to
 * 44, loading each one's animation. onDetached stops playback when the card is detached.
 */
package app.weather.holder;

import accurate.local.weather.forecast.channel.R;

import android.view.View;
import android.widget.TextView;

import app.data.WeatherIconMapper;

import com.prisario.weather.entity.CurrentWeather;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

public class CurrentIconHolder extends CurrentWeatherHolder {
    private final SVGAImageView iconSvga;
    private final SVGAParser svgaParser;
    private final TextView humidityText;

    /**
     * Index browsed with the arrow clicks. It starts at 0 and does not track the city's own icon
     * code.
     */
    private int currentIconIndex = 0;

    public CurrentIconHolder(View itemView) {
        super(itemView);
        iconSvga = itemView.findViewById(R.id.weather_icon_svga);
        svgaParser = new SVGAParser(itemView.getContext());
        humidityText = itemView.findViewById(R.id.current_relative_humidity);
    }

    @Override
    public void onDetached() {
        super.onDetached();
        if (iconSvga != null) {
            iconSvga.stopAnimation(true);
        }
    }

    @Override
    public void refreshCommon() {
        super.refreshCommon();
        if (city != null && city.getCurrentWeather() != null) {
            final CurrentWeather currentWeather = city.getCurrentWeather();
            loadIcon(currentWeather.getWeatherIcon());
            if (humidityText != null) {
                humidityText.setText(String.format(itemView.getContext().getResources().getString(R.string.percent_format), currentWeather.getRelativeHumidity()));
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.weather_icon_svga_left) {
            // The index is clamped, not wrapped: at 0 a left click stays at 0, and at 44 a right
            // click stays at 44.
            --currentIconIndex;
            currentIconIndex = Math.max(0, currentIconIndex);
            loadIcon(currentIconIndex);
        } else if (id == R.id.weather_icon_svga_right) {
            ++currentIconIndex;
            currentIconIndex = Math.min(44, currentIconIndex);
            loadIcon(currentIconIndex);
        }
    }

    public void loadIcon(int weatherIcon) {
        if (iconSvga != null && svgaParser != null) {
            // The view becomes visible as soon as loading starts, before the decode completes.
            iconSvga.setVisibility(View.VISIBLE);
            try {
                // Decoding runs through a callback. On completion the decoded video is set and
                // stepToFrame moves to frame 0; its true argument also starts playback.
                svgaParser.decodeFromAssets(WeatherIconMapper.getAnimationName(weatherIcon), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        iconSvga.setVideoItem(videoItem);
                        iconSvga.stepToFrame(0, true);
                    }
                });
            } catch (Exception e) { }
        }
    }
}
