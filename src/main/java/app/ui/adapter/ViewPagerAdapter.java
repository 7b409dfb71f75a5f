package app.ui.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import app.citylist.BasePage;

import java.util.List;

/**
 * View 的 pager 类
 */
public class ViewPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    private final List<String> titles;
    private List<BasePage> pages;

    public ViewPagerAdapter(List<BasePage> pages) {
        this(pages, null);
    }

    public ViewPagerAdapter(List<BasePage> pages, List<String> titles) {
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without titles the superclass value is used. When titles are given, the list needs at
        // least as many entries as pages.
        return titles == null ? super.getPageTitle(position) : titles.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is treated as changed, so the pager rebuilds it
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return pages != null ? pages.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page object itself is returned as the key for this position, and isViewFromObject
        // matches it through its content view.
        BasePage object = pages.get(position);
        object.onShow();
        object.attach(container);
        return object;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((BasePage) object).getContentView();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page given is detached, so a page that left the list (or moved) still leaves the pager.
        ((BasePage) object).detach();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        // No state is saved, and restoreState ignores whatever it receives.
        return null;
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public void finishUpdate(ViewGroup container) {
    }
}
