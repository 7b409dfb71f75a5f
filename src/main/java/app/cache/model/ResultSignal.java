/*
 * Carries no data, and its private constructor means instances come only from create().
 */
package app.cache.model;

public class ResultSignal {
    private ResultSignal() {
    }

    public static ResultSignal create() {
        return new ResultSignal();
    }
}
