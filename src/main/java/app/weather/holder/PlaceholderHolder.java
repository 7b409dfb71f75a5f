/*
 * Card with no behaviour of its own; it relies only on the base holder's shared views and hooks.
 */
package app.weather.holder;

import android.view.View;

public class PlaceholderHolder extends BaseWeatherHolder {


    public PlaceholderHolder(View itemView) {
        super(itemView);
    }


}
