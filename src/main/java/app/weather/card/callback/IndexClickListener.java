/*
 * Callback that reports a tapped position along with a Context.
 */
package app.weather.card.callback;

import android.content.Context;

public interface IndexClickListener {
    void onIndexClick(Context context, int index);
}
