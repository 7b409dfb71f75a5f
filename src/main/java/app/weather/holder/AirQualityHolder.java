/*
 * Card holder that shows a city's air quality: the AQI number, an animated ring, two level texts
 * and a six-column grid of pollutant entries filled by the adapter. Every action reads the air
 * quality through getAirQuality, which depends on the city field that the base holder sets.
 * onBindComplete chooses between the loaded content and a retry state by checking
 * isLoadSuccessful. Tapping a grid entry opens a pollutant dialog. The more button opens a details
 * screen, and the refresh view asks WeatherCache to load the data again.
 */
package app.weather.holder;

import accurate.local.weather.forecast.channel.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.weather.core.adapter.AirQualityAdapter;
import app.weather.card.callback.IndexClickListener;
import app.weather.cache.WeatherCache;
import app.citylist.page.CityWeatherPage;

import com.prisario.weather.activity.AirQualityDetailsActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.AirQuality;
import com.prisario.weather.utils.AirQualityText;
import com.prisario.weather.utils.ThemeType;
import com.prisario.weather.view.aqi.AirQualityDetailView;
import com.prisario.weather.view.aqi.AqiUtils;
import com.prisario.weather.view.aqi.DialogAirQIndexView;

public class AirQualityHolder extends BaseWeatherHolder {

  private AirQualityDetailView airCircle;
  private TextView numText;
  private TextView qualityText;
  private TextView descriptionText;
  private AirQualityAdapter adapter;
  private ImageView refreshView;
  private TextView emptyText;

  public AirQualityHolder(View itemView) {
    super(itemView);
    airCircle = itemView.findViewById(R.id.air_circle);
    numText = itemView.findViewById(R.id.air_num);
    qualityText = itemView.findViewById(R.id.air_quality_text);
    descriptionText = itemView.findViewById(R.id.air_quality_dscription);
    RecyclerView recyclerView = itemView.findViewById(R.id.air_quality_recyler);
    recyclerView.setNestedScrollingEnabled(false);
    recyclerView.setHasFixedSize(false);
    // Six entries per grid row.
    GridLayoutManager gridLayoutManager = new GridLayoutManager(itemView.getContext(), 6);
    recyclerView.setLayoutManager(gridLayoutManager);
    // The labels for the grid entries come from this resource array, not from the air quality
    // data.
    String[] names = itemView.getContext().getResources().getStringArray(R.array.air_quality_name);
    adapter = new AirQualityAdapter(itemView.getContext(), names);
    // A grid tap passes its position to showIndexDialog. That position also serves as the
    // pollutant type index.
    adapter.setIndexClickListener(new IndexClickListener() {
      @Override
      public void onIndexClick(Context context, int position) {
        showIndexDialog(position);
      }
    });
    recyclerView.setAdapter(adapter);

    refreshView = itemView.findViewById(R.id.aqi_refresh_view);
    // The holder is the click listener, so refresh taps reach onClick below.
    refreshView.setOnClickListener(this);

    emptyText = itemView.findViewById(R.id.aqi_empty_text);

    // Outside theme type four the divider keeps its visibility from the layout.
    if (ThemeType.isTypeFour()) {
      itemView.findViewById(R.id.air_line).setVisibility(View.VISIBLE);
    }
    title.setText(R.string.air_quality);
  }

  private AirQuality getAirQuality() {
    // Returns null until a city is bound, so every caller checks for null first.
    return city == null ? null : city.getAirQuality();
  }

  private void showIndexDialog(int position) {
    // No dialog opens without loaded data. Tapping before the data arrives does nothing.
    if (getAirQuality() == null || !getAirQuality().isLoadSuccessful()) {
      return;
    }
    View contentView =
        LayoutInflater.from(itemView.getContext()).inflate(R.layout.dialog_airq_index_layout, null);
    AlertDialog.Builder builder = new AlertDialog.Builder(itemView.getContext());
    builder.setView(contentView);
    // The same position selects the value, the pollutant name and the level text. For example,
    // position 2 reads getValueByType(2) and the matching name.
    final int quality = getAirQuality().getValueByType(position);
    final DialogAirQIndexView indexView = contentView.findViewById(R.id.dialog_airq_index_view);
    TextView titleView = contentView.findViewById(R.id.title);
    titleView.setText(AirQualityText.getPollutantName(itemView.getContext(), position));
    TextView conditionView = contentView.findViewById(R.id.aiq_condition);
    conditionView.setText(
            AirQualityText.getAqiLevelText(itemView.getContext(), position, quality));
    indexView.setIndex(quality, position);
    builder.setCancelable(true);
    builder.show();
    // The animation is posted to the view's queue, so it starts after show() has attached the
    // dialog content.
    indexView.post(
        new Runnable() {
          @Override
          public void run() {
            indexView.startAnimation();
          }
        });
  }

  @Override
  public void onBindComplete() {
    super.onBindComplete();
    // When the air quality is null, no view here is changed.
    if (getAirQuality() != null) {
      if (getAirQuality().isLoadSuccessful()) {
        contentView.setVisibility(View.VISIBLE);
        progressBar.hide();
        refreshView.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        int aqi = getAirQuality().getAqi();
        numText.setText(String.valueOf(aqi));
        // The ring fills at AQI 500 and takes the AQI level colour.
        airCircle.setData(aqi);
        airCircle.startAnimation();
        qualityText.setText(AqiUtils.getAqiDescription(itemView.getContext(), aqi, true));
        descriptionText.setText(AqiUtils.getAqiDescription(itemView.getContext(), aqi, false));
        adapter.setAirQuality(getAirQuality());
      } else {
        // INVISIBLE, unlike GONE, keeps the content's layout space while the retry controls show.
        contentView.setVisibility(View.INVISIBLE);
        progressBar.hide();
        refreshView.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    int id = v.getId();
    if (id == R.id.more) {
      if (getAirQuality() != null && getAirQuality().isLoadSuccessful()) {
        // Opening details needs loaded data, and the card's context must be a BaseActivity for
        // this cast.
        AirQualityDetailsActivity.start((BaseActivity) itemView.getContext(), city, getAirQuality());
      }
    } else if (id == R.id.aqi_refresh_view) {
      // The progress bar replaces the retry controls while the reload is requested.
      progressBar.show();
      refreshView.setVisibility(View.GONE);
      emptyText.setVisibility(View.GONE);
      WeatherCache.loadAirQuality(city, true, false, CityWeatherPage.TAG);
    }
  }
}
