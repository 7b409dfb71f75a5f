/*
 * Pops up a city's first alert with its title, area, start and end times, summary, scrollable text
 * and a colour swatch, and can chain to another city's alert. showAlert builds the dialog on the
 * top activity, or on the application when there is none, and shows it. Closing it without
 * pressing the detail button shows targetCity's alert in a new dialog. Pressing the detail button
 * opens the alert detail screen with targetCity instead and stops the chain.
 */
package app.weather.push;

import accurate.local.weather.forecast.channel.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.WeatherIntents;

import com.prisario.weather.activity.AlertActivity;
import com.prisario.weather.base.BaseDialog;
import com.prisario.weather.entity.Alert;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.DateTimeUtils;
import com.lb.library.ApplicationHolder;
import com.lb.library.ListUtils;

public class AlertPushDialog extends BaseDialog {
    private final City city;
    private final Alert alert;
    /**
     * Stays true until the detail button is pressed; the dismiss listener chains to targetCity
     * only while it is true.
     */
    private boolean detailOpened = true;
    private City targetCity = null;

    private AlertPushDialog(Context context, City city) {
        super(context);
        this.city = city;
        // Null when there is no city or its alert list is empty; onCreate then inflates nothing
        // and sets no content view.
        this.alert = city == null || ListUtils.getSize(city.getAlerts()) <= 0 ? null : city.getAlerts().get(0);
    }

    public static AlertPushDialog showAlert(City city){
        Activity activity = ApplicationHolder.getInstance().getTopActivity();
        Context context = activity == null ? ApplicationHolder.getInstance().getApplication() : activity;
        AlertPushDialog alertPushDialog = new AlertPushDialog(context, city);
        alertPushDialog.show();
        return alertPushDialog;
    }


    /**
     * 关闭本弹窗（未点击详情）后接着展示其预警的城市，也会传给预警详情页
     *
     * @param targetCity targetCity
     */
    public void setTargetCity(City targetCity) {
        this.targetCity = targetCity;
    }

    @Override
    @SuppressLint({"InflateParams", "SetTextI18n"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (city != null && alert != null){
            View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_alert_push, null);
            ((TextView)inflate.findViewById(R.id.dialog_title)).setText(context.getString(R.string.weather_alert)+(TextUtils.isEmpty(city.getLocalizedCityName())?"":" · "+city.getLocalizedCityName()));
            TextView alertTitleTv = inflate.findViewById(R.id.alert_title);
            TextView areaTv = inflate.findViewById(R.id.area);
            TextView startTv = inflate.findViewById(R.id.start_time);
            TextView endTv =  inflate.findViewById(R.id.end_time);

            ImageView mAlertColorView = inflate.findViewById(R.id.alert_color);
            TextView summaryTv = inflate.findViewById(R.id.summary);
            TextView descriptionTv = inflate.findViewById(R.id.text);

            alertTitleTv.setText(alert.getDescription());
            areaTv.setText(alert.getArea());
            startTv.setText(DateTimeUtils.formatDefault(alert.getStartTime()) + " "+DateTimeUtils.formatCurrentTime(alert.getStartTime()));
            // An end time of 0 hides the end line instead of formatting it.
            if (alert.getEndTime() == 0L) {
                endTv.setVisibility(View.GONE);
            } else {
                endTv.setText(DateTimeUtils.formatDefault(alert.getEndTime()) + " "+DateTimeUtils.formatCurrentTime(alert.getEndTime()));
            }
            summaryTv.setText(alert.getSummery());
            descriptionTv.setText(alert.getText());
            descriptionTv.setMovementMethod(ScrollingMovementMethod.getInstance());
            // SRC_IN keeps the swatch image's shape and alpha and replaces its colour with the
            // alert's RGB.
            mAlertColorView.setColorFilter(Color.rgb(alert.getColorRed(), alert.getColorGreen(), alert.getColorBlue()), PorterDuff.Mode.SRC_IN);


            inflate.findViewById(R.id.detail_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cleared before dismiss() so the dismiss listener sees false and does not
                    // chain to targetCity.
                    detailOpened = false;
                    dismiss();

                    // With no top activity the intent is started from the dialog's own context.
                    // Any exception is swallowed, so the press then only closes the dialog.
                    try {
                        Activity activity = ApplicationHolder.getInstance().getTopActivity();
                        if (activity == null) {
                            Intent intent = WeatherIntents.alertCityIntent(context, city, alert, targetCity);
                            context.startActivity(intent);
                        } else {
                            AlertActivity.startWithNextAlert(activity, city, alert, targetCity,true);
                        }
                    } catch (Exception ignored) {
                    }
                }
            });

            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The return value of showAlert is not kept, so the chained dialog for
                    // targetCity has no targetCity of its own and the chain ends after that one
                    // step.
                    if (targetCity != null && detailOpened) {
                        AlertPushDialog.showAlert(targetCity);
                    }
                }
            });
            setContentView(inflate);
        }
    }


}
