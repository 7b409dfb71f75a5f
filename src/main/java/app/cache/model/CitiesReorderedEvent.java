/*
 * Event object whose meaning lies wholly in its class; every instance is interchangeable and holds
 * no data.
 */
package app.cache.model;

/**
 * Holds no state. The private constructor leaves create as the only way in.
 */
public class CitiesReorderedEvent {
    private CitiesReorderedEvent() {
    }

    public static CitiesReorderedEvent create() {
        return new CitiesReorderedEvent();
    }
}
