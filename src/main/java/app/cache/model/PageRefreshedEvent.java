/*
 * Event value holding a City reference; the public constructor and the static create factory both
 * build it, and create just delegates to the constructor.
 */
package app.cache.model;

import com.prisario.weather.entity.City;

/**
 * Holds one City set at construction. It has no getter.
 */
public class PageRefreshedEvent {
    private City city;

    public PageRefreshedEvent(City city) {
        this.city = city;
    }

    public static PageRefreshedEvent create(City city) {
        return new PageRefreshedEvent(city);
    }
}
