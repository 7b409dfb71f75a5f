/*
 * Base view holder for the weather list's cards. The constructor looks up shared views that a
 * layout may or may not contain (title, more link, drag handle, progress bar, content), so each is
 * null-checked before use, and it routes item and more-view clicks to onClick. bindCity runs a
 * fixed sequence of hooks that subclasses override: store the city, apply item and title
 * backgrounds, refreshCommon (which applies them again), then onDataChanged and onBindComplete.
 * Clicks go to the clickListener set from outside, and drags start through the ItemTouchHelper
 * passed to setItemTouchHelper.
 */
package app.weather.holder;

import accurate.local.weather.forecast.channel.R;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.entity.City;
import com.prisario.weather.utils.ThemeType;
import com.prisario.weather.utils.WeatherUtils;

public abstract class BaseWeatherHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public City city;
    public int viewType;
    public View titleLayout;
    public TextView title;
    public View moreView;
    public TextView moreText;
    public AppCompatImageView moreIcon;
    public AppCompatImageView dragIcon;
    public ContentLoadingProgressBar progressBar;
    public View contentView;

    public View.OnClickListener clickListener;
    private ItemTouchHelper itemTouchHelper;

    public BaseWeatherHolder(View itemView) {
        super(itemView);
        titleLayout = itemView.findViewById(R.id.common_title_layout);
        title = itemView.findViewById(R.id.common_title);
        moreView = itemView.findViewById(R.id.more);
        // isDragEnabled is called here, during construction and before any subclass constructor
        // body has run, so an override must not depend on subclass fields.
        updateMoreVisibility();
        if (moreView != null) {
            moreView.setOnClickListener(this);
        }
        moreText = itemView.findViewById(R.id.more_text);
        moreIcon = itemView.findViewById(R.id.more_icon);
        dragIcon = itemView.findViewById(R.id.common_drag_icon);
        if (dragIcon != null) {
            // The drag handle and the more view are mutually exclusive. With drag enabled the
            // handle shows and updateMoreVisibility hides the more view; otherwise the reverse.
            dragIcon.setVisibility(isDragEnabled() ? View.VISIBLE : View.GONE);
            // Long-pressing the drag handle hands this holder to the touch helper
            dragIcon.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // setItemTouchHelper must have been called before the user long-presses.
                    // Returning true consumes the press, so no click follows it.
                    itemTouchHelper.startDrag(BaseWeatherHolder.this);
                    return true;
                }
            });
        }
        progressBar = itemView.findViewById(R.id.progress_bar);
        if (progressBar != null) {
            // Tints the indeterminate spinner with today_color. MULTIPLY blends that colour with
            // the drawable's own pixels instead of replacing them.
            progressBar.getIndeterminateDrawable().setColorFilter(
                    androidx.core.content.ContextCompat.getColor(itemView.getContext(), R.color.today_color),
                    PorterDuff.Mode.MULTIPLY);
        }
        contentView = itemView.findViewById(R.id.content);
        // The whole card is clickable and goes to onClick, just as the more view does.
        itemView.setOnClickListener(this);

    }

    /**
     * Defaults to false, so a base card shows the more view and hides the drag handle.
     */
    public boolean isDragEnabled() {
        return false;
    }

    public void onBindExtras() {}

    /**
     * The city must be stored first, because every later hook reads the city field. Backgrounds
     * are applied here and again inside refreshCommon.
     */
    public void bindCity(City city) {
        setCity(city);
        bindHeader();
        bindTitleLayout();
        refreshCommon();
        onDataChanged();
        onBindComplete();
    }

    public void onDetached() {
    }

    public void onHidden() {
    }

    public void updateMoreVisibility() {
        if (moreView != null) {
            moreView.setVisibility(isDragEnabled() ? View.GONE : View.VISIBLE);
        }
    }

    public void onBindComplete() {
    }

    /**
     * Reapplies the item and title backgrounds. Subclasses override this to refresh their own text
     * and call super first.
     */
    public void refreshCommon() {
        bindHeader();
        bindTitleLayout();
    }

    public void onDataChanged() {

    }

    public void onRefresh() {
    }

    public void setCity(City city) {
        this.city = city;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void bindHeader() {
        WeatherUtils.setItemBackground(itemView.getContext(), city, itemView);
    }

    /**
     * Theme types four and two keep the title layout's background as inflated.
     */
    public void bindTitleLayout() {
        if (ThemeType.isTypeFour() || ThemeType.isTypeTwo()) {
            return;
        }
        if (titleLayout != null) {
            WeatherUtils.setItemTitleBackground(itemView.getContext(), city, titleLayout);
        }
    }

    @Override
    public void onClick(View v) {
        // Only forwards the click. A subclass that overrides onClick without calling super never
        // reaches this listener.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
