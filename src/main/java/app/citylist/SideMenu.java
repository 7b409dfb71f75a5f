/*
 * Builds the navigation drawer page. The constructor inflates the menu layout, fills ten entries
 * from four parallel arrays, routes their clicks to this class and registers for gift-count
 * changes. refresh takes the current city from the hosting MainActivity and recolors the
 * background, and it must run before city-based entries are used. Those entries pass a Runnable
 * that opens the target screen to AdHelper.showFeaturesInterstitial. The other entries act
 * directly and return.
 */
package app.citylist;

import accurate.local.weather.forecast.channel.R;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import app.data.AdHelper;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.AppWallSidebarAnimLayout;
import com.prisario.appwall.model.GiftDataManager;
import com.prisario.weather.activity.CurrentWeatherActivity;
import com.prisario.weather.activity.DaysWeatherDetailActivity;
import com.prisario.weather.activity.EditCityActivity;
import com.prisario.weather.activity.HoursWeatherDetailActivity;
import com.prisario.weather.activity.IndicesActivity;
import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.activity.SettingActivity;
import com.prisario.weather.activity.TwentyHourRainFallActivity;
import com.prisario.weather.activity.WidgetStyleActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.NetworkUtils;
import com.prisario.weather.utils.ThemeType;
import com.lb.library.AndroidUtil;
import com.lb.library.ColorStateUtil;
import com.lb.library.LogUtils;
import com.lb.library.ShareUtil;

import app.weather.cache.UpdateTimeStore;
import app.weather.cache.WeatherCache;
import app.core.weather.module.theme.ThemeColors;

public class SideMenu extends BasePage implements View.OnClickListener, GiftDataManager.OnDataChangedListener {

    public AppWallSidebarAnimLayout sidebarLayout;

    /**
     * menuIds, menuIcons, menuTints and menuTitles are parallel, so index i in each describes one
     * entry. initViews loops over menuIds.length, so all four arrays must keep the same length and
     * order.
     */
    private final int[] menuIds = new int[]{
            R.id.menu_city_manager,
            R.id.menu_nowadays,
            R.id.menu_hours_weather,
            R.id.menu_days_weather,
            R.id.menu_hours_rainfall,
            R.id.menu_indices,
            R.id.menu_widgets,
            R.id.menu_share,
            R.id.menu_rate,
            R.id.menu_setting
    };
    private final int[] menuIcons = new int[]{
            R.drawable.vector_menu_city,
            R.drawable.vector_menu_nowday,
            R.drawable.vector_menu_hours_weather,
            R.drawable.vector_menu_days_weather,
            R.drawable.vector_menu_days_rain,
            R.drawable.vector_menu_indies,
            R.drawable.vector_menu_widget,
            R.drawable.vector_menu_share,
            R.drawable.vector_menu_rate,
            R.drawable.vector_menu_settings
    };
    /**
     * ARGB tints applied only under theme type three. The first five values repeat for the last
     * five entries.
     */
    private final int[] menuTints = new int[]{
            0xffffcb00,
            0Xffffae02,
            0Xffdd91ff,
            0Xff10d1ff,
            0Xff4efed6,
            0xffffcb00,
            0Xffffae02,
            0Xffdd91ff,
            0Xff10d1ff,
            0Xff4efed6
    };
    private final int[] menuTitles = new int[]{
            R.string.city_manager,
            R.string.nowadays,
            R.string.hourly_weather,
            R.string.daily_weather,
            R.string.precipitation,
            R.string.indices,
            R.string.widget_style,
            R.string.share,
            R.string.rate_for_us,
            R.string.setting
    };

    private TextView giftCountView;
    /**
     * Null until refresh runs. The Runnables read this field when they execute, not when the click
     * happens.
     */
    private City city;

    private AppCompatImageView backgroundView;
    public SideMenu(BaseActivity activity) {
        super(activity);
        // Built eagerly so contentView exists before attach.
        initViews();
    }
    @SuppressLint("InflateParams")
    private void initViews() {
        contentView = activity.getLayoutInflater().inflate(R.layout.layout_menu, null);
        backgroundView = contentView.findViewById(R.id.menu_background_blur);
        sidebarLayout = contentView.findViewById(R.id.app_wall);
        // Each menu id must resolve to an item view that contains menu_item_image and
        // menu_item_text, or findViewById returns null and the setters fail.
        for (int i = 0; i < menuIds.length; i++) {
            View menuView = contentView.findViewById(menuIds[i]);
            ImageView imageView = menuView.findViewById(R.id.menu_item_image);
            TextView textView = menuView.findViewById(R.id.menu_item_text);
            imageView.setImageResource(menuIcons[i]);
            if (ThemeType.isTypeThree()) {
                ImageViewCompat.setImageTintList(imageView, ColorStateUtil.createColorStateList(menuTints[i], menuTints[i]));
            }
            textView.setText(menuTitles[i]);
            menuView.setOnClickListener(this);

        }
        contentView.findViewById(R.id.menu_game_center).setOnClickListener(this);
        contentView.findViewById(R.id.menu_hot_app).setOnClickListener(this);
        giftCountView = contentView.findViewById(R.id.menu_gift_count);
        // onDataChanged is called right after registering so the badge shows the current count
        // immediately.
        AppWallManager.getInstance().addDataChangedListener(this);
        onDataChanged();
    }

    public void refresh() {
        // The cast requires the hosting activity to be a MainActivity.
        city = ((MainActivity) activity).getCurrentCity();
        backgroundView.setBackgroundColor(ThemeColors.getBackgroundColor());

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.menu_game_center) {
            AppWallManager.getInstance().openGameCenter(activity);
        } else {
            // Both are assigned only in the six city-based branches. Every other branch returns
            // before they are used.
            BaseActivity showInterstitialActivity;
            Runnable runnable;
            if (id == R.id.menu_city_manager) {
                // Blocks only when there is no saved city (null or default) and no network. A
                // default city offline shows the dialog, while a saved city offline proceeds.
                if ((city == null || city.isDefault()) && !NetworkUtils.isNetworkConnected(activity)) {
                    ((MainActivity) activity).showNoNetworkDialog();
                    return;
                } else {
                    showInterstitialActivity = activity;
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            AdHelper.setAdPending(true);
                            AndroidUtil.start(activity, EditCityActivity.class);
                        }
                    };
                }
            } else if (id == R.id.menu_nowadays) {
                showInterstitialActivity = activity;
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        CurrentWeatherActivity.start(activity, city);
                    }
                };
            } else if (id == R.id.menu_hours_weather) {
                showInterstitialActivity = activity;
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        HoursWeatherDetailActivity.start(activity, city, 0);
                    }
                };
            } else if (id == R.id.menu_days_weather) {
                showInterstitialActivity = activity;
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        // 超过一天未更新则重新加载逐日天气
                        if (Math.abs(System.currentTimeMillis() - UpdateTimeStore.getInstance().getDaysWeatherUpdateTime(city)) > 24 * 60 * 60 * 1000L) {
                            WeatherCache.loadDaysWeather(city, true);
                        }
                        DaysWeatherDetailActivity.start(activity, city, 0);
                    }
                };
            } else if (id == R.id.menu_hours_rainfall) {
                showInterstitialActivity = activity;
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        TwentyHourRainFallActivity.launch(activity, city);
                    }
                };
            } else if (id == R.id.menu_indices) {
                showInterstitialActivity = activity;
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        IndicesActivity.start(activity, city);
                    }
                };
            } else if (id == R.id.menu_widgets) {
                AdHelper.setAdPending(true);
                AndroidUtil.start(activity, WidgetStyleActivity.class);
                return;
            } else if (id == R.id.menu_rate) {
                // The rate entry skips the interstitial and calls AdHelper.loadAd before opening
                // the store page.
                AdHelper.loadAd(activity);
                // The app is rated on its store page; without a store app nothing opens.
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    LogUtils.log("SideMenu", e.toString());
                }
                return;

            } else if (id == R.id.menu_hot_app) {
                AppWallManager.getInstance().openHotApps(activity);
                return;
            } else if (id == R.id.menu_share) {
                ShareUtil.shareApp(activity);
                return;
            } else if (id == R.id.menu_setting) {
                AdHelper.setAdPending(true);
                AndroidUtil.start(activity, SettingActivity.class);
                return;

            } else {
                // Unknown ids are ignored.
                return;
            }
            // Reached only by city manager, nowadays, hourly, daily, rainfall and indices. Opening
            // the screen is left to AdHelper through the Runnable.
            AdHelper.showFeaturesInterstitial(showInterstitialActivity, true, runnable);
        }
    }

    @Override
    public void onDataChanged() {
        // A zero count hides the badge with GONE, which frees its space. Any other count is shown
        // as text.
        if (giftCountView != null) {
            if (AppWallManager.getInstance().getGiftCount() == 0) {
                giftCountView.setVisibility(View.GONE);
            } else {
                giftCountView.setVisibility(View.VISIBLE);
                giftCountView.setText(String.valueOf(AppWallManager.getInstance().getGiftCount()));
            }
        }
    }
}
