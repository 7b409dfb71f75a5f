/*
 * Shows a list dialog for choosing one of the unit_font_size options, and stores the chosen row
 * index as an int preference under the key passed as type. The adapter and view holder are inner
 * classes that read the dialog's items, type, base size and font scale, and each row previews its
 * option at its own text size. A click dismisses the dialog, saves the index, reinitialises
 * WeatherUnits and posts a FontSizeChangedEvent. The constructor loads the strings once, and each
 * show() call builds a new dialog.
 */
package app.location;

import accurate.local.weather.forecast.channel.R;

import android.app.AlertDialog;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.utils.WeatherPreferences;
import com.prisario.weather.utils.WeatherUnits;
import com.lb.library.ApplicationHolder;
import com.lb.library.DisplayUtils;

import app.cache.model.FontSizeChangedEvent;

public class FontSizeDialog {

    private final BaseActivity activity;
    private final String type;
    private String[] items;
    /**
     * Set by show() and read by the row click handler, which dismisses it only if show() has run.
     */
    private AlertDialog dialog;
    private String title;
    /**
     * 15dp converted to pixels once in the constructor; every row's text size is a multiple of it.
     */
    private final float baseTextSize;
    /**
     * The system font scale at construction time; all row sizes are divided by it.
     */
    private final float fontScale;

    public FontSizeDialog(BaseActivity activity, String type) {
        this.activity = activity;
        this.type = type;
        fontScale = activity.getResources().getConfiguration().fontScale;
        baseTextSize = DisplayUtils.dpToPx(activity, 15.0F);
        loadResources();
    }

    private void loadResources() {
        items = activity.getResources().getStringArray(R.array.unit_font_size);
        title = activity.getString(R.string.font_size);
    }

    public void show() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_unit, null);
        dialogBuilder.setView(dialogView);
        dialog = dialogBuilder.create();
        dialog.setCancelable(true);
        TextView unitDialogTitle = dialogView.findViewById(R.id.unit_dialog_title);
        unitDialogTitle.setText(title);
        RecyclerView unitRecyclerview = dialogView.findViewById(R.id.unit_recyclerview);
        unitRecyclerview.setLayoutManager(new LinearLayoutManager(activity));
        unitRecyclerview.setAdapter(new FontSizeAdapter());
        try {
            // A failed show() is swallowed without logging.
            dialog.show();
        } catch (Exception ignore) {
        }
    }

    class FontSizeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FontSizeViewHolder(activity.getLayoutInflater().inflate(R.layout.layout_unit_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((FontSizeViewHolder) holder).bind(position);
        }

        @Override
        public int getItemCount() {
            return items.length;
        }
    }

    class FontSizeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppCompatImageView icon;
        TextView message;

        FontSizeViewHolder(View itemView) {
            super(itemView);

            this.icon = itemView.findViewById(R.id.unit_select_icon);
            this.message = itemView.findViewById(R.id.unit_message);

            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            // The row whose index equals the stored int for type gets the selected icon; if no
            // index matches, no row is marked.
            icon.setSelected(WeatherPreferences.getInstance().getIntValue(type) == position);
            message.setText(items[position]);
            // Rows preview their option in pixels as base / fontScale times a factor: rows 1 to 5
            // use 0.8, 1, 1.1, 1.2 and 1.3, and row 0 uses WeatherUnits.scale. Example: a base of
            // 45px with fontScale 1.25 gives row 4 a size of 45 / 1.25 × 1.2 = 43.2px. Positions
            // past 5 match no case and keep the view's current size.
            switch (position) {
                case 0:
                    message.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * (1f / fontScale) * WeatherUnits.scale);
                    break;
                case 1:
                    message.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * (1f / fontScale) * 0.8f);
                    break;
                case 2:
                    message.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * (1f / fontScale));
                    break;
                case 3:
                    message.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * (1f / fontScale) * 1.1f);
                    break;
                case 4:
                    message.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * (1f / fontScale) * 1.2f);
                    break;
                case 5:
                    message.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * (1f / fontScale) * 1.3f);
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // The clicked row's index becomes the stored value; for a row no longer in the
            // adapter, getAdapterPosition() returns NO_POSITION (-1).
            WeatherPreferences.getInstance().setIntValue(type, getAdapterPosition());
            // WeatherUnits is reinitialised after the write, so it picks up the new size before
            // the event is posted.
            WeatherUnits.getInstance().init(ApplicationHolder.getInstance().getApplication());
            org.greenrobot.eventbus.EventBus.getDefault().post(new FontSizeChangedEvent());
        }
    }
}
