package app.cache.model;

/**
 * Stateless. Each create call returns a new, distinct instance.
 */
public class ResultTrigger {
    private ResultTrigger() {
    }

    public static ResultTrigger create() {
        return new ResultTrigger();
    }
}
