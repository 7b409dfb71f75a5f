/*
 * Base of the chain of one-off data upgrades. The constructor compares the stored data version
 * with 153 and records the old value, and run does nothing here. Subclasses call super.run()
 * first, then their own step guarded by shouldRun.
 */
package app.init;

import com.prisario.weather.utils.WeatherPreferences;

public class UpgradeStep {
    protected int storedVersion;
    protected boolean upgraded = false;

    // Records the current data version (153) and remembers whether it changed
    protected UpgradeStep() {
        storedVersion = WeatherPreferences.getInstance().getVersion();
        if (storedVersion != 153) {
            // Saved before any step runs; a later launch reads 153 and runs no step.
            WeatherPreferences.getInstance().setVersion(153);
            upgraded = true;
        }
    }

    protected void run() {
    }

    /**
     * Stored 119 runs steps 120 and 121; stored 120 runs only 121; stored 153 runs none.
     */
    protected boolean shouldRun(int version) {
        if (upgraded && storedVersion < version && 153 >= version) {
            return true;
        }
        return false;
    }
}
