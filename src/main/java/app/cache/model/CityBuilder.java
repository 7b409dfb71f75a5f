package app.cache.model;

/**
 * Holds no state. The private constructor leaves create as the only way in.
 */
public class CityBuilder {
    private CityBuilder() {
    }

    public static CityBuilder create() {
        return new CityBuilder();
    }
}
