package app.cache.model;

/**
 * Stateless. Each create call returns a new, distinct instance.
 */
public class ResultFactoryT {
    private ResultFactoryT() {
    }

    public static ResultFactoryT create() {
        return new ResultFactoryT();
    }
}
