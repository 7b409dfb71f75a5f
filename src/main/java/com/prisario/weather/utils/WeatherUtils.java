/*
 * Static helpers for the weather screens: comparing cities and strings, and choosing display names
 * and air-quality string resources. Others decide whether a fresh forecast list differs from the
 * shown one and pick day or night backgrounds from a city's current weather. The rest start or
 * stop icon animations in chart and list rows, show the UV-index tip dialog and order index cards
 * by a saved sort string. The class keeps no state, but the change checks and the sort write into
 * the lists they receive.
 */
package com.prisario.weather.utils;

import accurate.local.weather.forecast.channel.R;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.DailyWeatherAdapter;

import lib.app.locale.CurrentLocale;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.Indices;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.view.AnimatedImageView;
import com.prisario.weather.view.chart.DaysWeatherView;
import com.prisario.weather.view.chart.HoursWeatherView;
import com.lb.library.DisplayUtils;
import com.lb.library.ListUtils;
import com.lb.library.ScreenUtils;

import java.util.List;

public class WeatherUtils {

	public static boolean isSameCity(City city1, City city2) {
		// Cities match only by key; if either key is null or empty the result is false, even when
		// both are empty.
		if (city1 != null && city2 != null) {
			String key1 = city1.getCityKey();
			String key2 = city2.getCityKey();
			return !TextUtils.isEmpty(key1) && !TextUtils.isEmpty(key2) ? key1
					.equals(key2) : false;
		}
		return false;
	}

	public static boolean isCurrentLanguage(String language) {
		return isSameString(language, CurrentLocale.getLocale().getLanguage());
	}

	public static boolean isSameString(String first, String second) {
		// Null and "" count as equal, so two missing values match, unlike in isSameCity.
		if (TextUtils.isEmpty(first))
			return TextUtils.isEmpty(second) ? true : false;
		if (TextUtils.isEmpty(second)) {
			return false;
		}
		return first.equals(second);
	}

	public static int getAqiTextResId(int aqi, boolean reverse) {
		// Bands include both ends: 75 falls in the second band and 300 in the fifth, while 301 and
		// above and any negative value land in the sixth. reverse picks the title string instead
		// of the tip.
		if (aqi >= 0 && aqi <= 50) {
			return reverse ? R.string.aqi_title1 : R.string.aqi_tip1;
		} else if (aqi >= 51 && aqi <= 100) {
			return reverse ? R.string.aqi_title2 : R.string.aqi_tip2;
		} else if (aqi >= 101 && aqi <= 150) {
			return reverse ? R.string.aqi_title3 : R.string.aqi_tip3;
		} else if (aqi >= 151 && aqi <= 200) {
			return reverse ? R.string.aqi_title4 : R.string.aqi_tip4;
		} else if (aqi >= 201 && aqi <= 300) {
			return reverse ? R.string.aqi_title5 : R.string.aqi_tip5;
		} else {
			return reverse ? R.string.aqi_title6 : R.string.aqi_tip6;
		}
	}

	public static float getBitmapSizeMb(Bitmap bitmap) {
		// The cast binds to getRowBytes before the multiply, so the byte count is computed as a
		// long. 4000 bytes per row times 1000 rows is about 3.81 MB.
		float bytes = (long) bitmap.getRowBytes() * bitmap.getHeight() / 1024.0f;
		return bytes / 1024.0f;
	}

	public static String getCityDisplayName(City city) {
		if (city == null) {
			return "";
		}
		// Falls back from the localized name to the English name and then to the raw key, skipping
		// empty names.
		String name = city.getLocalizedCityName();
		if (!TextUtils.isEmpty(name)) {
			return name;
		}
		name = city.getEnCityName();
		if (!TextUtils.isEmpty(name)) {
			return name;
		}
		return city.getCityKey();
	}

	public static boolean isWeatherChanged(List<OneDayWeather> origin,
			List<OneDayWeather> latest) {
		if (ListUtils.getSize(origin) > 0 && ListUtils.getSize(latest) > 0) {
			// The refresh flag on the latest first item forces one true result and is then
			// cleared. A second call with the same lists therefore compares only creation times.
			if (latest.get(0).isRefreshWeather()) {
				latest.get(0).setRefreshWeather(false);
				return true;
			}
			return origin.get(0).getCreateTimeMillis() != latest.get(0)
					.getCreateTimeMillis();
		}
		// When either list has no items the data counts as changed.
		return true;
	}

	public static boolean isHourlyWeatherChanged(
			List<OneHoursWeather> origin, List<OneHoursWeather> latest) {
		if (ListUtils.getSize(origin) > 0 && ListUtils.getSize(latest) > 0) {
			// Same rule as isWeatherChanged, including clearing the refresh flag on the latest
			// list.
			if (latest.get(0).isRefreshWeather()) {
				latest.get(0).setRefreshWeather(false);
				return true;
			}
			return origin.get(0).getCreateTimeMillis() != latest.get(0)
					.getCreateTimeMillis();
		}
		return true;
	}

	public static boolean isRtl(Context context) {
		return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
	}

    public static void setItemBackground(Context context, City city, View targetView) {
        // Day is the default. Night is used only when the city has current weather and that
        // weather is not daytime; a null view makes the call do nothing.
        int bgResId = R.drawable.shape_weather_item_bg_day;
        if (city != null && city.getCurrentWeather() != null) {
            if (!city.getCurrentWeather().isDaytime()) {
                bgResId = R.drawable.shape_weather_item_bg_night;
            }
        }
        if (targetView != null) {
            targetView.setBackgroundResource(bgResId);
        }
    }

    public static void setItemTitleBackground(Context context, City city, View targetView) {
        int bgResId = R.drawable.shape_weather_item_title_bg_day;
        if (city != null && city.getCurrentWeather() != null) {
            if (!city.getCurrentWeather().isDaytime()) {
                bgResId = R.drawable.shape_weather_item_title_bg_night;
            }
        }
        if (targetView != null) {
            targetView.setBackgroundResource(bgResId);
        }
    }

    public static void setAnimationEnabled(RecyclerView recyclerView, boolean enableAnimator) {
        if (recyclerView == null || recyclerView.getChildCount() <= 0) {
            return;
        }
        // Only rows currently laid out as children are visited.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (child != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                AnimatedImageView weatherIcon = null;
                AnimatedImageView weatherIconDup = null;
                if (holder instanceof HoursWeatherView.HoursAdapter.HourViewHolder) {
                    HoursWeatherView.HoursAdapter.HourViewHolder hourViewHolder = (HoursWeatherView.HoursAdapter.HourViewHolder) holder;
                    weatherIcon = hourViewHolder.weatherIcon;
                } else if (holder instanceof DaysWeatherView.DaysAdapter.DayViewHolder) {
                    DaysWeatherView.DaysAdapter.DayViewHolder dayViewHolder = (DaysWeatherView.DaysAdapter.DayViewHolder) holder;
                    weatherIcon = dayViewHolder.dayWeatherIcon;
                    // Day rows carry both a day and a night icon. Hour and daily rows set only the
                    // first icon, and rows of any other type pass two nulls to ImageAnimator.
                    weatherIconDup = dayViewHolder.nightWeatherIcon;
                } else if (holder instanceof DailyWeatherAdapter.DailyViewHolder) {
                    DailyWeatherAdapter.DailyViewHolder dayViewHolder = (DailyWeatherAdapter.DailyViewHolder) holder;
                    weatherIcon = dayViewHolder.weatherIcon;
                }
                if (enableAnimator) {
                    ImageAnimator.startAnimation(weatherIcon);
                    ImageAnimator.startAnimation(weatherIconDup);
                } else {
                    ImageAnimator.stopAnimation(weatherIcon);
                    ImageAnimator.stopAnimation(weatherIconDup);
                }
            }
        }
    }

    public static void setTrendingBackground(City city, View targetView) {
        int bgResId = R.drawable.bg_trending_conditions_day;
        if (city != null && city.getCurrentWeather() != null) {
            // The night background needs both a non-daytime reading and an auto, dark or dynamic
            // theme; any other theme keeps the day background.
            if (ThemeUtils.isAutoTheme() || ThemeUtils.isDarkTheme() || ThemeUtils.isDynamicTheme()) {
                if (!city.getCurrentWeather().isDaytime()) {
                    bgResId = R.drawable.bg_trending_conditions_night;
                }
            }
        }
        if (targetView != null) {
            targetView.setBackgroundResource(bgResId);
        }
    }

    public static void showUviLevelTip(Context context) {
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_uvi_level_tip_layout, null);
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(dialogView)
                .create();
        dialog.show();

        // The width is set after show(): 360 dp in landscape, otherwise 90% of the screen width.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params.width = DisplayUtils.dpToPx(context, 360.0f);
            } else {
                params.width = ScreenUtils.getScreenWidth(context, 0.9f);
            }
            window.setAttributes(params);
        }

        TextView confirmButton = dialogView.findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any exception from dismiss is swallowed, so the click handler never throws.
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        });
    }

    public static void sortIndicesByOrder(List<Indices> source, List<Indices> destination) {
        try {
            String indicesSort = WeatherPreferences.getInstance().getIndicesSort();
            if (!TextUtils.isEmpty(indicesSort)) {
                // The saved order is a dot-separated id list: with source ids 1, 2, 3, 4 and the
                // string "3.1", destination becomes 3, 1, 2, 4.
                String[] sortedIds = indicesSort.split("\\.");
                for (String idStr : sortedIds) {
                    for (Indices indices : source) {
                        try {
                            int id = Integer.parseInt(idStr);
                            // A mismatch continues to the next item. A match is added and the
                            // break ends the search for this id. An id that fails to parse also
                            // reaches the break and adds nothing. A repeated id adds its item
                            // twice.
                            if (id != indices.getId()) {
                                continue;
                            }
                            destination.add(indices);
                        } catch (Exception e) {
                        }
                        break;
                    }
                }
                // Items the string does not name follow in source order. destination is appended
                // to, not cleared, and contains uses equals, so anything already present is
                // skipped.
                for (Indices indices : source) {
                    if (!destination.contains(indices)) {
                        destination.add(indices);
                    }
                }
            } else {
                destination.addAll(source);
            }
        } catch (Exception e) {
            // On failure, destination keeps whatever was added before the exception.
            e.printStackTrace();
        }
    }

}
