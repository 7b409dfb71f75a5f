/*
 * Feeds a RecyclerView list of cities that switches between a browsing layout and an edit layout.
 * In browsing mode row 0 holds the location city or a placeholder for requesting location, the
 * cities follow, and a last row opens the add-city screen. In edit mode only the list's cities
 * appear, and row 0 stays pinned when it is the location city. Several methods turn adapter
 * positions into list indices by subtracting one when the placeholder occupies row 0. A long press
 * or the drag handle starts a drag on the ItemTouchHelper, and each move arrives in onItemMove,
 * which reorders the shared list in place and saves it after a delay. Row taps toggle the delete
 * confirmation kept in selectedCity, remove a city through CityManager, open a city in
 * MainActivity, or set and clear the reminder city in WeatherPreferences.
 */
package app.ui.adapter;

import accurate.local.weather.forecast.channel.R;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.city.CityDatabase;
import app.cache.model.CitiesReorderedEvent;
import app.data.AlertNotifier;
import app.data.CityManager;
import app.data.WeatherIconMapper;
import org.greenrobot.eventbus.EventBus;

import com.prisario.weather.activity.AddCityActivity;
import com.prisario.weather.activity.EditCityActivity;
import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.ThemeType;
import com.prisario.weather.utils.WeatherPreferences;
import com.prisario.weather.utils.WeatherUnits;
import com.prisario.weather.utils.WeatherUtils;
import com.prisario.weather.view.recyclerview.ItemMoveCallback;
import com.lb.library.AndroidUtil;
import com.lb.library.ListUtils;
import com.lb.library.ToastUtil;
import com.lb.library.executor.BackgroundExecutor;
import com.lb.library.executor.DelayExecutor;

import java.util.ArrayList;
import java.util.List;

public class CityEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveCallback {
    /**
     * The hosting screen supplies the layout inflater, resources and toast context, and it is cast
     * to EditCityActivity when the placeholder row is tapped.
     */
    private final BaseActivity activity;
    /**
     * Key of the reminder city, read from WeatherPreferences in the constructor and afterwards
     * changed only by the remind click. An empty value means no city is chosen.
     */
    private String homeCityKey;
    /**
     * Tint for the reminder city's remind icon, and for the location row's remind icon in every
     * case.
     */
    private final int homeCityColor;
    /**
     * False gives the browsing layout with location and add rows. True shows only the list's
     * cities with delete, remind and drag controls.
     */
    private boolean editMode;
    /**
     * The caller's list exactly as passed to setCities, not a copy, so drags reorder that same
     * list in place.
     */
    private List<City> cities;
    private ItemTouchHelper itemTouchHelper;
    private OnDragStartListener dragStartListener;
    /**
     * City whose delete confirmation is open. It is one field for the whole adapter, so at most
     * one row shows the confirmation, and setEditMode clears it.
     */
    private City selectedCity = null;

    public CityEditAdapter(BaseActivity context) {
        this.activity = context;
        this.homeCityKey = WeatherPreferences.getInstance().getRemindCity();
        this.homeCityColor = context.getResources().getColor(R.color.chart_line_hot_color);
    }

    /**
     * Builds "area (country)", taking each localized name unless it is empty, and the English name
     * in that case. With an empty localized area, English area "X" and localized country "Y", it
     * gives "X (Y)".
     */
    private String formatCityName(City city) {
        return (TextUtils.isEmpty(city.getLocalizedAreaName()) ? city.getEnAreaName() : city.getLocalizedAreaName())
                + " ("
                + (TextUtils.isEmpty(city.getLocalizedCountryName()) ? city.getEnCountryName() : city.getLocalizedCountryName())
                + ")";
    }

    /**
     * True only when the list has at least one entry and the first one is the location city, which
     * then sits at list index 0 and adapter row 0.
     */
    private boolean hasLocationCity() {
        return ListUtils.getSize(cities) >= 1 && cities.get(0).isLocation();
    }

    /**
     * Positions at or past the item count are refused. Row 0 is pinned in view mode (the location
     * city or its placeholder) and in edit mode with a location city. Otherwise every in-range
     * position, including 0, passes.
     */
    private boolean isReorderablePosition(int position) {
        // In view mode the count includes the add row, so that row's position is below the count
        // and also passes.
        if (position >= getItemCount()) {
            return false;
        }
        int minPosition = (!editMode || hasLocationCity()) ? 0 : -1;
        return position > minPosition;
    }

    /**
     * An empty key never matches, so storing "" switches the reminder off for every row.
     */
    private boolean isHomeCity(String cityKey) {
        return !TextUtils.isEmpty(homeCityKey) && homeCityKey.equals(cityKey);
    }

    /**
     * Called while a dragged row passes over another. It moves the row on screen, mirrors the move
     * in the list and schedules a save.
     */
    @Override
    public void onItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int sourceIndex = source.getAdapterPosition();
        int targetIndex = target.getAdapterPosition();
        // Fewer than two cities leaves nothing to reorder. A pinned or out-of-range source or
        // target stops the move before the list or the screen changes.
        if (ListUtils.getSize(cities) < 2 || !isReorderablePosition(sourceIndex) || !isReorderablePosition(targetIndex)) {
            return;
        }
        notifyItemMoved(sourceIndex, targetIndex);
        // The second test matches hasLocationCity. In edit mode, or with the location city in row
        // 0, adapter positions equal list indices.
        if (editMode || (cities.size() > 0 && cities.get(0).isLocation())) {
            // Removing and then inserting at the target index reproduces the on-screen move: for
            // [A, B, C], moving 0 to 2 first gives [B, C], then [B, C, A].
            City item = cities.get(sourceIndex);
            cities.remove(item);
            cities.add(targetIndex, item);
        } else {
            // Row 0 is the location placeholder, so list indices are one less than adapter positions
            City item = cities.get(sourceIndex - 1);
            cities.remove(item);
            // With rows placeholder, A, B, C and add, dragging row 1 to row 3 moves list index 0
            // to 2, turning [A, B, C] into [B, C, A].
            cities.add(targetIndex - 1, item);
        }
        // Persisting is scheduled 300 ms later under the "UpdateCityList" key. A copy of the list
        // taken when the task runs is saved, so the write has the order of that moment while later
        // drags change the live list. The database write goes to the background executor, while
        // the event is posted from the delayed task.
        DelayExecutor.executeDelayed("UpdateCityList", new Runnable() {
            @Override
            public void run() {
                final List<City> order = new ArrayList<>(cities);
                BackgroundExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        CityDatabase.getInstance().saveCities(order);
                    }
                });
                EventBus.getDefault().post(CitiesReorderedEvent.create());
            }
        }, 300);
    }

    /**
     * Nothing happens when a drag ends; the order is persisted only by the delayed task scheduled
     * in onItemMove.
     */
    @Override
    public void onItemClear(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

    }

    /**
     * View mode adds rows around the list. [location, A, B] gives 4 rows (location, A, B, add),
     * and [A, B] gives 4 (placeholder, A, B, add). A lone default city gives 2 rows, the
     * placeholder and the add row, so that city is not shown. Edit mode shows exactly the list.
     */
    @Override
    public int getItemCount() {
        if (editMode) {
            return ListUtils.getSize(cities);
        } else {
            if (hasLocationCity()) {
                return ListUtils.getSize(cities) + 1;
            }
            if (ListUtils.getSize(cities) == 1 && cities.get(0).isDefault()) {
                return 2;
            } else {
                return ListUtils.getSize(cities) + 2;
            }
        }
    }

    /**
     * Type 0 is the location row, 2 the add row and 1 a city row. In edit mode without a location
     * city, row 0 is an ordinary city row, and edit mode never has an add row.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            if (!editMode || hasLocationCity()) {
                return 0;
            }
        }
        if (!editMode && position == getItemCount() - 1) {
            return 2;
        }
        return 1;
    }

    /**
     * The location row binds the location city, or City.getDefault() as a placeholder when there
     * is none. City rows map position to list index, subtracting one only in view mode without a
     * location city.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LocationViewHolder) {
            City locationCity = hasLocationCity() ? cities.get(0) : City.getDefault();
            ((LocationViewHolder) holder).bindCity(locationCity);
        } else {
            // The add row also reaches this branch. For it, either the list lookup runs past the
            // end or the cast to CityViewHolder fails, and the catch leaves the row as created.
            try {
                City city = editMode ? cities.get(position) : hasLocationCity() ? cities.get(position) : cities.get(position - 1);
                ((CityViewHolder) holder).bindCity(city);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Maps each type from getItemViewType to its layout, and any type other than 0 and 2 gets a
     * city row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new LocationViewHolder(activity.getLayoutInflater().inflate(R.layout.item_city_edit_location, parent, false));
        } else if (viewType == 2) {
            return new AddCityViewHolder(activity.getLayoutInflater().inflate(R.layout.item_city_add, parent, false));
        } else {
            return new CityViewHolder(activity.getLayoutInflater().inflate(R.layout.item_city_edit, parent, false));
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void refresh() {
        hasLocationCity();
        notifyDataSetChanged();
    }

    /**
     * Must be set before any drag, because both the long click and the drag handle call startDrag
     * on it without a null check.
     */
    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    /**
     * Optional; it is told each time a row starts a drag.
     */
    public void setDragStartListener(OnDragStartListener dragStartListener) {
        this.dragStartListener = dragStartListener;
    }

    /**
     * A city row from item_city_edit. Every click target registered here is dispatched by view id
     * in onClick.
     */
    public class CityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener, View.OnLongClickListener {
        private final TextView timeText;
        private final TextView nameText;
        private final TextView countryText;
        private final AppCompatImageView deleteImage;
        private final TextView deleteText;
        private final AppCompatImageView remindImage;
        private final AppCompatImageView dragImage;
        private final TextView tempText;
        private final ViewGroup rootLayout;
        private final FrameLayout editLayout;
        /**
         * The city last passed to bindCity, possibly null; the click handlers act on it.
         */
        private City city;

        @SuppressLint("ClickableViewAccessibility")
        public CityViewHolder(View view) {
            super(view);
            this.timeText = view.findViewById(R.id.city_time);
            this.nameText = view.findViewById(R.id.name_city);
            this.countryText = view.findViewById(R.id.city_country);
            this.deleteImage = view.findViewById(R.id.image_delete);
            this.deleteText = view.findViewById(R.id.text_delete);
            this.remindImage = view.findViewById(R.id.remind);
            this.dragImage = view.findViewById(R.id.drag_image);
            this.tempText = view.findViewById(R.id.city_temp);
            this.rootLayout = view.findViewById(R.id.item_city_root);
            this.editLayout = view.findViewById(R.id.edit_layout);
            view.findViewById(R.id.remind_item).setOnClickListener(this);
            view.findViewById(R.id.delete_item).setOnClickListener(this);
            deleteImage.setOnClickListener(this);
            deleteText.setOnClickListener(this);
            remindImage.setOnClickListener(this);
            // The drag handle starts a drag on touch-down, while the row body needs a long press.
            dragImage.setOnTouchListener(this);
            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
        }

        /**
         * In edit mode, selectedCity's row turns the delete icon 90 degrees, hides the remind and
         * drag icons and shows the delete text, while other rows show the normal controls. Outside
         * edit mode only the delete text is hidden.
         */
        private void updateDeleteVisibility() {
            if (editMode) {
                boolean selected = WeatherUtils.isSameCity(selectedCity, city);
                deleteImage.setRotation(selected ? 90f : 0f);
                remindImage.setVisibility(selected ? View.GONE : View.VISIBLE);
                dragImage.setVisibility(selected ? View.GONE : View.VISIBLE);
                deleteText.setVisibility(selected ? View.VISIBLE : View.GONE);
            } else {
                deleteText.setVisibility(View.GONE);
            }
        }

        public void bindCity(City city) {
            try {
                this.city = city;
                // A null city is stored and the method returns, so the views keep whatever a
                // previous bind set.
                if (city == null) {
                    return;
                } else {
                    rootLayout.setBackgroundResource(WeatherIconMapper.getCityBackground(city));
                }
                String tempTime = null;
                // Today's weather supplies an ISO-8601 time that is passed with the current millis
                // to formatTimeOptions. Without a forecast, or with an empty time, the current
                // time is formatted on its own.
                if (city.getM10DayWeather() != null && city.getM10DayWeather().size() != 0) {
                    OneDayWeather oneDayWeather = CityManager.getInstance().getTodayWeather(city);
                    tempTime = oneDayWeather.getIso8601Time();
                }
                if (TextUtils.isEmpty(tempTime)) {
                    timeText.setText(DateTimeUtils.formatCurrentTime(System.currentTimeMillis()));
                } else {
                    timeText.setText(DateTimeUtils.formatTimeOptions(System.currentTimeMillis(), tempTime, true, false, false));
                }
                nameText.setText(city.getLocalizedCityName());
                countryText.setText(formatCityName(city));
                deleteImage.setVisibility(editMode ? View.VISIBLE : View.GONE);
                // The remind icon shows in edit mode, and otherwise only for the reminder city or
                // the location city. It is clickable only in edit mode and is tinted homeCityColor
                // for the reminder city and white for the rest.
                remindImage.setVisibility(editMode || isHomeCity(city.getCityKey()) || city.isLocation() ? View.VISIBLE : View.GONE);
                remindImage.setEnabled(editMode);
                remindImage.setColorFilter(isHomeCity(city.getCityKey()) ? homeCityColor : Color.WHITE, PorterDuff.Mode.SRC_IN);
                dragImage.setVisibility(editMode ? View.VISIBLE : View.GONE);
                itemView.setEnabled(!editMode);
                if (city.getM10DayWeather() != null && !city.getM10DayWeather().isEmpty()) {
                    tempText.setVisibility(editMode ? View.GONE : View.VISIBLE);
                    String temperature = WeatherUnits.getInstance().formatDayTemperature(city.getM10DayWeather().get(0));
                    SpannableString spannableString = new SpannableString(temperature);
                    final ForegroundColorSpan maxTempSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.chart_line_cool_color));
                    // The span colours from just after the first '/' to the end, so for "20/12"
                    // that is "12". A string with no '/' gets indexOf -1, so the span starts at 0
                    // and colours all of it.
                    spannableString.setSpan(maxTempSpan, temperature.indexOf('/') + 1, temperature.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tempText.setText(spannableString);
                } else {
                    tempText.setVisibility(View.GONE);
                }
                updateDeleteVisibility();
                // The edit controls' container shows only under theme types three and four.
                if (ThemeType.isTypeThree() || ThemeType.isTypeFour()) {
                    editLayout.setVisibility(View.VISIBLE);
                } else {
                    editLayout.setVisibility(View.GONE);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.image_delete) {
                // Tapping the delete icon selects this city, or clears the selection if it is
                // already selected. Rebinding all rows puts any other selected row back to normal.
                selectedCity = WeatherUtils.isSameCity(selectedCity, city) ? null : city;
                notifyDataSetChanged();
            } else if (id == R.id.text_delete || id == R.id.delete_item) {
                // The last remaining city cannot be removed. Otherwise removal goes through
                // CityManager, and this adapter's list is not edited here.
                if (ListUtils.getSize(cities) == 1) {
                    ToastUtil.show(activity, R.string.can_not_delete);
                } else {
                    CityManager.getInstance().removeCity(city);
                }
            } else if (id == R.id.item_city_root) {
                if (!editMode) {
                    // Without a location city, row 0 is the placeholder, so one is subtracted:
                    // with [A, B], tapping B in row 2 opens index 1.
                    int changePos = hasLocationCity() ? getAdapterPosition() : getAdapterPosition() - 1;
                    MainActivity.openCity(activity, changePos);
                }
            } else if (id == R.id.remind || id == R.id.remind_item) {
                String cityKey = city.getCityKey();
                // Tapping the reminder city again clears the key to "", and any other city becomes
                // the reminder city. The choice is saved and all rows are rebound, and
                // notifications are refreshed only when a city is set.
                CityEditAdapter.this.homeCityKey = CityEditAdapter.this.isHomeCity(cityKey) ? "" : cityKey;
                WeatherPreferences.getInstance().setRemindCity(CityEditAdapter.this.homeCityKey);
                notifyDataSetChanged();
                if (TextUtils.isEmpty(CityEditAdapter.this.homeCityKey)) {
                    ToastUtil.show(activity, R.string.cancel_setting);
                } else {
                    AlertNotifier.getInstance().refreshNotifications();
                    ToastUtil.show(activity, R.string.set_successfully);
                }
            }
        }

        /**
         * A long press on the row starts a drag the same way the handle does. Returning true
         * consumes the press, so no click follows.
         */
        @Override
        public boolean onLongClick(View v) {
            itemTouchHelper.startDrag(this);
            if (dragStartListener != null) {
                dragStartListener.onDragStart();
            }
            return true;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent e) {
            // Only touch-down is consumed, to start the drag; later events return false and go to
            // normal handling.
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                itemTouchHelper.startDrag(this);
                if (dragStartListener != null) {
                    dragStartListener.onDragStart();
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Row 0 in view mode, and in edit mode when a location city exists. It is bound either to that
     * city or to a placeholder for requesting location.
     */
    private class LocationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView timeText;
        private final TextView nameText;
        private final TextView countryText;
        private final AppCompatImageView deleteImage;
        private final TextView deleteText;
        private final TextView tempText;
        private final AppCompatImageView remindImage;
        private final ViewGroup rootLayout;
        private final FrameLayout editLayout;
        private City city;

        LocationViewHolder(View view) {
            super(view);
            this.timeText = view.findViewById(R.id.city_time);
            this.nameText = view.findViewById(R.id.name_city);
            this.countryText = view.findViewById(R.id.city_country);
            this.deleteImage = view.findViewById(R.id.image_delete);
            this.deleteText = view.findViewById(R.id.text_delete);
            this.tempText = view.findViewById(R.id.city_temp);
            this.remindImage = view.findViewById(R.id.remind);
            this.rootLayout = view.findViewById(R.id.item_city_root);
            this.editLayout = view.findViewById(R.id.edit_layout);
            view.findViewById(R.id.delete_item).setOnClickListener(this);
            rootLayout.setOnClickListener(this);
            deleteImage.setOnClickListener(this);
            deleteText.setOnClickListener(this);
            view.findViewById(R.id.image_location).setOnClickListener(this);
            view.setOnClickListener(this);
        }

        /**
         * Same as the city row's version, minus the drag icon.
         */
        private void updateDeleteVisibility() {
            if (editMode) {
                boolean selected = WeatherUtils.isSameCity(selectedCity, city);
                deleteImage.setRotation(selected ? 90f : 0f);
                remindImage.setVisibility(selected ? View.GONE : View.VISIBLE);
                deleteText.setVisibility(selected ? View.VISIBLE : View.GONE);
            } else {
                deleteText.setVisibility(View.GONE);
            }
        }

        public void bindCity(City city) {
            try {
                this.city = city;
                if (city == null) {
                    return;
                }
                // With a location city, the row shows its name, background and "area (country)".
                // Otherwise it shows location_fail or location_now depending on
                // WeatherPreferences.isLocationFail(), a plain background, and no country.
                if (hasLocationCity()) {
                    nameText.setText(city.getLocalizedCityName());
                    rootLayout.setBackgroundResource(WeatherIconMapper.getCityBackground(city));
                    countryText.setVisibility(View.VISIBLE);
                    countryText.setText(formatCityName(city));
                } else {
                    nameText.setText(WeatherPreferences.getInstance().isLocationFail() ? R.string.location_fail : R.string.location_now);
                    rootLayout.setBackgroundResource(R.drawable.square_click_bg_selector_2);
                    countryText.setVisibility(View.GONE);
                }
                String tempTime = null;
                if (city.getM10DayWeather() != null && city.getM10DayWeather().size() != 0) {
                    OneDayWeather oneDayWeather = CityManager.getInstance().getTodayWeather(city);
                    tempTime = oneDayWeather.getIso8601Time();
                }
                if (TextUtils.isEmpty(tempTime)) {
                    timeText.setText(DateTimeUtils.formatCurrentTime(System.currentTimeMillis()));
                } else {
                    timeText.setText(DateTimeUtils.formatTimeOptions(System.currentTimeMillis(), tempTime, true, false, false));
                }
                itemView.setEnabled(!editMode);
                deleteImage.setVisibility(editMode ? View.VISIBLE : View.GONE);
                // The delete icon works only for a real location city; the placeholder's icon is
                // disabled and drawn at 30% opacity.
                deleteImage.setEnabled(hasLocationCity());
                deleteImage.setAlpha(hasLocationCity() ? 1f : 0.3f);
                remindImage.setVisibility(editMode || isHomeCity(city.getCityKey()) || city.isLocation() ? View.VISIBLE : View.GONE);
                remindImage.setEnabled(editMode);
                // Unlike city rows, this row's remind icon is always tinted with homeCityColor.
                remindImage.setColorFilter(homeCityColor, PorterDuff.Mode.SRC_IN);
                if (city.getM10DayWeather() != null && !city.getM10DayWeather().isEmpty()) {
                    tempText.setVisibility(editMode ? View.GONE : View.VISIBLE);
                    String temperature = WeatherUnits.getInstance().formatDayTemperature(city.getM10DayWeather().get(0));
                    SpannableString spannableString = new SpannableString(temperature);
                    final ForegroundColorSpan maxTempSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.chart_line_cool_color));
                    spannableString.setSpan(maxTempSpan, temperature.indexOf('/') + 1, temperature.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tempText.setText(spannableString);
                } else {
                    tempText.setVisibility(View.GONE);
                }
                updateDeleteVisibility();
                // The edit container also requires a location city, so the placeholder never shows
                // it.
                if ((ThemeType.isTypeThree() || ThemeType.isTypeFour()) && hasLocationCity()) {
                    editLayout.setVisibility(View.VISIBLE);
                } else {
                    editLayout.setVisibility(View.GONE);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.image_delete) {
                selectedCity = WeatherUtils.isSameCity(selectedCity, city) ? null : city;
                notifyDataSetChanged();
            } else if (id == R.id.text_delete || id == R.id.delete_item) {
                if (ListUtils.getSize(cities) == 1) {
                    ToastUtil.show(activity, R.string.can_not_delete);
                } else {
                    CityManager.getInstance().removeCity(city);
                }
            } else if (id == R.id.item_city_root || id == R.id.image_location) {
                // With a location city, a tap in view mode opens it, since row 0 matches list
                // index 0. Without one, the tap asks the host to request location, which assumes
                // the host is an EditCityActivity.
                if (hasLocationCity()) {
                    if (!editMode) {
                        MainActivity.openCity(activity, getAdapterPosition());
                    }
                } else {
                    ((EditCityActivity) activity).requestLocation();
                }
            }
        }
    }

    /**
     * The last row in view mode; it opens the add-city screen.
     */
    private class AddCityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AddCityViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The cap is ten entries with a location city and nine without, so nine other cities
            // either way. For example, nine plain cities refuse a tenth.
            if (ListUtils.getSize(cities) < (hasLocationCity() ? 10 : 9)) {
                AndroidUtil.start(activity, AddCityActivity.class);
            } else {
                ToastUtil.show(activity, R.string.add_city_max_size);
            }
        }
    }

    public interface OnDragStartListener {
        /**
         * Drag start
         */
        void onDragStart();
    }

    /**
     * Clearing selectedCity keeps any delete confirmation from surviving a mode switch. The full
     * rebind is needed because the row count and types change with the mode.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        selectedCity = null;
        notifyDataSetChanged();
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
        notifyDataSetChanged();
    }
}
