/*
 * Lays out a city's weather cards in a two-column grid, choosing which cards appear and their
 * order from the theme type and stored sort indices, and relays lifecycle, refresh, ad and radar
 * signals to the card holders. The constructor fills and sorts cardKeys but gives them to the
 * adapter only later, through updateAdapterData, which dispatchBindExtras calls while no child is
 * laid out. The span lookup reads the same cardKeys list by adapter position. Each dispatch method
 * walks only the children currently attached to the RecyclerView, so holders that are not on
 * screen do not receive those calls.
 */
package app.citylist.page;

import accurate.local.weather.forecast.channel.R;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.MainCardAdapter;
import app.weather.holder.BaseWeatherHolder;
import app.weather.holder.NativeAdHolder;
import app.weather.holder.RadarMapHolder;
import app.cache.model.RadarMapLoadedEvent;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.ThemeType;
import com.prisario.weather.utils.WeatherPreferences;
import com.prisario.weather.view.recyclerview.DragSwipeCallback;
import com.lb.library.ListUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MainWeatherPage extends CityViewHolder{

    private final RecyclerView recyclerView;
    /**
     * Card keys in display order: filled once by loadCardKeys, reordered by sortCardsByPriority,
     * and read both by the span lookup and, after updateAdapterData, by the adapter.
     */
    private final List<String> cardKeys=new ArrayList<>();
    private final MainCardAdapter adapter;

    public MainWeatherPage(BaseActivity context, City city, View view) {
        super(context, city,view);
        recyclerView=view.findViewById(R.id.main_weather_recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
        // Two spans per row, so a card with span 2 fills the row and a card with span 1 takes half
        // of it.
        final GridLayoutManager manager=new GridLayoutManager(activity,2);
        recyclerView.setLayoutManager(manager);
        // 网格主题下，这些卡片各占半行
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The adapter position is used as an index into cardKeys, and position 0 and
                // positions past its end always get the full row. With the type-four list,
                // position 7 is sun_rise_and_set_grid and gets 1, while position 3 is daily_c and
                // falls through to 2; in other themes every card gets 2.
                if(ThemeType.isTypeFour()&&position>0&&position<ListUtils.getSize(cardKeys)){
                    String key=cardKeys.get(position);
                    if(
                            "sun_rise_and_set_grid".equals(key)
                         || "wind_grid".equals(key)
                         || "rainfall_grid".equals(key)
                         || "real_feel_temp_grid".equals(key)
                         || "visible_grid".equals(key)
                         || "humidity".equals(key)
                    ){return 1;}
                }
                return 2;
            }
        });
        adapter = new MainCardAdapter(activity,this.city);
        // A drag may start only when the position has an attached holder that is a
        // BaseWeatherHolder with isDragEnabled true; a position that is not laid out has no
        // holder, so the instanceof test fails and the drag is refused.
        DragSwipeCallback callback = new DragSwipeCallback(new DragSwipeCallback.ItemFilter() {
            @Override
            public boolean canDrag(int position) {
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
                return viewHolder instanceof BaseWeatherHolder && ((BaseWeatherHolder) viewHolder).isDragEnabled();
            }
        }, adapter);

        callback.setDragEnabled(false);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        adapter.setItemTouchHelper(itemTouchHelper);

        recyclerView.setAdapter(adapter);

        // Keys must be loaded before sorting. The adapter does not receive them here; dispatchBindExtras
        // does that through updateAdapterData while no child is laid out.
        loadCardKeys();
        sortCardsByPriority();
    }

    /**
     * Appends keys without clearing, so it relies on being called once, from the constructor. Type
     * four gets a fixed list of 15 keys; the other types build the list from three switches on the
     * type.
     */
    private void loadCardKeys(){
        if(ThemeType.isTypeFour()){
            cardKeys.add("main_ui_grid");
            cardKeys.add("hours");
            cardKeys.add("admob_native_small");
            cardKeys.add("daily_c");
            cardKeys.add("air_quality");
            cardKeys.add("cloud_map");
            cardKeys.add("admob_native_a");
            cardKeys.add("sun_rise_and_set_grid");
            cardKeys.add("real_feel_temp_grid");
            cardKeys.add("rainfall_grid");
            cardKeys.add("wind_grid");
            cardKeys.add("humidity");
            cardKeys.add("visible_grid");
            cardKeys.add("admob_native_b");
            cardKeys.add("uiv");
        }else{
            // A type outside 0 to 3 adds no main card here and no daily card in the next switch.
            switch (ThemeType.getType()) {
                case 0:
                    cardKeys.add("main_ui_as");
                    break;
                case 1:
                    cardKeys.add("main_ui_bm");
                    break;
                case 2:
                    cardKeys.add("main_ui_accu");
                    break;
                case 3:
                    cardKeys.add("main_ui_black");
                    break;
            }
            cardKeys.add("hours");
            cardKeys.add("admob_native_small");

            switch (ThemeType.getType()){
                case 0:
                case 3:
                    cardKeys.add("daily_b");
                    break;
                case 1:
                case 2:
                    cardKeys.add("daily_a");
                    break;
            }

            cardKeys.add("air_quality");
            cardKeys.add("sun_rise_and_set");
            cardKeys.add("wind");
            cardKeys.add("rainfall");
            cardKeys.add("real_feel_temp");
            cardKeys.add("visible");
            cardKeys.add("uiv");
            cardKeys.add("cloud_map");

            // Only type 2 adds two more cards. Trace for type 2: main_ui_accu, hours,
            // admob_native_small, daily_a, the eight shared cards from air_quality to cloud_map,
            // rain_probable, wind_condition, then the two ad keys, 16 in all; types 0, 1 and 3 end
            // with 14.
            switch (ThemeType.getType()){
                case 0:
                case 1:
                    break;
                case 2:
                    cardKeys.add("rain_probable");
                    cardKeys.add("wind_condition");
                    break;
                case 3:
                    break;
                default:
                    // For any other type the method returns here, so admob_native_a and
                    // admob_native_b are not added.
                    return;
            }


            cardKeys.add("admob_native_a");
            cardKeys.add("admob_native_b");
        }

    }

    /**
     * The adapter gets the new city for the holders it binds from now on, and each attached
     * BaseWeatherHolder is handed it directly.
     */
    @Override
    public void setCity(City city) {
        super.setCity(city);
        adapter.setCity(this.city);
        if (this.recyclerView != null) {
            if (this.recyclerView.getChildCount() > 0) {
                for (int i = 0; i < this.recyclerView.getChildCount(); i++) {
                    View childAt = this.recyclerView.getChildAt(i);
                    if (childAt != null) {
                        RecyclerView.ViewHolder childViewHolder = this.recyclerView.getChildViewHolder(childAt);
                        if (childViewHolder instanceof BaseWeatherHolder) {
                            ((BaseWeatherHolder) childViewHolder).setCity(this.city);
                        }
                    }
                }
            }
        }
    }

    /**
     * With attached children, each BaseWeatherHolder gets onBindExtras and the adapter data is
     * left untouched. With no children laid out, as right after construction, it calls
     * updateAdapterData instead, which is how the sorted cardKeys first reach the adapter.
     */
    public void dispatchBindExtras(){
        if (this.recyclerView != null && this.recyclerView.getChildCount() > 0) {
            for (int i = 0; i < this.recyclerView.getChildCount(); i++) {
                View childAt = this.recyclerView.getChildAt(i);
                if (childAt != null) {
                    RecyclerView.ViewHolder childViewHolder = this.recyclerView.getChildViewHolder(childAt);
                    if (childViewHolder instanceof BaseWeatherHolder) {
                        ((BaseWeatherHolder) childViewHolder).onBindExtras();
                    }
                }
            }
            return;
        }
        updateAdapterData();
    }

    /**
     * Calls onDetached on each attached BaseWeatherHolder and does nothing when no child is
     * attached.
     */
    public void dispatchDetached(){
        if (this.recyclerView != null && this.recyclerView.getChildCount() > 0) {
            for (int i = 0; i < this.recyclerView.getChildCount(); i++) {
                View childAt = this.recyclerView.getChildAt(i);
                if (childAt != null) {
                    RecyclerView.ViewHolder childViewHolder = this.recyclerView.getChildViewHolder(childAt);
                    if (childViewHolder instanceof BaseWeatherHolder) {
                        ((BaseWeatherHolder) childViewHolder).onDetached();
                    }
                }
            }
        }
    }

    /**
     * Only the first attached RadarMapHolder found is told to show the map, and the loop stops
     * there; with none attached nothing happens.
     */
    public void showRadarMap(RadarMapLoadedEvent event){
        if (this.recyclerView != null && this.recyclerView.getChildCount() > 0) {
            for (int i = 0; i < this.recyclerView.getChildCount(); i++) {
                View childAt = this.recyclerView.getChildAt(i);
                if (childAt != null) {
                    RecyclerView.ViewHolder childViewHolder = this.recyclerView.getChildViewHolder(childAt);
                    if (childViewHolder instanceof RadarMapHolder) {
                        ((RadarMapHolder) childViewHolder).showRadarMap();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Same search as showRadarMap: the first attached radar holder gets retryLoadRadar and
     * the loop stops.
     */
    public void retryLoadRadar(){
        if (this.recyclerView != null && this.recyclerView.getChildCount() > 0) {
            for (int i = 0; i < this.recyclerView.getChildCount(); i++) {
                View childAt = this.recyclerView.getChildAt(i);
                if (childAt != null) {
                    RecyclerView.ViewHolder childViewHolder = this.recyclerView.getChildViewHolder(childAt);
                    if (childViewHolder instanceof RadarMapHolder) {
                        ((RadarMapHolder) childViewHolder).retryLoadRadar();
                        return;
                    }
                }
            }
        }
    }

    public void dispatchHidden(){
        if (this.recyclerView != null && this.recyclerView.getChildCount() > 0) {
            for (int i = 0; i < this.recyclerView.getChildCount(); i++) {
                View childAt = this.recyclerView.getChildAt(i);
                if (childAt != null) {
                    RecyclerView.ViewHolder childViewHolder = this.recyclerView.getChildViewHolder(childAt);
                    if (childViewHolder instanceof BaseWeatherHolder) {
                        ((BaseWeatherHolder) childViewHolder).onHidden();
                    }
                }
            }
        }
    }

    public void dispatchBindComplete(){
        if (this.recyclerView != null && this.recyclerView.getChildCount() > 0) {
            for (int i = 0; i < this.recyclerView.getChildCount(); i++) {
                View childAt = this.recyclerView.getChildAt(i);
                if (childAt != null) {
                    RecyclerView.ViewHolder childViewHolder = this.recyclerView.getChildViewHolder(childAt);
                    if (childViewHolder instanceof BaseWeatherHolder) {
                        ((BaseWeatherHolder) childViewHolder).onBindComplete();
                    }
                }
            }
        }
    }

    public void dispatchRefreshCommon(){
        if (this.recyclerView != null && this.recyclerView.getChildCount() > 0) {
            for (int i = 0; i < this.recyclerView.getChildCount(); i++) {
                View childAt = this.recyclerView.getChildAt(i);
                if (childAt != null) {
                    RecyclerView.ViewHolder childViewHolder = this.recyclerView.getChildViewHolder(childAt);
                    if (childViewHolder instanceof BaseWeatherHolder) {
                        ((BaseWeatherHolder) childViewHolder).refreshCommon();
                    }
                }
            }
        }
    }

    public void dispatchDataChanged(){
        if (this.recyclerView != null && this.recyclerView.getChildCount() > 0) {
            for (int i = 0; i < this.recyclerView.getChildCount(); i++) {
                View childAt = this.recyclerView.getChildAt(i);
                if (childAt != null) {
                    RecyclerView.ViewHolder childViewHolder = this.recyclerView.getChildViewHolder(childAt);
                    if (childViewHolder instanceof BaseWeatherHolder) {
                        ((BaseWeatherHolder) childViewHolder).onDataChanged();
                    }
                }
            }
        }
    }

    /**
     * Unlike the dispatch methods, this makes the adapter rebind every item through
     * notifyDataSetChanged, not only the attached ones.
     */
    public void refreshAdapter(){
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Checks for NativeAdHolder rather than BaseWeatherHolder, so every attached ad holder gets
     * removeAd.
     */
    public void removeAds(){
        if (this.recyclerView != null && this.recyclerView.getChildCount() > 0) {
            for (int i = 0; i < this.recyclerView.getChildCount(); i++) {
                View childAt = this.recyclerView.getChildAt(i);
                if (childAt != null) {
                    RecyclerView.ViewHolder childViewHolder = this.recyclerView.getChildViewHolder(childAt);
                    if (childViewHolder instanceof NativeAdHolder) {
                        ((NativeAdHolder) childViewHolder).removeAd();
                    }
                }
            }
        }
    }

    public void dispatchRefresh(){
        if (this.recyclerView != null && this.recyclerView.getChildCount() > 0) {
            for (int i = 0; i < this.recyclerView.getChildCount(); i++) {
                View childAt = this.recyclerView.getChildAt(i);
                if (childAt != null) {
                    RecyclerView.ViewHolder childViewHolder = this.recyclerView.getChildViewHolder(childAt);
                    if (childViewHolder instanceof BaseWeatherHolder) {
                        ((BaseWeatherHolder) childViewHolder).onRefresh();
                    }
                }
            }
        }
    }

    /**
     * Hands cardKeys to the adapter; any order set by sortCardsByPriority beforehand is the order
     * the adapter receives.
     */
    public void updateAdapterData(){
        if (adapter != null) {
            adapter.setItems(cardKeys);
        }
    }

    /**
     * Type four keeps its fixed order, and an empty list needs no sort. Otherwise each key is
     * mapped to the adapter's view type and then to the stored sort index for that type, and keys
     * are ordered by ascending index. Collections.sort is stable, so keys with equal indices keep
     * their loadCardKeys order; if daily_b has index 1 and hours has index 5, daily_b comes first.
     * The adapter must exist before this runs, which the constructor ensures by creating it first.
     */
    public void sortCardsByPriority(){
        if(ThemeType.isTypeFour())return;
        if (ListUtils.getSize(cardKeys)==0)return;
        java.util.Collections.sort(cardKeys,new Comparator<String>() {
            @Override
            public int compare(String s, String t1) {
                int currentSort=WeatherPreferences.getInstance().getMainWeatherSortIndex(adapter.viewTypeOf(s));
                int oldSort=WeatherPreferences.getInstance().getMainWeatherSortIndex(adapter.viewTypeOf(t1));
                if (currentSort>oldSort){
                    return 1;
                }else if (currentSort<oldSort){
                    return -1;
                }else{
                    return 0;
                }
            }
        });
    }
}
