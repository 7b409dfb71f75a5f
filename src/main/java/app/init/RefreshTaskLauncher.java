package app.init;

public class RefreshTaskLauncher {
    public static void launch() {
        // Constructing only the last task runs the whole chain against one version check.
        new CityRefreshTaskNext().run();
    }
}
