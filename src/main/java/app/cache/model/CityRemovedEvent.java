/*
 * Event value for an int index; the field is not final, but nothing in the class changes it after
 * construction.
 */
package app.cache.model;

/**
 * Holds one int index, set only through create. It has no getter.
 */
public class CityRemovedEvent {
    private int index;

    private CityRemovedEvent(int index) {
        this.index = index;
    }

    public static CityRemovedEvent create(int index) {
        return new CityRemovedEvent(index);
    }
}
