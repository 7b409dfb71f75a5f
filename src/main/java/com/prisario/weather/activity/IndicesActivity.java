/*
 * Shows a city's weather indices in a three-column grid whose tiles can be dragged to reorder
 * them, and tells the rest of the app when the user leaves. The City arrives as a serializable
 * intent extra under "city_param". shouldSkipSetup reads it once for the toolbar title, and
 * loadIndices reads it again for the list. initViews fills the indices field through loadIndices
 * before building the grid, and closes the screen when nothing was loaded. Leaving with Back posts
 * an IndicesReorderedEvent.
 */
package com.prisario.weather.activity;

import accurate.local.weather.forecast.channel.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import app.ui.adapter.IndicesAdapter;
import app.data.AdHelper;
import app.weather.cache.WeatherCache;
import app.cache.model.IndicesReorderedEvent;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.Indices;
import com.prisario.weather.utils.WeatherUtils;
import com.prisario.weather.view.CustomToolbarLayout;
import com.prisario.weather.view.recyclerview.DragSwipeCallback;

import java.util.ArrayList;
import java.util.List;

public class IndicesActivity extends BaseActivity {
    /**
     * Filled only by loadIndices, which runs before this list is passed to the adapter in
     * initViews.
     */
    private final List<Indices> indices = new ArrayList<>();

    private City city;

    /**
     * Launches the screen with the city under the "city_param" key that both readers of the intent
     * use. Only a launch from MainActivity also sets the ad-pending flag.
     */
    public static void start(BaseActivity context, City city) {
        Intent intent = new Intent(context, IndicesActivity.class);
        intent.putExtra("city_param", city);
        if (context instanceof MainActivity) {
            AdHelper.setAdPending(true);
        }
        context.startActivity(intent);
    }

    private void loadIndices() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        City c = (City) intent.getSerializableExtra("city_param");
        // A missing city or a null indices collection closes the screen and leaves the list empty,
        // which makes initViews return before building views.
        if (c == null || c.getIndices() == null) {
            finish();
        } else {
            // Cleared before sortIndicesByOrder receives it as the target list, so entries from an
            // earlier call are not kept.
            indices.clear();
            WeatherUtils.sortIndicesByOrder(c.getIndices(), indices);
            WeatherCache.loadIndices(c, true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_indices;
    }

    @Override
    protected boolean shouldSkipSetup(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            city = (City) intent.getSerializableExtra("city_param");
        }
        return super.shouldSkipSetup(savedInstanceState);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        loadIndices();
        if (indices == null || indices.isEmpty()) {
            finish();
            return;
        }
        
        CustomToolbarLayout toolbarLayout = rootView.findViewById(R.id.custom_toolbar_layout);
        // The title reads "<indices label> · <city name>", using U+00B7 (middle dot) as the
        // separator; city here was set in shouldSkipSetup.
        toolbarLayout.setBackTitle(this, getResources().getString(R.string.indices) + " " + String.valueOf((char) 0x00b7) + " " + (city == null ? "" : city.getLocalizedCityName()));

        RecyclerView recyclerView = rootView.findViewById(R.id.indices_recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        IndicesAdapter adapter = new IndicesAdapter(this, 0);
        // canDrag returns true for every position, so any tile can be dragged.
        DragSwipeCallback callback = new DragSwipeCallback(new DragSwipeCallback.ItemFilter() {
            @Override
            public boolean canDrag(int position) {
                return true;
            }
        }, adapter);
        callback.setDragEnabled(true);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setIndices(indices);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settins, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Posted after super.onBackPressed, so listeners learn of a possible new order once the
        // screen is closing.
        EventBus.getDefault().post(new IndicesReorderedEvent());
    }
}
