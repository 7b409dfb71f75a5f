/*
 * Event value with one int code supplied by the caller and returned unchanged by getCode.
 */
package app.cache.model;

/**
 * Carries one int code. The constructor always overwrites the -1 initializer.
 */
public class CityAddedEvent {
    private int code = -1;

    public CityAddedEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
