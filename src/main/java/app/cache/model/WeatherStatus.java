/*
 * Pairs an int code with an enabled flag. The no-argument constructor gives code -1 and enabled
 * false, and neither value can be changed afterwards.
 */
package app.cache.model;

public class WeatherStatus {
    private int code = -1;
    private boolean enabled = false;

    public WeatherStatus() {
    }

    public WeatherStatus(int code, boolean enabled) {
        this.code = code;
        this.enabled = enabled;
    }

    public int getCode() {
        return code;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
