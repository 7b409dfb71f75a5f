/*
 * Native ad card that cannot be dragged in theme type four and can be dragged otherwise.
 */
package app.weather.holder;

import android.view.View;

import com.prisario.weather.utils.ThemeType;

public class NativeAdNormalHolder extends NativeAdHolder {

    public NativeAdNormalHolder(View itemView) {
        super(itemView);
    }

    @Override
    public boolean isDragEnabled() {
        return !ThemeType.isTypeFour();
    }
}
