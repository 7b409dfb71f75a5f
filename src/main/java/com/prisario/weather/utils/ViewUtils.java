/*
 * One static helper that restyles a NumberPicker's selection dividers. The height goes through the
 * public setter from API 29 and through a private field before it. The drawable always goes
 * through a private field, and the picker is then redrawn.
 */
package com.prisario.weather.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

/**
 * View helpers for dialogs.
 */
public class ViewUtils {

    /**
     * Gives a number picker of the time picker dialog the accent colour of the dialog's buttons on
     * its selection dividers, 1 dp high. A null picker is ignored.
     */
    public static void setNumberPickerStyle(Context context, NumberPicker picker) {
        if (picker == null) {
            return;
        }
        int color = 0xFF1E88E5;
        // The display density is rounded to whole pixels with a floor of 1. For example, a density
        // of 2.75 gives 3 px, and the max keeps the result at 1 px if rounding ever gives 0.
        int height = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setSelectionDividerHeight(height);
        }
        // The divider drawable has no setter; before Q its height has none either.
        try {
            Field divider = NumberPicker.class.getDeclaredField("mSelectionDivider");
            divider.setAccessible(true);
            divider.set(picker, new ColorDrawable(color));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                Field dividerHeight = NumberPicker.class.getDeclaredField("mSelectionDividerHeight");
                dividerHeight.setAccessible(true);
                dividerHeight.set(picker, height);
            }
        } catch (Exception ignore) {
        }
        // Redraws the picker so the new divider shows without waiting for another layout pass.
        picker.invalidate();
    }
}
