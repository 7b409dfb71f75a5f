/*
 * Provides a single-choice list dialog whose options, selection, title and click handling all come
 * from overridable methods. The constructor builds the option strings from getItemResIds() when
 * that returns a non-empty array, otherwise from getItemStrings(), and then gets the listener from
 * createListener(). show() builds the dialog; each row shows its string and is marked when its
 * index equals getSelectedIndex(), and a click passes the row index to the listener and closes the
 * dialog. Nothing is saved here, so storing the choice is up to the listener.
 */
package app.location;

import accurate.local.weather.forecast.channel.R;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.base.BaseActivity;

public class UnitPickerDialog {

    public interface OnItemSelectListener {
        void onItemSelected(int position);
    }

    private final BaseActivity activity;
    private final String[] items;
    private final UnitPickerDialog.OnItemSelectListener listener;
    private AlertDialog dialog;

    public UnitPickerDialog(BaseActivity activity) {
        this.activity = activity;
        // These overridable methods are called inside the constructor, before a subclass's own
        // field initialisers run, so overrides must not depend on subclass instance fields.
        int[] resIds = getItemResIds();
        if (resIds == null || resIds.length == 0) {
            this.items = getItemStrings();
        } else {
            this.items = new String[resIds.length];
            for (int i = 0; i < resIds.length; i++) {
                this.items[i] = activity.getResources().getString(resIds[i]);
            }
        }
        // The base createListener throws, so a subclass must override it for construction to
        // finish.
        this.listener = createListener();
    }

    public int[] getItemResIds() {
        return null;
    }

    public String[] getItemStrings() {
        return null;
    }

    public UnitPickerDialog.OnItemSelectListener createListener() {
        throw new NullPointerException();
    }

    /**
     * Like getTitleResId, the base version throws; both are called from show() or row binding, so
     * a subclass must override them.
     */
    public int getSelectedIndex() {
        throw new NullPointerException();
    }

    public int getTitleResId() {
        throw new NullPointerException();
    }

    public void show() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);

        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_unit, null);

        dialogBuilder.setView(dialogView);

        dialog = dialogBuilder.create();
        dialog.setCancelable(true);

        TextView unitDialogTitle = dialogView.findViewById(R.id.unit_dialog_title);
        unitDialogTitle.setText(getTitleResId());

        RecyclerView unitRecyclerview = dialogView.findViewById(R.id.unit_recyclerview);
        unitRecyclerview.setLayoutManager(new LinearLayoutManager(activity));
        unitRecyclerview.setAdapter(new UnitAdapter());

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class UnitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new UnitViewHolder(activity.getLayoutInflater().inflate(R.layout.layout_unit_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((UnitViewHolder) holder).bind(position);
        }

        @Override
        public int getItemCount() {
            // If both item sources return null, items is null and the list has no rows.
            return items == null ? 0 : items.length;
        }
    }

    class UnitViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView icon;
        TextView message;

        UnitViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.unit_select_icon);
            this.message = itemView.findViewById(R.id.unit_message);
            itemView.setOnClickListener(this);
        }

        void bind(int position) {
            icon.setSelected(getSelectedIndex() == position);
            message.setText(items[position]);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Only the listener learns of the choice, receiving the row index as it is; the
                // dialog still closes when the listener is null.
                listener.onItemSelected(getAdapterPosition());
            }
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
