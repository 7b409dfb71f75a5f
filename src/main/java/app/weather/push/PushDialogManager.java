/*
 * Decides when the daily push dialog appears. onMinuteTick compares an HH:mm string with the
 * configured push time cached in lastTime. On a match it replaces any showing dialog with a new
 * one for the given city. The dialog is held through a weak reference, so the manager does not
 * keep it alive.
 */
package app.weather.push;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.data.CityManager;

import com.prisario.weather.entity.City;
import com.prisario.weather.utils.WeatherPreferences;
import com.lb.library.ApplicationHolder;

import java.lang.ref.WeakReference;

public class PushDialogManager {

    private static WeakReference<DailyPushDialog> currentDialog;


    private static String lastTime;

    public static void dismissCurrent(){
        if (currentDialog != null) {
            final DailyPushDialog dialog = currentDialog.get();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public static City findCurrentCity(){
        String pushCity=WeatherPreferences.getInstance().getDailyPushCityKey();
        City resultCity=null;
        for(City item: CityManager.getInstance().getCities()){
            // A stored key matches the city with that key, and an empty key matches the first
            // location city. With no match the result is null.
            if(pushCity.equals(item.getCityKey())
               || (TextUtils.isEmpty(pushCity) && item.isLocation())){
                resultCity=item;
                break;
            }
        }
        return resultCity;
    }

    public static void updateLastTime(boolean force){
        // The cached time is rebuilt only when it is empty or forced, so a changed push time needs
        // force true. Hours 7 and minutes 5 give "07:05"; a -1 in either gives "Invalid", which an
        // HH:mm string never equals.
        if (TextUtils.isEmpty(lastTime) || force) {
            int hours = WeatherPreferences.getInstance().getDailyPushHours();
            int minutes = WeatherPreferences.getInstance().getDailyPushMinutes();
            if (hours != -1 && minutes != -1) {
                lastTime = ((hours < 10 ? ("0" + hours) : String.valueOf(hours)) + ":" + (minutes < 10 ? ("0" + minutes) : String.valueOf(minutes)));
            } else {
                lastTime="Invalid";
            }
        }
    }

    public static void onMinuteTick(String currentTime,City city){
        updateLastTime(false);
        if(currentTime.equals(lastTime)) {
            dismissCurrent();
            if(city!=null && city.getCurrentWeather()!=null) {
                try {
                    Activity activity = ApplicationHolder.getInstance().getTopActivity();
                    Context context = activity == null ? ApplicationHolder.getInstance().getApplication() : activity;
                    final DailyPushDialog dialog = new DailyPushDialog(context,city);
                    currentDialog=new WeakReference<DailyPushDialog>(dialog);
                    dialog.show();
                } catch (Exception ignored) {
                }
            }
        }else if(currentTime.equals("00:00")){
            dismissCurrent();
        }
    }
}
