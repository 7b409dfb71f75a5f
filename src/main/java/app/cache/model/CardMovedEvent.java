/*
 * Immutable event value: the city and the two int positions are final and set once by the
 * constructor, so from and to cannot be read outside this class.
 */
package app.cache.model;

import com.prisario.weather.entity.City;

/**
 * A card on a city's page moved from one position to another. Only the city has a getter.
 */
public class CardMovedEvent {
    private final City city;
    private final int from;
    private final int to;

    public CardMovedEvent(City city, int from, int to) {
        this.city = city;
        this.from = from;
        this.to = to;
    }

    public City getCity() {
        return city;
    }
}
