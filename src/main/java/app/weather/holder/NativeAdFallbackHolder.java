/*
 * Native ad card that behaves exactly like NativeAdHolder.
 */
package app.weather.holder;

import android.view.View;

public class NativeAdFallbackHolder extends NativeAdHolder {

  public NativeAdFallbackHolder(View itemView) {
    super(itemView);
  }
}
