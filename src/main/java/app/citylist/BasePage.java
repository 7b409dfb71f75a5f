/*
 * Abstract base for pages hosted in a parent ViewGroup. attach gets the content view lazily and
 * adds it only when it has no parent, and detach removes it again. The remaining hooks are empty
 * for subclasses to override.
 */
package app.citylist;

import android.view.View;
import android.view.ViewGroup;

import app.cache.model.UnitsChangedEvent;

import com.prisario.weather.base.BaseActivity;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BasePage {
    public BaseActivity activity;
    // 所属根布局
    public View contentView;
    // attach 时置为 false，detach 时置为 true
    private final AtomicBoolean detached = new AtomicBoolean(true);

    public BasePage(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Clears the detached flag before adding. contentView must be non-null by the parent check,
     * either set by a subclass or returned by an overridden getContentView.
     */
    public void attach(ViewGroup parent) {
        detached.set(false);
        if (contentView == null) {
            contentView = getContentView();
        }
        if (contentView.getParent() == null) {
            parent.addView(contentView);
        }
    }

    public void onUnitsChanged(UnitsChangedEvent event) {
    }

    public void onShow() {
    }

    public void detach() {
        detached.set(true);
        if (contentView != null && contentView.getParent() != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            parent.removeView(contentView);
        }
    }

    public View getContentView() {
        return contentView;
    }

    public void onDestroy() {

    }

}
