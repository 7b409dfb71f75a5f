/*
 * Shows a dismissible dialog that walks through four widget tips in a ViewPager, one image per
 * page. The page's text appears in a single TextView under the pager. The same object listens for
 * page changes and arrow clicks. A click moves the pager one page, and the resulting
 * onPageSelected call updates the indicator dots, the tip text and the arrows' selected state. The
 * tips list is built inside show(), so onPageSelected and onClick depend on show() having run
 * first.
 */
package app.location;

import accurate.local.weather.forecast.channel.R;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lb.library.DisplayUtils;
import com.lb.library.ColorStateUtil;

import java.util.ArrayList;
import java.util.List;

public class WidgetTipsDialog implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private Context context;
    private List<TipItem> tips;
    private TextView tipsText;
    private LinearLayout indicatorLayout;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private ViewPager pager;

    public WidgetTipsDialog(Context context) {
        this.context = context;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_widget, null);
        this.tipsText = view.findViewById(R.id.tips);
        this.leftArrow = view.findViewById(R.id.left);
        this.rightArrow = view.findViewById(R.id.right);
        this.leftArrow.setOnClickListener(this);
        this.rightArrow.setOnClickListener(this);
        // Both arrows share one tint list whose states are told apart by the selected flag set in
        // onPageSelected.
        ImageViewCompat.setImageTintList(this.leftArrow, ColorStateUtil.createColorStateList(Color.BLACK, 1711276032));
        ImageViewCompat.setImageTintList(this.rightArrow, ColorStateUtil.createColorStateList(Color.BLACK, 1711276032));

        this.pager = view.findViewById(R.id.viewpager);
        this.indicatorLayout = view.findViewById(R.id.viewpagerIndicator);
        this.pager.addOnPageChangeListener(this);
        TipsPagerAdapter adapter = new TipsPagerAdapter();
        this.pager.setAdapter(adapter);
        // Filled after the adapter is attached; setItems copies the entries into the adapter's own
        // list and notifies the pager.
        this.tips = new ArrayList<>();
        this.tips.add(new TipItem(R.string.dlg_add_widget_tips_1, R.drawable.widget_tips_01));
        this.tips.add(new TipItem(R.string.dlg_add_widget_tips_2, R.drawable.widget_tips_02));
        this.tips.add(new TipItem(R.string.dlg_add_widget_tips_3, R.drawable.widget_tips_03));
        this.tips.add(new TipItem(R.string.dlg_add_widget_tips_4, R.drawable.widget_tips_04));
        adapter.setItems(this.tips);

        // Adds one 6dp dot per tip, with a 10dp gap before every dot but the first, so dot i
        // matches page i.
        for (int i = 0; i < this.tips.size(); i++) {
            AppCompatImageView imageView = new AppCompatImageView(this.context);
            imageView.setImageResource(R.drawable.shape_indicator_circle);
            // The color arguments are in the opposite order from the arrows' tint list.
            ImageViewCompat.setImageTintList(imageView, ColorStateUtil.createColorStateList(1711276032, Color.BLACK));
            int size = DisplayUtils.dpToPx(this.context, 6.0f);
            int leftMargin = DisplayUtils.dpToPx(this.context, 10.0f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            if (i > 0) {
                params.leftMargin = leftMargin;
            }
            this.indicatorLayout.addView(imageView, params);
        }
        // Called by hand so the first page's dot, text and arrow states are set before any page
        // change happens.
        onPageSelected(0);

        builder.setView(view);
        // Only kept locally, so this class cannot dismiss the dialog itself; cancelling or
        // touching outside closes it.
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Exactly one dot is selected: the one whose index equals the page.
        for (int i = 0; i < this.indicatorLayout.getChildCount(); i++) {
            this.indicatorLayout.getChildAt(i).setSelected(i == position);
        }
        this.tipsText.setText(this.tips.get(position).titleRes);
        // Selected marks an arrow that cannot move further, e.g. with four tips, page 0 selects
        // the left arrow and page 3 selects the right.
        this.leftArrow.setSelected(position == 0);
        this.rightArrow.setSelected(position == this.tips.size() - 1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        int newPosition;
        // Clicks on any view other than the two arrows are ignored.
        if (id != R.id.left) {
            if (id != R.id.right) {
                return;
            }
            newPosition = this.pager.getCurrentItem() + 1;
            // Stops at the last page: from page 3 of four, 3 + 1 = 4 is not below the size, so
            // nothing happens.
            if (newPosition >= this.tips.size()) {
                return;
            }
            // Changing the item triggers onPageSelected, which updates the dots, text and arrows.
            this.pager.setCurrentItem(newPosition);
            return;
        }
        newPosition = this.pager.getCurrentItem() - 1;
        // Stops at the first page: from page 0, 0 - 1 = -1 is rejected.
        if (newPosition >= 0) {
            this.pager.setCurrentItem(newPosition);
        }
    }

    private static class TipItem {
        /**
         * Only imageRes is shown on the page itself; titleRes goes to the shared text view.
         */
        private int imageRes;
        private int titleRes;

        /**
         * The constructor takes the title first and the image second, the reverse of the field
         * order.
         */
        TipItem(int titleRes, int imageRes) {
            this.titleRes = titleRes;
            this.imageRes = imageRes;
        }
    }

    private class TipsPagerAdapter extends PagerAdapter {
        private final List<TipItem> items;

        private TipsPagerAdapter() {
            this.items = new ArrayList<>();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TipItem item = this.items.get(position);
            // Inflated with attachToRoot false and then added by hand, because the pager expects
            // instantiateItem to add the view itself.
            View view = LayoutInflater.from(WidgetTipsDialog.this.context).inflate(R.layout.dialog_widget_item, container, false);
            ((ImageView) view.findViewById(R.id.image)).setImageResource(item.imageRes);
            container.addView(view);
            // The returned view is also the page key, which is why isViewFromObject compares
            // identity and destroyItem casts it back to a View.
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        public void setItems(List<TipItem> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }
}
