/*
 * Lists cities the user can add. initViews shows a tinted spinner and asks WeatherCache for top
 * cities; the result arrives as a CityListHolder on onPopularCityFinish, which receives events
 * only while registered with EventBus between attach and detach. A null or empty result falls back
 * to run(), which reads every city from CityManager on a background executor and fills the list on
 * the UI thread. Picking a city adds it to CityManager unless it is already there, then ends the
 * activity.
 */
package app.weather.fragment;

import accurate.local.weather.forecast.channel.R;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import app.weather.core.adapter.CityListAdapter;
import app.weather.cache.WeatherCache;
import app.cache.model.CityListHolder;
import app.data.CityManager;

import com.prisario.weather.base.BaseFragment;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.RepeatCallFilter;
import com.lb.library.AndroidUtil;
import com.lb.library.ToastUtil;
import com.lb.library.executor.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

public class AddCityFragment extends BaseFragment implements Runnable {

    private ContentLoadingProgressBar loadingView;
    private RecyclerView cityRecycler;
    /**
     * Starts empty and is only ever replaced here, by the list moveLocalCityFirst returns, never
     * edited in place.
     */
    private List<City> cities = new ArrayList<>();
    private CityListAdapter cityAdapter;

    private void setupRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        cityRecycler.setLayoutManager(layoutManager);
        cityAdapter = new CityListAdapter(activity);
        cityAdapter.setOnCitySelectListener(new CityListAdapter.OnCitySelectListener() {
            @Override
            public void onCitySelected(City selectedCity) {
                // Calls that RepeatCallFilter flags for the recycler's id are dropped, so a quick
                // double tap does not add the city or end the activity twice.
                if (RepeatCallFilter.isRepeatCall(cityRecycler.getId())) {
                    return;
                }
                if (CityManager.getInstance().containsCity(selectedCity)) {
                    ToastUtil.show(activity, R.string.city_elready_exists);
                } else {
                    CityManager.getInstance().addCity(selectedCity);
                    AndroidUtil.end(activity);
                }
            }
        });
        cityRecycler.setAdapter(cityAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_city_item_layout;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater layoutInflater, Bundle savedInstanceState) {
        loadingView = rootView.findViewById(R.id.loading_view);
        // MULTIPLY tints the indeterminate spinner with the hot chart color before it is shown.
        loadingView.getIndeterminateDrawable().setColorFilter(androidx.core.content.ContextCompat.getColor(activity, R.color.chart_line_hot_color), PorterDuff.Mode.MULTIPLY);
        loadingView.show();
        cityRecycler = rootView.findViewById(R.id.item_recycler);
        WeatherCache.loadTopCities();
        setupRecycler();
    }

    @Override
    public void onAttach(Activity activity) {
        // The subscription lasts from attach to detach, so a view rebuilt while attached (it asks
        // for the list again) still gets the list.
        super.onAttach(activity);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onPopularCityFinish(CityListHolder holder) {
        if (holder.cities == null || holder.cities.isEmpty()) {
            // An empty popular list falls back to every city; the fragment itself is the Runnable,
            // so run() does that work on the background executor.
            BackgroundExecutor.getExecutor().execute(this);
        } else {
            cities = CityManager.getInstance().moveLocalCityFirst(holder.cities);
            cityAdapter.setCities(cities);
            loadingView.hide();
        }
    }

    @Override
    public void run() {
        // The full city read stays on the background thread; only the adapter and the spinner,
        // which are views, are touched inside runOnUiThread.
        List<City> allCities = CityManager.getInstance().getAllCities();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cities = CityManager.getInstance().moveLocalCityFirst(allCities);
                cityAdapter.setCities(cities);
                loadingView.hide();
            }
        });
    }
}
