/*
 * Single entry point that runs every pending data upgrade step in version order.
 */
package app.init;

public class UpgradeStepLauncher {
    public static void launch() {
        // Constructing only the last task runs the whole chain against one version check.
        new UpgradeStep121().run();
    }
}
