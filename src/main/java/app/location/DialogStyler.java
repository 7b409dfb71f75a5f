/*
 * Builds CommonDialog.Params preset with the app's dialog look: fixed title and message colours,
 * the dialog_fillet_bg background, buttons in the activity_theme colour with a shared click
 * selector, a smaller message font and no cancel. Callers get the Params back to fill in text and
 * listeners, and they may overwrite any preset field.
 */
package app.location;

import accurate.local.weather.forecast.channel.R;

import android.app.Activity;

import com.lb.library.dialog.CommonDialog;

public class DialogStyler {

    public static CommonDialog.Params createStyledBuilder(Activity activity) {
        CommonDialog.Params builder = CommonDialog.Params.create(activity);
        // Title and message share one fixed colour value.
        builder.titleColor = -13421773;
        builder.messageColor = -13421773;
        builder.background = activity.getResources().getDrawable(R.drawable.dialog_fillet_bg);
        int primaryColor = activity.getResources().getColor(R.color.activity_theme);
        builder.positiveButtonTextColor = primaryColor;
        builder.negativeButtonTextColor = primaryColor;
        builder.neutralButtonTextColor = primaryColor;
        builder.positiveButtonBackground = activity.getResources().getDrawable(R.drawable.square_click_bg_selector);
        builder.negativeButtonBackground = activity.getResources().getDrawable(R.drawable.square_click_bg_selector);
        builder.neutralButtonBackground = activity.getResources().getDrawable(R.drawable.square_click_bg_selector);
        builder.messageTextSize = activity.getResources().getDimension(R.dimen.font_size_small);
        // Every Params returned from here starts with cancelable false, so callers that want a
        // cancelable dialog set it again.
        builder.cancelable = false;
        return builder;
    }
}
