package app.ui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.prisario.weather.base.BaseFragment;

import java.util.List;

/**
 * Fragment的 Pager 适配器
 */
public class FragmentListPagerAdapter extends androidx.fragment.app.j {
    private final List<String> titles;
    private final List<BaseFragment> pages;

    public FragmentListPagerAdapter(androidx.fragment.app.g fm, List<BaseFragment> pages, List<String> titles) {
        super(fm);
        this.titles = titles;
        this.pages = pages;
    }

    @Override
    public Fragment v(int position) {
        // Returns the prebuilt fragment for the position, so nothing is created here.
        return pages.get(position);
    }

    @Override
    public int e() {
        // A null pages list counts as zero pages.
        return pages == null ? 0 : pages.size();
    }

    @Override
    public CharSequence g(int position) {
        // Without titles, the fragment's simple class name is used as its title.
        return titles == null ? pages.get(position).getClass().getSimpleName() : titles.get(position);
    }

    @Override
    public void b(ViewGroup container, int position, Object object) {
        super.b(container, position, object);
    }

    @Override
    public Object j(ViewGroup container, int position) {
        return super.j(container, position);
    }
}
