/*
 * Shows a two-column grid with a preview of each style of the custom 4x3 widget, and stores the
 * style the user taps. initViews reads the stored style and the launch flag, then hands
 * StyleAdapter the selected city. The adapter draws each style view into a bitmap for its cell. A
 * tap goes to selectStyle, which saves the style and refreshes the widgets. It then either leaves
 * for the home screen or rebinds the grid so the check mark moves.
 */
package com.prisario.weather.activity;

import accurate.local.weather.forecast.channel.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.CityManager;
import app.location.WidgetTipsDialog;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.WeatherPreferences;
import com.prisario.weather.view.CustomToolbarLayout;
import com.prisario.weather.widget.WidgetUtils;
import com.prisario.weather.widget.style.BaseView;
import com.prisario.weather.widget.style.BookView;
import com.prisario.weather.widget.style.DarkView;
import com.prisario.weather.widget.style.GradientView;
import com.prisario.weather.widget.style.JapaneseView;
import com.prisario.weather.widget.style.LucencyView;
import com.prisario.weather.widget.style.MetalView;
import com.prisario.weather.widget.style.NaturalView;
import com.prisario.weather.widget.style.River3DView;
import com.prisario.weather.widget.style.SunsetGlowView;
import com.prisario.weather.widget.style.Technology1View;
import com.prisario.weather.widget.style.Technology2View;
import com.prisario.weather.widget.style.TownIllustrationView;

/**
 * Lets the user pick one of the 12 styles of the 4x3 widget, previewed with the selected city. A
 * check icon marks the current one. Opened from the widget (key_go_to_launcher), choosing returns
 * to the home screen.
 */
public class WidgetStyleActivity extends BaseActivity {
    /**
     * Must match the cases of createStyleView, because grid positions 0 to 11 are the style ids. A
     * larger count would show Technology2View again in every extra cell.
     */
    private static final int STYLE_COUNT = 12;
    /**
     * Style id of the checked cell. It is updated together with the stored preference, so a rebind
     * after a tap moves the check mark.
     */
    private int selectedStyle;
    private boolean goToLauncher;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget_style;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        CustomToolbarLayout toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setBackTitleRes(this, R.string.widget_style);
        // Defaults to false, so when the screen is opened from anywhere else a choice keeps the
        // user on this screen.
        goToLauncher = getIntent().getBooleanExtra("key_go_to_launcher", false);
        selectedStyle = WeatherPreferences.getInstance().getWidgetStyle();
        RecyclerView recyclerView = rootView.findViewById(R.id.widget_style_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The selected city is read once here, and every preview in the grid is drawn with that
        // same city.
        recyclerView.setAdapter(new StyleAdapter(CityManager.getInstance().getSelectedCity()));
        // Shows how to place the widget while none is on the home screen.
        if (savedInstanceState == null && !WidgetUtils.hadAddWidgets("WidgetCustom4x3")) {
            new WidgetTipsDialog(this).show();
        }
    }

    /**
     * Stores the style before refreshing the widgets, so the refresh can read the new value. The
     * adapter is passed in from the click listener because this method lives outside the adapter.
     */
    private void selectStyle(int style, RecyclerView.Adapter<?> adapter) {
        selectedStyle = style;
        WeatherPreferences.getInstance().setWidgetStyle(style);
        WidgetUtils.refreshWidget(this, true);
        // When launched from the widget, the user is taken back to the home screen to see the
        // redrawn widget. NEW_TASK is set on the home intent, and this screen finishes so it is
        // not left behind.
        if (goToLauncher) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(home);
            finish();
        } else {
            // A full rebind is needed because two cells change their check icon, the old one and
            // the new one. The rebind also redraws every preview bitmap.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same order as WidgetStyleManager.
     */
    private static BaseView createStyleView(Context context, int style) {
        // The grid position is the style id. Any id outside 0 to 10, negatives included, falls
        // through to Technology2View.
        switch (style) {
            case 0:
                return new NaturalView(context);
            case 1:
                return new TownIllustrationView(context);
            case 2:
                return new SunsetGlowView(context);
            case 3:
                return new LucencyView(context);
            case 4:
                return new DarkView(context);
            case 5:
                return new MetalView(context);
            case 6:
                return new River3DView(context);
            case 7:
                return new Technology1View(context);
            case 8:
                return new JapaneseView(context);
            case 9:
                return new BookView(context);
            case 10:
                return new GradientView(context);
            default:
                return new Technology2View(context);
        }
    }

    private class StyleAdapter extends RecyclerView.Adapter<StyleHolder> {
        private final City city;

        StyleAdapter(City city) {
            this.city = city;
        }

        @NonNull
        @Override
        public StyleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new StyleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_widget_style, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull StyleHolder holder, int position) {
            // Drawn with the application context, as the widget draws it.
            BaseView view = createStyleView(getApplicationContext(), position);
            view.setCity(city, 0, 0);
            // A view that reports no size is skipped, because Bitmap.createBitmap throws when the
            // width or height is 0. In that case the cell's image is left untouched.
            if (view.getWidth() > 0 && view.getHeight() > 0) {
                // ARGB_8888 keeps the transparency of the drawn view and uses 4 bytes per pixel.
                // For example, a 300x200 view takes 240,000 bytes.
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                holder.preview.setImageBitmap(bitmap);
            }
            holder.check.setVisibility(position == selectedStyle ? View.VISIBLE : View.INVISIBLE);
            // The position is read at tap time, not captured at bind time, so it stays right when
            // the holder is reused. selectStyle receives this adapter so it can rebind it.
            holder.itemView.setOnClickListener(v -> selectStyle(holder.getAdapterPosition(), this));
        }

        @Override
        public int getItemCount() {
            return STYLE_COUNT;
        }
    }

    /**
     * Holds the preview image and the check mark of one grid cell, both looked up once when the
     * cell is inflated.
     */
    private static class StyleHolder extends RecyclerView.ViewHolder {
        final ImageView preview;
        final ImageView check;

        StyleHolder(@NonNull View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.widget_style_preview);
            check = itemView.findViewById(R.id.widget_style_check);
        }
    }
}
