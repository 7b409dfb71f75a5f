package ui.listener;

import android.view.View;

/**
 * Single-method callback, so a lambda or method reference can implement it.
 */
public interface ViewClickListener {
    void onClick(View view);
}
