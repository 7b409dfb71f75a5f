/*
 * Base holder tying a City to its View within a BaseActivity; setCity swaps the city while view
 * and activity stay fixed, and onClick does nothing unless a subclass overrides it.
 */
package app.citylist.page;

import android.view.View;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;

public abstract class CityViewHolder implements View.OnClickListener {
    public final BaseActivity activity;
    public final View view;
    public City city;

    public CityViewHolder(BaseActivity activity, City city, View view) {
        this.activity = activity;
        this.city = city;
        this.view = view;
    }

    public void setCity(City city) {
        this.city = city;
    }

    @Override
    public void onClick(View view) {
    }
}
