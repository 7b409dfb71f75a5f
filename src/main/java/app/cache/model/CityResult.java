/*
 * Base for the per-city result types. The City and location flag are fixed at construction, while
 * the selected flag (false at first) and the description (null until set) can change.
 */
package app.cache.model;

import com.prisario.weather.entity.City;

public class CityResult {
    private final City city;
    private final boolean location;
    private boolean selected = false;
    private String description;

    public CityResult(City city, boolean location) {
        this.city = city;
        this.location = location;
    }

    public City getCity() {
        return city;
    }

    public String getDescription() {
        return description;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
