/*
 * Shows the current UV index as an arc with a level label, and the label and tip icon are tinted
 * with the arc's current colour. refreshCommon runs the base refresh, then, when current weather
 * exists, reveals the content, hides the progress bar and passes the index to the arc view. The
 * tip row is registered with this holder as its click listener. A click on it shows a level
 * explanation, and onClick sends any other view to the chart list.
 */
package app.weather.holder;

import accurate.local.weather.forecast.channel.R;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.weather.activity.ChartListActivity;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.utils.AirQualityText;
import com.prisario.weather.utils.ThemeType;
import com.prisario.weather.utils.WeatherUtils;
import com.prisario.weather.view.UVIView;

public class UviHolder extends BaseWeatherHolder {

    private final UVIView uviView; // UVI圆弧图
    private final TextView uviLevelView; // UVI品质
    private final AppCompatImageView uviTipIconView; // uvi 提示图表

    public UviHolder(View itemView) {
        super(itemView);
        uviView = itemView.findViewById(R.id.uni_view);
        uviLevelView = itemView.findViewById(R.id.uvi_level);
        itemView.findViewById(R.id.ll_tip).setOnClickListener(this);
        uviTipIconView = itemView.findViewById(R.id.uvi_tip_img);
        title.setText(R.string.uitraviolet);
        // For theme type four the drag icon is hidden here and isDragEnabled returns false, which
        // keeps the visible handle and the drag behaviour in step.
        if (ThemeType.isTypeFour()) {
            dragIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isDragEnabled() {
        return !ThemeType.isTypeFour();
    }

    @Override
    public void refreshCommon() {
        super.refreshCommon();
        if (city != null) {
            CurrentWeather currentWeather = city.getCurrentWeather();
            if (currentWeather != null) {
                contentView.setVisibility(View.VISIBLE);
                progressBar.hide();
                int uviValue = currentWeather.getUVIndexValue();
                // setData must come before the two getCurColor calls, because the colour they read
                // is taken from the view after the new index is applied.
                uviView.setData(uviValue);
                uviLevelView.setText(AirQualityText.getUviLevelText(itemView.getContext(), uviValue));
                uviLevelView.setTextColor(uviView.getCurColor());
                uviTipIconView.setColorFilter(uviView.getCurColor(), PorterDuff.Mode.SRC_IN);
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_tip) {
            WeatherUtils.showUviLevelTip(itemView.getContext());
        } else {
            // Any view other than the tip row ends up here and opens the chart list for the city
            // with index 4.
            ChartListActivity.start(itemView.getContext(), city, 4);
        }
    }
}
