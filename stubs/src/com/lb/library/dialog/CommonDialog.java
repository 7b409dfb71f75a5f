// Stand-in for the maker's utility library (com.lb.library), which cannot be had: only the members the app calls.
package com.lb.library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.library.DisplayUtils;

/**
 * A simple dialog built from Params: title, message and up to three buttons, each with its own
 * colour and background. Without any button text it gets one OK button, so a non-cancelable
 * dialog can still be closed.
 */
public class CommonDialog extends Dialog {

    public static class Params {
        public Context context;
        public String title;
        public String message;
        public int titleColor = 0xFF333333;
        public int messageColor = 0xFF333333;
        public float messageTextSize;
        public Drawable background;
        public String positiveButtonText;
        public String negativeButtonText;
        public String neutralButtonText;
        public int positiveButtonTextColor = 0xFF333333;
        public int negativeButtonTextColor = 0xFF333333;
        public int neutralButtonTextColor = 0xFF333333;
        public Drawable positiveButtonBackground;
        public Drawable negativeButtonBackground;
        public Drawable neutralButtonBackground;
        public DialogInterface.OnClickListener positiveButtonListener;
        public DialogInterface.OnClickListener negativeButtonListener;
        public DialogInterface.OnClickListener neutralButtonListener;
        public boolean cancelable = true;

        public static Params create(Context context) {
            Params params = new Params();
            params.context = context;
            return params;
        }
    }

    private CommonDialog(Context context, Params params) {
        super(context);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setCancelable(params.cancelable);
        int padding = DisplayUtils.dpToPx(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding / 2);
        if (!TextUtils.isEmpty(params.title)) {
            TextView title = new TextView(context);
            title.setText(params.title);
            title.setTextColor(params.titleColor);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            title.setPadding(0, 0, 0, padding / 2);
            root.addView(title);
        }
        if (!TextUtils.isEmpty(params.message)) {
            TextView message = new TextView(context);
            message.setText(params.message);
            message.setTextColor(params.messageColor);
            if (params.messageTextSize > 0) {
                message.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.messageTextSize);
            }
            root.addView(message);
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(0, padding / 2, 0, 0);
        String positiveText = params.positiveButtonText;
        if (positiveText == null && params.negativeButtonText == null && params.neutralButtonText == null) {
            positiveText = context.getString(android.R.string.ok);
        }
        addButton(buttons, params.neutralButtonText, params.neutralButtonTextColor, params.neutralButtonBackground,
                params.neutralButtonListener, DialogInterface.BUTTON_NEUTRAL);
        addButton(buttons, params.negativeButtonText, params.negativeButtonTextColor, params.negativeButtonBackground,
                params.negativeButtonListener, DialogInterface.BUTTON_NEGATIVE);
        addButton(buttons, positiveText, params.positiveButtonTextColor, params.positiveButtonBackground,
                params.positiveButtonListener, DialogInterface.BUTTON_POSITIVE);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        if (params.background != null && getWindow() != null) {
            getWindow().setBackgroundDrawable(params.background);
        }
    }

    private void addButton(LinearLayout buttons, String text, int color, Drawable background,
                           final DialogInterface.OnClickListener listener, final int which) {
        if (text == null) {
            return;
        }
        TextView button = new TextView(getContext());
        int padding = DisplayUtils.dpToPx(getContext(), 12);
        button.setPadding(padding, padding, padding, padding);
        button.setText(text);
        button.setTextColor(color);
        if (background != null) {
            button.setBackground(background);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(CommonDialog.this, which);
                }
            }
        });
        buttons.addView(button);
    }

    public static CommonDialog showDialog(Activity activity, Params params) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        CommonDialog dialog = new CommonDialog(activity, params);
        dialog.show();
        return dialog;
    }
}
