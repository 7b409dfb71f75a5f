/*
 * Background loader of per-city weather data with a serialized file cache. Each load method builds
 * a Load for one kind with its service path and hooks for parsing and wrapping the result, then
 * hands it to the background executor. Load.run chooses between a fresh cache, the service and a
 * stale cache, and writes new answers to disk. post then delivers the CityResult through EventBus
 * on the main thread. loadFromCache is the synchronous path that fills a City directly from the
 * same files, and loadTopCities posts a CityListHolder outside the Load machinery.
 */
package app.weather.cache;

import android.content.Context;

import accurate.local.weather.forecast.channel.R;
import app.cache.model.AirQualityResult;
import app.cache.model.AlertResult;
import app.cache.model.CityListHolder;
import app.cache.model.CityResult;
import app.cache.model.CurrentWeatherResult;
import app.cache.model.DailyWeatherResult;
import app.cache.model.HourlyWeatherResult;
import app.cache.model.IndicesResult;
import app.cache.model.LocationResult;
import lib.app.locale.CurrentLocale;
import lib.net.http.HttpManager;

import com.prisario.weather.entity.AirQuality;
import com.prisario.weather.entity.Alert;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.Indices;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.utils.WeatherJsonParser;
import com.lb.library.ApplicationHolder;
import com.lb.library.IoUtils;
import com.lb.library.LogUtils;
import com.lb.library.MainHandler;
import com.lb.library.executor.BackgroundExecutor;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * Loads a city's weather from the weather service (base URL: string resource weather_api_url),
 * keeps the last answer of each kind per city on disk and posts the result event on the main
 * thread. The result carries the caller's tag as description; it is selected when it was served
 * from the cache or the service failed, so callers keep the data they already have. force skips a
 * fresh cache. Network and disk work runs on the background executor.
 */
public class WeatherCache {

    /** A cached answer younger than this is served without asking the service. */
    private static final long CACHE_VALID_TIME = 60 * 60 * 1000L;

    /**
     * The kind names double as file name prefixes, so renaming one leaves the files already stored
     * under the old name unread.
     */
    private static final String CURRENT = "current";
    private static final String HOURLY = "hourly";
    private static final String DAILY = "daily";
    private static final String AIR_QUALITY = "air_quality";
    private static final String INDICES = "indices";
    private static final String ALERTS = "alerts";

    /**
     * Overload with no tag, so the posted result's description is null.
     */
    public static void loadCurrentWeather(City city, boolean force) {
        loadCurrentWeather(city, force, null);
    }

    public static void loadCurrentWeather(City city, boolean force, String tag) {
        // getCityKey is called here on the calling thread, so the city must be non-null before
        // anything is queued.
        execute(new Load<CurrentWeather>(city, CURRENT, "currentconditions/" + city.getCityKey(), force, tag) {
            @Override
            CurrentWeather parse(String json) throws JSONException {
                return WeatherJsonParser.parseCurrentWeather(json);
            }

            @Override
            CityResult result(CurrentWeather data, boolean selected) {
                // data is null when both the service and the cache fail; the result is posted
                // anyway.
                return CurrentWeatherResult.create(city, city.isLocation(), data);
            }
        });
    }

    public static void loadHoursWeather(City city, boolean force) {
        loadHoursWeather(city, force, null);
    }

    public static void loadHoursWeather(City city, boolean force, String tag) {
        execute(new Load<List<OneHoursWeather>>(city, HOURLY, "forecasts/hourly/" + city.getCityKey(), force, tag) {
            @Override
            List<OneHoursWeather> parse(String json) throws JSONException {
                return WeatherJsonParser.parseHourlyWeather(json);
            }

            @Override
            CityResult result(List<OneHoursWeather> data, boolean selected) {
                return HourlyWeatherResult.create(city, city.isLocation(), data);
            }
        });
    }

    public static void loadDaysWeather(City city, boolean force) {
        loadDaysWeather(city, force, null);
    }

    public static void loadDaysWeather(City city, boolean force, String tag) {
        execute(new Load<List<OneDayWeather>>(city, DAILY, "forecasts/daily/" + city.getCityKey(), force, tag) {
            @Override
            List<OneDayWeather> parse(String json) throws JSONException {
                return WeatherJsonParser.parseDailyWeather(json);
            }

            // Daily freshness is judged by the time kept in UpdateTimeStore, not by the file's
            // modification time; onLoaded records that time after each successful write.
            @Override
            long updateTime(File file) {
                return UpdateTimeStore.getInstance().getDaysWeatherUpdateTime(city);
            }

            @Override
            void onLoaded(long time) {
                UpdateTimeStore.getInstance().setDaysWeatherUpdateTime(city, time);
            }

            @Override
            CityResult result(List<OneDayWeather> data, boolean selected) {
                return DailyWeatherResult.create(city, city.isLocation(), data);
            }
        });
    }

    /**
     * The city's station first, its position when useLocation is set. A service without a station
     * there answers with a LocationResult whose enabled flag tells whether the position was used.
     */
    public static void loadAirQuality(City city, boolean force, boolean useLocation) {
        loadAirQuality(city, force, useLocation, null);
    }

    public static void loadAirQuality(City city, boolean force, final boolean useLocation, String tag) {
        // Example: latitude 52.5 and longitude 13.4 give airquality/geo?q=52.5,13.4, and get then
        // appends &language= because the path already has a query.
        String path = useLocation ? "airquality/geo?q=" + city.getLatitude() + "," + city.getLongitude()
                : "airquality/" + city.getCityKey();
        execute(new Load<AirQuality>(city, AIR_QUALITY, path, force, tag) {
            @Override
            AirQuality parse(String json) throws JSONException {
                return WeatherJsonParser.parseAirQuality(json);
            }

            // Air quality freshness comes from UpdateTimeStore, so setting that time to 0 forces a
            // service call even when a recent file exists.
            @Override
            long updateTime(File file) {
                return UpdateTimeStore.getInstance().getAqiUpdateTime(city);
            }

            @Override
            void onLoaded(long time) {
                UpdateTimeStore.getInstance().setAqiUpdateTime(city, time);
            }

            @Override
            CityResult result(AirQuality data, boolean selected) {
                // Null data with selected false can only come from a service answer that parsed to
                // null; a failed call leaves selected true and yields an AirQualityResult with
                // null data instead.
                if (data == null && !selected) {
                    return LocationResult.create(city, city.isLocation(), useLocation);
                }
                return AirQualityResult.create(city, city.isLocation(), data);
            }
        });
    }

    public static void loadIndices(City city, boolean force) {
        loadIndices(city, force, null);
    }

    public static void loadIndices(City city, boolean force, String tag) {
        execute(new Load<List<Indices>>(city, INDICES, "indices/" + city.getCityKey(), force, tag) {
            @Override
            List<Indices> parse(String json) throws JSONException {
                return WeatherJsonParser.parseIndices(json);
            }

            @Override
            CityResult result(List<Indices> data, boolean selected) {
                return IndicesResult.create(city, city.isLocation(), data);
            }
        });
    }

    /**
     * When the service fails the alerts are null, never cached ones: callers take null alerts as
     * a failed load.
     */
    public static void loadAlerts(City city, boolean force, String tag) {
        execute(new Load<List<Alert>>(city, ALERTS, "alerts/" + city.getCityKey(), force, tag) {
            @Override
            List<Alert> parse(String json) throws JSONException {
                return WeatherJsonParser.parseAlerts(json);
            }

            @Override
            List<Alert> onFailed(File file) {
                return null;
            }

            @Override
            CityResult result(List<Alert> data, boolean selected) {
                return AlertResult.create(city, city.isLocation(), data);
            }
        });
    }

    /**
     * The service's popular cities; the list is null when it cannot be had.
     */
    public static void loadTopCities() {
        execute(new Runnable() {
            @Override
            public void run() {
                List<City> cities = null;
                // Unlike Load, there is no cache file and no freshness check, and any failure, a
                // parse error included, posts a holder with a null list.
                try {
                    cities = WeatherJsonParser.parseCityList(get("locations/top"));
                } catch (Exception e) {
                    LogUtils.log("WeatherCache", "top cities: " + e);
                }
                post(CityListHolder.create(cities));
            }
        });
    }

    /**
     * Fills the city with every kind stored for it in the current language, at once on the
     * calling thread. Kinds not stored leave the city's data as it is; a null city is left alone
     * (a screen may have no selected city).
     */
    @SuppressWarnings("unchecked")
    public static void loadFromCache(City city) {
        if (city == null) {
            return;
        }
        // A missing or unreadable file gives null, which is passed to the setter as is; only
        // alerts are guarded, so an existing alert list is kept when no alerts file exists.
        city.setCurrentWeather((CurrentWeather) read(cacheFile(city, CURRENT)));
        city.setM24HoursWeather((List<OneHoursWeather>) read(cacheFile(city, HOURLY)));
        city.setM10DayWeather((List<OneDayWeather>) read(cacheFile(city, DAILY)));
        city.setAirQuality((AirQuality) read(cacheFile(city, AIR_QUALITY)));
        city.setIndices((List<Indices>) read(cacheFile(city, INDICES)));
        List<Alert> alerts = (List<Alert>) read(cacheFile(city, ALERTS));
        if (alerts != null) {
            city.setAlerts(alerts);
        }
    }

    /**
     * One load of one kind for one city: a fresh cached answer unless forced, else the service's
     * answer (stored), else the cached one; then its result posted.
     */
    private abstract static class Load<T> implements Runnable {
        final City city;
        private final String kind;
        private final String path;
        private final boolean force;
        private final String tag;

        Load(City city, String kind, String path, boolean force, String tag) {
            this.city = city;
            this.kind = kind;
            this.path = path;
            this.force = force;
            this.tag = tag;
        }

        /**
         * Turns the service's JSON into the value to cache; a null return skips the write and
         * reaches result with selected false.
         */
        abstract T parse(String json) throws JSONException;

        /**
         * Wraps data, possibly null, into the event; selected is true when the data came from the
         * cache, whether fresh or as a fallback.
         */
        abstract CityResult result(T data, boolean selected);

        /**
         * By default, freshness is the file's modification time; the daily forecast and air
         * quality override it with their stored times.
         */
        long updateTime(File file) {
            return file.lastModified();
        }

        /**
         * Hook run after a successful write, given the write time; it does nothing by default.
         */
        void onLoaded(long time) {
        }

        /**
         * Default fallback when the service fails: whatever the cache file holds, however old, or
         * null.
         */
        @SuppressWarnings("unchecked")
        T onFailed(File file) {
            return (T) read(file);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            File file = cacheFile(city, kind);
            T data = null;
            boolean selected = true;
            // Math.abs also treats a timestamp more than one hour in the future as stale; for
            // example, an answer written 30 minutes ago is served, and one written 61 minutes ago
            // goes to the service.
            if (!force && file.exists() && Math.abs(System.currentTimeMillis() - updateTime(file)) < CACHE_VALID_TIME) {
                // A fresh but unreadable file gives null here and falls through to the service.
                data = (T) read(file);
            }
            if (data == null) {
                try {
                    data = parse(get(path));
                    // Cleared only after get and parse both succeed; an exception in either leaves
                    // selected true for the cached fallback.
                    selected = false;
                    if (data != null) {
                        // Only non-null answers are stored and timestamped, so a null parse leaves
                        // the previous file and time in place.
                        write(file, data);
                        onLoaded(System.currentTimeMillis());
                    }
                } catch (Exception e) {
                    LogUtils.log("WeatherCache", kind + " of " + city.getCityKey() + ": " + e);
                    // Exceptions from the request, from parsing and from onLoaded all end up here;
                    // the onFailed hook decides the fallback data.
                    data = onFailed(file);
                }
            }
            CityResult result = result(data, selected);
            // The caller's tag returns as the description; it is null for the overloads without a
            // tag.
            result.setDescription(tag);
            result.setSelected(selected);
            // Posted whether the data came from the cache, from the service or from neither, so
            // each load yields one event.
            post(result);
        }
    }

    private static Context getContext() {
        return ApplicationHolder.getInstance().getApplication();
    }

    private static void execute(Runnable runnable) {
        BackgroundExecutor.getExecutor().execute(runnable);
    }

    private static String getLanguage() {
        return CurrentLocale.getLocale().getLanguage();
    }

    private static String get(String path) throws java.io.IOException {
        // Example: path currentconditions/K becomes the base URL + currentconditions/K?language=en
        // under an English locale; the language follows the app locale at call time.
        String url = getContext().getString(R.string.weather_api_url) + path + (path.contains("?") ? "&" : "?") + "language=" + getLanguage();
        return HttpManager.getInstance().get(url);
    }

    private static void post(final Object event) {
        // The event is posted from the main thread, so subscribers using EventBus's default thread
        // mode run on it.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(event);
            }
        });
    }

    /** cache/weather/&lt;city key&gt;/&lt;kind&gt;_&lt;language&gt;: answers of another language are not served. */
    private static File cacheFile(City city, String kind) {
        // Example: city key K in German gives <cache dir>/weather/K/daily_de. Files in the cache
        // directory may be removed by the system, and read then returns null.
        return new File(new File(getContext().getCacheDir(), "weather/" + city.getCityKey()), kind + "_" + getLanguage());
    }

    /** The stored object, or null when there is none or it cannot be read. */
    private static Object read(File file) {
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // Java deserialization: the stored classes must still be Serializable and compatible,
            // otherwise the read fails and null is returned.
            return in.readObject();
        } catch (Exception e) {
            LogUtils.log("WeatherCache", "read " + file + ": " + e);
            return null;
        } finally {
            IoUtils.close(in);
        }
    }

    /** Written to a temporary file first, so a reader never sees half an object. */
    private static void write(File file, Object data) {
        File temp = new File(file.getPath() + ".tmp");
        ObjectOutputStream out = null;
        try {
            // The per-city directory is created on the first write; a failure here is caught below
            // like any other.
            file.getParentFile().mkdirs();
            out = new ObjectOutputStream(new FileOutputStream(temp));
            out.writeObject(data);
            // Closed before the rename so every byte is on disk; out is then set to null so the
            // finally block does not close it twice.
            out.close();
            out = null;
            // When the rename fails, the temporary file is removed and the old cache file stays,
            // so the previous answer is still served.
            if (!temp.renameTo(file)) {
                temp.delete();
            }
        } catch (Exception e) {
            LogUtils.log("WeatherCache", "write " + file + ": " + e);
            // A partial temporary file is removed; the cache file itself was never touched.
            temp.delete();
        } finally {
            IoUtils.close(out);
        }
    }
}
