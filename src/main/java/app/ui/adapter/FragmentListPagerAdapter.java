/*
 * Serves a list of BaseFragment pages to a ViewPager through FragmentPagerAdapter. Optional titles
 * are kept in a second list indexed by the same position.
 */
package app.ui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.prisario.weather.base.BaseFragment;

import java.util.List;

/**
 * Fragment的 Pager 适配器
 */
public class FragmentListPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private final List<String> titles;
    private final List<BaseFragment> pages;

    public FragmentListPagerAdapter(androidx.fragment.app.FragmentManager fm, List<BaseFragment> pages, List<String> titles) {
        super(fm);
        this.titles = titles;
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With no titles list, each page is titled by its fragment's simple class name. When
        // titles is given, it needs an entry for every page index.
        return titles == null ? pages.get(position).getClass().getSimpleName() : titles.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Both overrides only delegate, so creating, reusing and removing fragments follow
        // FragmentPagerAdapter.
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
}
